/*
 * Shows one photo in an OpenGL view and lets the user pick a filter, set its strength, then save
 * and share the result. The start intent may carry an image uri, a filter index and an intensity.
 * onCreate loads the bitmap, then initViews wires the buttons, gestures and seek bar and calls
 * loadDefaultFilter to fill the filter strip. filterIndex, intensity and lastIntensity are shared
 * by the swipe handler, the adapter callback, the seek bar and onResume, which reapplies them to
 * the view. Saving reads the rendered bitmap back from the GL view, writes it to a file and
 * records its path for sharing.
 */
package com.bramerel.editor.activities;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.analog.london.R;
import com.appsflyer.adx.InterstitialAd;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.bramerel.editor.FilterConfig;
import com.bramerel.editor.adapter.FilterAdapter;
import com.bramerel.editor.model.AdjustParams;
import com.bramerel.editor.model.FilterItem;

import java.util.ArrayList;

import org.wysaid.myUtils.ImageUtil;
import org.wysaid.view.ImageGLSurfaceView;

public class EditorActivity extends AppCompatActivity {
    ArrayList<Object> history = new ArrayList<>();
    /**
     * Index into FilterConfig.configs. The value -1, the default when the intent has no filter
     * extra, means no filter is applied.
     */
    private int filterIndex;
    private ImageGLSurfaceView glView;
    /**
     * Loaded in onCreate before initViews, because the surface callback pushes it into the GL
     * view.
     */
    private Bitmap sourceBitmap;
    private RecyclerView filterRecycler;
    private ArrayList<FilterItem> filterItems = new ArrayList<>();
    private FilterAdapter filterAdapter;
    private ImageView confirmButton, shareButton, filterButton;
    /**
     * Set only after a save. shareImage builds its file uri from it, so it must be set before
     * sharing.
     */
    private String savedPath;
    //Seek effect
    private SeekBar intensitySeekBar;
    private LinearLayout seekGroup;
    private LinearLayout effectLayout;
    private AdjustParams adjustParams;
    //Touch
    private float downX, upX;
    /**
     * Filter strength from 0 to 1, as a fraction of the seek bar's maximum.
     */
    private float intensity;
    /**
     * Last strength set through the seek bar; onResume reapplies it after the GL view was paused.
     */
    private float lastIntensity = 1.0f;
    private int displayModeIndex;
    /**
     * Mirrors whether the effect panel is shown; the confirm button is visible only while the
     * panel is hidden.
     */
    boolean panelVisible = true;
    /**
     * True once the current result is written to disk. A new filter choice clears it, so the next
     * save writes a fresh file.
     */
    private boolean imageSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoeditor_acitivity);
        Intent intent = getIntent();
        filterIndex = intent.getIntExtra("filter", -1);
        // Defaults to full strength when the caller passes none.
        intensity = intent.getFloatExtra("intensity", 1f);
        adjustParams = new AdjustParams(3, -1f, 0f, 10f);
        history = new ArrayList<Object>();
        //create source bitmap
        if (intent.getStringExtra("uri") != null) {
            try {
                sourceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(intent.getStringExtra("uri")));
            } catch (Exception e) {
                // Any failure reading the uri falls back to the bundled bgview image instead of
                // ending the screen.
                sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bgview);
            }

        } else {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bgview);
        }

        initViews();
    }

    private void initViews() {
        glView = findViewById(R.id.mainImageView);
        seekGroup = findViewById(R.id.seekGroup);
        effectLayout = findViewById(R.id.layout_effect);
        //UIViews initialized
        filterButton = findViewById(R.id.btnFilter);
        confirmButton = findViewById(R.id.btnConfirm);
        shareButton = findViewById(R.id.btnShare);
        // Hidden at first because the effect panel starts visible.
        confirmButton.setVisibility(View.GONE);


        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effect();
            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first share saves the rendered image. Later shares reuse savedPath until a
                // filter change clears imageSaved.
                if (!imageSaved) {
                    // Reads the current GL rendering, filter included, back as a bitmap and hands
                    // it to the callback.
                    glView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                        @Override
                        public void get(final Bitmap bmp) {
                            imageSaved = true;
                            String path = ImageUtil.saveBitmap(bmp);
                            // Asks the media scanner to index the new file so it shows up in
                            // galleries.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                            savedPath = path;
                            shareImage();
                            // The drawable change is posted to the UI thread, since view changes
                            // must happen there.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    confirmButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_saved));
                                }
                            });
                        }
                    });
                } else {
                    shareImage();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing once the image is saved, until a new filter is chosen.
                if (!imageSaved) {
                    glView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                        @Override
                        public void get(final Bitmap bmp) {
                            imageSaved = true;
                            String path = ImageUtil.saveBitmap(bmp);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                            savedPath = path;
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Flips the button for half a second, then switches it to the
                                    // saved icon and shows an interstitial ad.
                                    YoYo.with(Techniques.FlipInX)
                                            .duration(500)
                                            .onEnd(new YoYo.AnimatorCallback() {
                                                @Override
                                                public void call(Animator animator) {
                                                    confirmButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_saved));
                                                    new InterstitialAd(EditorActivity.this, "YOUR_AD_PLACEMENT_ID").showAd();
                                                }
                                            })
                                            .playOn(confirmButton);
                                }
                            });
                        }
                    });
                }
            }
        });

        //Initialized ImageGLSurfaceView
        glView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {

            @Override
            public void surfaceCreated() {
                // The bitmap and filter can only be set once the GL surface exists, so they are
                // applied here and not in initViews.
                glView.setImageBitmap(sourceBitmap);

                if (filterIndex != -1) {
                    glView.setFilterWithConfig(FilterConfig.configs[filterIndex]);
                }
                glView.setFilterIntensity(intensity);
            }
        });


        glView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true below keeps the view receiving the move and up events that follow
                // ACTION_DOWN.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = motionEvent.getX();
                        break;

                    case MotionEvent.ACTION_UP:
                        upX = motionEvent.getX();
                        // Movement over 150 pixels counts as a swipe. A press at 600 and a release
                        // at 400 moves 200, so it selects the next filter.
                        if (Math.abs(upX - downX) > 150) {
                            // From no filter (-1), a left swipe lands on 0; at the last filter the
                            // index stays put.
                            if (upX < downX) {
                                //swipe left: next filter, up to the last one
                                filterIndex = Math.min(filterIndex + 1, filterItems.size() - 1);
                                try {
                                    filterAdapter.setSelect(filterIndex);
                                } catch (Exception e) {
                                }
                            } else {
                                //swipe right: previous filter
                                if (filterIndex > 0) {
                                    // Swiping right stops at filter 0.
                                    filterIndex = filterIndex - 1;
                                    try {
                                        filterAdapter.setSelect(filterIndex);
                                    } catch (Exception e) {
                                    }
                                }

                            }
                        } else {
                            // A short tap only hides the panel. Tapping again does not bring it
                            // back; the filter button does that through effect().
                            if (panelVisible) {
                                panelVisible = false;
                                YoYo.with(Techniques.SlideOutDown)
                                        .duration(500)
                                        .onEnd(new YoYo.AnimatorCallback() {
                                            @Override
                                            public void call(Animator animator) {
                                                confirmButton.setVisibility(View.VISIBLE);
                                            }
                                        })
                                        .playOn(effectLayout);
                            }
                        }
                        break;

                    default:
                        break;
                }
                return true;
            }
        });

        glView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);

        filterRecycler = findViewById(R.id.rcEffect);

        intensitySeekBar = findViewById(R.id.seekBar);
        // Maps the start strength to the bar. With a max of 100, intensity 0.35 gives progress 35
        // and the label 35%.
        float initialProgress = intensitySeekBar.getMax() * intensity;
        intensitySeekBar.setProgress(Math.round(initialProgress));
        final TextView label = findViewById(R.id.seekbarLabel);
        label.setText(Math.round(initialProgress) + "%");
        // The listener is attached after the first setProgress, so that first value does not reach
        // lastIntensity.
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts progress back to a 0 to 1 strength: progress 35 of 100 gives 0.35. This
                // local shadows the field, so dragging updates lastIntensity but not the field
                // intensity.
                float intensity = progress / (float) seekBar.getMax();
                glView.setFilterIntensity(intensity);
                lastIntensity = intensity;
                label.setText(Integer.toString(progress) + '%');


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        loadDefaultFilter();
    }

    public void loadDefaultFilter() {
        // Builds one item per config, pairing config i with drawable i. arrayDrawble() must have
        // at least as many entries, or get(i) throws.
        for (int i = 0; i < FilterConfig.configs.length; i++) {
            FilterItem mFilterItem = new FilterItem();
            mFilterItem.setFilter(FilterConfig.configs[i]);
            mFilterItem.setImage(FilterConfig.arrayDrawble().get(i));
            filterItems.add(mFilterItem);
        }
        // Picking a filter applies it at full strength, resets the bar to 100 and the confirm
        // icon, and clears imageSaved so the new look can be saved.
        filterAdapter = new FilterAdapter(getApplicationContext(), filterItems, seekGroup, new FilterAdapter.OnFilterSelectedListener() {
            @Override
            public void onSetFilter(int position) {
                glView.setFilterWithConfig(FilterConfig.configs[position]);
                imageSaved = false;
                confirmButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_confirm));
                intensity = 1.0f;
                glView.setFilterIntensity(intensity);
                intensitySeekBar.setProgress(100);
                filterIndex = position;
            }
        });
        // Preselects the filter passed by the caller, then restores the caller's strength on both
        // the field and the bar.
        if (filterIndex != -1) {
            float passedIntensity = intensity;
            filterAdapter.setSelect(filterIndex);
            // Selecting resets to full intensity; the passed intensity stands.
            intensity = passedIntensity;
            // When the value changes, this setProgress runs the seek bar listener, which sets the
            // GL intensity and lastIntensity.
            intensitySeekBar.setProgress(Math.round(intensitySeekBar.getMax() * intensity));
        }
        filterAdapter.notifyDataSetChanged();
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(horizontalLayoutManager);
        filterRecycler.setHasFixedSize(true);
        filterRecycler.setAdapter(filterAdapter);
    }

    /**
     * Sends savedPath to any app that accepts an image through ACTION_SEND; callers save first so
     * that the path is set.
     */
    private void shareImage() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + savedPath));
        intent.setType("image/png");
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the GL view's resources before pausing it. onResume restores the filter and
        // strength afterwards.
        glView.release();
        glView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        glView.onResume();

        // Skipped when no filter was ever chosen, because -1 is not a valid config index.
        if (filterIndex != -1) {
            glView.setFilterWithConfig(FilterConfig.configs[filterIndex]);
        }
        glView.setFilterIntensity(lastIntensity);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Cycles through scale-to-fill, aspect-fill and aspect-fit. Each editor starts its own cycle:
     * the first tap gives index 1, aspect-fill, as the view starts in aspect-fit.
     */
    public void switchDisplayMode(View v) {
        ImageGLSurfaceView.DisplayMode[] modes = {ImageGLSurfaceView.DisplayMode.DISPLAY_SCALE_TO_FILL,
                ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FILL,
                ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT};
        ++displayModeIndex;
        // The modulo keeps the index in range: the fourth tap gives 4 % 3 = 1, which is
        // aspect-fill again.
        ImageGLSurfaceView.DisplayMode mode = modes[displayModeIndex % modes.length];
        glView.setDisplayMode(mode);
    }

    /**
     * Toggles the effect panel from the filter button. Showing slides it up in 100 ms and then
     * hides confirm; hiding slides it down in 500 ms and then shows confirm.
     */
    public void effect() {
        if (!panelVisible) {
            panelVisible = true;
            effectLayout.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.SlideInUp)
                    .duration(100)
                    .onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            confirmButton.setVisibility(View.GONE);
                        }
                    })
                    .playOn(effectLayout);

        } else {
            panelVisible = false;
            YoYo.with(Techniques.SlideOutDown)
                    .duration(500)
                    .onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            confirmButton.setVisibility(View.VISIBLE);
                        }

                    }).playOn(effectLayout);
        }
    }
}

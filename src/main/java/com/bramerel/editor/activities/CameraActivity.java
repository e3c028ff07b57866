/*
 * Shows a live camera preview on a GL surface view and lets the user apply a filter, set its
 * strength and take a photo or pick one from the gallery. onCreate builds one FilterItem per entry
 * of FilterConfig.filterConfigs and hands the list to a FilterAdapter; the adapter's selection
 * callback applies the filter and resets the strength to full. Tapping a thumbnail and swiping on
 * the preview both select through that adapter, so filterIndex and filterPosition stay in step. A
 * taken photo is saved and opened in EditorActivity with its filter and strength, while a gallery
 * pick opens EditorActivity with only the uri and closes this screen.
 */
package com.bramerel.editor.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.analog.london.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.bramerel.editor.FilterConfig;
import com.bramerel.editor.adapter.FilterAdapter;
import com.bramerel.editor.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.myUtils.MsgUtil;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

public class CameraActivity extends AppCompatActivity {

    public static CameraActivity instance = null;

    /**
     * Whether the effect panel counts as shown; the panel's visibility is only ever set to VISIBLE
     * after start, so this flag, not the view, tells the toggle, tap and back handlers which way
     * to go.
     */
    boolean effectVisible = false;
    boolean ready = false;
    private CameraRecordGLSurfaceView glView;
    private ImageView takePhotoButton;
    private ImageView rotateCameraButton;
    private ImageView effectButton;
    private ImageView flashButton;
    private ImageView closeButton;
    private SeekBar seekBar;
    private LinearLayout seekGroup;
    private String currentFilterName;
    /**
     * Index into FilterConfig.filterConfigs of the applied filter, sent to the editor as "filter";
     * it stays 0 until a selection is made.
     */
    private int filterIndex;
    /**
     * Filter strength from 0 to 1, taken from the slider as progress divided by max and set back
     * to 1 on each new selection.
     */
    private float intensity = 1f;
    private ImageView galleryButton;
    private RecyclerView effectRecycler;
    ArrayList<FilterItem> filters;
    FilterAdapter filterAdapter;
    private LinearLayout effectLayout;
    /**
     * Passed to the image picker; onActivityResult does not compare against it.
     */
    private int galleryRequestCode = 1000;
    /**
     * Horizontal positions in view pixels of the last touch down and up, compared to tell a swipe
     * from a tap.
     */
    private float touchDownX;
    private float touchUpX;
    /**
     * Position that swipes step from: the selected filter, -1 until one is selected, so the first
     * left swipe selects item 0.
     */
    int filterPosition = -1;


    /**
     * Posting through glView runs the toast on the UI thread, so this can be called from the
     * picture callback.
     */
    private void showToast(final String msg) {
        glView.post(new Runnable() {
            @Override
            public void run() {
                MsgUtil.toastMsg(CameraActivity.this, msg);
            }
        });
    }

    /**
     * glView is not assigned yet when this runs; the listeners set up below read the field only
     * when they fire, after onCreate has assigned it.
     */
    private void initViews() {
        takePhotoButton = findViewById(R.id.btnTakePhoto);
        rotateCameraButton = findViewById(R.id.btnRotateCamera);
        effectButton = findViewById(R.id.btnEffect);
        flashButton = findViewById(R.id.btnFlash);
        closeButton = findViewById(R.id.btnClose);
        seekGroup = findViewById(R.id.seekGroup);
        effectLayout = findViewById(R.id.layout_effect);
        effectRecycler = findViewById(R.id.rcEffect);
        galleryButton = findViewById(R.id.btnGellary);
        effectLayout.setVisibility(View.GONE);

        onControlView();

    }


    public void onControlView() {
        // The permission request is asynchronous, and the listeners below are installed whatever
        // the user answers.
        ActivityCompat.requestPermissions(this, new String[]
                {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                }, 1);
        rotateCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                glView.switchCamera();
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a single-image picker without a camera tile; the chosen image comes back
                // through onActivityResult.
                ImagePicker.create(CameraActivity.this)
                        .single()
                        .returnAfterFirst(true)
                        .showCamera(false)
                        .theme(R.style.ef_CustomToolbarTheme)
                        .start(galleryRequestCode);

            }
        });
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A short fade-in of the preview gives visual feedback for the shot.
                YoYo.with(Techniques.FadeIn)
                        .duration(100)
                        .playOn(glView);
                glView.takePicture(new CameraGLSurfaceView.TakePictureCallback() {
                    @Override
                    public void takePictureOK(final Bitmap bmp) {
                        if (bmp != null) {
                            // The bitmap is recycled right after saving, so only the returned path
                            // is used from here on.
                            String path = ImageUtil.saveBitmap(bmp);
                            bmp.recycle();

                            // The media scan lets other apps see the new file.
                            CameraActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                            Intent intent = new Intent(getApplicationContext(), EditorActivity.class);
                            intent.putExtra("uri", Uri.parse("file://" + path).toString());
                            // The filter index and strength go along so the editor can reapply the
                            // look seen in the preview.
                            intent.putExtra("filter", filterIndex);
                            intent.putExtra("intensity", intensity);
                            startActivity(intent);
                        } else {
                            showToast("Take picture failed!");
                        }
                    }
                }, new Camera.ShutterCallback() {
                    @Override
                    public void onShutter() {
                    }
                }, null, 1.0f, true);
            }
        });

        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!effectVisible) {
                    effectVisible = true;
                    effectLayout.setVisibility(View.VISIBLE);

                    YoYo.with(Techniques.SlideInUp)
                            .duration(500)
                            .playOn(effectLayout);

                } else {
                    effectVisible = false;
                    YoYo.with(Techniques.SlideOutDown)
                            .duration(500)
                            .playOn(effectLayout);
                }
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            // index names the mode this click applies; after use it advances and wraps by
            // modes.length, so clicks apply auto, on, off, torch, then auto again, and the first
            // click applies auto.
            String[] modes = {
                    "auto",
                    "on",
                    "off",
                    "torch"
            };

            int index = 0;

            @Override
            public void onClick(View v) {

                switch (index) {
                    case 0:
                        flashButton.setImageResource(R.drawable.ic_flash_auto);
                        break;
                    case 1:
                        flashButton.setImageResource(R.drawable.ic_flash_on);

                        break;
                    case 2:
                        flashButton.setImageResource(R.drawable.ic_flash_off);

                        break;
                    case 3:
                        flashButton.setImageResource(R.drawable.ic_flash_touch);
                        break;
                }
                glView.setFlashLightMode(modes[index]);
                ++index;
                index %= modes.length;

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final TextView seekbarLabel = findViewById(R.id.seekbarLabel);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 50 with a max of 100 gives 0.5; the label shows the raw progress with a
                // percent sign.
                float value = (float) progress / seekBar.getMax();
                glView.setFilterIntensity(value);
                intensity = value;
                seekbarLabel.setText(progress + "%");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.camera_activity);
        initViews();

        filters = new ArrayList<>();

        glView = findViewById(R.id.myGLSurfaceView);
        glView.presetCameraForward(false);
        glView.setFitFullView(true);
        // List positions match indices into filterConfigs, which onSetFilter relies on, and
        // arrayDrawble must hold a thumbnail for each index.
        for (int i = 0; i != FilterConfig.filterConfigs.length; ++i) {
            FilterItem item = new FilterItem();
            item.setFilter(currentFilterName = FilterConfig.filterConfigs[i]);
            item.setImage(FilterConfig.arrayDrawble().get(i));
            filters.add(item);
        }

        glView.setPictureSize(FilterConfig.recordWidth, FilterConfig.recordHeight, true);

        // This static reference to the running activity is set on each create and cleared when
        // that activity is destroyed.
        instance = this;

        {
            glView.presetRecordingSize(FilterConfig.recordWidth, FilterConfig.recordHeight);
            glView.setPictureSize(FilterConfig.pictureWidth, FilterConfig.pictureHeight, true);
        }

        // With the surface behind the window, the buttons and effect panel from the layout are
        // drawn over the preview.
        glView.setZOrderOnTop(false);
        glView.setZOrderMediaOverlay(true);

        glView.setFocusable(true);
        glView.setFocusableInTouchMode(true);

        glView.setOnCreateCallback(new CameraGLSurfaceView.OnCreateCallback() {
            @Override
            public void createOver(boolean success) {

                if (success) {
                    Log.i("libCGE_java", "view create OK");
                } else {
                    Log.e("libCGE_java", "view create failed!");
                }
            }
        });


        glView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus uses the touch point as fractions of the view size: a tap at 540, 960 on a
                // 1080 by 1920 view focuses at 0.5, 0.5.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("libCGE_java", String.format("Tap to focus: %g, %g", event.getX(), event.getY()));
                        float x = event.getX() / glView.getWidth();
                        float y = event.getY() / glView.getHeight();
                        glView.focusAtPoint(x, y, new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                // If tap focus fails, the camera goes back to continuous video
                                // focus.
                                if (!success) {
                                    glView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                                }

                            }
                        });
                        break;
                }
                // horizontal swipes switch filters, a tap hides the effect panel
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Start of a possible swipe; the up event below measures against it.
                        touchDownX = event.getX();
                    }
                    break;
                    case MotionEvent.ACTION_UP: {

                        touchUpX = event.getX();
                        // Movement over 150 pixels counts as a swipe: down at 600 and up at 400
                        // moves 200 to the left and advances the filter, while down at 600 and up
                        // at 550 is a tap.
                        if (Math.abs(touchUpX - touchDownX) > 150) {
                            // A left swipe advances, and stops at the last filter.
                            if (touchUpX < touchDownX) {
                                // From -1 the first left swipe selects 0; at the last item the
                                // position stays put, but setSelect still runs, reapplying that
                                // filter and resetting the strength to full.
                                filterPosition = Math.min(filterPosition + 1, filters.size() - 1);
                                try {
                                    filterAdapter.setSelect(filterPosition);
                                } catch (Exception e) {

                                }


                            } else {
                                // A right swipe steps down and stops at item 0.
                                if (filterPosition > 0) {
                                    filterPosition = filterPosition - 1;
                                    try {
                                        filterAdapter.setSelect(filterPosition);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        } else {
                            // A tap outside a swipe closes the panel if it is shown.
                            if (effectVisible) {
                                effectVisible = false;
                                YoYo.with(Techniques.SlideOutDown)
                                        .duration(50)
                                        .playOn(effectLayout);
                            }
                        }
                    }
                    break;
                }
                // Returning true consumes every event, so the matching up event also arrives here.
                return true;
            }
        });

        // The adapter hides seekGroup, the intensity slider, for the unfiltered item 0.
        filterAdapter = new FilterAdapter(getApplicationContext(), filters, seekGroup, new FilterAdapter.OnFilterSelectedListener() {
            @Override
            public void onSetFilter(int i) {
                // Runs for thumbnail taps and swipes alike, so both positions follow the same
                // selection; the slider goes back to 100 along with the strength.
                filterIndex = i;
                filterPosition = i;
                glView.setFilterWithConfig(FilterConfig.filterConfigs[i]);
                intensity = 1f;
                glView.setFilterIntensity(intensity);
                seekBar.setProgress(100);

            }
        });

        filterAdapter.notifyDataSetChanged();


        // The thumbnails scroll horizontally under the preview.
        LinearLayoutManager layoutManager = new LinearLayoutManager(CameraActivity.this, LinearLayoutManager.HORIZONTAL, false);
        effectRecycler.setLayoutManager(layoutManager);
        effectRecycler.setHasFixedSize(true);
        effectRecycler.setAdapter(filterAdapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if it still points here, so a newer instance created
        // before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is stopped and the view released on each pause; onResume only resumes the
        // view and reads the camera parameters, leaving the preview's restart to the view.
        CameraInstance.getInstance().stopCamera();
        Log.i("libCGE_java", "activity onPause...");
        glView.release(null);
        glView.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        glView.onResume();
        glView.cameraInstance().getParams();

    }

    @Override
    public void onBackPressed() {
        // A first back press closes the open effect panel, and the next one leaves the activity.
        if (effectVisible) {
            effectVisible = false;
            YoYo.with(Techniques.SlideOutDown)
                    .duration(50)
                    .playOn(effectLayout);
        } else {
            super.onBackPressed();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are not checked: any result carrying at least one image sends
        // the first one's path to the editor, without filter or strength, and this activity then
        // finishes.
        List<Image> images = ImagePicker.getImages(data);
        if (images != null && !images.isEmpty()) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + images.get(0).getPath())));
            Intent intent = new Intent(getApplicationContext(), EditorActivity.class);
            intent.putExtra("uri", Uri.parse("file://" + images.get(0).getPath()).toString());
            startActivity(intent);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Turns the standard horizontal seek bar vertical. It measures and sizes with width and height
 * swapped, rotates the canvas before the normal drawing, and maps touch Y to progress, with the
 * top as the maximum.
 */
package com.bramerel.editor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalSeekBar extends AppCompatSeekBar {


    public VerticalSeekBar(final Context context) {
        super(context);
    }

    public VerticalSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passing the sizes swapped lets the horizontal parent lay its track out along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);

    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Measuring with swapped specs and then flipping the result turns the horizontal
        // measurement into a tall view.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees and shifting by the height draws the horizontal bar upright,
        // with its start at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float val = event.getY();
                // For example, with max 100 and height 400, a touch at y 100 gives 100 - 25 = 75.
                // Touches past either end fall outside 0 to max, and setProgress clamps them.
                setProgress((getMax() - (int) (getMax() * val / getHeight())));
                // Re-runs the swapped size pass with the current size so the parent lays out again
                // after the progress change.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            default:
                break;
        }
        return true;
    }
}

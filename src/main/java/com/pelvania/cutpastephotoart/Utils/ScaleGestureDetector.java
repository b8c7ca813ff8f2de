package com.pelvania.cutpastephotoart.Utils;

import android.view.MotionEvent;

/**
 * Reports a two-finger pinch step by step: on each move with two fingers down, getScale() is the
 * finger distance now over the distance at the previous event.
 */
public class ScaleGestureDetector {

    public interface OnScaleGestureListener {
        void OnScale(ScaleGestureDetector scaleGestureDetector);
    }

    private final OnScaleGestureListener listener;
    private float previousSpan;
    /**
     * Reads 1 until the first step is reported.
     */
    private float scale = 1f;

    public ScaleGestureDetector(OnScaleGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            // A span of 0 means there is no baseline.
            previousSpan = 0;
            return false;
        }
        float span = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
        // A finger put down or lifted starts a new baseline instead of a jump in scale.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && previousSpan > 0 && span > 0) {
            // Example: fingers 200 px apart, then 220 px apart, give 1.1.
            scale = span / previousSpan;
            listener.OnScale(this);
        }
        // On ACTION_POINTER_UP the lifting finger is still counted, so its span is dropped rather
        // than kept as a baseline.
        previousSpan = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? 0 : span;
        return true;
    }

    public float getScale() {
        return scale;
    }
}

package com.pelvania.cutpastephotoart.Utils;

import android.view.MotionEvent;

/**
 * Reports a two-finger twist step by step: on each move with two fingers down, getAngle() is how
 * far the line through the fingers turned since the previous event, in degrees, clockwise on
 * screen as Canvas.rotate turns.
 */
public class RotationGestureDetector {

    public interface OnRotationGestureListener {
        void OnRotation(RotationGestureDetector rotationDetector);
    }

    private final OnRotationGestureListener listener;
    private boolean tracking;
    private float previousAngle;
    private float angle;

    public RotationGestureDetector(OnRotationGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Lifting a finger ends tracking, so the next two-finger move starts a new baseline
        // instead of a jump.
        if (event.getPointerCount() < 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            tracking = false;
            return false;
        }
        // Only pointer indexes 0 and 1 count; a third finger is ignored. Screen y grows downward,
        // so a positive turn is clockwise.
        float lineAngle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        // The first two-finger event only sets the baseline. Example across the seam: from 170 to
        // -170 gives (-340 + 540) % 360 - 180 = 20 degrees.
        if (tracking && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The step is kept within -180..180, so crossing the atan2 seam does not flip the face.
            angle = (lineAngle - previousAngle + 540) % 360 - 180;
            listener.OnRotation(this);
        }
        previousAngle = lineAngle;
        tracking = true;
        return true;
    }

    public float getAngle() {
        return angle;
    }
}

package com.pelvania.cutpastephotoart.croputils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

/**
 * Round magnifier for cutting: shows the unzoomed picture around the spot under the finger,
 * twice as large as on screen, with the cut line drawn so far. It sits in the top left corner, or
 * in the top right one while the finger is there.
 */
public class MagnifyView {

    private static final float MAGNIFY = 2f;
    private final float radius;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path magnifyPath = new Path();
    private final PointF touchPoint = new PointF();
    private final PointF exactPoint = new PointF();
    private Bitmap placeBitmap;

    public MagnifyView(Context context) {
        // 60 dp, so about 180 px on a density 3 screen.
        radius = 60 * context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setColor(Color.WHITE);
    }

    public void resetMagnifyPath() {
        // Clears the magnified cut line; call it before a new cut starts.
        magnifyPath.reset();
    }

    public void recycleBitmap() {
        if (placeBitmap != null) {
            placeBitmap.recycle();
            placeBitmap = null;
        }
    }

    /**
     * Undoes the view's pan (tx, ty after the left, top offset) and its zoom about the centre, so
     * the touch lands on the unzoomed picture, and adds that point to the magnified cut line.
     */
    public void getExactTouchPoint(float x, float y, int width, int height, float left, float top,
                                   float scale, float tx, float ty) {
        touchPoint.set(x, y);
        // Example: width 400, left, top, tx and ty 0, scale 2, x 300 gives (300 - 200) / 2 + 200 =
        // 250.
        exactPoint.set((x - left - tx - width / 2f) / scale + width / 2f,
                (y - top - ty - height / 2f) / scale + height / 2f);
        if (magnifyPath.isEmpty()) {
            magnifyPath.moveTo(exactPoint.x, exactPoint.y);
        } else {
            magnifyPath.lineTo(exactPoint.x, exactPoint.y);
        }
    }

    public void customMagnifyView(Canvas canvas, int lineWidth, Paint paint, int width, int height,
                                  float scale, Bitmap placeBitmap) {
        // The bitmap from the previous call is recycled, so each call needs a new bitmap and the
        // old one must not be used after it.
        recycleBitmap();
        this.placeBitmap = placeBitmap;
        // Twice the on-screen size: a view zoom of 1.5 gives 3 here.
        float zoom = MAGNIFY * scale;
        // The circle sits a quarter radius in from the corner.
        float margin = radius / 4;
        float cx = margin + radius;
        float cy = margin + radius;
        // The circle moves to the right when the finger is in the left half and within the
        // circle's top band, including its margin.
        if (touchPoint.x < width / 2f && touchPoint.y < cy + radius + margin) {
            cx = width - cx;
        }

        Path circle = new Path();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        Paint linePaint = new Paint(paint);
        // The canvas scale below also scales the stroke, so dividing by zoom keeps the line
        // lineWidth pixels wide on screen.
        linePaint.setStrokeWidth(lineWidth / zoom);

        canvas.save();
        canvas.clipPath(circle);
        // Black fills whatever the bitmap does not cover inside the circle.
        canvas.drawColor(Color.BLACK);
        // After the scale, a point p lands at cx - exactPoint * zoom + p * zoom, so exactPoint
        // itself lands on the centre.
        canvas.translate(cx - exactPoint.x * zoom, cy - exactPoint.y * zoom);
        canvas.scale(zoom, zoom);
        canvas.drawBitmap(placeBitmap, 0, 0, null);
        canvas.drawPath(magnifyPath, linePaint);
        canvas.restore();
        // The border is drawn after restore, outside the clip, so the full stroke shows.
        canvas.drawCircle(cx, cy, radius, borderPaint);
    }
}

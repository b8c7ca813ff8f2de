/*
 * Shows a bitmap fitted inside the view. The user can pan it, pinch-zoom it, trace a dashed
 * freehand cut path over it, and move, rotate, scale and blur two face bitmaps drawn on top.
 * onTouchEvent sends each event to one handler. In cut mode, touch_start, touch_move and touch_up
 * build mPath and mPoints and report them to the ActionListener when the finger lifts. In zoom
 * mode, the scale detector and handleDrag change mScaleFactor, tx and ty. Otherwise the scale and
 * rotation detectors and the face drag act on the face that SELECTED_FACE names. onDraw computes
 * dest, the fitted image rectangle, which getResultBitmap, getPlaceBitmap and the face scale
 * limits read, so at least one draw must run before they are used.
 */
package com.pelvania.cutpastephotoart.croputils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvania.cutpastephotoart.Utils.BitmapUtil;
import com.pelvania.cutpastephotoart.Utils.PreferenceUtil;
import com.pelvania.cutpastephotoart.Utils.RotationGestureDetector;
import com.pelvania.cutpastephotoart.Utils.ScaleGestureDetector;

import java.util.ArrayList;

public class StickerView extends View implements ScaleGestureDetector.OnScaleGestureListener, RotationGestureDetector.OnRotationGestureListener {
    /**
     * These are bit flags, so getHit can OR several edges together; GROW_NONE is bit 1, so it
     * stays set whenever any edge bit is added.
     */
    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = 2;
    public static final int GROW_RIGHT_EDGE = 4;
    public static final int GROW_TOP_EDGE = 8;
    public static final int GROW_BOTTOM_EDGE = 16;
    public static final int MOVE = 32;
    /**
     * Pixels the finger must move on at least one axis before touch_move extends the path.
     */
    private static final float TOUCH_TOLERANCE = 4;
    /**
     * Possible values of SELECTED_FACE, which picks the face that gestures, blur, scale and angle
     * setters act on.
     */
    private final int FACE_NONE = 0, FACE_A = 1, FACE_B = 2;
    CropedFace face1, face2;
    MagnifyView magnifyView;
    PointF last = new PointF();
    PointF start = new PointF();
    /**
     * Letterbox margins of the fitted image, set in onDraw; either the top/bottom pair or the
     * left/right pair is nonzero, never both.
     */
    public RectF gapRect = new RectF();
    /**
     * Fitted image rectangle in unzoomed view coordinates, recomputed on every draw that has a
     * bitmap.
     */
    public Rect dest;
    int count;
    /**
     * Set once the matching face's position has been seeded from the rectangles in onDraw, so
     * seeding happens only on the first draw.
     */
    boolean isFirstFaceOk;
    boolean isSecondFaceOk;
    boolean isFirstTime = true;
    private float drawHeight;
    private float drawWidth;
    private boolean isDragging;
    private boolean iscut;
    private boolean isZooming;
    private boolean isZoom;
    private Paint blurPaint1, blurPaint2, mPaint = new Paint();
    private Bitmap bmpFace1, bmpFace2;
    private RectF destRectFace1, destRectFace2;
    private float x1, y1, oldTouchX, oldTouchY;
    private float mX, mY;
    private Path mPath, mPath2Magnifier;
    private Bitmap mbitmap;
    private float mScaleFactor = 1.0f, mLineWidth = 8.0f;
    private Paint mDrawPaint = new Paint();
    /**
     * Rectangle around the cut path; handleMotion can also move or grow it directly.
     */
    private RectF bounds = new RectF();
    private float mInitialAspectRatio;  // width to height aspect ratio
    private boolean mMaintainAspectRatio;
    private ArrayList<PointF> mPoints = new ArrayList<>();
    private ActionListener mListener;
    private Matrix scaleMatrix;
    /**
     * Accumulated pan offset, applied before the zoom scale in onDraw.
     */
    private float tx = 0, ty = 0;
    private ScaleGestureDetector scaleGestureDetector; //a ScaleGestureDetector instance is used to recognize scaling gestures.
    private RotationGestureDetector rotationGesture;
    private Context context;
    private float initX;
    private float initY;  // For touch face move
    private int SELECTED_FACE = FACE_NONE;
    /**
     * Per-face zoom, clamped to the range 0.5 to 3.0 by OnScale and setFaceScale.
     */
    private float mScaleFactorFace1 = 1.0f, mScaleFactorFace2 = 1.0f;
    private float dx = 0, dy = 0;  // For touch image move
    private int blurRadius1 = 10;
    private int blurRadius2 = 10;
    private boolean isFaceEditMode = false;
    /**
     * Becomes true after the first draw with both faces; from then on a pinch scales the selected
     * face instead of the image.
     */
    private boolean isZoomFace = false;

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
        scaleGestureDetector = new ScaleGestureDetector(this);
    }

    /**
     * Chains through the two-argument constructor to the three-argument one; each level then runs
     * init again and creates a new scale detector, so the last call's objects are the ones kept.
     */
    public StickerView(Context context) {
        this(context, null);
        this.setBackgroundColor(Color.BLACK);
        this.context = context;
        init();
        scaleGestureDetector = new ScaleGestureDetector(this);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        init();
        scaleGestureDetector = new ScaleGestureDetector(this);
    }

    /**
     * ACTION_DOWN has no break and falls into ACTION_MOVE, where the delta is zero because the old
     * position was just stored. Each move adds the delta to tx and ty; for example, old x 100 and
     * new x 130 add 30 to tx.
     */
    private void handleDrag(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                oldTouchX = event.getX();
                oldTouchY = event.getY();
                isDragging = true;

            case MotionEvent.ACTION_MOVE:

                if (isDragging) {
                    dx = event.getX() - oldTouchX;
                    dy = event.getY() - oldTouchY;

                    tx += dx;
                    ty += dy;

                    oldTouchX = event.getX();
                    oldTouchY = event.getY();

                    invalidate();
                }
                break;

            // Lifting ends the drag so a later MOVE without a DOWN does not pan.
            case MotionEvent.ACTION_UP:
                oldTouchX = oldTouchY = 0;
                dx = dy = 0;
                isDragging = false;
                break;
        }
    }

    /**
     * Multiplies the zoom factor by the detector's step and ends any drag, so a pinch does not
     * also pan the image.
     */
    private void handleScale(float mScaleFactor) {

        isDragging = false;
        this.mScaleFactor *= mScaleFactor;

    }

    private boolean isZoom() {
        return isZoom;
    }

    public void setZoom(boolean isZoom) {
        this.isZoom = isZoom;
    }

    public void setFaceEditMode(boolean isFaceEditMode) {
        this.isFaceEditMode = isFaceEditMode;
    }

    private boolean isFaceEditMode() {
        return isFaceEditMode;
    }

    //fun for drawing path
    private void touch_move(float x, float y) {

        // Local dx and dy shadow the pan-delta fields and only measure distance from the last
        // accepted sample.
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

            // The curve uses the previous sample as control point and ends at the midpoint, which
            // smooths the stroke. For example, mX 10 and x 16 give dx 6, which is at least 4, so
            // the curve ends at x 13.
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;

            // Raw accepted samples, passed unchanged to the listener on finger up.
            mPoints.add(new PointF(x, y));
        }
    }

    private void touch_start(float x, float y) {

        // Each new stroke discards the previous path, points and magnifier trail.
        magnifyView.resetMagnifyPath();
        mPoints.clear();
        mPoints.add(new PointF(x, y));
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
        start.x = mX;
        start.y = mY;
    }

    private void touch_up(float x, float y) {

        last.x = mX;
        last.y = mY;

        // A lift at exactly the down point counts as a tap; the path and points are cleared and
        // bounds come out empty. Otherwise the path is closed with a straight line to the last
        // accepted sample.
        if (start.equals(x, y)) {
            bounds.setEmpty();
            mPath.reset();
            mPoints.clear();
        } else {
            mPath.lineTo(mX, mY);
        }

        // With exact set to false the bounds include curve control points, so they can be slightly
        // larger than the drawn curve.
        mPath.computeBounds(bounds, false);
        magnifyView.resetMagnifyPath();

    }

    /**
     * Face scaling multiplies the stored factor by the detector's step and clamps it. If the
     * scaled face plus a 20 pixel margin would reach the image width or height, it returns before
     * scaleFace and invalidate, but keeps the clamped factor. For example, width 200 at factor 2.5
     * gives 520, so a dest width of 500 rejects the step.
     */
    @Override
    public void OnScale(ScaleGestureDetector scaleGestureDetector) {
        if (isZoomFace) {
            if (SELECTED_FACE == FACE_A) {
                mScaleFactorFace1 *= scaleGestureDetector.getScale();
                mScaleFactorFace1 = Math.max(0.5f, Math.min(mScaleFactorFace1, 3.0f));

                if (mScaleFactorFace1 * face1.width + 20 >= dest.width())
                    return;
                if (mScaleFactorFace1 * face1.height + 20 >= dest.height())
                    return;

                face1.scaleFace(mScaleFactorFace1);
            } else if (SELECTED_FACE == FACE_B) {
                mScaleFactorFace2 *= scaleGestureDetector.getScale();
                mScaleFactorFace2 = Math.max(0.5f, Math.min(mScaleFactorFace2, 3.0f));

                if (mScaleFactorFace2 * face2.width + 20 >= dest.width())
                    return;
                if (mScaleFactorFace2 * face2.height + 20 >= dest.height())
                    return;

                face2.scaleFace(mScaleFactorFace2);
            }

            invalidate();
        } else if (isZoom()) {
            handleScale(scaleGestureDetector.getScale());
            invalidate();
        }
    }

    /**
     * Adds the gesture's angle step to the selected face and clamps to [-180, 180], so rotation
     * stops at the limit instead of wrapping; for example, 170 plus 20 gives 180.
     */
    @Override
    public void OnRotation(RotationGestureDetector rotationDetector) {
        if (SELECTED_FACE == FACE_A) {
            float angle = face1.angle + rotationDetector.getAngle();
            angle = Math.max(-180, Math.min(angle, 180));
            face1.setAngle(angle);
        } else if (SELECTED_FACE == FACE_B) {
            float angle = face2.angle + rotationDetector.getAngle();
            angle = Math.max(-180, Math.min(angle, 180));
            face2.setAngle(angle);
        }
        invalidate();
    }

    // fun for erase paths
    public void clearPath() {
        // Also empties the magnifier path, so the magnifier shows no trail of the erased stroke.
        bounds.setEmpty();
        mPath.reset();
        mPath2Magnifier.reset();
        mPoints.clear();
        invalidate();
    }

    public Bitmap getBitmap() {
        return mbitmap;
    }

    /**
     * Tests the point against each edge of bounds with a 20 pixel tolerance and ORs in a flag per
     * edge hit, so corners give two flags. With bounds (100,300,400,600), the point (105,450)
     * gives 1|2 = 3. If no edge is hit, a point inside bounds gives MOVE; for example, (250,450)
     * gives 32. A point outside gives GROW_NONE.
     */
    public int getHit(float xx, float yy) {

        int retval = 1;
        RectF r = bounds;
        boolean yCheck;
        boolean xCheck;
        yCheck = yy >= r.top - 20 && yy < r.bottom + 20;
        xCheck = xx >= r.left - 20 && xx < r.right + 20;

        if (Math.abs(r.left - xx) < 20 && yCheck) {
            retval |= GROW_LEFT_EDGE;
        }

        if (Math.abs(r.right - xx) < 20 && yCheck) {
            retval |= GROW_RIGHT_EDGE;
        }

        if (Math.abs(r.top - yy) < 20 && xCheck) {
            retval |= GROW_TOP_EDGE;
        }

        if (Math.abs(r.bottom - yy) < 20 && xCheck) {
            retval |= GROW_BOTTOM_EDGE;
        }

        // contains gets the point truncated to ints.
        if (retval == GROW_NONE && r.contains((int) xx, (int) yy)) {
            retval = MOVE;
        }

        return retval;
    }

    public Bitmap getPlaceBitmap(Bitmap imageBtm) {
        // Draws the image at dest with an identity transform, so the magnifier samples the
        // unzoomed fitted image; dest must already be set by onDraw.
        Bitmap bm = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bm);
        canvas.save();
        canvas.translate(0, 0);
        canvas.scale(1.0f, 1.0f, getWidth() / 2, getHeight() / 2);
        canvas.drawBitmap(imageBtm, null, dest, null);
        canvas.restore();
        return bm;
    }

    public Bitmap getResultBitmap() {
        // The draw-paint flag on both faces is cleared before rendering the result.
        face1.setDrawPaint(false);
        face2.setDrawPaint(false);
        Bitmap returnedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);

        // Renders the whole view, then crops to dest so only the image area is returned.
        this.draw(canvas);

        return Bitmap.createBitmap(returnedBitmap, dest.left, dest.top, dest.width(), dest.height());
    }

    public float getScaleFactor() {
        return mScaleFactor;
    }

    public float[] getTranslation() {
        // A new array on each call, so changing it does not move the view.
        return new float[]{tx, ty};
    }

    /**
     * The path is in touch coordinates, not mapped through the pan or zoom.
     */
    public Path getUnmappedPath() {
        return mPath;
    }

    /**
     * Insets bounds by the negative delta, so each side moves out by dx or dy and the total growth
     * is twice the delta. With the aspect ratio locked, the missing delta is derived from
     * mInitialAspectRatio.
     */
    void growBy(float dx, float dy) {

        if (mMaintainAspectRatio) {
            if (dx != 0) {
                dy = dx / mInitialAspectRatio;
            } else if (dy != 0) {
                dx = dy * mInitialAspectRatio;
            }
        }

        RectF r = bounds;
        r.inset(-dx, -dy);

        final float width = 25;
        final float height = mMaintainAspectRatio ? (width / mInitialAspectRatio) : 25;

        // Enforces a minimum size by growing both sides equally; a width of 20 is widened by 2.5
        // on each side to 25.
        if (r.width() < width) {
            r.inset(-(width - r.width()) / 2, 0);
        }

        if (r.height() < height) {
            r.inset(0, -(height - r.height()) / 2);
        }

        invalidate();
    }

    /**
     * edge comes from getHit. Deltas on axes whose edges were not grabbed are zeroed. Left and top
     * deltas are negated, so dragging the left edge left by 10 gives dx +10 and growBy widens by
     * 10 on each side.
     */
    public void handleMotion(int edge, float dx, float dy) {
        if (edge == GROW_NONE) {
            return;
        } else if (edge == MOVE) {
            moveBy(dx, dy);
        } else {
            if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
                dx = 0;
            }

            if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
                dy = 0;
            }

            int xDirection = (edge & GROW_LEFT_EDGE) != 0 ? -1 : 1;
            int yDirection = (edge & GROW_TOP_EDGE) != 0 ? -1 : 1;
            dx *= xDirection;
            dy *= yDirection;
            growBy(dx, dy);
        }
    }

    @TargetApi(11)
    void init() {
        // The placeholder faces built below have null bitmaps, so face1 and face2 are never null
        // before setFace1 and setFace2.
        magnifyView = new MagnifyView(context);
        mMaintainAspectRatio = false;
        mPath = new Path();
        mDrawPaint.setStrokeWidth(8);
        mDrawPaint.setColor(Color.WHITE);
        mDrawPaint.setStyle(Paint.Style.STROKE);
        mDrawPaint.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));

        blurPaint1 = new Paint();
        // Blur radii start at 10; setBlurRadius replaces these filters for the selected face.
        blurPaint1.setMaskFilter(new BlurMaskFilter(blurRadius1, BlurMaskFilter.Blur.NORMAL));

        blurPaint2 = new Paint();
        blurPaint2.setMaskFilter(new BlurMaskFilter(blurRadius2, BlurMaskFilter.Blur.NORMAL));

        // setLayerType exists from API 11; a software layer lets the BlurMaskFilter paints render.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        scaleMatrix = new Matrix();
        mInitialAspectRatio = 1.0f;
        mMaintainAspectRatio = false;
        mPath = new Path();
        mPath2Magnifier = new Path();
        // These settings override the stroke set above: width mLineWidth, the color from
        // preferences and a 20 on, 35 off dash.
        mDrawPaint.setStrokeWidth(mLineWidth);
        mDrawPaint.setColor(PreferenceUtil.getColor(context));
        mDrawPaint.setStyle(Paint.Style.STROKE);
        mDrawPaint.setPathEffect(new DashPathEffect(new float[]{20, 35}, 0));
        dest = new Rect();
        face1 = new CropedFace(null, 0, 0);
        face2 = new CropedFace(null, 0, 0);

        face1.setDrawPaint(true);

        rotationGesture = new RotationGestureDetector(this);
    }

    public boolean isCutMode() {
        return iscut;
    }

    void moveBy(float dx, float dy) {
        RectF r = bounds;
        r.offset(dx, dy);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the magnifier's bitmap before the view leaves the window.
        magnifyView.recycleBitmap();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mbitmap != null) {

            canvas.save();
            // Pan is applied first, then zoom about the view centre, so dest can stay in unzoomed
            // coordinates.
            canvas.translate(tx, ty);
            canvas.scale(mScaleFactor, mScaleFactor, canvas.getWidth() / 2, canvas.getHeight() / 2);
            float setImageHeight;
            float setImageWidth;
            // Ratio_B_H is the bitmap's width/height, and Ratio_W_H is the image height when
            // fitted to the full view width.
            float Ratio_B_H = 1.0f * mbitmap.getWidth() / mbitmap.getHeight();
            float Ratio_W_H = 1.0f * getWidth() / Ratio_B_H;

            setImageHeight = Ratio_W_H;
            setImageWidth = getWidth();
            drawWidth = getWidth();

            // Fit to width and centre vertically. For example, a 1080x1920 view and a 4000x3000
            // bitmap give ratio 1.333 and height 810, so the top margin is 555 and dest is
            // (0,555,1080,1365).
            gapRect.top = (getHeight() - Ratio_W_H) / 2;
            gapRect.bottom = (getHeight() - Ratio_W_H) / 2;
            gapRect.left = 0;
            gapRect.right = 0;

            // If the full-width height would overflow, fit to height instead and centre
            // horizontally.
            if (Ratio_W_H > (1.0f * getHeight())) {
                drawHeight = getHeight();
                setImageHeight = getHeight();
                setImageWidth = getHeight() * 1.0f * Ratio_B_H;
                drawWidth = setImageWidth;

                gapRect.left = (getWidth() - drawWidth) / 2;
                gapRect.right = (getWidth() - drawWidth) / 2;
                gapRect.top = 0;
                gapRect.bottom = 0;
            }

            dest.left = (int) gapRect.left;
            dest.top = (int) gapRect.top;
            dest.right = (int) (gapRect.left + drawWidth);
            dest.bottom = (int) (gapRect.top + setImageHeight);
            canvas.drawBitmap(mbitmap, null, dest, null);
            mPaint.setColor(Color.BLUE);
            canvas.restore();

            // The path is drawn after restore, so it stays in the touch coordinates it was built
            // from. The magnifier gets the touch point mapped through the zoom and pan, plus the
            // unzoomed placed image.
            if (isCutMode()) {
                if (isZooming) {
                    magnifyView.getExactTouchPoint(x1, y1, getWidth(), getHeight(), 0, 0, mScaleFactor, tx, ty);
                    magnifyView.customMagnifyView(canvas, (int) mLineWidth,
                            mDrawPaint, getWidth(), getHeight(), mScaleFactor, getPlaceBitmap(mbitmap));
                }
                canvas.save();
                canvas.translate(0, 0);
                canvas.scale(1.0f, 1.0f, canvas.getWidth() / 2, canvas.getHeight() / 2);
                canvas.drawPath(mPath, mDrawPaint);
                canvas.restore();
            }
        }

        // Face drawing starts only after both face bitmaps are set. These offsets and scalings
        // change destRectFace1 and destRectFace2 in place on each draw; their values are read only
        // for the one-time seeding below.
        if (bmpFace1 != null && bmpFace2 != null) {
            scaleMatrix.setScale(1 / mScaleFactorFace1, 1 / mScaleFactorFace1, getWidth() / 2, getHeight() / 2);
            destRectFace1.offset(-tx, -ty);
            scaleMatrix.mapRect(destRectFace1);

            scaleMatrix.setScale(1 / mScaleFactorFace2, 1 / mScaleFactorFace2, getWidth() / 2, getHeight() / 2);
            destRectFace2.offset(-tx, -ty);
            scaleMatrix.mapRect(destRectFace2);

            canvas.save();

            scaleMatrix.setScale(1 / mScaleFactor, 1 / mScaleFactor, getWidth() / 2, getHeight() / 2);
            destRectFace1.offset(-tx, -ty);
            scaleMatrix.mapRect(destRectFace1);

            destRectFace2.offset(-tx, -ty);
            scaleMatrix.mapRect(destRectFace2);

            canvas.save();
            if (face1 != null) {
                // Seeding swaps places: face1 starts at face2's rectangle corner, and face2 at
                // face1's.
                if (!isFirstFaceOk) {
                    isFirstFaceOk = true;
                    face1.x = destRectFace2.left;
                    face1.y = destRectFace2.top;
                }
                face1.drawFace(canvas, dest, blurPaint1);
            }

            if (face2 != null) {
                if (!isSecondFaceOk) {
                    isSecondFaceOk = true;
                    face2.x = destRectFace1.left;
                    face2.y = destRectFace1.top;
                }
                face2.drawFace(canvas, dest, blurPaint2);
            }
            canvas.restore();
            // From now on a pinch in face mode scales the selected face.
            isZoomFace = true;

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pointer count and position are stored in fields that handleDrag filtering and the
        // magnifier in onDraw read.
        count = event.getPointerCount();
        x1 = event.getX();
        y1 = event.getY();

        if (isCutMode()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (PreferenceUtil.isMagnifyEnableOnCut(getContext())) {
                        isZooming = true;
                    }
                    touch_start(x1, y1);
                    break;

                case MotionEvent.ACTION_MOVE:
                    touch_move(x1, y1);
                    break;

                case MotionEvent.ACTION_UP:
                    isZooming = false;
                    touch_up(x1, y1);
                    // A listener must be set before cut mode is used, because it is called on
                    // every finger up.
                    mListener.onCutActionListener(bounds, mPath, mPoints);
                    break;
            }
        }

        // Every event forces a redraw so the path and magnifier follow the finger.
        invalidate(); // on display

        if (isZoom()) {
            scaleGestureDetector.onTouchEvent(event); // for getting event details (scaling)
            // getAction keeps the pointer index bits, so secondary pointer down/up events match
            // none of these cases; multi-finger moves are filtered by count.
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    if (count <= 1)
                        handleDrag(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    count = event.getPointerCount();
                    if (count <= 1)
                        handleDrag(event);

                    break;

                case MotionEvent.ACTION_UP:
                    oldTouchX = oldTouchY = 0;
                    break;
            }

        } else {

            // Both detectors see every event here, so a pinch and a rotation can act on the
            // selected face at the same time.
            scaleGestureDetector.onTouchEvent(event);  // for getting event details (scaling)
            rotationGesture.onTouchEvent(event);

            // Once faces are drawn, two or more fingers skip the drag so a pinch or rotation does
            // not also move the face.
            if (isFaceEditMode() && !(isZoomFace && count >= 2)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initX = event.getX();
                        initY = event.getY();

                        // face1 is tested first, so it wins where the faces overlap; touching
                        // neither keeps the current selection.
                        if (face1 != null && face1.isTouched(initX, initY)) {
                            SELECTED_FACE = FACE_A;
                            face1.setDrawPaint(true);
                            face2.setDrawPaint(false);
                            invalidate();

                        } else if (face2 != null && face2.isTouched(initX, initY)) {
                            SELECTED_FACE = FACE_B;
                            face2.setDrawPaint(true);
                            face1.setDrawPaint(false);
                            invalidate();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float x = event.getX();
                        float y = event.getY();

                        // Moves by the delta since the previous event, then stores the new
                        // position as the reference for the next one.
                        if (SELECTED_FACE == FACE_A)
                            face1.onTouchMove(x - initX, y - initY);
                        else if (SELECTED_FACE == FACE_B)
                            face2.onTouchMove(x - initX, y - initY);

                        initX = x;
                        initY = y;
                        break;

                    case MotionEvent.ACTION_UP:
                        break;
                }
            }
        }
        return true;
    }

    public int setBitmap(Bitmap b) {

        // Both branches store the bitmap; the flag is 0 when wider than tall and 1 otherwise, so a
        // square gives 1. No redraw is requested.
        int bitmapFlag; // bitmap orientation (0 = landscape, 1 = portrait)

        if (b.getWidth() > b.getHeight()) {
            mbitmap = b;
            bitmapFlag = 0;
        } else {
            mbitmap = b;
            bitmapFlag = 1;
        }

        return bitmapFlag;
    }

    public void setBlurRadius(int radius) {
        // Radii of 2 or less are ignored. The new radius and a new mask filter apply only to the
        // selected face; with no face selected, only a redraw happens.
        if (radius > 2) {
            if (SELECTED_FACE == FACE_A) {
                blurRadius1 = radius;
                blurPaint1.setMaskFilter(new BlurMaskFilter(blurRadius1, BlurMaskFilter.Blur.NORMAL));
            } else if (SELECTED_FACE == FACE_B) {
                blurRadius2 = radius;
                blurPaint2.setMaskFilter(new BlurMaskFilter(blurRadius2, BlurMaskFilter.Blur.NORMAL));
            }

            invalidate();
        }
    }

    public void setCutMode() {
        mPath.reset();
        bounds.setEmpty();
        mMaintainAspectRatio = false;
        // Places a fixed 300x300 starting rectangle; cut mode itself is switched by setMode.
        bounds = new RectF(100, 300, 400, 600);
        invalidate();
    }

    public void setFace1(String path, RectF destRect, Path facePath) {
        destRectFace1 = destRect;
        // Loads the face bitmap at the rectangle's truncated size; its position is set on the
        // first draw with both faces.
        bmpFace1 = BitmapUtil.getBitmap(path, (int) destRectFace1.width(), (int) destRectFace1.height());
        face1 = new CropedFace(bmpFace1, 0, 0);
    }

    public void setFace2(String path, RectF destRect, Path facePath) {
        destRectFace2 = destRect;
        // Sizes face 2 from destRectFace1, so setFace1 must be called first.
        bmpFace2 = BitmapUtil.getBitmap(path, (int) destRectFace1.width(), (int) destRectFace1.height());
        face2 = new CropedFace(bmpFace2, 0, 0);
    }

    public void setMode(boolean b) {
        this.iscut = b;
    }

    public void setOnActionListener(ActionListener listener) {
        mListener = listener;
    }

    public void setScaleFactor(float scaleF) {
        // No redraw is requested; callers must invalidate.
        this.mScaleFactor = scaleF;
    }

    public void setTranslation(float x, float y) {
        this.tx = x;
        this.ty = y;
    }

    /**
     * Unlike OnRotation, the angle is not clamped.
     */
    public void setRotationAngle(float angle) {
        if (SELECTED_FACE == FACE_A)
            face1.angle = angle;
        else if (SELECTED_FACE == FACE_B)
            face2.angle = angle;

        invalidate();
    }

    /**
     * Returns the angle of the selected face, or 0 when no face is selected.
     */
    public float getRotationAngle(){
        float angle = 0;
        if (SELECTED_FACE == FACE_A){
          angle = face1.angle;
        }
        else if (SELECTED_FACE == FACE_B) {
            angle = face2.angle;
        }

        return  angle;

    }

    /**
     * Sets an absolute factor with the same clamp and dest-based limit as OnScale; a rejected
     * value stays stored but is not applied to the face.
     */
    public void setFaceScale(float scaleFactor) {
        if (SELECTED_FACE == FACE_A) {
            mScaleFactorFace1 = Math.max(0.5f, Math.min(scaleFactor, 3.0f));

            if (mScaleFactorFace1 * face1.width + 20 >= dest.width())
                return;
            if (mScaleFactorFace1 * face1.height + 20 >= dest.height())
                return;
            face1.scaleFace(mScaleFactorFace1);
        } else if (SELECTED_FACE == FACE_B) {
            mScaleFactorFace2 = Math.max(0.5f, Math.min(scaleFactor, 3.0f));

            if (mScaleFactorFace2 * face2.width + 20 >= dest.width())
                return;
            if (mScaleFactorFace2 * face2.height + 20 >= dest.height())
                return;
            face2.scaleFace(mScaleFactorFace2);
        }

        invalidate();
    }

    /**
     * Reads the face's own factor, which can differ from mScaleFactorFace1 or mScaleFactorFace2
     * after a rejected step; returns 0 with no selection.
     */
    public float getFaceScale() {
        float scale = 0;

        if (SELECTED_FACE == FACE_A) {
            scale = face1.scaleFactor;
        } else if (SELECTED_FACE == FACE_B) {
            scale = face2.scaleFactor;
        }

        return scale;
    }

    /**
     * Returns 0 when no face is selected.
     */
    public int getBlurRadius() {

        int Radius = 0;

        if (SELECTED_FACE == FACE_A) {
            Radius = blurRadius1;
        } else if (SELECTED_FACE == FACE_B) {
            Radius = blurRadius2;
        }

        return Radius;
    }

    /**
     * Receives the cut bounds, path and raw points after each finger up in cut mode; all three are
     * the view's live objects.
     */
    public interface ActionListener {
        void onCutActionListener(RectF bounds, Path path, ArrayList<PointF> points);
    }
}

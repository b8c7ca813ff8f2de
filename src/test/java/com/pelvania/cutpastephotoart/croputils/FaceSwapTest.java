/*
 * Drives the face swap editor end to end under Robolectric with native graphics. Each test opens
 * the two-colour picture, feeds the sticker view synthetic touch events, and reads back toasts,
 * dialogs, view state and drawn pixels. Cutting a square in each colour half and confirming both
 * dialogs swaps the two faces, and most tests reuse this through swapFaces before checking
 * selection, editing, saving or a failed write. The helpers at the end build single- and
 * multi-pointer MotionEvents from coordinate pairs, and draw renders the view to a bitmap for
 * pixel checks.
 */
package com.pelvania.cutpastephotoart.croputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvania.cutpastephotoart.PhotoAlbumActivity;
import com.pelvania.cutpastephotoart.R;
import com.pelvania.cutpastephotoart.Utils.PreferenceUtil;
import com.pelvania.cutpastephotoart.Utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The editor on a 320x200 picture, red on its left half and blue on its right, which the
 * 320x470 view shows at y 135..335.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSwapTest {

    /**
     * Kept so the save test can take the activity through pause, stop and destroy.
     */
    private ActivityController<FaceSwapActivity> controller;
    private FaceSwapActivity activity;
    private StickerView sticker;

    @Before
    public void openPicture() throws Exception {
        // Clears earlier output so the save test can count exactly one new image.
        Utils.deleteFile(new File(Utils.project_dir));
        // Magnify starts on, so the magnifier test begins from a known preference.
        PreferenceUtil.setEnableMagnifyOnCut(RuntimeEnvironment.getApplication(), true);
        Bitmap picture = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 160, 200);
        // Blue fills the whole picture first, then the clip limits red to x 0..159, which leaves a
        // red left half and a blue right half.
        canvas.drawColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceSwapActivity.class)
                .putExtra("url", file.getPath());
        // setup() runs the activity through create, start and resume, so the view is laid out
        // before the first draw.
        controller = Robolectric.buildActivity(FaceSwapActivity.class, intent).setup();
        activity = controller.get();
        sticker = activity.findViewById(R.id.sticker);
        // Draws once so the view places the picture before any touch arrives; the dest checks in
        // CropRulesTest show that placement happens on draw.
        draw();
    }

    @Test
    public void twoCutsSwapTheFaces() throws Exception {
        swapFaces();

        assertEquals(activity.getString(R.string.face_swapped), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_topbar).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.linearLayoutbottombar).getVisibility());
        Bitmap shown = draw();
        // 240, 215 lies inside the second cut (x 200..280, y 175..255) in the blue half, so red
        // there means the first face was pasted over it, and 80, 215 shows the reverse.
        assertEquals(Color.RED, shown.getPixel(240, 215));
        assertEquals(Color.BLUE, shown.getPixel(80, 215));
    }

    @Test
    public void aCutWithNoAreaShowsNoDialog() {
        // A tap makes a path with no area, so the editor refuses it with a toast instead of
        // opening the confirm dialog.
        tap(sticker, 100, 200);

        assertEquals(activity.getString(R.string.small_area), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelClearsThePath() {
        cut(40, 175, 120, 255);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

        // Cancel empties the path and shows no toast at all.
        assertTrue(sticker.getUnmappedPath().isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zoomPinchesAndPansThenCutGoesBack() {
        activity.findViewById(R.id.ivZoom).performClick();
        // The fingers start 100 px apart and end 200 px apart, so the scale doubles to 2.
        pinch(sticker, 100, 200, 200, 200, 50, 200, 250, 200);
        // A one-finger drag of (30, 40) then pans the zoomed view by that amount.
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        touch(sticker, MotionEvent.ACTION_MOVE, 130, 140);
        touch(sticker, MotionEvent.ACTION_UP, 130, 140);

        assertEquals(2f, sticker.getScaleFactor(), 0.001f);
        assertEquals(30f, sticker.getTranslation()[0], 0.001f);
        assertEquals(40f, sticker.getTranslation()[1], 0.001f);
        // Zoom mode leaves cut mode until the crop-path button is pressed.
        assertFalse(sticker.isCutMode());

        activity.findViewById(R.id.ivCropPath).performClick();
        assertTrue(sticker.isCutMode());
    }

    @Test
    public void magnifierShowsTheSpotUnderTheFingerOnlyWhenOn() {
        PreferenceUtil.setEnableMagnifyOnCut(activity, false);
        // 240, 300 is over the blue half, at picture y 165.
        touch(sticker, MotionEvent.ACTION_DOWN, 240, 300);
        // 75, 75 is above the picture's 135..335 band, so with magnify off nothing is drawn there;
        // with it on, the magnifier shows the blue under the finger at that spot.
        assertEquals(Color.TRANSPARENT, draw().getPixel(75, 75));
        touch(sticker, MotionEvent.ACTION_UP, 240, 300);

        PreferenceUtil.setEnableMagnifyOnCut(activity, true);
        touch(sticker, MotionEvent.ACTION_DOWN, 240, 300);
        assertEquals(Color.BLUE, draw().getPixel(75, 75));
    }

    @Test
    public void facesAreSelectedAndEdited() throws Exception {
        swapFaces();
        assertEquals(0, sticker.getBlurRadius());
        // A tap on the pasted face selects it, and selecting raises the blur radius from 0 to 10.
        touch(sticker, MotionEvent.ACTION_DOWN, 240, 215);
        touch(sticker, MotionEvent.ACTION_UP, 240, 215);
        assertEquals(10, sticker.getBlurRadius());

        TextView mode = activity.findViewById(R.id.tvBlend);
        SeekBar seekBar = activity.findViewById(R.id.seekbar_brushsize);
        View blend = activity.findViewById(R.id.ivBlend);
        // Each click of the blend button moves to the next mode, rotate then zoom then blend, and
        // the one seek bar edits whichever mode is current.
        blend.performClick();
        assertEquals(activity.getString(R.string.rotate), mode.getText().toString());
        seekBar.setProgress(75);
        assertEquals(90f, sticker.getRotationAngle(), 0.001f);

        blend.performClick();
        assertEquals(activity.getString(R.string.zoom), mode.getText().toString());
        seekBar.setProgress(50);
        // Progress 50 in zoom mode gives a face scale of 50 / 33, about 1.52.
        assertEquals(50 / 33f, sticker.getFaceScale(), 0.001f);

        blend.performClick();
        assertEquals(activity.getString(R.string.blend), mode.getText().toString());
        seekBar.setProgress(20);
        assertEquals(20, sticker.getBlurRadius());
    }

    @Test
    public void twoFingersTwistTheSelectedFace() throws Exception {
        swapFaces();
        touch(sticker, MotionEvent.ACTION_DOWN, 240, 215);
        // The second finger goes down 40 px right of the first and then moves to 40 px below it,
        // so the line between them turns from pointing right to pointing down: 90 degrees in
        // screen coordinates, where y grows downward.
        pointers(sticker, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 240, 215, 280, 215);
        pointers(sticker, MotionEvent.ACTION_MOVE, 240, 215, 240, 255);

        assertEquals(90f, sticker.getRotationAngle(), 0.001f);
    }

    @Test
    public void saveWritesThePictureAndOpensTheAlbum() throws Exception {
        swapFaces();
        activity.findViewById(R.id.imageView_save).performClick();
        // The save completes after the click returns, so the loop idles the main looper every 50
        // ms, for up to about 5 s, until an activity start shows up.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(PhotoAlbumActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(activity.getString(R.string.your_creations), ShadowToast.getTextOfLatestToast());
        // Only names matching the image pattern are counted, so this shows exactly one picture was
        // written.
        String[] saved = new File(Utils.project_dir).list((dir, name) -> name.matches(Utils.IMAGE_NAME_PATTERN));
        assertEquals(1, saved.length);

        // The temp folder lasts until the activity is destroyed and is removed then.
        assertTrue(new File(Utils.project_temp_dir).exists());
        controller.pause().stop().destroy();
        assertFalse(new File(Utils.project_temp_dir).exists());
    }

    @Test
    public void aFaceOrPictureThatCannotBeWrittenIsNotTakenAsSaved() throws Exception {
        File temp = new File(Utils.project_temp_dir), album = new File(Utils.project_dir);
        album.mkdirs();
        temp.createNewFile();  // a file where the folder should be
        cut(40, 175, 120, 255);
        // Confirming the first cut cannot write the face into the blocked temp folder, so
        // not_saved is shown instead of the first-face toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Ok).performClick();
        assertEquals(activity.getString(R.string.not_saved), ShadowToast.getTextOfLatestToast());

        temp.delete();
        swapFaces();
        Utils.deleteFile(album);
        // A plain file in place of the album folder makes the picture write fail.
        album.createNewFile();
        activity.findViewById(R.id.imageView_save).performClick();
        // The save's result is the fourth toast, after not_saved, the first face copied and the
        // face swapped.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() < 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(activity.getString(R.string.not_saved), ShadowToast.getTextOfLatestToast());
        // A failed write opens no album.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Cuts the red square, then the blue one, confirming each; the temporary faces are named by
     * the second, so the second cut waits for the next one.
     */
    private void swapFaces() throws Exception {
        cut(40, 175, 120, 255);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Ok).performClick();
        assertEquals(activity.getString(R.string.firstface_copied), ShadowToast.getTextOfLatestToast());
        // Sleeps to just past the next whole second: at 300 ms into a second it sleeps 710 ms and
        // wakes 10 ms into the next one, so the two faces get different names.
        Thread.sleep(1010 - System.currentTimeMillis() % 1000);
        cut(200, 175, 280, 255);
        Dialog second = ShadowDialog.getLatestDialog();
        // A null here would mean the second cut opened no confirm dialog.
        assertNotEquals(null, second);
        second.findViewById(R.id.btn_Ok).performClick();
        // Draws again so the view has rendered the swap before the caller touches or reads it.
        draw();
    }

    /**
     * Traces the rectangle's outline clockwise in 10 px steps, starting at the top-left corner.
     */
    private void cut(float left, float top, float right, float bottom) {
        touch(sticker, MotionEvent.ACTION_DOWN, left, top);
        for (float x = left; x <= right; x += 10) touch(sticker, MotionEvent.ACTION_MOVE, x, top);
        for (float y = top; y <= bottom; y += 10) touch(sticker, MotionEvent.ACTION_MOVE, right, y);
        for (float x = right; x >= left; x -= 10) touch(sticker, MotionEvent.ACTION_MOVE, x, bottom);
        // The left side stops at top + 10 rather than top, and the finger lifts there too, so the
        // path ends one step short of its start: for a top of 175 the last point is (left, 185).
        for (float y = bottom; y > top; y -= 10) touch(sticker, MotionEvent.ACTION_MOVE, left, y);
        touch(sticker, MotionEvent.ACTION_UP, left, top + 10);
    }

    /**
     * Renders the sticker view into a fresh bitmap of its own size so tests can read its pixels.
     */
    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static void touch(View view, int action, float x, float y) {
        pointers(view, action, x, y);
    }

    /** Two fingers from (0, 1, 2, 3) to (4, 5, 6, 7), in two moves. */
    static void pinch(View view, float... from0to1) {
        touch(view, MotionEvent.ACTION_DOWN, from0to1[0], from0to1[1]);
        // The pointer index 1, shifted into the action, marks the second finger going down.
        pointers(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                from0to1[0], from0to1[1], from0to1[2], from0to1[3]);
        float[] half = new float[4];
        // Both fingers first move to their midpoints; in the zoom test these are (75, 200) and
        // (225, 200).
        for (int i = 0; i < 4; i++) half[i] = (from0to1[i] + from0to1[i + 4]) / 2;
        pointers(view, MotionEvent.ACTION_MOVE, half);
        pointers(view, MotionEvent.ACTION_MOVE, from0to1[4], from0to1[5], from0to1[6], from0to1[7]);
        pointers(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                from0to1[4], from0to1[5], from0to1[6], from0to1[7]);
        touch(view, MotionEvent.ACTION_UP, from0to1[4], from0to1[5]);
    }

    /** Sends one event with a pointer at each x, y pair. */
    static void pointers(View view, int action, float... xy) {
        // Pointer ids run from 0 to count - 1 in order, and halving the length drops an odd
        // trailing value.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta state and button state are zero and both precisions are 1, so only the
        // action, pointers and coordinates affect the event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}

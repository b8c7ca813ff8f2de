/*
 * Robolectric checks of the sticker editor's geometry rules: where a touch lands relative to the
 * cut bounds, which face scales are accepted, how big a rotated face bitmap is once framed, and
 * how the view fits each new bitmap into itself. Each test builds its own view or face, so no
 * state passes between tests.
 */
package com.pelvania.cutpastephotoart.croputils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropRulesTest {

    @Test
    public void hitFindsTheEdgesWithinTwentyPixelsOfTheCutBounds() {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication());
        view.setCutMode();  // bounds 100, 300 - 400, 600

        // A point well inside the bounds is a move rather than a grow.
        assertEquals(StickerView.MOVE, view.getHit(250, 450));
        assertEquals(StickerView.GROW_NONE | StickerView.GROW_LEFT_EDGE, view.getHit(81, 450));
        // 100 - 80 = 20 px from the left edge is already outside the band, while 81 at 19 px is
        // inside, so the margin is strictly under twenty.
        assertEquals(StickerView.GROW_NONE, view.getHit(80, 450));
        assertEquals(StickerView.GROW_NONE | StickerView.GROW_TOP_EDGE, view.getHit(250, 319));
        // 10 px past both the right and the bottom bounds sets both edge flags at once, so a
        // corner grows two edges.
        assertEquals(StickerView.GROW_NONE | StickerView.GROW_RIGHT_EDGE | StickerView.GROW_BOTTOM_EDGE,
                view.getHit(410, 610));
        // 50 px below the bottom is beyond the band, so nothing is hit.
        assertEquals(StickerView.GROW_NONE, view.getHit(250, 650));
    }

    @Test
    public void faceScaleStaysStrictlyBetweenItsBounds() {
        CropedFace face = new CropedFace(null, 0, 0);

        // 0.4 and 3 are both refused and the scale stays at its starting 1, while 0.41 and 2.99
        // are taken as given, so both limits are exclusive.
        face.scaleFace(0.4f);
        assertEquals(1f, face.scaleFactor, 0f);
        face.scaleFace(3f);
        assertEquals(1f, face.scaleFactor, 0f);
        face.scaleFace(0.41f);
        assertEquals(0.41f, face.scaleFactor, 0f);
        face.scaleFace(2.99f);
        assertEquals(2.99f, face.scaleFactor, 0f);
    }

    @Test
    public void rotateAndFrameFitsTheFramedFaceTurned() {
        CropedFace face = new CropedFace(null, 0, 0);
        Bitmap original = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);

        // The 100x50 bitmap gains six pixels each way for its frame, giving 106x56, and a quarter
        // turn swaps the sides to 56x106.
        Bitmap turned = face.rotateAndFrame(original, 90);
        assertEquals(56, turned.getWidth());
        assertEquals(106, turned.getHeight());
        Bitmap straight = face.rotateAndFrame(original, 0);
        assertEquals(106, straight.getWidth());
        assertEquals(56, straight.getHeight());
    }

    @Test
    public void aWideImageAfterATallOneFillsTheWidth() {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 1080, 1920);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        view.setBitmap(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The tall 100x400 bitmap fits by height: 1920 / 400 = 4.8, so it is 480 wide and centred
        // at (1080 - 480) / 2 = 300.
        assertEquals(new Rect(300, 0, 780, 1920), view.dest);

        view.setBitmap(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The wide 1000x500 bitmap must be refitted by width rather than keep the tall fit: 1080 /
        // 1000 = 1.08 gives a height of 540, centred at (1920 - 540) / 2 = 690.
        assertEquals(new Rect(0, 690, 1080, 1230), view.dest);
    }
}

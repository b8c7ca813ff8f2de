/*
 * Robolectric tests of the album screen over a real folder at Utils.project_dir. Before each test
 * the folder is emptied and refilled with two one-byte files named as saved pictures, and
 * PhotoAlbumActivity is opened. Selection is made through each grid child's cbImage box. Deletion
 * goes through the confirm dialog and a message to the album's handler, which waitFor lets run on
 * the main looper. The preview test draws the pager's window in native graphics mode. The static
 * PhotoAlbumActivity.mImageList is read directly, and the preview screen reads it too.
 */
package com.pelvania.cutpastephotoart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvania.cutpastephotoart.Utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumActivityTest {

    /**
     * Names are fourteen digits plus .png, and first sorts before second.
     */
    private final File folder = new File(Utils.project_dir);
    private final File first = new File(folder, "20240101000001.png");
    private final File second = new File(folder, "20240101000002.png");
    private PhotoAlbumActivity album;
    private GridView grid;

    @Before
    public void openAlbum() throws Exception {
        // Clears whatever an earlier test left, so each test starts with exactly these two files.
        Utils.deleteFile(folder);
        folder.mkdirs();
        // Written second first, so a list sorted by name differs from the order of creation.
        for (File file : new File[]{second, first}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // One byte makes the file exist but not a decodable picture; paint() rewrites them
                // when pixels matter.
                out.write(1);
            }
        }
        album = Robolectric.buildActivity(PhotoAlbumActivity.class).setup().get();
        grid = album.findViewById(R.id.main_grid);
    }

    @Test
    public void listsOnlyTheSavedPicturesSortedByName() throws Exception {
        // A name that is not digits and one with only thirteen digits must both be left out.
        new File(folder, "notes.png").createNewFile();
        new File(folder, "2024010100000.png").createNewFile();
        // Lists the folder again, after the extra files were made.
        album.list_folders();

        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(first.getName(), PhotoAlbumActivity.mImageList.get(0).getName());
        assertEquals(second.getName(), PhotoAlbumActivity.mImageList.get(1).getName());
    }

    @Test
    public void checkingTwoShowsTheBarAndShareSendsBoth() {
        check(0);
        check(1);
        TextView count = album.findViewById(R.id.selecttext);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", count.getText().toString());

        // The chooser is awaited through waitFor, and the ACTION_SEND_MULTIPLE it wraps is read
        // from EXTRA_INTENT.
        album.findViewById(R.id.mainshare).performClick();
        waitFor(() -> shadowOf(album).peekNextStartedActivity() != null);
        Intent send = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Uris come in grid order, first before second.
        assertEquals(Arrays.asList(Uri.fromFile(first), Uri.fromFile(second)), streams);
    }

    @Test
    public void deleteWithOkRemovesTheSelectedPicture() throws Exception {
        check(1);
        View pressed = grid.getChildAt(1);
        // A press below its thumbnail reaches the grid's own touch listener.
        float x = pressed.getLeft() + pressed.getWidth() / 2f, y = pressed.getBottom() - 1;
        // Only the press here; the matching release comes after the deletion.
        touch(MotionEvent.ACTION_DOWN, x, y);
        album.findViewById(R.id.maindelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Ok).performClick();
        // Polls up to 100 times at 20 ms, about two seconds, for message 0 to be queued on
        // album.handler, without running it.
        for (int i = 0; i < 100 && !album.handler.hasMessages(0); i++) Thread.sleep(20);
        // The grid's list changes only when the main thread hears that the files are gone.
        assertEquals(2, grid.getAdapter().getCount());
        // Running the queued message ends selection and shrinks the grid's list.
        waitFor(() -> !album.isSelect);

        assertTrue(first.exists());
        assertFalse(second.exists());
        assertEquals(1, grid.getAdapter().getCount());
        // One picture is left, so the screen stays open.
        assertFalse(album.isFinishing());
        // The place of the deleted picture is now empty space.
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The release lands where no child is now; the test passes if handling it does not throw.
        touch(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void deletingEveryPictureRemovesTheFolderAndClosesTheScreen() {
        check(0);
        check(1);
        album.findViewById(R.id.maindelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Ok).performClick();
        // The screen closes itself once the last picture is deleted, and the folder is removed as
        // well.
        waitFor(album::isFinishing);

        assertFalse(folder.exists());
    }

    @Test
    public void backLeavesTheSelectionFirstThenGoesHome() {
        check(1);
        // The first back only leaves selection: the count bar hides, the check is cleared and the
        // screen stays.
        album.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, album.findViewById(R.id.selecttext).getVisibility());
        assertFalse(PhotoAlbumActivity.mImageList.get(1).isCheck());
        assertFalse(album.isFinishing());

        // The second back opens home and finishes the album.
        album.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        assertTrue(album.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingAThumbnailPreviewsEveryPictureFromThatOne() throws Exception {
        // Rewrites both files as 400 by 400 PNGs of one colour, so the centre pixel tells which
        // page is shown.
        paint(first, Color.RED);
        paint(second, Color.BLUE);
        // Lets the grid lay out its children before one is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(1).findViewById(R.id.ivGriditemImageThumb).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(PhotoPreviewpagerActivity.class.getName(), preview.intent.getComponent().getClassName());

        // Starts the preview with the intent the album sent, so it gets the position extra.
        PhotoPreviewpagerActivity pages = Robolectric.buildActivity(PhotoPreviewpagerActivity.class, preview.intent).setup().get();
        MyViewPager pager = pages.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        // The picture loads asynchronously; until it is drawn, the centre reads black.
        waitFor(() -> centreOf(pager) != Color.BLACK);
        assertEquals(Color.BLUE, centreOf(pager));

        // A swipe right: the fitted picture cannot scroll, so the pager takes it to the first page.
        for (int i = 0; i <= 7; i++) {
            // Events 10 ms apart: a press at x 60, six moves of 25 px to x 210, and a release at
            // 210, all at y 200.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 7 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, 60 + Math.min(i, 6) * 25, 200, 0));
        }
        // Gives the pager a second to finish settling on the new page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Color.RED, centreOf(pager));
    }

    /** Draws the preview's window, its decor view, and reads the pixel at the pager's centre. */
    private static int centreOf(View pager) {
        View window = pager.getRootView();
        Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shown));
        int[] at = new int[2];
        // Gives the pager's top left inside the window bitmap; adding half its size reaches its
        // centre.
        pager.getLocationInWindow(at);
        return shown.getPixel(at[0] + pager.getWidth() / 2, at[1] + pager.getHeight() / 2);
    }

    private static void paint(File file, int color) throws Exception {
        // One colour throughout, so any scaling or cropping still leaves that colour at the
        // centre.
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void touch(int action, float x, float y) {
        // Goes through the grid's dispatch, so the grid's touch listener and its children receive
        // the event.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void check(int position) {
        // Runs pending main-thread work first, so the grid has children and earlier clicks have
        // taken effect.
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(position).findViewById(R.id.cbImage).performClick();
    }

    /** Lets the album's worker thread post its message, then runs it. */
    private static void waitFor(BooleanSupplier done) {
        // Checks before each of up to 100 waits of 20 ms. When time runs out it simply returns and
        // the next assertion fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being ignored.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

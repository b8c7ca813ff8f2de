/*
 * Robolectric tests of the home screen's buttons. Each test gets a fresh MainActivity, clicks a
 * button or delivers an activity result, and reads back the intents the shadows recorded. The
 * camera and gallery tests register the Pictures provider so the screen's queries and calls get
 * answers. They then check that the editor opens with a file path in its url extra. The remaining
 * buttons are checked by the component or market Uri they open.
 */
package com.pelvania.cutpastephotoart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.pelvania.cutpastephotoart.Utils.Utils;
import com.pelvania.cutpastephotoart.croputils.FaceSwapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private MainActivity home;

    /**
     * Runs before each test, so each one starts from a new home screen that setup() has driven
     * through create, start and resume.
     */
    @Before
    public void openHome() {
        app = RuntimeEnvironment.getApplication();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Follows the whole camera path: capture request, chosen output file, scan broadcast, then the
     * editor.
     */
    @Test
    public void cameraShootsIntoDcimThenOpensTheEditor() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // Gives the package manager an activity that answers ACTION_IMAGE_CAPTURE, so resolving
        // the capture intent finds one.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Registers Pictures under the media store's authority, so MediaStore calls and queries
        // from the screen reach it.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);

        home.findViewById(R.id.ivCamera).performClick();
        // Takes the capture request, then clears the queue, so the later getNextStartedActivity
        // sees only what the result starts.
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).clearNextStartedActivities();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(output.getPath());
        assertEquals(dcim, photo.getParentFile());
        // The name needs eight digits and six digits after Photo_; the last \d* may match nothing,
        // so Photo_ plus those groups, an underscore and .jpg also passes.
        assertTrue(photo.getName().matches("Photo_\\d{8}_\\d{6}_\\d*\\.jpg"));

        // The result carries no data, so the editor's path can only come from the output Uri the
        // screen chose itself.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, so anything broadcast earlier does not affect the
        // test.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(output, scan.getData());
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(FaceSwapActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets a plain file path, not the file Uri.
        assertEquals(photo.getAbsolutePath(), edit.getStringExtra("url"));
    }

    @Test
    public void aCameraResultReachingAHomeThatLostThePhotoPathOpensNothing() {
        // As after home was recreated while the camera was in front.
        home.onActivityResult(0, Activity.RESULT_OK, null);
        // No camera was started here, so the screen holds no photo path and the result must start
        // nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * The gallery request is wrapped in a chooser, so the pick intent is read from its
     * EXTRA_INTENT.
     */
    @Test
    public void galleryOpensThePickedPictureAndNothingWhenCancelled() {
        Robolectric.setupContentProvider(Pictures.class, "pictures");
        home.findViewById(R.id.ivGallery).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).clearNextStartedActivities();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The same request is answered twice: first cancelled, which must start nothing, then with
        // row 7.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://pictures/images/7")));
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(FaceSwapActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("/storage/DCIM/picked-7.jpg", edit.getStringExtra("url"));
    }

    /**
     * Album and settings are checked by class. The market buttons search by the publisher name in
     * Utils.DEV_ACC_NAME and show this package's details.
     */
    @Test
    public void albumSettingsMoreAppsAndRateUsOpenTheirScreens() {
        home.findViewById(R.id.ivListAlbum).performClick();
        assertEquals(PhotoAlbumActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ivSetting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.btnGetMore).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Uri.parse("market://search?q=pub:" + Utils.DEV_ACC_NAME), more.getData());
        home.findViewById(R.id.btnRateUs).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.pelvania.cutpastephotoart"), rate.getData());
    }

    /**
     * A media provider whose DATA column names a file after the picked row's id, and whose scan
     * of a file leaves its file Uri as it is.
     */
    public static class Pictures extends ContentProvider {
        /**
         * Ignores method and extras and answers with the file Uri of the path given in arg.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with one value, so it fits a one-column projection. For example,
            // .../images/7 gives /storage/DCIM/picked-7.jpg.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/storage/DCIM/picked-" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }

        /**
         * The remaining operations change nothing and report no type, no new Uri and zero rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

/*
 * Shared constants and helpers for image files: output folders under external storage, Universal
 * Image Loader display options, recursive deletion, timestamp-named PNG paths and dp-to-pixel
 * conversion. getPath and getTempPath create their folder on demand and name each file after the
 * current second, so saved images share one naming scheme.
 */
package com.pelvania.cutpastephotoart.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.pelvania.cutpastephotoart.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {

    public static String DEV_ACC_NAME = "Sample Studio";
    /**
     * Names built by getPath and getTempPath are 14 digits followed by ".png".
     */
    public static final String IMAGE_NAME_PATTERN = "\\d{14}.png";

    public static final String project_dir =
            Environment.getExternalStorageDirectory() + "/FaceSwap";

    public static final String project_temp_dir = project_dir + "/.temp";

    /**
     * Shows stub, empty and error drawables for loading, empty URIs and failures, caches in memory
     * and on disk, applies EXIF orientation and decodes to RGB_565 (2 bytes per pixel instead of
     * 4).
     */
    public static final DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();



    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. Null or missing
     * input returns false, and the result reflects only the top-level delete, since the children's
     * results are ignored.
     */
    public static boolean deleteFile(File mFile) {
        boolean isDeleted = false;
        if (mFile == null) {
            return isDeleted;
        }
        if (mFile.exists()) {
            if (mFile.isDirectory()) {
                File[] children = mFile.listFiles();
                // listFiles returns null if the directory cannot be read; the delete below is then
                // still attempted.
                if (children != null) {
                    if (children.length > 0) {
                        for (File child : children) {
                            deleteFile(child);
                        }
                    }
                }
                isDeleted = mFile.delete();
            } else {
                isDeleted = mFile.delete();
            }
        }
        return isDeleted;
    }

    public static String getPath() {
        Timestamp time = new Timestamp(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String time2 = sdf.format(time);
        File dir = new File(project_dir);
        if(!dir.exists())
            dir.mkdirs();

        // The pattern yields exactly 14 characters, so substring keeps them all; two calls within
        // the same second return the same path.
        File temp = new File(dir, time2.substring(0,14)
                + ".png");

        return temp.getAbsolutePath();
    }

    public static String getTempPath() {
        Timestamp time = new Timestamp(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String time2 = sdf.format(time);
        File dir = new File(project_temp_dir);
        if(!dir.exists())
            dir.mkdirs();

        File temp = new File(dir, time2.substring(0,14)
                + ".png");

        return temp.getAbsolutePath();
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by the physical horizontal dpi against the 160 baseline, e.g. 10 dp at xdpi 320
        // gives round(10 × 2) = 20 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }
}

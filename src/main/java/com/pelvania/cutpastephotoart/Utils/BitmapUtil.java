package com.pelvania.cutpastephotoart.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // Sizes are rounded: scale 0.5 on 301 x 200 gives 151 x 100. A scale that rounds a side to
        // 0 makes createScaledBitmap throw.
        return resizeImage2(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
    }

    public static Bitmap resizeImage2(Bitmap bitmap, int width, int height) {
        // true asks for filtering, which smooths the resized picture.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Decodes the image file at width x height, or returns null when it cannot be read.
     */
    public static Bitmap getBitmap(String path, int width, int height) {
        // The file is decoded at full size first, then resized.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : resizeImage2(bitmap, width, height);
    }
}

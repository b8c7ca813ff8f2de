/*
 * Wraps android.util.Log.i behind the generated BuildConfig.DEBUG flag, so release builds drop the
 * message.
 */
package com.pelvania.cutpastephotoart.Utils;

import com.pelvania.cutpastephotoart.BuildConfig;

/**
 * Logs only in debug builds.
 */
public class Log {

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            android.util.Log.i(tag, msg);
        }
    }
}

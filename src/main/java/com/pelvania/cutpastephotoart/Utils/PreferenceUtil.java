/*
 * Keeps three app settings in the EPreferences singleton, each under a private key: whether the
 * magnifier shows while cutting, whether it shows during advanced editing, and a saved color int.
 * Each getter supplies a default, so a fresh install reads both magnifiers as on and the color as
 * white.
 */
package com.pelvania.cutpastephotoart.Utils;

import android.content.Context;
import android.graphics.Color;

import com.pelvania.cutpastephotoart.EPreferences;

public class PreferenceUtil {
    private static final String EXTRA_ENABLE_MAGNIFY_ON_CUT = "cut_magnify_enable";
    private static final String EXTRA_ENABLE_MAGNIFY_ON_ADVANCE_EDIT = "advance_edit_magnify_enable";
    private static final String EXTRA_SET_COLOR = "setColor";

    /**
     * Defaults to true, so the magnifier stays enabled until setEnableMagnifyOnCut(context, false)
     * is stored.
     */
    public static boolean isMagnifyEnableOnCut(Context context) {
        return EPreferences.getInstance(context).getBoolean(EXTRA_ENABLE_MAGNIFY_ON_CUT, true);
    }

    public static void setEnableMagnifyOnCut(Context context, boolean isEnable) {
        EPreferences.getInstance(context).putBoolean(EXTRA_ENABLE_MAGNIFY_ON_CUT, isEnable);
    }

    public static boolean isMagnifyEnableOnAdvanceEdit(Context context) {
        return EPreferences.getInstance(context).getBoolean(EXTRA_ENABLE_MAGNIFY_ON_ADVANCE_EDIT, true);
    }

    public static void setEnableMagnifyOnAdvanceEdit(Context context, boolean isEnable) {
        EPreferences.getInstance(context).putBoolean(EXTRA_ENABLE_MAGNIFY_ON_ADVANCE_EDIT, isEnable);
    }

    /**
     * Returns Color.WHITE when no color has been saved with setColor.
     */
    public static int getColor(Context context) {
        return EPreferences.getInstance(context).getInt(EXTRA_SET_COLOR, Color.WHITE);
    }

    public static void setColor(Context context, int color) {
        EPreferences.getInstance(context).putInt(EXTRA_SET_COLOR, color);

    }
}

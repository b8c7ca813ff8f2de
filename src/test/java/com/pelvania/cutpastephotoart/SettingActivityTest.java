/*
 * Robolectric tests of the settings screen. Each test stores a preference first, opens
 * SettingActivity and works its controls. It then checks the value PreferenceUtil reads back and
 * what the screen shows.
 */
package com.pelvania.cutpastephotoart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.pelvania.cutpastephotoart.Utils.PreferenceUtil;
import com.pelvania.cutpastephotoart.croputils.CircularColorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void pickerStartsAtTheSavedColourAndSavesTheChosenOne() {
        // Saved before the screen opens, so the picker must read it from the preferences.
        PreferenceUtil.setColor(RuntimeEnvironment.getApplication(), Color.rgb(10, 20, 30));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.llColorPicker).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<SeekBar> sliders = new ArrayList<>();
        // Collects the dialog's seek bars in tree order; the test uses the first three as red,
        // green and blue.
        collectSeekBars(picker.getWindow().getDecorView(), sliders);
        int[] saved = {10, 20, 30};
        int[] chosen = {200, 100, 50};
        for (int i = 0; i < 3; i++) {
            // Each slider starts at its channel of the saved colour, 10, 20 and 30, and is moved
            // to 200, 100 and 50.
            assertEquals(saved[i], sliders.get(i).getProgress());
            sliders.get(i).setProgress(chosen[i]);
        }
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the positive button posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.rgb(200, 100, 50), PreferenceUtil.getColor(settings));
        // The colour circle on the screen must show the new colour too.
        assertEquals(Color.rgb(200, 100, 50), ((CircularColorView) settings.findViewById(R.id.circular_view)).getColor());
    }

    @Test
    public void magnificationRowAndCheckboxTurnTheMagnifierOnAndOff() {
        PreferenceUtil.setEnableMagnifyOnCut(RuntimeEnvironment.getApplication(), true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox box = settings.findViewById(R.id.cbMagnification);
        assertTrue(box.isChecked());

        // Tapping the row flips the box and the stored flag to false; tapping the box itself turns
        // both back on.
        settings.findViewById(R.id.llMagnification).performClick();
        assertFalse(box.isChecked());
        assertFalse(PreferenceUtil.isMagnifyEnableOnCut(settings));

        box.performClick();
        assertTrue(PreferenceUtil.isMagnifyEnableOnCut(settings));
    }

    /**
     * Depth first, with children in index order, so the bars come out in layout order.
     */
    private static void collectSeekBars(View view, List<SeekBar> found) {
        if (view instanceof SeekBar) {
            found.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSeekBars(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}

/*
 * Robolectric tests of the splash screen's timed hand-off to home. The main looper's clock is
 * advanced instead of waiting in real time.
 */
package com.pelvania.cutpastephotoart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeAfterFiveSeconds() {
        // Starts the splash with the launcher intent, as the app icon would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelvania.cutpastephotoart");
        Activity splash = Robolectric.buildActivity(LoadingAppActivity.class, launch).setup().get();

        // At 4.9 seconds nothing has started. After 200 ms more, 5.1 seconds in all, home is
        // started and the splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        ActivityController<LoadingAppActivity> splash = Robolectric.buildActivity(LoadingAppActivity.class).setup();
        // Back is pressed, then the splash runs on to destroy; six seconds later, past the
        // five-second delay, nothing may have started.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}

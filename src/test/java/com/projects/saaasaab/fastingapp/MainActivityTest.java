/*
 * Checks the app's entry path: the package's launch intent, as the manifest declares it, resolves
 * to MainActivity, and clicking its start_fast button queues an intent for GetFastSettings.
 */
package com.projects.saaasaab.fastingapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensMainWhoseButtonOpensSettings() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        // Building with the launcher intent creates the activity as it is opened from the home
        // screen; the shadow records started activities instead of launching them, so the next one
        // can be read back.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        activity.findViewById(R.id.start_fast).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetFastSettings.class.getName(), next.getComponent().getClassName());
    }
}

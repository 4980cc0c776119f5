/*
 * Robolectric tests for GetFastSettings that set up a real activity and click start. They check
 * its effects: the start time saved in "MySettings" and the StartFast intent with its "Length"
 * extra. For an empty field, they check that neither happens and that an error shows instead.
 */
package com.projects.saaasaab.fastingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetFastSettingsTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets a freshly created activity
     * and an empty hours field.
     */
    private final GetFastSettings mActivity =
            Robolectric.buildActivity(GetFastSettings.class).setup().get();
    private final EditText mEtHours = mActivity.findViewById(R.id.et_hours);

    @Test
    public void hoursSaveStartAndOpenFastWithLength() {
        mEtHours.setText("16");
        long before = System.currentTimeMillis();
        mActivity.findViewById(R.id.start).performClick();

        long time = mActivity.getSharedPreferences("MySettings", Context.MODE_PRIVATE)
                .getLong("time", 0);
        // The saved time must fall between the instants taken before and after the click, which
        // shows it is stamped at click time.
        assertTrue(time >= before && time <= System.currentTimeMillis());
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(StartFast.class.getName(), next.getComponent().getClassName());
        assertEquals(16, next.getIntExtra("Length", -1));
    }

    @Test
    public void emptyHoursShowErrorAndStartNothing() {
        mActivity.findViewById(R.id.start).performClick();

        assertNotNull(mEtHours.getError());
        assertFalse(mActivity.getSharedPreferences("MySettings", Context.MODE_PRIVATE)
                .contains("time"));
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }
}

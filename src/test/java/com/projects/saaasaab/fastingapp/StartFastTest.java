/*
 * Robolectric tests for StartFast, set up the way GetFastSettings sets it up: a start time in
 * "MySettings" and a "Length" extra. The chronometer runs on its own thread, so tests poll the
 * main looper until the time text appears. They then check the shown time, the hour boxes, ending
 * a fast by button or by passing its length plus two hours, and the file of saved elapsed times.
 * Every test ends the fast afterward, so no chronometer thread outlives its test.
 */
package com.projects.saaasaab.fastingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartFastTest {
    /**
     * Used as the number of milliseconds in one hour, as the time test's expected 01:02:03 for
     * HOUR + 123000 shows.
     */
    private static final long HOUR = Chronometer.MILLIS_TO_HOURS;
    private ActivityController<StartFast> mController;
    private StartFast mActivity;

    // as GetFastSettings starts it, for a fast that began elapsed ms ago
    private void start(long elapsed, int length) {
        // commit() writes synchronously, so the start time is stored before setup() creates the
        // activity that reads it.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("MySettings", Context.MODE_PRIVATE).edit()
                .putLong("time", System.currentTimeMillis() - elapsed).commit();
        Intent intent = new Intent().putExtra("Length", length);
        mController = Robolectric.buildActivity(StartFast.class, intent).setup();
        mActivity = mController.get();
    }

    // waits for the chronometer's first tick to reach the screen
    private String tick() throws InterruptedException {
        TextView tvTime = mActivity.findViewById(R.id.tv_time);
        // Polls up to 300 times at 10 ms, about three seconds. Idling the main looper runs updates
        // posted by the chronometer thread, and an empty string is returned if none arrived.
        for (int i = 0; i < 300 && tvTime.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return tvTime.getText().toString();
    }

    private void endFast() {
        mActivity.findViewById(R.id.end_fast).performClick();
    }

    private Thread chrono() throws Exception {
        // Reads the private chronometer thread by reflection so tests can join it and check that
        // it stopped.
        Field field = StartFast.class.getDeclaredField("mThreadChrono");
        field.setAccessible(true);
        return (Thread) field.get(mActivity);
    }

    private String nextStarted() {
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private List<String> savedTimes() throws Exception {
        File file = new File(mActivity.getFilesDir(), "time.txt");
        // A missing file yields an empty list, so a size of zero means no fast was saved.
        return file.exists() ? Files.readAllLines(file.toPath()) : List.of();
    }

    private int shownBox(GridView grid, int position) {
        ImageView box = (ImageView) grid.getChildAt(position);
        // Compares by the resource id the drawable was created from, which Robolectric's shadow
        // records.
        return shadowOf(box.getDrawable()).getCreatedFromResId();
    }

    @After
    public void stopChronometer() {
        // The end-fast test shows that a second end does nothing, so this is harmless after a test
        // that already ended the fast.
        endFast();
    }

    @Test
    public void timerShowsTimeSinceSavedStart() throws Exception {
        // 123000 ms is 2 min 3 s, so the screen should read 01:02:03; the pattern allows up to two
        // more seconds for the tick to arrive.
        start(HOUR + 123000, 16);
        assertTrue(tick().matches("01:02:0[3-5]"));
    }

    @Test
    public void boxesShowCompletedHoursAndOnlyReadyBoxesFill() throws Exception {
        start(2 * HOUR + 10000, 3);
        tick();
        GridView grid = mActivity.findViewById(R.id.boxes_view);
        shadowOf(Looper.getMainLooper()).idle();
        // With length 3, the grid holds four boxes, one more than the length.
        assertEquals(4, grid.getChildCount());

        // Box 1 lies within the two completed hours and fills; box 2 is not ready yet and stays
        // to_be_filled; untouched box 0 stays ready.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ready, shownBox(grid, 0));
        assertEquals(R.drawable.filled, shownBox(grid, 1));
        assertEquals(R.drawable.to_be_filled, shownBox(grid, 2));
    }

    @Test
    public void endFastStopsTimerSavesElapsedOnceAndOpensMain() throws Exception {
        start(5000, 16);
        tick();
        Thread chrono = chrono();

        endFast();
        chrono.join(2000);
        assertFalse(chrono.isAlive());
        assertEquals(MainActivity.class.getName(), nextStarted());
        // The first line of time.txt must hold at least the 5000 ms that had passed before the
        // activity started.
        assertTrue(Long.parseLong(savedTimes().get(0)) >= 5000);

        // A second end must neither append a line nor start another activity.
        endFast();
        assertEquals(1, savedTimes().size());
        assertNull(nextStarted());
    }

    @Test
    public void fastEndsPastLengthPlusTwoHoursNotOnLeaving() throws Exception {
        // 3 hours equals length 1 plus two hours, which is not past it, so the fast keeps running;
        // destroying the activity then stops the thread without saving.
        start(3 * HOUR, 1);
        tick();
        assertNull(nextStarted());
        Thread chrono = chrono();
        mController.destroy();
        chrono.join(2000);
        assertFalse(chrono.isAlive());
        assertEquals(0, savedTimes().size());

        // With length 0, the same 3 hours is past 0 + 2, so the first tick ends the fast, saves
        // once and opens MainActivity.
        start(3 * HOUR, 0);
        tick();
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertEquals(1, savedTimes().size());
    }

    @Test
    public void noExtrasOpensSettings() {
        // Without a "Length" extra, StartFast sends the user back to GetFastSettings.
        mActivity = Robolectric.buildActivity(StartFast.class).setup().get();
        assertEquals(GetFastSettings.class.getName(), nextStarted());
    }
}

/*
 * Runs on its own thread and, about once a second while running, computes milliseconds elapsed
 * since StartFast.mStartTime and hands them as a string to the StartFast given to the constructor.
 * start() must be called before the thread starts, because run() exits at once when the flag is
 * false.
 */
package com.projects.saaasaab.fastingapp;

import android.content.Context;

public class Chronometer implements Runnable {

    private long mStartTime;
    private boolean mIsRunning;
    private Context mContext;

    public long since;

    public Chronometer() {
    }

    public Chronometer(Context context) {
        mContext = context;
    }

    public void start() {
        mStartTime = StartFast.mStartTime;
        mIsRunning = true;
    }

    public void stop() {
        mIsRunning = false;
    }

    @Override
    public void run() {

        while (mIsRunning) {

            // Kept in a public field so the latest elapsed value stays readable after the loop
            // ends.
            since = System.currentTimeMillis() - mStartTime;

            ((StartFast) mContext).updateTimerText(Long.toString(since));

            try {
                Thread.sleep(990);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static final long MILLIS_TO_HOURS = 60 * 60 * 1000;
    public static final long MILLIS_TO_MINUTES = 60 * 1000;
}

/*
 * Shows a fast in progress: it reads the start time from the "MySettings" preferences, runs a
 * Chronometer thread that reports elapsed time each second, and draws a grid of boxes, one per
 * hour. Box images mark hours that have passed and boxes the user tapped as filled. When the
 * intent has no extras, it opens GetFastSettings instead. Ending the fast, by button or once hours
 * exceed length + 1, stops the thread, appends the elapsed milliseconds to time.txt and opens
 * MainActivity; onDestroy stops the thread without recording anything.
 */
package com.projects.saaasaab.fastingapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class StartFast extends Activity {
    /**
     * Static so Chronometer.start can read it; compared against System.currentTimeMillis, so it
     * holds wall-clock milliseconds.
     */
    public static long mStartTime;
    private Button mBtnStop;
    private TextView mTvTime;
    private Chronometer mChronometer;
    private Thread mThreadChrono;
    private Context mContext;

    private LayoutInflater layoutInflater;
    private PopupWindow popupWindow;

    private int num_boxes = 10;
    private int num_ready = 0;
    private int num_filled = 0;
    private int num_to_be_filled = 0;

    /**
     * One entry per box, where 1 means the user tapped it as filled; getView reads it.
     */
    private int[] filledArray;

    private int length;
    private int interval;

    int num_halves = 0;
    int num_quarters = 0;

    long totalTime;

    public long since;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_fast);

        mContext = this;
        mBtnStop = this.findViewById(R.id.end_fast);
        mTvTime = this.findViewById(R.id.tv_time);

        SharedPreferences settings = getSharedPreferences("MySettings", Context.MODE_PRIVATE);
        // Falls back to 1 when no "time" value was saved.
        mStartTime = settings.getLong("time", 1);

        final GridView gridView = findViewById(R.id.boxes_view);

        if (getIntent().getExtras() == null) {
            Intent intent = new Intent(getApplicationContext(), GetFastSettings.class);
            startActivity(intent);
        } else {
            if (mChronometer == null) {
                mChronometer = new Chronometer(mContext);
                mThreadChrono = new Thread(mChronometer);
                // mark the chronometer as running before its thread checks the flag
                mChronometer.start();
                mThreadChrono.start();
            }

            // One box more than the Length extra, e.g. Length 16 gives 17 boxes for hours 0 to 16.
            length = getIntent().getIntExtra("Length", 0) + 1;
            interval = 0;

            filledArray = new int[length];
            for (int i = 0; i < length; i++) filledArray[i] = 0;

            num_boxes = length;
            gridView.setAdapter(new ImageAdapter(this));
        }

        mBtnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endFast();
            }
        });

        gridView.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gridView.setAdapter(new ImageAdapter(StartFast.this));
                // A tap counts only for a box whose hour has already passed and that isn't filled
                // yet.
                if(position < num_ready && filledArray[position] == 0) {
                    filledArray[position] = 1;
                }
            }
        });
    }

    // Stops the timer thread but keeps the fast going.
    @Override
    protected void onDestroy() {
        if (mChronometer != null) {
            mChronometer.stop();
            // Interrupting wakes the thread from its sleep, so the loop sees the cleared flag
            // without waiting out the full delay.
            mThreadChrono.interrupt();
            mThreadChrono = null;
            mChronometer = null;
        }
        super.onDestroy();
    }

    public void updateTimerText(final String time) {
        runOnUiThread(new Runnable() {
            final
            GridView gridView = findViewById(R.id.boxes_view);
            @Override
            public void run() {
                // Example: 3,725,000 ms gives 1 h, 2 min, 5 s and shows "01:02:05"; the hour count
                // wraps at 72.
                since = Long.parseLong(time);
                int seconds = (int) ((since / 1000) % 60);
                int minutes = (int) ((since / MILLIS_TO_MINUTES) % 60);
                int hours = (int) ((since / MILLIS_TO_HOURS) % 72);
                mTvTime.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                // With length 17, the fast ends once the display reaches 19 hours.
                if (hours > length + 1) {
                    endFast();
                }

                if (interval == 0) {
                    if (hours <= num_boxes) {
                        // num_ready is the number of fully elapsed hours; it stops updating once
                        // hours exceed the box count.
                        num_ready = hours;
                    }
                    // minutes is 0 for the whole first minute of each hour, so the grid is rebuilt
                    // on every tick in that minute.
                    if (minutes == 0) {
                        gridView.setAdapter(new ImageAdapter(StartFast.this));
                    }
                }
            }
        });
    }

    private void endFast() {

        String timeFile = "time.txt";

        // Once the chronometer is cleared, later calls from the timer or the button do nothing.
        if (mChronometer != null) {
            mChronometer.stop();
            mThreadChrono.interrupt();
            mThreadChrono = null;
            mChronometer = null;

            try {
                FileOutputStream fos = openFileOutput(timeFile, Context.MODE_APPEND);
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
                // Writes the value last stored by updateTimerText, one value per line, added to
                // any earlier entries.
                bw.write(Long.toString(since));
                bw.newLine();
                bw.close();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }
    }

    // shows one image per box: ready, to be filled or filled
    private class ImageAdapter extends BaseAdapter {
        private Context mContext;

        ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            // Stays 10 until onCreate sets it from length.
            return num_boxes;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new GridView.LayoutParams(100, 100));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(5, 5, 5, 5);
            // The ready or empty image is chosen first; a filled mark then replaces either one.
            if (position < num_ready)
                imageView.setImageResource(R.drawable.ready);
            else
                imageView.setImageResource(R.drawable.to_be_filled);
            if (filledArray[position] == 1) imageView.setImageResource(R.drawable.filled);
            return imageView;
        }
    }

    /**
     * Divisors used by updateTimerText to turn elapsed milliseconds into hours and minutes.
     */
    public static final long MILLIS_TO_HOURS = 60 * 60 * 1000;
    public static final long MILLIS_TO_MINUTES = 60 * 1000;
}

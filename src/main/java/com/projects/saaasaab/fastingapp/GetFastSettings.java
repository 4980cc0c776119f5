/*
 * Reads a fast's length in hours from a text field. On start, it saves the current wall-clock time
 * as the fast's start under "time" in the private "MySettings" preferences, then opens StartFast
 * with the hours as the int extra "Length". An empty field puts an error on the field and returns
 * before anything is saved or started.
 */
package com.projects.saaasaab.fastingapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/** Takes the fast's length in hours and starts it. */
public class GetFastSettings extends Activity {
    private EditText mEtHours;
    private Button mBtnStart;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_fast_settings);

        mEtHours = this.findViewById(R.id.et_hours);
        mBtnStart = this.findViewById(R.id.start);

        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String hours = mEtHours.getText().toString();
                // Checking before the preference write means an empty entry leaves any earlier
                // saved start time untouched.
                if (hours.isEmpty()) {
                    mEtHours.setError(getString(R.string.enter_hours));
                    return;
                }

                SharedPreferences.Editor editor =
                        getSharedPreferences("MySettings", Context.MODE_PRIVATE).edit();
                // The start is stamped at the click, so StartFast's timer counts from the moment
                // the user started, not from when StartFast opened.
                editor.putLong("time", System.currentTimeMillis());
                editor.apply();

                Intent intent = new Intent(getApplicationContext(), StartFast.class);
                intent.putExtra("Length", Integer.parseInt(hours));
                startActivity(intent);
            }
        });
    }
}

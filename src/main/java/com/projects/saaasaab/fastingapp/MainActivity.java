/*
 * Entry screen whose only action is a button that opens GetFastSettings, where a fast's length is
 * chosen; the tests find this activity as the package's launch target.
 */
package com.projects.saaasaab.fastingapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

public class MainActivity extends Activity {
    private Button mBtnStartFast;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mBtnStartFast = this.findViewById(R.id.start_fast);
        mBtnStartFast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are passed, so the settings screen always starts from an empty hours
                // field.
                Intent intent = new Intent(getApplicationContext(), GetFastSettings.class);
                startActivity(intent);
            }
        });
    }
}

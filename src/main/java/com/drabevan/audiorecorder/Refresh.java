/*
 * Sets its layout and finishes at once, so launching it briefly pauses and resumes the activity
 * that started it.
 */
package com.drabevan.audiorecorder;

import android.app.Activity;
import android.os.Bundle;

public class Refresh extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh);
        finish();
    }
}

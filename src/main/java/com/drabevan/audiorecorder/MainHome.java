/*
 * Hosts the recorder and player fragments from activity_main_home and adds an options menu whose
 * settings item starts MyPref.
 */
package com.drabevan.audiorecorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main screen opened by the splash: RecorderFragment above PlayerFragment, and a menu item that
 * opens the settings.
 */
public class MainHome extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_home, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, MyPref.class));
            return true;
        }
        // Any other item goes to the superclass, which handles the standard ones and otherwise
        // returns false.
        return super.onOptionsItemSelected(item);
    }
}

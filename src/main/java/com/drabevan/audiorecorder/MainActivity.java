/*
 * Splash screen that waits two seconds and then makes sure storage read, storage write and audio
 * recording are allowed before moving on. On API 23 and up, onFinish checks all three permissions
 * and requests them if any is missing; onRequestPermissionsResult continues only when all three
 * come back granted and otherwise finishes. Below API 23 it goes straight on. gotoHomeActivity
 * creates the Pref.DIRECTORY folder if it is absent, starts MainHome and finishes the splash.
 */
package com.drabevan.audiorecorder;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class MainActivity extends AppCompatActivity {
    /**
     * Sent with the permission request and matched when the answer comes back.
     */
    public static final int RequestPermissionCode = 7;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background is set before the layout, so the splash drawable shows behind the
        // content.
        getWindow().setBackgroundDrawableResource(R.drawable.splash_bg);
        setContentView(R.layout.activity_main);
        // Runs 2000 ms with 1000 ms ticks; the ticks do nothing and only onFinish matters.
        CountDownTimer timer=new CountDownTimer(2000,1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Runtime permissions exist from API 23; earlier versions grant them at install,
                // so no check is made there.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (CheckingPermissionIsEnabledOrNot()) {
                        gotoHomeActivity();
                        } else {
                        RequestMultiplePermission();
                    }
                } else {
                    gotoHomeActivity();
                }
            }
        };
        timer.start();
    }

    private void gotoHomeActivity() {
        // mkdir creates only the last folder level; if it fails, the app shows a toast and still
        // opens the home screen.
        if (!Pref.DIRECTORY.exists()){
            if (Pref.DIRECTORY.mkdir()){
                Toast.makeText(this, "Welcome.", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, "Error while creating directory.", Toast.LENGTH_SHORT).show();
            }
        }
        startActivity(new Intent(this,MainHome.class));
        // Finishing removes the splash from the back stack.
        finish();
    }
    public boolean CheckingPermissionIsEnabledOrNot() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int ThirdPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        // True only when all three permissions are granted.
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED &&
                ThirdPermissionResult == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * The request carries RequestPermissionCode, which onRequestPermissionsResult checks.
     */
    private void RequestMultiplePermission() {
        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        },RequestPermissionCode);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RequestPermissionCode) {
            // An empty result leaves the splash open without going on or finishing.
            if (grantResults.length > 0) {
                // The indexes follow the order of the request array: read, write, record.
                boolean ReadPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean WritePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean RecordPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                if(ReadPermission && WritePermission && RecordPermission){
                    Toast.makeText(MainActivity.this, "Permission Granted", Toast.LENGTH_LONG).show();
                    gotoHomeActivity();
                }else {
                    // Any single denial closes the splash.
                    Toast.makeText(MainActivity.this, "Permission Denied", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

}

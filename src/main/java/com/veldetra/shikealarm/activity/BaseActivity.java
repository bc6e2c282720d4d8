package com.veldetra.shikealarm.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's own screens. Each subclass sets its own layout in onCreate; the live
 * screens are tracked by MyApplication.
 */
public class BaseActivity extends AppCompatActivity {
}

package com.galredor.podcast.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Plain base of the app's AppCompat screens. It sets no theme: subclasses set theirs before
 * super.onCreate.
 */
public class BaseActivity extends AppCompatActivity {
}

/*
 * Headset button preferences screen, built entirely from an XML preference resource.
 */
package com.galredor.podcast.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.galredor.podcast.R;

/**
 * 耳机按钮偏好设置页面
 */
public class HeadsetButtonFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.headset_button_preferences);
    }
}

package com.torlerix.iotliving.activity.setting;

import androidx.appcompat.app.AppCompatActivity;

/** Placeholder, to be written: screen. */
public class BrightnessSettingActivity extends AppCompatActivity {
}

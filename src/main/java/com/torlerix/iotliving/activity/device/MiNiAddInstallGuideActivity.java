package com.torlerix.iotliving.activity.device;

import androidx.appcompat.app.AppCompatActivity;

/** Placeholder, to be written: screen. */
public class MiNiAddInstallGuideActivity extends AppCompatActivity {
}

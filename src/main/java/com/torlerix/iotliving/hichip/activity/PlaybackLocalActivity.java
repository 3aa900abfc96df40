package com.torlerix.iotliving.hichip.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Placeholder, to be written: screen. */
public class PlaybackLocalActivity extends AppCompatActivity {
}

package com.torlerix.iotliving.activity.home;

import androidx.appcompat.app.AppCompatActivity;

/** Placeholder, to be written: screen. */
public class VideoOnlineActivity extends AppCompatActivity {
}

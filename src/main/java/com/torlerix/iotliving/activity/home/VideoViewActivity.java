/*
 * Sets up the toolbar with an up button, then points a VideoView with a MediaController at the URL
 * from the intent and starts it. onDestroy stops playback, and the up button just finishes.
 */
package com.torlerix.iotliving.activity.home;

import android.net.Uri;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;

/**
 * Plays the guide video whose address comes in the "dvs_opt_url" extra.
 */
public class VideoViewActivity extends BaseActivity {

    private Toolbar toolbar;
    private VideoView videoView;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_video_view);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.videoviewactivity_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // getExtras() is used without a check, so the launching intent must carry extras.
        String url = getIntent().getExtras().getString("dvs_opt_url");
        videoView = findViewById(R.id.videoviewactivity_video);
        MediaController controller = new MediaController(this);
        // Anchoring places the playback controls over the video view.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(url));
        // start can be called before the video is prepared; VideoView begins playing once
        // preparation finishes.
        videoView.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and releases the player when the screen goes away.
        videoView.stopPlayback();
    }
}

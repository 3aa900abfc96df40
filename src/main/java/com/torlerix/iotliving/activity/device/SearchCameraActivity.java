/*
 * Runs a 10-second LAN search for cameras and lists each UID found once. Results come from the
 * search library, are passed as messages to a Handler on the main thread, and are added to the
 * list that backs the adapter. A CountDownTimer ends the search, and choosing a row returns that
 * UID as the result.
 */
package com.torlerix.iotliving.activity.device;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.hichip.tools.HiSearchSDK;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.dialog.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the local network for cameras for 10 s and lists the UIDs found. Picking one returns
 * RESULT_OK with the "uid" extra to AddDeviceActivity.
 */
public class SearchCameraActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView tv_state;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * The adapter reads this same list, so adding to it and calling notifyDataSetChanged updates
     * the rows, and a row's position indexes it directly.
     */
    private final List<String> uids = new ArrayList<String>();
    private HiSearchSDK searchSDK;
    private CountDownTimer timerSearch;

    /**
     * Runs on the main thread, where uids and the views may be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            HiSearchSDK.HiSearchResult result = (HiSearchSDK.HiSearchResult) msg.obj;
            // A camera answers each search; it is listed once.
            if (!uids.contains(result.uid)) {
                uids.add(result.uid);
                adapter.notifyDataSetChanged();
                // The first new UID hides the status text and the loading overlay, and later ones
                // only add rows.
                tv_state.setVisibility(View.GONE);
                SimpleHUD.dismiss();
            }
        }
    };

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_search_camera);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.searchcamera_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        tv_state = findViewById(R.id.searchcamera_state);
        listView = findViewById(R.id.searchcamera_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, uids);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("uid", uids.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        startSearch();
    }

    private void startSearch() {
        // The overlay's 10 s limit matches the timer below.
        SimpleHUD.showLoadingMessage(this, getString(R.string.searchcamera_searching), true, 10 * 1000);
        // The results arrive on the search's own thread.
        searchSDK = new HiSearchSDK(new HiSearchSDK.ISearchResult() {
            @Override
            public void onReceiveSearchResult(HiSearchSDK.HiSearchResult searchResult) {
                Message msg = handler.obtainMessage();
                msg.obj = searchResult;
                handler.sendMessage(msg);
            }
        });
        searchSDK.search2();
        // Only onFinish does any work, and the one-second ticks are unused.
        timerSearch = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                searchSDK.stop();
                SimpleHUD.dismiss();
                // If results arrived, the handler already hid the status text, so only an empty
                // search changes it.
                if (uids.isEmpty()) {
                    tv_state.setText(getString(R.string.searchcamera_none));
                }
            }
        }.start();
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
        // searchSDK and timerSearch are always set, since startSearch runs in setUpContentView.
        // Stopping both keeps late results and the timer from touching a closed screen.
        searchSDK.stop();
        timerSearch.cancel();
        SimpleHUD.dismiss();
    }
}

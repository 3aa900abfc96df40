/*
 * Lists the recordings a camera holds and copies one of them to local storage, both over the
 * camera's IO-control channel. onResume registers this activity as the camera's IO listener,
 * clears the list and asks for the first page. Each list reply reaches the main-thread handler
 * through receiveIOCtrlData, is appended, and leads to a request from the reply's index until the
 * camera flags the end or returns no entries. A tapped row opens an output file and starts a loop
 * in which each piece's reply is written and triggers the next request until the last flag. The
 * four mDownload fields hold that one download's state between replies; endDownload closes it, and
 * onPause or a changed session state abandons it.
 */
package com.torlerix.iotliving.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.hichip.tools.Packet;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.base.HiToast;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.bean.OSCamHiDefines;
import com.torlerix.iotliving.dialog.SimpleHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The recordings on the SD card of a logged-in camera, as the camera lists them (18460 with the
 * log-list structs of OSCamHiDefines, page by page). A tap downloads one (18461, piece by piece:
 * the 32-byte file name and the offset; each reply a 16-byte header of total length, offset,
 * length and last flag, then the piece) into ONLINE_VIDEO_PATH/uid/ under its start time
 * (yyyyMMdd_HHmmss), and then tells the album ("com.android.newvideodownload").
 */
public class VideoOnlineActivity extends BaseActivity implements ICameraIOSessionCallback {
    /**
     * Number of entries asked for per list request; each reply carries the index the next request
     * continues from.
     */
    private static final int PAGE = 20;
    /**
     * Codes the IO callbacks post to the handler: MSG_IO carries a reply's type, result code and
     * bytes, MSG_STATE a session state.
     */
    private static final int MSG_IO = 1;
    private static final int MSG_STATE = 2;

    private MyCamera mCamera;
    private TextView tvEmpty;
    private RecordAdapter adapter;
    /**
     * Every entry received so far, in reply order. The adapter reads it directly, so it is changed
     * only on the main thread and each change is followed by notifyDataSetChanged.
     */
    private final List<OSCamHiDefines.HI_P2P_LOG_INFO> mRecords = new ArrayList<>();
    /**
     * The recording being downloaded, its file and the offset asked for; null when none is.
     */
    private OSCamHiDefines.HI_P2P_LOG_INFO mDownload;
    private File mDownloadFile;
    /**
     * Open while mDownload is non-null; endDownload closes it.
     */
    private FileOutputStream mDownloadOut;
    /**
     * Offset of the next piece requested, which equals the bytes written so far; a reply for any
     * other offset fails the download.
     */
    private int mDownloadOffset;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_video_online);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.videoonlineactivity_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The camera is found by uid in the app's camera list. With no match the screen closes at
        // once and the rest of setup is skipped, leaving mCamera null so onResume and onPause do
        // nothing.
        String uid = getIntent().getStringExtra("uid");
        for (MyCamera camera : HiDataValue.CameraList) {
            if (camera.getUid().equals(uid)) {
                mCamera = camera;
                break;
            }
        }
        if (mCamera == null) {
            finish();
            HiToast.showToast(this, getString(R.string.disconnect));
            return;
        }

        tvEmpty = findViewById(R.id.videoonlineactivity_empty);
        ListView listView = findViewById(R.id.videoonlineactivity_list);
        adapter = new RecordAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mRecords directly because the adapter shows the rows in the
                // same order.
                download(mRecords.get(position));
            }
        });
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
    protected void onResume() {
        super.onResume();
        // The list is asked for again on every return to the screen.
        if (mCamera != null) {
            mCamera.registerIOSessionListener(this);
            // Clearing before the first request keeps entries from an earlier visit from being
            // appended a second time.
            mRecords.clear();
            adapter.notifyDataSetChanged();
            tvEmpty.setVisibility(View.GONE);
            // The handler dismisses this indicator when paging ends or a list request fails.
            SimpleHUD.showLoadingMessage(this, "", false, 30000);
            requestList(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            // Replies still queued after this find mDownload null once endDownload has run, and
            // the handler drops them.
            mCamera.unregisterIOSessionListener(this);
            // Leaving the screen gives up a download in progress.
            if (mDownload != null) {
                endDownload(false);
            }
            SimpleHUD.dismiss();
        }
    }

    /**
     * Asks for the recordings from the first day the camera could have to now, starting at
     * index.
     */
    private void requestList(int index) {
        // The range runs from the first day of 2000 to the current local time, to the second.
        // Month is shifted from Calendar's zero base, and wday from Calendar's Sunday-is-1 count
        // to a Sunday-is-0 count, so a Wednesday (4) becomes 3.
        HiChipDefines.STimeDay start = new HiChipDefines.STimeDay();
        start.year = 2000;
        start.month = 1;
        start.day = 1;
        Calendar now = Calendar.getInstance();
        HiChipDefines.STimeDay end = new HiChipDefines.STimeDay();
        end.year = now.get(Calendar.YEAR);
        end.month = now.get(Calendar.MONTH) + 1;
        end.day = now.get(Calendar.DAY_OF_MONTH);
        end.wday = now.get(Calendar.DAY_OF_WEEK) - 1;
        end.hour = now.get(Calendar.HOUR_OF_DAY);
        end.minute = now.get(Calendar.MINUTE);
        end.second = now.get(Calendar.SECOND);
        // index is where the camera should continue listing: 0 on the first call, then the index
        // from the previous reply.
        mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_LOG_QUERY,
                OSCamHiDefines.HI_P2P_S_LOG_LIST_REQ.parseContent(start, end, PAGE, 0, 0, 0, index, 0));
    }

    private void download(OSCamHiDefines.HI_P2P_LOG_INFO info) {
        // Only one download runs at a time; taps during one are ignored.
        if (mDownload != null) {
            return;
        }
        File dir = new File(HiDataValue.ONLINE_VIDEO_PATH + mCamera.getUid());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Files are named by start time, so a recording already downloaded is found under that
        // name and not fetched again.
        File file = new File(dir, fileName(info));
        if (file.exists()) {
            HiToast.showToast(this, getString(R.string.videoonlineactivity_already));
            return;
        }
        try {
            // If opening fails, no download state has been set yet, so there is nothing to undo.
            mDownloadOut = new FileOutputStream(file);
        } catch (IOException e) {
            HiToast.showToast(this, getString(R.string.videoonlineactivity_download_failed));
            return;
        }
        mDownload = info;
        mDownloadFile = file;
        // The state is set before the first request so that the handler can match the replies
        // against it.
        mDownloadOffset = 0;
        SimpleHUD.StartLoadingMessage(this, getString(R.string.videoonlineactivity_downloading), false);
        requestPiece();
    }

    private void requestPiece() {
        // Request layout: bytes 0-31 hold the file name exactly as the camera sent it, and bytes
        // 32-35 hold the wanted offset as a little-endian int, so offset 4096 becomes 00 10 00 00.
        byte[] req = new byte[36];
        System.arraycopy(mDownload.sRecFileName, 0, req, 0, 32);
        System.arraycopy(Packet.intToByteArray_Little(mDownloadOffset), 0, req, 32, 4);
        mCamera.sendIOCtrl(OSCamHiDefines.HI_P2P_LOG_REC_PLAY, req);
    }

    /**
     * Closes the download's file: a finished one is announced to the album, an unfinished one is
     * deleted.
     */
    private void endDownload(boolean finished) {
        // A failed close turns a finished download into a failed one, so a possibly incomplete
        // file is deleted rather than announced.
        try {
            mDownloadOut.close();
        } catch (IOException e) {
            finished = false;
        }
        // Cleared here so that later replies are ignored and a new tap may start another download.
        mDownload = null;
        SimpleHUD.dismiss();
        if (finished) {
            sendBroadcast(new Intent("com.android.newvideodownload"));
            HiToast.showToast(this, getString(R.string.videoonlineactivity_downloaded));
        } else {
            mDownloadFile.delete();
            HiToast.showToast(this, getString(R.string.videoonlineactivity_download_failed));
        }
    }

    /**
     * The file name of a download: its start time as yyyyMMdd_HHmmss, which the album reads back,
     * and the extension of the name on the card.
     */
    private static String fileName(OSCamHiDefines.HI_P2P_LOG_INFO info) {
        // The extension is taken from the last dot of the card's name, and a name without a dot
        // gets .avi; every time field is zero-padded to its width, so month 1 becomes 01.
        String name = Packet.getString(info.sRecFileName);
        int dot = name.lastIndexOf('.');
        return time(info.sStartTime, "%04d%02d%02d_%02d%02d%02d") + (dot >= 0 ? name.substring(dot) : ".avi");
    }

    /**
     * A start time (year u16, month, day, weekday, hour, minute, second) in the given format.
     */
    private static String time(byte[] t, String format) {
        // Byte 4, the weekday, is skipped. The year is read as an unsigned 16-bit value, and
        // masking each byte with 0xff keeps values above 127 from turning negative.
        return String.format(Locale.US, format, Packet.byteArrayToShort_Little(t, 0) & 0xffff,
                t[2] & 0xff, t[3] & 0xff, t[5] & 0xff, t[6] & 0xff, t[7] & 0xff);
    }

    /**
     * The handler is created with the activity, so callbacks from the camera's threads are
     * replayed on the thread that owns the views and the download state.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Session states matter only to a running download; the list is not reloaded.
            if (msg.what == MSG_STATE) {
                // The connection was lost during a download.
                if (msg.arg1 != 4 && mDownload != null) {
                    endDownload(false);
                }
                return;
            }
            byte[] data = msg.getData().getByteArray("data");
            switch (msg.arg1) {
                case OSCamHiDefines.HI_P2P_LOG_QUERY:
                    // A failed list reply ends paging with whatever was gathered, and tvEmpty
                    // stays hidden.
                    if (msg.arg2 != 0) {
                        SimpleHUD.dismiss();
                        HiToast.showToast(VideoOnlineActivity.this, getString(R.string.videoonlineactivity_list_failed));
                        break;
                    }
                    // Entries start after a 24-byte header and are 56 bytes each. The loop stops
                    // at count or at the first entry the data is too short for: count 5 with 200
                    // bytes keeps 3, because a fourth entry would need 24 + 4*56 = 248 bytes.
                    OSCamHiDefines.HI_P2P_S_LOG_LIST_RESP resp = new OSCamHiDefines.HI_P2P_S_LOG_LIST_RESP(data);
                    for (int i = 0; i < resp.count && data.length >= 24 + (i + 1) * 56; i++) {
                        mRecords.add(new OSCamHiDefines.HI_P2P_LOG_INFO(Arrays.copyOfRange(data, 24 + i * 56, 24 + (i + 1) * 56)));
                    }
                    adapter.notifyDataSetChanged();
                    // Another page is asked for only while the camera reports more and this page
                    // had entries, so a reply with count 0 ends paging even without the end flag.
                    if (resp.endflag == 0 && resp.count > 0) {
                        requestList(resp.index);
                    } else {
                        SimpleHUD.dismiss();
                        tvEmpty.setVisibility(mRecords.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                    break;
                case OSCamHiDefines.HI_P2P_LOG_REC_PLAY:
                    // Replies that arrive after a download has ended or been given up are dropped.
                    if (mDownload == null) {
                        break;
                    }
                    // Reply header, as little-endian ints: total length at 0 (not read here),
                    // offset at 4, piece length at 8 and last flag at 12; the piece follows from
                    // byte 16.
                    if (msg.arg2 != 0 || data.length < 16) {
                        endDownload(false);
                        break;
                    }
                    int offset = Packet.byteArrayToInt_Little(data, 4);
                    int len = Packet.byteArrayToInt_Little(data, 8);
                    // The piece must be the one asked for and must fit inside the reply. After
                    // 4096 bytes have been written, for example, a reply with offset 0 fails the
                    // download instead of duplicating data.
                    if (offset != mDownloadOffset || len < 0 || data.length < 16 + len) {
                        endDownload(false);
                        break;
                    }
                    try {
                        mDownloadOut.write(data, 16, len);
                    } catch (IOException e) {
                        endDownload(false);
                        break;
                    }
                    mDownloadOffset += len;
                    // Only a flag of exactly 1 ends the download; any other value asks for the
                    // next piece from the advanced offset.
                    if (Packet.byteArrayToInt_Little(data, 12) == 1) {
                        endDownload(true);
                    } else {
                        requestPiece();
                    }
                    break;
            }
        }
    };

    @Override
    public void receiveSessionState(HiCamera camera, int state) {
        // Only callbacks for this screen's camera are forwarded.
        if (camera != mCamera) {
            return;
        }
        Message msg = handler.obtainMessage(MSG_STATE);
        msg.arg1 = state;
        handler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int resultCode) {
        if (camera != mCamera) {
            return;
        }
        // The bytes travel in a Bundle because the Message's int args already hold the type and
        // the result code.
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = handler.obtainMessage(MSG_IO);
        msg.arg1 = type;
        msg.arg2 = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Each row reads mRecords directly. It shows the start time with dashes and colons, and a text
     * formatted from the card's file name and logValue.
     */
    private class RecordAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        RecordAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; only a missing one is inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.videoonlineactivity_item, parent, false);
            }
            OSCamHiDefines.HI_P2P_LOG_INFO info = mRecords.get(position);
            TextView time = convertView.findViewById(R.id.videoonlineactivity_item_time);
            TextView text = convertView.findViewById(R.id.videoonlineactivity_item_info);
            time.setText(time(info.sStartTime, "%04d-%02d-%02d %02d:%02d:%02d"));
            text.setText(getString(R.string.videoonlineactivity_length, Packet.getString(info.sRecFileName), info.logValue));
            return convertView;
        }
    }
}

/*
 * Scans a QR code from live camera preview frames with ZXing and turns its text into a device UID
 * and an optional password part. The camera opens only when the preview surface exists and camera
 * permission is granted. onResume, surfaceCreated and onRequestPermissionsResult all lead to
 * openCamera, which ignores calls once a camera is open, and onPause always releases it. Each
 * frame goes from onPreviewFrame to onScanned, which either returns the UID to the caller or, in
 * the setup chain, checks it and starts the Wi-Fi step. A "cancel_setup" broadcast closes this
 * screen along with the other setup screens.
 */
package com.torlerix.iotliving.activity.device;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.base.HiToast;
import com.torlerix.iotliving.base.HiTools;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.PromptDialog;
import com.torlerix.iotliving.utils.PermissionUtil;

/**
 * Reads the device's QR code from the phone camera's preview frames. The code holds the UID, or
 * "&lt;uid&gt;&amp;admin-KO=&lt;password&gt;" (see PopupWindow_QRcord).
 * Started without extras (AddDeviceActivity, request 2) it returns RESULT_OK with "uid" and, when
 * the code has one, "admin-KO". Started in the setup chain with "device_type" and "add_dvs_Name"
 * it goes on to FirstAddInputWiFiPwdActivity, and offers the typed ID and the QR code guide.
 */
public class FirstAddScanIDActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Toolbar toolbar;
    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed. openCamera needs the surface, so callers
     * that run before it exists leave the opening to surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Size of the camera's preview frames, read when the camera opens. onPreviewFrame needs it to
     * read the frame buffer as an image.
     */
    private int previewWidth, previewHeight;
    /**
     * One reader is reused for every frame, and onPreviewFrame resets it after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Null when started for a result.
     */
    private Bundle extras;
    /**
     * The device type and name from the setup chain, passed on to the guide screens and the Wi-Fi
     * step. Both stay null when the screen is started for a result.
     */
    private String mDvsNameFlag, sDvsName;
    /**
     * The last code refused, so that the same code in the next frames is not toasted again.
     */
    private String lastRefused;
    /**
     * Exists only in the setup chain, so onDestroy unregisters it only when it is set.
     */
    private CameraBroadcastReceiver receiver;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_first_add_scan_id);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.firstaddscanid_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        surfaceView = findViewById(R.id.firstaddscanid_preview);
        TextView tv_cant = findViewById(R.id.firstaddscanid_cant);
        TextView tv_where = findViewById(R.id.firstaddscanid_where);
        extras = getIntent().getExtras();
        // Without extras the caller only wants a UID back, so the links to typing the ID and to
        // the QR code guide are hidden.
        if (extras == null) {
            tv_cant.setVisibility(View.GONE);
            tv_where.setVisibility(View.GONE);
        } else {
            mDvsNameFlag = extras.getString("device_type");
            sDvsName = extras.getString("add_dvs_Name");
            // Registered here and unregistered in onDestroy, so a cancel from any later setup
            // screen also closes this one while it sits in the back stack.
            receiver = new CameraBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cancel_setup");
            registerReceiver(receiver, filter);
            tv_cant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FirstAddScanIDActivity.this, FirstAddCantQrcodeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("add_dvs_Name", sDvsName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            tv_where.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FirstAddScanIDActivity.this, FirstAddQrcodeGuideActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("device_type", mDvsNameFlag);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        // Asks for the phone camera once; the answer comes to onRequestPermissionsResult.
        PermissionUtil.hasPermission(this, Manifest.permission.CAMERA);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The cancel action is offered only in the setup chain. Started for a result, the screen
        // has just the back arrow.
        if (extras != null) {
            getMenuInflater().inflate(R.menu.fist_add_cancel, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_cancel) {
            final PromptDialog promptDialog = PromptDialog.createDialog(this);
            promptDialog.setTitle(getResources().getString(R.string.Information));
            promptDialog.setMessage(getResources().getString(R.string.LIGHT_NEW_START_30));
            promptDialog.setConfirmOnClickListener(getResources().getString(R.string.YES), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptDialog.dismiss();
                    // Every setup screen listening for "cancel_setup" finishes, this one included
                    // through its receiver, and the explicit finish closes it as well.
                    Intent intent = new Intent();
                    intent.setAction("cancel_setup");
                    sendBroadcast(intent);
                    finish();
                }
            });
            promptDialog.setCancelOnClickListener(getResources().getString(R.string.NO), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptDialog.dismiss();
                }
            });
            promptDialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission granted before the surface exists needs no action here, because
        // surfaceCreated opens the camera later and openCamera then passes the permission check.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (hasSurface) {
                    openCamera(surfaceView.getHolder());
                }
            } else {
                HiToast.showToast(this, getString(R.string.firstaddscanid_no_camera));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = surfaceView.getHolder();
        // When the screen comes back while the surface still exists, surfaceCreated does not fire
        // again, so the camera is reopened directly. Otherwise the callback is added and
        // surfaceCreated opens it.
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the camera on every pause stops the frames, and onResume opens the camera
        // again.
        closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a second surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Returns early if a camera is already open or the permission is missing. When the
        // permission is missing, onRequestPermissionsResult opens the camera once the user agrees.
        if (camera != null || !HiTools.checkPermission(this, Manifest.permission.CAMERA)) {
            return;
        }
        try {
            camera = Camera.open();
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // Turns only the on-screen preview to portrait. The frame data keep the sensor's
            // orientation, which previewWidth and previewHeight describe, and a QR code is found
            // at any rotation, so frames are not turned.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure releases whatever was opened, so camera is null again and the next
            // onResume can retry.
            closeCamera();
            HiToast.showToast(this, getString(R.string.firstaddscanid_no_camera));
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed before stopping so that no frame reaches onPreviewFrame
            // after the release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Each preview frame (NV21; its luminance plane comes first) is searched for a QR code.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The whole frame is searched. The first previewWidth × previewHeight bytes of an NV21
        // buffer are the gray image ZXing needs, and the colour data after them are ignored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
                0, 0, previewWidth, previewHeight, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            onScanned(result.getText());
        } catch (ReaderException e) {
            // No readable code in this frame.
        } finally {
            // Reset in finally so that state from a failed or successful decode never carries into
            // the next frame.
            reader.reset();
        }
    }

    private void onScanned(String text) {
        // Splits "uid&admin-KO=pw" at the marker: for example "ABC&admin-KO=xyz" gives uid "ABC"
        // and adminKo "xyz". Without the marker, adminKo stays null and the whole trimmed text is
        // the UID.
        String uid = text.trim();
        String adminKo = null;
        int index = uid.indexOf("&admin-KO=");
        if (index >= 0) {
            adminKo = uid.substring(index + "&admin-KO=".length());
            uid = uid.substring(0, index);
        }
        if (extras == null) {
            // Closing first stops further frames from calling setResult and finish again.
            closeCamera();
            Intent data = new Intent();
            data.putExtra("uid", uid);
            if (adminKo != null) {
                data.putExtra("admin-KO", adminKo);
            }
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // The same rules as the typed ID (FirstAddCantQrcodeActivity).
        if (uid.length() < 12) {
            refuse(text, getString(R.string.firstaddscanid_too_short));
            return;
        }
        if (uid.length() < 17 && !uid.contains("TTTT-")) {
            uid = "TTTT-" + uid;
        }
        // Compared after the prefix is added, ignoring case, against the cameras already in the
        // list.
        for (MyCamera mycamera : HiDataValue.CameraList) {
            if (uid.equalsIgnoreCase(mycamera.getUid())) {
                refuse(text, getString(R.string.This_device_is_already_exists));
                return;
            }
        }
        // The camera is released before the next screen starts, so no later frame starts that
        // screen a second time. This screen stays in the back stack, and onResume restarts
        // scanning if the user comes back.
        closeCamera();
        Intent intent = new Intent(this, FirstAddInputWiFiPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("add_dvs_Name", sDvsName);
        bundle.putString("add_dvs_uid", uid);
        if (adminKo != null) {
            bundle.putString("admin-KO", adminKo);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void refuse(String text, String message) {
        // The check uses the raw scanned text, so one code held in view toasts once, while
        // alternating between two refused codes toasts each time.
        if (!text.equals(lastRefused)) {
            lastRefused = text;
            HiToast.showToast(this, message);
        }
    }

    private class CameraBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reached only in the setup chain, the only case where the receiver is registered.
            if (intent.getAction().equals("cancel_setup")) {
                finish();
            }
        }
    }
}

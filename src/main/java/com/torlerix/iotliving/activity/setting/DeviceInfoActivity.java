/*
 * Shows a camera's identity and network details. The camera is found in the shared camera list by
 * the uid from the intent, and requests for network parameters and device information are sent to
 * it. Replies arrive through receiveIOCtrlData, which repackages each one as a Message for the
 * handler. The handler parses the payload by command number and fills the text views. The activity
 * registers as the camera's IO session listener on setup and on resume and drops it on pause, so
 * replies that come after a pause are not delivered here.
 */
package com.torlerix.iotliving.activity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.base.HiTools;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.MyCamera;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.hichip.tools.Packet;

public class DeviceInfoActivity extends BaseActivity implements ICameraIOSessionCallback{

    private  TextView device_name_tv;//设备名称
    private TextView network_state_tv;//网络状态
    private TextView user_connections_tv;//网络连接数
    private TextView software_version_tv;//软件版本
    private TextView mTvdeviceType;//设备类型
    private TextView ip_address_tv;//ip地址
    private TextView subnet_mask_tv;//子网掩码
    private TextView gateway_tv;//网关
    private TextView dns_tv;//dns
    private TextView device_id;
    private Toolbar toolbar;

    /**
     * Set only when a camera in HiDataValue.CameraList has the intent's uid, and null otherwise;
     * every later use is either guarded or runs after the null check in setUpContentView.
     */
    private MyCamera mCamera;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_device_info);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView tv_title = findViewById(R.id.toolbar_title);
        tv_title.setText(getString(R.string.String_AdvanSetting_Device_Info));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The camera is looked up by the uid passed in the intent. With no match, the screen
        // closes.
        String objName = getIntent().getStringExtra("uid");

        for (MyCamera camera : HiDataValue.CameraList) {
            if (objName.equals(camera.getUid())) {
                mCamera = camera;
                // Registered before the requests below so that no reply arrives unheard.
                mCamera.registerIOSessionListener(this);
                // The network-parameter request is sent only when getConnectState() returns 4; in
                // any other state no 16641 reply comes, and the IP, mask, gateway and DNS fields
                // keep whatever the layout gave them.
                if (mCamera.getConnectState() == 4) {
                    //获取网络参数
                    mCamera.sendIOCtrl(16641, new byte[0]);
                }
                break;
            }
        }
        // No camera has this uid (removed meanwhile): the screen closes.
        if (HiTools.cameraWhetherNull(this, mCamera)) {
            return;
        }
        // The views are bound after the 16641 request was already sent, which still works because
        // replies are queued to the main-thread handler and cannot be handled until this method
        // returns.
        initView();
        handIsSup_DEV_INFO_EXT();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the latest extended-info reply; it is assigned and read only inside the 16663 case of
     * the handler.
     */
    private HiChipDefines.HI_P2P_GET_DEV_INFO_EXT deviceInfo;

    /**
     * Cameras that report support for 16663 get one request whose reply fills name, network type,
     * connection count, model and version. Other cameras get 28945 and 28948, whose two replies
     * together fill the same views, with the model coming from the vendor reply.
     */
    private void handIsSup_DEV_INFO_EXT() {
        if (mCamera == null) return;

        //支持扩展设备信息时只请求扩展信息，否则分别请求设备信息和厂商信息
        if(mCamera.getCommandFunction(16663)){
            mCamera.sendIOCtrl(16663, new byte[0]);
        }else{
            mCamera.sendIOCtrl(28945, new byte[0]);
            mCamera.sendIOCtrl(28948, new byte[0]);
        }

    }

    private void initView() {
        device_name_tv= findViewById(R.id.device_name_tv);
        network_state_tv= findViewById(R.id.network_state_tv);
        user_connections_tv= findViewById(R.id.user_connections_tv);
        software_version_tv= findViewById(R.id.software_version_tv);
        mTvdeviceType= findViewById(R.id.device_type);
        ip_address_tv= findViewById(R.id.ip_address_tv);
        subnet_mask_tv= findViewById(R.id.subnet_mask_tv);
        gateway_tv= findViewById(R.id.gateway_tv);
        dns_tv=findViewById(R.id.dns_tv);
        device_id  = findViewById(R.id.device_id);
        // Example: a uid of "TTTT-ABC123" is shown as "ABC123", and a uid without that prefix is
        // shown unchanged.
        device_id.setText(mCamera.uid.replace("TTTT-",""));
    }

    /**
     * Created on the main thread along with the activity, so handleMessage runs on the UI thread
     * and may touch views; only messages whose what is -1879048189, as set by receiveIOCtrlData,
     * and whose arg2 is 0 are parsed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case -1879048189:
                    switch (msg.arg2){
                        case 0:
                            Bundle bundle = msg.getData();
                            byte[] data = bundle.getByteArray("data");
                            switch (msg.arg1) {
                                case 16663:{//扩展设备信息
                                    // Example of the name cleanup: "GF-Door-V1.0" becomes
                                    // "Door-V1.0" after the first replace and "Door" after the
                                    // second.
                                    deviceInfo = new HiChipDefines.HI_P2P_GET_DEV_INFO_EXT(data);
                                    String deviceName = Packet.getString(deviceInfo.aszSystemName);
                                    deviceName = deviceName.replace("GF-","");
                                    device_name_tv.setText(deviceName.replace("-V1.0",""));
                                    String[] stringArray = getResources().getStringArray(R.array.net_work_style);
                                    // u32NetType indexes net_work_style directly, so the order of
                                    // that array must match the device's type codes.
                                    network_state_tv.setText(stringArray[deviceInfo.u32NetType]);
                                    user_connections_tv.setText(deviceInfo.sUserNum+"");
                                    mTvdeviceType.setText(Packet.getString(deviceInfo.aszSystemModel));
                                    software_version_tv.setText(Packet.getString(deviceInfo.aszSystemSoftVersion));
                                }break;
                                case 16641://网络参数
                                    HiChipDefines.HI_P2P_S_NET_PARAM param = new HiChipDefines.HI_P2P_S_NET_PARAM(data);
                                    String strIPAddr=Packet.getString(param.strIPAddr);
                                    String subnetip=Packet.getString(param.strNetMask);
                                    String  gatewayip=Packet.getString(param.strGateWay);
                                    String dnsip= Packet.getString(param.strFDNSIP);
                                    ip_address_tv.setText(strIPAddr);
                                    subnet_mask_tv.setText(subnetip);
                                    gateway_tv.setText(gatewayip);
                                    dns_tv.setText(dnsip);
                                    break;
                                case 28945://设备信息
                                    HiChipDefines.HI_P2P_S_DEV_INFO device = new HiChipDefines.HI_P2P_S_DEV_INFO(data);
                                    String[] array = getResources().getStringArray(R.array.net_work_style);
                                    network_state_tv.setText(array[device.u32NetType]);

                                    user_connections_tv.setText(device.sUserNum+"");
                                    // Here "-V1.0" is stripped from the software version, for
                                    // example "X-V1.0" shows as "X", while the device name is
                                    // shown as received.
                                    software_version_tv.setText(Packet.getString(device.strSoftVer).replace("-V1.0", ""));
                                    device_name_tv.setText(Packet.getString(device.strDeviceName));
                                    break;
                                case 28948://厂商信息
                                    HiChipDefines.HI_P2P_S_VENDOR vendor = new HiChipDefines.HI_P2P_S_VENDOR(data);
                                    // String.trim drops every leading and trailing char up to
                                    // U+0020, which includes the NUL padding of the fixed-size
                                    // product field.
                                    mTvdeviceType.setText(new String(vendor.strProduct).trim());
                                    break;
                            }
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public void receiveIOCtrlData(HiCamera arg0, int sCMD, byte[] cData, int cSize) {
        // Replies from any camera other than mCamera are ignored.
        if(arg0 != mCamera)
            return;
        // The payload goes in the Bundle under "data", the command number in arg1 and cSize in
        // arg2, and handleMessage reads them back by the same keys.
        Bundle bundle= new Bundle();
        bundle.putByteArray("data", cData);
        Message msg = handler.obtainMessage();
        msg.what=-1879048189;
        msg.obj = arg0;
        msg.arg1 = sCMD;
        msg.arg2 = cSize;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveSessionState(HiCamera arg0, int arg1) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        if(mCamera != null)
            mCamera.registerIOSessionListener(this);
    }

    @Override
    public void onPause() {
        // After unregistering, replies that arrive while the screen is in the background are not
        // delivered to this activity.
        super.onPause();
        if(mCamera != null)
            mCamera.unregisterIOSessionListener(this);
    }

}

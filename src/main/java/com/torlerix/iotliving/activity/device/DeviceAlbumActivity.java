/*
 * Shows one camera's saved media in two switchable tabs: a date-grouped grid of photos and
 * recordings found under localPath, and a swipeable list of downloaded recordings under
 * absolutePath, while a third button opens online playback instead of switching. Each tab keeps a
 * full list and a displayed list (mPhotoSet and mPhotosearch, downloadSet and downloadVideo);
 * searches and resets rebuild the displayed list in place from the full one, and the adapters read
 * the displayed lists directly. A long press enters a multi-select mode capped at five items, and
 * its deletion runs through FileOperationHelper and ends in onFinish, which rescans the folder.
 * Downloads that are not mp4 are converted by PlayLocal, whose callbacks reach a progress dialog
 * through mHandler, while mp4 files are copied on a worker thread. Two broadcast actions trigger
 * rescans of either folder.
 */
package com.torlerix.iotliving.activity.device;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.activity.home.VideoOnlineActivity;
import com.torlerix.iotliving.adapter.MyViewPagerAdapter;
import com.torlerix.iotliving.base.HiToast;
import com.torlerix.iotliving.base.HiTools;
import com.torlerix.iotliving.bean.HiDataValue;
import com.torlerix.iotliving.bean.ImageTime;
import com.torlerix.iotliving.bean.MyCamera;
import com.torlerix.iotliving.dialog.PromptDialog;
import com.torlerix.iotliving.dialog.TransDialog;
import com.torlerix.iotliving.hichip.activity.PlaybackLocalActivity;
import com.torlerix.iotliving.hichip.progressload.DialogUtils;
import com.torlerix.iotliving.searchbox.SearchFragment;
import com.torlerix.iotliving.searchbox.custom.IOnSearchClickListener;
import com.torlerix.iotliving.utils.FileOperationHelper;
import com.torlerix.iotliving.utils.IOperationProgressListener;
import com.torlerix.iotliving.utils.SharePreUtils;
import com.torlerix.iotliving.widget.PhotoView;
import com.torlerix.iotliving.widget.PhotoViewPager;
import com.torlerix.iotliving.widget.ProgressBarView;
import com.torlerix.iotliving.widget.swipe.SwipeMenu;
import com.torlerix.iotliving.widget.swipe.SwipeMenuCreator;
import com.torlerix.iotliving.widget.swipe.SwipeMenuItem;
import com.torlerix.iotliving.widget.swipe.SwipeMenuListView;
import com.hichip.callback.PlayLocalFileCallback;
import com.hichip.sdk.PlayLocal;
import com.hichip.widget.stickygridheaders.StickyGridHeadersGridView;
import com.hichip.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The lint suppression covers the two anonymous Handler fields, which as inner classes hold a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class DeviceAlbumActivity extends BaseActivity implements IOperationProgressListener, Toolbar.OnMenuItemClickListener, IOnSearchClickListener, PlayLocalFileCallback, AdapterView.OnItemLongClickListener {

	private static final int MSG_BindData = 0x01;
	/**
	 * Posted at the end of every listFile run; the handler redraws the grid only while the Local
	 * tab is current.
	 */
	private static final int MSG_Refresh = 0x02;

	private RadioGroup mSDPBRg;
	private RadioButton mSDPB_select01;
	private RadioButton mSDPB_select02;
	private RadioButton mSDPB_select03;
	/**
	 * Tab codes for mCurrentSelected. Only Local and Download are ever assigned to it, because the
	 * TF button opens another activity and re-checks the current tab instead of switching.
	 */
	private final int SelectType_Local = 1;
	private final int SelectType_Download = 2;
	private final int SelectType_TF = 3;
	private int mCurrentSelected = SelectType_Local;
	/**
	 * Folder of downloaded recordings (ONLINE_VIDEO_PATH plus the uid); setImagesPath lists it,
	 * and playback, delete, conversion and copy build their source paths from it.
	 */
	private String absolutePath;
	private String deviceId;
	private MyBroadcastReceiver myBroadcastReceiver;
	private IntentFilter intentFilter;
	private SwipeMenuListView listViewVideo;
	private StickyGridHeadersGridView imageGrid;
	private SearchFragment searchFragment;
	private Object lockObject = new Object();
	/**
	 * Folder scanned by listFile for the grid; it already ends in a slash.
	 */
	private String localPath;
	private Toolbar toolbar;
	private VideoInfoAdapter adapter;

	/**
	 * mPhotoSet holds every scanned grid entry, newest first; mPhotosearch is the displayed
	 * subset. imageAdapter and each viewer adapter hold the mPhotosearch object itself, and it is
	 * changed in place and never reassigned, which keeps them in step.
	 */
	private ArrayList<ImageTime> mPhotoSet = new ArrayList<>();
	private ArrayList<ImageTime> mPhotosearch = new ArrayList<>();

	private MyCamera mCamera;
	private PlayLocal mPlayLocal ;
	/**
	 * downloadSet is the full download list and downloadVideo the displayed subset read by
	 * VideoInfoAdapter; both hold the same VideoInfo objects, which deleteRecording relies on to
	 * remove a row from both.
	 */
	private List<VideoInfo> downloadVideo = new ArrayList<>();
	private List<VideoInfo> downloadSet = new ArrayList<>();
	/**
	 * Fade-in played on the full-screen viewer when it opens; its 300 ms duration is set during
	 * setup.
	 */
	AlphaAnimation in = new AlphaAnimation(0f, 1f);
	private PhotoViewPager viewPager;
	private MyViewPagerAdapter myViewPagerAdapter;
	BitmapFactory.Options bfo;
	/**
	 * Output of the conversion in progress. It is created before PlayLocal starts, deleted on a
	 * failed start, on an error callback, or when the progress dialog is dismissed before
	 * completion, and handed to the media scanner on completion.
	 */
	protected File mConvertFile;
	private TransDialog transDialog;
	private ProgressBarView mSeekBarTrans;
	private TextView mTvCancel;
	private FileOperationHelper mFileOperationHelper;
	private RelativeLayout rl_radio_group_sdvideophoto;
	private RelativeLayout rl_photo_delete;
	private  ImageAdapter imageAdapter;
	/**
	 * Frame time of the first progress callback of a conversion; progress is measured from it.
	 * Each transcode tap resets it to 0 so the next callback captures a new base.
	 */
	private long mFirstTime=0;
	private LinearLayout  search_bg;
	private TextView tv_search_key;
	/**
	 * Container of the full-screen viewer; its visibility tells the back key whether the viewer is
	 * open.
	 */
	View mParent;
	private ProgressDialog progressDialog;
	private TextView tv_all;
	/**
	 * True while the grid is in multi-select mode. It picks the options menu, the meaning of a
	 * grid tap, and what back and home do.
	 */
	private boolean isShowDelete = false;
	/**
	 * Count of checked grid entries, kept alongside the check flags on the entries; the tap
	 * handler refuses a sixth selection and tv_selected shows the count.
	 */
	private int selectednum=0;
	private int tItemClick=0;
	private TextView tv_selected;
	TextView name;
	TextView tv_number;
	/**
	 * Output format used by coverStr to turn a file name into a displayed start time.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Builds the screen in a fixed order: resolve the camera, set the paths and the receiver, wire
	 * the toolbar, tabs and lists, load the download list, then start the grid scan. Everything
	 * after the camera lookup depends on mCamera, so a missing camera ends the activity before any
	 * of it runs.
	 */
	@Override
	protected void setUpContentView() {
		setContentView(R.layout.activity_device_album);
		mFileOperationHelper=new FileOperationHelper(this,this);
		// The uid extra must be present, because the loop below calls equals on it.
		deviceId = getIntent().getStringExtra("uid");

		// Linear search of the global camera list for the matching uid; the first match wins.
		for (MyCamera camera : HiDataValue.CameraList) {
			if (deviceId.equals(camera.getUid())) {
				mCamera = camera;
				break;
			}
		}

		// Returning here also skips receiver registration, so onDestroy finds myBroadcastReceiver
		// null and does not unregister.
		if (mCamera==null){
			finish();
			HiToast.showToast(this,getString(R.string.disconnect));
			return;
		}
		mPlayLocal = new PlayLocal();
		// localPath is where the grid scan looks; absolutePath below is where downloaded
		// recordings live.
		localPath = HiDataValue.ROOTPATH + "IOTLiving" + "/" + deviceId + "/";
		File file2 = new File(HiDataValue.ONLINE_VIDEO_PATH + deviceId);
		absolutePath = file2.getAbsolutePath();
		// 注册广播接收者
		intentFilter = new IntentFilter();
		// newvideo rescans the grid folder and newvideodownload re-reads the download folder; see
		// MyBroadcastReceiver.
		intentFilter.addAction("com.android.newvideo");
		intentFilter.addAction("com.android.newvideodownload");
		myBroadcastReceiver = new MyBroadcastReceiver();
		registerReceiver(myBroadcastReceiver,intentFilter);



		// 设置解码器
		bfo = new BitmapFactory.Options();
		bfo.inSampleSize = 0;
		in.setDuration(300);
		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		searchFragment = SearchFragment.newInstance();
		toolbar.setOnMenuItemClickListener(this);
		searchFragment.setOnSearchClickListener(this);
		rl_radio_group_sdvideophoto = findViewById(R.id.rl_radio_group_sdvideophoto);
		rl_photo_delete = findViewById(R.id.rl_photo_delete);
		tv_all = findViewById(R.id.tv_all);
		// The label text of tv_all holds the select-all state: while it shows String_Photo_all the
		// next tap selects, and otherwise the tap clears.
		tv_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (tv_all.getText().toString().equals(DeviceAlbumActivity.this.getString(R.string.String_Photo_all))){

					//设置最大容量为5个多选
					if(mPhotosearch.size()>5){
						// With more than five entries, select-all tops up to five. If the counter
						// already reads five, only a toast appears; otherwise setDeleteAll checks
						// unchecked entries from the start. Example: eight entries with two
						// checked end with five checked, and selectednum is set to 5.
						String selectedText = String.format(getText(R.string.String_Photo_selected).toString(), 5);
						if (tv_selected.getText().toString().equals(selectedText)){
							Toast.makeText(DeviceAlbumActivity.this,"已经选择最大限制了",Toast.LENGTH_SHORT).show();
						}else {
							imageAdapter.setDeleteAll(true);
							selectednum=5;
						}

					}else {
						imageAdapter.setDeleteAll(true);
						selectednum = mPhotosearch.size();
					}

					String selectedText = String.format(getText(R.string.String_Photo_selected).toString(), selectednum);
					tv_selected.setText(selectedText);
					tv_all.setText(getString(R.string.String_Photo_not_all));
				}else {
					// Clearing resets both counters along with every check flag.
					imageAdapter.setDeleteAll(false);
					selectednum=0;
					tItemClick=0;
					String selectedText = String.format(getText(R.string.String_Photo_selected).toString(), selectednum);
					tv_selected.setText(selectedText);
					tv_all.setText(getString(R.string.String_Photo_all));
				}
			}
		});
		viewPager = findViewById(R.id.viewpager);
		tv_selected = findViewById(R.id.tv_selected);
		mParent = findViewById(R.id.parent);
		mSDPBRg = findViewById(R.id.radio_group_sdvideophoto);
		mSDPB_select01 = findViewById(R.id.radio_group_sdvideophoto_photo);
		mSDPB_select02 = findViewById(R.id.radio_group_record_sd_download);
		mSDPB_select03 = findViewById(R.id.radio_group_record_sdvideophoto_sd);
		// The initial check matches mCurrentSelected starting at Local.
		mSDPBRg.check(mSDPB_select01.getId());
		// Switching to Local hides the list, shows the grid, and drops any search on the download
		// tab by restoring downloadVideo from downloadSet; the shared search bar is hidden because
		// it belonged to the tab being left.
		mSDPB_select01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mCurrentSelected == SelectType_Local) {
					return;
				} else {
					mCurrentSelected = SelectType_Local;
					listViewVideo.setVisibility(View.GONE);
					imageGrid.setVisibility(View.VISIBLE);
					downloadVideo.clear();
					downloadVideo.addAll(downloadSet);
					search_bg.setVisibility(View.GONE);
				}
			}
		});
		// Switching to Download does the mirror image: the grid's search is dropped and the grid
		// redrawn before it is hidden.
		mSDPB_select02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentSelected == SelectType_Download) {
					return;
				} else {
					mCurrentSelected = SelectType_Download;
					imageGrid.setVisibility(View.GONE);
					listViewVideo.setVisibility(View.VISIBLE);
					mPhotosearch.clear();
					mPhotosearch.addAll(mPhotoSet);
					imageAdapter.notifyDataSetChanged();
					search_bg.setVisibility(View.GONE);
				}
			}
		});

		// This button never becomes the current tab. It re-checks the current tab's button so the
		// radio group keeps showing it, then opens online playback only when the connect-state
		// check below passes.
		mSDPB_select03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentSelected == SelectType_Local){
					mSDPBRg.check(mSDPB_select01.getId());
				}else if (mCurrentSelected == SelectType_Download){
					mSDPBRg.check(mSDPB_select02.getId());
				}

				Bundle bundle = new Bundle();
				bundle.putString("uid", mCamera.getUid());
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// 4: the camera is logged in
				if (mCamera.getConnectState() == 4) {
					intent.setClass(DeviceAlbumActivity.this, VideoOnlineActivity.class);
					startActivity(intent);
				} else {
					HiToast.showToast(DeviceAlbumActivity.this, getString(R.string.click_offline_setting));
				}
			}
		});

		imageGrid = findViewById(R.id.PhoneImageGrid);

		listViewVideo = findViewById(R.id.list_video_local);
		// Each swipe row gets a single delete item, so index 0 in the click listener below is that
		// item; its size is given in dp and converted to pixels.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(DeviceAlbumActivity.this);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(HiTools.dip2px(DeviceAlbumActivity.this, 80));
				deleteItem.setHeight(HiTools.dip2px(DeviceAlbumActivity.this, 200));
				menu.addMenuItem(deleteItem);
			}
		};
		listViewVideo.setMenuCreator(creator);
		listViewVideo.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
					case 0:
						deleteRecording(position);
						break;
				}
			}
		});
		// The position indexes downloadVideo, the displayed list, so a filtered row opens the file
		// shown. Every branch opens PlaybackLocalActivity; fish-eye cameras first load their
		// stored install mode into mCamera.
		listViewVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VideoInfo videoInfo = downloadVideo.get(position);

				Bundle bundle = new Bundle();
				bundle.putString(FILE_PATH, absolutePath+"/"+videoInfo.filename);
				bundle.putString("uid", deviceId);
				bundle.putString("strat_time", videoInfo.getStart_time());
				Intent intent = new Intent();

				if (mCamera.isWallMounted) {
					intent.setClass(DeviceAlbumActivity.this, PlaybackLocalActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					return;
				}

				if (mCamera.isFishEye()) {
					// A stored value of -1 is mapped to install mode 0.
					int initMode = SharePreUtils.getInt("mInstallMode", DeviceAlbumActivity.this, deviceId);
					mCamera.mInstallMode = initMode == -1 ? 0 : initMode;
					intent.setClass(DeviceAlbumActivity.this, PlaybackLocalActivity.class);
				}else {
					intent.setClass(DeviceAlbumActivity.this, PlaybackLocalActivity.class);
				}
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		// The adapter reads downloadVideo directly, so filling it with setImagesPath right after
		// is enough for the first layout.
		adapter = new VideoInfoAdapter(this);
		listViewVideo.setAdapter(adapter);
		setImagesPath(absolutePath);
		// The grid adapter receives mPhotosearch itself, not a copy.
		imageAdapter = new ImageAdapter(this,mPhotosearch);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(gridOnItemClickListener);
		imageGrid.setOnItemLongClickListener(this);
		// 扫描本地目录
		if(isSDCardValid()) {
			// When external storage is not mounted no scan runs, and the grid stays empty until a
			// newvideo broadcast arrives.
			new ListFileThread().start();
		}
		tv_search_key= findViewById(R.id.tv_search_key);
		search_bg = findViewById(R.id.search_bg);
		// Tapping the search bar clears the search for the current tab by copying the full list
		// back into the displayed one.
		search_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mCurrentSelected == SelectType_Local){
					mPhotosearch.clear();
					mPhotosearch.addAll(mPhotoSet);
					imageAdapter.notifyDataSetChanged();
					search_bg.setVisibility(View.GONE);
					// After the displayed list grows, the selection may no longer cover every
					// entry, so the label goes back to select-all.
					if (isShowDelete && selectednum != mPhotosearch.size()){

						tv_all.setText(getString(R.string.String_Photo_all));
					}
				}else if (mCurrentSelected == SelectType_Download){
					downloadVideo.clear();
					downloadVideo.addAll(downloadSet);
					adapter.notifyDataSetChanged();
					search_bg.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * Created on the main thread with the no-argument constructor, so its messages run there;
	 * listFile and onFinish post to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case MSG_Refresh:

					synchronized(lockObject){

						if (mCurrentSelected == SelectType_Local){
							imageAdapter.notifyDataSetChanged();
						}
					}
					break;

				// Message 3 comes from onFinish after a deletion. It empties both grid lists,
				// leaves multi-select mode, rescans the folder and re-applies an active search.
				// The rescan must come first, because searchList returns early while mPhotoSet is
				// empty.
				case 3:
					mPhotoSet.clear();
					mPhotosearch.clear();
					selectednum = 0;
					String selectedText = String.format(getText(R.string.String_Photo_selected).toString(), selectednum);
					tv_selected.setText(selectedText);
					isShowDelete = false;
					imageAdapter.setIsShowDelete(isShowDelete);
					rl_photo_delete.setVisibility(View.GONE);
					Animation anim = AnimationUtils.loadAnimation(DeviceAlbumActivity.this, R.anim.optionsmenu_hide_anim);
					rl_photo_delete.startAnimation(anim);
					rl_radio_group_sdvideophoto.setVisibility(View.VISIBLE);
					Animation animation2 = AnimationUtils.loadAnimation(DeviceAlbumActivity.this, R.anim.optionsmenu_show_anim);
					rl_radio_group_sdvideophoto.startAnimation(animation2);
					DeviceAlbumActivity.this.invalidateOptionsMenu();
					listFile();
					if (search_bg.getVisibility()==View.VISIBLE){
						String key = tv_search_key.getText().toString().trim();
						// The search bar holds the keyword wrapped in quote marks by searchList,
						// so the first and last characters are dropped: a bar showing "0512" gives
						// 0512.
						key=key.substring(1,key.length()-1);
						searchList(key);
					}
					break;

				default:
					break;
			}
		}
	};
	/**
	 * Moves conversion callbacks and copy completion onto the main thread. Codes 10, 12, 13 and
	 * -11 mirror the nLen values of callbackplaylocal; 2184 is sent by the copy thread in
	 * DumpDialogshow.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 10:
					// Opens a fresh progress dialog for the conversion that just began.
					showTransPupwindow(msg.arg1);
					break;
				// On a conversion error the toast is shown and the partly written output removed.
				case -11:
					HiToast.showToast(DeviceAlbumActivity.this, getString(R.string.data_parsing_error));
					if (mConvertFile != null && mConvertFile.exists()) {
						mConvertFile.delete();
					}
					break;
				case 13:
					// Relabelling the cancel button is what marks the conversion as finished: the
					// dismiss listener in showTransPupwindow compares this label and keeps the
					// file once it no longer reads cancel.
					mTvCancel.setText(getString(R.string.finish));
					break;
				case 12:
					int timestamp = msg.arg1;
					int sum = msg.arg2;
					// arg1 is treated as milliseconds since the first frame and arg2 as the total
					// in seconds, so dividing by 1000 and by the total gives the fraction done.
					// Example: arg1 30000 and arg2 60 give round(30 / 60 * 100) = 50 on the 0 to
					// 100 bar.
					int progress = (int) Math.round(timestamp / 1000.0 / sum * 100);
					mSeekBarTrans.setProgress(progress);
					break;
				case 2184: {
					File file = (File) msg.obj;
					// The spinner closes either way; the file is announced to the media scanner
					// only when the copy produced a regular file.
					dismissLoadingDialog();
					if (file != null && file.exists() && file.isFile()) {
						Uri uri = Uri.fromFile(file);
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(intent);
						HiToast.showToast(DeviceAlbumActivity.this, getString(R.string.success_to_album));
					}

					break;
				}
			}
		};
	};
	/**
	 * A grid tap toggles one entry's check flag in multi-select mode, and otherwise opens the
	 * full-screen viewer at that entry.
	 */
	private AdapterView.OnItemClickListener gridOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


			if (isShowDelete) {
				if(!mPhotosearch.get(position).getCheck()){

					// A selectednum above 4 means five or more are checked, so the tap is refused
					// with a toast and nothing changes.
					if(selectednum>4){
						Toast.makeText(DeviceAlbumActivity.this,"5次了",Toast.LENGTH_SHORT).show();

					}else {
						selectednum++;
						mPhotosearch.get(position).setCheck(true);
						// tItemClick counts checked items at positions past index 4. It is
						// decremented when such an item is unchecked.
						if(position>4){
							tItemClick++;
						}
					}
					Log.e("gridOnItemClickListener","gridOnItemClickListener:"+position+
							" t:"+tItemClick);
					// Checking the last unchecked entry flips the label to deselect-all.
					if(selectednum==mPhotosearch.size()){
						tv_all.setText(DeviceAlbumActivity.this.getString(R.string.String_Photo_not_all));

					}

				}else {
					// Unchecking is never refused; the counters drop, and the label returns to
					// select-all when not every entry is checked.
					mPhotosearch.get(position).setCheck(false);
					selectednum--;
					if(position>4){
						tItemClick--;
					}
					if(selectednum!=mPhotosearch.size()){
						tv_all.setText(DeviceAlbumActivity.this.getString(R.string.String_Photo_all));
					}

				}

				// Only the tapped cell's check icon is redrawn, not the whole grid.
				imageAdapter.notifyItem(view,position);
				String text = String.format(getText(R.string.String_Photo_selected).toString(), selectednum);
				tv_selected.setText(text);
			} else {
				// Viewer mode sets a black status bar and a new pager adapter over mPhotosearch,
				// and places the pager on the tapped entry so page and grid indexes match.
				setStatusBar(true);
				tv_number = findViewById(R.id.tv_number);
				name = findViewById(R.id.tv_nmae);
				myViewPagerAdapter = new MyViewPagerAdapter(DeviceAlbumActivity.this, mPhotosearch);
				myViewPagerAdapter.setOnClickListener(new MyViewPagerAdapter.OnClickListener() {
					@Override
					public void onClicked(View v, int position) {
						// listFile gives photos type 0 and recordings type 1, so a tap on a
						// recording page opens playback, while a tap on a photo closes the viewer
						// and restores the status bar.
						if (mPhotosearch.get(position).getType() != 0) {
							String file_path = mPhotosearch.get(position).getFilePath();

							Bundle bundle = new Bundle();
							bundle.putString(FILE_PATH, file_path);
							bundle.putString("uid", mCamera.getUid());
							bundle.putString("strat_time", coverStr(mPhotosearch.get(position).getFileName()));
							Intent intent = new Intent();
							if (mCamera.isWallMounted) {
								intent.setClass(DeviceAlbumActivity.this, PlaybackLocalActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);
								return;
							}
							if (mCamera.isFishEye()) {
								int initMode = SharePreUtils.getInt("mInstallMode", DeviceAlbumActivity.this, mCamera.getUid());
								mCamera.mInstallMode = initMode == -1 ? 0 : initMode;
								intent.setClass(DeviceAlbumActivity.this, PlaybackLocalActivity.class);
							}else {
								intent.setClass(DeviceAlbumActivity.this, PlaybackLocalActivity.class);
							}
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							setStatusBar(false);
							mParent.setVisibility(View.GONE);

						}
					}
				});
				viewPager.setAdapter(myViewPagerAdapter);
				viewPager.setCurrentItem(position);
				viewPager.startAnimation(in);
				viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						name.setText(mPhotosearch.get(position).getFileName());
						// The counter is one-based: page index 2 of 12 entries reads 3/12.
						tv_number.setText(position + 1 + "/" + mPhotosearch.size());
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
				name.setText(mPhotosearch.get(position).getFileName());
				tv_number.setText(position + 1 + "/" + mPhotosearch.size());
				mParent.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.VISIBLE);
			}
		}
	};


	/**
	 * Bundle key under which the playback screens receive the file path.
	 */
	public static final String FILE_PATH="file_path";
	/**
	 * The menu depends on isShowDelete; every place that flips the flag also calls
	 * invalidateOptionsMenu, so this runs again.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isShowDelete) {
			getMenuInflater().inflate(R.menu.action_delete, menu);
		} else {
			getMenuInflater().inflate(R.menu.action_search, menu);
		}
		return true;
	}
	/**
	 * Home leaves multi-select mode if it is active, clearing every check flag and the counter;
	 * otherwise it closes the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			if (isShowDelete) {
				invalidateOptionsMenu();
				isShowDelete = false;
				rl_photo_delete.setVisibility(View.GONE);
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.optionsmenu_hide_anim);
				rl_photo_delete.startAnimation(anim);
				rl_radio_group_sdvideophoto.setVisibility(View.VISIBLE);
				Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.optionsmenu_show_anim);
				rl_radio_group_sdvideophoto.startAnimation(animation2);
				imageAdapter.setIsShowDelete(isShowDelete);
				imageAdapter.setDeleteAll(false);
				selectednum = 0;
				String selectedText = String.format(getText(R.string.String_Photo_selected).toString(), selectednum);
				tv_selected.setText(selectedText);
			} else {
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Toolbar menu actions. Search opens the search dialog, whose keyword comes back through
	 * OnSearchClick. Delete asks for confirmation and hands the displayed list to
	 * FileOperationHelper; the progress dialog appears only when Delete returns true, and onFinish
	 * closes it.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_search:

				if (mCurrentSelected != SelectType_TF) {
					searchFragment.show(getSupportFragmentManager(), "SearchFragment");
				}

				break;
			case R.id.action_delete:

				// With nothing selected, the delete action is consumed without a dialog.
				if (selectednum == 0) {
					return true;
				}
				final PromptDialog deleteDialog = PromptDialog.createDialog(this);
				deleteDialog.setTitle(getString(R.string.dialog_prompt));
				// One selection gets its own wording; larger counts are formatted into the plural
				// message.
				if (selectednum == 1) {
					deleteDialog.setMessage(getString(R.string.String_Photo_delete_one_selected));
				}else {
					String text = String.format(getText(R.string.String_Photo_delete_selected).toString(), selectednum);
					deleteDialog.setMessage(text);
				}
				deleteDialog.setCancelOnClickListener(getString(R.string.String_dialog_cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteDialog.dismiss();
					}
				});
				deleteDialog.setConfirmOnClickListener(getString(R.string.ADD_Jake_Bufang_de), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteDialog.dismiss();
						tItemClick=0;
						// The whole displayed list is passed, checked and unchecked entries alike.
						if(mFileOperationHelper.Delete(mPhotosearch)){
							showProgress(getString(R.string.Delete));
						}


					}
				});
				deleteDialog.show();
				break;
		}
		return true;
	}

	/**
	 * Deletes a downloaded recording after confirmation. position indexes downloadVideo. The same
	 * object is removed from downloadSet first, by identity since VideoInfo does not override
	 * equals, and only then from the displayed list by index, because removing it there first
	 * would make get(position) return the next row.
	 */
	private void deleteRecording(final int position) {
		final PromptDialog deleteDialog = PromptDialog.createDialog(this);
		deleteDialog.setTitle(getString(R.string.dialog_prompt));
		deleteDialog.setMessage(getString(R.string.tips_delete_video_local));
		deleteDialog.setConfirmOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
				File file = new File(absolutePath + "/" + downloadVideo.get(position).filename);
				file.delete();

				downloadSet.remove(downloadVideo.get(position));
				downloadVideo.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
		deleteDialog.setCancelOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
		deleteDialog.show();
	}

	/**
	 * The conversion listener is attached only while the activity is in the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mPlayLocal!=null){
			mPlayLocal.registerPlayLocalStateListener(this);
		}

	}

	/**
	 * Leaving the foreground stops any conversion and unregisters the callback.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayLocal!=null){
			mPlayLocal.unregisterPlayLocalStateListener(this);
			mPlayLocal.Stop2Mp4();
		}

		// Dismissing the progress dialog here runs its dismiss listener, which deletes an
		// unfinished output.
		if (transDialog != null) {
			transDialog.dismiss();
		}
	}

	/**
	 * 本地列表. The lists it fills are the grid's, which the main thread reads, so the scan runs
	 * there.
	 */
	private class ListFileThread extends Thread {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listFile();
				}
			});
			handler.sendEmptyMessage(MSG_BindData);// 设置适配器
		}
	}

	/**
	 * Counts storage as usable only in the MEDIA_MOUNTED state, which excludes read-only mounts.
	 */
	public static boolean isSDCardValid() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * setStatusBarColor exists from API 21, so older devices keep their status bar. Black is used
	 * while the viewer is open and the theme colour when it closes.
	 */
	protected void setStatusBar(boolean isBlack){
		if (isBlack){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(Color.BLACK);
			}

		}else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(getResources().getColor(R.color.theme_blue));


			}
		}
	}

	/**
	 * Scans localPath and appends recordings and photos to mPhotosearch, then sorts them newest
	 * first and appends them to mPhotoSet. Nothing is cleared here, so callers must empty both
	 * lists first or entries appear twice; the initial scan, message 3 and the newvideo broadcast
	 * all start from empty lists.
	 */
	private void listFile() {
		File pathFile = new File(localPath);
		if (!pathFile.exists()) {
			// A missing folder is created, so a first visit lists an empty directory instead of
			// failing.
			pathFile.mkdirs();
		}
		String[] mediaPathList = pathFile.list();
		// list() returns null when the path cannot be read as a directory; the method then returns
		// without posting MSG_Refresh.
		if (mediaPathList == null) {
			return;
		}
		int len = mediaPathList.length;
		// Walks the names in reverse order; the final sort decides the displayed order anyway.
		for (int i = len - 1; i >= 0; i--) {
			System.out.println("file:" + localPath + "/" + mediaPathList[i]);
			String videoname = mediaPathList[i];
			// Names without a dot are skipped, so the substring calls below always get a valid
			// start.
			if (videoname.lastIndexOf(".") < 0) continue;
			// Extension matching is case-sensitive, so a name ending in .MP4 is not listed.
			if (videoname.substring(videoname.lastIndexOf("."), videoname.length())
					.equals(".avi")
					|| videoname.substring(videoname.lastIndexOf("."), videoname.length())
					.equals(".mp4")) {
				System.out.println("mp4 file:" + localPath + "/" + videoname);
				ImageTime mi = new ImageTime();
				mi.setFileName(videoname);
				mi.setFilePath(localPath + "/" + videoname);
				mi.setType(1);
				File file = new File(mi.getFilePath());
				mi.setTime(file.lastModified());

				FileInputStream fis = null;
				int len1 = 0;
				try {
					fis = new FileInputStream(file);
					// available() serves as the file size here; if the file cannot be opened, len1
					// stays 0 and the recording is left out.
					len1 = fis.available();
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Recordings of 10 bytes or less are not listed.
				if(len1>10)
					mPhotosearch.add(mi);
			} else if (videoname.substring(videoname.lastIndexOf("."), videoname.length())
					.equals(".jpg")) {
				System.out.println("jpg file:" + localPath + "/" + videoname);
				ImageTime imageTime = new ImageTime();
				imageTime.setFileName(videoname);
				imageTime.setFilePath(localPath + "/" + videoname);
				imageTime.setType(0);
				File file = new File(imageTime.getFilePath());
				imageTime.setTime(file.lastModified());
				// A jpg named exactly after the device uid is excluded from the grid.
				if (!videoname.equals(deviceId + ".jpg"))
					mPhotosearch.add(imageTime);
			}
		}

		// FileComparator orders by last-modified time, newest first, which also keeps each day's
		// entries together under one header.
		if (mPhotosearch.size() > 0) {
			Collections.sort(mPhotosearch, new FileComparator());
			mPhotoSet.addAll(mPhotosearch);
		}

		// Posted even when nothing was found, so a grid a caller emptied is still redrawn.
		handler.sendEmptyMessage(MSG_Refresh);

	}


	/**
	 * A long press toggles multi-select mode. Entering it checks the pressed entry and counts it;
	 * leaving clears every flag and the counter. Returning true consumes the press, so the click
	 * listener does not also fire.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (isShowDelete) {
			invalidateOptionsMenu();
			isShowDelete = false;
			selectednum = 0;
			rl_photo_delete.setVisibility(View.GONE);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.optionsmenu_hide_anim);
			rl_photo_delete.startAnimation(anim);
			rl_radio_group_sdvideophoto.setVisibility(View.VISIBLE);
			Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.optionsmenu_show_anim);
			rl_radio_group_sdvideophoto.startAnimation(animation2);
			imageAdapter.setDeleteAll(false);
		} else {
			invalidateOptionsMenu();
			isShowDelete = true;
			mPhotosearch.get(position).setCheck(true);
			selectednum++;
			tItemClick = 0;
			tv_all.setText(getString(R.string.String_Photo_all));
			if(position>4){
				tItemClick++;
			}
			Log.e("gridOnItemClickListener","onItemLongClick:"+position+
					" t:"+tItemClick);
			rl_photo_delete.setVisibility(View.VISIBLE);
			Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.optionsmenu_show_anim);
			rl_photo_delete.startAnimation(animation2);
			rl_radio_group_sdvideophoto.setVisibility(View.GONE);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.optionsmenu_hide_anim);
			rl_radio_group_sdvideophoto.startAnimation(anim);

			// With a single entry, the first long press already selects everything, so the label
			// shows deselect-all.
			if(selectednum==mPhotosearch.size()){
				tv_all.setText(getString(R.string.String_Photo_not_all));
			}
		}
		imageAdapter.setIsShowDelete(isShowDelete);
		String text = String.format(getText(R.string.String_Photo_selected).toString(), selectednum);
		tv_selected.setText(text);
		return true;
	}

	/**
	 * Required by IOperationProgressListener; progress for single files is not shown.
	 */
	@Override
	public void onFileChanged(String filePath) {
	}

	/**
	 * Called when FileOperationHelper finishes. The rebuild is posted to handler as message 3, so
	 * the list and view work runs on the main thread.
	 */
	@Override
	public void onFinish() {
		if (progressDialog!=null){
			progressDialog.dismiss();
			progressDialog=null;
		}

		handler.sendEmptyMessage(3);

	}

	/**
	 * Grid adapter over a list it shares by reference, built here over mPhotosearch, with headers
	 * grouping entries by day through getHeaderId.
	 */
	public class ImageAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
		private ArrayList<ImageTime> fileInfo;
		private Context mContext;
		/**
		 * Separate from the activity's flag of the same name; setIsShowDelete copies the value in
		 * and redraws, so every cell shows or hides its check icon.
		 */
		private boolean isShowDelete;

		public ImageAdapter(Context context, ArrayList<ImageTime> list) {
			mContext = context;
			fileInfo = list;
		}

		public void setIsShowDelete(boolean isShowDelete) {
			this.isShowDelete = isShowDelete;
			notifyDataSetChanged();
		}

		/**
		 * false clears every flag; true with five or fewer entries checks them all.
		 */
		public void setDeleteAll(boolean isAll) {
			if (isAll) {
				if(fileInfo.size()>5){
					// With more than five items, unchecked entries from the first on are checked
					// until five are, counting the selectednum items already checked wherever
					// they are. For example, two checked items add indexes 0 to 2 when those are
					// unchecked.
					for (int j = 0, checked = selectednum; checked < 5; j++){
						if (!fileInfo.get(j).getCheck()) {
							fileInfo.get(j).setCheck(isAll);
							checked++;
						}
					}
				}else {
					for (int j = 0; j < fileInfo.size(); j++){
						fileInfo.get(j).setCheck(isAll);

					}
				}

			} else {
				for (int i = 0; i < fileInfo.size(); i++){
					fileInfo.get(i).setCheck(isAll);

				}
			}
			notifyDataSetChanged();

		}

		/**
		 * Swaps the list without notifying, so callers must call notifyDataSetChanged themselves.
		 */
		public void setData(ArrayList<ImageTime> list) {
			this.fileInfo = list;
		}

		@Override
		public int getCount() {
			if (fileInfo != null && fileInfo.size() > 0) {
				return fileInfo.size();
			}
			return 0;
		}

		/**
		 * Returns the position, not the entry; the click listeners index the lists themselves.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			PhotoView ivImage;
			ImageView ivplay;
			TextView ivname;
			ImageView ivdelete;
		}

		/**
		 * Inflates a cell with a holder once per new view and rebinds recycled ones. The scale-in
		 * animation runs only when a cell is inflated, so scrolling through recycled cells does
		 * not replay it.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_image, null);
				mViewHolder.ivImage = (PhotoView) convertView.findViewById
						(R.id.iv_image);

				mViewHolder.ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mViewHolder.ivplay = convertView.findViewById(R.id.ivplay);
				mViewHolder.ivname = convertView.findViewById(R.id.iv_name);
				mViewHolder.ivdelete = convertView.findViewById(R.id.iv_delete);
				mViewHolder.ivdelete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);

				ScaleAnimation scaleinRight = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				scaleinRight.setDuration(500);
				scaleinRight.setFillAfter(true);
				convertView.startAnimation(scaleinRight);
				convertView.setTag(mViewHolder);

			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
				mViewHolder.ivdelete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);

			}

			// The check icon is chosen from the entry's flag on every bind, so a recycled cell
			// never keeps the previous entry's state.
			if (fileInfo.get(position).getCheck()) {
				mViewHolder.ivdelete.setBackgroundResource(R.drawable.light_bufang_se);
			} else {
				mViewHolder.ivdelete.setBackgroundResource(R.drawable.light_bufang_no);
			}

			mViewHolder.ivname.setText(fileInfo.get(position).getFileName());
			if (fileInfo != null && fileInfo.size() > 0) {
				if (fileInfo.get(position).getType() == 0) {
					File file = new File(fileInfo.get(position).getFilePath());
					// Photos load from the file with a MediaStoreSignature built from the
					// modification time, so Glide's cache treats a changed file as a new image.
					Glide.with(mContext).load(file).asBitmap().dontAnimate().centerCrop().signature(new MediaStoreSignature("image/jpeg", file.lastModified(), 0)).into(mViewHolder.ivImage);
					mViewHolder.ivplay.setVisibility(View.GONE);
				} else {
					// Recordings are loaded by path and get the play overlay, which photos hide.
					Glide.with(mContext).load(fileInfo.get(position).getFilePath()).asBitmap().dontAnimate().centerCrop()
							.into(mViewHolder.ivImage);
					mViewHolder.ivplay.setVisibility(View.VISIBLE);
				}

			}
			mViewHolder.ivImage.disable();
			return convertView;
		}

		/**
		 * Redraws only the check icon of one cell from the flag at position; a null view is
		 * ignored.
		 */
		public void notifyItem(View itemView,int position)
		{
			if(itemView ==null) return;
			ImageView ivdelete = itemView.findViewById(R.id.iv_delete);
			PhotoView ivImage = (PhotoView) itemView.findViewById
					(R.id.iv_image);
			if (fileInfo.get(position).getCheck()) {
				ivdelete.setBackgroundResource(R.drawable.light_bufang_se);
			} else {
				ivdelete.setBackgroundResource(R.drawable.light_bufang_no);
			}
		}

		/**
		 * Header cell showing the date string of the entry at position.
		 */
		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderViewHolder mHeaderViewHolder = null;

			if (convertView == null) {
				mHeaderViewHolder = new HeaderViewHolder();
				convertView = View.inflate(mContext, R.layout.item_time_header, null);
				mHeaderViewHolder.tvTimeHeader = convertView.findViewById(R.id.tv_time_header);
				convertView.setTag(mHeaderViewHolder);
			} else {
				mHeaderViewHolder = (HeaderViewHolder) convertView.getTag();
			}

			mHeaderViewHolder.tvTimeHeader.setText(fileInfo.get(position).getDate());
			return convertView;
		}

		/**
		 * Entries whose date strings give the same id share one header; because the list is sorted
		 * newest first, entries from the same day sit next to each other.
		 */
		@Override
		public long getHeaderId(int position) {
			String tvTime = fileInfo.get(position).getDate();
			return getTimeId(tvTime);
		}

		/**
		 * Parses a yyyy-MM-dd string to the epoch milliseconds of that day's midnight in the
		 * default time zone.
		 */
		public long getTimeId(String tvTime) {
			Date date = null;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				date = sdf.parse(tvTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date.getTime();// 毫秒
		}

		/**
		 * Formats epoch milliseconds as a yyyy-MM-dd string in the default time zone.
		 */
		public String strToDateLong(long strDate) {
			Date dt = new Date(strDate);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(dt);
		}

		class HeaderViewHolder {
			public TextView tvTimeHeader;
		}
	}

	// 时间排序
	public class FileComparator implements Comparator<ImageTime> {
		/**
		 * The arguments are swapped so larger times come first; Long.compare gives the sign
		 * without subtracting, so large time gaps cannot overflow.
		 */
		@Override
		public int compare(ImageTime lhs, ImageTime rhs) {
			return Long.compare(rhs.getTime(), lhs.getTime());
		}
	}

	/**
	 * Unregisters the receiver only when setup got far enough to register it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myBroadcastReceiver != null)
			unregisterReceiver(myBroadcastReceiver);
	}

	/**
	 * 广播接收者
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Runs on the main thread, so it may touch the lists and adapters directly.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 得到广播中得到的数据，并显示出来
			if (intent.getAction().equals("com.android.newvideodownload")) {
				// Re-reads the download folder and redraws the list; a download search in force is
				// replaced by the full list.
				setImagesPath(absolutePath);
				adapter.notifyDataSetChanged();
			} else if (intent.getAction().equals("com.android.newvideo")) {
				// Both grid lists are emptied before the rescan, since listFile appends.
				mPhotosearch.clear();
				mPhotoSet.clear();
				// The grid must not lay out the old cells over the emptied lists before the rescan.
				imageAdapter.notifyDataSetChanged();
				new ListFileThread().start();
			}
		}
	}


	/**
	 * List adapter reading downloadVideo directly, so any change to that list shows up after
	 * notifyDataSetChanged.
	 */
	public class VideoInfoAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public VideoInfoAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return downloadVideo.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Binds the start time and size. The transcode button splits the name on dots: a second
		 * part other than mp4 opens the conversion dialog, mp4 opens the copy dialog, and a name
		 * without a dot does nothing. For a.b.avi the second part is b, so it takes the conversion
		 * path.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			final VideoInfo vi = downloadVideo.get(position);
			if (vi == null) {
				return null;
			}
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.list_video_local, null);
				holder = new ViewHolder();

				holder.name = convertView.findViewById(R.id.txt_time);
				holder.ivLocal = convertView.findViewById(R.id.iv_local);
				holder.size = convertView.findViewById(R.id.txt_size);
				holder.delete_icon_local_video = convertView.findViewById(R.id.delete_icon_local_video);
				holder.ivTranscord= convertView.findViewById(R.id.iv_transcoding);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(vi.start_time);
			holder.size.setText(HiTools.formatFileSize(vi.fileLen));
			final String[] strings = vi.filename.split("\\.");
			holder.ivTranscord.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mFirstTime=0;
					if (strings.length>1){
						if (!"mp4".equalsIgnoreCase(strings[1])){
							transDialogshow(vi);
						}else {
							DumpDialogshow(vi);
						}
					}
				}
			});
			return convertView;
		}

		private final class ViewHolder {
			public TextView name;
			public TextView size;
			public ImageView delete_icon_local_video;
			public ImageView ivLocal;
			public ImageView ivTranscord;

		}
	}


	/**
	 * Row model for the download list; start_time is what the row shows and what searchVideo
	 * matches.
	 */
	private class VideoInfo {
		public String filename;
		private String start_time;
		private String time;
		public int fileLen;

		public String getFilename() {
			return filename;
		}

		public void setFilename(String filename) {
			this.filename = filename;
		}

		public String getStart_time() {
			return start_time;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public String getTime() {
			return time;
		}

		/**
		 * Stores the time already formatted as yyyy-MM-dd HH:mm:ss, not as millis.
		 */
		public void setTime(long time) {
			this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
		}
	}

	/**
	 * Rebuilds both download lists from the folder, synchronized on the activity. Every entry in
	 * the folder is listed, whatever its extension; an absent or empty folder leaves both lists
	 * empty.
	 */
	public final synchronized void setImagesPath(String absolutePath) {
			downloadVideo.clear();
			downloadSet.clear();
			File file = new File(absolutePath);
			String[] files = file.list();
			if (files != null && files.length > 0) {
				// Names are sorted ascending and reversed after the loop, giving descending name
				// order; coverStr reads the names as timestamps, which makes this newest first.
				Arrays.sort(files);
				for (String fName : files) {

					// This local shadows the localPath field used by the grid.
					String localPath = absolutePath + "/" + fName;
					final File currentFile = new File(localPath);
					int size = 0;
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(currentFile);
						// available() stands in for the file size; a failed open leaves size at 0.
						size = fis.available();
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					long time = currentFile.lastModified();

					VideoInfo vi = new VideoInfo();
					vi.setFilename(fName);
					vi.setStart_time(coverStr(fName));
					vi.fileLen = size;
					vi.setTime(time);
					downloadVideo.add(vi);
				}
				Collections.reverse(downloadVideo);
				downloadSet.addAll(downloadVideo);
			}
	}
	/**
	 * Back closes the viewer first, then multi-select mode, and only then the activity. Returning
	 * false without calling super keeps those first two presses from closing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if(mParent.getVisibility() == View.VISIBLE) {
					setStatusBar(false);
					mParent.setVisibility(View.GONE);
					return false;
				} else if ( isShowDelete ) {
					invalidateOptionsMenu();
					isShowDelete = false;
					rl_photo_delete.setVisibility(View.GONE);
					Animation anim = AnimationUtils.loadAnimation(this, R.anim.optionsmenu_hide_anim);
					rl_photo_delete.startAnimation(anim);
					rl_radio_group_sdvideophoto.setVisibility(View.VISIBLE);
					Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.optionsmenu_show_anim);
					rl_radio_group_sdvideophoto.startAnimation(animation2);
					imageAdapter.setIsShowDelete(isShowDelete);
					imageAdapter.setDeleteAll(false);
					selectednum = 0;
					String selectedText = String.format(getText(R.string.String_Photo_selected).toString(), selectednum);
					tv_selected.setText(selectedText);
					return false;
				} else {
					quit();
				}
				break;
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Sets result -1, the value of Activity.RESULT_OK, before finishing.
	 */
	private void quit() {
		System.gc();
		setResult(-1, new Intent());
		finish();
	}
	/**
	 * Turns a file name into a display time: the part before the first dot, with underscores
	 * removed, is parsed as yyyyMMddHHmmss and reformatted with sdf as yyyy-MM-dd HH:mm:ss. A name
	 * that does not parse gives an empty string. parse reads from the start and may leave trailing
	 * text unread, and the default lenient parser rolls out-of-range fields over.
	 */
	private String coverStr(String fName) {
		String[] name = fName.split("\\.");
		fName = name[0].replace("_", "");

		SimpleDateFormat sdf1 = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		Date time = null;

		try {
			time = sdf1.parse(fName);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

		return sdf.format(time);
	}

	/**
	 * Indeterminate, non-cancelable dialog kept in progressDialog so onFinish can close it.
	 */
	private void showProgress(String message) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();

	}







	/**
	 * Search results go to the current tab only.
	 */
	@Override
	public void OnSearchClick(String keyword) {
		if (mCurrentSelected == SelectType_Local){
			searchList(keyword);
		}else if (mCurrentSelected == SelectType_Download){
			searchVideo(keyword);
		}

	}


	/**
	 * Filters the download list with a substring test on the formatted start time, not on the file
	 * name. An empty keyword restores the full list and hides the bar; with no downloads at all
	 * the method returns without touching the view.
	 */
	public void searchVideo(String keyword) {

		if (downloadSet.size()<=0)return;
		if (keyword.equals("")) {
			downloadVideo.clear();
			downloadVideo.addAll(downloadSet);
			search_bg.setVisibility(View.GONE);
		} else {
			tv_search_key.setText("\"" + keyword + "\"");
			search_bg.setVisibility(View.VISIBLE);
			downloadVideo.clear();
			for (int i = 0; i < downloadSet.size(); i++) {
				if (downloadSet.get(i).getStart_time().contains(keyword)) {
					downloadVideo.add(downloadSet.get(i));
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Same as searchVideo for the grid, but matching file names. The keyword is shown in quote
	 * marks, which message 3 strips when it re-applies the search.
	 */
	public void searchList(String keyword) {

		if (mPhotoSet.size()<=0)return;
		if (keyword.equals("")){
			mPhotosearch.clear();
			mPhotosearch.addAll(mPhotoSet);
			search_bg.setVisibility(View.GONE);
		}else {
			tv_search_key.setText("\""+keyword+"\"");
			search_bg.setVisibility(View.VISIBLE);
			mPhotosearch.clear();
			for (int i=0;i<mPhotoSet.size();i++){
				if(mPhotoSet.get(i).getFileName().contains(keyword)){
					mPhotosearch.add(mPhotoSet.get(i));
				}

			}
		}

		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * On confirm, builds the output path in the conversion folder from the part of the name before
	 * the first dot plus .mp4, refuses when that file already exists, creates it empty and starts
	 * PlayLocal. A nonzero return from Start2Mp4 counts as failure; progress and completion arrive
	 * through callbackplaylocal.
	 */
	protected void transDialogshow(final VideoInfo vi) {
		final PromptDialog transDialog = PromptDialog.createDialog(this);
		transDialog.setTitle(getString(R.string.dialog_prompt));
		transDialog.setMessage(getString(R.string.tips_about_video_vonert));

		transDialog.setCancelOnClickListener(new View.OnClickListener() {//cancel
			@Override
			public void onClick(View v) {
				transDialog.dismiss();

			}
		});
		transDialog.setConfirmOnClickListener(new View.OnClickListener() {//confrim

			@Override
			public void onClick(View v) {
				transDialog.dismiss();
				// Nothing happens when the SD card check fails.
				if (HiTools.isSDCardExist()) {
					String[] strings = vi.filename.split("\\.");
					File file = new File(HiDataValue.LOCAL_CONVERT_PATH + deviceId + "/");
					if (!file.exists()) {
						file.mkdirs();
					}
					mConvertFile = new File(file.getAbsolutePath() + "/" + strings[0] + ".mp4");
					if (mConvertFile.exists()) {
						HiToast.showToast(DeviceAlbumActivity.this, getString(R.string.file_alearly_convert));
						return;
					}
					try {
						mConvertFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (mPlayLocal.Start2Mp4(absolutePath + "/" + vi.filename, mConvertFile.getAbsolutePath()) != 0) {
						// The empty output would refuse every retry as already converted.
						mConvertFile.delete();
						Toast.makeText(DeviceAlbumActivity.this, "转换失败", Toast.LENGTH_LONG).show();
					}

				}

			}
		});
		transDialog.show();
	}
	/**
	 * For recordings that are already mp4: confirm copies the file unchanged into the conversion
	 * folder on a worker thread, behind the loading spinner that message 2184 closes.
	 */
	protected void DumpDialogshow(final VideoInfo vi) {
		final PromptDialog promptDialog = PromptDialog.createDialog(this);
		promptDialog.setTitle(getString(R.string.dialog_prompt));
		promptDialog.setMessage(getString(R.string.tint_to_album));

		promptDialog.setCancelOnClickListener(new View.OnClickListener() {//cancel
			@Override
			public void onClick(View v) {
				promptDialog.dismiss();

			}
		});
		promptDialog.setConfirmOnClickListener(new View.OnClickListener() {//confrim

			@Override
			public void onClick(View v) {
				promptDialog.dismiss();
				final File destIconFile = new File(HiDataValue.LOCAL_CONVERT_PATH + deviceId + "/", vi.filename);
				// An existing copy is refused with the already-converted toast.
				if (HiTools.isSDCardExist()&&destIconFile.exists()) {
					HiToast.showToast(DeviceAlbumActivity.this, getString(R.string.file_alearly_convert));
					return;
				}
				showLoadingDialog();
				if (!destIconFile.getParentFile().exists()) {
					destIconFile.getParentFile().mkdirs();
				}
				if (destIconFile.isFile() && destIconFile.exists()) {
					destIconFile.delete();
				}
				new Thread() {
					@Override
					public void run() {
						copyFile(absolutePath + "/" + vi.filename, destIconFile.getAbsolutePath());
						Message msg = Message.obtain();
						msg.obj = destIconFile;
						msg.what = 2184;
						// Sent whether or not the copy worked; the handler checks the file before
						// announcing it.
						mHandler.sendMessage(msg);

					}
				}.start();

			}
		});
		promptDialog.show();
	}

	/**
	 * Created on first use and reused by later copies.
	 */
	public Dialog mLoadingDialog;

	public void showLoadingDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = DialogUtils.createLoadingDialog(this, true);
		}
		mLoadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Copies oldPath to newPath in chunks. A missing source writes nothing and raises nothing.
	 */
	public void copyFile(String oldPath, String newPath) {
		try {
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { //文件存在时
				InputStream inStream = new FileInputStream(oldPath); //读入原文件
				FileOutputStream fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				// read returns -1 at end of stream; only the bytes read on each pass are written.
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}

				inStream.close();
				fs.close();

			}

		} catch (Exception e) {

			e.printStackTrace();
			// A partial copy is no copy.
			new File(newPath).delete();

		}
	}

	/****
	 * 进度条
	 * @param timestamp
	 */
	private void showTransPupwindow(int timestamp) {
		// A new dialog is created for each conversion. The bar's maximum of 100 matches the
		// percentage computed for message 12.
		transDialog = TransDialog.createDialog(DeviceAlbumActivity.this);
		mSeekBarTrans = transDialog.getProgressBarView();
		mSeekBarTrans.setMax(100);
		mTvCancel = transDialog.getCancel();
		transDialog.setConfirmOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				transDialog.dismiss();

			}
		});

		// Any dismissal ends up here, whether from the button, a touch outside or onPause. While
		// the button still reads cancel, the conversion is stopped and its output deleted; once
		// message 13 has relabelled it, the file is kept.
		transDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				if (getString(R.string.cancel).equals(mTvCancel.getText().toString())) {
					mPlayLocal.Stop2Mp4();
					if (mConvertFile.exists()) {
						mConvertFile.delete();
					}
				}

			}
		});
		// Touching outside dismisses the dialog and so cancels an unfinished conversion.
		transDialog.setCanceledOnTouchOutside(true);
		transDialog.show();
	}

	// nLen: 10 conversion begins, 12 progress, 13 conversion ends, -11 error
	@Override
	public void callbackplaylocal(int handleId, int total, int nStartTime, long nFrameInfo, int nFrameType, int nLen) {
		// Relays PlayLocal events to mHandler by nLen; each case builds the message the handler
		// expects.
		Message msg = Message.obtain();
		switch (nLen) {
			case 10:
				msg.what = 10;
				msg.arg1 = nStartTime;
				mHandler.sendMessage(msg);
				break;
			case 12:
				// The first progress frame sets the base, and each later frame is sent as its
				// offset from it, with nStartTime as the total. Example: a base of 5000 and a
				// frame of 35000 send 30000.
				if (mFirstTime == 0) {
					mFirstTime = nFrameInfo;
				}
				int timestamp = (int) (nFrameInfo - mFirstTime);
				msg.what = 12;
				msg.arg1 = timestamp;
				msg.arg2 = nStartTime;
				mHandler.sendMessage(msg);

				break;
			case 13:
				// On completion the converter is stopped, the dialog relabelled, and the finished
				// output announced to the media scanner so other apps can find it.
				mPlayLocal.Stop2Mp4();
				mHandler.sendEmptyMessage(13);
				Uri outputUri = Uri.fromFile(mConvertFile);
				Intent outputIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
				sendBroadcast(outputIntent);
				break;
			case -11:
				mHandler.sendEmptyMessage(-11);
				break;
		}
	}



}

/*
 * Builds a share dialog sized from the screen width with two swipeable pages, each showing a QR
 * code and a platform label, plus a row of radio-button page indicators. createDialog wires
 * everything: it sets the layout, sizes the window, inflates both pages, adds one indicator per
 * page, attaches a PagerAdapter serving the prebuilt views, and keeps the checked indicator in
 * step with the selected page through a page-change listener.
 */
package com.torlerix.iotliving.dialog;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.utils.EncodingHandler;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.List;

public class Dialog_Share extends Dialog {
	private ViewPager viewPager;
	private RadioGroup rg_nav_content;
	private List<View> viewList;
	private Context context;
	private View view1;
	private View view2;

	/**
	 * Only stores the context; pages, pager and indicators are set up by createDialog, so
	 * instances built directly keep those fields null.
	 */
	public Dialog_Share(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	public static Dialog_Share createDialog(Context context) {
		Dialog_Share prDialog = new Dialog_Share(context, R.style.SimpleHUD);
		prDialog.setContentView(R.layout.poupwindow_share);
		Window dialogWindow = prDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		// Width is 80% of the display and height 6/5 of that width; a 1080-pixel display gives 864
		// by 1036 after integer division.
		lp.width=d.getWidth()*8/10;
		lp.height=lp.width*6/5;
		dialogWindow.setAttributes(lp);

		// Found only after setContentView above has installed the layout.
		prDialog.viewPager=prDialog.findViewById(R.id.viewpager);
		prDialog.rg_nav_content=prDialog.findViewById(R.id.rg_nav_content_abc);
		// Clears whatever the layout declares so the indicator count matches the page count
		// exactly.
		prDialog.rg_nav_content.removeAllViews();

		LayoutInflater inflater=LayoutInflater.from(context);

		// Inflating the same layout twice gives two independent view trees; the null parent leaves
		// them detached until the pager adds them.
		prDialog.view1=inflater.inflate(R.layout.layout_share,null);
		prDialog.view2=inflater.inflate(R.layout.layout_share,null);

		prDialog.viewList = new ArrayList<View>();
		prDialog.viewList.add(prDialog.view1);
		prDialog.viewList.add(prDialog.view2);
		// One page indicator per page, the first one checked
		for(int i=0;i<prDialog.viewList.size();i++){
			RadioButton radioButton=(RadioButton)inflater.inflate(R.layout.nav_radiogroup_item_live, null);
			// Ids 0 and 1 match page positions, the same index used by onPageSelected.
			radioButton.setId(i);
			// Fixed 30 by 30 pixels, not density-scaled.
			radioButton.setLayoutParams(new ActionBar.LayoutParams(30,30));
			if(i==0){
				radioButton.setChecked(true);
			}else{
				radioButton.setChecked(false);
			}
			prDialog.rg_nav_content.addView(radioButton);
		}
		// Serves the prebuilt views instead of creating pages, so pages keep their content when
		// the pager removes and re-adds them.
		PagerAdapter adapter=new PagerAdapter() {
			@Override
			public int getCount() {
				return prDialog.viewList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Detaches the view but keeps it in viewList for reuse by instantiateItem.
				container.removeView(prDialog.viewList.get(position));
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The returned key is the view itself, which isViewFromObject relies on.
				container.addView(prDialog.viewList.get(position));
				return prDialog.viewList.get(position);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Identity comparison works because each page's key is its own view.
				return arg0==arg1;
			}
		};

		prDialog.viewPager.setAdapter(adapter);

		prDialog.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Clicking the indicator at the same index checks it in the group; the bounds
				// check skips positions without an indicator.
				if(prDialog.rg_nav_content != null && prDialog.rg_nav_content.getChildCount() > position){
					prDialog.rg_nav_content.getChildAt(position).performClick();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		ImageView imageView1=(ImageView)prDialog.view1.findViewById(R.id.poupview_image_qcord);
		ImageView imageView2=(ImageView)prDialog.view2.findViewById(R.id.poupview_image_qcord);

		context.getResources().getConfiguration().locale.getCountry();
		try {
			// The QR bitmap is sized to the dialog width; on WriterException the trace is printed
			// and the image stays empty.
			imageView1.setImageBitmap(EncodingHandler.createQRCode("https://play.google.com/store/apps/details?id=com.torlerix.iotliving", lp.width));
		} catch (WriterException e) {
			e.printStackTrace();
		}

		try {
			imageView2.setImageBitmap(EncodingHandler.createQRCode("http://itunes.apple.com/cn/app/idYOUR_APP_STORE_ID", lp.width));
		} catch (WriterException e) {
			e.printStackTrace();
		}

		TextView textView1=(TextView)prDialog.view1.findViewById(R.id.poupview_textview_qcord);
		TextView textView2=(TextView)prDialog.view2.findViewById(R.id.poupview_textview_qcord);

		// Page one is labeled Android and page two IOS, matching the order the QR codes were set.
		textView1.setText("Android");
		textView2.setText("IOS");
		return prDialog;
	}
}

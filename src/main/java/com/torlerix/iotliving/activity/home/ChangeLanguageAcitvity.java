/*
 * Lists the selectable app languages and applies the chosen one. The saved choice is an index into
 * strings, kept through SharePreUtils under "index". A tap in the list moves the adapter's check
 * mark, records mPosition and rebuilds the menu, so a done item appears only when the tap differs
 * from the saved index. Confirming the prompt saves the index, maps it to a language and country
 * in changeLanguage, and restarts the app so every screen picks up the new locale.
 */
package com.torlerix.iotliving.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.dialog.PromptDialog;
import com.torlerix.iotliving.utils.AppManager;
import com.torlerix.iotliving.utils.MultiLanguageUtils;
import com.torlerix.iotliving.utils.SharePreUtils;

public class ChangeLanguageAcitvity extends BaseActivity {
    private ListView mLvLanguage;
    /**
     * Display names in the same order as the cases in changeLanguage. A position in one must mean
     * the same language in the other.
     */
    private String[] strings;
    private Toolbar toolbar;
    /**
     * Saved index from preferences, compared against each tap to decide isChanged.
     */
    private int index;
    private LanguageAdapter mAdapter;
    /**
     * Stays -1 until the user taps a row, and the done action does nothing while it is -1.
     */
    private int mPosition=-1;
    /**
     * Read by onCreateOptionsMenu and set on every tap, so tapping back to the saved row hides the
     * done item again.
     */
    private boolean isChanged;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_change_language_acitvity);
        AppManager.getAppManager().addActivity(this);
        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        TextView text = findViewById(R.id.toolbar_title);
        text.setText(getString(R.string.string_change_language));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // initData must run before initView because the adapter reads strings for its row count.
        initData();
        initView();
    }

    private void initView() {
        mLvLanguage = findViewById(R.id.lv_time_zone);
        index = SharePreUtils.getInt("ChangeLanguageAcitvity", this, "index");
        mAdapter = new LanguageAdapter(this);
        // A stored -1 is treated as the first entry, the one that passes null language and country
        // in changeLanguage.
        if (index == -1) {
            mAdapter.setSelectItem(0);
            index=0;
        }else {
            mAdapter.setSelectItem(index);
        }
        mLvLanguage.setAdapter(mAdapter);
        mLvLanguage.setSelection(index);
        mLvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (index==position){
                    isChanged = false;
                }else {
                    isChanged = true;
                }
                mAdapter.setSelectItem(position);
                mPosition=position;
                mAdapter.notifyDataSetChanged();
                // Makes onCreateOptionsMenu run again so the done item follows isChanged.
                invalidateOptionsMenu();
            }
        });
    }

    private void initData() {
        // Position 0 comes from a string resource so it follows the current locale. The other
        // entries are fixed native names.
        strings = new String[]{getResources().getString(R.string.string_change_language1), "Deutsch", "English", "Español", "Français", "Italiano", "日本語", "한국어", "Pусский", "Polski", "简体中文", "繁體中文"};
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true keeps the menu even when it is empty. The done item is added only after a
        // tap changed the choice.
        if (isChanged){
            getMenuInflater().inflate(R.menu.add_camera, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_done) {
            // Without any tap there is no new choice to confirm, so nothing happens.
            if (mPosition!=-1){
                final PromptDialog promptDialog = PromptDialog.createDialog(this);
                promptDialog.setTitle(getString(R.string.dialog_prompt));
                promptDialog.setMessage(getString(R.string.string_change_language2));
                promptDialog.setConfirmOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is saved before changeLanguage so it is already stored when
                        // the process restarts.
                        SharePreUtils.putInt("ChangeLanguageAcitvity", ChangeLanguageAcitvity.this, "index", mPosition);
                        changeLanguage(mPosition);
                        promptDialog.dismiss();
                    }
                });
                promptDialog.setCancelOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promptDialog.dismiss();
                    }
                });
                promptDialog.show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void changeLanguage(int position) {
        switch (position) {
            case 0:
                // Position 0 passes null for both language and country. How MultiLanguageUtils
                // treats nulls is decided there.
                MultiLanguageUtils.changeLanguage(this, null, null);
                break;
            case 1:
                MultiLanguageUtils.changeLanguage(this, "de", "DE");
                break;
            case 2:
                MultiLanguageUtils.changeLanguage(this, "en", "US");
                break;
            case 3:
                MultiLanguageUtils.changeLanguage(this, "es", "ES");
                break;
            case 4:
                MultiLanguageUtils.changeLanguage(this, "fr", "FR");
                break;
            case 5:
                MultiLanguageUtils.changeLanguage(this, "it", "IT");
                break;
            case 6:
                MultiLanguageUtils.changeLanguage(this, "ja", "JP");
                break;
            case 7:
                MultiLanguageUtils.changeLanguage(this, "ko", "KR");
                break;
            case 8:
                MultiLanguageUtils.changeLanguage(this, "ru", "RU");
                break;
            case 9:
                MultiLanguageUtils.changeLanguage(this, "pl", "PL");
                break;
            case 10:
                // Simplified and traditional Chinese share "zh" and differ only by country, "ZH"
                // versus "HK".
                MultiLanguageUtils.changeLanguage(this, "zh", "ZH");
                break;
            case 11:
                MultiLanguageUtils.changeLanguage(this, "zh", "HK");
                break;
        }

        // After 500 ms this starts MainActivity in a new task and kills the process, so the app
        // comes back up with the new language. dismiss() in the confirm handler runs before this
        // delayed callback.
        new Handler().postDelayed(new Runnable(){
            public void run() {
            Intent intent = new Intent(ChangeLanguageAcitvity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
            Process.killProcess(Process.myPid());
            }
        }, 500);
    }

    /**
     * Adapter over strings that shows a check image only on the row equal to selectItem.
     */
    private class LanguageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Defaults to 0 until setSelectItem is called. initView always sets it before attaching
         * the adapter.
         */
        private int selectItem;

        public LanguageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return strings.length;
        }

        @Override
        public String getItem(int i) {
            return strings[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (view == null) {
                view = inflater.inflate(R.layout.item_time_zone, null);
                viewHolder = new ViewHolder();
                viewHolder.tvTimeZoneName = view.findViewById(R.id.tv_time_zone_name);
                viewHolder.ivTag = view.findViewById(R.id.imageView1);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tvTimeZoneName.setText(getItem(i));
            // Visibility is set both ways because a recycled view may still carry the previous
            // row's check.
            if (i==selectItem){
                viewHolder.ivTag.setVisibility(View.VISIBLE);
            }else {
                viewHolder.ivTag.setVisibility(View.GONE);
            }
            return view;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        private class ViewHolder {
            public TextView tvTimeZoneName;
            public ImageView ivTag;

        }
    }
}

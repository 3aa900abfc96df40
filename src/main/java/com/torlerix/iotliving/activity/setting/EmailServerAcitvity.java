/*
 * Lets the user pick the outgoing mail server, port and encryption mode, then hands them back to
 * the calling screen as a result. onCreate reads the starting host, encryption index and port from
 * the intent extras, and initView turns them into the ticked row, the field texts and the checked
 * radio button. Taps on a preset row or a radio button, handled in onClick, rewrite the shared
 * fields mail_tls and port along with the widgets. The done action reads the two text fields plus
 * those fields into the result bundle. dispatchTouchEvent, isShouldHideInput and the port field's
 * touch listener together decide when the soft keyboard closes and when the port field may take
 * focus.
 */
package com.torlerix.iotliving.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.torlerix.iotliving.R;

public class EmailServerAcitvity extends AppCompatActivity implements View.OnClickListener {
    /**
     * One tick image per row; each path that picks a row makes exactly one of the six visible,
     * except an empty starting host, which shows none.
     */
    private ImageView ivEmailselected1,ivEmailselected2,ivEmailselected3,ivEmailselected4,ivEmailselected5,ivEmailselected6;
    /**
     * Both are EditText fields; tvServer holds the host, which preset rows lock against editing
     * and the custom row unlocks.
     */
    private EditText etMailPort,tvServer;
    private RadioGroup radioPort;
    private RadioButton rbtnNull,rbtnTls,rbtnStartls,rbtnSsl;
    private LinearLayout email_type1,email_type2,email_type3,email_type4,email_type5,email_type6;
    private Toolbar toolbar;
    /**
     * Starting host from the caller; initView compares it to the preset hosts and shows it in
     * tvServer for the custom row. It is never updated afterwards, and the result takes the host
     * from tvServer instead.
     */
    private String email_type="";
    /**
     * Encryption index 0 to 3, matching rbtnNull, rbtnTls, rbtnStartls and rbtnSsl in that order;
     * onClick keeps it in step with the tapped button and the done action returns it.
     */
    private int mail_tls=1;
    /**
     * Hidden when the caller passes an empty host, and shown again by any row tap.
     */
    private CardView cv1;
    /**
     * Fallback port, returned by the done action when the port field is empty; it starts as the
     * caller's value (465 if absent) and is overwritten by each row tap.
     */
    private int port;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_server__acivity);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.String_advan_email_1));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Read before initView, which needs all three values; email_type has no default here and
        // initView calls equals on it, so callers must pass that key.
        Bundle bundle = getIntent().getExtras();
        email_type = bundle.getString("email_type");
        mail_tls=bundle.getInt("mail_tls",1);
        port=bundle.getInt("port",465);
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_camera, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // Done action: checks the host, then returns host, encryption index and port with
        // RESULT_OK under the same keys the intent supplied.
        if (id == R.id.action_done) {
            String mailport = etMailPort.getText().toString().trim();
            String server = tvServer.getText().toString().trim();
            // An empty host keeps the screen open with a toast and sets no result.
            if (server.equals("")){
                Toast.makeText(this, getString(R.string.String_email_error),
                        Toast.LENGTH_SHORT).show();
                return true;
            }
            Bundle bundle = new Bundle();
            bundle.putString("email_type", server);
            bundle.putInt("mail_tls",mail_tls);
            // An empty port field falls back to port; e.g. starting with port 587 and clearing the
            // field returns 587, while typing 2525 returns 2525.
            if (mailport.equals("")){
                bundle.putInt("port", port);
            }else
                bundle.putInt("port", Integer.parseInt(mailport));
            Intent intent = new Intent();
            intent.putExtras(bundle);

            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds views, registers this activity as click listener for the four radio buttons and six
     * rows, then applies the starting values; it must run after onCreate has read the extras.
     */
    private void initView() {
        ivEmailselected1= findViewById(R.id.iv_emailselected1);
        ivEmailselected2= findViewById(R.id.iv_emailselected2);
        ivEmailselected3= findViewById(R.id.iv_emailselected3);
        ivEmailselected4= findViewById(R.id.iv_emailselected4);
        ivEmailselected5= findViewById(R.id.iv_emailselected5);
        ivEmailselected6= findViewById(R.id.iv_emailselected6);
        etMailPort= findViewById(R.id.et_mail_port);
        tvServer= findViewById(R.id.tv_server);
        cv1= findViewById(R.id.cv1);
        radioPort= findViewById(R.id.radio_port);
        rbtnNull= findViewById(R.id.rbtn_null);
        rbtnNull.setOnClickListener(this);
        rbtnTls= findViewById(R.id.rbtn_tls);
        rbtnTls.setOnClickListener(this);
        rbtnStartls= findViewById(R.id.rbtn_startls);
        rbtnStartls.setOnClickListener(this);
        rbtnSsl= findViewById(R.id.rbtn_ssl);
        rbtnSsl.setOnClickListener(this);
        email_type1= findViewById(R.id.email_type1);
        email_type1.setOnClickListener(this);
        email_type2= findViewById(R.id.email_type2);
        email_type2.setOnClickListener(this);
        email_type3= findViewById(R.id.email_type3);
        email_type3.setOnClickListener(this);
        email_type4= findViewById(R.id.email_type4);
        email_type4.setOnClickListener(this);
        email_type5= findViewById(R.id.email_type5);
        email_type5.setOnClickListener(this);
        email_type6= findViewById(R.id.email_type6);
        email_type6.setOnClickListener(this);
        // Maps the incoming host to a tick mark: the five preset hosts of onClick, else the custom,
        // editable entry with tick 6.
        if (email_type.equals("smtp.gmail.com")){
            ivEmailselected1.setVisibility(View.VISIBLE);
            ivEmailselected2.setVisibility(View.INVISIBLE);
            ivEmailselected3.setVisibility(View.INVISIBLE);
            ivEmailselected4.setVisibility(View.INVISIBLE);
            ivEmailselected5.setVisibility(View.INVISIBLE);
            ivEmailselected6.setVisibility(View.INVISIBLE);
            // A port of 0 shows 465 in the field while port itself stays 0; at done time any
            // non-empty field text wins over port.
            if (port!=0)
                etMailPort.setText(""+port);
            else
                etMailPort.setText("465");
            tvServer.setText("smtp.gmail.com");
        }else if (email_type.equals("smtp.mail.yahoo.com")){
            ivEmailselected1.setVisibility(View.INVISIBLE);
            ivEmailselected2.setVisibility(View.VISIBLE);
            ivEmailselected3.setVisibility(View.INVISIBLE);
            ivEmailselected4.setVisibility(View.INVISIBLE);
            ivEmailselected5.setVisibility(View.INVISIBLE);
            ivEmailselected6.setVisibility(View.INVISIBLE);
            if (port!=0)
                etMailPort.setText(""+port);
            else
                etMailPort.setText("465");
            tvServer.setText("smtp.mail.yahoo.com");
        }else if (email_type.equals("smtp.live.com")){
            ivEmailselected1.setVisibility(View.INVISIBLE);
            ivEmailselected2.setVisibility(View.INVISIBLE);
            ivEmailselected3.setVisibility(View.VISIBLE);
            ivEmailselected4.setVisibility(View.INVISIBLE);
            ivEmailselected5.setVisibility(View.INVISIBLE);
            ivEmailselected6.setVisibility(View.INVISIBLE);
            if (port!=0)
                etMailPort.setText(""+port);
            else
                etMailPort.setText("465");
            tvServer.setText("smtp.live.com");
        }else if (email_type.equals("smtp.163.com")) {
            ivEmailselected1.setVisibility(View.INVISIBLE);
            ivEmailselected2.setVisibility(View.INVISIBLE);
            ivEmailselected3.setVisibility(View.INVISIBLE);
            ivEmailselected4.setVisibility(View.VISIBLE);
            ivEmailselected5.setVisibility(View.INVISIBLE);
            ivEmailselected6.setVisibility(View.INVISIBLE);
            if (port != 0)
                etMailPort.setText("" + port);
            else
                etMailPort.setText("465");
            tvServer.setText("smtp.163.com");
        }else if (email_type.equals("smtp.qq.com")) {
                ivEmailselected1.setVisibility(View.INVISIBLE);
                ivEmailselected2.setVisibility(View.INVISIBLE);
                ivEmailselected3.setVisibility(View.INVISIBLE);
                ivEmailselected4.setVisibility(View.INVISIBLE);
                ivEmailselected5.setVisibility(View.VISIBLE);
                ivEmailselected6.setVisibility(View.INVISIBLE);
                if (port != 0)
                    etMailPort.setText("" + port);
                else
                    etMailPort.setText("465");
                tvServer.setText("smtp.qq.com");
        }else if (email_type.equals("")){
            ivEmailselected1.setVisibility(View.INVISIBLE);
            ivEmailselected2.setVisibility(View.INVISIBLE);
            ivEmailselected3.setVisibility(View.INVISIBLE);
            ivEmailselected4.setVisibility(View.INVISIBLE);
            ivEmailselected5.setVisibility(View.INVISIBLE);
            ivEmailselected6.setVisibility(View.INVISIBLE);
            cv1.setVisibility(View.INVISIBLE);

        }else {
            ivEmailselected1.setVisibility(View.INVISIBLE);
            ivEmailselected2.setVisibility(View.INVISIBLE);
            ivEmailselected3.setVisibility(View.INVISIBLE);
            ivEmailselected4.setVisibility(View.INVISIBLE);
            ivEmailselected5.setVisibility(View.INVISIBLE);
            ivEmailselected6.setVisibility(View.VISIBLE);
            if (port!=0)
                etMailPort.setText(""+port);
            else
                etMailPort.setText("465");
            tvServer.setText(email_type);
            tvServer.setFocusable(true);
            tvServer.setFocusableInTouchMode(true);
        }
        // Checks the button for the starting index; a value outside 0 to 3 checks nothing here.
        // RadioGroup.check does not call onClick, so mail_tls keeps the value read from the
        // intent.
        switch (mail_tls){
            case 0:
                radioPort.check(rbtnNull.getId());
                break;
            case 1:
                radioPort.check(rbtnTls.getId());
                break;
            case 2:
                radioPort.check(rbtnStartls.getId());
                break;
            case 3:
                radioPort.check(rbtnSsl.getId());
                break;
        }
        // The port field starts unfocusable in touch mode, so a tap does not focus it directly;
        // the listener below makes it focusable on finger-up, focuses it and selects all its text
        // so typing replaces the old port. Returning false lets the EditText still handle the
        // touch.
        etMailPort.clearFocus();
        etMailPort.setFocusableInTouchMode(false);
        etMailPort.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    etMailPort.setFocusableInTouchMode(true);
                    etMailPort.requestFocus();
                    etMailPort.selectAll();
                }
                return false;
            }
        });
    }

    /**
     * On finger-down, closes the keyboard when the focused view is an EditText and the touch lands
     * outside it, then dispatches the event as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm.isActive()){
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Reached only for events other than finger-down that no view consumed: the port field
        // loses focus and becomes unfocusable in touch mode again, so the next tap goes through
        // its touch listener once more.
        etMailPort.clearFocus();
        etMailPort.setFocusableInTouchMode(false);
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its rectangle in window
     * coordinates; null or any other view returns false. The bounds are strict, so a touch exactly
     * on an edge counts as outside. Example: a field at left 100, top 200, 300 wide and 50 high
     * spans x 100 to 400 and y 200 to 250; a touch at (50, 220) returns true, one at (150, 220)
     * false.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Each preset row ticks itself, shows cv1, fixes the host and locks the host field, sets port
     * and the field to that row's port, and resets encryption to TLS (index 1) in both the radio
     * group and mail_tls. The radio cases only change mail_tls, because the group already checks
     * the tapped button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.email_type1:
                ivEmailselected1.setVisibility(View.VISIBLE);
                ivEmailselected2.setVisibility(View.INVISIBLE);
                ivEmailselected3.setVisibility(View.INVISIBLE);
                ivEmailselected4.setVisibility(View.INVISIBLE);
                ivEmailselected5.setVisibility(View.INVISIBLE);
                ivEmailselected6.setVisibility(View.INVISIBLE);
                cv1.setVisibility(View.VISIBLE);
                port=465;
                etMailPort.setText("465");
                radioPort.check(rbtnTls.getId());
                tvServer.setText("smtp.gmail.com");
                tvServer.setFocusable(false);
                tvServer.setFocusableInTouchMode(false);
                mail_tls=1;
                break;
            case R.id.email_type2:
                ivEmailselected1.setVisibility(View.INVISIBLE);
                ivEmailselected2.setVisibility(View.VISIBLE);
                ivEmailselected3.setVisibility(View.INVISIBLE);
                ivEmailselected4.setVisibility(View.INVISIBLE);
                ivEmailselected5.setVisibility(View.INVISIBLE);
                ivEmailselected6.setVisibility(View.INVISIBLE);
                cv1.setVisibility(View.VISIBLE);
                port=465;
                etMailPort.setText("465");
                radioPort.check(rbtnTls.getId());
                tvServer.setText("smtp.mail.yahoo.com");
                tvServer.setFocusable(false);
                tvServer.setFocusableInTouchMode(false);
                mail_tls=1;
                break;
            case R.id.email_type3:
                ivEmailselected1.setVisibility(View.INVISIBLE);
                ivEmailselected2.setVisibility(View.INVISIBLE);
                ivEmailselected3.setVisibility(View.VISIBLE);
                ivEmailselected4.setVisibility(View.INVISIBLE);
                ivEmailselected5.setVisibility(View.INVISIBLE);
                ivEmailselected6.setVisibility(View.INVISIBLE);
                cv1.setVisibility(View.VISIBLE);
                // This row uses port 25 instead of 465, so both port and the field show 25.
                port=25;
                etMailPort.setText("25");
                radioPort.check(rbtnTls.getId());
                tvServer.setText("smtp.live.com");
                tvServer.setFocusable(false);
                tvServer.setFocusableInTouchMode(false);
                mail_tls=1;
                break;
            case R.id.email_type4:
                ivEmailselected1.setVisibility(View.INVISIBLE);
                ivEmailselected2.setVisibility(View.INVISIBLE);
                ivEmailselected3.setVisibility(View.INVISIBLE);
                ivEmailselected4.setVisibility(View.VISIBLE);
                ivEmailselected5.setVisibility(View.INVISIBLE);
                ivEmailselected6.setVisibility(View.INVISIBLE);
                cv1.setVisibility(View.VISIBLE);
                port=465;
                etMailPort.setText("465");
                radioPort.check(rbtnTls.getId());
                tvServer.setText("smtp.163.com");
                tvServer.setFocusable(false);
                tvServer.setFocusableInTouchMode(false);
                mail_tls=1;
                break;
            case R.id.email_type5:
                ivEmailselected1.setVisibility(View.INVISIBLE);
                ivEmailselected2.setVisibility(View.INVISIBLE);
                ivEmailselected3.setVisibility(View.INVISIBLE);
                ivEmailselected4.setVisibility(View.INVISIBLE);
                ivEmailselected5.setVisibility(View.VISIBLE);
                ivEmailselected6.setVisibility(View.INVISIBLE);
                cv1.setVisibility(View.VISIBLE);
                port=465;
                etMailPort.setText("465");
                radioPort.check(rbtnTls.getId());
                tvServer.setText("smtp.qq.com");
                tvServer.setFocusable(false);
                tvServer.setFocusableInTouchMode(false);
                mail_tls=1;
                break;
            // The custom row clears the host and unlocks it for typing; while the host stays empty
            // the done action refuses to finish.
            case R.id.email_type6:
                ivEmailselected1.setVisibility(View.INVISIBLE);
                ivEmailselected2.setVisibility(View.INVISIBLE);
                ivEmailselected3.setVisibility(View.INVISIBLE);
                ivEmailselected4.setVisibility(View.INVISIBLE);
                ivEmailselected5.setVisibility(View.INVISIBLE);
                ivEmailselected6.setVisibility(View.VISIBLE);
                cv1.setVisibility(View.VISIBLE);
                port=465;
                etMailPort.setText("465");
                radioPort.check(rbtnTls.getId());
                tvServer.setText("");
                tvServer.setFocusable(true);
                tvServer.setFocusableInTouchMode(true);
                mail_tls=1;
                break;
            case R.id.rbtn_null:
                mail_tls=0;
                break;
            case R.id.rbtn_tls:
                mail_tls=1;
                break;
            case R.id.rbtn_startls:
                mail_tls=2;
                break;
            case R.id.rbtn_ssl:
                mail_tls=3;
                break;
            case R.id.et_mail_port:
                Selection.selectAll(etMailPort.getText());
                break;


        }
    }
}

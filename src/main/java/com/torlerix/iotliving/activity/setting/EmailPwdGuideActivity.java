/*
 * Shows help images for setting up mail accounts, each loaded into a thumbnail with Glide. Tapping
 * a thumbnail loads the same drawable as a full bitmap into a shared PhotoView overlay, fades in a
 * background behind it and animates the image out from the thumbnail's position. Tapping the
 * overlay fades the background out and animates the image back to that recorded position, then
 * hides the overlay. The handlers share the overlay views, the two fade animations and mInfo,
 * which is the position of the thumbnail opened last.
 */
package com.torlerix.iotliving.activity.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.activity.home.BaseActivity;
import com.torlerix.iotliving.bean.photoInfo;
import com.torlerix.iotliving.widget.PhotoView;

public class EmailPwdGuideActivity extends BaseActivity {
    private Toolbar toolbar;
    private AppCompatImageView imageView1;
    private AppCompatImageView imageView2;
    private AppCompatImageView imageView21;
    private AppCompatImageView imageView3;
    private AppCompatImageView imageView31;
    private AppCompatImageView imageView32;
    private AppCompatImageView imageView4;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_email_pwd_guide);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView tv_title = findViewById(R.id.toolbar_title);
        tv_title.setText(getString(R.string.String_advan_email_15));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // BitmapFactory treats an inSampleSize below 1 as 1, so the 0 set here means no
        // subsampling.
        bitmapOptions = new BitmapFactory.Options();
        //缩放比
        bitmapOptions.inSampleSize = 0;

        // Both fades are created with the fields, so their 300 ms duration and the fade-out
        // listener must be set here, before any click can start them.
        in.setDuration(300);
        out.setDuration(300);
        // mBg is hidden when the fade-out ends because an AlphaAnimation without fillAfter brings
        // the view back to full opacity once it finishes.
        out.setAnimationListener(new AlphaAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBg.setVisibility(View.INVISIBLE);
            }
        });

        initView();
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

    private void initView() {
        imageView1 = findViewById(R.id.iv_image1);
        imageView2 = findViewById(R.id.iv_image12);
        imageView3 = findViewById(R.id.iv_image13);

        imageView21 = findViewById(R.id.iv_image2);
        imageView31 = findViewById(R.id.iv_image31);
        imageView32 = findViewById(R.id.iv_image32);
        imageView4 = findViewById(R.id.iv_image4);

        // Glide fills the seven thumbnails, while the full-size bitmap for the overlay is loaded
        // separately from resources on each tap.
        Glide.with(this).load(R.drawable.ic_gmail_help_1).fitCenter().into(imageView1);
        Glide.with(this).load(R.drawable.ic_gmail_help_2).fitCenter().into(imageView2);
        Glide.with(this).load(R.drawable.ic_gmail_help_3).fitCenter().into(imageView3);

        Glide.with(this).load(R.drawable.ic_yahoo_help).fitCenter().into(imageView21);

        Glide.with(this).load(R.drawable.ic_163_help_1).fitCenter().into(imageView31);
        Glide.with(this).load(R.drawable.ic_163_help_2).fitCenter().into(imageView32);

        Glide.with(this).load(R.drawable.ic_qq_help).fitCenter().into(imageView4);

        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
        mPhotoView = findViewById(R.id.img);
        mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mPhotoView.enable();
        // Closing runs two animations at once: the background fades out over 300 ms while the
        // image moves back to mInfo. The whole overlay is set to GONE only when the image
        // animation finishes.
        mPhotoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBg.startAnimation(out);
                mPhotoView.animaTo(mInfo, new Runnable() {

                    @Override
                    public void run() {
                        mParent.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Each thumbnail handler casts its view to PhotoView to read its position, so the views
        // behind these ids must be PhotoView instances or the cast throws ClassCastException. The
        // drawable cast to BitmapDrawable likewise holds only for bitmap resources. The overlay is
        // made visible before animaFrom so that the opening animation is on screen.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoView view = (PhotoView) v;
                mInfo = view.getInfo();
                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_gmail_help_1)).getBitmap();
                mPhotoView.setImageBitmap(bitmap);
                mBg.startAnimation(in);
                mBg.setVisibility(View.VISIBLE);
                mParent.setVisibility(View.VISIBLE);
                mPhotoView.animaFrom(mInfo);
            }
        });
        // Same steps as the first thumbnail with its own drawable; mInfo is overwritten, so a
        // later close animates back to this thumbnail.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoView view = (PhotoView) v;
                mInfo = view.getInfo();
                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_gmail_help_2)).getBitmap();
                mPhotoView.setImageBitmap(bitmap);
                mBg.startAnimation(in);
                mBg.setVisibility(View.VISIBLE);
                mParent.setVisibility(View.VISIBLE);
                mPhotoView.animaFrom(mInfo);
            }
        });

        // Same steps again; the overlay shows this drawable, and mInfo points at this thumbnail
        // until another one is tapped.
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoView view = (PhotoView) v;
                mInfo = view.getInfo();
                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_gmail_help_3)).getBitmap();
                mPhotoView.setImageBitmap(bitmap);
                mBg.startAnimation(in);
                mBg.setVisibility(View.VISIBLE);
                mParent.setVisibility(View.VISIBLE);
                mPhotoView.animaFrom(mInfo);
            }
        });


        // Same steps with its own drawable, so the overlay opens from and closes back to this
        // thumbnail.
        imageView21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoView view = (PhotoView) v;
                mInfo = view.getInfo();
                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_yahoo_help)).getBitmap();
                mPhotoView.setImageBitmap(bitmap);
                mBg.startAnimation(in);
                mBg.setVisibility(View.VISIBLE);
                mParent.setVisibility(View.VISIBLE);
                mPhotoView.animaFrom(mInfo);
            }
        });

        // Same steps; a close after this tap returns the image to this thumbnail's position.
        imageView31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoView view = (PhotoView) v;
                mInfo = view.getInfo();
                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_163_help_1)).getBitmap();
                mPhotoView.setImageBitmap(bitmap);
                mBg.startAnimation(in);
                mBg.setVisibility(View.VISIBLE);
                mParent.setVisibility(View.VISIBLE);
                mPhotoView.animaFrom(mInfo);
            }
        });

        // Same steps, with this drawable shown full size in the overlay.
        imageView32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoView view = (PhotoView) v;
                mInfo = view.getInfo();
                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_163_help_2)).getBitmap();
                mPhotoView.setImageBitmap(bitmap);
                mBg.startAnimation(in);
                mBg.setVisibility(View.VISIBLE);
                mParent.setVisibility(View.VISIBLE);
                mPhotoView.animaFrom(mInfo);
            }
        });

        // Last thumbnail handler, with the same open sequence: record position, load the bitmap,
        // fade in the background, show the overlay, animate.
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoView view = (PhotoView) v;
                mInfo = view.getInfo();
                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_qq_help)).getBitmap();
                mPhotoView.setImageBitmap(bitmap);
                mBg.startAnimation(in);
                mBg.setVisibility(View.VISIBLE);
                mParent.setVisibility(View.VISIBLE);
                mPhotoView.animaFrom(mInfo);
            }
        });
    }

    /**
     * Overlay container, VISIBLE while an image is open and GONE once the close animation
     * completes.
     */
    View mParent;
    /**
     * Background behind the enlarged image, faded in on open and made INVISIBLE when the fade-out
     * ends.
     */
    View mBg;
    PhotoView mPhotoView;
        /**
         * Position of the thumbnail tapped last, taken from PhotoView.getInfo; it is the start of
         * animaFrom and the target of animaTo.
         */
        photoInfo mInfo;

    /**
     * Opening fade from transparent to opaque, with the reverse on the next line for closing; both
     * instances are reused for every tap.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);
    BitmapFactory.Options bitmapOptions;
}

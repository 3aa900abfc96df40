/*
 * Pages through a list of image files, one PhotoView per ImageTime entry. The adapter keeps the
 * caller's list reference rather than a copy, so changes to that list need notifyDataSetChanged.
 * Each page loads its file with Glide. Entries whose type is not 0 also get a play button and have
 * zoom turned off. Taps on the photo or the play button are reported to OnClickListener together
 * with the page position.
 */
package com.torlerix.iotliving.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.github.chrisbanes.photoview.PhotoView;
import com.torlerix.iotliving.R;
import com.torlerix.iotliving.bean.ImageTime;

import java.io.File;
import java.util.ArrayList;

public class MyViewPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<ImageTime> imgList;

    /**
     * The listener is read at tap time, so it can be set after pages exist; taps do nothing while
     * it is null.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private OnClickListener onClickListener;
    public MyViewPagerAdapter(Context context, ArrayList<ImageTime> list){
        this.imgList=list;
        this.context=context;
    }



    public interface OnClickListener{
        void onClicked(View view, int position);
    }
    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_photo, container, false);
        PhotoView photoView=view.findViewById(R.id.photo);
        ImageView ivplay=view.findViewById(R.id.ivplay);
        File file=new File(imgList.get(position).getFilePath());
        // The signature includes the file's last-modified time. A file rewritten at the same path
        // therefore gets a new cache key instead of the old cached bitmap.
        Glide.with(context).load(file).asBitmap().dontAnimate().fitCenter()
                .signature(new MediaStoreSignature("image/jpeg", file.lastModified(), 0))
                .into(photoView);

        // Type 0 leaves the play button as the layout declares it and keeps zoom on. Any other
        // type shows the button and disables zoom.
        if (imgList.get(position).getType()!=0){
            ivplay.setVisibility(View.VISIBLE);
            photoView.setZoomable(false);
            ivplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener!=null){
                        onClickListener.onClicked(view,position);
                    }
                }
            });
        }

        // The photo and the play button report the same position, so the listener tells them apart
        // by the view it receives.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener!=null){
                    onClickListener.onClicked(view,position);
                }
            }
        });

        // The view must be added to the container here and also returned as the page key, because
        // isViewFromObject compares the two by identity.
        container.addView(view);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

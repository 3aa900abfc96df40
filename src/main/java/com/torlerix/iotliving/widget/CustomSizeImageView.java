/*
 * Makes an ImageView follow its picture's aspect ratio. After the normal measure, the dimension
 * the parent did not fix exactly is recomputed from the other one.
 */
package com.torlerix.iotliving.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that sizes itself to the proportions of its picture (the image, or else the
 * background): the side that the layout leaves open follows the side that it fixes, so a picture
 * set with setBackgroundResource is not stretched.
 */
public class CustomSizeImageView extends AppCompatImageView {

    public CustomSizeImageView(Context context) {
        super(context);
    }

    public CustomSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first so that the measured sizes read below come from the normal rules.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable picture = getDrawable() != null ? getDrawable() : getBackground();
        // Pictures without an intrinsic size, such as plain colours, keep the normal measure.
        if (picture == null || picture.getIntrinsicWidth() <= 0 || picture.getIntrinsicHeight() <= 0) {
            return;
        }
        float ratio = (float) picture.getIntrinsicHeight() / picture.getIntrinsicWidth();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && width > 0) {
            // Height follows width, and resolveSize caps it at an AT_MOST limit. A 400 x 300
            // picture at width 720 gives ratio 0.75 and height 540.
            height = resolveSize((int) (width * ratio), heightMeasureSpec);
        } else if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && height > 0) {
            // Width follows height when only the height is fixed; when both are fixed exactly,
            // nothing changes.
            width = resolveSize((int) (height / ratio), widthMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }
}

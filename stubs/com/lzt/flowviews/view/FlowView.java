/*
 * Stand-in for the flowviews library's FlowView (com.lzt.flowviews.view.FlowView), which is not
 * served by the package registries this build uses. Written from the app's callers: a ViewGroup
 * that lays out one chip per string, each chip inflated from the layout resource it is given,
 * wraps the chips into rows, styles them with the colour and drawable resources passed to setAttr
 * and setSelectedAttr, plays the entrance animation chosen with setAnimationType, and reports a
 * click through OnFlowClickListener.onClickedView(chip, string, index in the array, row).
 */
package com.lzt.flowviews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.lzt.flowviews.global.OnFlowClickListener;

import java.util.ArrayList;
import java.util.List;

public class FlowView extends ViewGroup {

    private OnFlowClickListener onFlowClickListener;
    private int animationType;
    private int textColorRes;
    private int backgroundRes;
    private int selectedTextColorRes;
    private int selectedBackgroundRes;
    private boolean useSelected;
    private boolean singleSelect;
    private int spacing;
    private final List<Boolean> selected = new ArrayList<>();
    private final List<Integer> rows = new ArrayList<>();

    public FlowView(Context context) {
        this(context, null);
    }

    public FlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFlowClickListener(OnFlowClickListener listener) {
        this.onFlowClickListener = listener;
    }

    /**
     * Entrance animation of the chips added next: 1 fade in, 2 grow from the centre, 3 slide in
     * from the left; any other value adds them without animation.
     */
    public FlowView setAnimationType(int type) {
        this.animationType = type;
        return this;
    }

    /**
     * Text colour and background drawable (resource ids) of chips that are not selected.
     */
    public FlowView setAttr(int textColorRes, int backgroundRes) {
        this.textColorRes = textColorRes;
        this.backgroundRes = backgroundRes;
        restyle();
        return this;
    }

    /**
     * Text colour and background drawable (resource ids) of selected chips.
     */
    public FlowView setSelectedAttr(int textColorRes, int backgroundRes) {
        this.selectedTextColorRes = textColorRes;
        this.selectedBackgroundRes = backgroundRes;
        restyle();
        return this;
    }

    /**
     * Replaces the chips with one per string, none selected.
     *
     * @param spacingDp    gap between chips and between rows, in dp
     * @param singleSelect when selection is used, whether a click clears the other chips
     */
    public FlowView addViewCommon(String[] data, int layoutRes, int spacingDp, boolean singleSelect) {
        return addViewMutile(data, layoutRes, null, spacingDp, singleSelect);
    }

    /**
     * Replaces the chips with one per string.
     *
     * @param selectedPositions indexes of the chips that start selected, or null for none
     * @param spacingDp         gap between chips and between rows, in dp
     * @param singleSelect      when selection is used, whether a click clears the other chips
     */
    public FlowView addViewMutile(final String[] data, int layoutRes, int[] selectedPositions, int spacingDp,
                                  boolean singleSelect) {
        removeAllViews();
        selected.clear();
        this.singleSelect = singleSelect;
        this.spacing = (int) (spacingDp * getResources().getDisplayMetrics().density + 0.5f);
        if (data == null) {
            return this;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            View chip = inflater.inflate(layoutRes, this, false);
            TextView text = findText(chip);
            if (text != null) {
                text.setText(data[i]);
            }
            selected.add(false);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (useSelected) {
                        boolean now = !selected.get(position);
                        if (FlowView.this.singleSelect) {
                            for (int k = 0; k < selected.size(); k++) {
                                selected.set(k, false);
                            }
                        }
                        selected.set(position, now);
                        restyle();
                    }
                    if (onFlowClickListener != null) {
                        int row = position < rows.size() ? rows.get(position) : 0;
                        onFlowClickListener.onClickedView(v, data[position], position, row);
                    }
                }
            });
            addView(chip);
            Animation animation = createAnimation();
            if (animation != null) {
                animation.setStartOffset(i * 40L);
                chip.startAnimation(animation);
            }
        }
        if (selectedPositions != null) {
            for (int p : selectedPositions) {
                if (p >= 0 && p < selected.size()) {
                    selected.set(p, true);
                }
            }
        }
        restyle();
        return this;
    }

    /**
     * Whether a click marks the chip as selected (styled with setSelectedAttr).
     */
    public FlowView setUseSelected(boolean useSelected) {
        this.useSelected = useSelected;
        restyle();
        return this;
    }

    private Animation createAnimation() {
        Animation animation;
        switch (animationType) {
            case 1:
                animation = new AlphaAnimation(0f, 1f);
                break;
            case 2:
                animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                break;
            case 3:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                break;
            default:
                return null;
        }
        animation.setDuration(300);
        return animation;
    }

    private void restyle() {
        for (int i = 0; i < getChildCount() && i < selected.size(); i++) {
            View chip = getChildAt(i);
            boolean on = useSelected && selected.get(i);
            int colorRes = on ? selectedTextColorRes : textColorRes;
            int bgRes = on ? selectedBackgroundRes : backgroundRes;
            TextView text = findText(chip);
            if (colorRes != 0 && text != null) {
                text.setTextColor(getResources().getColor(colorRes));
            }
            if (bgRes != 0) {
                chip.setBackgroundResource(bgRes);
            }
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        int row = 0;
        rows.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                rows.add(row);
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int needed = lineWidth == 0 ? w : lineWidth + spacing + w;
            if (lineWidth > 0 && needed > maxWidth) {
                totalHeight += lineHeight + spacing;
                usedWidth = Math.max(usedWidth, lineWidth);
                row++;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, h);
            }
            rows.add(row);
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int currentRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int row = i < rows.size() ? rows.get(i) : currentRow;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (row != currentRow) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
                currentRow = row;
            }
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}

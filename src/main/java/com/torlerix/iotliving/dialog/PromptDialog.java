/*
 * Builds a centered prompt dialog from a fixed layout whose optional parts are filled and made
 * visible by separate setters: title, message, image, checkbox row, text input, voice icon and
 * cancel button. createDialog must run first because it sets the content view, and every setter
 * then finds its views by id inside that content. Setters can be combined in any order. Each one
 * touches only its own section, except the three text-input setters, which all share one EditText.
 */
package com.torlerix.iotliving.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.widget.CustomSizeImageView;
import com.torlerix.iotliving.widget.SmoothCheckBox;
import com.torlerix.iotliving.widget.VoisePlayingIcon;

public class PromptDialog extends Dialog
{
    
    private int childWidthSize;
    
    public PromptDialog(Context context, int theme)
    {
        super(context, theme);
    }
    
    /**
     * Use this factory instead of the constructor: it applies the theme and the content view and
     * centers the window through its attributes, and childWidthSize keeps the window's width
     * attribute as it stood at creation.
     */
    public static PromptDialog createDialog(Context context)
    {
        PromptDialog promptDialog = new PromptDialog(context, R.style.SimpleHUD);
        promptDialog.setContentView(R.layout.dialog_prompt);
        promptDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        promptDialog.childWidthSize = promptDialog.getWindow().getAttributes().width;
        return promptDialog;
    }

	public void setCheckBox(String strMessage,SmoothCheckBox.OnCheckedChangeListener listener) {

		final LinearLayout ll = this.findViewById(R.id.ll_checkbox);
		ll.setVisibility(View.VISIBLE);

		TextView tv = this.findViewById(R.id.tv_checkbox_content);
		tv.setText(strMessage);

		final SmoothCheckBox checkbox = this.findViewById(R.id.checkbox);
		// Clicks anywhere on the row are forwarded to the checkbox, so tapping the label toggles
		// it too; the caller hears about the change through the checkbox's own callback.
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkbox.onClick(v);
			}
		});
		checkbox.setOnCheckedChangeListener(listener);
	}
    
    public void setTitle(String title)
    {
        TextView tv_prompt_title = this.findViewById(R.id.tv_prompt_title);
        tv_prompt_title.setVisibility(View.VISIBLE);
        tv_prompt_title.setText(title);
    }
    
    /**
     * Shows the message view and hands it back so the caller can set its text or styling directly.
     */
    public TextView getMessage()
    {
        TextView tv_prompt_message = this.findViewById(R.id.tv_prompt_message);
        tv_prompt_message.setVisibility(View.VISIBLE);
        return tv_prompt_message;
    }
    
    public void setMessage(String strMessage)
    {
        TextView tv_prompt_message = this.findViewById(R.id.tv_prompt_message);
        tv_prompt_message.setVisibility(View.VISIBLE);
        tv_prompt_message.setText(strMessage);
    }
    
    /**
     * Each call makes the icon visible and starts its animation before returning it, which gives
     * the caller the reference needed to stop it.
     */
    public VoisePlayingIcon getVoisePlayingIcon()
    {
        VoisePlayingIcon voice_playing_icon = this.findViewById(R.id.voise_playint_icon);
        voice_playing_icon.setVisibility(View.VISIBLE);
        voice_playing_icon.start();
        return voice_playing_icon;
    }
    
    public void setImage(int resId)
    {
        RelativeLayout rl_image = this.findViewById(R.id.square_layout);
        CustomSizeImageView tv_prompt_image = this.findViewById(R.id.tv_prompt_image);
        rl_image.setVisibility(View.VISIBLE);
        tv_prompt_image.setBackgroundResource(resId);
    }
    
    /**
     * Puts the given string in as real text, not as a hint, switches to the phone input type and
     * caps input at 20 characters.
     */
    public void setPhoneNumberEditText(String hint, TextWatcher textWatcher)
    {
        LinearLayout ll_edit_text = this.findViewById(R.id.ll_edit_text);
        ll_edit_text.setVisibility(View.VISIBLE);
        EditText et_prompt = this.findViewById(R.id.et_prompt);
        et_prompt.setText(hint);
        et_prompt.setInputType(InputType.TYPE_CLASS_PHONE);
        // setFilters replaces any filter set by an earlier text-input setter, while
        // addTextChangedListener adds to the watchers already attached, so calling two of these
        // setters leaves both watchers active.
        et_prompt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
        et_prompt.addTextChangedListener(textWatcher);
    }

	/**
	 * Uses the same shared EditText as the phone variant but keeps its current input type and caps
	 * input at 30 characters; the string is preset as text.
	 */
	public void setEditingText(String strHint,TextWatcher textWatcher)
	{
		LinearLayout ll_edit_text = this.findViewById(R.id.ll_edit_text);
		ll_edit_text.setVisibility(View.VISIBLE);
		EditText et_prompt = this.findViewById(R.id.et_prompt);
        et_prompt.setText(strHint);
        et_prompt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
        et_prompt.addTextChangedListener(textWatcher);
	}
    
    /**
     * Unlike the two setters above, this one turns the string into a hint, which shows only while
     * the field is empty.
     */
    public void setEditText(String hint, TextWatcher textWatcher)
    {
        LinearLayout ll_edit_text = this.findViewById(R.id.ll_edit_text);
        ll_edit_text.setVisibility(View.VISIBLE);
        EditText et_prompt = this.findViewById(R.id.et_prompt);
        et_prompt.setHint(hint);
        et_prompt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
        et_prompt.addTextChangedListener(textWatcher);
    }
    
    /**
     * Showing cancel also shows the vertical divider between the two buttons; no setter in this
     * class changes the confirm button's visibility.
     */
    public void setCancelOnClickListener(View.OnClickListener onClickListener)
    {
        View v_vertical_line = this.findViewById(R.id.v_vertical_line);
        v_vertical_line.setVisibility(View.VISIBLE);
        TextView tv_prompt_cancel = this.findViewById(R.id.tv_prompt_cancel);
        tv_prompt_cancel.setVisibility(View.VISIBLE);
        tv_prompt_cancel.setOnClickListener(onClickListener);
    }
    
    public void setConfirmOnClickListener(View.OnClickListener onClickListener)
    {
        TextView tv_prompt_confirm = this.findViewById(R.id.tv_prompt_confirm);
        tv_prompt_confirm.setOnClickListener(onClickListener);
    }
    
    /**
     * Overload that also replaces the cancel label.
     */
    public void setCancelOnClickListener(String cancel, View.OnClickListener onClickListener)
    {
        View v_vertical_line = this.findViewById(R.id.v_vertical_line);
        v_vertical_line.setVisibility(View.VISIBLE);
        TextView tv_prompt_cancel = this.findViewById(R.id.tv_prompt_cancel);
        tv_prompt_cancel.setVisibility(View.VISIBLE);
        tv_prompt_cancel.setText(cancel);
        tv_prompt_cancel.setOnClickListener(onClickListener);
    }
    
    /**
     * Overload that also replaces the confirm label.
     */
    public void setConfirmOnClickListener(String confirm, View.OnClickListener onClickListener)
    {
        TextView tv_prompt_confirm = this.findViewById(R.id.tv_prompt_confirm);
        tv_prompt_confirm.setText(confirm);
        tv_prompt_confirm.setOnClickListener(onClickListener);
    }
}

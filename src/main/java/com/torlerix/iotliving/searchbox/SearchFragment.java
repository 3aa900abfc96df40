/*
 * Runs as a DialogFragment. onCreateDialog strips the title, and onCreateView wires the back
 * button, the search button and the keyboard's action. onStart pins the window to the top at full
 * width and brings up the keyboard. Both exits, back and search, go through hideAndDismiss, so the
 * keyboard closes with the bar.
 */
package com.torlerix.iotliving.searchbox;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.searchbox.custom.IOnSearchClickListener;
import com.torlerix.iotliving.searchbox.utils.KeyBoardUtils;

/**
 * A search bar shown at the top of the screen. Search (the button or the keyboard's search key)
 * hands the trimmed text, possibly "", to the listener and closes the bar.
 */
public class SearchFragment extends DialogFragment {
    private IOnSearchClickListener iOnSearchClickListener;
    private EditText etSearchKeyword;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    public void setOnSearchClickListener(IOnSearchClickListener listener) {
        this.iOnSearchClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the fragment's view becomes the dialog's
        // content, which happens after onCreateDialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A tap outside cancels without a search, so the listener is not called.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.searchbox_fragment, container, false);
        etSearchKeyword = view.findViewById(R.id.searchbox_fragment_keyword);
        View back = view.findViewById(R.id.searchbox_fragment_back);
        View search = view.findViewById(R.id.searchbox_fragment_search);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAndDismiss();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        etSearchKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The soft keyboard sends IME_ACTION_SEARCH, possibly with a null event. An Enter
                // key sends a down and an up, but only the down searches, so one press searches
                // once.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog and its window exist by onStart, so the top gravity, full width and visible
        // soft input are applied here.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // The field is null if onCreateView never ran. Focus comes first because showSoftInput
        // acts on the focused view.
        if (etSearchKeyword != null) {
            etSearchKeyword.requestFocus();
            KeyBoardUtils.openKeyboard(requireContext(), etSearchKeyword);
        }
    }

    private void search() {
        // "  cam 2 " is passed as "cam 2", and text of only spaces as "".
        String keyword = etSearchKeyword.getText().toString().trim();
        // With no listener set, a search only closes the bar.
        if (iOnSearchClickListener != null) {
            iOnSearchClickListener.OnSearchClick(keyword);
        }
        hideAndDismiss();
    }

    private void hideAndDismiss() {
        // Done before dismiss, while the field is still attached and has a window token to hide
        // the keyboard from.
        KeyBoardUtils.closeKeyboard(requireContext(), etSearchKeyword);
        dismiss();
    }
}

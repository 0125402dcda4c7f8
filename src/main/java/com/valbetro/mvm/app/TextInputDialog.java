/*
 * Extends ConfirmDialog with a text box inserted into its layout and labels the two buttons ok and
 * cancel. Each show() clears the box. About 200 ms later, a handler message asks for focus on the
 * box and opens the soft keyboard if focus was granted. getText returns the entered text, or null
 * when it is blank.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valbetro.Multiview.R;

public class TextInputDialog extends ConfirmDialog {

    public static final int SET_FOCUS_TEXTBOX = 10001;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SET_FOCUS_TEXTBOX) {
                boolean focused = mTextBox.requestFocus();
                if (focused)
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(mTextBox, InputMethodManager.SHOW_IMPLICIT);
            }
            // Returning false also passes the message on to the Handler's own handleMessage.
            return false;
        }
    });

    public TextInputDialog(Context context, String title) {
        super(context, title);
    }


    private EditText mTextBox;

    {
        // Instance initializers run after the superclass constructor returns, so the box is built
        // with whatever mContext holds at that point.
        mTextBox = new EditText(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mTextBox.setLayoutParams(params);

        LinearLayout ll = findViewById(R.id.dialog_parent_linear);
        // Index 1 makes the box the second child of dialog_parent_linear, after whatever child
        // comes first in that layout.
        ll.addView(mTextBox, 1);

        Button btn = findViewById(R.id.btn_yes);
        btn.setText(mContext.getString(R.string.ok));

        btn = findViewById(R.id.btn_no);
        btn.setText(mContext.getString(R.string.cancel));

    }

    @Override
    public void show() {
        setText("");
        super.show();

        handler.sendEmptyMessageDelayed(SET_FOCUS_TEXTBOX, 200);
    }

    public EditText getEditText() {
        return mTextBox;
    }

    public void setEditTextMaxLines(int maxLines) {
        mTextBox.setMaxLines(maxLines);
    }

    /**
     * Replaces any existing input filters with a single length filter of val characters.
     */
    public void setEditTextMaxLength(int val) {
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(val);
        mTextBox.setFilters(fArray);
    }


    /**
     * Whitespace-only text counts as empty and yields null. Other text is returned untrimmed, so "
     * ab " comes back with its spaces.
     */
    public String getText() {
        if (mTextBox == null ||
                mTextBox.getText() == null ||
                mTextBox.getText().toString().trim().length() == 0
        ) return null;
        return mTextBox.getText().toString();
    }

    public void setText(String str) {
        if (mTextBox == null) return;

        if (str == null) str = "";
        mTextBox.setText(str);
    }

}

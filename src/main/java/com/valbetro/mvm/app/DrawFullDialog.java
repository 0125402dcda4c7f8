/*
 * Builds a confirmation dialog from the dialog_draw_full layout, with an optional title and up to
 * two buttons. Each button appears only when its listener was passed to the constructor. Tapping a
 * button calls that listener with this dialog and then dismisses the dialog. Tapping outside the
 * dialog does not close it.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valbetro.Multiview.R;

public class DrawFullDialog extends BaseDialog {

    protected Context mContext;
    private String title;

    private OnOkListener mOnOkListener;
    private OnCancelListener mOnCancelListener;
    private Button mOkBtn;
    private Button mCancelBtn;

    public DrawFullDialog(Context context, String title,
                          OnOkListener onOkListener, OnCancelListener onCancelListener) {
        super(context);
        this.mContext = context;
        this.title = title;
        this.mOnOkListener = onOkListener;
        this.mOnCancelListener = onCancelListener;

        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_draw_full);

        if (title != null) {
            TextView titleText = findViewById(R.id.dialog_draw_full_title);
            titleText.setText(title);
        }

        mOkBtn = findViewById(R.id.dialog_draw_full_btn_ok);
        mCancelBtn = findViewById(R.id.dialog_draw_full_btn_cancel);
        // A null listener hides its button entirely, so passing only an OK listener gives a
        // single-button dialog.
        if (mOnOkListener == null) mOkBtn.setVisibility(View.GONE);
        else {
            mOkBtn.setOnClickListener(v -> {
                // The listener runs before dismiss(), while the dialog is still showing.
                mOnOkListener.onOk(DrawFullDialog.this);
                dismiss();
            });
        }
        if (mOnCancelListener == null) mCancelBtn.setVisibility(View.GONE);
        else {
            mCancelBtn.setOnClickListener(v -> {
                mOnCancelListener.onCancel(DrawFullDialog.this);
                dismiss();
            });
        }
    }

    /**
     * mCancelBtn is assigned in onCreate, so call this only after the dialog has been created, for
     * example after show().
     */
    public void setCancelVisible(boolean visibility) {
        mCancelBtn.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public interface OnOkListener {
        void onOk(DialogInterface dialog);
    }

    public interface OnCancelListener {
        void onCancel(DialogInterface dialog);
    }

}

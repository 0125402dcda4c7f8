/*
 * Shows a three-button exit prompt from the dialog_exit layout. The logout button reports through
 * onOk(dialog), the exit button through onOk2(), and the cancel button cancels the dialog.
 * changeBtn2Text can change the logout button's label at any time and holds the change until the
 * layout exists. When no listener is set, the listener calls are skipped but the dialog is still
 * dismissed.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valbetro.Multiview.R;

public class ExitDialog extends BaseDialog implements View.OnClickListener {

    protected Context mContext;
    private String title;

    private OnOkListener onOkListener;
    // Text resource for the logout button, applied once the layout is created
    private Integer mReserveStr;


    /**
     * Unlike the public constructor, this keeps no title and leaves touch-outside cancelling at
     * the dialog default.
     */
    private ExitDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ExitDialog(Context context, String title) {
        super(context);
        this.mContext = context;
        this.title = title;

        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        if (title != null) {
            TextView titleText = findViewById(R.id.dialog_title);
            titleText.setText(title);
        }


        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);

        // Applies a label that was requested through changeBtn2Text before the layout was
        // inflated.
        if (mReserveStr != null) {
            Button btn = findViewById(R.id.btn_logout);
            btn.setText(mReserveStr);
        }
    }

    public void setOnOkListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_logout:
                if (onOkListener != null) {
                    onOkListener.onOk(this);
                }
                dismiss();
                break;

            case R.id.btn_exit:
                if (onOkListener != null) {
                    onOkListener.onOk2();
                }
                dismiss();
                break;

            // Uses cancel() rather than dismiss(), so any cancel listener set on the dialog is
            // notified and no OnOkListener method runs.
            case R.id.btn_cancel:
                cancel();
                break;
        }
    }

    public void changeBtn2Text(int res) {
        Button btn = findViewById(R.id.btn_logout);
        // A null lookup means onCreate has not set the layout yet.
        if (btn == null) {
            mReserveStr = res;
        } else {
            btn.setText(res);
        }
    }

    public interface OnOkListener {
        void onOk(DialogInterface d);
        void onOk2();
    }

}

/*
 * Reuses the dialog_confirm layout as a one-button notice: the No button is hidden and the Yes
 * button is relabelled with the ok string. Tapping Yes calls the optional OnOkListener with this
 * dialog and then dismisses it. The title is shown only when it is non-null. With the public
 * constructor, touching outside does not cancel the dialog.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valbetro.Multiview.R;

public class NotifyDialog extends BaseDialog implements View.OnClickListener {

    protected Context mContext;
    private String title;

    private OnOkListener onOkListener;

    /**
     * This constructor is private, so outside code must use the titled constructor.
     */
    private NotifyDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public NotifyDialog(Context context, String title) {
        super(context);
        this.mContext = context;
        this.title = title;

        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        if (title != null) {
            TextView titleText = findViewById(R.id.dialog_title);
            titleText.setText(title);
        }


        findViewById(R.id.btn_yes).setOnClickListener(this);
        findViewById(R.id.btn_no).setOnClickListener(this);
        findViewById(R.id.btn_no).setVisibility(View.GONE);
        ((Button) findViewById(R.id.btn_yes)).setText(mContext.getString(R.string.ok));
    }

    public void setOnOkListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_yes:
                // The listener is optional; the dialog is dismissed either way.
                if (onOkListener != null)
                    onOkListener.onOk(this);
                dismiss();
                break;

            case R.id.btn_no:
                cancel();
                break;
        }
    }

    public interface OnOkListener {
        void onOk(DialogInterface d);
    }

}

/*
 * Shows a reconnect message in a themed dialog stretched to fill the screen.
 */
package com.valbetro.mvm.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbetro.Multiview.R;

public class ReconnectDialog extends Dialog {
    Context mContext;

    public ReconnectDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        // The layout is set here rather than in onCreate, so setMessage can find reconnect_msg
        // even before the dialog is first shown.
        setContentView(R.layout.dialog_reconnect);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setMessage(String message) {
        TextView msg = findViewById(R.id.reconnect_msg);
        msg.setText(message);
    }

}

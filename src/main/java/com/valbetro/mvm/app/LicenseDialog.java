/*
 * Displays open-source license text in a dialog stretched to fill the screen, with a button that
 * dismisses it. The layout is set in the constructor. onCreate then looks up the views and fills
 * the text view with the raw resource that readTxt decodes.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbetro.Multiview.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LicenseDialog extends BaseDialog {

    private Button mCloseBtn;
    private TextView mLicenseText;
    private Context mContext;

    public LicenseDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_license);
        // Sizing happens in the constructor, right after the content view is set; onCreate only
        // wires the views.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayout();
    }

    private void initLayout() {
        mCloseBtn = findViewById(R.id.license_btn_close);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mLicenseText = findViewById(R.id.license_textview_license);
        mLicenseText.setText(readTxt());
    }

    /**
     * Copies the raw resource one byte at a time into an in-memory buffer until read() returns -1,
     * then decodes the whole buffer as MS949. Returns null if reading or decoding throws an
     * IOException, which includes an unsupported charset.
     */
    private String readTxt() {
        //inputStream으로 파일 read.
        InputStream inputStream = mContext.getResources().openRawResource(R.raw.opensrc_license);

        //byteArrayOutputStream => 읽어온 바이트 문자열들을 붙여 넣기 위해
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        String s = null;
        int i;
        try {
            i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }

            s = new String(byteArrayOutputStream.toByteArray(), "MS949");
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return s;//텍스트 파일의 내용이 리턴 됨
    }
}

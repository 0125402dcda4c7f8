/*
 * Shows a pop-up panel of three service options with a pointer arrow, using a phone or a tablet
 * layout. Tapping an option passes code 1, 2 or 3 to the listener set by
 * setOnNSServiceProcListener. Tapping the surrounding layout asks the base class's close listener
 * to close the panel. After the view is created, and on each configuration change,
 * changeOrientation measures the arrow and centers it on the screen width; on tablets it also
 * centers the info layout under the arrow. getArrowPosition reports the arrow's left margin as a
 * fraction of the current width, and getView returns the animated sub-layout.
 */
package com.valbetro.mvm.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valbetro.Multiview.R;
import com.valbetro.mvm.app.BaseFragment;

public class NongshimFragment extends BaseFragment implements View.OnClickListener{
    
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;

    private LinearLayout mArrow;

    private LinearLayout mInfoLayout;

    /**
     * Screen size in pixels. Phones keep the shorter side in the width field; tablets overwrite
     * both fields with the live metrics in changeOrientation.
     */
    private int mScreenWidth, mScreenHeight;

    public interface OnNSServiceProcListener{
        public void procService(int option);
    }

    private OnNSServiceProcListener mOnNSServiceProcListener;

    private View mView, mAnimView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        // On phones the stored size is kept in portrait terms, so the width is always the shorter
        // side. Tablets refresh the size each time the orientation is applied.
        if (mScreenWidth > mScreenHeight && !isTablet()) {
            int tmp = mScreenWidth;
            mScreenWidth = mScreenHeight;
            mScreenHeight = tmp;
        }

        if (isTablet()) {
            mView = inflater.inflate(R.layout.fragment_nongshim_tablet, container, false);
        }
        else {
            mView = inflater.inflate(R.layout.fragment_nongshim, container, false);
        }
        // getView returns mAnimView, so callers that animate the fragment's view get this
        // sub-layout and not the inflated root.
        mAnimView = mView.findViewById(R.id.nongshim_anim_layout);
        mInfoLayout = mView.findViewById(R.id.nongshim_fragment_parent_layout);
        mArrow = mView.findViewById(R.id.nongshim_fragment_arrow);

        mView.findViewById(R.id.nongshim_fragment_opt1).setOnClickListener(this);
        mView.findViewById(R.id.nongshim_fragment_opt2).setOnClickListener(this);
        mView.findViewById(R.id.nongshim_fragment_opt3).setOnClickListener(this);

        // Taps on the outer layout close the panel; if no close listener is set, the panel stays
        // open.
        mView.findViewById(R.id.nongshim_fragment_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseFragmentListener!=null)
                    onCloseFragmentListener.close();
            }
        });
        return mView;
    }

    @Override
    public void onClick(View v) {
        // setOnNSServiceProcListener must be called before any option is tapped; each case
        // forwards the matching OPTION_ constant.
        switch (v.getId()){
            case R.id.nongshim_fragment_opt1:
                mOnNSServiceProcListener.procService(OPTION_1);
                break;
            case R.id.nongshim_fragment_opt2:
                mOnNSServiceProcListener.procService(OPTION_2);
                break;
            case R.id.nongshim_fragment_opt3:
                mOnNSServiceProcListener.procService(OPTION_3);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeOrientation();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        changeOrientation();
    }

    private void changeOrientation() {
        // measure(0, 0) passes UNSPECIFIED specs, so the arrow reports its natural width even
        // before the first layout pass.
        mArrow.measure(0, 0);
        int arrowWidth = mArrow.getMeasuredWidth();

        try {
            int rotation = this.getActivity().getWindowManager().getDefaultDisplay().getRotation();

            if (!isTablet()) {
                int sep = 0;
                // On phones the stored width is the short side, so it is the current width in
                // portrait, and mScreenHeight is the current width in landscape. Two and a half of
                // five columns is half the width, which puts the arrow's center at the screen
                // center. For example, width 1080 gives sep 216, then 432 + 108 = 540, minus half
                // of a 40 px arrow = 520.
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                    sep = mScreenWidth / 5;
                }
                else {
                    sep = mScreenHeight / 5;
                }
                setArrowPosition(sep * 2 + (sep / 2) - (arrowWidth / 2));
            }
            else {
                DisplayMetrics metrics = new DisplayMetrics();
                this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Tablets keep no portrait convention, so the size is read again here for the
                // current orientation.
                mScreenWidth = metrics.widthPixels;
                mScreenHeight = metrics.heightPixels;
                int sep = 0;
                sep = mScreenWidth / 5;
                int leftMargin = sep * 2 + (sep / 2) - (arrowWidth / 2);
                setArrowPosition(leftMargin);

                mInfoLayout.measure(0, 0);
                int infoWidth = mInfoLayout.getMeasuredWidth();

                // Aligns the info layout's center with the arrow's center (leftMargin +
                // arrowWidth/2). For example, margin 520, arrow 40 and info 600 give 520 - 300 +
                // 20 = 240.
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)mInfoLayout.getLayoutParams();
                p.leftMargin = leftMargin - (infoWidth / 2) + (arrowWidth / 2);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the existing params object in place, so the arrow's parent must give it FrameLayout
     * params.
     */
    public void setArrowPosition(int px) {
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)mArrow.getLayoutParams();
        p.leftMargin = px;
    }

    public void setOnNSServiceProcListener(OnNSServiceProcListener onNSServiceProcListener){
        mOnNSServiceProcListener = onNSServiceProcListener;
    }

    /**
     * Divides leftMargin by the width the arrow was placed against: mScreenWidth in portrait or on
     * tablets, mScreenHeight for a phone in landscape. A 520 px margin over 1080 px gives about
     * 0.48.
     */
    public float getArrowPosition() {
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)mArrow.getLayoutParams();
        int rotation = this.getActivity().getWindowManager().getDefaultDisplay().getRotation();
        float position = 0;
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 || isTablet()){
            position = (float)p.leftMargin / mScreenWidth;
        }
        else {
            position = (float)p.leftMargin / mScreenHeight;
        }
        return position;
    }

    /**
     * Returns the animated sub-layout instead of the root built in onCreateView; the value is null
     * until onCreateView has run.
     */
    @Override
    public View getView() {
        return mAnimView;
    }
}

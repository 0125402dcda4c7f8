/*
 * A settings panel for the status bar name labels. It covers the screen mode (PIP or mixing),
 * whether the labels are hidden, which of six positions they sit at, and their font size. Each
 * control writes its value straight into static fields of MvConstants and forwards it to one
 * static OnSettingChangedListener. initControls reads those fields back into the controls when the
 * view is created and on every resume. onCreateView inflates the layout and runs initLayout, which
 * finds the views, syncs them and attaches listeners. onViewCreated then runs changeOrientation,
 * which places a pointer arrow under a toolbar cell derived from screen width and activity type.
 */
package com.valbetro.mvm.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.app.BaseFragment;

public class StatusbarSettingFragment extends BaseFragment {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_TRANSPARENT = 1;
    public static final int TYPE_TRANSPARENT2 = 2;

    private RadioButton mScreenModePIP;
    private RadioButton mScreenModeMixing;

    private CheckBox mIsStatusbarVisible;
    private LinearLayout mSetLocTL, mSetLocTC, mSetLocTR, mSetLocBR, mSetLocBC, mSetLocBL;
    private FrameLayout mSetLocViewParent;
    private TextView mSetLocViewBL, mSetLocViewBC, mSetLocViewBR, mSetLocViewTL, mSetLocViewTC, mSetLocViewTR;
    private View mAnimView;
    private SeekBar mFontScaler;
    private TextView mPrevTV;
    private LayoutInflater mInflater;
    private ViewGroup mContainer;

    Handler mHandler = new Handler();
    private static String LOG_TAG= StatusbarSettingFragment.class.getSimpleName();
    private int mScreenWidth, mScreenHeight;

    /**
     * The parent is only used by the tablet complete button to navigate back. The no-argument
     * constructor below leaves it null, and that click handler checks for null.
     */
    public StatusbarSettingFragment(OptionFragment parent) {
        this.mParent = parent;
    }

    public StatusbarSettingFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as mPrevTV and mParent across activity
        // recreation on configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the tablet layout has a complete button; the phone layout relies on tapping outside
        // the panel, handled in initLayout, to close.
        if(isTablet()){
            mView = inflater.inflate(R.layout.statusbar_setting_tablet, container, false);
            mCompleteButton = mView.findViewById(R.id.tablet_complete_btn);
            mCompleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mParent != null) {
                        mParent.back();
                    }
                }
            });
        }else {
            mView = inflater.inflate(R.layout.statusbar_setting, container, false);
        }

        // The inflater and container are kept so populateViewForOrientation can re-inflate into
        // the same container later.
        mInflater = inflater;
        mContainer = container;

        initLayout();

        return mView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(isTablet()) {
        }
    }

    private void populateViewForOrientation(){
        // The old views are removed before inflating, because inflate with a non-null root
        // attaches the new layout to mContainer and mView becomes that container.
        mContainer.removeAllViewsInLayout();
        mView = mInflater.inflate(R.layout.statusbar_setting, mContainer);
        initLayout();

	    // Find out here how many pixels is 1 dp depending on the current device resolution
	    if(getActivity() instanceof ConferenceRoomActivity){
		    // Density is truncated to an int, so a density of 2.75 is passed as 2.
		    int dpi = (int) getActivity().getResources().getDisplayMetrics().density;
		    relocation(dpi);
	    }
    }

    /**
     * Binds every view field from mView, so it must run after mView is inflated. It syncs the
     * controls before the listeners below are attached, so that first sync notifies no listener.
     */
    private void initLayout(){

		DisplayMetrics dm = new DisplayMetrics();
		// Screen size in pixels is cached here and used later by changeOrientation for cell widths
		// and by getArrowPosition as the divisor.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

        mAnimView = mView.findViewById(R.id.setting_statusbar_anim_layout);

        //screenMode설정
        mScreenModePIP = mView.findViewById(R.id.statusbar_setting_screen_mode_pip);
        mScreenModeMixing = mView.findViewById(R.id.statusbar_setting_screen_mode_mixing);

        //세부설정들
        mSetLocViewTL = mView.findViewById(R.id.statusbar_setting_setloc_view_tl);
        mSetLocViewTC = mView.findViewById(R.id.statusbar_setting_setloc_view_tc);
        mSetLocViewTR = mView.findViewById(R.id.statusbar_setting_setloc_view_tr);
        mSetLocViewBL = mView.findViewById(R.id.statusbar_setting_setloc_view_bl);
        mSetLocViewBC = mView.findViewById(R.id.statusbar_setting_setloc_view_bc);
        mSetLocViewBR = mView.findViewById(R.id.statusbar_setting_setloc_view_br);
        mFontScaler = mView.findViewById(R.id.statusbar_setting_font_scaler);

        mSetLocTL = mView.findViewById(R.id.statusbar_setting_setloc_tl);
        mSetLocTC = mView.findViewById(R.id.statusbar_setting_setloc_tc);
        mSetLocTR = mView.findViewById(R.id.statusbar_setting_setloc_tr);
        mSetLocBL = mView.findViewById(R.id.statusbar_setting_setloc_bl);
        mSetLocBC = mView.findViewById(R.id.statusbar_setting_setloc_bc);
        mSetLocBR = mView.findViewById(R.id.statusbar_setting_setloc_br);
        mSetLocViewParent = mView.findViewById(R.id.statusbar_setting_setloc_parent);
        mSetlocContentLayout = mView.findViewById(R.id.statusbar_setting_setloc_content_layout);

        mIsStatusbarVisible = mView.findViewById(R.id.statusbar_setting_name_visible);
        mSettingLayout = mView.findViewById(R.id.setting_statusbar_layout);
        mArrow = mView.findViewById(R.id.setting_arrow);
        // A tap on the outer parent area closes the panel through onCloseFragmentListener, if one
        // is set.
        mView.findViewById(R.id.setting_statusbar_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onCloseFragmentListener != null) {
                    onCloseFragmentListener.close();
                }
            }
        });
        mSettingLayout.setEnabled(false);
        // An empty click handler makes the inner settings layout consume its own taps, so they do
        // not reach the parent above and close the panel.
        mSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        });

        // initControls needs the view fields bound above and must set mPrevTV before any location
        // handler below can run.
        initControls();

        if (getActivity() instanceof MainActivity) {
            mScreenModePIP.setClickable(true);
            mScreenModeMixing.setClickable(true);
        } else if(getActivity() instanceof ConferenceRoomActivity){
            //ConferenceRoomActivity로 들어오면 모드변환 비활성화시킴
            mScreenModePIP.setEnabled(false);
            mScreenModeMixing.setEnabled(false);
            TextView mode_title = mView.findViewById(R.id.statusbar_setting_screen_mode_title);
            mode_title.setTextColor(Color.GRAY);
        }

        // 멀티뷰 모드 설정
        mScreenModePIP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MvConstants.DEPLOY_IS_NON_MIXING_MODE = true;
                    MvConstants.DEPLOY_IS_SERVER_MIXING_MODE = false;
                    if(sListener != null){
                        sListener.onModeChanged(MvConstants.NONMIXING_MODE);
                    }
                }
            }
        });
        mScreenModeMixing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MvConstants.DEPLOY_IS_NON_MIXING_MODE = false;
                    MvConstants.DEPLOY_IS_SERVER_MIXING_MODE = true;
                    if(sListener != null){
                        sListener.onModeChanged(MvConstants.MIXING_MODE);
                    }
                }
            }
        });

        // StatusBar Content Location 설정
        mSetLocTL.setOnClickListener(new View.OnClickListener() {
            // Each location handler hides the marker recorded in mPrevTV, shows its own marker and
            // records it as the new mPrevTV. This keeps exactly one marker visible. It then stores
            // the position constant and notifies the listener.
            @Override
            public void onClick(View v) {
                mPrevTV.setVisibility(View.INVISIBLE);
                mSetLocViewTL.setVisibility(View.VISIBLE);
                mPrevTV = mSetLocViewTL;
                MvConstants.SETTING_STATUSBAR_CONTENT_LOC = MvConstants.SETTING_STATUSBAR_CONTENT_POS_TL;
                if(sListener != null){
                    sListener.onLocChanged(MvConstants.SETTING_STATUSBAR_CONTENT_LOC);
                }
            }
        });
        mSetLocTC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrevTV.setVisibility(View.INVISIBLE);
                mSetLocViewTC.setVisibility(View.VISIBLE);
                mPrevTV = mSetLocViewTC;
                MvConstants.SETTING_STATUSBAR_CONTENT_LOC = MvConstants.SETTING_STATUSBAR_CONTENT_POS_TC;
                if(sListener != null){
                    sListener.onLocChanged(MvConstants.SETTING_STATUSBAR_CONTENT_LOC);
                }
            }
        });
        mSetLocTR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrevTV.setVisibility(View.INVISIBLE);
                mSetLocViewTR.setVisibility(View.VISIBLE);
                mPrevTV = mSetLocViewTR;
                MvConstants.SETTING_STATUSBAR_CONTENT_LOC = MvConstants.SETTING_STATUSBAR_CONTENT_POS_TR;
                if(sListener != null){
                    sListener.onLocChanged(MvConstants.SETTING_STATUSBAR_CONTENT_LOC);
                }
            }
        });
        mSetLocBL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrevTV.setVisibility(View.INVISIBLE);
                mSetLocViewBL.setVisibility(View.VISIBLE);
                mPrevTV = mSetLocViewBL;
                MvConstants.SETTING_STATUSBAR_CONTENT_LOC = MvConstants.SETTING_STATUSBAR_CONTENT_POS_BL;
                if(sListener != null){
                    sListener.onLocChanged(MvConstants.SETTING_STATUSBAR_CONTENT_LOC);
                }
            }
        });
        mSetLocBC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrevTV.setVisibility(View.INVISIBLE);
                mSetLocViewBC.setVisibility(View.VISIBLE);
                mPrevTV = mSetLocViewBC;
                MvConstants.SETTING_STATUSBAR_CONTENT_LOC = MvConstants.SETTING_STATUSBAR_CONTENT_POS_BC;
                if(sListener != null){
                    sListener.onLocChanged(MvConstants.SETTING_STATUSBAR_CONTENT_LOC);
                }
            }
        });
        mSetLocBR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrevTV.setVisibility(View.INVISIBLE);
                mSetLocViewBR.setVisibility(View.VISIBLE);
                mPrevTV = mSetLocViewBR;
                MvConstants.SETTING_STATUSBAR_CONTENT_LOC = MvConstants.SETTING_STATUSBAR_CONTENT_POS_BR;
                if(sListener != null){
                    sListener.onLocChanged(MvConstants.SETTING_STATUSBAR_CONTENT_LOC);
                }
            }
        });

        // StatusBar Content DISABLE 여부 설정 ( 이름 숨기기 설정 )
        mIsStatusbarVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("mvm", "onResume 222 "+isChecked);
                MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE = isChecked;
                mSetLocViewParent.setVisibility((isChecked)?View.INVISIBLE:View.VISIBLE);
                if(sListener != null){
                    sListener.onCheckChanged(isChecked);
                }
            }
        });

        // StatusBar Content SIZE 설정 ( 이름표시 글자크기 조절 )
        mFontScaler.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress maps to a stored size of progress/10 + 10; for example, progress 100
                // gives a size of 20.
                MvConstants.SETTING_STATUSBAR_CONTENT_SIZE = seekBar.getProgress() / 10.0f + 10.0f;
                // The preview size is half the stored size, plus 5 on tablets. A size of 20 gives
                // 10 on a phone or 15 on a tablet, matching onProgressChanged at progress 100
                // (100/20+5 and 100/20+10).
                float baseFontSize = MvConstants.SETTING_STATUSBAR_CONTENT_SIZE / 2.0f + (isTablet()? 5:0);
                setLocViewTextSize(baseFontSize);

                if(sListener != null){
                    sListener.onNameSizeChanged(MvConstants.SETTING_STATUSBAR_CONTENT_SIZE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Tablets offset the preview by 10 instead of 5, the same extra 5 that is added to
                // baseFontSize elsewhere.
                if(isTablet()){
                    setLocViewTextSize(seekBar.getProgress() / 20.0f + 10);
                }else{
                    setLocViewTextSize(seekBar.getProgress() / 20.0f + 5);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(LOG_TAG, "onResume "+ MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE);
        // All markers are hidden first because initControls only shows the one for the current
        // location and never hides the others. This drops a marker left visible from earlier.
        clearLoc();
        // On resume the listeners are already attached, so a setChecked here that changes a
        // control's state also fires its listener and notifies sListener.
        initControls();
    }

    private void clearLoc(){
        // The exception is caught and printed rather than thrown.
        try{
            mSetLocViewBL.setVisibility(View.INVISIBLE);
            mSetLocViewBC.setVisibility(View.INVISIBLE);
            mSetLocViewBR.setVisibility(View.INVISIBLE);
            mSetLocViewTL.setVisibility(View.INVISIBLE);
            mSetLocViewTC.setVisibility(View.INVISIBLE);
            mSetLocViewTR.setVisibility(View.INVISIBLE);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 멀티뷰 모드
     * , SETTING_STATUSBAR_CONTENT_LOC
     * , SETTING_STATUSBAR_CONTENT_SIZE
     * , SETTING_STATUSBAR_CONTENT_DISABLE
     * 의 설정값에 따라 컨트롤을 초기화
     */
    private void initControls(){
        // 설정값에 따른 멀티뷰모드 체크박스 설정
        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            // Mixing is checked whenever the non-mixing flag is false, regardless of
            // DEPLOY_IS_SERVER_MIXING_MODE.
            mScreenModePIP.setChecked(true);
        } else {
            mScreenModeMixing.setChecked(true);
        }

        // 설정값에 따른 이름표시 숨김 컨트롤 설정
        if(MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE){
            mIsStatusbarVisible.setChecked(true);
            mSetLocViewParent.setVisibility(View.INVISIBLE);
        }else{
            mIsStatusbarVisible.setChecked(false);
            mSetLocViewParent.setVisibility(View.VISIBLE);
        }

        // 설정값에 따른 텍스트 로케이션 컨트롤 설정
        switch(MvConstants.SETTING_STATUSBAR_CONTENT_LOC){
            case MvConstants.SETTING_STATUSBAR_CONTENT_POS_TL:
                mPrevTV = mSetLocViewTL;
                mPrevTV.setVisibility(View.VISIBLE);
                break;
            case MvConstants.SETTING_STATUSBAR_CONTENT_POS_TC: mPrevTV = mSetLocViewTC;
                mPrevTV.setVisibility(View.VISIBLE); break;
            case MvConstants.SETTING_STATUSBAR_CONTENT_POS_TR: mPrevTV = mSetLocViewTR;
                mPrevTV.setVisibility(View.VISIBLE); break;
            case MvConstants.SETTING_STATUSBAR_CONTENT_POS_BL: mPrevTV = mSetLocViewBL;
                mPrevTV.setVisibility(View.VISIBLE); break;
            case MvConstants.SETTING_STATUSBAR_CONTENT_POS_BC: mPrevTV = mSetLocViewBC;
                mPrevTV.setVisibility(View.VISIBLE); break;
            case MvConstants.SETTING_STATUSBAR_CONTENT_POS_BR: mPrevTV = mSetLocViewBR;
                mPrevTV.setVisibility(View.VISIBLE); break;
        }

        // 설정값에 따른 폰트사이즈 컨트롤 설정
        float baseFontSize = MvConstants.SETTING_STATUSBAR_CONTENT_SIZE / 2.0f + (isTablet()? 5:0);
        setLocViewTextSize(baseFontSize);
        if(isTablet()){
            mFontScaler.setProgress((int)((baseFontSize - 10.0f) * 20.0f));
        }else{
            mFontScaler.setProgress((int)((baseFontSize - 5.0f) * 20.0f));
        }
    }

    /**
     * The same size in sp is applied to all six position markers, so the preview shows the chosen
     * font size at every position.
     */
    private void setLocViewTextSize(float size){
        mSetLocViewBL.setTextSize(size);
        mSetLocViewBC.setTextSize(size);
        mSetLocViewBR.setTextSize(size);
        mSetLocViewTL.setTextSize(size);
        mSetLocViewTC.setTextSize(size);
        mSetLocViewTR.setTextSize(size);
    }

    private LinearLayout mSettingLayout, mArrow;
    private LinearLayout mSetlocContentLayout;
    private Button mCompleteButton;
    private View mView;

    private OptionFragment mParent;

    /**
     * Places the arrow horizontally under a toolbar cell. The screen is divided into equal cells,
     * and the arrow is centred at four and a half cells from the left, minus half its own width.
     */
    private void changeOrientation(){
        int arrowLength, cellWidth;

        arrowLength = 0;
        // Measuring with spec 0, which is UNSPECIFIED with size 0, gives the arrow's natural width
        // before it has been laid out.
        mArrow.measure(arrowLength, arrowLength);
        arrowLength = mArrow.getMeasuredWidth();
        cellWidth = 0;
        WindowManager wm;
        Display mDisplay;
        int rotation = -1;

        try {
            wm = getActivity().getWindowManager();
            mDisplay = wm.getDefaultDisplay();
            rotation = mDisplay.getRotation();

            // 액티비티 종류가 맞지 않으면 화살표 폭의 절반만큼 왼쪽으로 이동
            int left = -(arrowLength/2);
            LinearLayout settingStatusbarLayout = mView.findViewById(R.id.setting_statusbar_layout);
            // Portrait rotations and all tablets stack the panel vertically; phones in landscape
            // lay it out horizontally.
            if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) || isTablet()) {
                settingStatusbarLayout.setOrientation(LinearLayout.VERTICAL);

                if (getActivity() instanceof MainActivity) {
                    // With a width of 1080 px, cellWidth is 216 and a 40 px arrow gives
                    // 648+108+216-20 = 952.
                    cellWidth = mScreenWidth / 5;
                    left = cellWidth*3 + (cellWidth/2) + cellWidth - (arrowLength/2);
                } else if(getActivity() instanceof ConferenceRoomActivity){
                    if (!isTablet()) {
                        cellWidth = mScreenWidth / 5;

                        left = cellWidth*3 + (cellWidth/2) + cellWidth - (arrowLength/2);
                    }else {
                        // A tablet conference room splits the width into 8 cells when JSP_WEB is
                        // set, otherwise 7. At 1600 px with 8 cells, the cell is 200 px and left
                        // is 600+100+200 minus half the arrow.
                        if(MvConstants.JSP_WEB) {
                            cellWidth = mScreenWidth / 8;
                        }else {
                            cellWidth = mScreenWidth / 7;
                        }
                        left = cellWidth*3 + (cellWidth/2) + cellWidth - (arrowLength/2);
                    }

                }
            } else {
                settingStatusbarLayout.setOrientation(LinearLayout.HORIZONTAL);
                if (getActivity() instanceof MainActivity) {

                    cellWidth = mScreenWidth / 5;
                    left = cellWidth*3 + (cellWidth/2) + cellWidth - (arrowLength/2);
                } else if(getActivity() instanceof ConferenceRoomActivity){
                    cellWidth = mScreenWidth / 5;
                    left = cellWidth*3 + (cellWidth/2) + cellWidth - (arrowLength/2);
                }
            }

            // MainActivity and tablets shift the arrow back one cell to the centre of the fourth
            // cell; the 952 example becomes 736.
            if ((getActivity() instanceof MainActivity) || isTablet()) {
                left = left - cellWidth;
            }
            if (isTablet()) {

            }


            setArrowPosition(left);



        } catch (Exception e) {
            e.printStackTrace();
        }



    }


    /**
     * Only the margin field of the existing layout params is changed; the new value is used by the
     * arrow's next layout pass.
     */
    public void setArrowPosition(int leftPosition) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mArrow.getLayoutParams();
        params.leftMargin = leftPosition;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound mArrow and mView and cached the screen width.
        changeOrientation();
    }

    /**
     * When either layout is not bound yet, it retries every 100 ms until both are. Once bound,
     * each margin is passed back through setMargins, and dpi is not used by this method.
     */
    public void relocation(final int dpi){


        if(mSettingLayout != null && mArrow != null ) {
            ViewGroup.MarginLayoutParams settingLayoutParams = (ViewGroup.MarginLayoutParams)mSettingLayout.getLayoutParams();
            ViewGroup.MarginLayoutParams arrowlayoutParams = (ViewGroup.MarginLayoutParams)mArrow.getLayoutParams();

            settingLayoutParams.setMargins(settingLayoutParams.leftMargin
                    , settingLayoutParams.topMargin
                    , settingLayoutParams.rightMargin
                    , settingLayoutParams.bottomMargin );

            arrowlayoutParams.setMargins(arrowlayoutParams.leftMargin
                    , arrowlayoutParams.topMargin
                    , arrowlayoutParams.rightMargin
                    , arrowlayoutParams.bottomMargin);

        } else {
            // 레이아웃이 아직 준비되지 않았으면 잠시 후 다시 시도
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    relocation(dpi);
                }
            }, 100);
        }
    }

    /**
     * The listener is static, so it is shared by every instance and replaced by each call to
     * setOnSettingChangedListener. Each notify site checks it for null first.
     */
    private static OnSettingChangedListener sListener = null;

    public interface OnSettingChangedListener{
        void onNameSizeChanged(float newValue);
        void onCheckChanged(boolean newValue);
        void onLocChanged(int newValue);
        void onModeChanged(int newValue);
    }

    public static void setOnSettingChangedListener(OnSettingChangedListener listener){
        sListener = listener;
    }

    /**
     * Returns the arrow's left margin as a fraction of the cached screen width; for example, 736 /
     * 1080 is about 0.68.
     */
    public float getArrowPosition(){
        float leftMargin = ((FrameLayout.LayoutParams) mArrow.getLayoutParams()).leftMargin;
        return leftMargin / mScreenWidth;
    }

    @Override
    public View getView() {
        // Callers of getView receive the animated layout found in initLayout rather than the
        // inflated root, and get null before onCreateView has run.
        return mAnimView;
    }

}

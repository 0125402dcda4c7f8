/*
 * Builds the settings screen: a hide-title switch with a time picker dialog, a choice between
 * picture-in-picture and mixing screen mode, the app version, a license dialog, and a nested
 * status bar settings panel. User choices are reported through OnSettingSaveListener, and the mode
 * choice is also written straight into the static MvConstants flags. mDepth tracks which level is
 * showing: -1 before the view exists, 0 for the main list, and 1 while the status bar panel is
 * open. back() uses mDepth either to step out of the panel or to close the fragment. init()
 * reloads every control from MvConstants and returns to level 0; onCreateView calls it last, after
 * all views are found.
 */
package com.valbetro.mvm.fragment;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.app.BaseFragment;
import com.valbetro.mvm.app.LicenseDialog;

public class OptionFragment extends BaseFragment {
    private static final String TAG = "OptionFragment";
    private CheckBox mUseHideTitleSwitch;
    private TextView mHideTitleTextView;
    private RelativeLayout mHideTitleUseLayout;
    private LinearLayout mStatusbarLayout;
    private AlertDialog mTimeListDialog;
    private ListView mTimeListView;
    private Button mCompleteButton;
    private ViewGroup mCurrentFragment;
    private ScrollView mFragScroll;
    private OnSettingSaveListener mListener;
    private String[] mTimeStrs;
    private StatusbarSettingFragment mStatusbarSettingFragment;
    private Button mBackButton;
    private TextView mTitleTextView;
    private RelativeLayout mScreenSettingLayout;
    /**
     * Stays -1 until onCreateView runs, so back() does nothing before the view exists.
     */
    private int mDepth = -1;
    private View mView;
    private RelativeLayout mLicenseBtn;
    private LicenseDialog mLicenseDialog;
    private RadioButton mScreenModePIP;
    private RadioButton mScreenModeMixing;
    private TextView mTxtModePip;
    private TextView mTxtModeMixing;
    private View mSeparator;
    private TextView mVersion;

    public interface OnSettingSaveListener{
        public void onSaveUseHideTitle(boolean use);
        public void onSaveHideTitleTime(int t);
        public void onModeChanged(int mode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDepth = 0;
        // Labels for the hide-title time. A saved time is an index into this array, both from the
        // dialog and from MvConstants.SETTING_HIDETITLE_TIME in init, so it must stay within the
        // array's bounds.
        mTimeStrs = getResources().getStringArray(R.array.envSetting_hidetitle_array);
        mView = inflater.inflate(R.layout.fragment_option, container, false);

        // The listener only logs, but registering it makes the root clickable, so taps on empty
        // areas are consumed here.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"DEBUG TOUCHEVENT:: mView onClick");
            }
        });

        mTxtModePip = mView.findViewById(R.id.txt_mode_pip);
        // Tapping the label checks its radio button, which runs the mode listener attached in
        // init.
        mTxtModePip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScreenModePIP.setChecked(true);
            }
        });

        mTxtModeMixing = mView.findViewById(R.id.txt_mode_mixing);
        mTxtModeMixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScreenModeMixing.setChecked(true);
            }
        });

        mScreenModePIP = mView.findViewById(R.id.statusbar_setting_screen_mode_pip);
        mScreenModeMixing = mView.findViewById(R.id.statusbar_setting_screen_mode_mixing);

        mSeparator = mView.findViewById(R.id.separator);

        mVersion = mView.findViewById(R.id.version_text);
        try {
            mVersion.setText(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mTitleTextView = mView.findViewById(R.id.title);

        mScreenSettingLayout = mView.findViewById(R.id.layout_screenSettingView);
        // Opens level 1. The status bar panel becomes visible and is kept in mCurrentFragment so
        // back() can hide it; only phones change the back button and title.
        mScreenSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"DEBUG TOUCHEVENT:: mScreenSettingLayout onClick");
                mCurrentFragment = mStatusbarLayout;
                mStatusbarLayout.setVisibility(View.VISIBLE);
                mDepth = 1;

                if (!isTablet()) {
                    mBackButton.setText("<");
                    mTitleTextView.setText(getString(R.string.setting_statusbar_title_user_name_enable));
                }
            }
        });

        mUseHideTitleSwitch = mView.findViewById(R.id.toggle_use_hidetitle);
        // init() can fire this listener when the saved value differs from the switch's current
        // state. So mListener must already be set by then, and every view this listener touches
        // must be found before init runs.
        mUseHideTitleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG,"DEBUG TOUCHEVENT:: mUseHideTitleSwitch onCheckedChanged "+isChecked);
                mHideTitleUseLayout.setVisibility((isChecked) ? View.VISIBLE : View.GONE);
                mSeparator.setVisibility((isChecked) ? View.VISIBLE : View.GONE);
                mListener.onSaveUseHideTitle(isChecked);

                // The scroll is posted so it runs later on the UI thread, after the row just made
                // visible has been laid out, which brings that row into view.
                if (mUseHideTitleSwitch.isChecked()) {
                    mFragScroll.post(new Runnable() {
                        public void run() {
                            mFragScroll.fullScroll(mFragScroll.FOCUS_DOWN);
                        }
                    });
                }
            }
        });

        mFragScroll = mView.findViewById(R.id.frag_scroll);

        mTimeListView = new ListView(getActivity());
        mTimeListView.setAdapter(new ArrayAdapter<String>(getActivity(),R.layout.hide_textview,mTimeStrs));
        mTimeListView.setBackgroundColor(Color.WHITE);
        // The clicked position is saved as the time index and shown as text, then the dialog
        // closes.
        mTimeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG,"DEBUG TOUCHEVENT:: mTimeListView onItemClick "+position);
                mListener.onSaveHideTitleTime(position);
                mHideTitleTextView.setText(mTimeStrs[position]);
                mTimeListDialog.dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.envSetting_hidetitle_txt);

        // The list becomes the dialog's whole content after the dialog is created; touching
        // outside the dialog does not dismiss it.
        mTimeListDialog = builder.create();
        mTimeListDialog.setView(mTimeListView);
        mTimeListDialog.setCanceledOnTouchOutside(false);

        mHideTitleTextView = mView.findViewById(R.id.text_hidetitle_use);
        mHideTitleUseLayout = mView.findViewById(R.id.layout_hidetitle_use);
        mHideTitleUseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"DEBUG TOUCHEVENT:: mHideTitleUseLayout onClickListener");
                mTimeListDialog.show();
            }
        });

        mCompleteButton = mView.findViewById(R.id.button_complete);
        mCompleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"DEBUG TOUCHEVENT:: mCompleteButton onClick");
                // Closes the whole settings screen whatever the current depth.
                onCloseFragmentListener.close();
            }
        });

        mBackButton = mView.findViewById(R.id.button_back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"DEBUG TOUCHEVENT:: mBackButton onClick");
                back();
            }
        });

        // The status bar settings fragment gets a reference to this fragment and goes into the
        // fragment_statusbar container. Because commit is asynchronous, it is attached after this
        // method returns.
        mStatusbarSettingFragment = new StatusbarSettingFragment(this);
        mStatusbarLayout = mView.findViewById(R.id.fragment_statusbar);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_statusbar, mStatusbarSettingFragment);
        transaction.commit();

        // On tablets the panel starts at the top edge of its parent.
        if (isTablet()) {
            ((FrameLayout.LayoutParams)mStatusbarLayout.getLayoutParams()).topMargin = 0;
        }
        mStatusbarLayout.setTop(mBackButton.getHeight());

        mLicenseBtn = mView.findViewById(R.id.licence_btn);
        mLicenseDialog = new LicenseDialog(getActivity());

        init();

        return mView;
    }

    /**
     * Resets the screen to the stored settings and to level 0; it can also be called again on an
     * existing view.
     */
    public void init(){
        mUseHideTitleSwitch.setChecked(MvConstants.SETTING_HIDETITLE_USE);
        mHideTitleTextView.setText(mTimeStrs[MvConstants.SETTING_HIDETITLE_TIME]);
        mHideTitleUseLayout.setVisibility((MvConstants.SETTING_HIDETITLE_USE) ? View.VISIBLE : View.GONE);
        mSeparator.setVisibility((MvConstants.SETTING_HIDETITLE_USE) ? View.VISIBLE : View.GONE);

        mDepth = 0;
        // Hides the open panel but leaves mCurrentFragment set; at level 0, back() closes the
        // fragment instead of using it.
        if (mCurrentFragment != null) {
            mCurrentFragment.setVisibility(View.GONE);
        }

        if (!isTablet()) {
            mBackButton.setText("");
            mTitleTextView.setText(getString(R.string.confmenu_envsetting));
        }

        // The button is checked before the mode listeners below are attached, so the first call
        // reports no mode change. On later calls the listeners from the earlier call are still
        // attached and fire if the checked button changes.
        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            mScreenModePIP.setChecked(true);
        }
        else {
            mScreenModeMixing.setChecked(true);
        }


        // From MainActivity the mode can be changed. From ConferenceRoomActivity the labels become
        // unclickable and the radio buttons disabled, so the mode stays fixed. Any other host
        // leaves their state as it was.
        if ((getActivity()) instanceof MainActivity) {
            mTxtModePip.setClickable(true);
            mTxtModeMixing.setClickable(true);
            mScreenModePIP.setClickable(true);
            mScreenModeMixing.setClickable(true);
        }
        else if ((getActivity()) instanceof ConferenceRoomActivity) {
            mTxtModePip.setClickable(false);
            mTxtModeMixing.setClickable(false);
            mScreenModePIP.setEnabled(false);
            mScreenModeMixing.setEnabled(false);
        }

        // Only the button that becomes checked acts; it sets the two MvConstants flags to opposite
        // values and reports NONMIXING_MODE or MIXING_MODE.
        mScreenModePIP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MvConstants.DEPLOY_IS_NON_MIXING_MODE = true;
                    MvConstants.DEPLOY_IS_SERVER_MIXING_MODE = false;
                    if (mListener != null) {
                        mListener.onModeChanged(MvConstants.NONMIXING_MODE);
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
                    if (mListener != null) {
                        mListener.onModeChanged(MvConstants.MIXING_MODE);
                    }
                }
            }
        });

        mLicenseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLicenseDialog.show();
            }
        });

        // Scrolls back to the top after the reset, posted so it runs after pending layout.
        mFragScroll.post(new Runnable() {
            public void run() {
                mFragScroll.fullScroll(mFragScroll.FOCUS_UP);
            }
        });
    }

    /**
     * Level -1 is ignored, level 0 closes the screen, and level 1 hides the panel and, on phones,
     * restores the main title and back button text.
     */
    public void back(){
        if (mDepth < 0)return;
        else if (mDepth == 0){
            onCloseFragmentListener.close();
        }
        else if (mDepth == 1){
            if (mCurrentFragment == null)return;
            mCurrentFragment.setVisibility(View.GONE);
            mCurrentFragment = null;
            mDepth = 0;
            if (!isTablet()) {
                mBackButton.setText("");
                mTitleTextView.setText(getString(R.string.confmenu_envsetting));
            }
        }
    }

    public void setOnSettingSaveListener(OnSettingSaveListener listener){
        mListener = listener;
    }
}

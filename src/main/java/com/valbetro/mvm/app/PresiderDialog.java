/*
 * Shows per-participant moderation controls for one ConferenceUser: whiteboard and audio
 * permission checkboxes, a stop-video checkbox, and actions to hand over the presider role, kick
 * the user or remove their video. Every control reports to the single PresiderDialogListener and
 * passes the user last given to setConfUser. The click handlers read mConfUser, so setConfUser
 * must run before any control is tapped. Handing over and kicking first ask for confirmation in a
 * separate AlertDialog; removing video does not.
 */
package com.valbetro.mvm.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.model.ConferenceUser;

public class PresiderDialog extends BaseDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    private TextView mUserName;
    private Button mPresiderBtn;
    private CheckBox mBoardCheck;
    private CheckBox mAudioCheck;
    private CheckBox mVideoStopCheck;
    private RelativeLayout mKick;
    private RelativeLayout mRemoveVideo;
    private PresiderDialogListener mListener;
    /**
     * The user that every callback refers to. It is null until setConfUser runs, and the click
     * handlers dereference it.
     */
    private ConferenceUser mConfUser;
    /**
     * Shown or hidden on each show(boolean) call.
     */
    private LinearLayout mOtherUserLayout;

    public PresiderDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_userlist_more_presider);

        mUserName = findViewById(R.id.presider_dialog_username);
        mPresiderBtn = findViewById(R.id.presider_enable_btn);
        mBoardCheck = findViewById(R.id.presider_board_checkbox);
        mAudioCheck = findViewById(R.id.presider_audio_checkbox);
        mVideoStopCheck = findViewById(R.id.presider_stop_video_checkbox);
        mKick = findViewById(R.id.presider_kick);
        mRemoveVideo = findViewById(R.id.presider_remove_video);
        mOtherUserLayout = findViewById(R.id.other_user_layout);

        mPresiderBtn.setOnClickListener(this);
        mBoardCheck.setOnCheckedChangeListener(this);
        mAudioCheck.setOnCheckedChangeListener(this);
        mVideoStopCheck.setOnCheckedChangeListener(this);
        mKick.setOnClickListener(this);
        mRemoveVideo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.presider_enable_btn:
                // The presider_pass_message string is used as a format pattern, with the user name
                // as its argument. Nothing changes until the user presses OK in the confirmation.
                String msg = String.format(mContext.getString(R.string.presider_pass_message), mConfUser.getUserName());
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(mContext.getString(R.string.notice));
                builder.setMessage(msg);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (mListener != null) mListener.onChangedPresider(mConfUser);
                    }
                });
                // A null negative listener just closes the confirmation without a callback.
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();

                break;
            case R.id.presider_kick: {
                // msg and builder were declared in the first case. The switch body is one scope,
                // so they are reassigned here rather than redeclared.
                msg = String.format(mContext.getString(R.string.presider_kick_message), mConfUser.getUserName());
                builder = new AlertDialog.Builder(mContext);
                builder.setTitle(mContext.getString(R.string.notice));
                builder.setMessage(msg);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (mListener != null) mListener.onClickKick(mConfUser);
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }
            break;
            case R.id.presider_remove_video: {
                // Acts immediately, with no confirmation step.
                if (mListener != null) mListener.onClickRemoveVideo(mConfUser);
            }
            break;
        }
    }

    /**
     * Forwards the checkbox's new state together with the current user. setConfUser detaches this
     * listener while it sets the boxes, so only user taps reach here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.presider_board_checkbox:
                // 화이트보드 권한
                if (mListener != null) mListener.onChangedBoard(mConfUser, isChecked);
                break;
            case R.id.presider_audio_checkbox:
                // 오디오 권한
                if (mListener != null) mListener.onChangedAudio(mConfUser, isChecked);
                break;
            case R.id.presider_stop_video_checkbox:
                // 화면정지
                if (mListener != null) mListener.onChangedStopVideo(mConfUser, isChecked);
                break;
        }
    }

    /**
     * Call only after onCreate, since the views are assigned there. getUserDeviceInfo() must
     * return at least one entry, because index 0 supplies the video state. A device state of 0
     * unchecks the stop-video box; any other value, e.g. 2, checks it. Board and audio are set
     * with their listener detached.
     */
    public void setConfUser(ConferenceUser user) {
        mConfUser = user;
        mUserName.setText(user.getUserName());
        mBoardCheck.setOnCheckedChangeListener(null);
        mBoardCheck.setChecked(user.getAuthInfo().isBoard());
        mBoardCheck.setOnCheckedChangeListener(this);
        mAudioCheck.setOnCheckedChangeListener(null);
        mAudioCheck.setChecked(user.getAuthInfo().isAudio());
        mAudioCheck.setOnCheckedChangeListener(this);
        int showState = user.getUserDeviceInfo()[0].getDeviceState();
        // Update the checkbox without firing the listener
        mVideoStopCheck.setOnCheckedChangeListener(null);
        mVideoStopCheck.setChecked(showState != MvConstants.DEVICE_ON);
        mVideoStopCheck.setOnCheckedChangeListener(this);
    }

    /**
     * super.show() comes first because the first show triggers onCreate, which assigns
     * mOtherUserLayout; reversing the order would dereference a null view. The layout is visible
     * when isMyself is true and gone otherwise.
     */
    public void show(boolean isMyself) {
        super.show();
        if (isMyself) {
            mOtherUserLayout.setVisibility(View.VISIBLE);
        } else {
            mOtherUserLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only one listener is held: a later call replaces it, and null turns all callbacks into
     * no-ops.
     */
    public void setOnPresiderDialogListener(PresiderDialogListener l) {
        mListener = l;
    }

    /**
     * The boolean arguments carry the checkbox's new checked state.
     */
    public interface PresiderDialogListener {
        void onChangedBoard(ConferenceUser user, boolean b);
        void onChangedAudio(ConferenceUser user, boolean b);
        void onChangedStopVideo(ConferenceUser user, boolean b);
        void onClickKick(ConferenceUser user);
        void onChangedPresider(ConferenceUser user);
        void onClickRemoveVideo(ConferenceUser user);
    }
}

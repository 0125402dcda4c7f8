/*
 * Connects a native RTP media engine to Android audio, camera and view code. The handle from
 * nativeCreateRtpHandler is kept in mRtpHandler and passed to every instance native call, and 0 in
 * that field means no handler, which many public methods check first. Callers construct the
 * object, call createRtpManager, optionally startPreview, then start audio, video or application
 * sessions per channel (up to three, each held in an RtpChannelMgr), and end with stopRtp and
 * deleteRtpManager. The native side calls back through the jni methods, several of which post
 * Messages to mHandler, where status JSON is parsed, first received media and device errors are
 * reported, and hardware decoder views are laid out for the mixer. Audio routing between wired
 * headset, Bluetooth SCO and speaker is chosen at audio start and then chosen again by a headset
 * broadcast receiver and by phone call state changes, each through a delayed Timer task.
 */
package kr.co.telbelio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.telbelio.codec.MediaCodecDecoder;
import kr.co.telbelio.device.AudioDevice;
import kr.co.telbelio.device.CameraDeviceGL;
import kr.co.telbelio.device.RenderDeviceGL;
import kr.co.telbelio.device.VideoDevice;
import kr.co.telbelio.model.RtpStartAppParam;
import kr.co.telbelio.model.RtpStartAudioParam;
import kr.co.telbelio.model.RtpStartPreviewParam;
import kr.co.telbelio.model.RtpStartVideoParam;
import kr.co.telbelio.model.interfaces.CallAppStatus;
import kr.co.telbelio.model.interfaces.CallAudioStatus;
import kr.co.telbelio.model.interfaces.CallVideoStatus;
import kr.co.telbelio.model.interfaces.IMediaRecvListener;
import kr.co.telbelio.model.interfaces.IMediaStream;
import kr.co.telbelio.model.interfaces.IRequestIFrameListener;
import kr.co.telbelio.model.interfaces.IRtpCallStateListener;
import kr.co.telbelio.model.interfaces.IRtpDeviceErrorListener;
import kr.co.telbelio.model.interfaces.IRtpExternalSendListener;
import kr.co.telbelio.model.interfaces.IRtpFirstDataRecvListener;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

/**
 * Extends PhoneStateListener so the object itself can be passed to TelephonyManager.listen and
 * receive onCallStateChanged, which drives the audio route recovery after a phone call ends.
 */
@SuppressWarnings("unused")
public class RtpManager extends PhoneStateListener {
    /**
     * Video codec identifier for callers; h264 is the only video codec constant defined here.
     */
    public static final int e_videocodec_h264 = 0;

    /**
     * Audio codec identifiers for callers. The values are not contiguous (0, 4, 8, 9, 97 and 100
     * to 105), so they cannot serve as array indices or be range-checked as a block.
     */
    public static final int e_audiocodec_g711u = 0;
    public static final int e_audiocodec_g711a = 8;
    public static final int e_audiocodec_g723 = 4;
    public static final int e_audiocodec_g722 = 9;
    public static final int e_audiocodec_g722_1 = 105;
    public static final int e_audiocodec_speex = 97;
    public static final int e_audiocodec_ilbc_20 = 100;
    public static final int e_audiocodec_ilbc_30 = 101;
    public static final int e_audiocodec_silk = 102;
    public static final int e_audiocodec_aac = 103;
    public static final int e_audiocodec_opus = 104;

    ////////////////////////////////////////////////////////////////////////////////////////////
    private boolean mNativeAudioUse = false;
    /**
     * Selects the video path: when true, remote video goes through MediaCodecDecoder views and the
     * mixer layout in mHandler; when false, startRtpVideo builds a software VideoDevice per
     * channel instead. mixerUserChanged, changeLayout and createVideoMixer skip their decoder work
     * when it is false.
     */
    private boolean mHWCodecUse = true;
    /**
     * Passed with mCameraPreviewRotateDegree to every setCameraPreviewRotate call; setOrientation
     * overwrites it, while setCameraPreviewDegree and setPreviewRotateDegree reuse the stored
     * value.
     */
    private boolean mReverseCamera = true;
    /**
     * Recomputed in createCameraDevice as the inverse of mPreviewFullScreen, so a value set
     * through setKeepPreviewSizeRatio lasts only until the camera is next created or restarted.
     */
    private boolean mKeepPreviewSizeRatio = true;

    /**
     * Last preview parameters given to startPreview; createCameraDevice falls back to them when
     * called with null, which is how HANDLER_RESTART_CAMERA and pauseDevice(false) recreate the
     * camera. stopStream clears it when a parent layout is set, after which a restart creates
     * nothing.
     */
    private RtpStartPreviewParam mRtpStartPreviewParam;
    /**
     * Invoked directly from the jni callbacks rather than through mHandler, so its methods run on
     * whatever thread the native side calls in on.
     */
    private IMediaRecvListener mIMediaRecvListener;
    private IRtpExternalSendListener mIRtpExternalSendListener;
    private IRtpFirstDataRecvListener mIRtpFirstDataRecvListener;
    /**
     * Replaced on every startRtpVideo call; the single-argument overload passes null, which stops
     * jniOnRequestKeyFrame from forwarding anything.
     */
    private IRequestIFrameListener mIRequestIFrameListener;
    private IRtpDeviceErrorListener mIRtpDeviceErrorListener;
    /**
     * The status-info message parses its JSON only when this listener is set; with it null the
     * strings are dropped unparsed.
     */
    private IRtpCallStateListener mIRtpCallStateListener;

    ////////////////////////////////////////////////////////////////////////////////////////////
    private int mOrientation;
    /**
     * mOrientation and mOrientationDegree are kept mutually exclusive: setOrientation zeroes the
     * degree and setOrientationDegree zeroes the orientation, and createRtpManager replays
     * whichever one is above zero to a new native handler.
     */
    private int mOrientationDegree;
    /**
     * Rotation given to the camera preview; setOrientation maps each orientation to 0, 90, 180 or
     * 270 degrees, and createCameraDevice applies the stored value to a freshly created camera.
     */
    private int mCameraPreviewRotateDegree;
    /**
     * Native engine handle; 0 means no handler exists. createRtpManager sets it, deleteRtpManager
     * zeroes it, and many public methods throw or return early while it is 0.
     */
    public long mRtpHandler = 0;
    /**
     * User index of the local participant in the mixer, -1 until setMixerUserIndex. The mixer
     * layout gives the slot whose decoder reports this index to the camera preview render instead
     * of the decoder.
     */
    private int mMyUserIndex = -1;

    /**
     * Per-route offsets added to the user volume before it is sent to native code: the OnSpk
     * values for speaker mode and the OnEar values for wired headset. Only mMicVolumeOnEar is
     * changed, to 1, in createRtpManager; the rest stay 0.
     */
    private int mMicVolumeOnSpk = 0;
    private int mMicVolumeOnEar = 0;
    private int mMicVolumeOnUserSet = 0;
    private int mSpkVolumeOnSpk = 0;
    private int mSpkVolumeOnEar = 0;
    private int mSpkVolumeOnUserSet = 0;
    ////////////////////////////////////////////////////////////////////////////////////////////
    private boolean mIsPausedRecvVideo = false;
    /**
     * These flags only mirror the last value passed to the matching setPause methods and are reset
     * to false by createRtpManager; send-video pause is read from the camera device instead.
     */
    private boolean mIsPausedSendAudio = false;
    private boolean mIsPausedRecvAudio = false;
    private boolean mEnableEchoCancel = true;
    /**
     * Chooses the AudioManager mode used whenever audio is started or restored:
     * MODE_IN_COMMUNICATION when true, MODE_NORMAL otherwise. It is also passed to AudioDevice and
     * nativeStartRtpAudio.
     */
    private boolean mUseVoiceCallMode = false;
    /**
     * Copied from the video start param; when true no software VideoDevice is created, and it is
     * passed on to nativeCreateVideoMixer.
     */
    private boolean mNoVideoMix = false;
    /**
     * Last state applied by pauseDevice; a repeated request for the same state returns true
     * without doing anything.
     */
    private boolean mPauseDevice = false;
    /**
     * Camera capture and preview; null whenever no preview runs. It is replaced rather than reused
     * on restart, and several setters here do nothing while it is null.
     */
    private CameraDeviceGL mCameraDevice;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // User Audio Routing Mode
    public static final int AUDIO_DEVICE_MODE_WIRED_HEADSET = 0;
    /**
     * Routing modes stored in mAudioDeviceMode. setMicVolume and setSpkVolume send a volume only
     * in the speaker and wired headset modes, so in Bluetooth SCO mode the native volume is left
     * as it was.
     */
    public static final int AUDIO_DEVICE_MODE_BLUETOOTH_SCO = 1;
    public static final int AUDIO_DEVICE_MODE_SPEAKER = 2;

    ////////////////////////////////////////////////////////////////////////////////////////////
    private int mAudioDeviceMode = AUDIO_DEVICE_MODE_SPEAKER;
    /**
     * Set by the Bluetooth and wired checks in startRtpAudio and then kept current by the plug and
     * connection receiver; the receiver's timer and the call-state timer read these flags to
     * choose a route.
     */
    private boolean mBluetoothHeadsetConnected = false;
    private boolean mWiredHeadsetConnected = false;
    /**
     * Receiver for headset plug and Bluetooth headset connection broadcasts; it is stored only
     * after a successful registerReceiver, so startRtpAudio registers it once and stopRtpAudio
     * unregisters it.
     */
    private BroadcastReceiver mHeadsetPlugin = null;
    private BluetoothHeadset mBluetoothHeadset = null;

    /**
     * Repeating check of the native audio library, started by the first startRtpAudio and
     * cancelled by stopRtpAudio or by its own first failure.
     */
    private Timer mAudioLibCheck = null;

    ////////////////////////////////////////////////////////////////////////////////////////////
    private Context mContext;
    /**
     * May be null when the telephony service is unavailable, in which case no call-state callbacks
     * arrive and the post-call route restore never runs.
     */
    private TelephonyManager mTelMgr = null;
    /**
     * Previous call state, so the route restore runs only on a change into IDLE, not on an IDLE
     * report while already idle.
     */
    private int mPrevCallState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * One-shot timer for the post-call route restore; a new change into IDLE cancels any pending
     * one first.
     */
    private Timer mCallBluetoothRestartTimer = null;

    ////////////////////////////////////////////////////////////////////////////////////////////
    private class RtpChannelMgr {
        /**
         * Per-channel state, one instance for each channel index from 0 to MAX_RTP_CHANNEL_COUNT -
         * 1, all created in the constructor and never replaced. The three param fields hold what
         * each start call received.
         */
        public RtpStartAudioParam mRtpStartAudioParam;
        public RtpStartVideoParam mRtpStartVideoParam;
        public RtpStartAppParam mRtpStartAppParam;

        /**
         * Non-null only after createVideoMixer with hardware codec use; its presence switches
         * mixerUserChanged to the per-user decoder path and enables the mixer layout. Entries are
         * added and removed as users enter and leave.
         */
        public ArrayList<MediaCodecDecoder> mMediaCodecDecoders;
        /**
         * Single hardware decoder used when no mixer decoder list exists; created for the first
         * entering user and attached to the view by HANDLER_ADD_DECODER.
         */
        public MediaCodecDecoder mMediaCodecDecoder;
        public AudioDevice mAudioDevice;
        public VideoDevice mVideoDevice;
        /**
         * Count of entered users on the single-decoder path; reaching 3 and falling back to 2 each
         * reset the decoder.
         */
        public int mMediaCount;
        /**
         * Upper bound on the tiles laid out by HANDLER_ARRANGE_MIXER_LAYOUT, set by changeLayout.
         * It starts at 0, which caps the layout to zero tiles, so nothing is arranged until
         * changeLayout runs.
         */
        public int mMixerDisplayUserCount;
        /**
         * Set by the preview render callback from createVideoMixer; the mixer layout keeps
         * retrying until it is true.
         */
        public boolean mPreviewRenderCreated;

        public boolean mStartedAudio = false;
        public boolean mStartedVideo = false;
        public boolean mStartedApp = false;

        /**
         * Start true and are cleared on the first received audio or video; nothing shown sets them
         * back, so the first-data listener hears only about the first data since construction.
         */
        public boolean mRtpFirstAudioRecvWait = true;
        public boolean mRtpFirstVideoRecvWait = true;

        /**
         * Direct buffer whose address is handed to native code by nativeSetRtpAppPtr; incoming
         * application data lands there and jniOnRecvApp copies it into mRtpAppData. startRtpApp
         * sizes both at 8192 bytes.
         */
        public ByteBuffer mRtpAppBuffer;
        public byte[] mRtpAppData;

        /**
         * Whether decoded video keeps its aspect ratio; startRtpVideo sets it to the inverse of
         * mRendererFullScreen and setKeepDecSizeRatio overrides it.
         */
        public boolean mKeepDecSizeRatio = true;
    }

    /**
     * Channel indices are checked only against this upper bound, so callers must pass 0, 1 or 2.
     */
    private final int MAX_RTP_CHANNEL_COUNT = 3;
    private RtpChannelMgr[] mRtpChannelMgr;

    ////////////////////////////////////////////////////////////////////////////////////////////
    private final int HANDLER_ON_RECV_FIRST_RTP_AUDIO = 1000;
    private final int HANDLER_ON_RECV_FIRST_RTP_VIDEO = 1001;
    private final int HANDLER_ON_RECV_CALL_STATE_INFO = 1002;
    private final int HANDLER_ARRANGE_MIXER_LAYOUT = 1003;
    private final int HANDLER_REMOVE_DECODER_ME = 1004;
    private final int HANDLER_REMOVE_REPLACE_PREVIEW = 1005;
    private final int HANDLER_ADD_DECODER = 1006;
    private final int HANDLER_RESTART_CAMERA = 1007;
    private final int HANDLER_AUDIO_DEVICE_ERROR = 1008;
    private final int HANDLER_CAMERA_DEVICE_ERROR = 1009;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs RtpManager and every case below runs there; constructing on a thread without
     * a Looper throws. View changes and listener calls are funnelled here from native and timer
     * threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                ////////////////////////////////////////////////////////////////////////////////////
                case HANDLER_ON_RECV_FIRST_RTP_AUDIO: {
                    // obj is [channelIndex, sampleRate] as Integers, in that order.
                    ArrayList<Object> data = (ArrayList<Object>) msg.obj;
                    int channelIndex = (Integer) data.get(0);
                    int sampleRate = (Integer) data.get(1);
                    if (null != mIRtpFirstDataRecvListener) {
                        mIRtpFirstDataRecvListener.onRecvFirstRtpAudio(channelIndex, sampleRate);
                    }
                }
                break;

                ////////////////////////////////////////////////////////////////////////////////////
                case HANDLER_ON_RECV_FIRST_RTP_VIDEO: {
                    // obj is [channelIndex, width, height] as Integers, in that order.
                    ArrayList<Object> data = (ArrayList<Object>) msg.obj;
                    int channelIndex = (Integer) data.get(0);
                    int width = (Integer) data.get(1);
                    int height = (Integer) data.get(2);
                    if (null != mIRtpFirstDataRecvListener) {
                        mIRtpFirstDataRecvListener.onRecvFirstRtpVideo(channelIndex, width, height);
                    }
                }
                break;

                ////////////////////////////////////////////////////////////////////////////////////
                case HANDLER_ON_RECV_CALL_STATE_INFO: {
                    // obj holds three JSON strings: audio, video and application status, with null
                    // already replaced by an empty string in jniRtpStatusInfo. Each non-empty
                    // string must parse to a JSON array of objects, since the result is cast to
                    // JSONArray.
                    if (null != mIRtpCallStateListener) {
                        ArrayList<Object> data = (ArrayList<Object>) msg.obj;
                        String audioCallStatusJson = (String) data.get(0);
                        String videoCallStatusJson = (String) data.get(1);
                        String applicationCallStatusJson = (String) data.get(2);

                        // audio call status
                        ArrayList<CallAudioStatus> audioCallStatus = new ArrayList<>();
                        if (null != audioCallStatusJson && audioCallStatusJson.length() > 0) {
                            try {
                                // Numeric fields arrive as JSON strings, for example sendBandwidth
                                // given as the string 64.0, and are parsed here. A ParseException
                                // in the array text leaves this list empty while the other two
                                // lists are still built.
                                JSONArray infoArray = (JSONArray) JSONValue.parseWithException(audioCallStatusJson);
                                for (int position = 0; position < infoArray.size(); ++position) {
                                    JSONObject info = (JSONObject) infoArray.get(position);
                                    CallAudioStatus callStatus = new CallAudioStatus();
                                    callStatus.mSendBandwidth =
                                            Float.parseFloat((String) info.get("sendBandwidth"));
                                    callStatus.mRecvBandwidth =
                                            Float.parseFloat((String) info.get("recvBandwidth"));

                                    callStatus.mRecvTotalPacket =
                                            Integer.parseInt((String) info.get("recvTotalPacket"));
                                    callStatus.mRecvLossPacket =
                                            Integer.parseInt((String) info.get("recvLossPacket"));
                                    callStatus.mRecvRateOfPacketLoss =
                                            Float.parseFloat((String) info.get("recvRateOfPacketLoss"));

                                    callStatus.mSendCodec = (String) info.get("sendCodec");
                                    callStatus.mRecvCodec = (String) info.get("recvCodec");

                                    audioCallStatus.add(callStatus);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // video call status
                        ArrayList<CallVideoStatus> videoCallStatus = new ArrayList<>();
                        if (null != videoCallStatusJson && videoCallStatusJson.length() > 0) {
                            try {
                                JSONArray infoArray = (JSONArray) JSONValue.parseWithException(videoCallStatusJson);
                                for (int position = 0; position < infoArray.size(); ++position) {
                                    JSONObject info = (JSONObject) infoArray.get(position);
                                    CallVideoStatus callStatus = new CallVideoStatus();
                                    // Video fields are optional: a missing key is read as the
                                    // string 0, so an object holding only sendCodec and recvCodec
                                    // yields zero bandwidth, frame rates and packet counts.
                                    callStatus.mSendBandwidth = Integer.parseInt(
                                            (info.get("sendBandwidth") == null) ? "0" :
                                                    (String) info.get("sendBandwidth"));
                                    callStatus.mRecvBandwidth = Integer.parseInt(
                                            (info.get("recvBandwidth") == null) ? "0" :
                                                    (String) info.get("recvBandwidth"));

                                    callStatus.mSendFramerate = Integer.parseInt(
                                            (info.get("sendFramerate") == null) ? "0" :
                                                    (String) info.get("sendFramerate"));
                                    callStatus.mRecvFramerate = Integer.parseInt(
                                            (info.get("recvFramerate") == null) ? "0" :
                                                    (String) info.get("recvFramerate"));

                                    // Sizes stay as strings and are null when absent.
                                    callStatus.mSendSize = (String) info.get("sendSize");
                                    callStatus.mRecvSize = (String) info.get("recvSize");
                                    callStatus.mRecvTotalPacket = Integer.parseInt(
                                            info.get("recvTotalPacket") == null ? "0" :
                                                    (String) info.get("recvTotalPacket"));
                                    callStatus.mRecvLossPacket = Integer.parseInt(
                                            info.get("recvLossPacket") == null ? "0" :
                                                    (String) info.get("recvLossPacket"));
                                    callStatus.mRecvRateOfPacketLoss = Float.parseFloat(
                                            info.get("recvRateOfPacketLoss") == null ? "0" :
                                                    (String) info.get("recvRateOfPacketLoss"));

                                    callStatus.mSendCodec = (String) info.get("sendCodec");
                                    callStatus.mRecvCodec = (String) info.get("recvCodec");

                                    videoCallStatus.add(callStatus);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // app call status
                        ArrayList<CallAppStatus> appCallStatus = new ArrayList<>();
                        if (null != applicationCallStatusJson && applicationCallStatusJson.length() > 0) {
                            try {
                                JSONArray infoArray =
                                        (JSONArray) JSONValue.parseWithException(applicationCallStatusJson);
                                for (int position = 0; position < infoArray.size(); ++position) {
                                    JSONObject info = (JSONObject) infoArray.get(position);
                                    CallAppStatus callStatus = new CallAppStatus();
                                    // Application status uses the same keys and the same
                                    // required-string parsing as audio status.
                                    callStatus.mSendBandwidth =
                                            Float.parseFloat((String) info.get("sendBandwidth"));
                                    callStatus.mRecvBandwidth =
                                            Float.parseFloat((String) info.get("recvBandwidth"));

                                    callStatus.mRecvTotalPacket =
                                            Integer.parseInt((String) info.get("recvTotalPacket"));
                                    callStatus.mRecvLossPacket =
                                            Integer.parseInt((String) info.get("recvLossPacket"));
                                    callStatus.mRecvRateOfPacketLoss =
                                            Float.parseFloat((String) info.get("recvRateOfPacketLoss"));

                                    callStatus.mSendCodec = (String) info.get("sendCodec");
                                    callStatus.mRecvCodec = (String) info.get("recvCodec");

                                    appCallStatus.add(callStatus);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // The listener is called once per status report, even when all three lists
                        // are empty.
                        mIRtpCallStateListener.onRecvCallState(audioCallStatus, videoCallStatus,
                                                               appCallStatus);
                    }
                }
                break;

                ////////////////////////////////////////////////////////////////////////////////////
                case HANDLER_ARRANGE_MIXER_LAYOUT: {
                    printLog("HANDLER_ARRANGE_MIXER_LAYOUT");
                    // arg1 is the channel index. The layout needs the channel's video parent, a
                    // created preview render with a parent of positive height, and the camera's
                    // preview render; if any is missing the message is posted again after 1000 ms,
                    // so it keeps polling until everything is ready or the parent param is
                    // cleared.
                    int channelIndex = msg.arg1;
                    if (null == mRtpChannelMgr[channelIndex].mRtpStartVideoParam ||
                            null == mRtpChannelMgr[channelIndex].mRtpStartVideoParam.mParent) {
                        return;
                    }

                    boolean previewNotReady = false;
                    if (!mRtpChannelMgr[channelIndex].mPreviewRenderCreated ||
                            mRtpChannelMgr[channelIndex].mRtpStartVideoParam.mParent.getHeight() <= 0) {
                        previewNotReady = true;
                        printLog("HANDLER_ARRANGE_MIXER_LAYOUT. " +
                                         "but preview render not created.");
                    }

                    RenderDeviceGL previewRender =
                            (null == mCameraDevice) ? null : mCameraDevice.getPreviewRender();
                    if (null == previewRender) {
                        previewNotReady = true;
                        printLog("HANDLER_ARRANGE_MIXER_LAYOUT. " +
                                         "but preview render not created.");
                    }

                    if (previewNotReady) {
                        Message messageResend = new Message();
                        messageResend.arg1 = channelIndex;
                        messageResend.what = HANDLER_ARRANGE_MIXER_LAYOUT;
                        mHandler.sendMessageDelayed(messageResend, 1000);
                        return;
                    }

                    int width = mRtpChannelMgr[channelIndex].mRtpStartVideoParam.mParent.getWidth();
                    int height =
                            mRtpChannelMgr[channelIndex].mRtpStartVideoParam.mParent.getHeight();
                    // Tiles laid out are the decoder count capped by mMixerDisplayUserCount; for
                    // example 5 decoders with a display count of 4 gives size 4.
                    int size = mRtpChannelMgr[channelIndex].mMediaCodecDecoders.size();
                    if (size > mRtpChannelMgr[channelIndex].mMixerDisplayUserCount) {
                        size = mRtpChannelMgr[channelIndex].mMixerDisplayUserCount;
                    }

                    printLog("HANDLER_ARRANGE_MIXER_LAYOUT. size:" + size);
                    // Zero or one tile needs no arrangement; the single view keeps whatever layout
                    // it had.
                    switch (size) {
                        case 0:
                        case 1:
                            break;

                        case 2: {
                            for (int row = 0; row < 2; ++row) {
                                // Two tiles stack vertically at half height each: with a parent
                                // height of 1000, row 0 covers 0 to 500 and row 1 gets a top
                                // margin of 500.
                                int decHeight = height / 2;
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT, decHeight);
                                if (row > 0) {
                                    params.setMargins(0, decHeight * row, 0, 0);
                                }

                                MediaCodecDecoder decoder = mRtpChannelMgr[channelIndex].mMediaCodecDecoders.get(row);
                                // The local user's slot is filled by the preview render so the
                                // local camera shows where that user's decoder would be; that
                                // decoder's own layout is left unchanged.
                                if (decoder.getUserIndex() == mMyUserIndex) {
                                    previewRender.setLayoutParams(params);
                                } else {
                                    decoder.setLayoutParams(params);
                                }
                            }
                        }
                        break;

                        case 3: {
                            // Three tiles use the middle three quarters of the height: with height
                            // 800 and width 600, videoTop is 100 and videoHeight 600, the first
                            // tile is full width by 400 at top 100, and the other two are 300 by
                            // 200 side by side at top 500.
                            int videoTop = height / 8;
                            int videoHeight = height * 3 / 4;
                            MediaCodecDecoder decoder;
                            RelativeLayout.LayoutParams params;
                            decoder = mRtpChannelMgr[channelIndex].mMediaCodecDecoders.get(0);
                            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    videoHeight * 2 / 3);
                            params.setMargins(0, videoTop, 0, 0);
                            if (decoder.getUserIndex() == mMyUserIndex) {
                                previewRender.setLayoutParams(params);
                            } else {
                                decoder.setLayoutParams(params);
                            }

                            decoder = mRtpChannelMgr[channelIndex].mMediaCodecDecoders.get(1);
                            params = new RelativeLayout.LayoutParams(width / 2,
                                    videoHeight * 1 / 3);
                            params.setMargins(0, videoTop + (videoHeight * 2 / 3), 0, 0);
                            if (decoder.getUserIndex() == mMyUserIndex) {
                                previewRender.setLayoutParams(params);
                            } else {
                                decoder.setLayoutParams(params);
                            }

                            decoder = mRtpChannelMgr[channelIndex].mMediaCodecDecoders.get(2);
                            params = new RelativeLayout.LayoutParams(width / 2,
                                    videoHeight * 1 / 3);
                            params.setMargins(width / 2, videoTop + (videoHeight * 2 / 3), 0, 0);
                            if (decoder.getUserIndex() == mMyUserIndex) {
                                previewRender.setLayoutParams(params);
                            } else {
                                decoder.setLayoutParams(params);
                            }

                            for (int i = 3; i < size; ++i) {
                                mRtpChannelMgr[channelIndex].mMediaCodecDecoders.get(i).stop();
                            }
                        }
                        break;

                        default: {
                            // Four or more: the usable width is first trimmed so a width divided
                            // by 1.3333334 block fits the height. Example 1080 by 1920: 1080 /
                            // 1.3333334 is 810, below 1920, so width stays 1080; decWidth is 540,
                            // decHeight 810, top (1920 - 810) / 2 = 555, and the 2 by 2 grid has
                            // 540 by 405 tiles at (0,555), (540,555), (0,960) and (540,960).
                            if ((int) ((float) width / 1.3333334f) > height) {
                                width = (int) ((float) height * 1.3333334f);
                            }

                            int decWidth = width / 2;
                            int decHeight = (int) ((float) width / 1.3333334f);
                            if (decHeight > height) {
                                decHeight = height;
                            }

                            int top = (height - decHeight) / 2;
                            int decodeIndex = 0;
                            for (int row = 0; row < 2; ++row) {
                                for (int column = 0; column < 2; ++column) {
                                    MediaCodecDecoder decoder = mRtpChannelMgr[channelIndex].mMediaCodecDecoders.get(decodeIndex);

                                    RelativeLayout.LayoutParams params = new RelativeLayout
                                            .LayoutParams(decWidth,
                                                          decHeight / 2);
                                    params.setMargins(decWidth * column, top + decHeight / 2 * row, 0,
                                                      0);
                                    if (decoder.getUserIndex() == mMyUserIndex) {
                                        previewRender.setLayoutParams(params);
                                    } else {
                                        decoder.setLayoutParams(params);
                                    }
                                    ++decodeIndex;
                                }
                            }

                            // Only four tiles fit the grid; decoders from index 4 up to size are
                            // stopped, which happens only when the display count allows more than
                            // four.
                            for (int i = decodeIndex; i < size; i++) {
                                mRtpChannelMgr[channelIndex].mMediaCodecDecoders.get(i).stop();
                            }
                        }
                        break;
                    }
                }
                break;

                ////////////////////////////////////////////////////////////////////////////////////
                case HANDLER_REMOVE_DECODER_ME: {
                    // Posted by mixerUserChanged after it has already stopped the decoder and
                    // taken it out of the list; only the view removal happens here on the
                    // handler's thread.
                    MediaCodecDecoder decoder = (MediaCodecDecoder) msg.obj;
                    decoder.removeFromParent();
                }
                break;

                ////////////////////////////////////////////////////////////////////////////////////
                case HANDLER_REMOVE_REPLACE_PREVIEW: {
                    // obj is [parent, previewRender]. The render is detached from wherever it is
                    // and added to channel 0's video parent as its last child.
                    ArrayList<Object> data = (ArrayList<Object>) msg.obj;
                    RelativeLayout parent = (RelativeLayout) data.get(0);
                    RenderDeviceGL previewRender = (RenderDeviceGL) data.get(1);
                    previewRender.removeFromParent();
                    parent.addView(previewRender);
                }
                break;

                ////////////////////////////////////////////////////////////////////////////////////
                case HANDLER_ADD_DECODER: {
                    printLog("HANDLER_ADD_DECODER");
                    // arg1 is the channel index. Places the channel's single hardware decoder
                    // centred in the parent at the largest size with a 1.3333334 width-to-height
                    // ratio, posting itself again every 500 ms until the parent has a positive
                    // width.
                    int channelIndex = msg.arg1;
                    if (null == mRtpChannelMgr[channelIndex].mRtpStartVideoParam ||
                            null == mRtpChannelMgr[channelIndex].mRtpStartVideoParam.mParent) {
                        printLog("HANDLER_ADD_DECODER. parent is null");
                        return;
                    }

                    mRtpChannelMgr[channelIndex].mRtpStartVideoParam.mRendererFullScreen = false;

                    RelativeLayout.LayoutParams params;
                    if (mRtpChannelMgr[channelIndex].mRtpStartVideoParam.mRendererFullScreen) {
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                    } else {
                        if (mRtpChannelMgr[channelIndex].mRtpStartVideoParam.mParent.getWidth() <= 0) {
                            Message messageResend = new Message();
                            messageResend.what = HANDLER_ADD_DECODER;
                            messageResend.arg1 = channelIndex;
                            mHandler.sendMessageDelayed(messageResend, 500);
                            return;
                        }

                        int width = mRtpChannelMgr[channelIndex].mRtpStartVideoParam.mParent
                                .getWidth();
                        int height = mRtpChannelMgr[channelIndex].mRtpStartVideoParam.mParent
                                .getHeight();
                        int decWidth, decHeight;
                        // Example parent 1920 by 1080: 1920 / 1.3333334 is 1440, above 1080, so
                        // decWidth becomes 1080 * 1.3333334 = 1440 and decHeight 1080, with
                        // margins ((1920 - 1440) / 2, 0) = (240, 0). A 1080 by 1920 parent instead
                        // keeps decWidth 1080 and gets decHeight 810 with a top margin of 555.
                        if ((int) ((float) width / 1.3333334f) > height) {
                            decWidth = (int) ((float) height * 1.3333334f);
                        } else {
                            decWidth = width;
                        }

                        decHeight = (int) ((float) decWidth / 1.3333334f);
                        if (decHeight > height) {
                            decHeight = height;
                        }

                        params = new RelativeLayout.LayoutParams(decWidth, decHeight);
                        params.setMargins((width - decWidth) / 2, (height - decHeight) / 2, 0, 0);
                    }

                    // The decoder is added to the parent here, so this message must be posted only
                    // once per decoder; addView refuses a view that already has a parent.
                    mRtpChannelMgr[channelIndex].mMediaCodecDecoder.setLayoutParams(params);
                    mRtpChannelMgr[channelIndex].mRtpStartVideoParam.mParent.addView(
                            mRtpChannelMgr[channelIndex].mMediaCodecDecoder);
                }
                break;

                ////////////////////////////////////////////////////////////////////////////////////
                case HANDLER_RESTART_CAMERA: {
                    // Drops the current camera and rebuilds it from the stored preview param;
                    // posted by restartCamera after its 1000 ms delay.
                    if (null != mCameraDevice) {
                        mCameraDevice.stopCamera();

                        mCameraDevice = null;
                    }

                    createCameraDevice(mRtpStartPreviewParam);
                }
                break;

                ////////////////////////////////////////////////////////////////////////////////////
                case HANDLER_AUDIO_DEVICE_ERROR: {
                    // obj is [deviceType]; the audio library check timer always sends 0.
                    if (null != mIRtpDeviceErrorListener) {
                        ArrayList<Object> data = (ArrayList<Object>) msg.obj;
                        int deviceType = (Integer) data.get(0);
                        mIRtpDeviceErrorListener.onAudioDeviceError(deviceType);
                    }
                }
                break;

                ////////////////////////////////////////////////////////////////////////////////////
                case HANDLER_CAMERA_DEVICE_ERROR: {
                    // obj is [errorType] as reported by the CameraDeviceGL error callback.
                    if (null != mIRtpDeviceErrorListener) {
                        ArrayList<Object> data = (ArrayList<Object>) msg.obj;
                        int errorType = (Integer) data.get(0);
                        mIRtpDeviceErrorListener.onCameraDeviceError(errorType);
                    }
                }
                break;
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////////
    private ArrayList<BufferMgr> mBufferMgr = new ArrayList<>();

    ////////////////////////////////////////////////////////////////////////////////////////////
    public RtpManager(Context ctx, IRtpExternalSendListener externalSendListener,
                      IRtpFirstDataRecvListener firstDataRecvListener,
                      IRtpDeviceErrorListener deviceErrorListener,
                      boolean enableEchoCancel, boolean hwCodecUse, boolean useVoiceCallMode) {
        // Defaults nativeAudioUse to true, so startRtpAudio creates no Java AudioDevice.
        this(ctx, externalSendListener, firstDataRecvListener, deviceErrorListener,
             enableEchoCancel, true, hwCodecUse, useVoiceCallMode);
    }

    /**
     * Only stores settings and allocates channel state; the native handler is not created until
     * createRtpManager.
     */
    public RtpManager(Context ctx, IRtpExternalSendListener externalSendListener,
                      IRtpFirstDataRecvListener firstDataRecvListener,
                      IRtpDeviceErrorListener deviceErrorListener,
                      boolean enableEchoCancel, boolean nativeAudioUse,
                      boolean hwCodecUse, boolean useVoiceCallMode) {
        printLog("RtpManager. created. nativeAudioUse:" + nativeAudioUse + ", hwCodecUse:" +
                         hwCodecUse + ", enableEchoCancel:" + enableEchoCancel +
                         ", useVoiceCallMode:" + useVoiceCallMode);

        mContext = ctx;

        // All channel managers exist from construction on, so code below indexes mRtpChannelMgr
        // without null checks.
        mRtpChannelMgr = new RtpChannelMgr[MAX_RTP_CHANNEL_COUNT];
        for (int i = 0; i < MAX_RTP_CHANNEL_COUNT; ++i) {
            mRtpChannelMgr[i] = new RtpChannelMgr();
        }

        mIRtpExternalSendListener = externalSendListener;
        mIRtpFirstDataRecvListener = firstDataRecvListener;
        mIRtpDeviceErrorListener = deviceErrorListener;
        mNativeAudioUse = nativeAudioUse;
        mHWCodecUse = hwCodecUse;
        mEnableEchoCancel = enableEchoCancel;
        mUseVoiceCallMode = useVoiceCallMode;

        // Registers for call state right away; createRtpManager registers again and
        // deleteRtpManager switches it to LISTEN_NONE.
        mTelMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != mTelMgr) {
            mTelMgr.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public RtpManager(Context ctx,
                      IRtpExternalSendListener externalSendListener,
                      IRtpFirstDataRecvListener firstDataRecvListener,
                      boolean enableEchoCancel) {
        // No device error listener, native audio, software decoding and MODE_NORMAL audio.
        this(ctx, externalSendListener, firstDataRecvListener, null, enableEchoCancel,
             true, false, false);
    }

    public RtpManager(Context ctx,
                      IRtpExternalSendListener externalSendListener,
                      IRtpFirstDataRecvListener firstDataRecvListener,
                      boolean enableEchoCancel,
                      boolean hwCodecUse) {
        // Same defaults as above, with a choice of hardware decoding.
        this(ctx, externalSendListener, firstDataRecvListener, null, enableEchoCancel,
             true, hwCodecUse, false);
    }

    public RtpManager(Context ctx,
                      IRtpExternalSendListener externalSendListener,
                      IRtpFirstDataRecvListener firstDataRecvListener,
                      boolean enableEchoCancel,
                      boolean hwCodecUse,
                      boolean useVoiceCallMode) {
        // Adds the voice call mode choice; there is still no device error listener.
        this(ctx, externalSendListener, firstDataRecvListener, null, enableEchoCancel,
             true, hwCodecUse, useVoiceCallMode);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////
    // JNI Functions

    // 3rd party2 미디어 디코더 생성
    static native int nativeCreateMediaDecoder(String filePath, boolean useAllAudio);

    /**
     * Static wrappers around the media file natives; they need no RtpManager instance or handler.
     */
    static public int createMediaDecoder(String filePath, boolean useAllAudio) {
        return nativeCreateMediaDecoder(filePath, useAllAudio);
    }

    // 3rd party2 미디어 디코더 삭제
    static native void nativeDeleteMediaDecoder(int mediaIndex);

    static public void deleteMediaDecoder(int mediaIndex) {
        nativeDeleteMediaDecoder(mediaIndex);
    }

    //-----------------------------------------------------
    // 3rd party2 미디어 정보 조회
    static native boolean nativeIsH264Media(int mediaIndex);

    static public boolean isH264Media(int mediaIndex) {
        return nativeIsH264Media(mediaIndex);
    }

    //-----------------------------------------------------
    // 3rd party2 미디어 정보 조회
    static native int nativeGetSampleRate(int mediaIndex);

    static public int getSampleRate(int mediaIndex) {
        return nativeGetSampleRate(mediaIndex);
    }

    //-----------------------------------------------------
    // 3rd party2 미디어 정보 조회
    static native int nativeGetChannels(int mediaIndex);

    static public int getChannels(int mediaIndex) {
        return nativeGetChannels(mediaIndex);
    }

    //-----------------------------------------------------
    // 3rd party2 미디어 정보 조회
    static native String nativeGetSpropParameterSets(int mediaIndex);

    static public String getSpropParameterSets(int mediaIndex) {
        return nativeGetSpropParameterSets(mediaIndex);
    }

    //-----------------------------------------------------
    // 3rd party2 미디어 정보 조회
    static native boolean nativeCheckAvailableVideo(String filePath);

    static public boolean checkAvalibleVideo(String filePath) {
        return nativeCheckAvailableVideo(filePath);
    }

    static native boolean nativeCheckVideo(String filePath);

    static public boolean checkVideo(String filePath) {
        return nativeCheckVideo(filePath);
    }

    static native boolean nativeCheckAudio(String filePath);

    static public boolean checkAudio(String filePath) {
        return nativeCheckAudio(filePath);
    }

    //-----------------------------------------------------
    native long nativeCreateRtpHandler();

    native void nativeDeleteRtpHandler(long handler);

    /**
     * The parameter lists of these native methods must stay in step with their native
     * implementations, since JNI binds them by name and signature; nativeStartRtpAudio in
     * particular takes its values in exactly the order startRtpAudio passes them.
     */
    native void nativeStartRtpAudio(long handler, int channelIndex, boolean nativeAudioUse, boolean loopback, int codecType, int sampleRate,
                                    int payloadIndex, int dtmfPayloadType, int pTime,
                                    int localRtpPort, int localRtcpPort, int peerRtpPort,
                                    int peerRtcpPort, String peerAddress, int keepAliveTimeout, boolean holePunching,
                                    boolean enableEnc, boolean enableDec, boolean externalMode,
                                    int externalRtpPort, int externalRtcpPort, boolean mvConfigUse,
                                    boolean usePacketReordering, int transportMode,
                                    int sendSSRC, boolean disableWhiteNoise,
                                    int rtcpSenderReportDuration,
                                    int rtcpReceiverReportDuration, boolean useVoiceCallMode);

    native void nativeStartRtpVideo(long handler, int channelIndex, boolean loopback, int codecType, int clockRate,
                                    int payloadIndex, int localRtpPort, int localRtcpPort,
                                    int peerRtpPort, int peerRtcpPort, String peerAddress,
                                    int packetizationMode, boolean searchKeyFrameInPacketLoss,
                                    int keepAliveTimeout, boolean holePunching, int gop, int bitrate,
                                    int decRotateDegree, String spropParameterSets,
                                    boolean enableEnc, boolean enableDec, boolean externalMode,
                                    int externalRtpPort, int externalRtcpPort, boolean usePacketReordering,
                                    int transportMode, int keyFrameRequestInterval,
                                    int rtcpSenderReportDuration, int rtcpReceiverReportDuration,
                                    boolean fixEncSize);

    native void nativeStartRtpApp(long handler, int channelIndex, int codecType, int sampleRate, int payloadIndex,
                                  int localRtpPort, int localRtcpPort, int peerRtpPort,
                                  int peerRtcpPort, String peerAddress, int keepAliveTimeout,
                                  boolean holePunching, boolean externalMode, int externalRtpPort,
                                  int externalRtcpPort, boolean usePacketReordering,
                                  int transportMode, int rtcpSenderReportDuration, int rtcpReceiverReportDuration);

    native void nativeStopRtpAudio(long handler);

    native void nativeSeekTo(long handler, long position, int channelIndex);

    native void nativeSetPause(long handler, long position, boolean pause);

    native void nativeStopRtpVideo(long handler);

    native void nativeStopRtpApp(long handler);

    native boolean nativeStopRtp(long handler);

    native void nativePutExternalSendData(long handler, int channelIndex, byte externalId, byte[] data);

    native boolean nativeStartMediaStream(long handler, String filePath, boolean retryOnError, int sampleRate, long position);
    native boolean nativeStopStream(long handler);

    native int nativeGetMediaCurDuration(long handler, long mediaHandle);
    native int nativeGetMediaTotalDuration(long handler, long mediaHandle);

    native void nativeSetOrientation(long handler, int orientation);
    native void nativeSetOrientationDegree(long handler, int orientationDegree);

    native void nativeSetPreviewRotateDegree(long handler, int rotateDegree);
    native void nativeSetVideoDecRotateDegree(long handler, int decRotateDegree);
    native void nativeSetMediaDecRotateDegree(long handler, int decRotateDegree);

    native void nativeStartRtpStatusInfo(long handler);
    native void nativeStopRtpStatusInfo(long handler);

    native void nativeSendRtpApp(long handler, int channelIndex, byte[] data, int length);
    native boolean nativeSaveAudioData(long handler, int channelIndex, String filePath);
    native boolean nativeRtpAudioCheck(long handler);
    native boolean nativeSetPauseDevice(long handler, boolean stop);
    native void nativeControlMicVolume(long handler, int channelIndex, int micVolume);
    native void nativeControlSpkVolume(long handler, int channelIndex, int spkVolume);
    native void nativeSetEncRotateInfo(long handler, int rotateInfo, boolean flipVertical);
    native void nativeSetEnableEchoCancel(long handler, int channelIndex, boolean enableEchoCancel);
    native void nativeSetRtpAppPtr(long handler, int channelIndex, ByteBuffer buffer, int bufferSize);
    native void nativeSetCaptureVideoSize(long handler, int width, int height);
    native void nativeSetDecodeSize(long handler, int channelIndex, int width, int height);
    native boolean nativeSetPauseVideoMixer(long handler, int channelIndex, boolean pause);
    native void nativeSetPIPLocalVideoHide(long handler, boolean hide);
    native String nativeGetRtpVideoEncSize(long handler);
    native void nativeSetRtpFrameRate(long handler, int frameRate);
    native int nativeGetRtpFrameRate(long handler);
    native void nativeSetRtpBitrate(long handler, int bitrate);
    native int nativeGetRtpBitrate(long handler);
    native void nativeSetRtpVideoEncSize(long handler, int width, int height);
    native void nativeSetPauseSendAudio(long handler, int channelIndex, boolean pause);
    native void nativeSetPauseSendVideo(long handler, int channelIndex, boolean pause);
    native void nativeSetPauseRecvAudio(long handler, int channelIndex, boolean pause);
    native void nativeSetPauseRecvVideo(long handler, int channelIndex, boolean pause);
    native int nativeGetMixerUnitCount(long handler, int channelIndex);
    native String nativeGetMixerUnitPositionFromCH(long handler, int channelIndex, int mixerCH);
    native String nativeGetMixerUnitPositionFromID(long handler, int channelIndex, int mixerID);
    native String nativeGetVideoMixerSize(long handler, int channelIndex);
    native String nativeGetVideoRecvSize(long handler, int channelIndex);

    native byte[] nativeGetMixerUnitDataFromCH(long handler, int channelIndex, int mixerCH);

    native boolean nativeChangeMixerLayout(long handler, int channelIndex, int layoutType);

    native boolean nativeChangeMixerChannel(long handler, int channelIndex, int mixerCH, int mixerID);

    native boolean nativeShowPrevMixer(long handler, int channelIndex, int x, int y, int width, int height);
    native boolean nativeHidePrevMixer(long handler);

    native String nativeGetProperVideoEncSize(long handler, int channelIndex, int sizeType, int value);
    native boolean nativeCreateVideoMixer(long handler, int channelIndex, int mixerChannel, int videoLayoutType,
                                          int videoLayoutParam, String videoRecordSize, boolean noVideoMixer,
                                          boolean hwCodecUsed, boolean keepRatio, String backgroundFile,
                                          boolean usePhoneLayout, String customBackFile,
                                          String customStopFile, String customAppBackFile);

    //-----------------------------------------------------
    private void printLog(String msg) {
        // Debug output goes both to Logcat under the tag telbelio and to RtpDbgMsg.
        Log.d("telbelio", msg);
        RtpDbgMsg.printDbgMsg(8192, msg);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // java context에서 호출하는 함수
    private boolean createCameraDevice(RtpStartPreviewParam rtpStartPreviewParam)
    {
        // A null argument reuses the stored param, which is the camera restart path. With neither,
        // nothing is created and false is returned. Exceptions during setup are printed, the
        // camera is released and false is returned.
        if(null != rtpStartPreviewParam)
            mRtpStartPreviewParam = rtpStartPreviewParam;

        if(null == mRtpStartPreviewParam)
            return false;

        RtpDbgMsg.printDbgMsg(8192, "createCameraDevice. try to create cameraDevice.");

        try {
            // Full-screen preview means no ratio keeping; the same value goes to the constructor
            // and again through setKeepPreviewSizeRatio.
            mKeepPreviewSizeRatio = !mRtpStartPreviewParam.mPreviewFullScreen;
            mCameraDevice = new CameraDeviceGL(mRtpHandler, mContext, mRtpStartPreviewParam.mParent, mKeepPreviewSizeRatio);

            // The camera is tied to channel 0: only that channel's started video makes it begin
            // encoding at once.
            final int channelIndex = 0;

            // The callback may fire off the handler's thread, so the error is packed as [error]
            // and posted to mHandler for the device error listener.
            mCameraDevice.setCameraErrorCallback(new CameraDeviceGL.CameraErrorCallback() {
                @Override
                public void onCameraError(int error) {
                    Message msg = new Message();
                    msg.what = HANDLER_CAMERA_DEVICE_ERROR;
                    ArrayList<Object> data = new ArrayList<>();
                    data.add(new Integer(error));
                    msg.obj = data;
                    mHandler.sendMessage(msg);
                }
            });

            mCameraDevice.setKeepPreviewSizeRatio(mKeepPreviewSizeRatio);
            mCameraDevice.startCamera(mRtpStartPreviewParam.mCameraStartParam);
            mCameraDevice.setCameraPreviewRotate(mCameraPreviewRotateDegree, mReverseCamera);
            mCameraDevice.setPreviewMirror(mRtpStartPreviewParam.mPreviewMirror);
            // If video on channel 0 was started before the camera existed, the encoder starts now
            // at the preview frame rate; otherwise startRtpVideo starts it later.
            if (mRtpChannelMgr[channelIndex].mStartedVideo) {
                mCameraDevice.startEncoder(mRtpStartPreviewParam.mFrameRate);
            }

            // Tells native code the capture size _getCameraSize picked for the requested width and
            // height.
            Camera.Size curResolution = mCameraDevice._getCameraSize(null, mRtpStartPreviewParam.mCameraStartParam.mCaptureWidth,
                                                                     mRtpStartPreviewParam.mCameraStartParam.mCaptureHeight);
            nativeSetCaptureVideoSize(mRtpHandler, curResolution.width, curResolution.height);

            RtpDbgMsg.printDbgMsg(8192, "    preview hide:" + mRtpStartPreviewParam.mHide);
            if (mRtpStartPreviewParam.mHide) {
                mCameraDevice.hidePreview();
            } else {
                mCameraDevice.showPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the field is cleared first so other methods see no camera, then the
            // half-built device is removed from the parent and stopped; errors in that cleanup are
            // only printed.
            CameraDeviceGL cameraDevice = mCameraDevice;
            mCameraDevice = null;
            if (null != cameraDevice) {
                try {
                    mRtpStartPreviewParam.mParent.removeView(cameraDevice);
                    cameraDevice.stopCamera();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return false;
        }

        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 콜백 메소드
    public void jniOnRecvFirstRtpAudio(int channelIndex) {
        // 첫 오디오 패킷이 수신되었을때 콜백
        Log.d("###", "########### AUDIO RECEIVED");
    }

    /**
     * Posts [channelIndex, sampleRate] so the first-data listener runs on the handler's thread;
     * unlike the write callbacks, this one does not touch mRtpFirstAudioRecvWait.
     */
    public void jniRecvFirstAudioData(int channelIndex, int sampleRate) {
        // 첫 오디오 패킷이 수신되었을때 콜백
        if (channelIndex >= MAX_RTP_CHANNEL_COUNT) {
            printLog("jniRecvFirstAudioData. channel is invalid");
            return;
        }

        Message msg = new Message();
        msg.what = HANDLER_ON_RECV_FIRST_RTP_AUDIO;
        ArrayList<Object> data = new ArrayList<>();
        data.add(new Integer(channelIndex));
        data.add(new Integer(sampleRate));
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    public void jniOnRecvFirstRtpVideo(int channelIndex) {
        // 첫 비디오 패킷이 수신되었을때 콜백
        Log.d("###", "########### VIDEO RECEIVED");
    }

    /**
     * Null status strings become empty strings so the handler can skip them; parsing and the
     * listener call happen later on the handler's thread.
     */
    public void jniRtpStatusInfo(String audioCallStatus, String videoCallStatus, String applicationCallStatus) {
        Message msg = new Message();
        msg.what = HANDLER_ON_RECV_CALL_STATE_INFO;
        ArrayList<Object> data = new ArrayList<>();
        data.add(audioCallStatus == null ? "" : audioCallStatus);
        data.add(videoCallStatus == null ? "" : videoCallStatus);
        data.add(applicationCallStatus == null ? "" : applicationCallStatus);
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    /**
     * The first frame on a channel posts [channelIndex, width, height] for the first-data
     * listener; every frame, the first included, then goes to the channel's software VideoDevice
     * if one exists.
     */
    public void jniRecvNV21RtpVideo(final int channelIndex, int frameType, int streamId, byte[] data, int dataOffset, int dataSize, int width, int height) {
        if (channelIndex >= MAX_RTP_CHANNEL_COUNT) {
            printLog("jniRecvNV21RtpVideo. channel is invalid");
            return;
        }

        if (mRtpChannelMgr[channelIndex].mRtpFirstVideoRecvWait) {
            mRtpChannelMgr[channelIndex].mRtpFirstVideoRecvWait = false;

            Message msg = new Message();
            msg.what = HANDLER_ON_RECV_FIRST_RTP_VIDEO;
            ArrayList<Object> fdata = new ArrayList<>();
            fdata.add(new Integer(channelIndex));
            fdata.add(new Integer(width));
            fdata.add(new Integer(height));
            msg.obj = fdata;
            mHandler.sendMessage(msg);
        }

        if (null != mRtpChannelMgr[channelIndex].mVideoDevice) {
            mRtpChannelMgr[channelIndex].mVideoDevice.onRecvNV21RtpVideo(channelIndex, frameType, streamId, data, dataOffset, dataSize, width, height);
        }
    }

    /**
     * streamId serves as the channel index here, and the frame goes to that channel's VideoDevice
     * as in jniRecvNV21RtpVideo.
     */
    public void jniVideoStream(int streamId, byte[] data, int width, int height) {
        if (streamId >= MAX_RTP_CHANNEL_COUNT) {
            printLog("jniVideoStream. channel is invalid");
            return;
        }

        if (mRtpChannelMgr[streamId].mRtpFirstVideoRecvWait) {
            mRtpChannelMgr[streamId].mRtpFirstVideoRecvWait = false;

            Message msg = new Message();
            msg.what = HANDLER_ON_RECV_FIRST_RTP_VIDEO;
            ArrayList<Object> fdata = new ArrayList<>();
            fdata.add(new Integer(streamId));
            fdata.add(new Integer(width));
            fdata.add(new Integer(height));
            msg.obj = fdata;
            mHandler.sendMessage(msg);
        }

        if (null != mRtpChannelMgr[streamId].mVideoDevice) {
            mRtpChannelMgr[streamId].mVideoDevice.onRecvNV21RtpVideo(0, width, height, data, 0, 0, width, height);
        }
    }

    /**
     * Only reports the first raw frame of a stream; the frame data is not forwarded anywhere.
     */
    public void jniVideoRawStream(int streamId, byte[] data, int length, int width, int height) {
        if (streamId >= MAX_RTP_CHANNEL_COUNT) {
            printLog("jniVideoRawStream. channel is invalid");
            return;
        }

        if (mRtpChannelMgr[streamId].mRtpFirstVideoRecvWait) {
            mRtpChannelMgr[streamId].mRtpFirstVideoRecvWait = false;

            Message msg = new Message();
            msg.what = HANDLER_ON_RECV_FIRST_RTP_VIDEO;
            ArrayList<Object> fdata = new ArrayList<>();
            fdata.add(new Integer(streamId));
            fdata.add(new Integer(width));
            fdata.add(new Integer(height));
            msg.obj = fdata;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Asks the channel's AudioDevice to write length bytes without passing any samples, posts the
     * first-audio notice when still waiting, and calls the media listener with a null buffer.
     */
    public void jniWriteAudioData(int channelIndex, int length) {
        if (channelIndex >= MAX_RTP_CHANNEL_COUNT) {
            printLog("jniWriteAudioData. channel is invalid");
            return;
        }

        if (null != mRtpChannelMgr[channelIndex].mAudioDevice) {
            mRtpChannelMgr[channelIndex].mAudioDevice.writeAudioTrack(length);
        }

        if (mRtpChannelMgr[channelIndex].mRtpFirstAudioRecvWait) {
            mRtpChannelMgr[channelIndex].mRtpFirstAudioRecvWait = false;

            Message msg = new Message();
            msg.what = HANDLER_ON_RECV_FIRST_RTP_AUDIO;
            ArrayList<Object> data = new ArrayList<>();
            data.add(new Integer(channelIndex));
            data.add(new Integer(length));
            msg.obj = data;
            mHandler.sendMessage(msg);
        }

        if (null != mIMediaRecvListener) {
            mIMediaRecvListener.onRecvAudio(channelIndex, null, length);
        }
    }

    /**
     * Variant carrying the audio bytes: it posts the first-audio notice and writes the bytes to
     * the AudioDevice, but does not call the media listener.
     */
    public void jniWriteAudioData(int channelIndex, byte[] data, int length) {
        if (channelIndex >= MAX_RTP_CHANNEL_COUNT) {
            printLog("jniWriteAudioData. channel is invalid");
            return;
        }

        if (mRtpChannelMgr[channelIndex].mRtpFirstAudioRecvWait) {
            mRtpChannelMgr[channelIndex].mRtpFirstAudioRecvWait = false;

            Message msg = new Message();
            msg.what = HANDLER_ON_RECV_FIRST_RTP_AUDIO;
            ArrayList<Object> fdata = new ArrayList<>();
            fdata.add(new Integer(channelIndex));
            fdata.add(new Integer(length));
            msg.obj = fdata;
            mHandler.sendMessage(msg);
        }

        if (null != mRtpChannelMgr[channelIndex].mAudioDevice) {
            mRtpChannelMgr[channelIndex].mAudioDevice.writeAudioTrack(data, length);
        }
    }

    /**
     * Resets the channel's audio track, then tells the stream listener set by startMediaStream.
     */
    public void jniEndOfStream(int channelIndex, String filePath) {
        if (channelIndex >= MAX_RTP_CHANNEL_COUNT) {
            printLog("jniEndOfStream. channel is invalid");
            return;
        }

        if (null != mRtpChannelMgr[channelIndex].mAudioDevice) {
            mRtpChannelMgr[channelIndex].mAudioDevice.resetAudioTrack();
        }

        if (null != mIMediaStream) {
            mIMediaStream.onEndOfStream(filePath);
        }
    }

    /**
     * A mixerID other than -1 addresses a renderer from addMixerRenderer: the matching one redraws
     * and the method returns without first-data reporting or a media listener call. With -1 the
     * channel's own VideoDevice is drawn.
     */
    public void jniOnChangedRenderSize(int channelIndex, int width, int height, int mixerID) {
        if (channelIndex >= MAX_RTP_CHANNEL_COUNT) {
            printLog("jniOnChangedRenderSize. channel is invalid");
            return;
        }

        if (-1 != mixerID) {
            // The list is locked for the whole scan because iterating a synchronizedList requires
            // the caller to hold its lock.
            synchronized (mMixerRenderers) {
                for (VideoDevice renderDevice : mMixerRenderers) {
                    if (renderDevice.mMixerID == mixerID) {
                        renderDevice.onDrawRender(width, height);
                        break;
                    }
                }
            }

            return;
        }

        if (mRtpChannelMgr[channelIndex].mRtpFirstVideoRecvWait) {
            mRtpChannelMgr[channelIndex].mRtpFirstVideoRecvWait = false;

            Message msg = new Message();
            msg.what = HANDLER_ON_RECV_FIRST_RTP_VIDEO;
            ArrayList<Object> data = new ArrayList<>();
            data.add(new Integer(channelIndex));
            data.add(new Integer(width));
            data.add(new Integer(height));
            msg.obj = data;
            mHandler.sendMessage(msg);
        }

        VideoDevice videoDevice = mRtpChannelMgr[channelIndex].mVideoDevice;
        if (null != videoDevice) {
            videoDevice.onDrawRender(width, height);
        }

        if (null != mIMediaRecvListener) {
            mIMediaRecvListener.onRecvVideo(channelIndex, null, width, height);
        }
    }

    /**
     * Copies length bytes from the start of the shared direct buffer into mRtpAppData; rewind sets
     * the position to 0 so each packet is read from the start. The listener gets the same array
     * every time, overwritten by the next packet, so it must copy anything it keeps. Nothing is
     * copied when no listener is set.
     */
    public void jniOnRecvApp(int channelIndex, int length) {
        if (null != mIMediaRecvListener && channelIndex < MAX_RTP_CHANNEL_COUNT) {
            mRtpChannelMgr[channelIndex].mRtpAppBuffer.rewind();
            mRtpChannelMgr[channelIndex].mRtpAppBuffer.get(mRtpChannelMgr[channelIndex].mRtpAppData, 0, length);
            mIMediaRecvListener.onRecvApp(channelIndex, mRtpChannelMgr[channelIndex].mRtpAppData, length);
        }
    }

    public void jniClosedMedia() {
        if (null != mIMediaStream) {
            mIMediaStream.onClosedMedia();
        }
    }

    /**
     * Hands data the native side wants sent to the external send listener; externalId is passed
     * through unchanged.
     */
    public void jniOnSendExternalData(int channelIndex, int externalId, byte[] data) {
        if (mIRtpExternalSendListener != null) {
            Log.d("###", "########### externalId:" + externalId + ", len:" + data.length);
            mIRtpExternalSendListener.onSendExternalData(externalId, data);
        }
    }

    /**
     * Called when the native side needs a key frame; forwarded only to the listener given to
     * startRtpVideo.
     */
    public void jniOnRequestKeyFrame(int channel_index) {
        RtpDbgMsg.printDbgMsg(8192, "jniOnRequestKeyFrame. channel_index:" + channel_index);
        if(null != mIRequestIFrameListener){
            mIRequestIFrameListener.onRequestedIFrame(channel_index);
        }
    }

    /**
     * streamType is used directly as the channel index.
     */
    public void jniPutMediaRenderSize(int streamType, int width, int height)
    {
        if (null != mRtpChannelMgr[streamType].mVideoDevice) {
            mRtpChannelMgr[streamType].mVideoDevice.putMediaRenderSize(width, height);
        }
    }

    /**
     * Reads mCameraDevice once into a local so a concurrent stop that nulls the field cannot do so
     * between the check and the call.
     */
    public void jniDrawOpenGLPreview(int width, int height) {
        CameraDeviceGL cameraDevice = mCameraDevice;
        if (null != cameraDevice) {
            cameraDevice.jniDrawOpenGLPreview(width, height);
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 초기 Rtp 정보 생성<br>
     * Rtp 서비스 사용의 첫 함수 <br>
     *
     * <FONT COLOR='RED'><b>※ 다른 모든 함수보다 먼저 호출되어야 함</b></FONT>
     *
     * @see #startRtpAudio(kr.co.telbelio.model.RtpStartAudioParam arg)
     * @see #stopRtp()
     *
     * @exception Exception Already been created
     */
    public void createRtpManager() throws Exception {
        // 미디어 네이티브 인터페이스 생성
        if (0 != mRtpHandler) {
            throw new Exception("createRtpManager. Already been created");
        }

        // 핸들러 생성
        RtpDbgMsg.printDbgMsg(8192, "createRtpManager. mEnableEchoCancel:" + mEnableEchoCancel);
        // A second call without deleteRtpManager throws above, so an existing native handler is
        // never overwritten here.
        mRtpHandler = nativeCreateRtpHandler();

        if (null != mTelMgr) {
            mTelMgr.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
        }

        mIsPausedRecvVideo = false;
        mIsPausedSendAudio = false;
        mIsPausedRecvAudio = false;

        // Replays an orientation set before the handler existed; portrait (mOrientation 0) with no
        // degree sends nothing.
        if(mOrientation > 0){
            nativeSetOrientation(mRtpHandler, mOrientation);
        }else if(mOrientationDegree > 0){
            nativeSetOrientationDegree(mRtpHandler, mOrientationDegree);
        }

        // Echo cancellation on channel 0 is turned on only for speaker routing; the receiver timer
        // toggles it later as the route changes. With mEnableEchoCancel false nothing is sent.
        if (mEnableEchoCancel) {
            if (AUDIO_DEVICE_MODE_SPEAKER == mAudioDeviceMode) {
                nativeSetEnableEchoCancel(mRtpHandler, 0, true);
            }else{
                nativeSetEnableEchoCancel(mRtpHandler, 0, false);
            }
        }

        // Device build details are logged for diagnostics only.
        RtpDbgMsg.printDbgMsg(8192, "BOARD = " + android.os.Build.BOARD);
        RtpDbgMsg.printDbgMsg(8192, "BRAND = " + android.os.Build.BRAND);
        RtpDbgMsg.printDbgMsg(8192, "CPU_ABI = " + android.os.Build.CPU_ABI);
        RtpDbgMsg.printDbgMsg(8192, "DEVICE = " + android.os.Build.DEVICE);
        RtpDbgMsg.printDbgMsg(8192, "DISPLAY = " + android.os.Build.DISPLAY);
        RtpDbgMsg.printDbgMsg(8192, "FINGERPRINT = " + android.os.Build.FINGERPRINT);
        RtpDbgMsg.printDbgMsg(8192, "HOST = " + android.os.Build.HOST);
        RtpDbgMsg.printDbgMsg(8192, "ID = " + android.os.Build.ID);
        RtpDbgMsg.printDbgMsg(8192, "MANUFACTURER = " + android.os.Build.MANUFACTURER);
        RtpDbgMsg.printDbgMsg(8192, "MODEL = " + android.os.Build.MODEL);
        RtpDbgMsg.printDbgMsg(8192, "PRODUCT = " + android.os.Build.PRODUCT);
        RtpDbgMsg.printDbgMsg(8192, "TAGS = " + android.os.Build.TAGS);
        RtpDbgMsg.printDbgMsg(8192, "TYPE = " + android.os.Build.TYPE);
        RtpDbgMsg.printDbgMsg(8192, "USER = " + android.os.Build.USER);
        RtpDbgMsg.printDbgMsg(8192, "VERSION.RELEASE = " + android.os.Build.VERSION.RELEASE);
        RtpDbgMsg.printDbgMsg(8192, "SERIAL = " + android.os.Build.SERIAL);

        // Wired-headset mic offset; setMicVolume adds it to the user value, so a user volume of 5
        // becomes 6 on a wired headset and stays 5 on speaker.
        mMicVolumeOnEar = 1;
    }

    /**
     * channelIndex is not used; any exception, including a missing camera device, is swallowed.
     */
    public void setReviewMirror(int channelIndex, boolean enable) {
        try{
            mCameraDevice.setPreviewMirror(enable);

        }catch (Exception e){
        }
    }

    /**
     * Goes to native code only; the camera device's own rotation is not changed.
     */
    public void setReviewRotateDegree(int degree) {
        nativeSetPreviewRotateDegree(mRtpHandler, degree);
    }

    /**
     * 저장된 Rtp 정보 삭제<br>
     * 다른 함수들을 다시 호출하려면 createRtpManager() 함수가 호출되어야 함
     *
     * @see #createRtpManager()
     * @return void
     */
    public void deleteRtpManager() {
        RtpDbgMsg.printDbgMsg(8192, "deleteRtpManager. try.");

        // The camera goes first because it was built with the current mRtpHandler; the handle is
        // zeroed before the native delete so the audio check timer and other guarded calls see 0
        // from then on.
        if (null != mCameraDevice) {
            mCameraDevice.stopCamera();
            mCameraDevice = null;
        }

        if (0 != mRtpHandler) {
            long handler = mRtpHandler;
            mRtpHandler = 0;

            nativeDeleteRtpHandler(handler);
        }

        // Stops call-state callbacks; a later createRtpManager registers again.
        if (null != mTelMgr) {
            mTelMgr.listen(this, PhoneStateListener.LISTEN_NONE);
        }

        RtpDbgMsg.printDbgMsg(8192, "deleteRtpManager. done.");
    }

    /**
     * 사운드를 활성/비활성<br>
     *
     * @see #setPauseSendRtpVideo(int, boolean)
     * @param pause 더이상 오디오 데이터를 보내지 않으려면 true, 반대는 false
     * @return void
     */
    public void setPauseSendRtpAudio(int channelIndex, boolean pause) throws Exception {
        if (0 == mRtpHandler) {
            throw new Exception("setPauseSendRtpAudio. handler not prepared. createRtpManager call first.");
        }

        RtpDbgMsg.printDbgMsg(8192, "setPauseSendRtpAudio. channelIndex:" + channelIndex + ", pause:" + pause);
        nativeSetPauseSendAudio(mRtpHandler, channelIndex, pause);
        // getPauseSendRtpAudio returns this stored value rather than querying native code.
        mIsPausedSendAudio = pause;
    }

    /**
     * 영상을 활성/비활성<br>
     *
     * @see #setPauseRecvRtpVideo(int, boolean)
     * @param pause 더이상 비디오 데이터를 보내지 않으려면 true, 반대는 false
     * @return void
     */
    public void setPauseSendRtpVideo(int channelIndex, boolean pause) {
        RtpDbgMsg.printDbgMsg(8192, "setPauseSendRtpVideo. channelIndex:" + channelIndex + ", pause:" + pause);
        // Send-video pause lives in the camera encoder, so with no camera the request is dropped
        // and getPauseSendRtpVideo reports false.
        if (null != mCameraDevice) {
            if (pause) {
                mCameraDevice.setPauseEnc(true);
            } else {
                mCameraDevice.setPauseEnc(false);
            }
        }
    }

    /**
     * 사운드를 활성/비활성<br>
     * @param pause 오디오 데이터를 받지 않으려면 true, 반대는 false
     * @return void
     */
    public void setPauseRecvRtpAudio(int channelIndex, boolean pause) throws Exception {
        if (0 == mRtpHandler) {
            throw new Exception("setPauseRecvRtpAudio. handler not prepared. createRtpManager call first.");
        }

        RtpDbgMsg.printDbgMsg(8192, "setPauseRecvRtpAudio. channelIndex:" + channelIndex + ", pause:" + pause);
        nativeSetPauseRecvAudio(mRtpHandler, channelIndex, pause);
        // Stored only after the native call, for getPauseRecvRtpAudio.
        mIsPausedRecvAudio = pause;
    }

    /**
     * 영상을 활성/비활성<br>
     * @param pause 비디오 데이터를 받지 않으려면 true, 반대는 false
     * @return void
     */
    public void setPauseRecvRtpVideo(int channelIndex, boolean pause) throws Exception {
        if (0 == mRtpHandler) {
            throw new Exception("setPauseRecvRtpVideo. handler not prepared. createRtpManager call first.");
        }

        RtpDbgMsg.printDbgMsg(8192, "setPauseRecvRtpVideo. channelIndex:" + channelIndex + ", pause:" + pause);
        nativeSetPauseRecvVideo(mRtpHandler, channelIndex, pause);
        // Stored only after the native call, for getPauseRecvRtpVideo.
        mIsPausedRecvVideo = pause;
    }

    public boolean getPauseSendRtpAudio() {
        return mIsPausedSendAudio;
    }

    public boolean getPauseSendRtpVideo() {
        if (null == mCameraDevice) {
            return false;
        }

        return mCameraDevice.getPauseEnc();
    }

    public boolean getPauseRecvRtpAudio() {
        return mIsPausedRecvAudio;
    }

    public boolean getPauseRecvRtpVideo() {
        return mIsPausedRecvVideo;
    }

    /**
     * add/remove preview on opengl view
     * @param add add preview from UI
     */
    public void addPreview(boolean add) throws Exception {
        // Both a native handler and a camera are required; unlike hidePreview, a missing camera
        // throws here.
        if (0 == mRtpHandler) {
            throw new Exception("addPreview. handler not prepared. createRtpManager call first.");
        }

        if (null == mCameraDevice) {
            throw new Exception("addPreview. no camera device created.");
        }

        RtpDbgMsg.printDbgMsg(4096, "addPreview. add:" + add);
        if (add) {
            mCameraDevice.addPreviewFromView();
        } else {
            mCameraDevice.removePreviewFromView();
        }
    }

    /**
     * hide/show preview
     * @param hide hide preview when true
     */
    public void hidePreview(boolean hide) throws Exception {
        if (0 == mRtpHandler) {
            throw new Exception("hidePreview. handler not prepared. createRtpManager call first.");
        }

        RtpDbgMsg.printDbgMsg(4096, "hidePreview. hide:" + hide);
        // Without a camera the call passes the handler check but does nothing.
        if (null != mCameraDevice) {
            if (hide) {
                mCameraDevice.hidePreview();
            } else {
                mCameraDevice.showPreview();
            }
        }
    }

    /**
     * add/remove decoded video on view
     * @param add add video to UI
     */
    public void addVideo(int channelIndex, boolean add) throws Exception {
        if (0 == mRtpHandler) {
            throw new Exception("addVideo. handler not prepared. createRtpManager call first.");
        }

        // The channel must be below the bound and hold a software VideoDevice, which exists only
        // when hardware decoding is off.
        if (channelIndex >= MAX_RTP_CHANNEL_COUNT) {
            throw new Exception("addVideo. channelIndex is invalid. " + channelIndex);
        }

        if (null == mRtpChannelMgr[channelIndex].mVideoDevice) {
            throw new Exception("addVideo. video device is not prepared.");
        }

        RtpDbgMsg.printDbgMsg(4096, "addVideo. channelIndex:" + channelIndex + ", add:" + add);
        if (add) {
            mRtpChannelMgr[channelIndex].mVideoDevice.addVideo();
        } else {
            mRtpChannelMgr[channelIndex].mVideoDevice.removeVideo();
        }
    }

    /**
     * hide/show decoded video
     * @param hide hide video when true
     */
    public void hideVideo(int channelIndex, boolean hide) throws Exception {
        if (0 == mRtpHandler) {
            throw new Exception("hideVideo. handler not prepared. createRtpManager call first.");
        }

        // Same guards as addVideo: a handler, a channel below the bound, and a software
        // VideoDevice.
        if (channelIndex >= MAX_RTP_CHANNEL_COUNT) {
            throw new Exception("hideVideo. channelIndex is invalid. " + channelIndex);
        }

        if (null == mRtpChannelMgr[channelIndex].mVideoDevice) {
            throw new Exception("hideVideo. video device is not prepared.");
        }

        RtpDbgMsg.printDbgMsg(4096, "hideVideo. channelIndex:" + channelIndex + ", hide:" + hide);
        if (hide) {
            mRtpChannelMgr[channelIndex].mVideoDevice.hideVideo();
        } else {
            mRtpChannelMgr[channelIndex].mVideoDevice.showVideo();
        }
    }

    /**
     * Returns null for an out-of-range channel or a channel without a VideoDevice.
     */
    public Bitmap captureDecoder(int channelIndex) {
        if (channelIndex >= MAX_RTP_CHANNEL_COUNT) {
            return null;
        }

        if (null == mRtpChannelMgr[channelIndex].mVideoDevice) {
            return null;
        }

        return mRtpChannelMgr[channelIndex].mVideoDevice.getDecoderBitmap();
    }

    /**
     * change preview layout
     * @param parent change to new preview layout
     */
    public void changePreviewLayout(RelativeLayout parent) {
        // Moves the preview and records the new parent so a camera restart builds into it; with no
        // camera neither happens.
        if (null != mCameraDevice) {
            mCameraDevice.changePreviewParent(parent);
            mRtpStartPreviewParam.mParent = parent;
        }
    }

    /**
     * preview를 시작한다.<br>
     *
     * @return boolean 성공하면 true
     */
    public boolean startPreview(RtpStartPreviewParam rtpStartPreviewParam) throws Exception {
        if (0 == mRtpHandler) {
            throw new Exception("startPreview. handler not prepared. createRtpManager call first.");
        }

        // A second preview is refused while a camera exists. Below, the result of
        // createCameraDevice is not returned, so true only means creation was attempted.
        if (null != mCameraDevice) {
            RtpDbgMsg.printDbgErrMsg(8192, "startPreview. already been started.");
            return false;
        }

        RtpDbgMsg.printDbgMsg(8192, "startPreview. frameRate:" + rtpStartPreviewParam.mFrameRate +
                ", fullScreen:" + rtpStartPreviewParam.mPreviewFullScreen);
        createCameraDevice(rtpStartPreviewParam);
        return true;
    }

    /**
     * Rtp Video preview를 일시 중지한다.<br>
     *
     * @return boolean 성공하면 true
     * @see #resumeRtpVideoPreview()
     */
    public boolean pauseRtpVideoPreview() {
        // Returns whether a camera existed to take the request; resumeRtpVideoPreview works the
        // same way.
        if (null != mCameraDevice) {
            RtpDbgMsg.printDbgMsg(8192, "pauseRtpVideoPreview");
            mCameraDevice.setPausePreview(true);
            return true;
        }

        return false;
    }

    /**
     * Rtp Video를 재개한다.<br>
     *
     * @return boolean 성공하면 true
     * @see #pauseRtpVideoPreview()
     */
    public boolean resumeRtpVideoPreview() {
        if (null != mCameraDevice) {
            RtpDbgMsg.printDbgMsg(8192, "resumeRtpVideoPreview");
            mCameraDevice.setPausePreview(false);
            return true;
        }

        return false;
    }

    /**
     * Rtp Audio를 시작한다. 채널마다 한번씩만 호출할 수 있다.<br>
     *
     * @param rtpStartAudioParam RTP AUDIO 설정을 위한 객체
     * @return boolean 성공하면 true
     * @exception Exception handler not prepared. createRtpManager call first.
     * @see #stopRtp()
     * @see #stopStream()
     */
    public boolean startRtpAudio(int channelIndex, RtpStartAudioParam rtpStartAudioParam) throws Exception {
        // Order of work: store the param, set the audio mode, probe Bluetooth and wired headsets
        // to pick a route, build the Java AudioDevice when needed, start native audio, then
        // register the plug receiver and the library check timer once per manager.
        if (0 == mRtpHandler) {
            throw new Exception("startRtpAudio. handler not prepared. createRtpManager call first.");
        }

        if (channelIndex >= MAX_RTP_CHANNEL_COUNT) {
            printLog("startRtpAudio. channel is invalid");
            return false;
        }

        // A channel already holding a Java AudioDevice is refused; that device exists only on
        // channel 0 with Java audio and encode or decode enabled, so only that case is turned away
        // here.
        if (null != mRtpChannelMgr[channelIndex].mAudioDevice) {
            return false;
        }

        ////////////////////////////////////////////////////////////////////////////////////////
        // 오디오 데이터 전송
        RtpDbgMsg.printDbgMsg(8192, "startRtpAudio [" + channelIndex + "]");
        RtpDbgMsg.printDbgMsg(8192, "    localRtpPort:" + rtpStartAudioParam.mLocalRtpPort);
        RtpDbgMsg.printDbgMsg(8192, "    localRtcpPort:" + rtpStartAudioParam.mLocalRtcpPort);
        RtpDbgMsg.printDbgMsg(8192, "    peerAddr:" + rtpStartAudioParam.mPeerAddress + ", peerRtpPort:" + rtpStartAudioParam.mPeerRtpPort + ", peerRtcpPort:" + rtpStartAudioParam.mPeerRtcpPort);
        RtpDbgMsg.printDbgMsg(8192, "    enc:" + rtpStartAudioParam.mEnableEnc + ", dec:" + rtpStartAudioParam.mEnableDec);
        RtpDbgMsg.printDbgMsg(8192, "    transportMode:" + rtpStartAudioParam.mTransportMode);

        mRtpChannelMgr[channelIndex].mRtpStartAudioParam = rtpStartAudioParam;

        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mUseVoiceCallMode) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }

        // Check Bluetooth headset connection
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        // A HEADSET, A2DP or HEALTH profile in the connected state counts as a Bluetooth headset.
        // With no adapter or Bluetooth off, the flag keeps its previous value.
        if (null != ba && ba.isEnabled()) {
            if (ba.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
                RtpDbgMsg.printDbgMsg(8192, "BluetoothProfile. Hands free HEADSET connected.");
                mBluetoothHeadsetConnected = true;
            } else if (ba.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED) {
                RtpDbgMsg.printDbgMsg(8192, "BluetoothProfile. A2DP HEADSET connected.");
                mBluetoothHeadsetConnected = true;
            } else if (ba.getProfileConnectionState(BluetoothProfile.HEALTH) == BluetoothProfile.STATE_CONNECTED) {
                RtpDbgMsg.printDbgMsg(8192, "BluetoothProfile. Health HEADSET connected.");
                mBluetoothHeadsetConnected = true;
            } else {
                RtpDbgMsg.printDbgMsg(8192, "BluetoothProfile. Not found HEADSET.");
                mBluetoothHeadsetConnected = false;
            }
        } else {
            RtpDbgMsg.printDbgMsg(8192, "Bluetooth disabled.");
        }

        // Check wired headset connection
        if (audioManager.isWiredHeadsetOn()) {
            // Route priority is wired headset, then Bluetooth SCO, then speaker. mAudioDeviceMode
            // is not updated here; only the receiver's timer changes it, so setMicVolume and
            // setSpkVolume still see its earlier value.
            RtpDbgMsg.printDbgMsg(8192, "startRtpAudio. Wired Headset");
            audioManager.setSpeakerphoneOn(false);

            mWiredHeadsetConnected = true;
        } else if (mBluetoothHeadsetConnected) {
            RtpDbgMsg.printDbgMsg(8192, "startRtpAudio. Bluetooth Headset");
            audioManager.setBluetoothScoOn(true);
            audioManager.startBluetoothSco();
        } else {
            RtpDbgMsg.printDbgMsg(8192, "startRtpAudio. Device Speaker");
            audioManager.setSpeakerphoneOn(true);

            mWiredHeadsetConnected = false;
        }

        // A Java AudioDevice is made only for channel 0, only without native audio, and only when
        // encoding or decoding is wanted; mic capture starts for encoding and playback for
        // decoding.
        if (0 == channelIndex && !mNativeAudioUse && null != rtpStartAudioParam && (rtpStartAudioParam.mEnableEnc || rtpStartAudioParam.mEnableDec)) {
            mRtpChannelMgr[channelIndex].mAudioDevice = new AudioDevice(this, rtpStartAudioParam.mPTime, rtpStartAudioParam.mSampleRate, mUseVoiceCallMode);
            if (rtpStartAudioParam.mEnableEnc) {
                mRtpChannelMgr[channelIndex].mAudioDevice.startAudioMic();
            }
            if (rtpStartAudioParam.mEnableDec) {
                mRtpChannelMgr[channelIndex].mAudioDevice.startAudioSpk();
            }
        }

        nativeStartRtpAudio(mRtpHandler, channelIndex, mNativeAudioUse, rtpStartAudioParam.mLoopback, rtpStartAudioParam.mCodecType, rtpStartAudioParam.mSampleRate, rtpStartAudioParam.mPayloadIndex, rtpStartAudioParam.mDtmfPayloadType,
                rtpStartAudioParam.mPTime, rtpStartAudioParam.mLocalRtpPort, rtpStartAudioParam.mLocalRtcpPort, rtpStartAudioParam.mPeerRtpPort,
                rtpStartAudioParam.mPeerRtcpPort, rtpStartAudioParam.mPeerAddress, rtpStartAudioParam.mKeepAliveTime, rtpStartAudioParam.mHolePunchingUse, rtpStartAudioParam.mEnableEnc, rtpStartAudioParam.mEnableDec, rtpStartAudioParam.mExternalMode, rtpStartAudioParam.mExternalRtp, rtpStartAudioParam.mExternalRtcp, rtpStartAudioParam.mMvConfigUse,
                rtpStartAudioParam.mUsePacketReordering, rtpStartAudioParam.mTransportMode, rtpStartAudioParam.mSendSSRC, rtpStartAudioParam.mDisableWhiteNoise,
                rtpStartAudioParam.mRtcpSenderReportDuration, rtpStartAudioParam.mRtcpReceiverReportDuration, mUseVoiceCallMode);

        // Marks the channel started; stopRtpAudio clears this for every channel.
        mRtpChannelMgr[channelIndex].mStartedAudio = true;

        // Register device insertion receiver
        if (null == mHeadsetPlugin) {
            // Listens for wired plug and Bluetooth headset connection changes, updates the headset
            // flags, then applies routing again after a delay.
            BroadcastReceiver receiver = new BroadcastReceiver() {
                private Timer mTimer = null;

                @Override
                public void onReceive(Context arg0, Intent intent) {
                    RtpDbgMsg.printDbgMsg(8192, "BroadcastReceiver:" + intent);

                    // Bluetooth state comes from EXTRA_STATE, defaulting to disconnected when
                    // absent; any other state leaves the flag as it was.
                    if (intent.getAction().equalsIgnoreCase("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {
                        int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothAdapter.STATE_DISCONNECTED);

                        if (state == BluetoothAdapter.STATE_DISCONNECTED) {
                            RtpDbgMsg.printDbgMsg(8192, "BlueTooth Headset disconnected");
                            mBluetoothHeadsetConnected = false;
                        } else if (state == BluetoothAdapter.STATE_CONNECTED) {
                            RtpDbgMsg.printDbgMsg(8192, "BlueTooth Headset connected");
                            mBluetoothHeadsetConnected = true;
                        }
                    }

                    // Wired plug reports state 0 for unplugged and 1 for plugged; intents without
                    // a state extra are ignored here.
                    if (intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG) && intent.hasExtra("state")) {
                        if (intent.getIntExtra("state", 0) == 0) {
                            RtpDbgMsg.printDbgMsg(8192, "Headset plugged out");
                            mWiredHeadsetConnected = false;
                        } else if (intent.getIntExtra("state", 0) == 1) {
                            RtpDbgMsg.printDbgMsg(8192, "Headset plugged in");
                            mWiredHeadsetConnected = true;
                        }
                    }

                    // Each broadcast cancels the pending timer and schedules a fresh one 1000 ms
                    // out, so a burst of plug and Bluetooth events leads to one routing update
                    // using the final flags.
                    if (null != mTimer) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    mTimer = new Timer();
                    mTimer.schedule(new java.util.TimerTask() {
                        @Override
                        public void run() {
                            try {
                                RtpDbgMsg.printDbgMsg(8192, "AudioDevice update timer enter.");

                                // Runs on the Timer thread. It repeats the wired, Bluetooth,
                                // speaker priority, this time also recording mAudioDeviceMode,
                                // stopping SCO when leaving Bluetooth, and switching echo
                                // cancellation off for wired and on for speaker.
                                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                                if (mUseVoiceCallMode) {
                                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                } else {
                                    audioManager.setMode(AudioManager.MODE_NORMAL);
                                }

                                String modeString = "";
                                if (mWiredHeadsetConnected) {
                                    mAudioDeviceMode = AUDIO_DEVICE_MODE_WIRED_HEADSET;

                                    modeString = "AUDIO_DEVICE_MODE_WIRED_HEADSET";

                                    if (audioManager.isBluetoothScoOn()) {
                                        audioManager.setBluetoothScoOn(false);
                                        audioManager.stopBluetoothSco();
                                    }

                                    audioManager.setSpeakerphoneOn(false);

                                    if (mEnableEchoCancel) {
                                        nativeSetEnableEchoCancel(mRtpHandler, 0, false);
                                    }
                                } else if (mBluetoothHeadsetConnected) {
                                    mAudioDeviceMode = AUDIO_DEVICE_MODE_BLUETOOTH_SCO;

                                    modeString = "AUDIO_DEVICE_MODE_BLUETOOTH_SCO";

                                    // Echo cancellation is left as it was when moving to
                                    // Bluetooth.
                                    audioManager.setBluetoothScoOn(true);
                                    audioManager.startBluetoothSco();
                                } else {
                                    mAudioDeviceMode = AUDIO_DEVICE_MODE_SPEAKER;

                                    modeString = "AUDIO_DEVICE_MODE_SPEAKER";

                                    if (audioManager.isBluetoothScoOn()) {
                                        audioManager.setBluetoothScoOn(false);
                                        audioManager.stopBluetoothSco();
                                    }

                                    audioManager.setSpeakerphoneOn(true);

                                    if (mEnableEchoCancel) {
                                        nativeSetEnableEchoCancel(mRtpHandler, 0, true);
                                    }
                                }

                                RtpDbgMsg.printDbgMsg(8192, "AudioDeviceMode:" + modeString + ", WiredHeadsetConnected:" + mWiredHeadsetConnected + ", BluetoothHeadsetConnected:" + mBluetoothHeadsetConnected);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The one-shot timer cancels itself after its task so its thread
                                // ends.
                                if (null != mTimer) {
                                    mTimer.cancel();
                                    mTimer = null;
                                }
                            }
                        }
                    }, 1000);
                }
            };

            // Registration errors are printed and leave mHeadsetPlugin null, so the next
            // startRtpAudio tries again.
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_HEADSET_PLUG);
                filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
                mContext.registerReceiver(receiver, filter);
                RtpDbgMsg.printDbgMsg(8192, "registerReceiver to plug mode change.");
                mHeadsetPlugin = receiver;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Polls nativeRtpAudioCheck first after 1000 ms and then every 2000 ms while a handler
        // exists; the first failure posts HANDLER_AUDIO_DEVICE_ERROR with device type 0 and stops
        // the polling.
        if (null == mAudioLibCheck) {
            mAudioLibCheck = new Timer();
            mAudioLibCheck.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    try {
                        if (0 != mRtpHandler && !nativeRtpAudioCheck(mRtpHandler)) {
                            Message msg = new Message();
                            msg.what = HANDLER_AUDIO_DEVICE_ERROR;
                            ArrayList<Object> data = new ArrayList<>();
                            data.add(new Integer(0));
                            msg.obj = data;
                            mHandler.sendMessage(msg);
                            RtpDbgMsg.printDbgMsg(8192, "AudioLib Error");

                            if (null != mAudioLibCheck) {
                                mAudioLibCheck.cancel();
                                mAudioLibCheck = null;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000, 2000);
        }

        RtpDbgMsg.printDbgMsg(8192, "startRtpAudio. Done.");
        return true;
    }

    /**
     * 0번 채널에서 Rtp Audio를 시작한다.<br>
     *
     * @param rtpStartAudioParam RTP AUDIO 설정을 위한 객체
     * @return boolean 성공하면 true
     * @exception Exception handler not prepared. createRtpManager call first.
     * @see #stopRtp()
     * @see #stopStream()
     */
    public boolean startRtpAudio(RtpStartAudioParam rtpStartAudioParam) throws Exception {
        // Channel 0 shorthand.
        return startRtpAudio(0, rtpStartAudioParam);
    }

    /**
     * Rtp Application 데이터 세션을 시작한다.<br>
     *
     * @param rtpStartAppParam RTP Application 설정을 위한 객체
     * @return boolean 성공하면 true
     * @exception Exception handler not prepared. createRtpManager call first.
     * @see #stopRtp()
     * @see #stopStream()
     */
    public boolean startRtpApp(int channelIndex, RtpStartAppParam rtpStartAppParam) throws Exception {
        // Unlike audio and video there is no already-started check, so a repeat call runs
        // nativeStartRtpApp again and reuses the channel's existing buffer.
        if (0 == mRtpHandler) {
            throw new Exception("startRtpApp. handler not prepared. createRtpManager call first.");
        }

        if (channelIndex >= MAX_RTP_CHANNEL_COUNT) {
            printLog("startRtpAudio. channel is invalid");
            return false;
        }

        ////////////////////////////////////////////////////////////////////////////////////////
        // 어플리케이션 데이터 전송
        RtpDbgMsg.printDbgMsg(8192, "startRtpApp [" + channelIndex + "]");
        RtpDbgMsg.printDbgMsg(8192, "    localRtpPort:" + rtpStartAppParam.mLocalRtpPort);
        RtpDbgMsg.printDbgMsg(8192, "    localRtcpPort:" + rtpStartAppParam.mLocalRtcpPort);
        RtpDbgMsg.printDbgMsg(8192, "    peerAddr:" + rtpStartAppParam.mPeerAddress + ", peerRtpPort:" + rtpStartAppParam.mPeerRtpPort + ", peerRtcpPort:" + rtpStartAppParam.mPeerRtcpPort);
        RtpDbgMsg.printDbgMsg(8192, "    transportMode:" + rtpStartAppParam.mTransportMode);

        mRtpChannelMgr[channelIndex].mRtpStartAppParam = rtpStartAppParam;

        nativeStartRtpApp(mRtpHandler, channelIndex, rtpStartAppParam.mCodecType, rtpStartAppParam.mSampleRate, rtpStartAppParam.mPayloadIndex,
                          rtpStartAppParam.mLocalRtpPort, rtpStartAppParam.mLocalRtcpPort,
                          rtpStartAppParam.mPeerRtpPort, rtpStartAppParam.mPeerRtcpPort, rtpStartAppParam.mPeerAddress,
                          rtpStartAppParam.mKeepAliveTimeout, rtpStartAppParam.mHolePunchingUse, rtpStartAppParam.mExternalMode,
                          rtpStartAppParam.mExternalRtp, rtpStartAppParam.mExternalRtcp,
                          rtpStartAppParam.mUsePacketReordering, rtpStartAppParam.mTransportMode,
                          rtpStartAppParam.mRtcpSenderReportDuration, rtpStartAppParam.mRtcpReceiverReportDuration);

        // The 8192-byte direct buffer and its copy array are allocated once per channel;
        // stopRtpVideo frees and nulls the buffer, so a later start allocates anew.
        if (null == mRtpChannelMgr[channelIndex].mRtpAppBuffer) {
            mRtpChannelMgr[channelIndex].mRtpAppBuffer = allocateByteBuffer(mRtpChannelMgr[channelIndex].mRtpAppBuffer, 8192);
            mRtpChannelMgr[channelIndex].mRtpAppData = new byte[mRtpChannelMgr[channelIndex].mRtpAppBuffer.capacity()];
        }

        // The buffer pointer is passed on every start, including when the buffer was reused.
        nativeSetRtpAppPtr(mRtpHandler, channelIndex, mRtpChannelMgr[channelIndex].mRtpAppBuffer,
                           mRtpChannelMgr[channelIndex].mRtpAppBuffer.capacity());

        mRtpChannelMgr[channelIndex].mStartedApp = true;

        return true;
    }

    /**
     * Rtp Video를 시작한다.<br>
     *
     * @param rtpStartVideoParam RTP VIDEO 설정을 위한 객체
     * @param iRequestIFrameListener 키 프레임 요청을 받을 리스너
     * @return boolean 성공하면 true
     * @exception Exception handler not prepared. createRtpManager call first.
     * @see #stopRtp()
     * @see #stopStream()
     */
    public boolean startRtpVideo(int channelIndex, RtpStartVideoParam rtpStartVideoParam, IRequestIFrameListener iRequestIFrameListener) throws Exception {
        if (0 == mRtpHandler) {
            throw new Exception("startRtpVideo. handler not prepared. createRtpManager call first.");
        }

        if (channelIndex >= MAX_RTP_CHANNEL_COUNT) {
            printLog("startRtpVideo. channel is invalid");
            return false;
        }

        // A channel already holding a software VideoDevice is refused.
        if (null != mRtpChannelMgr[channelIndex].mVideoDevice) {
            RtpDbgMsg.printDbgErrMsg(8192, "startRtpVideo[" + channelIndex + "]. already been started.");
            return false;
        }

        // The key frame listener is replaced on every call, including with null.
        this.mIRequestIFrameListener = iRequestIFrameListener;
        mNoVideoMix = rtpStartVideoParam.mNoVideoMix;

        // Frame rate comes from the preview param when a preview was started, else 15; native code
        // gets it before video starts.
        int frameRate = 15;
        if (null != mRtpStartPreviewParam) {
            frameRate = mRtpStartPreviewParam.mFrameRate;
        }

        RtpDbgMsg.printDbgMsg(8192, "startRtpVideo");
        RtpDbgMsg.printDbgMsg(8192, "    localRtpPort:" + rtpStartVideoParam.mLocalRtpPort +
                ", localRtcpPort:" + rtpStartVideoParam.mLocalRtcpPort);
        RtpDbgMsg.printDbgMsg(8192, "    peerAddr:" + rtpStartVideoParam.mPeerAddress +
                ", peerRtpPort:" + rtpStartVideoParam.mPeerRtpPort +
                ", peerRtcpPort:" + rtpStartVideoParam.mPeerRtcpPort);
        RtpDbgMsg.printDbgMsg(8192, "    frameRate:" + frameRate + ", packet reordring:" +
                rtpStartVideoParam.mUsePacketReordering);
        RtpDbgMsg.printDbgMsg(8192, "    transportMode:" + rtpStartVideoParam.mTransportMode);
        RtpDbgMsg.printDbgMsg(8192, "    fixEncSize:" + rtpStartVideoParam.mFixEncSize);

        nativeSetRtpFrameRate(mRtpHandler, frameRate);
        nativeStartRtpVideo(mRtpHandler, channelIndex, rtpStartVideoParam.mLoopback, rtpStartVideoParam.mCodecType, rtpStartVideoParam.mClockRate,
                            rtpStartVideoParam.mPayloadIndex, rtpStartVideoParam.mLocalRtpPort, rtpStartVideoParam.mLocalRtcpPort,
                            rtpStartVideoParam.mPeerRtpPort, rtpStartVideoParam.mPeerRtcpPort,
                            rtpStartVideoParam.mPeerAddress, rtpStartVideoParam.mPacketizationMode, rtpStartVideoParam.mSearchKeyFrameInPacketLoss,
                            rtpStartVideoParam.mKeepAliveTimeout, rtpStartVideoParam.mHolePunching, rtpStartVideoParam.mGopPeriod,
                            rtpStartVideoParam.mBitrate, rtpStartVideoParam.mDecRotateDegree, rtpStartVideoParam.mSpropParameterSets,
                            rtpStartVideoParam.mEnableEnc, rtpStartVideoParam.mEnableDec, rtpStartVideoParam.mExternalMode, rtpStartVideoParam.mExternalRtp,
                            rtpStartVideoParam.mExternalRtcp, rtpStartVideoParam.mUsePacketReordering, rtpStartVideoParam.mTransportMode, rtpStartVideoParam.mKeyFrameRequestInterval,
                            rtpStartVideoParam.mRtcpSenderReportDuration, rtpStartVideoParam.mRtcpReceiverReportDuration, rtpStartVideoParam.mFixEncSize);

        // A running camera starts encoding now; a camera created later starts in
        // createCameraDevice once mStartedVideo is true on channel 0. With hardware decoding the
        // preview is also shown here.
        if (null != mCameraDevice) {
            mCameraDevice.startEncoder(frameRate);
            if (mHWCodecUse) {
                mCameraDevice.showPreview();
            }
        }

        mRtpChannelMgr[channelIndex].mRtpStartVideoParam = rtpStartVideoParam;

        // A software VideoDevice is built only with a parent view, hardware decoding off and video
        // mixing on; it keeps the aspect ratio unless the renderer is full screen.
        if (null != rtpStartVideoParam && null != rtpStartVideoParam.mParent && !mHWCodecUse && !mNoVideoMix) {
            mRtpChannelMgr[channelIndex].mVideoDevice = new VideoDevice(this, channelIndex, mRtpHandler, mContext, rtpStartVideoParam.mParent, rtpStartVideoParam.mRotateDegree, rtpStartVideoParam.mRendererFullScreen);
            mRtpChannelMgr[channelIndex].mKeepDecSizeRatio = !rtpStartVideoParam.mRendererFullScreen;
            mRtpChannelMgr[channelIndex].mVideoDevice.setKeepDecSizeRatio(mRtpChannelMgr[channelIndex].mKeepDecSizeRatio);
            mRtpChannelMgr[channelIndex].mVideoDevice.startDec();
        }

        // Starting with the encoder paused is applied after startEncoder has run.
        if ((null != rtpStartVideoParam) && rtpStartVideoParam.mPauseEnc && (null != mCameraDevice)) {
            mCameraDevice.setPauseEnc(true);
        }

        mRtpChannelMgr[channelIndex].mStartedVideo = true;

        RtpDbgMsg.printDbgMsg(8192, "startRtpVideo. Done.");

        return true;
    }

    /**
     * 0번 채널에서 Rtp Video를 시작한다.<br>
     *
     * @param rtpStartVideoParam RTP VIDEO 설정을 위한 객체
     * @return boolean 성공하면 true
     * @exception Exception handler not prepared. createRtpManager call first.
     * @see #stopRtp()
     * @see #stopStream()
     */
    public boolean startRtpVideo(RtpStartVideoParam rtpStartVideoParam) throws Exception
    {
        // Channel 0 without a key frame listener.
        return startRtpVideo(0, rtpStartVideoParam, null);
    }

    /**
     * 모든 Rtp 세션을 중단한다.<br>
     *
     * @return boolean 성공하면 true
     */
    public boolean stopRtp() {
        // Teardown order: native stop of all sessions, then stopStream (channel 0 params, audio
        // device, preview param, camera and VideoDevice), then the app, audio and video stops,
        // then the render buffer pool. Always returns true.
        printLog("stopRtp. trying");

        if (0 != mRtpHandler) {
            nativeStopRtp(mRtpHandler);
        }

        stopStream();

        // The three stops share one try block, so if one throws, for example with no native
        // handler, the ones after it are skipped.
        try {
            stopRtpApp();
            stopRtpAudio();
            stopRtpVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        destroyRenderBuffer();

        printLog("stopRtp. done");
        return true;
    }

    /**
     * Rtp Audio를 중단한다.<br>
     */
    private void stopRtpAudio() throws Exception {
        // The check timer is cancelled before the handler test so it stops even when the handler
        // is already gone.
        if (null != mAudioLibCheck) {
            mAudioLibCheck.cancel();
            mAudioLibCheck = null;
        }

        if (0 == mRtpHandler) {
            throw new Exception("stopRtpAudio. handler not prepared. createRtpManager call first.");
        }

        RtpDbgMsg.printDbgMsg(8192, "stopRtpAudio. trying");

        // 네이티브 오디오 중단
        nativeStopRtpAudio(mRtpHandler);

        // Every channel is cleared, not only the ones that were started.
        for (int i = 0; i < MAX_RTP_CHANNEL_COUNT; ++i) {
            // 오디오
            if (null != mRtpChannelMgr[i].mAudioDevice) {
                mRtpChannelMgr[i].mAudioDevice.stopAudioMic();
                mRtpChannelMgr[i].mAudioDevice.stopAudioSpk();
                mRtpChannelMgr[i].mAudioDevice = null;
            }

            mRtpChannelMgr[i].mStartedAudio = false;
        }

        // Unregister device insertion receiver
        if (null != mHeadsetPlugin) {
            // The field is cleared before unregistering so even a failed unregister lets a later
            // startRtpAudio register a new receiver.
            BroadcastReceiver receiver = mHeadsetPlugin;
            mHeadsetPlugin = null;
            try {
                RtpDbgMsg.printDbgMsg(8192, "unregisterReceiver to plug mode change.");
                mContext.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Audio returns to MODE_NORMAL and SCO is stopped if on, whichever route was active.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);

        if(audioManager.isBluetoothScoOn()){
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }

        RtpDbgMsg.printDbgMsg(8192, "stopRtpAudio. done");
    }

    /**
     * Rtp Video를 중단한다.<br>
     */
    private void stopRtpVideo() throws Exception {
        if (0 == mRtpHandler) {
            throw new Exception("stopRtpVideo. handler not prepared. createRtpManager call first.");
        }

        RtpDbgMsg.printDbgMsg(8192, "stopRtpVideo. trying");

        // The camera view is removed from the stored preview parent and the parent reference is
        // dropped. When called from stopRtp, stopStream has already stopped the camera and cleared
        // the param, so this block usually finds nothing.
        if (null != mRtpStartPreviewParam && null != mRtpStartPreviewParam.mParent) {
            if (null != mCameraDevice) {
                mRtpStartPreviewParam.mParent.removeView(mCameraDevice);
            }

            mRtpStartPreviewParam.mParent = null;
        }

        if (null != mCameraDevice) {
            mCameraDevice.stopCamera();
            mCameraDevice = null;
        }

        // Every hardware decoder is stopped and detached and the software VideoDevice is stopped
        // and dropped; the mixer decoder list itself stays in place.
        for (int i = 0; i < MAX_RTP_CHANNEL_COUNT; ++i) {
            if (null != mRtpChannelMgr[i].mMediaCodecDecoders) {
                for (MediaCodecDecoder decoder : mRtpChannelMgr[i].mMediaCodecDecoders) {
                    decoder.stop();
                    decoder.removeFromParent();
                }
            }

            if (null != mRtpChannelMgr[i].mMediaCodecDecoder) {
                mRtpChannelMgr[i].mMediaCodecDecoder.stop();
                mRtpChannelMgr[i].mMediaCodecDecoder.removeFromParent();
            }

            if (null != mRtpChannelMgr[i].mVideoDevice) {
                mRtpChannelMgr[i].mVideoDevice.stopDec();
                mRtpChannelMgr[i].mVideoDevice = null;
            }
            mRtpChannelMgr[i].mStartedVideo = false;

            if (null != mRtpChannelMgr[i].mMediaCodecDecoder) {
                mRtpChannelMgr[i].mMediaCodecDecoder.stop();
                mRtpChannelMgr[i].mMediaCodecDecoder = null;
            }
        }

        // 네이티브 비디오 중단
        nativeStopRtpVideo(mRtpHandler);

        // Application receive buffers are released here too, after native video has stopped;
        // startRtpApp allocates new ones.
        for (int i = 0; i < MAX_RTP_CHANNEL_COUNT; ++i) {
            destroyBuffer(mRtpChannelMgr[i].mRtpAppBuffer);
            mRtpChannelMgr[i].mRtpAppBuffer = null;
        }

        RtpDbgMsg.printDbgMsg(8192, "stopRtpVideo. done");
    }

    /**
     * Application 데이터 스트림을 중단한다.<br>
     */
    private void stopRtpApp() throws Exception {
        if (0 == mRtpHandler) {
            throw new Exception("stopRtpApp. handler not prepared. createRtpManager call first.");
        }

        RtpDbgMsg.printDbgMsg(8192, "stopRtpApp. trying");

        // 네이티브 어플리케이션 중단
        nativeStopRtpApp(mRtpHandler);

        for (int i = 0; i < MAX_RTP_CHANNEL_COUNT; ++i) {
            mRtpChannelMgr[i].mStartedApp = false;
        }

        RtpDbgMsg.printDbgMsg(8192, "stopRtpApp. done");
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 3rd party2 미디어 파일이 재생된다.
     *
     * @param file 재생할 File
     * @return boolean 성공하면 true
     * @exception Exception handler not prepared. createRtpManager call first.
     * @exception Exception Audio and Video not started.
     * @see #stopStream()
     */
    public boolean startMediaStream(String file, boolean retryOnError, long position, IMediaStream iMediaStream) throws Exception {
        if (0 == mRtpHandler) {
            throw new Exception("startMediaStream. handler not prepared. createRtpManager call first.");
        }

        // Needs a channel-0 Java audio device or video device. The sample rate passed below is
        // that of channel 0's audio param, or -1 when none is stored.
        if (null == mRtpChannelMgr[0].mAudioDevice && null == mRtpChannelMgr[0].mVideoDevice) {
            throw new Exception("startMediaStream. Audio and Video not started.");
        }

        // This listener receives jniEndOfStream and jniClosedMedia until stopStream clears it.
        mIMediaStream = iMediaStream;
        return nativeStartMediaStream(mRtpHandler, file, retryOnError, null == mRtpChannelMgr[0].mRtpStartAudioParam ? -1 : mRtpChannelMgr[0].mRtpStartAudioParam.mSampleRate, position);
    }

    public int getMediaCurDuration(long mediaHandle) {
        return nativeGetMediaCurDuration(mRtpHandler, mediaHandle);
    }

    public int getMediaTotalDuration(long mediaHandle) {
        return nativeGetMediaTotalDuration(mRtpHandler, mediaHandle);
    }

    /**
     * 3rd party2 미디어 파일 재생을 중단한다.<br>
     *
     * @return boolean 성공하면 true
     */
    public boolean stopStream() {
        // Tears down channel 0 and the camera only; the params are cleared so startMediaStream and
        // the mixer layout see no audio or video param afterwards.
        printLog("stopStream. trying");

        if (0 != mRtpHandler) {
            nativeStopStream(mRtpHandler);
        }

        mRtpChannelMgr[0].mRtpStartAudioParam = null;
        mRtpChannelMgr[0].mRtpStartVideoParam = null;

        if (null != mRtpChannelMgr[0].mAudioDevice) {
            mRtpChannelMgr[0].mAudioDevice.stopAudioMic();
            mRtpChannelMgr[0].mAudioDevice.stopAudioSpk();
            mRtpChannelMgr[0].mAudioDevice = null;
        }

        // The preview param is dropped only when it has a parent, after which restartCamera and
        // pauseDevice(false) have nothing to recreate from.
        if (null != mRtpStartPreviewParam && null != mRtpStartPreviewParam.mParent) {
            mRtpStartPreviewParam = null;
        }

        if (null != mCameraDevice) {
            mCameraDevice.stopCamera();
            mCameraDevice = null;
        }

        if (null != mRtpChannelMgr[0].mVideoDevice) {
            mRtpChannelMgr[0].mVideoDevice.stopDec();
            mRtpChannelMgr[0].mVideoDevice = null;
        }

        mIMediaStream = null;
        printLog("stopStream. done");
        return true;
    }

    /**
     * setOrientation maps these, in order, to native orientation values 0, 1, 3 and 2 and to
     * preview rotations 0, 270, 90 and 180.
     */
    public enum eOrientationType {
        eOrientationPortrait,
        eOrientationLandscapeRight,
        eOrientationLandscapeLeft,
        eOrientationPortraitUpDown
    }
    ////////////////////////////////////////////////////////////////////////////////////////////
    // Orientation 설정
    public void setOrientation(eOrientationType orientation){
        // The default keeps reverseCamera true.
        setOrientation(orientation, true);
    }

    public void setOrientation(eOrientationType orientation, boolean reverseCamera){
        RtpDbgMsg.printDbgMsg(4096, "setOrientation. orientation:" + orientation + ", reverseCamera:" + reverseCamera);

        switch (orientation) {
            case eOrientationPortrait:
                mOrientation = 0;
                mCameraPreviewRotateDegree = 0;
                break;
            case eOrientationLandscapeRight:
                mOrientation = 1;
                mCameraPreviewRotateDegree = 270;
                break;
            case eOrientationLandscapeLeft:
                mOrientation = 3;
                mCameraPreviewRotateDegree = 90;
                break;
            case eOrientationPortraitUpDown:
                mOrientation = 2;
                mCameraPreviewRotateDegree = 180;
                break;
        }

        // Choosing an orientation clears any degree from setOrientationDegree. The values are
        // stored even with no handler, and createRtpManager replays a non-zero orientation later.
        mOrientationDegree = 0;

        mReverseCamera = reverseCamera;
        if(0 != mRtpHandler) {
            nativeSetOrientation(mRtpHandler, mOrientation);
        }

        if( null != mCameraDevice ){
            mCameraDevice.setCameraPreviewRotate(mCameraPreviewRotateDegree, reverseCamera);
        }
    }

    public void setOrientationDegree(int degree){
        // Unlike setOrientation, this is ignored before createRtpManager and nothing is stored.
        if(0 == mRtpHandler){
            return;
        }

        mOrientationDegree = degree;
        mOrientation = 0;
        nativeSetOrientationDegree(mRtpHandler, mOrientationDegree);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Preview Rotate 설정
    public void setCameraPreviewDegree(int degree) {
        // Stored even without a camera, so the next createCameraDevice uses it.
        mCameraPreviewRotateDegree = degree;
        if( null != mCameraDevice ){
            mCameraDevice.setCameraPreviewRotate(mCameraPreviewRotateDegree, mReverseCamera);
        }
    }

    public void setPreviewRotateDegree(int degree) {
        // The degree is stored only when a camera exists; it goes to both the preview rotation and
        // the camera rotation.
        if (null != mCameraDevice) {
            mCameraPreviewRotateDegree = degree;
            mCameraDevice.setPreviewRotateDegree(degree);
            mCameraDevice.setCameraPreviewRotate(mCameraPreviewRotateDegree, mReverseCamera);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Preview Mirror 설정
    public void setPreviewMirror(boolean isMirror) {
        if (null != mCameraDevice) {
            mCameraDevice.setPreviewMirror(isMirror);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 카메라 방향 변환
    public void setFrontCamUse(boolean isFront) {
        if (null != mCameraDevice) {
            RtpDbgMsg.printDbgMsg(8192, "setFrontCamUse. use:" + isFront);
            mCameraDevice.setFrontCamUse(isFront);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Bitrate 전송 변경
    public boolean changeBitrate(int bitrate) {
        // The bitrate, frame rate and encoder size setters return false, and the getters 0 or
        // null, while no handler exists; otherwise values pass straight to native code.
        if (0 == mRtpHandler) {
            printLog("changeBitrate. handler not prepared. createRtpManager call first.");
            return false;
        }

        nativeSetRtpBitrate(mRtpHandler, bitrate);
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Bitrate 조회
    public int getBitrate() {
        if (0 == mRtpHandler) {
            printLog("getBitrate. handler not prepared. createRtpManager call first.");
            return 0;
        }
        return nativeGetRtpBitrate(mRtpHandler);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Frame Rate 전송 변경
    public boolean changeFrameRate(int frameRate) {
        if (0 == mRtpHandler) {
            printLog("changeFrameRate. handler not prepared. createRtpManager call first.");
            return false;
        }

        nativeSetRtpFrameRate(mRtpHandler, frameRate);
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Frame Rate 얻기
    public int getFrameRate() {
        if (0 == mRtpHandler) {
            printLog("getFrameRate. handler not prepared. createRtpManager call first.");
            return 0;
        }

        return nativeGetRtpFrameRate(mRtpHandler);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 영상 크기 전송 변경
    public boolean changeEncSize(int width, int height) {
        if (0 == mRtpHandler) {
            printLog("changeEncSize. handler not prepared. createRtpManager call first.");
            return false;
        }

        nativeSetRtpVideoEncSize(mRtpHandler, width, height);
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 전송 영상 크기 조회
    public String getEncSize() {
        if (0 == mRtpHandler) {
            printLog("getEncSize. handler not prepared. createRtpManager call first.");
            return null;
        }

        return nativeGetRtpVideoEncSize(mRtpHandler);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 미디어 디코딩 회전
    public void setMediaDecRotateDegree(int degree) throws Exception {
        if (0 == mRtpHandler) {
            throw new Exception("setMediaDecRotateDegree. handler not prepared. createRtpManager call first.");
        }

        RtpDbgMsg.printDbgMsg(8192, "setMediaDecRotateDegree. decRotateDegree:" + degree);
        nativeSetMediaDecRotateDegree(mRtpHandler, degree);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    public void setVideoDecRotateDegree(int degree) throws Exception {
        if (0 == mRtpHandler) {
            throw new Exception("setVideoDecRotateDegree. handler not prepared. createRtpManager call first.");
        }

        RtpDbgMsg.printDbgMsg(8192, "setVideoDecRotateDegree. decRotateDegree:" + degree);
        nativeSetVideoDecRotateDegree(mRtpHandler, degree);
    }

    public void setEncRotateInfo(int encRotateInfo, boolean invCam) {
        if (null != mCameraDevice) {
            mCameraDevice.setEncRotateInfo(encRotateInfo, invCam);
        }
    }

    /**
     * Only the upper bound is checked; the channel's VideoDevice must exist. resetTouch has the
     * same precondition.
     */
    public void putOnTouchEvent(int channelIndex, MotionEvent event) {
        if (channelIndex >= MAX_RTP_CHANNEL_COUNT) {
            return;
        }

        mRtpChannelMgr[channelIndex].mVideoDevice.putOnTouchEvent(event);
    }

    public void resetTouch(int channelIndex) {
        if (channelIndex >= MAX_RTP_CHANNEL_COUNT) {
            return;
        }

        mRtpChannelMgr[channelIndex].mVideoDevice.resetTouch();
    }

    public void seekTo(long duration, int mediaIndex){
        nativeSeekTo(mRtpHandler, duration, mediaIndex);
    }

    public void setPause(long deviceID, boolean pause){
        // Pauses native playback for deviceID and pauses or resumes the camera preview to match.
        nativeSetPause(mRtpHandler, deviceID, pause);
        if (pause) {
            pauseRtpVideoPreview();
        } else {
            resumeRtpVideoPreview();
        }
    }

    public void putExternalSendData(byte externalId, byte[] data) {
        // External data always goes to channel 0.
        nativePutExternalSendData(mRtpHandler, 0, externalId, data);
    }

    public void sendRtpApp(int channelIndex, byte[] data, int len) {
        if (0 == mRtpHandler) {
            printLog("sendRtpApp. handler not prepared. createRtpManager call first.");
            return;
        }

        nativeSendRtpApp(mRtpHandler, channelIndex, data, len);
    }

    public void restartVideo() {
        if (0 == mRtpHandler) {
            RtpDbgMsg.printDbgErrMsg(4096, "restartVideo. handler not prepared. createRtpManager call first.");
            return;
        }

        // Restarts only software VideoDevices; hardware decoders are untouched.
        for (int i = 0; i < MAX_RTP_CHANNEL_COUNT; ++i) {
            if (null != mRtpChannelMgr[i].mVideoDevice) {
                mRtpChannelMgr[i].mVideoDevice.restartVideo();
            }
        }
    }

    public boolean saveAudioData(int channelIndex, String filePath) {
        if (0 == mRtpHandler) {
            printLog("saveAudioData. handler not prepared. createRtpManager call first.");
            return false;
        }

        printLog("saveAudioRawPCM. channelIndex:" + channelIndex + ", savePath:" + filePath);
        return nativeSaveAudioData(mRtpHandler, channelIndex, filePath);
    }

    public boolean setMicVolume(int volume) {
        if (0 == mRtpHandler) {
            printLog("setMicVolume. handler not prepared. createRtpManager call first.");
            return false;
        }

        // The user value is stored and returned by getMicVolume even when not sent: only speaker
        // and wired headset modes reach native code, adding mMicVolumeOnSpk (0) or mMicVolumeOnEar
        // (1 after createRtpManager). Example: volume 5 sends 5 on speaker, 6 on wired, and
        // nothing on Bluetooth SCO.
        mMicVolumeOnUserSet = volume;
        printLog("setMicVolume. volume:" + mMicVolumeOnUserSet);
        int micVolume = 0;
        if (AUDIO_DEVICE_MODE_SPEAKER == mAudioDeviceMode) {
            micVolume = mMicVolumeOnSpk + mMicVolumeOnUserSet;
            nativeControlMicVolume(mRtpHandler, 0, micVolume);
        } else if (AUDIO_DEVICE_MODE_WIRED_HEADSET == mAudioDeviceMode) {
            micVolume = mMicVolumeOnEar + mMicVolumeOnUserSet;
            nativeControlMicVolume(mRtpHandler, 0, micVolume);
        }

        return true;
    }

    public boolean setSpkVolume(int volume) {
        if (0 == mRtpHandler) {
            printLog("setSpkVolume. handler not prepared. createRtpManager call first.");
            return false;
        }

        // Same scheme as setMicVolume; both speaker offsets stay 0, so the user value is sent
        // unchanged in speaker and wired modes.
        mSpkVolumeOnUserSet = volume;
        printLog("setSpkVolume. volume:" + mSpkVolumeOnUserSet);
        int spkVolume = 0;
        if (AUDIO_DEVICE_MODE_SPEAKER == mAudioDeviceMode) {
            spkVolume = mSpkVolumeOnSpk + mSpkVolumeOnUserSet;
            nativeControlSpkVolume(mRtpHandler, 0, spkVolume);
        } else if (AUDIO_DEVICE_MODE_WIRED_HEADSET == mAudioDeviceMode) {
            spkVolume = mSpkVolumeOnEar + mSpkVolumeOnUserSet;
            nativeControlSpkVolume(mRtpHandler, 0, spkVolume);
        }

        return true;
    }

    public int getMicVolume() {
        if (0 == mRtpHandler) {
            printLog("getMicVolume. handler not prepared. createRtpManager call first.");
            return 0;
        }

        // Returns the stored user value, not the value with the route offset added.
        return mMicVolumeOnUserSet;
    }

    public int getSpkVolume() {
        if (0 == mRtpHandler) {
            printLog("getSpkVolume. handler not prepared. createRtpManager call first.");
            return 0;
        }

        return mSpkVolumeOnUserSet;
    }

    public boolean pauseDevice(boolean pause) {
        RtpDbgMsg.printDbgMsg(8192, "pauseDevice:" + pause);

        // Locks mMixerRenderers so pausing is serialized with addMixerRenderer,
        // removeMixerRenderer and mixer render callbacks.
        synchronized (mMixerRenderers) {
            if (mPauseDevice == pause) {
                RtpDbgMsg.printDbgMsg(8192, "ignore request.");
                return true;
            }

            mPauseDevice = pause;
            if (pause) {
                // Pausing drops the camera entirely, pauses native devices and leaves
                // communication mode.
                if (null != mCameraDevice) {
                    mCameraDevice.stopCamera();
                    mCameraDevice = null;
                }

                if(0 != mRtpHandler) {
                    nativeSetPauseDevice(mRtpHandler, pause);
                }

                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                // Resuming rebuilds the camera later: restartCamera posts after 1000 ms, so the
                // camera is not back when this returns. The audio mode is restored before native
                // devices resume, and a failed native resume returns false with mPauseDevice
                // already false.
                restartCamera();

                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                if (mUseVoiceCallMode) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }

                if (0 != mRtpHandler) {
                    if (!nativeSetPauseDevice(mRtpHandler, pause)) {
                        RtpDbgMsg.printDbgMsg(8192, "nativeSetPauseDevice() failed.");
                        return false;
                    }
                }
            }

            return true;
        }
    }

    public void reserveIFrame() {
        // Asks the camera encoder for a key frame; with no camera no request is made.
        if( null != mCameraDevice ){
            mCameraDevice.reserveIFrame();
        }
    }

    public void setMediaRecvListener(IMediaRecvListener listener) {
        mIMediaRecvListener = listener;
    }

    public void setOnIRtpCallStateListener(IRtpCallStateListener listener) {
        mIRtpCallStateListener = listener;
    }

    public void setMixerUserIndex(int userIndex) {
        mMyUserIndex = userIndex;
    }

    public void mixerUserChanged(final int channelIndex, boolean enter, int userIndex, int channel) {
        // Two paths. With a mixer decoder list it adds or removes the user's decoder and lays out
        // the mixer again. Without one, and only with hardware codec use, it keeps one decoder for
        // the channel and counts users to decide when to reset it. Decoders are created and added
        // to the parent view on the calling thread, which must be the thread that owns that view.
        printLog("mixerUserChanged. isEnter:" + enter + ", userIndex:" + userIndex + ", channel:" + channel);

        if (null != mRtpChannelMgr[channelIndex].mMediaCodecDecoders) {
            printLog("mixerUserChanged. change mixing layout.");

            if (!enter) {
                for (MediaCodecDecoder decoder : mRtpChannelMgr[channelIndex].mMediaCodecDecoders) {
                    if (decoder.getUserIndex() == userIndex) {
                        decoder.stop();

                        // The removal inside the for-each is followed by break, so the iterator is
                        // not advanced after the change. The decoder is stopped here but detached
                        // from its parent on the handler's thread.
                        mRtpChannelMgr[channelIndex].mMediaCodecDecoders.remove(decoder);
                        Message msg = new Message();
                        msg.what = HANDLER_REMOVE_DECODER_ME;
                        msg.obj = decoder;
                        mHandler.sendMessage(msg);
                        break;
                    }
                }
            } else {
                // A user already present is rejected without a layout pass.
                for (MediaCodecDecoder decoder : mRtpChannelMgr[channelIndex].mMediaCodecDecoders) {
                    if (decoder.getUserIndex() == userIndex) {
                        printLog("mixerUserChanged. ERROR. already been added.");
                        return;
                    }
                }

                // New decoders start as 2 by 2 pixel views until the layout pass posted below
                // sizes them.
                MediaCodecDecoder decoder = new MediaCodecDecoder(mContext, mRtpHandler, 0, userIndex, channel);
                mRtpChannelMgr[channelIndex].mMediaCodecDecoders.add(decoder);
                decoder.setLayoutParams(new RelativeLayout.LayoutParams(2, 2));
                mRtpChannelMgr[channelIndex].mRtpStartVideoParam.mParent.addView(decoder);
            }

            Message msg = new Message();
            msg.arg1 = channelIndex;
            msg.what = HANDLER_ARRANGE_MIXER_LAYOUT;
            mHandler.sendMessage(msg);
        } else {
            printLog("mixerUserChanged. reset mixing data. count:" + mRtpChannelMgr[channelIndex].mMediaCount);
            if (!mHWCodecUse) {
                return;
            }

            if (enter) {
                // The first entering user creates the single decoder and posts HANDLER_ADD_DECODER
                // to place it; later users reuse it.
                if (null == mRtpChannelMgr[channelIndex].mMediaCodecDecoder) {
                    mRtpChannelMgr[channelIndex].mMediaCodecDecoder = new MediaCodecDecoder(mContext, mRtpHandler, channelIndex, userIndex, 0);
                    Message msg = new Message();
                    msg.what = HANDLER_ADD_DECODER;
                    msg.arg1 = channelIndex;
                    mHandler.sendMessage(msg);
                }
            }

            // A leave before any decoder exists has nothing to count.
            if (null == mRtpChannelMgr[channelIndex].mMediaCodecDecoder) {
                return;
            }

            // 미디어 수가 3이 되거나 2로 줄어들 때 디코더를 초기화한다.
            if (enter) {
                // Example: enters 1, 2, 3 reset the decoder on the third; a leave from 3 to 2
                // resets it again, while 4 to 3 does not. The count never goes below 0.
                ++mRtpChannelMgr[channelIndex].mMediaCount;
                if (3 == mRtpChannelMgr[channelIndex].mMediaCount) {
                    printLog("mixerUserChanged. changed to mixing data.");
                    mRtpChannelMgr[channelIndex].mMediaCodecDecoder.reset();
                }
            } else {
                if (mRtpChannelMgr[channelIndex].mMediaCount <= 0) {
                    return;
                }

                --mRtpChannelMgr[channelIndex].mMediaCount;
                if (2 == mRtpChannelMgr[channelIndex].mMediaCount) {
                    printLog("mixerUserChanged. changed to no mixing data.");
                    mRtpChannelMgr[channelIndex].mMediaCodecDecoder.reset();
                }
            }
        }
    }

    public String getMixerUnitPositionFromCH(int mixerCH) {
        // Mixer queries always address channel 0 and return null, or -1 for the unit count, before
        // createRtpManager.
        if (0 == mRtpHandler) {
            printLog("getMixerUnitPositionFromCH. handler not prepared. createRtpManager call first.");
            return null;
        }

        printLog("getMixerUnitPositionFromCH. mixerCH:" + mixerCH);
        return nativeGetMixerUnitPositionFromCH(mRtpHandler, 0, mixerCH);
    }

    public String getMixerUnitPositionFromID(int mixerID) {
        if (0 == mRtpHandler) {
            printLog("getMixerUnitPositionFromID. handler not prepared. createRtpManager call first.");
            return null;
        }

        printLog("getMixerUnitPositionFromID. mixerID:" + mixerID);
        return nativeGetMixerUnitPositionFromID(mRtpHandler, 0, mixerID);
    }

    public byte[] getMixerUnitDataFromCH(int mixerCH) {
        if (0 == mRtpHandler) {
            printLog("getMixerUnitDataFromCH. handler not prepared. createRtpManager call first.");
            return null;
        }

        printLog("getMixerUnitDataFromCH. mixerCH:" + mixerCH);
        return nativeGetMixerUnitDataFromCH(mRtpHandler, 0, mixerCH);
    }

    public String getVideoMixerSize() {
        if (0 == mRtpHandler) {
            printLog("getVideoMixerSize. handler not prepared. createRtpManager call first.");
            return null;
        }

        printLog("getVideoMixerSize.");
        return nativeGetVideoMixerSize(mRtpHandler, 0);
    }

    public String getRecvVideoSize(int channelIndex) throws Exception {
        if (0 == mRtpHandler) {
            throw new Exception("getRecvVideoSize. handler not prepared. createRtpManager call first.");
        }

        RtpDbgMsg.printDbgMsg(8192, "getRecvVideoSize");
        return nativeGetVideoRecvSize(mRtpHandler, channelIndex);
    }

    public int getMixerUnitCount() {
        if (0 == mRtpHandler) {
            printLog("getMixerUnitCount. handler not prepared. createRtpManager call first.");
            return -1;
        }

        printLog("getMixerUnitCount.");
        return nativeGetMixerUnitCount(mRtpHandler, 0);
    }

    public boolean changeMixerLayoutType(int layoutType) {
        if (0 == mRtpHandler) {
            printLog("changeMixerLayoutType. handler not prepared. createRtpManager call first.");
            return false;
        }

        printLog("changeMixerLayoutType. type:" + layoutType);
        nativeChangeMixerLayout(mRtpHandler, 0, layoutType);
        return true;
    }

    public boolean changeMixerChannel(int channel, int mixerID) {
        if (0 == mRtpHandler) {
            printLog("changeMixerChannel. handler not prepared. createRtpManager call first.");
            return false;
        }

        printLog("changeMixerChannel.");
        nativeChangeMixerChannel(mRtpHandler, 0, channel, mixerID);
        return true;
    }

    public boolean showPrevMixer(int channelIndex, int x, int y, int width, int height) {
        if (0 == mRtpHandler) {
            printLog("showPrevMixer. handler not prepared. createRtpManager call first.");
            return false;
        }

        // Unlike the other mixer calls, showPrevMixer takes a caller-chosen channel, checked
        // against the upper bound.
        if (channelIndex >= MAX_RTP_CHANNEL_COUNT) {
            printLog("showPrevMixer. too big channel index. channelIndex:" + channelIndex);
            return false;
        }

        printLog("showPrevMixer. channelIndex:" + channelIndex + ", dstX:" + x + ", dstY:" + y + ", dstWidth:" + width + ", dstHeight:" + height);
        return nativeShowPrevMixer(mRtpHandler, channelIndex, x, y, width, height);
    }

    public boolean hidePrevMixer() {
        if (0 == mRtpHandler) {
            printLog("hidePrevMixer. handler not prepared. createRtpManager call first.");
            return false;
        }

        printLog("hidePrevMixer");
        return nativeHidePrevMixer(mRtpHandler);
    }

    public boolean changeDecLayout(int channelIndex, RelativeLayout newParent) {
        if (channelIndex >= MAX_RTP_CHANNEL_COUNT) {
            return false;
        }

        // Moves only a software VideoDevice; returns false when none exists.
        if (null == mRtpChannelMgr[channelIndex].mVideoDevice) {
            return false;
        }

        mRtpChannelMgr[channelIndex].mVideoDevice.changeParent(newParent);
        return true;
    }

    public void setKeepPreviewSizeRatio(boolean keepRatio) {
        RtpDbgMsg.printDbgMsg(8192, "setKeepPreviewSizeRatio. keep:" + keepRatio);
        // The stored value is replaced when a camera is next created, since createCameraDevice
        // recomputes it from the preview param.
        mKeepPreviewSizeRatio = keepRatio;
        if (null != mCameraDevice) {
            mCameraDevice.setKeepPreviewSizeRatio(keepRatio);
        }
    }

    public void setKeepDecSizeRatio(int channelIndex, boolean keepRatio) {
        if (channelIndex >= MAX_RTP_CHANNEL_COUNT) {
            printLog("setKeepDecSizeRatio. channel is invalid");
            return;
        }

        RtpDbgMsg.printDbgMsg(8192, "setKeepDecSizeRatio. keep:" + keepRatio);
        // Stored per channel and applied to the VideoDevice if one exists.
        mRtpChannelMgr[channelIndex].mKeepDecSizeRatio = keepRatio;
        if (null != mRtpChannelMgr[channelIndex].mVideoDevice) {
            mRtpChannelMgr[channelIndex].mVideoDevice.setKeepDecSizeRatio(keepRatio);
        }
    }

    public boolean setSizeChangedListener(VideoDevice.ISizeChangedListener listener) {
        // Listeners reach only the VideoDevices existing at call time; devices created later by
        // startRtpVideo do not get them.
        for (int i = 0; i < MAX_RTP_CHANNEL_COUNT; ++i) {
            if (null != mRtpChannelMgr[i].mVideoDevice) {
                mRtpChannelMgr[i].mVideoDevice.setSizeChangedListener(listener);
            }
        }

        return true;
    }

    public boolean setVideoListener(VideoDevice.IVideoListener listener) {
        for (int i = 0; i < MAX_RTP_CHANNEL_COUNT; ++i) {
            if (null != mRtpChannelMgr[i].mVideoDevice) {
                mRtpChannelMgr[i].mVideoDevice.setVideoListener(listener);
            }
        }

        return true;
    }

    public void setRenderDeviceListener(VideoDevice.IRenderDeviceListener listener) {
        for (int i = 0; i < MAX_RTP_CHANNEL_COUNT; ++i) {
            if (null != mRtpChannelMgr[i].mVideoDevice) {
                mRtpChannelMgr[i].mVideoDevice.setRenderDeviceListener(listener);
            }
        }
    }

    /**
     * Renderers created by addMixerRenderer, keyed by channel index and mixer ID. Every scan in
     * this class holds the list's lock as iteration requires, and pauseDevice also uses it as a
     * general lock.
     */
    private List<VideoDevice> mMixerRenderers = Collections.synchronizedList(new ArrayList<VideoDevice>());

    /**
     * Callers must hold the mMixerRenderers lock, since this loop iterates the synchronized list.
     */
    private VideoDevice getMixerRenderer(int channelIndex, int mixerID) {
        for (VideoDevice renderer : mMixerRenderers) {
            if (renderer.mChannelIndex == channelIndex && renderer.mMixerID == mixerID) {
                return renderer;
            }
        }

        return null;
    }

    public void addMixerRenderer(int channelIndex, int mixerID, RelativeLayout decoderParent, int rotateDegree, boolean fullScreen) {
        RtpDbgMsg.printDbgMsg(8192, "addMixerRenderer. channelIndex:" + channelIndex + ", mixerID:" + mixerID + ", parent:" + decoderParent + ", rotateDegree:" + rotateDegree + ", fullScreen:" + fullScreen);
        synchronized (mMixerRenderers) {
            // Negative mixer IDs are ignored and a pair already present is refused, so each
            // channel and mixer ID pair has one renderer.
            if (mixerID >= 0) {
                String msg;
                if (null == getMixerRenderer(channelIndex, mixerID)) {
                    VideoDevice renderer = new VideoDevice(this, channelIndex, mRtpHandler, mContext, decoderParent, rotateDegree, fullScreen, mixerID);
                    renderer.startDec();

                    mMixerRenderers.add(renderer);

                    msg = "addMixerRenderer. added:" + renderer;
                } else {
                    msg = "addMixerRenderer. failed. duplicated.";
                }

                RtpDbgMsg.printDbgMsg(8192, msg);
            }
        }
    }

    public void removeMixerRenderer(int channelIndex, int mixerID) {
        RtpDbgMsg.printDbgMsg(8192, "removeMixerRenderer. channelIndex:" + channelIndex + ", mixerID:" + mixerID);
        // Stops decoding, frees the renderer's buffer and detaches it before dropping it from the
        // list; only the first match is removed.
        synchronized (mMixerRenderers) {
            Iterator<VideoDevice> iterator = mMixerRenderers.iterator();
            while (iterator.hasNext()) {
                VideoDevice renderer = iterator.next();
                if (renderer.mChannelIndex == channelIndex && renderer.mMixerID == mixerID) {
                    renderer.stopDec();
                    renderer.destroyBuffer();
                    renderer.removeMixerRenderer();

                    iterator.remove();
                    break;
                }
            }
        }
    }

    public void changeLayout(int channelIndex, int userCount) {
        if (!mHWCodecUse) {
            return;
        }

        // Only with a non-empty mixer decoder list is the display count changed; the layout then
        // runs on the handler's thread.
        if (null != mRtpChannelMgr[channelIndex].mMediaCodecDecoders && mRtpChannelMgr[channelIndex].mMediaCodecDecoders.size() != 0) {
            mRtpChannelMgr[channelIndex].mMixerDisplayUserCount = userCount;
            Message msg = new Message();
            msg.arg1 = channelIndex;
            msg.what = HANDLER_ARRANGE_MIXER_LAYOUT;
            mHandler.sendMessage(msg);
        }
    }

    public void disableCutImage(boolean disable) throws Exception {
        if (0 == mRtpHandler) {
            throw new Exception("disableCutImage. handler not prepared. createRtpManager call first.");
        }

        RtpDbgMsg.printDbgMsg(4096, "disableCutImage. disable:" + disable);
        if (null != mCameraDevice) {
            mCameraDevice.disableCutImage(disable);
        }
    }

    public boolean setPauseVideoMixer(int channelIndex, boolean pause) {
        RtpDbgMsg.printDbgMsg(8192, "setPauseVideoMixer. channelIndex:" + channelIndex + ", isPause:" + pause);
        // Passed straight through; returns the native result.
        return nativeSetPauseVideoMixer(mRtpHandler, channelIndex, pause);
    }

    public void setPIPLocalVideoHide(boolean hide) {
        RtpDbgMsg.printDbgMsg(4096, "setPIPLocalVideoHide. isHide:" + hide);
        if (0 != mRtpHandler) {
            nativeSetPIPLocalVideoHide(mRtpHandler, hide);
        }
    }

    public void startRtpStatusInfo() throws Exception {
        if (0 == mRtpHandler) {
            throw new Exception("startRtpStatusInfo. handler not prepared. createRtpManager call first.");
        }

        nativeStartRtpStatusInfo(mRtpHandler);
    }

    public void stopRtpStatusInfo() throws Exception {
        if (0 == mRtpHandler) {
            throw new Exception("stopRtpStatusInfo. handler not prepared. createRtpManager call first.");
        }

        nativeStopRtpStatusInfo(mRtpHandler);
    }

    public void setCameraFlash(boolean isFlash) {
        if (null != mCameraDevice) {
            mCameraDevice.setFlash(isFlash);
        }
    }

    /**
     * Decoders are stopped on the calling thread, then a new thread sleeps delay ms and starts
     * them again; an interrupted sleep restarts them early. The channel fields are read again
     * after the sleep, so a device removed meanwhile is skipped.
     */
    public void restartRender(final int delay) {
        RtpDbgMsg.printDbgMsg(8192, "restartRender");

        for (int i = 0; i < MAX_RTP_CHANNEL_COUNT; ++i) {
            if (null != mRtpChannelMgr[i].mVideoDevice) {
                mRtpChannelMgr[i].mVideoDevice.stopDec();
            }
        }

        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                for (int i = 0; i < MAX_RTP_CHANNEL_COUNT; ++i) {
                    if (null != mRtpChannelMgr[i].mVideoDevice) {
                        mRtpChannelMgr[i].mVideoDevice.startDec();
                    }
                }
            }
        }.start();
    }

    public void restartCamera() {
        RtpDbgMsg.printDbgMsg(8192, "restartCamera");
        // After a 1000 ms sleep on a new thread, HANDLER_RESTART_CAMERA is posted so the camera is
        // rebuilt on the handler's thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Message msg = new Message();
                msg.what = HANDLER_RESTART_CAMERA;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Opens camera 1 for the front camera, falling back to camera 0 if that open throws, lists its
     * preview sizes smallest first, optionally cropped to a ratio, and releases the camera.
     * Camera.open fails if another client holds the camera.
     */
    public List<Camera.Size> getCameraTable(boolean isFrontCamera, int ratioW, int ratioH) throws Exception {
        Camera cameraDevice = null;
        if (isFrontCamera) {
            try {
                cameraDevice = Camera.open(1);
            } catch (RuntimeException e) {
                cameraDevice = null;
            }
        }

        if (null == cameraDevice) {
            cameraDevice = Camera.open(0);
        }

        if (null == cameraDevice) {
            throw new Exception("execStartPreview. Cannot open the camera.");
        }

        List<Camera.Size> previewSize = new ArrayList<>();

        List<Camera.Size> originalPreviewSize = cameraDevice.getParameters().getSupportedPreviewSizes();
        Camera.Size firstSize = originalPreviewSize.get(0);
        Camera.Size lastSize = originalPreviewSize.get(originalPreviewSize.size() - 1);
        for (int i = 0; i < originalPreviewSize.size(); ++i) {
            // 작은 크기부터 차례로 담는다.
            Camera.Size size;
            // The platform list may be ascending or descending; comparing the first and last
            // widths picks the walk direction so the result is ascending.
            if (firstSize.width < lastSize.width) {
                size = originalPreviewSize.get(i);
            } else {
                size = originalPreviewSize.get(originalPreviewSize.size() - 1 - i);
            }

            // Cropping fits the ratio ratioW:ratioH inside each size. Example 1920 by 1080 with
            // 4:3: height 1920 * 3 / 4 = 1440 exceeds 1080, so height becomes 1080 and width 1080
            // * 4 / 3 = 1440. The Camera.Size objects from the list are changed in place.
            if (ratioW >= 0 && ratioH > 0) {
                int encW = size.width;
                int encH = encW * ratioH / ratioW;
                if (encH > size.height) {
                    encH = size.height;
                    encW = encH * ratioW / ratioH;
                }

                size.width = encW;
                size.height = encH;
            }

            previewSize.add(size);
        }

        cameraDevice.release();

        return previewSize;
    }

    public String getProperVideoEncSize(int layoutType, int value) {
        if (0 == mRtpHandler) {
            printLog("getProperVideoEncSize. handler not prepared. createRtpManager call first.");
            return null;
        }

        printLog("getProperVideoEncSize. layoutType:" + layoutType + ", mixerCH:" + value);
        // Always asks for channel 0.
        return nativeGetProperVideoEncSize(mRtpHandler, 0, layoutType, value);
    }

    public void createVideoMixer(int channelIndex, int mixerChannel, int videoLayoutType,
                                 int videoLayoutParam, String videoRecordSize, boolean pause,
                                 String backgroundFile, boolean usePhoneLayout,
                                 String customBackFile, String customStopFile, String customAppBackFile) {
        RtpDbgMsg.printDbgMsg(8192, "createVideoMixer." +
                " channelIndex:" + channelIndex +
                ", layoutType:" + videoLayoutType +
                ", layoutParam:" + videoLayoutParam +
                ", sizeType:" + videoRecordSize +
                ", pause:" + pause +
                ", bgFilePath:" + backgroundFile +
                ", usePhoneLayout:" + usePhoneLayout +
                ", noCamFilePath:" + customBackFile +
                ", stopCamFilePath:" + customStopFile +
                ", appBgCamFilePath:" + customAppBackFile);

        // With hardware decoding, a fresh decoder list switches mixerUserChanged to the mixer
        // path, and the camera preview leaves its view until its render is created again.
        if (mHWCodecUse) {
            mRtpChannelMgr[channelIndex].mMediaCodecDecoders = new ArrayList<>();
            if (null != mCameraDevice) {
                mCameraDevice.removePreviewFromView();

                mCameraDevice.setPreviewRenderCallback(new CameraDeviceGL.PreviewRenderCallback() {
                    @Override
                    public boolean onCreatePreviewRender(RenderDeviceGL previewRender) {
                        // Once the preview render exists, the flag unblocks the mixer layout and
                        // the render is moved into channel 0's video parent on the handler's
                        // thread. The flag uses this call's channel while the parent always comes
                        // from channel 0.
                        mRtpChannelMgr[channelIndex].mPreviewRenderCreated = true;
                        if (null != mRtpChannelMgr[0].mRtpStartVideoParam.mParent) {
                            ArrayList<Object> data = new ArrayList<>();
                            data.add(mRtpChannelMgr[0].mRtpStartVideoParam.mParent);
                            data.add(previewRender);
                            Message msg = new Message();
                            msg.what = HANDLER_REMOVE_REPLACE_PREVIEW;
                            msg.obj = data;
                            mHandler.sendMessage(msg);
                        }
                        return true;
                    }
                });
            }
        }

        // mNoVideoMix and mHWCodecUse go to native code along with the caller's settings.
        nativeCreateVideoMixer(mRtpHandler, channelIndex, mixerChannel, videoLayoutType,
                               videoLayoutParam, videoRecordSize, mNoVideoMix, mHWCodecUse, pause,
                               backgroundFile, usePhoneLayout, customBackFile, customStopFile, customAppBackFile);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // TelephonyManager.CALL_STATE
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        RtpDbgMsg.printDbgMsg(8192, "onCallStateChanged. state:" + state);
        // Only IDLE, RINGING and OFFHOOK update mPrevCallState; any other value returns early.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: {
                RtpDbgMsg.printDbgMsg(8192, "CALL_STATE_IDLE");

                // On a change into IDLE from another state, routing is restored after 2000 ms:
                // with no wired headset, Bluetooth SCO is started again, or else the speakerphone
                // is switched off then on.
                if (mPrevCallState != TelephonyManager.CALL_STATE_IDLE) {
                    if (null != mCallBluetoothRestartTimer) {
                        mCallBluetoothRestartTimer.cancel();
                        mCallBluetoothRestartTimer = null;
                    }

                    mCallBluetoothRestartTimer = new Timer();
                    mCallBluetoothRestartTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                if (!mWiredHeadsetConnected) {
                                    AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                                    if (mBluetoothHeadsetConnected) {
                                        audioManager.setBluetoothScoOn(true);
                                        audioManager.startBluetoothSco();
                                    } else {
                                        audioManager.setSpeakerphoneOn(false);
                                        audioManager.setSpeakerphoneOn(true);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (null != mCallBluetoothRestartTimer) {
                                    mCallBluetoothRestartTimer.cancel();
                                    mCallBluetoothRestartTimer = null;
                                }
                            }
                        }
                    }, 2000);
                }
            }
            break;

            case TelephonyManager.CALL_STATE_RINGING: {
                RtpDbgMsg.printDbgMsg(8192, "CALL_STATE_RINGING");

                // A ringing phone call turns SCO off here; the IDLE case brings it back when the
                // call ends.
                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.isBluetoothScoOn()) {
                    audioManager.setBluetoothScoOn(false);
                    audioManager.stopBluetoothSco();
                }
            }
            break;

            case TelephonyManager.CALL_STATE_OFFHOOK: {
                RtpDbgMsg.printDbgMsg(8192, "CALL_STATE_OFFHOOK");
            }
            break;

            default:
                return;
        }

        mPrevCallState = state;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    private IMediaStream mIMediaStream = null;

    ////////////////////////////////////////////////////////////////////////////////////////////
    private static class BufferMgr {
        /**
         * Pool entry: mUse is true while a caller holds the buffer from allocateRenderBuffer.
         */
        public boolean mUse;
        public ByteBuffer mByteBuffer;
    }

    /**
     * Frees every pooled buffer, in use or not, and empties the pool; stopRtp calls this last.
     */
    private void destroyRenderBuffer() {
        printLog("@#@# destroyRenderBuffer");
        synchronized (mBufferMgr) {
            for (BufferMgr bufferMgr : mBufferMgr) {
                destroyBuffer(bufferMgr.mByteBuffer);
            }

            mBufferMgr.clear();
        }
    }

    /**
     * Reuses the first free pooled buffer, else allocates a new direct buffer of 3110401 bytes and
     * adds it; the pool shrinks only through destroyRenderBuffer. A reused buffer keeps its
     * previous position and contents.
     */
    public ByteBuffer allocateRenderBuffer() {
        printLog("@#@# allocateRenderBuffer");
        ByteBuffer buffer = null;
        synchronized (mBufferMgr) {
            for (BufferMgr bufferMgr : mBufferMgr) {
                if (!bufferMgr.mUse) {
                    buffer = bufferMgr.mByteBuffer;
                    bufferMgr.mUse = true;
                    break;
                }
            }

            if (null == buffer) {
                BufferMgr newBufferMgr = new BufferMgr();
                newBufferMgr.mUse = true;
                newBufferMgr.mByteBuffer = ByteBuffer.allocateDirect(3110401);
                mBufferMgr.add(newBufferMgr);
                buffer = newBufferMgr.mByteBuffer;
            }
        }

        return buffer;
    }

    /**
     * Matches by reference, not content; a buffer not from the pool is ignored.
     */
    public void freeRenderBuffer(ByteBuffer buffer) {
        printLog("@#@# freeRenderBuffer");
        synchronized (mBufferMgr) {
            for (BufferMgr bufferMgr : mBufferMgr) {
                if (bufferMgr.mByteBuffer == buffer) {
                    bufferMgr.mUse = false;
                    break;
                }
            }
        }
    }

    /**
     * Releases a direct buffer's off-heap memory at once through its cleaner instead of waiting
     * for garbage collection. Null and heap buffers are ignored, and any reflection failure is
     * printed and leaves the memory to the collector. The buffer must not be used afterwards.
     */
    public static void destroyBuffer(Buffer buffer) {
        if (null == buffer) {
            return;
        }

        if (buffer.isDirect()) {
            // 다이렉트 버퍼의 cleaner를 통해 힙 밖의 메모리를 해제한다.
            try {
                // DirectByteBuffer가 아니면 att 필드가 가리키는 원본 버퍼를 사용한다.
                if (!buffer.getClass().getName().equals("java.nio.DirectByteBuffer")) {
                    Field attField = buffer.getClass().getDeclaredField("att");
                    attField.setAccessible(true);
                    buffer = (Buffer) attField.get(buffer);
                }
                // cleaner and clean are looked up by name on the runtime classes, so this depends
                // on the runtime exposing them; setAccessible is needed because they are not
                // public API.
                Method cleanerMethod = buffer.getClass().getMethod("cleaner");
                cleanerMethod.setAccessible(true);
                Object cleaner = cleanerMethod.invoke(buffer);
                Method cleanMethod = cleaner.getClass().getMethod("clean");
                cleanMethod.setAccessible(true);
                cleanMethod.invoke(cleaner);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Frees the old buffer, if any, before allocating a direct buffer of bufferSize bytes; the old
     * buffer must not be used after this.
     */
    public static ByteBuffer allocateByteBuffer(Buffer bufferOld, int bufferSize) {
        if (bufferOld != null) destroyBuffer(bufferOld);
        // Create ByteBuffer
        return ByteBuffer.allocateDirect(bufferSize);
    }
}

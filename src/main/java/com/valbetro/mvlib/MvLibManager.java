/*
 * Wraps one MvLib conference session and, once a conference is joined or opened, an RtpManager
 * media engine, behind a single object the app drives. App calls go to MvLib; most are guarded by
 * a try/catch or a null check. Server events come back through one private listener, which mostly
 * logs and forwards to the app's IMvLibListener. A few events also change state here: a successful
 * join or open starts RTP, room-user and layout events update the video mixer, and a close tears
 * everything down. Teardown unlinks MvLib from RtpManager, stops and deletes RtpManager, then
 * deletes MvLib, nulling each reference.
 */
package com.valbetro.mvlib;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvlib.interfaces.IMvLibSignalListener;
import com.valbetro.mvlib.model.MvLibJoinParam;
import com.valbetro.mvlib.model.MvLibOpenParam;
import com.valbetro.mvlib.model.MvLibParam;

import java.util.ArrayList;
import java.util.Map;

import kr.co.telbelio.RtpManager;
import kr.co.telbelio.model.CameraStartParam;
import kr.co.telbelio.model.RtpStartAudioParam;
import kr.co.telbelio.model.RtpStartPreviewParam;
import kr.co.telbelio.model.RtpStartVideoParam;
import kr.co.telbelio.model.interfaces.CallAppStatus;
import kr.co.telbelio.model.interfaces.CallAudioStatus;
import kr.co.telbelio.model.interfaces.CallVideoStatus;
import kr.co.telbelio.model.interfaces.IRequestIFrameListener;
import kr.co.telbelio.model.interfaces.IRtpCallStateListener;
import kr.co.telbelio.model.interfaces.IRtpDeviceErrorListener;
import kr.co.telbelio.model.interfaces.IRtpFirstDataRecvListener;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class MvLibManager {
	/**
	 * Public integer codes in several groups. Of all the constants here, the manager itself reads
	 * only CLIENT_TYPE_PC, in startRtp, and CLIENT_TYPE_PHONE, as the default client type.
	 */
	public static final int BOARD_EVENT_SEL							=0;
	public static final int BOARD_EVENT_DEL							=7;
	public static final int BOARD_EVENT_RENAME						=10;
	public static final int ROOM_VIDEO_QUALITY_LOW						=0;
	public static final int ROOM_VIDEO_QUALITY_MIDDLE						=1;
	public static final int ROOM_VIDEO_QUALITY_HIGH						=2;
	public static final int ROOM_VIDEO_SIZE_NONE						=0;
	public static final int ROOM_VIDEO_SIZE_AUTO						=1;
	public static final int ROOM_VIDEO_SIZE_320x240						=2;
	public static final int ROOM_VIDEO_SIZE_640x480						=3;
	public static final int ROOM_VIDEO_SIZE_720x480						=4;
	public static final int ROOM_VIDEO_SIZE_1280x720						=5;
	public static final int ROOM_VIDEO_SIZE_1920x1080					=6;
	public static final int REQ_AUTH_TYPE_PRESIDER						=1;
	public static final int REQ_AUTH_TYPE_BOARD							=2;
	public static final int REQ_AUTH_TYPE_AUDIO							=3;
	public static final int REQ_AUTH_TYPE_SHARE							=4;
	public static final int REQ_AUTH_TYPE_SHARE_CONTROL				=5;
	public static final int REQ_AUTH_TYPE_MEDIASHARE					=6;
	public static final int REQ_AUTH_TYPE_CHATTING						=7;
	public static final int REQ_AUTH_TYPE_SUBPRESIDER					=8;
	public static final int CONFCLOSE_NOUSER							=10;
	public static final int CONFCLOSE_ONLYOBSERVER						=11;
	public static final int CONFCLOSE_HOSTOUT							=12;
	public static final int CONFCLOSE_LICENSE							=13;
	public static final int CONFCLOSE_NOTALONEUSER						=14;
	public static final int CONFCLOSE_BYADMIN							=20;
	public static final int CONFCLOSE_BYCREATOR						=21;
	public static final int CONFCLOSE_BYPRESIDER						=22;
	public static final int CONFCLOSE_TIMEOUT							=30;
	public static final int CONFCLOSE_GLOBAL							=40;
	/**
	 * mClientType is compared only against CLIENT_TYPE_PC. A phone and a tablet therefore take the
	 * same branches in startRtp.
	 */
	public static final int CLIENT_TYPE_PC					=0;
	public static final int CLIENT_TYPE_PHONE				=7;
	public static final int CLIENT_TYPE_TABLET				=13;
	public static final int FLOW_SEND_STATE_NONE=0;
	public static final int FLOW_SEND_STATE_GOOD=1;
	public static final int FLOW_SEND_STATE_BAD=2;
	public static final int FLOW_SEND_STATE_WORST=3;	

	/**
	 * Set by confJoin or confOpen before the request goes out. The join and open result callbacks
	 * read mNoRtp from it, and startRtp reads all its media settings from it, so one of those two
	 * calls must come first.
	 */
	private MvLibParam mMvLibParam;
	/**
	 * Filled from the userIndex of the join or open result. startRtp uses it both as the mixer's
	 * own user index and as the audio send SSRC.
	 */
	private int mUserIndex;
	
	/**
	 * Read again at every event rather than captured, so a listener swapped in by setMvLibListener
	 * receives all later events. Every forward checks it for null first.
	 */
	private IMvLibListener mIMvLibListener;
	/**
	 * Created in the constructor and set to null by logout or confEnd. After that, null-checked
	 * methods do nothing, and try-wrapped methods catch and print the exception.
	 */
	private MvLib mMvLib=null;
	/**
	 * Null until startRtp runs after a successful join or open. It goes back to null in hangup or
	 * confEnd.
	 */
	private RtpManager mRtpManager=null;
	/**
	 * App listener that receives the per-call audio, video and app status lists once
	 * startRtpStatusInfo is running.
	 */
	private IRtpCallStateListener mCallStateListener;
	private Context mContext;
	/**
	 * Copied from the videoMixing flag of login. In startRtp it decides both useMyImg and which
	 * createVideoMixer branch runs.
	 */
	private boolean mVideoMixing=false;
	/**
	 * Starts at 5900 and is replaced by onCpsVersion. startRtp compares it with 5900 to pick the
	 * mixer layout and size settings, so the default applies if no version event has arrived
	 * first.
	 */
	private int mCPSVersion=5900;
	private int mClientType=CLIENT_TYPE_PHONE;
	
	/**
	 * Holds the exact arguments of an addMixerRenderer call whose user had no index yet.
	 * onInfoRoomUser replays them once that user enters.
	 */
	class PendingUserID
	{
		public int mChannelIndex;
		public String mUserID;
		public RelativeLayout mParent;
		public int mRotateDegree;
		public boolean mFullScreen;
	}
	
	/**
	 * Every message from this class goes to Android debug logging under the tag "mvlibmgr".
	 */
	private void log(String msg)
	{
		Log.d("mvlibmgr",msg);		
	}

	/**
	 * Same as the four-argument constructor with no signal listener.
	 */
	public MvLibManager(Context context, IMvLibListener iMvLibListener, boolean openSslUse)
	{
		this(context, iMvLibListener, openSslUse, null);
	}
	
	/**
	 * MvLib is built and created here, so the connection methods can be called right after
	 * construction. RtpManager is created later, in startRtp.
	 */
	public MvLibManager(Context context, IMvLibListener iMvLibListener, boolean openSslUse, IMvLibSignalListener lastSignalListener)
	{
		mContext=context;
		mIMvLibListener=iMvLibListener;
		
		// Private bridge from MvLib to the app. Most callbacks log and forward. onClosed,
		// onConfJoin, onConfOpen, onCpsVersion, onInfoRoomUser and onLayoutTypeChanged also change
		// this manager's state.
		mMvLib=new MvLib(new IMvLibListener(){
			@Override
			public void onAgendaImageDrawData(boolean success,
					String drawData) {
				log("########## onAgendaImageDrawData");
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onAgendaImageDrawData(success, drawData);
				}
			}

			@Override
			public void onAudioDeviceError(int errCode) {
				log("########## onAudioDeviceError. errCode:"+errCode);
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onAudioDeviceError(errCode);
				}
			}

			@Override
			public void onAuthControl(String param) {
				log("########## onAuthControl. jsonStr: "+param);
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onAuthControl(param);
				}
			}

			@Override
			public void onAuthInfo(boolean success, String jsonStr) {
				log("########## onAuthInfo: "+jsonStr);
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onAuthInfo(success, jsonStr);
				}
			}

			@Override
			public void onBanishForce(int userIndex, String jsonStr) {
				log("########## onBanishForce.");
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onBanishForce(userIndex, jsonStr);
				}
			}

			@Override
			public void onBoardData(boolean success, String param) {
				log("########## onBoardData. arg:"+success+", data:"+param);
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onBoardData(success, param);
				}
			}

			@Override
			public void onBoardOrder(boolean success, String param) {
				log("########## onBoardOrder. arg:"+success+", data:"+param);
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onBoardOrder(success, param);
				}
			}

			@Override
			public void onBoardUrl(String param) {
				log("########## onBoardUrl . url: "+param);
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onBoardUrl(param);
				}
			}

			@Override
			public void onCallStatusInfo(String param) {
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onCallStatusInfo(param);
				}
			}

			@Override
			public void onCameraDeviceError(int errCode) {
				log("########## onCameraDeviceError. errCode:"+errCode);
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onCameraDeviceError(errCode);
				}
			}

			@Override
			public void onCameraStarted() {
				log("########## onCameraStarted.");
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onCameraStarted();
				}
			}

			@Override
			public void onChangeMixerInfo(int mixerLevel) {
				log("########## onChangeMixerInfo. mixerLevel:"+mixerLevel);
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onChangeMixerInfo(mixerLevel);
				}
			}

			@Override
			public void onChangeUserOption(String param) {
				log("########## onChangeUserOption. data:"+param);
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onChangeUserOption(param);
				}
			}
			
			@Override
			public void onChangedAlias(String param) {
				log("########## onChangedAlias. data:"+param);
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onChangedAlias(param);
				}
			}

			@Override
			public void onChannelChanged(boolean success, int fromChannel,
					int toChannel) {
				log("########## onChannelChanged");				
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onChannelChanged(success, fromChannel, toChannel);
				}
			}

			@Override
			public void onCheckForceLogin() {
				log("########## onCheckForceLogin");
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onCheckForceLogin();
				}
			}

			@Override
			public void onClosed() {
				log("########## onClosed. enter.");
				
				// The app is told first, so it still sees the old objects. Then the whole session
				// is torn down.
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onClosed();
				}
				
				try
				{
					// confEnd stops RTP and deletes MvLib. Any exception it throws is dropped, so
					// the log line below still runs.
					confEnd();
				}
				catch(Exception e)
				{
					
				}
				
				log("########## onClosed. exit.");
			}

			@Override
			public void onCmdExtend(int roomIndex, int recvUserIndex, int sendUserIndex,
					int kind, int size, int reserved, byte[] cmdData) {
				log("########## onCmdExtend. roomIndex:"+roomIndex+", recvUserIndex:"+recvUserIndex+", sendUserIndex:"+sendUserIndex
						+", kind:"+kind+", size:"+size+", reserved:"+reserved);				
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onCmdExtend(roomIndex, recvUserIndex, sendUserIndex, kind, size, reserved, cmdData);
				}				
			}

			@Override
			public void onConfBanish() {
				log("########## onConfBanish");
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onConfBanish();
				}
			}

			@Override
			public void onConfCreateTime(String param) {
				log("########## onConfCreateTime . createTime: "+param);
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onConfCreateTime(param);
				}
			}

			@Override
			public void onConfJoin(boolean success, String param) {
				log("######### ConfJoinResult : "+param);
				
				JSONParser parser=new JSONParser();
				
				// These defaults stay in place if the JSON fails to parse: isSuccess false and
				// userIndex 0. In that case RTP is not started, and the app still receives false.
				int userIndex=0, roomIndex=0;
				boolean isSuccess=false;
				try
				{
					JSONObject data=(JSONObject)parser.parse(param);
					
					// The server sends every value as a string. Only the exact text "true" counts
					// as success; "TRUE" or "1" give false.
					String _isSuccess=(String)data.get("isSuccess");
					
					if(_isSuccess.compareTo("true")==0)
					{
						isSuccess=true;
					}
					else
					{
						isSuccess=false;
					}
					
					String _userIndex=(String)data.get("userIndex");
					userIndex=Integer.parseInt(_userIndex);					
					
					String _channelIndex=(String)data.get("channelIndex");
					int channelIndex=Integer.parseInt(_channelIndex);
					
					String _userLevel=(String)data.get("userLevel");
					int userLevel=Integer.parseInt(_userLevel);					
					
					String _roomIndex=(String)data.get("roomIndex");
					roomIndex=Integer.parseInt(_roomIndex);
					
					String _errorCode=(String)data.get("errorCode");
					int errorCode=Integer.parseInt(_errorCode);
				}
				catch(ParseException pe)
				{
					pe.printStackTrace();
				}
				
				log("########## onConfJoin. isSuccess:"+isSuccess+", roomIndex:"+roomIndex+", userIndex:"+userIndex);				
				
				// Stored before startRtp runs, because startRtp reads mUserIndex for the mixer
				// index and the SSRC.
				mUserIndex=userIndex;
				
				// RTP starts only when the join succeeded and the join parameters did not ask for
				// no RTP. startRtp itself returns early if a manager already exists.
				if(isSuccess==true && (mMvLibParam.mNoRtp==false))
				{
					startRtp();
				}
								
				if(mIMvLibListener!=null)
				{
					// The app receives the parsed success value, not the success argument of this
					// callback, together with the raw JSON.
					mIMvLibListener.onConfJoin(isSuccess, param);
				}
			}

			@Override
			public void onConfOpen(boolean success, String param) {
				log("######### ConfOpenResult : "+param);
				
				JSONParser parser=new JSONParser();
				
				// Same parsing and defaults as onConfJoin. A conference opened by this user starts
				// RTP under the same rule.
				int userIndex=0, roomIndex=0;
				boolean isSuccess=false;
				try
				{
					JSONObject data=(JSONObject)parser.parse(param);
					
					String _isSuccess=(String)data.get("isSuccess");
					
					if(_isSuccess.compareTo("true")==0)
					{
						isSuccess=true;
					}
					else
					{
						isSuccess=false;
					}
					
					String _userIndex=(String)data.get("userIndex");
					userIndex=Integer.parseInt(_userIndex);					
					
					String _channelIndex=(String)data.get("channelIndex");
					int channelIndex=Integer.parseInt(_channelIndex);
					
					String _userLevel=(String)data.get("userLevel");
					int userLevel=Integer.parseInt(_userLevel);					
					
					String _roomIndex=(String)data.get("roomIndex");
					roomIndex=Integer.parseInt(_roomIndex);
					
					String _errorCode=(String)data.get("errorCode");
					int errorCode=Integer.parseInt(_errorCode);
				}
				catch(ParseException pe)
				{
					pe.printStackTrace();
				}
				
				log("########## onConfOpen. isSuccess:"+isSuccess+", roomIndex:"+roomIndex+", userIndex:"+userIndex);				
				
				mUserIndex=userIndex;
				
				// mMvLibParam here is the MvLibOpenParam stored by confOpen, so its mNoRtp decides
				// whether media starts.
				if(isSuccess==true && (mMvLibParam.mNoRtp==false))
				{
					startRtp();
				}
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onConfOpen(isSuccess, param);
				}
			}

			@Override
			public void onConfQuit() {
				log("########## onConfQuit");
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onConfQuit();
				}
			}

			@Override
			public void onConfState(int confState, int timer) {
				log("########## onConfState. confState:"+confState+", roomIndex:"+timer);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onConfState(confState, timer);
				}
			}
			
			@Override
			public void onConfState(String text) {
				
				log("########## onConfState. data:"+text);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onConfState(text);
				}
				
			}

			@Override
			public void onCpsVersion(int version) {
				log("########## onCpsVersion . version: "+version);
				// Stored before forwarding. A startRtp that runs later uses this version to choose
				// the mixer branch.
				mCPSVersion=version;
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onCpsVersion(version);
				}
			}

			@Override
			public void onCpsVersions(int level, int major, int minor,
					int patch) {
				log("########## onCpsVersions . version: "+level+"."+major+"."+minor+"."+patch);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onCpsVersions(level, major, minor, patch);
				}				
			}

			@Override
			public void onDrawData(boolean success, String param) {
				log("########## onDrawData. arg:"+success);
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onDrawData(success, param);
				}
			}

			@Override
			public void onFixedSeatInfo(String param) {
				log("########## onFixedSeatInfo. data:"+param);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onFixedSeatInfo(param);
				}
			}

			@Override
			public void onFlowInfo(int userIndex, boolean isBlocking) {
				log("########## onFlowInfo . userIndex: "+userIndex+", isBlocking: "+isBlocking);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onFlowInfo(userIndex, isBlocking);
				}
			}

			@Override
			public void onFlowSendState(int flowSendState) {
				log("########## onFlowSendState. state:"+flowSendState);
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onFlowSendState(flowSendState);
				}
			}

			@Override
			public void onImageData(boolean isSuccess, Map<String, Object> param) {
				log("########## onImageData. arg:"+isSuccess);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onImageData(isSuccess, param);
				}
			}

			@Override
			public void onInfoRoomUser(boolean success, String param) {
				log("########## onInfoRoomUser. mRtpManager:"+mRtpManager);				
				// The mixer is updated only while RTP runs. Without an RtpManager the event only
				// reaches the app.
				if(mRtpManager!=null)
				{
					JSONParser parser=new JSONParser();
					
					// Defaults used when a key is missing: not entering, user -1, channel -1. A
					// missing key is logged and parsing goes on.
					boolean isEnter=false;
					int userIndex=-1;
					int channel=-1;
					
					try
					{
						JSONObject data=(JSONObject)parser.parse(param);
						
						{
							String _isEnter=(String)data.get("isEnter");
							log("addMixerRenderer in pending. _isEnter:"+_isEnter);
							
							if(_isEnter!=null)
							{
								if(_isEnter.compareTo("true")==0)
								{
									isEnter=true;
								}
								else
								{
									isEnter=false;
								}
							}
							else
							{
								log("onInfoRoomUser. ERROR. no isEnter defined.");
							}
						}
						
						{						
							String _userIndex=(String)data.get("userIndex");
							log("addMixerRenderer in pending. _userIndex:"+_userIndex);
							
							if(_userIndex!=null)
							{
								userIndex=Integer.parseInt(_userIndex);
							}
							else
							{
								log("onInfoRoomUser. ERROR. no userIndex defined.");
							}
						}
	
						{						
							String _channel=(String)data.get("channel");
							log("addMixerRenderer in pending. _channel:"+_channel);
							
							if(_channel!=null)
							{
								channel=Integer.parseInt(_channel);
							}
							else
							{
								log("onInfoRoomUser. ERROR. no channel defined.");
							}
						}
						
						// pending userid add
						synchronized(MvLibManager.this)
						{
							String userID=(String)data.get("userID");
							log("addMixerRenderer in pending. userID:"+userID+", pending count:"+mPendingUserIDs.size());
							
							// Pending renderers are replayed only for an entering user. Leave
							// events and messages without a userID leave the list as it is.
							if((userID!=null)&&(isEnter==true))
							{
								for(PendingUserID pendingUserID:mPendingUserIDs)
								{
									log("addMixerRenderer in pending. pending userID:"+pendingUserID.mUserID);
									
									// The match is by userID string. The replayed renderer uses
									// the userIndex from this message, which was unknown when the
									// request was queued.
									if(pendingUserID.mUserID.compareTo(userID)==0)
									{
										log("addMixerRenderer. userID:"+userID+". added additionally.");
										
										mRtpManager.addMixerRenderer(pendingUserID.mChannelIndex, userIndex, pendingUserID.mParent, 
											pendingUserID.mRotateDegree, pendingUserID.mFullScreen);
										
										// Only the first matching entry is replayed per event. The
										// loop breaks right after remove, so the for-each iterator
										// is not advanced over the changed list, which would throw
										// ConcurrentModificationException.
										mPendingUserIDs.remove(pendingUserID);
										break;
									}
								}
							}
						}
					}
					catch(ParseException pe)
					{
						pe.printStackTrace();
					}					
					
					log("########## isEnter:"+isEnter+", userIndex:"+userIndex+", channel:"+channel);
					
					// Runs even after a parse error, with the defaults above. The first argument 0
					// matches the mixer created on video channel 0 in startRtp.
					mRtpManager.mixerUserChanged(0, isEnter, userIndex, channel);
				}			
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onInfoRoomUser(success, param);
				}
			}

			@Override
			public void onInviteMsg(int senderIndex, int roomIndex) {
				log("########## onInviteMsg . senderIndex: "+senderIndex+", roomIndex: "+roomIndex);					
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onInviteMsg(senderIndex, roomIndex);
				}
			}

			@Override
			public void onInviteMsgAnswer(int senderIndex, boolean isAccept) {
				log("########## onInviteMsgAnswer . senderIndex: "+senderIndex+", isAccept: "+isAccept);					
				
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onInviteMsgAnswer(senderIndex, isAccept);
				}
			}
			
			@Override
			public void onLayoutTypeChanged(int layoutType, int mvConfType) {
				log("########## onLayoutTypeChanged "+layoutType+", mvConfType:"+mvConfType);
				
				if(mRtpManager!=null)
				{
					// Integer division keeps only the part above 10000. For example, 20006 gives 2
					// and 9999 gives 0.
					mRtpManager.changeLayout(0, layoutType/10000);
				}
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onLayoutTypeChanged(layoutType, mvConfType);
				}
			}
			
			@Override
			public void onLogin(String result) {
				log("########## onLogin. result:"+result);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onLogin(result);
				}
			}
			
			@Override
			public void onLoginBanish() {
				log("########## onLoginBanish");
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onLoginBanish();
				}
			}
			
			@Override
			public void onMediaShareInfo(boolean success, String data) {
				log("########## onMediaShareInfo. data:"+data);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onMediaShareInfo(success, data);
				}
			}
			
			// Forwarded without a log line, like onCallStatusInfo.
			@Override
			public void onNetworkState(int state) {
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onNetworkState(state);
				}				
			}
			
			@Override
			public void onNoticeMsg(String param) {
				log("########## onNoticeMsg.");
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onNoticeMsg(param);
				}				
			}
			
			@Override
			public void onPeakmeterInfo(int numOfUser, byte[] rmsInfo) {
				log("########## onPeakmeterInfo. peakCount:"+numOfUser);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onPeakmeterInfo(numOfUser, rmsInfo);
				}
			}
			
			@Override
			public void onPresenterMethod(int methodType, int position) {
				log("########## onPresenterMethod. methodType: "+methodType+", positionType"+position);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onPresenterMethod(methodType, position);
				}
			}

			@Override
			public void onPresenterMsg(int level, int presenterIndex) {
				log("########## onPresenterMsg. msgType: "+level+", userIndex");
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onPresenterMsg(level, presenterIndex);
				}
			}

			@Override
			public void onPresiderChannel(int channel) {
				log("########## onOnPresiderChannel");
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onPresiderChannel(channel);
				}
			}

			@Override
			public void onReconnectTry(int tryTime, String addr) {
				log("########## onReconnectTry . tryCount: "+tryTime+", addr: "+addr);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onReconnectTry(tryTime, addr);
				}
			}

			@Override
			public void onRecordMsg(String msg) {
				log("########## onRecordMsg. data:"+msg);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onRecordMsg(msg);
				}
			}

			// Deliberately empty. The first-packet events reach the app through the
			// IRtpFirstDataRecvListener given to RtpManager in startRtp.
			@Override
			public void onRecvFirstRtpAudio(int channelIndex, int sampleRate) {
				
			}

			@Override
			public void onRecvFirstRtpVideo(int channelIndex, int width, int height) {
				
			}
			
			@Override
			public void onRecvVideoChannel(int userIndex) {
				log("########## onRecvVideoChannel. userIndex: "+userIndex);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onRecvVideoChannel(userIndex);
				}
			}
			
			@Override
			public void onRecvVideoSizeChanged(String msg) {
				log("########## onRecvVideoSizeChanged. jsonStr: "+msg);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onRecvVideoSizeChanged(msg);
				}
			}
			
			@Override
			public void onRemoteSetting(String param) {
				log("########## onRemoteSetting . jsonStr: "+param);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onRemoteSetting(param);
				}				
			}
			
			@Override
			public void onReqAuth(String param) {
				log("########## onReqAuth. data:"+param);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onReqAuth(param);
				}
			}
			
			@Override
			public void onRoomAuthInfo(boolean success, String param) {
				log("########## onRoomAuthInfo: "+param);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onRoomAuthInfo(success, param);
				}
			}
			
			@Override
			public void onRoomExtraInfo(String param) {
				log("########## onRoomExtraInfo. data:"+param);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onRoomExtraInfo(param);
				}
			}
			
			@Override
			public void onRoomIndex(boolean success, int roomIndex) {
				log("########## onRoomIndex. arg:"+success+", roomIndex:"+roomIndex);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onRoomIndex(success, roomIndex);
				}
			}
			
			@Override
			public void onRoomVideoSettingInfo(String param) {
				log("########## onRoomVideoSettingInfo. data:"+param);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onRoomVideoSettingInfo(param);
				}
			}
			
			@Override
			public void onScreenShareInfo(boolean success, boolean isScreenShare, int userIndex) {
				log("########## onScreenShareInfo");
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onScreenShareInfo(success, isScreenShare, userIndex);
				}
			}
			
			@Override
			public void onSupportMvConfType(String param) {
				log("########## onSupportMvConfType. data:"+param);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onSupportMvConfType(param);
				}
			}

			@Override
			public void onTextChat(boolean success, String msg) {
				log("########## onTextChat");
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onTextChat(success, msg);
				}
			}
			
			@Override
			public void onTitlePwdChanged(String titlePwdInfo) {
				log("########## onTitlePwdChanged. jsonStr: "+titlePwdInfo);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onTitlePwdChanged(titlePwdInfo);
				}
			}
			
			@Override
			public void onTransMsg(String param) {
				log("########## onTransMsg. data:"+param);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onTransMsg(param);
				}
			}
			
			@Override
			public void onUserDeviceInfo(String param) {
				log("########## onUserDeviceInfo . jsonStr: "+param);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onUserDeviceInfo(param);
				}
			}
			
			@Override
			public void onVadMode(boolean useVad, int vadChannel) {
				log("########## onVadMode. useVad: "+useVad+", vadChannel:"+vadChannel);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onVadMode(useVad, vadChannel);
				}
			}
			
			@Override
			public void onVadUser(int userIndex) {
				log("########## onVadUser. userIndex: "+userIndex);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onVadUser(userIndex);
				}
			}
			
			@Override
			public void onVideoSecureLock(int roomIndex, boolean isLock) {
				log("########## onVideoSecureLock. userIndex: "+roomIndex+", isLock: "+isLock);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onVideoSecureLock(roomIndex, isLock);
				}
			}
			
			@Override
			public void onViewMode(boolean success, int viewMode) {
				log("########## onViewMode. arg:"+success+", viewMode:"+viewMode);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onViewMode(success, viewMode);
				}
			}
			
			@Override
			public void onWebOptionRecv() {
				log("########## onWebOptionRecv.");
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.onWebOptionRecv();
				}
			}
			
			@Override
			public void openConnection(boolean success) {
				log("openConnection. result:"+success+", mMvLib:"+mMvLib);
								
				if(mIMvLibListener!=null)
				{
					mIMvLibListener.openConnection(success);
				}
			}
		}, lastSignalListener);
		
		// openSslUse is passed only to mvLibCreate; nothing else in this class reads it.
		mMvLib.mvLibCreate(openSslUse);
	}
	
	/**
	 * Replaces the target of all later MvLib and RTP events. Null silences them, since every
	 * forward checks for null.
	 */
	public void setMvLibListener(IMvLibListener iMvLibListener)
	{
		mIMvLibListener=iMvLibListener;
	}
	
	public void setPeakmeterInfo(boolean flag)
	{
		log("######### setPeakmeterInfo : "+flag);		
		
		try
		{
			mMvLib.mvLibSetPeakmeterInfo(flag);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 when MvLib is already gone, for example after confEnd.
	 */
	public int getPeakmeter(int index)
	{
		if(mMvLib!=null)
		{
			return mMvLib.getPeakmeter(index);
		}
		
		return 0;
	}
	
	public void setLogPath(String path)
	{
		if(mMvLib!=null)
		{
			mMvLib.mvLibSetLogPath(path);
		}
	}
	
	public void setUseFlowControl(boolean useFlowControl)
	{
		try
		{
			mMvLib.mvLibSetUseFlowControl(useFlowControl);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The outcome arrives later through openConnection on the listener. Exceptions here are only
	 * printed.
	 */
	public void openConnection(String firstServer, String secondServer, int port, boolean reconnect, boolean disableCachedServerInfo)
	{
		try
		{
			mMvLib.mvLibOpenConnection(firstServer, secondServer, port, reconnect, disableCachedServerInfo);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void setCallStatusInfo(boolean arg)
	{
		log("######### setCallStatusInfo : "+arg);
		try
		{
			mMvLib.mvLibSetCallStatusInfo(arg);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Unlike most methods, no try or null check surrounds this call, so any exception, including
	 * one after MvLib is deleted, reaches the caller.
	 */
	public void setMTSServer(String addr, int port, boolean ssl)
	{
		mMvLib.mvLibSetMTSServer(addr, port, ssl);
	}
	
	public void getImageData(String keyStr)
	{
		log("######### getImageData : "+keyStr);
		
		try
		{
			mMvLib.mvGetAgendaImageData(keyStr);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
	}
	
	public void getAgendaImageDrawData(String keyStr)
	{
		log("######### getAgendaImageDrawData : "+keyStr);
		
		try
		{
			mMvLib.mvGetAgendaDrawData(keyStr);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
	}

	public void getRoomIndex(String channelStr)
	{
		try
		{
			mMvLib.mvLibGetRoomIndex(channelStr);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Null before startRtp has run and after hangup or confEnd, so callers must check the result.
	 */
	public RtpManager getRtpManager()
	{
		return mRtpManager;
	}

	public void sendAuthControl(int userIndex, int deviceType, boolean isOn)
	{
		log("######### sendAuthControl. userIndex: "+userIndex+", deviceType : "+deviceType+", isOn: "+isOn);
		try
		{
			mMvLib.mvLibSendAuthControl(userIndex, deviceType, isOn);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void sendAuthInfo(int channelIndex, boolean hasAudio, boolean hasBoard, boolean hasShareControl,
					boolean hasShare, boolean hasMediaShare, boolean hasTextChat)
	{
		log("######### sendAuthInfo. channel: "+channelIndex+", hasAudio : "+hasAudio+", hasBoard : "+hasBoard+
				", hasShareControl : "+hasShareControl+", hasShare : "+hasShare+", hasMediaShare : "
				+hasMediaShare+", hasTextChat : "+hasTextChat);
		try
		{
			mMvLib.mvLibSendAuthInfo(channelIndex, hasAudio, hasBoard, hasShareControl, hasShare, hasMediaShare, hasTextChat);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
		
	public void sendBanishForce(int userIndex, String param)
	{
		log("######### sendBanishForce. userIndex: "+userIndex+", msg : "+param);
		try
		{
			mMvLib.mvLibSendBanishForce(userIndex, param);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void sendBoardData(String agendaKey, int eventType,String title,String folder)
	{
		log("######### sendBoardData : "+agendaKey+", title:"+title+", eventType:"+eventType+", folder:"+folder);
		
		try
		{
			// A title longer than 32 characters is cut to its first 16; one of 32 or fewer goes
			// unchanged. For example, 40 characters become 16 and 32 stay 32. A null title throws
			// here, and the catch prints it.
			if(title.length()>32)
			{
				title=title.substring(0,16);
			}
			
			mMvLib.mvLibSendBoardData(agendaKey, eventType, title, folder);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Same message as sendBoardEbookAgendaKey with an empty agenda key.
	 */
	public void sendBoardEbook(String title, int level, int step, int page)
	{
		log("######### sendBoardEbook. title: "+title+", level :"+level+", step: "+step+", page: "+page);
		
		try
		{
			mMvLib.mvLibSendBoardEbook(title, level, step, page, "");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void sendBoardEbookAgendaKey(String title, int level, int step, int page, String agendakey)
	{
		log("######### sendBoardEbookAgendaKey. title: "+title+", level :"+level+", step: "+step+", page: "+page+", agendaKey"+agendakey);
		
		try
		{
			mMvLib.mvLibSendBoardEbook(title, level, step, page, agendakey);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void sendBoardOrder(String agendaKey, boolean isNext, int baseLevel, int sourceLevel, String[] strArr)
	{
		log("######### sendBoardOrder : "+agendaKey+", isNext:"+isNext+", baseLevel:"+baseLevel+", sourceLevel:"+sourceLevel);
		
		try
		{
			mMvLib.mvLibSendBoardOrder(agendaKey, isNext, baseLevel, sourceLevel, strArr);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	public void sendBoardUrl(String param)
	{
		log("######### sendBoardUrl. url: "+param);
		
		try
		{
			mMvLib.mvLibSendBoardUrl(param);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * From here on, methods written this way skip the call when MvLib is null instead of catching
	 * an exception.
	 */
	public void sendChangeAlias(int userIndex, String alias)
	{
		log("######### sendChangeAlias. userIndex: "+userIndex+", alias: "+alias);
		
		if(mMvLib!=null)
		{
			mMvLib.sendChangeAlias(userIndex, alias);
		}
	}
	
	public void sendChangeMixerInfo(int mixerLevel)
	{
		log("######### sendChangeMixerInfo. mixerLevel: "+mixerLevel);
		
		if(mMvLib!=null)
		{
			mMvLib.sendChangeMixerLevel(mixerLevel);
		}
	}
	
	public void sendChangeUserOption(int arg1, boolean arg2)
	{
		log("######### sendChangeUserOption. channel: "+arg1+", noBroadcastChatting: "+arg2);
		
		if(mMvLib!=null)
		{
			mMvLib.sendChangeUserOption(arg1, arg2);
		}
	}
	
	public void sendChannelChange(int oldChannel, int newChannel)
	{
		log("######### sendChannelChange. oldChannel: "+oldChannel+", newChannel: "+newChannel);
		
		if(mMvLib!=null)
		{
			mMvLib.sendChannelChange(oldChannel, newChannel);
		}
	}
	
	/**
	 * Forwards a raw command. size and reserved are passed through without checking them against
	 * the length of cmdData.
	 */
	public void sendCmdExtend(int roomIndex, int recvUserIndex, int sendUserIndex, int kind, int size, int reserved, byte[] cmdData)
	{
		log("######### sendCmdExtend. roomIndex: "+roomIndex+", recvUserIndex: "+recvUserIndex+", sendUserIndex: "+sendUserIndex+", kind: "+kind);
		
		if(mMvLib!=null)
		{
			mMvLib.sendCmdExtend(roomIndex, recvUserIndex, sendUserIndex, kind, size, reserved, cmdData);
		}
		
	}
	
	public void sendConfBanish(int userIndex, int channelIndex)
	{
		log("######### sendConfBanish. userIndex: "+userIndex+", channel : "+channelIndex);
		try
		{
			mMvLib.mvLibSendConfBanish(userIndex, channelIndex);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void sendConfDelete(int roomIndex, int reason)
	{
		log("######### sendConfDelete. roomIndex: "+roomIndex+", reason: "+reason);
		
		if(mMvLib!=null)
		{
			mMvLib.sendConfDelete(roomIndex, reason);
		}
	}
	
	public void sendConfState(int confState, int leftTime)
	{
		log("######### sendConfState. confState: "+confState+", duration: "+leftTime);
		
		if(mMvLib!=null)
		{
			mMvLib.sendConfState(confState, leftTime);
		}
	}
	
	/**
	 * The log masks the password, while the real value goes to MvLib.
	 */
	public void sendConfTitlePwd(String title, String password)
	{
		log("######### sendConfTitlePwd. confTitle: "+title+", pwd : ****");
		try
		{
			mMvLib.mvLibSendConfTitlePwd(title, password);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the other wrappers, a failure is written to the debug log instead of a stack trace.
	 * All fourteen arguments are passed in order.
	 */
	public void sendDrawData(String agendaKey, int drawType, boolean isBrush, int thickness,int pointCount,byte[] rgb
			,int figureType, int[][] points, int fontSize, String text,String title
			,boolean arg10,boolean arg11,boolean arg12)
	{
		log("######### sendDrawData : "+agendaKey);
		
		try
		{
			mMvLib.mvLibDrawData(agendaKey, drawType, isBrush, thickness, pointCount, rgb, figureType, points, fontSize, text, title, arg10, arg11, arg12);
		}
		catch(Exception e)
		{
			log("######### sendDrawData error : "+e);
		}
	}
	
	public void sendExternalInvite(String str, boolean arg)
	{
		log("######### sendExternalInvite. uri: "+str);
		
		if(mMvLib!=null)
		{
			mMvLib.sendExternalInvite(str, arg);
		}
	}
	
	public void sendInviteMsg(int userIndex)
	{
		log("######### sendInviteMsg. receiverIndex : "+userIndex);
		try
		{
			mMvLib.mvLibSendInviteMsg(userIndex);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void sendInviteMsgAnswer(int userIndex,boolean isAccept)
	{
		log("######### sendInviteMsgAnswer. receiverIndex : "+userIndex+", isAccept: "+isAccept);
		try
		{
			mMvLib.mvLibSendInviteMsgAnswer(userIndex, isAccept);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void sendLeftVideoType(int leftVideoType)
	{
		log("######### sendLeftVideoType. leftVideoType: "+leftVideoType);
		
		if(mMvLib!=null)
		{
			mMvLib.sendLeftVideoType(leftVideoType);
		}
	}
	
	public void sendNoticeMsg(int level,int userIndex,int roomIndex, String msg ,String msg2)
	{
		log("######### sendNoticeMsg. msgType : "+level+", roomIndex:"+userIndex);
		
		try
		{
			mMvLib.mvLibSendNoticeMsg(level, userIndex, roomIndex, msg, msg2);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
	}
	
	public void sendPresenterMsg(int level, int userIndex)
	{
		log("######### sendPresenterMsg. msgType: "+level+", userIndex: "+userIndex);
		try
		{
			mMvLib.mvLibSendPresenterMsg(level, userIndex);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void sendPresiderPosition(int direction)
	{
		log("######### sendPresiderPosition. positionType: "+direction);
		try
		{
			mMvLib.mvLibSendPresiderPosition(direction);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void sendRecordMsg(boolean isStart, String recordType)
	{
		log("######### sendRecordMsg. isStart: "+isStart+", recordType: "+recordType);
		
		if(mMvLib!=null)
		{
			// Only "mp3", in any letter case, is accepted; it maps to record code 3. For example,
			// "MP3" sends code 3, and "wav" is only logged.
			if(recordType.compareToIgnoreCase("mp3")==0)
			{
				mMvLib.sendRecordMsg(isStart, 3);
			}
			else
			{
				log("sendRecordMsg failed. not support record type");
			}
		}
	}
	
	public void sendRejectRecvAudio(boolean isReject)
	{
		log("######### sendRejectRecvAudio. isReject: "+isReject);
		
		if(mMvLib!=null)
		{
			mMvLib.sendRejectRecvAudio(isReject);
		}
	}
	
	public void sendRejectRecvVideo(boolean isReject)
	{
		log("######### sendRejectRecvVideo. isReject: "+isReject);
		
		if(mMvLib!=null)
		{
			mMvLib.sendRejectRecvVideo(isReject);
		}
	}
	
	public void sendRemoteSetting(int audio, int video, int userIndex, int kickout, boolean arg5, 
									boolean arg6, boolean arg7, int arg8)
	{
		log("######### sendRemoteSetting.");
		try
		{
			mMvLib.mvLibSendRemoteSetting(audio, video, userIndex, kickout, arg5, arg6, arg7, arg8);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	public void sendReqAuth(int userIndex, int authType,boolean isReject)
	{
		log("######### sendReqAuth. userIndex : "+userIndex+", authType : "+authType+", isReject : "+isReject);
		
		try
		{
			mMvLib.mvLibSendReqAuth(userIndex, authType, isReject);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The log labels arg5 as text chat and arg4 as record. Both are passed to MvLib in their
	 * parameter order.
	 */
	public void sendRoomAuthInfo(boolean hasAudio,boolean hasBoard,boolean hasShare,boolean hasMediaShare,boolean arg4,boolean arg5
			,boolean hasDocSavePrint,boolean hasEraseAll)
	{
		log("######### sendRoomAuthInfo. hasAudio : "+hasAudio+", hasBoard : "+hasBoard+", hasShare : "+hasShare+
				", hasMediaShare : "+hasMediaShare+", hasTextChat : "+arg5+", hasRecord : "+arg4+
				", hasDocSavePrint : "+hasDocSavePrint+", hasEraseAll : "+hasEraseAll);
		
		try
		{
			mMvLib.mvLibSendRoomAuthInfo(hasAudio, hasBoard, hasShare, hasMediaShare, arg4, arg5, hasDocSavePrint, hasEraseAll);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	public void sendRoomExtraInfo(int maxUserCount, int leftWindowVisible, boolean isFullScreenMode, boolean isCloseWithHost, boolean isHostIsCreator, boolean isNoticeChatting)
	{
		log("######### sendRoomExtraInfo");
		
		if(mMvLib!=null)
		{
			mMvLib.sendRoomExtraInfo(maxUserCount, leftWindowVisible, isFullScreenMode, isCloseWithHost, isHostIsCreator, isNoticeChatting);
		}
	}

	public void sendRoomVideoSettingInfo(int captureSize, int videoQuality, int frameRate)
	{
		log("######### sendRoomVideoSettingInfo. captureSize: "+captureSize+", videoQuality: "+videoQuality+", framerate: "+frameRate);
		
		if(mMvLib!=null)
		{
			mMvLib.sendRoomVideoSettingInfo(captureSize, videoQuality, frameRate);
		}
	}
	
	public void sendServerMixInfo(boolean vm, boolean am)
	{
		log("######### sendServerMixInfo. videoMix:"+vm+", audioMix:"+am);
		
		try
		{
			mMvLib.mvLibSendServerMixInfo(vm, am);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void sendTextChat(String chat)
	{
		log("######### sendTextChat");
		
		try
		{
			mMvLib.mvLibTextChat(chat);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void sendTransMsg(int senderIndex, int receiverIndex, String text)
	{
		log("######### sendTransMsg. senderIndex: "+senderIndex+", receiverIndex: "+receiverIndex+", text: "+text);
		
		if(mMvLib!=null)
		{
			mMvLib.sendTransMsg(senderIndex, receiverIndex, text);
		}
	}
	
	public void sendUserAgendaKey(String agendaKey)
	{
		log("######### sendUserAgendaKey. agendaKey: "+agendaKey);
		
		if(mMvLib!=null)
		{
			mMvLib.sendUserAgendaKey(agendaKey);
		}
	}
	
	public void sendVideoLayout(int videoViewArea, int videoDisplayRatio)
	{
		log("######### sendVideoLayout. layoutType: "+videoViewArea+", viewMode: "+videoDisplayRatio);
		
		if(mMvLib!=null)
		{
			mMvLib.sendVideoLayout(videoViewArea, videoDisplayRatio);
		}
	}
	
	public void sendViewMode(int viewMode)
	{
		log("######### sendViewMode : "+viewMode);
		
		try
		{
			mMvLib.mvLibSendViewMode(viewMode);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void setAgendaImageEncrypt(boolean useEncrypt)
	{
		try
		{
			mMvLib.mvLibSetAgendaImageEncrypt(useEncrypt);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void setAgendaPath(String path)
	{
		try
		{
			mMvLib.mvLibSetAgendaPath(path);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void setPresiderChannelSelect(int channelIndex)
	{
		log("######### setPresiderChannelSelect : "+channelIndex);
		
		try
		{
			mMvLib.mvLibSetPresiderChannelSelect(channelIndex);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void setVideoChannelSelect(int channelIndex)
	{
		log("######### setVideoChannelSelect : "+channelIndex);
		
		try
		{
			mMvLib.mvLibSetVideoChannelSelect(channelIndex);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void uploadDocument(String agendaKey, String title, int level, String[] params)
	{
		log("######### uploadDocument : type:"+level+",agenda:"+agendaKey+", folder:"+title);
		
		try
		{			
			mMvLib.mvLibUploadDocument(agendaKey, title, level, params);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void uploadImage(String agendakey, String imageStr, String title)
	{
		log("######### uploadImage : "+imageStr+",agenda:"+agendakey+", title:"+title);
		
		try
		{
			// Same title rule as sendBoardData: more than 32 characters become the first 16.
			if(title.length()>32)
			{
				title=title.substring(0,16);
			}
			
			mMvLib.mvLibUploadImage(agendakey, imageStr, title);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void cancelImageUpload()
	{
		log("######### cancelImageUpload : ");
		
		try
		{
			mMvLib.mvLibCancelUploadImage();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void resetPrivateVideoReceiver()
	{
		log("######### resetPrivateVideoReceiver");
		
		if(mMvLib!=null)
		{
			mMvLib.resetPrivateVideoReceiver();
		}
	}

	public void addPrivateVideoReceiver(int receiverIndex)
	{
		log("######### addPrivateVideoReceiver. recvUserIndex: "+receiverIndex);
		
		if(mMvLib!=null)
		{
			mMvLib.addPrivateVideoReceiver(receiverIndex);
		}
	}

	public void removePrivateVideoReceiver(int receiverIndex)
	{
		log("######### removePrivateVideoReceiver. recvUserIndex: "+receiverIndex);
		
		if(mMvLib!=null)
		{
			mMvLib.removePrivateVideoReceiver(receiverIndex);
		}
	}
	
	/**
	 * Fills the caller's array through MvLib and returns its result. Returns 0 with the array
	 * untouched when MvLib is gone.
	 */
	public int getPrivateVideoReceiver(short[] receivers)
	{
		if(mMvLib!=null)
		{
			return mMvLib.getPrivateVideoReceiver(receivers);
		}
		
		return 0;
	}

	public void resetPrivateAudioReceiver()
	{
		log("######### resetPrivateAudioReceiver");
		
		if(mMvLib!=null)
		{
			mMvLib.resetPrivateAudioReceiver();
		}
	}

	public void addPrivateAudioReceiver(int receiverIndex)
	{
		log("######### addPrivateAudioReceiver. recvUserIndex: "+receiverIndex);
		
		if(mMvLib!=null)
		{
			mMvLib.addPrivateAudioReceiver(receiverIndex);
		}
	}

	public void removePrivateAudioReceiver(int receiverIndex)
	{
		log("######### removePrivateAudioReceiver. recvUserIndex: "+receiverIndex);
		
		if(mMvLib!=null)
		{
			mMvLib.removePrivateAudioReceiver(receiverIndex);
		}
	}
	
	public int getPrivateAudioReceiver(short[] receivers)
	{
		if(mMvLib!=null)
		{
			return mMvLib.getPrivateAudioReceiver(receivers);
		}
		
		return 0;
	}
	
	public void sendAppBackground(boolean isBackground)
	{
		log("######### sendAppBackground. isBackground: "+isBackground);
		
		if(mMvLib!=null)
		{
			mMvLib.sendAppBackground(isBackground);
		}
	}
	
	public void pauseRecvAudio(boolean flag)
	{
		log("######### pauseRecvAudio : "+flag);
		
		try
		{
			mMvLib.mvLibPauseRecvAudio(flag);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void pauseRecvVideo(boolean flag)
	{
		log("######### pauseRecvVideo : "+flag);
		
		try
		{
			mMvLib.mvLibPauseRecvVideo(flag);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void pauseSendAudio(boolean flag)
	{
		log("######### pauseSendAudio : "+flag);
		
		try
		{
			mMvLib.mvLibPauseSendAudio(flag);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void pauseSendVideo(boolean flag)
	{
		log("######### pauseSendVideo : "+flag);
		
		try
		{
			mMvLib.mvLibPauseSendVideo(flag);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// When sending resumes, RtpManager is asked to reserve an I-frame. If RTP is not running,
		// the null reference throws, and the exception is caught and printed.
		if(flag==false)
		{
			try
			{
				mRtpManager.reserveIFrame();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void changeCameraDirection(boolean flag)
	{
		log("######### changeCameraDirection : "+flag);
		
		try
		{
			// RtpManager is told first. If it is null, the exception skips the MvLib call too, so
			// neither side changes.
			mRtpManager.setFrontCamUse(flag);
			mMvLib.mvLibChangeCameraDirection(flag);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null once MvLib has been deleted.
	 */
	public String getOpenerID()
	{
		log("######### getOpenerID.");
		
		if(mMvLib!=null)
		{
			return mMvLib.getOpenerID();
		}
		
		return null;
	}
	
	public void login(String userId, String password, String userName, String alias, int groupCode, boolean audioMixing, boolean videoMixing
			, int clientType, boolean isGuest)
	{
		// Same as the full login with usePrivateCmd false.
		this.login(userId, password, userName, alias, groupCode, audioMixing, videoMixing, false, clientType, isGuest);
	}
	
	public void login(String userId, String password, String userName, String alias, int groupCode, boolean audioMixing, boolean videoMixing,
						boolean usePrivateCmd, int clientType, boolean isGuest)
	{
		// Both values are stored before the request because startRtp reads them later to choose
		// the video mixer setup. They are kept even if the login call throws.
		mClientType=clientType;
		mVideoMixing = videoMixing;
		
		try
		{
			mMvLib.mvLibLogin(userId, password, userName, alias, groupCode, audioMixing, videoMixing, usePrivateCmd, clientType, isGuest);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void forceLogin()
	{
		try
		{
			mMvLib.mvLibForceLogin();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * hangup releases media first. Then MvLib logs out and is deleted, so this manager cannot
	 * reconnect afterwards.
	 */
	public void logout()
	{
		hangup();
		
		if(mMvLib!=null)
		{
			log("logout");
			
			mMvLib.mvLibLogout();
			
			log("    delete mv lib");
			mMvLib.mvLibDelete();
			mMvLib=null;
		}
	}
	
	public boolean confJoin(MvLibParam mvLibParam)
	{
		log("######### confjoin");
		
		// The cast to MvLibJoinParam means any other MvLibParam subtype throws ClassCastException,
		// which is caught and printed. true is returned in every case; the real result comes
		// through onConfJoin.
		mMvLibParam=mvLibParam;
				
		try
		{
			mMvLib.mvLibConfJoin(((MvLibJoinParam)mMvLibParam).mRoomIndex, ((MvLibJoinParam)mMvLibParam).mPauseStartMic, ((MvLibJoinParam)mMvLibParam).mNoRtp);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}
	
	public boolean confOpen(MvLibOpenParam mvLibParam)
	{
		// Stored before the request because onConfOpen and startRtp read it. Like confJoin, this
		// always returns true, and the outcome arrives through onConfOpen.
		mMvLibParam=mvLibParam;
		
		try
		{
			mMvLib.mvLibConfOpen(((MvLibOpenParam)mMvLibParam).mConfCode, ((MvLibOpenParam)mMvLibParam).mTitle, ((MvLibOpenParam)mMvLibParam).mRoomPasswd, 
								((MvLibOpenParam)mMvLibParam).mPauseStartMic, ((MvLibOpenParam)mMvLibParam).mNoRtp, ((MvLibOpenParam)mMvLibParam).mMvConfType, ((MvLibOpenParam)mMvLibParam).mMaxConfUserCount);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Without MvLib this returns 0xFFFF (65535) instead of asking it.
	 */
	public long getWebOption(int optionType)
	{
		if(mMvLib!=null)
		{
			return mMvLib.getWebOption(optionType);
		}
		
		return 0xFFFF;
	}
	
	/**
	 * MvLib is told to hang up before RTP is unlinked, stopped and deleted. Unlike confEnd, MvLib
	 * is kept, so the session can join another conference.
	 */
	public void hangup()
	{
		if(mMvLib!=null)
		{
			mMvLib.mvLibHangUp();
		}
		
		if(mRtpManager!=null)
		{
			if(mMvLib!=null)
			{
				mMvLib.mvLibHangUp();
				// RTP is unlinked from MvLib before stopRtp and deleteRtpManager. The reverse
				// order of startRtp's final link.
				mMvLib.unlinkMvLibNRtp(mRtpManager.mRtpHandler);
			}
			
			mRtpManager.stopRtp();
			mRtpManager.deleteRtpManager();
			mRtpManager=null;
		}
	}
	
	/**
	 * Only stored here. It takes effect through startRtpStatusInfo, whose wrapper reads this field
	 * at each report.
	 */
	public void setOnCallStateListener(IRtpCallStateListener listener)
	{
		mCallStateListener=listener;
	}
	
	/**
	 * Does nothing until RTP is running. The wrapper reads mCallStateListener at each report, so
	 * the listener can be set or replaced afterwards.
	 */
	public void startRtpStatusInfo()
	{
		if(mRtpManager!=null)
		{			
			mRtpManager.setOnIRtpCallStateListener(new IRtpCallStateListener(){

				@Override
				public void onRecvCallState(
						ArrayList<CallAudioStatus> callAudioStatus,
						ArrayList<CallVideoStatus> callVideoStatus,
						ArrayList<CallAppStatus> callAppStatus) {
					
					if(mCallStateListener!=null)
					{
						mCallStateListener.onRecvCallState(callAudioStatus, callVideoStatus, callAppStatus);
					}
				}
			});
			
			try
			{
				mRtpManager.startRtpStatusInfo();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Stops the status reports started by startRtpStatusInfo. Does nothing when RTP is not
	 * running.
	 */
	public void stopRtpStateInfo()
	{
		if(mRtpManager!=null)
		{
			try
			{
				mRtpManager.stopRtpStatusInfo();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs on the app's request and from onClosed. Each step checks for null, so a second call, or
	 * a call after hangup, only deletes whatever is left.
	 */
	public void confEnd()
	{
		log("confEnd. trying");
		
		if(mRtpManager!=null)
		{
			if(mMvLib!=null)
			{
				mMvLib.mvLibHangUp();
				mMvLib.unlinkMvLibNRtp(mRtpManager.mRtpHandler);
			}
			
			log("    request stop rtp");
			
			mRtpManager.stopRtp();
			
			log("    request delete rtp manager");
			
			mRtpManager.deleteRtpManager();
			mRtpManager=null;
		}
		
		if(mMvLib!=null)
		{
			log("    delete mv lib");
			mMvLib.mvLibDelete();
			mMvLib=null;
		}
		
		log("confEnd. end");
	}	
	
	/**
	 * Guarded by the manager's monitor. Entries leave the list only when onInfoRoomUser replays
	 * them.
	 */
	private ArrayList<PendingUserID> mPendingUserIDs=new ArrayList<PendingUserID>();
	
	public void addMixerRenderer(int channelIndex, String userID, RelativeLayout parent
								, int rotateDegree, boolean fullScreen
								)
	{
		// Needs both MvLib, to look up the user, and a running RtpManager. Before a join succeeds,
		// the request is dropped without being queued.
		if((mMvLib==null)||(mRtpManager==null))
		{
			return;
		}
		
		// The lookup and the queueing are done under the same lock that onInfoRoomUser uses to
		// replay, so an entry cannot slip between them.
		synchronized(this)
		{
			int userIndex=mMvLib.getUserIndex(userID);
			
			log("addMixerRenderer. userID:"+userID+", userIndex:"+userIndex);
			
			// the user is not known yet; the renderer is added when the user enters (onInfoRoomUser)
			if((userIndex<0)||(userIndex==65535))
			{
				log("addMixerRenderer. userID:"+userID+". add failed.");
				
				PendingUserID pendingUserID=new PendingUserID();
				pendingUserID.mChannelIndex=channelIndex;
				pendingUserID.mUserID=userID;
				pendingUserID.mParent=parent;
				pendingUserID.mRotateDegree=rotateDegree;
				pendingUserID.mFullScreen=fullScreen;
				
				mPendingUserIDs.add(pendingUserID);
			}
			else
			{
				log("addMixerRenderer. userID:"+userID+". add succeed.");
				
				// The user is known, so the renderer is attached at once with the resolved index.
				mRtpManager.addMixerRenderer(channelIndex, userIndex, parent, rotateDegree, fullScreen);
			}
		}
	}
	
	public void removeMixerRenderer(int recvChannel, String userID)
	{
		if((mMvLib==null)||(mRtpManager==null))
		{
			return;
		}
		
		int userIndex=mMvLib.getUserIndex(userID);
		
		log("removeMixerRenderer. userID:"+userID+", userIndex:"+userIndex);
		
		// Only a negative index is dropped here. Unlike addMixerRenderer, 65535 is passed on.
		if(userIndex>=0)
		{
			removeMixerRenderer(recvChannel, userIndex);
		}
	}	
	
	/**
	 * Removes the renderer directly by index, without consulting the pending list.
	 */
	public void removeMixerRenderer(int recvChannel, int userIndex)
	{
		if((mMvLib==null)||(mRtpManager==null))
		{
			return;
		}
		
		log("removeMixerRenderer. userIndex:"+userIndex);
		
		if(userIndex>=0)
		{
			mRtpManager.removeMixerRenderer(recvChannel, userIndex);
		}
	}
	
	/**
	 * Builds the whole media side in a fixed order: engine, two audio channels, camera preview,
	 * peer video with its mixer, media video, and finally linking to MvLib. Each step's exception
	 * is printed, and the rest still run.
	 */
	private void startRtp()
	{
		log("######### startRtp. mMvLib:"+mMvLib+", reswidth:"+mMvLibParam.mCaptureWidth
				+", resheight:"+mMvLibParam.mCaptureHeight+", framerate:"+mMvLibParam.mFrameRate);
					
		// Nothing starts after MvLib has been deleted, for example when a join result arrives
		// after confEnd.
		if(mMvLib==null)
		{
			return;
		}
		
		// A second successful join or open keeps the existing engine instead of creating another.
		if((mRtpManager!=null))
		{
			return;
		}
		
		// The first-data and device-error listeners read mIMvLibListener at each event, so they
		// follow setMvLibListener like the MvLib events do.
		mRtpManager=new RtpManager(mContext, null, new IRtpFirstDataRecvListener(){
			@Override
			public void onRecvFirstRtpAudio(int channelIndex, int sampleRate)
			{
				if(mIMvLibListener!=null)
					mIMvLibListener.onRecvFirstRtpAudio(channelIndex, sampleRate);
			}

			@Override
			public void onRecvFirstRtpVideo(int channelIndex, int width, int height)
			{
				if(mIMvLibListener!=null)
					mIMvLibListener.onRecvFirstRtpVideo(channelIndex, width, height);
			}}, new IRtpDeviceErrorListener(){
				@Override
				public void onAudioDeviceError(int errCode)
				{
					if(mIMvLibListener!=null)
						mIMvLibListener.onAudioDeviceError(errCode);
				}
	
				@Override
				public void onCameraDeviceError(int errCode)
				{
					if(mIMvLibListener==null) return;
					// An error code of -1 is reported to the app as onCameraStarted, and any other
					// code as onCameraDeviceError.
					if(errCode==-1)
					{
						mIMvLibListener.onCameraStarted();
					}
					else
					{
						mIMvLibListener.onCameraDeviceError(errCode);
					}
				}}, mMvLibParam.mUseEchoCancel, true, false,
				mMvLibParam.mUseVoiceCallMode);
		
		// Set before createRtpManager so the engine knows its own user from the start; mUserIndex
		// comes from the join or open result.
		mRtpManager.setMixerUserIndex(mUserIndex);
		
		try
		{
			log("######### createRtpManager");
			mRtpManager.createRtpManager();
			
			// Starting with the speaker paused mutes received audio on channel 0 only; channel 1
			// is not paused here.
			if(mMvLibParam.mPauseStartSpk)
				mRtpManager.setPauseRecvRtpAudio(0, true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// External ids that tie each RTP channel to the transport inside MvLib. The same value is
		// used for the channel's RTP and RTCP.
		final int lAudioExternalId = 10000;
		final int lAudioExternalMediaId = 20000;		
		
		// Ports and peer address stay zero or null because external mode sends packets through
		// MvLib instead of opening sockets.
		RtpStartAudioParam audioParam=new RtpStartAudioParam();
		
		audioParam.mPTime=40;
		audioParam.mMvConfigUse=true;
		audioParam.mSampleRate=16000;
		audioParam.mKeepAliveTime=0;
		audioParam.mHolePunchingUse=false;
		audioParam.mCodecType=97;
		audioParam.mPayloadIndex=97;
		audioParam.mLocalRtpPort=0;
		audioParam.mLocalRtcpPort=0;
		audioParam.mPeerRtpPort=0;
		audioParam.mPeerRtcpPort=0;
		audioParam.mPeerAddress=null;
		audioParam.mUsePacketReordering=false;
		audioParam.mExternalMode=true;
		audioParam.mExternalRtp=lAudioExternalId;
		audioParam.mExternalRtcp=lAudioExternalId;
		// The user index doubles as the audio SSRC, so it must already be set from the join or
		// open result.
		audioParam.mSendSSRC=mUserIndex;
		audioParam.mDisableWhiteNoise=mMvLibParam.mDisableWhiteNoise;

		try
		{
			log("######### startRtpAudio 1");			
			mRtpManager.startRtpAudio(0, audioParam);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// The same parameter object is reused for channel 1. Only the external ids change, so
		// every other audio setting matches channel 0.
		audioParam.mExternalRtp=lAudioExternalMediaId;
		audioParam.mExternalRtcp=lAudioExternalMediaId;
		
		try
		{
			log("######### startRtpAudio 2");
			mRtpManager.startRtpAudio(1, audioParam);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		final int lVideoExternalId = 30000;
		final int lVideoExternalMediaId = 40000;
		
		// Capture and encode sizes come straight from the join or open parameters, with no checks
		// here.
		CameraStartParam cameraParam=new CameraStartParam();
		cameraParam.mFrontCameraUse=mMvLibParam.mFrontCamUse;
		cameraParam.mEncWidth=mMvLibParam.mEncWidth;
		cameraParam.mEncHeight=mMvLibParam.mEncHeight;
		cameraParam.mCaptureWidth=mMvLibParam.mCaptureWidth;
		cameraParam.mCaptureHeight=mMvLibParam.mCaptureHeight;
		
		RtpStartPreviewParam startPreviewParam=new RtpStartPreviewParam();
		// The local preview goes into mLocalViewParent, and remote video into mPeerViewParent
		// below.
		startPreviewParam.mParent=mMvLibParam.mLocalViewParent;
		startPreviewParam.mCameraStartParam=cameraParam;
		startPreviewParam.mFrameRate=mMvLibParam.mFrameRate;
		startPreviewParam.mPreviewFullScreen=mMvLibParam.mPreviewFullScreen;
		startPreviewParam.mPreviewMirror=mMvLibParam.mPreviewMirror;
				
		try
		{
			log("######### startPreview");			
			mRtpManager.startPreview(startPreviewParam);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// Peer video on channel 0 uses external id 30000 and the bitrate and mixer flags from the
		// parameters.
		RtpStartVideoParam videoParam=new RtpStartVideoParam();
		videoParam.mParent=mMvLibParam.mPeerViewParent;
		videoParam.mRotateDegree=0;
		videoParam.mPauseEnc=false;
		videoParam.mPauseDec=false;
		videoParam.mClockRate=90000;
		
		videoParam.mPacketizationMode=2;
		videoParam.mSearchKeyFrameInPacketLoss=false;
		videoParam.mKeepAliveTimeout=0;
		videoParam.mHolePunching=false;
		videoParam.mGopPeriod=120;
		videoParam.mBitrate=mMvLibParam.mBitrate;
		videoParam.mSpropParameterSets=null;
		videoParam.mCodecType=99;
		videoParam.mPayloadIndex=99;
		videoParam.mLocalRtpPort=0;
		videoParam.mLocalRtcpPort=0;
		videoParam.mPeerRtpPort=0;
		videoParam.mPeerRtcpPort=0;
		videoParam.mPeerAddress=null;
		videoParam.mUsePacketReordering=false;
		videoParam.mExternalMode=true;
		videoParam.mExternalRtp=lVideoExternalId;
		videoParam.mExternalRtcp=lVideoExternalId;
		videoParam.mRendererFullScreen=mMvLibParam.mPeerViewFullScreen;
		videoParam.mNoVideoMix=mMvLibParam.mVideoMixerParam.mNoVideoMix;
		videoParam.mFixEncSize=mMvLibParam.mFixEncVideoSize;
		
		try
		{
			log("######### startRtpVideo");
			// An I-frame request on this channel is sent by MvLib under the channel's external id.
			// After MvLib is deleted the request is ignored.
			mRtpManager.startRtpVideo(0, videoParam, new IRequestIFrameListener(){
				@Override
				public void onRequestedIFrame(int sendChannel)
				{
					if(mMvLib!=null)
					{
						mMvLib.requestIFrame(lVideoExternalId);
					}
				}});	
						
			// MvLib returns the mixing server info as JSON. Its size_type, layout_type,
			// layout_param and frame_rate feed createVideoMixer below.
			String layoutTypeStr=mMvLib.getMixingServerInfo();
			log("######### mvLibGetMixingServerInfo : "+layoutTypeStr);
			
			JSONParser parser=new JSONParser();
			
			// Defaults used for any key that is missing, or for all of them if parsing fails:
			// "VGAM", layout 0, parameter 49, 10 fps.
			String sizeType="VGAM";
			int layoutType=0, layoutParam=49, frameRate=10;
			try
			{
				JSONObject data=(JSONObject)parser.parse(layoutTypeStr);
				String _sizeType=(String)data.get("size_type");
				if(_sizeType!=null)
				{
					sizeType=_sizeType;
				}
				else
				{
					log("MMSInfoParser. ERROR. no size_type defined.");
				}
			
				String _layoutType=(String)data.get("layout_type");
				if(_layoutType!=null)
				{
					layoutType=Integer.parseInt(_layoutType);
				}
				else
				{
					log("MMSInfoParser. ERROR. no layout_type defined.");
				}
			
				String _layoutParam=(String)data.get("layout_param");
				if(_layoutParam!=null)
				{
					layoutParam=Integer.parseInt(_layoutParam);
				}
				else
				{
					log("MMSInfoParser. ERROR. no layout_param defined.");
				}
			
				String _frameRate=(String)data.get("frame_rate");
				if(_frameRate!=null)
				{
					frameRate=Integer.parseInt(_frameRate);
				}
				else
				{
					log("MMSInfoParser. ERROR. no frame_rate defined.");
				}
			}
			catch(ParseException pe)
			{
				pe.printStackTrace();
			}
			
			// True for a server below 5900, or for a non-PC client without video mixing. For
			// example, 5800 gives true; 5900 with a phone and no mixing gives true; 5900 with a PC
			// gives false; 5900 with a phone and mixing gives false.
			boolean useMyImg = (mCPSVersion < 5900 ||(mClientType != CLIENT_TYPE_PC && mVideoMixing==false));		
			// For a server below 5900, the server's layout parameter and size are replaced with 6
			// and "VGAM".
			if(mCPSVersion < 5900 )
			{
				layoutParam=6;
				sizeType="VGAM";
			}
			
			if(mCPSVersion >= 5900)
			{
				// With video mixing, the server layout is used and the eighth createVideoMixer
				// argument is true; in every other branch it is false.
				if( mVideoMixing)
				{
					mRtpManager.createVideoMixer(0, frameRate, layoutType, layoutParam, sizeType,
							useMyImg,
							mMvLibParam.mVideoMixerParam.mBgFilePath,
							true,
							mMvLibParam.mVideoMixerParam.mNoCamFilePath,
							mMvLibParam.mVideoMixerParam.mStopCampFilePath,
							mMvLibParam.mVideoMixerParam.mAppBgCamFilePath);
				}			
				else if(mClientType == CLIENT_TYPE_PC)
				{
					// A PC client without video mixing ignores the server info and takes frame
					// rate, layout and size from mVideoMixerParam.
					mRtpManager.createVideoMixer(0, 
							mMvLibParam.mVideoMixerParam.mFrameRate,
							mMvLibParam.mVideoMixerParam.mLayoutType, 
							mMvLibParam.mVideoMixerParam.mLayoutParam,
							mMvLibParam.mVideoMixerParam.mSizeType,
							useMyImg,
							mMvLibParam.mVideoMixerParam.mBgFilePath,
							false,
							mMvLibParam.mVideoMixerParam.mNoCamFilePath,
							mMvLibParam.mVideoMixerParam.mStopCampFilePath,
							mMvLibParam.mVideoMixerParam.mAppBgCamFilePath);
				}
				else 
				{
					// Any other client without video mixing uses the server layout values and
					// keeps the flag false.
					mRtpManager.createVideoMixer(0, frameRate, layoutType, layoutParam, sizeType,
							useMyImg,
							mMvLibParam.mVideoMixerParam.mBgFilePath,
							false,
							mMvLibParam.mVideoMixerParam.mNoCamFilePath,
							mMvLibParam.mVideoMixerParam.mStopCampFilePath,
							mMvLibParam.mVideoMixerParam.mAppBgCamFilePath);
				}
			}
			else
			{
				// For a server below 5900, the server frame rate and layout type are used with the
				// overridden parameter and size.
				mRtpManager.createVideoMixer(0, frameRate, layoutType, layoutParam, sizeType,
								useMyImg,
								mMvLibParam.mVideoMixerParam.mBgFilePath,
								false,
								mMvLibParam.mVideoMixerParam.mNoCamFilePath,
								mMvLibParam.mVideoMixerParam.mStopCampFilePath,
								mMvLibParam.mVideoMixerParam.mAppBgCamFilePath);
			}	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// A fresh object, so the peer-only settings (bitrate, mixer and fixed-size flags) are not
		// set on the media channel and keep whatever the new object starts with.
		videoParam=new RtpStartVideoParam();
		videoParam.mParent=mMvLibParam.mMediaViewParent;
		videoParam.mRotateDegree=0;
		videoParam.mPauseEnc=false;
		videoParam.mPauseDec=false;
		videoParam.mClockRate=90000;
		
		videoParam.mPacketizationMode=2;
		videoParam.mSearchKeyFrameInPacketLoss=false;
		videoParam.mKeepAliveTimeout=0;
		videoParam.mHolePunching=false;
		videoParam.mGopPeriod=120;
		videoParam.mSpropParameterSets=null;
		videoParam.mCodecType=99;
		videoParam.mPayloadIndex=99;
		videoParam.mLocalRtpPort=0;
		videoParam.mLocalRtcpPort=0;
		videoParam.mPeerRtpPort=0;
		videoParam.mPeerRtcpPort=0;
		videoParam.mPeerAddress=null;
		videoParam.mUsePacketReordering=false;
		videoParam.mExternalMode=true;
		videoParam.mExternalRtp=lVideoExternalMediaId;
		videoParam.mExternalRtcp=lVideoExternalMediaId;
		videoParam.mRendererFullScreen=mMvLibParam.mMediaViewFullScreen;
		
		try
		{
			log("######### startRtpVideo2");
			// Media video on channel 1 asks for I-frames under its own id, 40000, separate from
			// channel 0.
			mRtpManager.startRtpVideo(1, videoParam, new IRequestIFrameListener(){
				@Override
				public void onRequestedIFrame(int sendChannel)
				{
					if(mMvLib!=null)
					{
						mMvLib.requestIFrame(lVideoExternalMediaId);
					}
				}});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// The link is made last, after every channel is set up. If MvLib was deleted while this
		// ran, the null reference throws here to the caller.
		mMvLib.linkMvLibNRtp(mRtpManager.mRtpHandler);
	}
}

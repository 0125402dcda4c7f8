package com.valbetro.mvm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.app.DataUpDownDialog;
import com.valbetro.mvm.draw.DrawState;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.fragment.MenuMoreFragment;
import com.valbetro.mvm.fragment.OptionFragment;
import com.valbetro.mvm.model.ChatMessage;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.UsiResult;
import com.valbetro.mvm.net.MvRequest;
import com.valbetro.mvm.net.callback.AsyncCallBack;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.widget.StatusBarLayer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConferenceRoomActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener,
		RadioGroup.OnCheckedChangeListener {

	
	private MvLibManager mMvManager;
	
	
	// 화이트보드 그리기 프레그먼트
	private CanvasFragmenet mCanvasFragment;

	// 그리기 레이어
	private ViewGroup mCanvasLayer;

	// 회의 진행 시간 텍스트 쓰레드
	private Thread mRunningTimeThread;
	
	// 설정값
	
	private Setting mSetting;
	
	
	// 현재 미디어 모드
	private int mMode = -1;
	private boolean mOnPause = false;
	private boolean mCameraRestartReserve = false;
	
	private int mCpsVersion = -1;
	

	private boolean mIsFinished = false;
	
	// 기타 메뉴
	
	private MenuMoreFragment mMenuMoreFragment;
	private ToggleButton mBtnChat;
	private boolean mIsShowMenu = false;
	
	// 상태바 레이어
	private StatusBarLayer mStatusBarLayer;
	
	// 장치설정 프래그먼트
	private DeviceSettingFragment mDeviceSettingFragment;

	// 데이터 업다운로드 다이얼로그
	private DataUpDownDialog mDataUpDownDialog;
	
	// 옵션 레이어
	private ViewGroup mOptionLayer;
	private OptionFragment mOptionFragment;
	
	// 채팅 레이어
	private View mChatLayer;
	
	// 채팅 대화내용 레이아웃
	private LinearLayout mChatContentsLayer;
	
	
	private ReqConfWebParam mReqConfParam;
	
	
	private boolean mSetShowUserVideo = false;
	
	private Toast mFlowControlToast = null;
	private CountDownTimer mToastCountDownTimer;
	
	
	private int mPhoneState = 0;

	
	/**
	 * 채팅 글 쌓기
	 * @param pChatmessage
	 */
	void addChatMessage(ChatMessage pChatmessage) {
		logD("add chat : " + pChatmessage);
		ConferenceUser cuReceiver = getConferenceUserByUserIndex(pChatmessage.getUserIndex());		// 글 보낸 사람
		ConferenceUser cuMine = getConferenceUserByUserID(mReqConfParam.getUserid());		// 나
		
		// 사용자 아이디가 null이면 시스템 메시지로 판단함.
		if ( (cuMine == null && cuReceiver == null && pChatmessage.getUserIndex() == -1)	// 시스템 메시지
				|| (cuMine != null && cuReceiver != null && cuReceiver.getUserID().equals(cuMine.getUserID()) ) // 내 글 일 때
				) {

			// 채팅 대화창 쓸 대 - 시스템메시지 또는 내 글.
			LinearLayout systemMsgLayer = new LinearLayout(this);
			systemMsgLayer.setGravity(Gravity.RIGHT);
			systemMsgLayer.setOrientation(LinearLayout.HORIZONTAL);
			systemMsgLayer.setPadding(0, 0, 5, 0);
			LinearLayout.LayoutParams systemMsgLayerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			systemMsgLayerLp.setMargins(0, 2, 0, 0);
			
			LinearLayout contentsWrapLayer = new LinearLayout(this);
			contentsWrapLayer.setGravity(Gravity.RIGHT);
			contentsWrapLayer.setOrientation(LinearLayout.HORIZONTAL);
			// A width of 0 with weight 80 lets the bubble wrapper take the remaining row width.
			LinearLayout.LayoutParams systemMsgWrapLayerLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 80);
			systemMsgWrapLayerLp.setMargins(0, 0, 10, 0);
			
			systemMsgLayer.addView(contentsWrapLayer, systemMsgWrapLayerLp);

			TextView systemChatTv = new TextView(this);
			systemChatTv.setBackgroundResource(R.drawable.bg_roundcorner_01skyblue);
			systemChatTv.setTextSize(12 * (isTablet() ? 1.1f : 1));
			systemChatTv.setTypeface(null, Typeface.BOLD);
			systemChatTv.setTextColor(Color.WHITE);
			systemChatTv.setText(pChatmessage.getText());
			
			LinearLayout.LayoutParams layerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layerLp.setMargins(0, 0, 5, 0);
			contentsWrapLayer.addView(systemChatTv, layerLp);
			
			mChatContentsLayer.addView(systemMsgLayer, systemMsgLayerLp);
		
		} else {
			// 채팅이 off일 때 새글 추가
			if (!mBtnChat.isChecked()) {
				if (isTablet()) {
					
					mBtnChat.setBackgroundResource(R.drawable.icon_chat_new);
					
				} else {
					findViewById(R.id.conf_newov).setVisibility(View.VISIBLE);
					mMenuMoreFragment.showNewOverlayOnChatBtn(true);
				}
				// 채팅탭으로 표시
				showSubLayer();
				String receivedChatMessage = pChatmessage.getText();
				if (receivedChatMessage != null) {
					if (receivedChatMessage.length() > 30) {
						// Messages longer than 30 characters are cut to the first 28 plus "..", so
						// a 40-character message shows as 30 characters in the toast.
						receivedChatMessage = receivedChatMessage.substring(0, 28) + "..";
					}
					showBaseToast(cuReceiver.getUserName() + " : "+ receivedChatMessage, true);
				}
			}
			
			// 채팅 대화창 쓸 대.
			LinearLayout chatWholeLayer = new LinearLayout(this);
			chatWholeLayer.setOrientation(LinearLayout.HORIZONTAL);
			chatWholeLayer.setPadding(10, 0, 0, 0);
			
			LinearLayout.LayoutParams chatMsgLayerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			chatMsgLayerLp.setMargins(0, 2, 0, 0);
			
		
			// 채팅 글의 유저명
			TextView userNameTv = new TextView(this);
			userNameTv.setGravity(Gravity.CENTER_VERTICAL);
			userNameTv.setTextSize(14 * (isTablet() ? 1.1f : 1));
			userNameTv.setTypeface(null, Typeface.BOLD);
			userNameTv.setTextColor(Color.WHITE);
			userNameTv.setText(cuReceiver.getUserName());
			
			LinearLayout.LayoutParams userNameLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			userNameLp.setMargins(0, 0, 10, 0);
			chatWholeLayer.addView(userNameTv, userNameLp);
			
			// 채팅 글
			LinearLayout msgWrapLayer = new LinearLayout(this);
			LinearLayout.LayoutParams chatMsgWrapLayerLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 80);
			chatMsgWrapLayerLp.setMargins(0, 0, 5, 0);
			
			chatWholeLayer.addView(msgWrapLayer, chatMsgWrapLayerLp);
			
			TextView chatTv = new TextView(this);
			chatTv.setBackgroundResource(R.drawable.bg_roundcorner_01white);
			chatTv.setTextSize(12 * (isTablet() ? 1.1f : 1));
			chatTv.setTypeface(null, Typeface.BOLD);
			// The message color arrives in BGR order and is converted to RGB before use.
			chatTv.setTextColor(MVUtil.bgrToRgbInt(pChatmessage.getColor()));
			chatTv.setText(pChatmessage.getText());
			
			LinearLayout.LayoutParams chatMsgLayerLp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			msgWrapLayer.addView(chatTv, chatMsgLayerLp2);
			
			mChatContentsLayer.addView(chatWholeLayer, chatMsgLayerLp);
		}
		
		// autoscroll
		CountDownTimer timer = new CountDownTimer(50, 25) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				((ScrollView) mChatContentsLayer.getParent()).fullScroll(ScrollView.FOCUS_DOWN);
			}
		};
		timer.start();
	}

	/**
	 * 파일 회전
	 * @param pPath : 파일 절대경로
	 * @param pOriPath : 원본 파일 절대경로
	 */
	private void rotateImage(final String pPath, final String pOriPath) {
		mDataUpDownDialog.defaultShow();
		getString(R.string.msg_conversion_conference_data);
		if (!MvConstants.CONFERENCE_TEXT) {
			getString(R.string.msg_conversion_class_data);
		}


		new Thread(new Runnable() {
			public void run() {
				Bitmap bmp = null;

				int[] sizeInfo = MVUtil.getBitmapSize(pPath);

				int imgWidth = sizeInfo[0];
				int imgHeight = sizeInfo[1];
				int maxBmpSize = DrawState.IMG_WIDTH * DrawState.IMG_HEIGHT;
				int curBmpSize = imgWidth * imgHeight;
				// The image is shrunk only when its pixel count exceeds the whiteboard image area.
				// Smaller images are decoded at full size and only rotated.
				if (curBmpSize > maxBmpSize) {
					Log.e("Flow", "리사이즈 하고 보냄");
					// Both sides are scaled by the square root of the area ratio. For example, an
					// image with 4 times the allowed pixels gets ratio 0.25, and each side is
					// multiplied by 0.5.
					float bmpRation = ((float) maxBmpSize / (float) curBmpSize);

					float newWidth = (float) imgWidth;
					float newHeight = (float) imgHeight;
					newWidth = (float) Math.sqrt(bmpRation) * newWidth;
					newHeight = (float) Math.sqrt(bmpRation) * newHeight;

					int wScaleRatio = Math.round((float)imgWidth / (float)newWidth);
					int hScaleRatio = Math.round((float)imgHeight / (float)newHeight);
					// The smaller of the two rounded ratios is used, so sampling never shrinks
					// either side below its target. With each side halved, both ratios round to 2
					// and inSampleSize is 2.
					int scaleRatio = (hScaleRatio >= wScaleRatio) ? wScaleRatio : hScaleRatio;

					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = scaleRatio;
					opt.inPurgeable = true;
					opt.inDither = true;
					bmp = BitmapFactory.decodeFile(pPath, opt);

					int angle = MVUtil.getExifOrientation(pPath);

					// When rotating, the sampled bitmap keeps its sampled size. Only the unrotated
					// path is scaled to the exact target width and height.
					if (angle != 0){
						Matrix m = new Matrix();
						m.setRotate(angle, ((float) bmp.getWidth() / 2), ((float) bmp.getHeight() / 2));
						bmp = Bitmap.createBitmap(bmp, 0, 0,
								bmp.getWidth(), bmp.getHeight() ,m ,true);
					}else {
						bmp = Bitmap.createScaledBitmap(bmp, (int) newWidth, (int) newHeight, true);
					}
				} else {
					bmp = BitmapFactory.decodeFile(pPath);
					// A file that cannot be decoded ends the thread here, and no result message is
					// sent to the handler.
					if (bmp == null) {
						return;
					}
					int angle = MVUtil.getExifOrientation(pPath);
					if (angle != 0) {
						Matrix m = new Matrix();
						m.setRotate(angle, ((float) bmp.getWidth() / 2), ((float) bmp.getHeight() / 2));

						bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);

					}
				}

				File fsrc = new File(pPath);
				// The result is written under the conference's agenda folder and keeps the source
				// file's name.
				String fileRoot = MvConstants.AGENDA_PATH + mReqConfParam.getConfcode() + "/" + fsrc.getName();

				MVUtil.saveImage(fileRoot, bmp, Bitmap.CompressFormat.JPEG);
				Map<String, String> map = new HashMap<String, String>();
				map.put("rotatedPath", fileRoot);
				// "path" holds the path the user picked when one was given, not the re-encoded
				// temporary copy. "rotatedPath" always holds the file written above.
				if (pOriPath != null) {
					map.put("path", pOriPath);
				} else {
					map.put("path", pPath);
				}
				Message m = new Message();
				m.what = 20005;
				m.obj = map;
				mHandler.sendMessage(m);
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		// Back first closes the option layer, then open menus, then the phone chat layer. The
		// leave dialog appears only when none of these is showing.
		if (mOptionLayer.getVisibility() == View.VISIBLE) {
			mOptionFragment.back();
		} else if (mIsShowMenu) {
			unCheckMenus();
			if (isTablet() && mChatLayer.getVisibility() == View.VISIBLE) {
				mBtnChat.setChecked(false);
			}
		} else if (!isTablet() && mChatLayer.getVisibility() == View.VISIBLE) {
			mBtnChat.setChecked(false);
		} else {
			showLeaveDialog();
		}
	}

	/**
	 * 초대 url을 요청한 뒤 초대 메시지를 보냄<br>
	 * @param phoneNumber 전화번호
	 * @param name 이름
	 * @param isSms sms 전송 여부
	 */
	private void makeInviteMsg(final String phoneNumber, final String name, final boolean isSms) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", mReqConfParam.getUserid()));
		params.add(new BasicNameValuePair("confcode", mReqConfParam.getConfcode()));
		// The invitee number is sent to the server only for SMS invites.
		if (isSms) {
			params.add(new BasicNameValuePair("inviteUser", phoneNumber));
		}
		MvRequest.getInstance().request(mSetting.getWebServerUrl(), "usi.json", params, new AsyncCallBack<Object>() {
			public void call(Object obj) {
				UsiResult result = (UsiResult)obj;
				// Only the first invite result's short URL is used.
				String shortUrl = result.getInviteResult()[0].getShortUrl();
				sendInvite(phoneNumber, name, shortUrl, isSms);
			}
			@Override
			public void onError(Object obj) {
				// The failure dialog is built inside a runnable posted through mHandler rather
				// than directly in the callback.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(ConferenceRoomActivity.this);
						alertDialog.setCancelable(true);
						alertDialog.setMessage("초대\u00a0작업이\u00a0실패했습니다.\u00a0잠시\u00a0후\u00a0다시시도해주세요.");
						alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
						alertDialog.show();
					}
				});
			}
		}, UsiResult.class);
	}

	/**
	 * 초대 전송 메소드 (sms, email)
	 * @param phoneNumber
	 * @param name
	 * @param urlStr
	 * @param isSms
	 */
	private void sendInvite(String phoneNumber, String name, String urlStr, boolean isSms) {

		StringBuffer inviteStr = new StringBuffer();
		ConferenceUser cu = getConferenceUserByUserID(mReqConfParam.getUserid());
		inviteStr.append("[");
		// The sender is shown by user name when the current user is found in the conference,
		// otherwise by user ID.
		if (cu != null && cu.getUserName() != null) {
			inviteStr.append(cu.getUserName());
		} else {
			inviteStr.append(mReqConfParam.getUserid());
		}
		inviteStr.append("] ");
		inviteStr.append(getString(R.string.from) + " ");
		inviteStr.append(getString(R.string.invite_msg));
		// Without a short URL, an invite link is built from the web server URL, the conference
		// code and the phone number with dashes removed. This path reads phoneNumber, so it must
		// not be null here.
		if (urlStr == null) {
			inviteStr.append(Setting.getInstance(this).getWebServerUrl());
			inviteStr.append("/m/invite.do?p1=");
			inviteStr.append(mReqConfParam.getConfcode());
			inviteStr.append("&p2=" + phoneNumber.replaceAll("-", ""));
		} else {
			inviteStr.append(urlStr);
		}

		if (isSms) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
			intent.putExtra("exit_on_sent", true);
			intent.putExtra("sms_body", inviteStr.toString());
			intent.putExtra("subject", "Multiview");
			startActivity(intent);
		} else {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("message/rfc822");
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_EMAIL,
					"");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_subject));
			sendIntent.putExtra(Intent.EXTRA_TEXT,
					inviteStr.toString());
			startActivity(Intent.createChooser(sendIntent, "Send SNS"));
		}
		unCheckMenus();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Request 101 is the contact pick. It is handled and returned before the null-data check
		// and before super.onActivityResult.
		if (requestCode == 101) {
			if (data != null) {
				Uri uri = data.getData();
				Cursor c = getContentResolver().query(uri, null, null, null, null);
				if (c.moveToFirst()) {
					final String phoneNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

					makeInviteMsg(phoneNumber, name, true);
				}
			}
			return;
		}

		// Every other request requires data. A cancelled pick returns here.
		if (data == null) {
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);

		// 갤러리 선택
		if (data.getData().getScheme().toString().equals("file")) { // 파일선택이면 사이즈를 줄임
			String expName = MVUtil.fileTypeName(data.getData().getPath());
			if (!expName.equals("gif") && !expName.equals("jpeg") && !expName.equals("jpg") && !expName.equals("bmp") && 
					!expName.equals("png") && !expName.equals("bm")) {
				Toast.makeText(this, getString(R.string.unsupported_file_format), Toast.LENGTH_LONG).show();
				return;
			}
			rotateImage(data.getData().getPath(), null);
		} else {
			boolean isDriveDoc = false;
			String filePath;
			boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
			if (isKitKat && isImgDocument(data.getData())) {
				filePath = getImagePath(getContentResolver(), data.getData());
			} else if (isKitKat && isDownloadsDocument(data.getData())) {
				filePath = getDownloadsImagePath(getContentResolver(), data.getData());
			} else if (isKitKat && isDriveDocument(data.getData())) {
				// Drive documents have no file path. The bitmap is read straight from the content
				// resolver further down.
				isDriveDoc = true;
				filePath = null;
			} else {
				filePath = getImageRealPath(data.getData());
			}

			// The original path is kept before filePath may be replaced by a re-encoded JPEG copy,
			// so rotateImage can report the user's file.
			String pOriPath = filePath != null ? new String(filePath) : null;
			OutputStream fOut = null;
			Bitmap bmp = null;

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			String mimeType = options.outMimeType;
			// 형식을 알 수 없거나 png 이면 JPEG 파일로 다시 저장
			if (mimeType == null || (!mimeType.equals("image/gif") && !mimeType.equals("image/jpeg") && !mimeType.equals("image/jpg") &&
					!mimeType.equals("image/bmp") && mimeType.equals("image/png"))) {
				options.inJustDecodeBounds = false;
				bmp = isDriveDoc ? getDriveImagePath(getContentResolver(), data.getData()) : BitmapFactory.decodeFile(filePath, options);

				// The re-encoded copy is named by the current time in milliseconds under the
				// conference's agenda folder.
				String path = MvConstants.AGENDA_PATH + mReqConfParam.getConfcode() + "/" + System.currentTimeMillis();

				File f = new File(path);

				try {
					f.createNewFile();
					fOut = new FileOutputStream(f);
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (!(fOut == null)) {
						try {
							fOut.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				filePath = path;
			}
			rotateImage(filePath, pOriPath);
			mCanvasFragment.setHand();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		// The running-time thread is interrupted inside a try because it may already be null.
		mOnPause = true;

		try {
			mRunningTimeThread.interrupt();
		} catch (Exception e) {}
		mRunningTimeThread = null;
		
		// Media is paused only after the activity has resumed at least once and the RTP manager
		// exists. Nothing is paused once the activity is finishing.
		if (!mIsFinished && getResumeCount() > 0 && mMvManager != null && mMvManager.getRtpManager() != null) {
			mMvManager.getRtpManager().pauseDevice(true);
			mDeviceSettingFragment.setFlashOff();
			
			mMvManager.pauseRecvAudio(true);
			mMvManager.pauseSendAudio(true);
			// Servers reporting a version of 61616 or higher are told the app went to the
			// background. Older ones instead have outgoing video paused. onResume reverses the
			// same choice.
			if (mCpsVersion >= 61616) {
				mMvManager.sendAppBackground(true);
			} else {
				mMvManager.pauseSendVideo(true);
			}
		}
		// Both the flow-control toast and its timer are cancelled together, and only when both
		// exist.
		if (mFlowControlToast != null && mToastCountDownTimer != null) {
			mFlowControlToast.cancel();
			mToastCountDownTimer.cancel();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		mOnPause = false;

		super.onResume();
		
		Log.d("TTT", "mSetting.getCameraStatus() = " + mSetting.getCameraStatus());
		if (getResumeCount() > 0 && mMvManager != null && mMvManager.getRtpManager() != null) {
			mMvManager.getRtpManager().pauseDevice(false);
			// With camera status 2 the camera is not restarted now. The restart is only reserved
			// through mCameraRestartReserve.
			if (mSetting.getCameraStatus() != 2) {
				mMvManager.getRtpManager().restartCamera();
			} else {
				mCameraRestartReserve = true;
			}

			// During an off-hook phone call, audio and video stay paused even when the speaker or
			// mic setting is on.
			if (mSetting.isSpeakerOn() && mPhoneState != TelephonyManager.CALL_STATE_OFFHOOK) {
				mMvManager.pauseRecvAudio(false);
			}

			if (mSetting.isMicOn() && mPhoneState != TelephonyManager.CALL_STATE_OFFHOOK) {
				mMvManager.pauseSendAudio(false);
			}
			
			if (mPhoneState != TelephonyManager.CALL_STATE_OFFHOOK) {
				if (mCpsVersion >= 61616) {
					mMvManager.sendAppBackground(false);
				} else {
					mMvManager.pauseSendVideo(false);
				}
			}

			// The running-time display is restarted here, matching the thread stopped in onPause.
			setConferenceRunningTime();
		}
	}

	@Override
	public void onOrientationChange(int orientation) {
		if (mMvManager.getRtpManager() == null) return;
		// Mode 0 refreshes video with 0, and modes 2 and 4 refresh with 1. Other modes skip the
		// refresh but still reset the canvas.
		if (mMode == 0) {
			refreshVideo(0);
		} else if (mMode == 2 ||
				mMode == 4) {
			refreshVideo(1);
		}
		
		// 그리기 공간 재설정
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams lp = mCanvasLayer.getLayoutParams();
				lp.width = ViewGroup.LayoutParams.FILL_PARENT;
				lp.height = ViewGroup.LayoutParams.FILL_PARENT;
				mCanvasLayer.setLayoutParams(lp);
				mCanvasFragment.reDraw();
			}
		});
		
		if (!isTablet()) {
			if (mSetShowUserVideo) {
				// 개별영상인 경우에는 주요소처리.
				setIndividualVideo();
			} else {			
				// On phones the status bar is hidden first and updated in a later posted runnable.
				// Exceptions from that update are only printed.
				mStatusBarLayer.setVisibility(View.INVISIBLE);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							notifyStatusBarChange();
						} catch (Exception e) { e.printStackTrace(); }
					}
				});
			}
		}
	}	
}

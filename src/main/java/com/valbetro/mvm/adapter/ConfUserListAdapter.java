/*
 * Renders each conference participant as a list row with a role icon, a name, and camera, pen, mic
 * and more buttons. getView reuses recycled rows through a ViewHolder kept in the view tag. It
 * then recomputes every icon, visibility and text color from the user's flags and the MvConstants
 * deployment switches. The host supplies the unit count, the presider flag and the listener, and
 * getView reads them only at bind time, so a change appears only once rows are redrawn. Button
 * taps are forwarded to the listener with that row's user and are dropped while no listener is
 * set.
 */
package com.valbetro.mvm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.model.ConferenceUser;

import java.util.List;

public class ConfUserListAdapter extends ArrayAdapter<ConferenceUser> {	
	private Context mContext;
	private int mResId;
	/**
	 * Only when this is true and ENABLE_PRESIDER is set does a row show its more button.
	 */
	private boolean mIsPresider = false;

	/**
	 * Channel threshold for the off icon. Until setUnitCnt is called it is 0, so every ordinary
	 * user on channel 0 or higher shows as off.
	 */
	private int mUnitCnt;
	
	private ConfUserListAdapterListener mListener;
	
	public ConfUserListAdapter(Context context, int textViewResourceId, List<ConferenceUser> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mResId = textViewResourceId;
	}		
	
	public void setUnitCnt(int cnt) {
		mUnitCnt = cnt;
	}

	/**
	 * Caches a row's child views so a recycled row skips findViewById; each inflated row gets one
	 * holder, stored in its tag.
	 */
	static class ViewHolder {
		public ImageView type;
		public TextView name;
		public Button mic;
		public Button pen;
		public Button camera;		
		public Button more;
	}
		
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the list does not apply the layout root's layout params.
			convertView = inflater.inflate(mResId, null);
			holder = new ViewHolder();
			
			holder.type = convertView.findViewById(R.id.conf_userlist_item_type);
			holder.name = convertView.findViewById(R.id.conf_userlist_item_name);
			holder.camera = convertView.findViewById(R.id.conf_userlist_item_camera);
			holder.pen = convertView.findViewById(R.id.conf_userlist_item_pen);
			holder.mic = convertView.findViewById(R.id.conf_userlist_item_mic);
			holder.more = convertView.findViewById(R.id.conf_userlist_item_more);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ConferenceUser cu = getItem(position);
		
		// Icon precedence is presider, then presenter, then the channel against mUnitCnt. For
		// example, with mUnitCnt 4 an ordinary user on channel 4 gets the off icon and one on
		// channel 3 the green one.
		if(cu.isPresider()) { // 사회자
			holder.type.setImageResource(R.drawable.ico_mc);
		} else if(cu.isPresenter()) { // 발표자 
			holder.type.setImageResource(R.drawable.ico_presenter);			
		} else if(cu.getChannel() >= mUnitCnt) {
			holder.type.setImageResource(R.drawable.ico_user_off);
		} else { // 일반 
			holder.type.setImageResource(R.drawable.ico_user_on_green);			
		}
		
		// Selection colors apply only in non-mixing mode.
		if(MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			if(cu.getSelectedState() == ConferenceRoomActivity.USER_ME) {
				holder.name.setTextColor(Color.parseColor("#000000"));
			} else if(cu.getSelectedState() == ConferenceRoomActivity.USER_SELECTED) {
				holder.name.setTextColor(Color.parseColor("#0095F0"));				
			} else if(cu.getSelectedState() == ConferenceRoomActivity.USER_UNSELECTED) {
				holder.name.setTextColor(Color.parseColor("#a1a1a1"));				
			}
		}
		
		// more
		if(mIsPresider && MvConstants.ENABLE_PRESIDER) {
			// Both branches set background and visibility, so a recycled row never keeps the
			// previous user's button state.
			holder.more.setBackgroundResource(R.drawable.data_more);
			holder.more.setVisibility(View.VISIBLE);
		} else {
			holder.more.setBackgroundResource(R.drawable.btn_more_dis);			
			holder.more.setVisibility(View.GONE);
		}
		
		// camera (device state: 0 available, 1 off, 2 error)
		if(MvConstants.ENABLE_PRESIDER) {
			if(cu.getUserDeviceInfo() != null) {
				// Index 0 of the device info array is read as the camera. A state outside the
				// three constants leaves whatever background the row had from its previous
				// binding.
				switch(cu.getUserDeviceInfo()[0].getDeviceState()) {
					case MvConstants.DEVICE_ON:
						holder.camera.setBackgroundResource(R.drawable.btn_cam);
						break;
					case MvConstants.DEVICE_OFF:
						holder.camera.setBackgroundResource(R.drawable.btn_cam_off);
						break;
					case MvConstants.NO_DEVICE:
						holder.camera.setBackgroundResource(R.drawable.btn_cam_err);
						break;
				}
				
				// An away user's camera shows off whatever its device reports, because this runs
				// after the switch.
				if(cu.isAwayUser()) {
					holder.camera.setBackgroundResource(R.drawable.btn_cam_off);
				}
			}
		} else {
			holder.camera.setVisibility(View.GONE);
		}
		
		// pen
		if(MvConstants.ENABLE_PRESIDER) {
			// The pen reflects only the board permission, not any device state.
			if(cu.getAuthInfo().isBoard()) {
				holder.pen.setBackgroundResource(R.drawable.btn_palette);			
			} else {
				holder.pen.setBackgroundResource(R.drawable.btn_palette_dis);			
			}
		} else {
			holder.pen.setVisibility(View.GONE);
		}
		
		// mic
		if(MvConstants.ENABLE_PRESIDER) {
			// Index 1 of the device info array is read as the mic, and only when audio permission
			// is granted. Without permission the disabled icon is shown regardless of the device.
			if(cu.getAuthInfo().isAudio()) {
				if(cu.getUserDeviceInfo() != null) {
					switch (cu.getUserDeviceInfo()[1].getDeviceState()) {
					case MvConstants.DEVICE_ON:
						holder.mic.setBackgroundResource(R.drawable.ico_mic2);
						break;
					case MvConstants.DEVICE_OFF:
						holder.mic.setBackgroundResource(R.drawable.ico_mic2_off);
						break;
					case MvConstants.NO_DEVICE:
						holder.mic.setBackgroundResource(R.drawable.ico_mic2_err);
						break;
					}
				}
			} else {
				holder.mic.setBackgroundResource(R.drawable.ico_mic2_dis);
			}		
		} else {
			holder.mic.setVisibility(View.GONE);
		}
		
		// name
		if(cu.isPresider() == true && !MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			holder.name.setText(cu.getUserName() + " (" + mContext.getString(R.string.presider) + ")");
		} else if(cu.isPresenter() == true) {
			holder.name.setText(cu.getUserName() + " (" + mContext.getString(R.string.presenter) + ")");
		} else {
			holder.name.setText(cu.getUserName());
		}
		
		// Listener init
		holder.camera.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onClickCamera(cu);
				}
			}
		});
		
		holder.pen.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onClickPen(cu);
				}
			}
		});
		
		holder.mic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onClickMic(cu);
				}
			}
		});	
		
		holder.more.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onClickMore(cu);
				}
			}
		});
		
		// 자리 비운 사용자
		if(cu.isAwayUser()){
			// This runs last, so it decides the final name color: grey for away users, black
			// otherwise unless a selection color was set above.
			holder.name.setTextColor(Color.parseColor("#BDBDBD"));		
		}else if(!MvConstants.DEPLOY_IS_NON_MIXING_MODE || (cu.getSelectedState() != ConferenceRoomActivity.USER_SELECTED && cu.getSelectedState() != ConferenceRoomActivity.USER_UNSELECTED)){
			holder.name.setTextColor(Color.parseColor("#000000"));
		}
		return convertView;
	}
	
	/**
	 * Can be set after rows exist, because each click handler reads mListener when tapped, not
	 * when bound.
	 */
	public void setConfUserListAdapterListener(ConfUserListAdapterListener listener) {
		mListener = listener;
	}
	
	/**
	 * Rows already on screen change only when they are rebound.
	 */
	public void setIsPresider(boolean isPresider) {
		mIsPresider = isPresider;
	}

	public interface ConfUserListAdapterListener {
		public void onClickMic(ConferenceUser cu);
		public void onClickCamera(ConferenceUser cu);
		public void onClickPen(ConferenceUser cu);
		public void onClickMore(ConferenceUser cu);
	}
}

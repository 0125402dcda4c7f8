/*
 * Feeds an expandable list of documents and folders, where each group row is a document or a
 * folder and each child row is a document inside a folder group. A position from the list widget
 * is turned into a group key through mGroupAgendaKeyListForAdapter, and a child position into a
 * child key through that group's own key list; the keys are then looked up in the groups
 * SparseArray and in the group's children. Row taps, the more button and long presses are reported
 * through DocListAdapterListener, which must be set with setDocListAdapterListener before any row
 * is drawn, because every bind calls it. notifySelectedFile stores the agenda to highlight, and
 * rows pick it up the next time they are drawn.
 */
package com.valbetro.mvm.doclist.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.android.common.util.AndroidUtil;
import com.valbetro.mvm.doclist.app.DocListMoreDialog;
import com.valbetro.mvm.doclist.model.DocListChildren;
import com.valbetro.mvm.doclist.model.DocListGroup;

import java.util.LinkedList;

public class DocListAdapter extends BaseExpandableListAdapter {
	private Activity activity;
	/**
	 * Groups keyed by the integer values held in mGroupAgendaKeyListForAdapter.
	 */
	private final SparseArray<DocListGroup> groups;
	private LayoutInflater inflater;
	/**
	 * Agenda string of the file to highlight, set by notifySelectedFile; while it is null, binding
	 * skips every text color change.
	 */
	private String selectedAgenda;
	private DocListAdapterListener mListener;
	
	/**
	 * Group keys in display order, so the list index equals the group position the list view
	 * passes in.
	 */
	private LinkedList<Integer> mGroupAgendaKeyListForAdapter;
	/**
	 * Maps a child's numeric agenda key to the numeric agenda key of the group that holds it, so a
	 * folder row can be highlighted when one of its children is selected.
	 */
	private SparseArray<Integer> mGroupAgendaKeyArrayByChildAgendaKey;
	

	/**
	 * Callbacks to the hosting screen; getMyCurrentBoardAuthInfo is asked on every bind and every
	 * long press to decide whether the more button and long presses are allowed.
	 */
	public interface DocListAdapterListener {
		void onDeleteFile(String agenda);
		void onExpand(int groupPos, boolean is_expand);
		void onShowPreview(String agenda, String name);
		void onShareFile(String agenda);
		void onRenameFile(String agenda, String name, boolean is_folder);
		boolean getMyCurrentBoardAuthInfo();
		void onShowBaseToast(String msg);
	}

	/**
	 * Keeps references to the caller's collections rather than copies, so the caller's later edits
	 * appear once the list is redrawn.
	 */
	public DocListAdapter(Activity activity, SparseArray<DocListGroup> groups, 
			LinkedList<Integer> aGroupAgendaKeyListForAdapter,
			SparseArray<Integer> aGroupAgendaKeyArrayByChildAgendaKey) {
		this.activity = activity;
		this.groups = groups;
		inflater = activity.getLayoutInflater();
		this.mGroupAgendaKeyListForAdapter = aGroupAgendaKeyListForAdapter;
		this.mGroupAgendaKeyArrayByChildAgendaKey = aGroupAgendaKeyArrayByChildAgendaKey;		
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Two-step lookup: for example, group position 1 with key list [3, 7] gives key 7 and
		// groups.get(7); child position 0 then takes that group's first child key and returns the
		// child stored under it.
		int aGroupKey = mGroupAgendaKeyListForAdapter.get(groupPosition);
		DocListGroup aGroup = groups.get(aGroupKey);
		int aChildKey = aGroup.getmChildAgendaKeyListForAdapter().get(childPosititon);
		return aGroup.getChildren().get(aChildKey);		
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final Viewholder viewholder;
		// A row is inflated only when the list has none to recycle, using the tablet layout on
		// tablets; the Viewholder kept in the tag saves repeated findViewById calls on reuse.
		if (convertView == null) {

			if (!isTablet()) {
				convertView = inflater.inflate(R.layout.doc_list_child_row, null);
			} else {
				convertView = inflater.inflate(R.layout.doc_list_child_row_tablet, null);
			}
			viewholder = new Viewholder();
			viewholder.icon = convertView
					.findViewById(R.id.child_icon);
			viewholder.name = convertView.findViewById(R.id.child_text);
			viewholder.more = convertView
					.findViewById(R.id.child_more);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		final DocListChildren child = (DocListChildren) getChild(groupPosition, childPosition);
		final String childAgenda = child.getAgenda();
		final String childName = child.getChild_name();
		viewholder.name.setText(childName);
		// Only the child whose full agenda string equals the selected one is colored as
		// highlighted; all others are set back to black.
		if (selectedAgenda != null) {
			if (child.getAgenda().equals(selectedAgenda)) {
				viewholder.name.setTextColor(Color.parseColor("#2692ff"));
			} else {
				viewholder.name.setTextColor(Color.parseColor("#000000"));
			}
		}
		if (child != null) {
			// Type codes 0 to 20 each select their own icon; any other code leaves whatever icon
			// the recycled view last showed.
			switch (child.getType()) {
			case 0:
				viewholder.icon.setBackgroundResource(R.drawable.icon_00);
				break;
			case 1:
				viewholder.icon.setBackgroundResource(R.drawable.icon_01);
				break;
			case 2:
				viewholder.icon.setBackgroundResource(R.drawable.icon_02);
				break;
			case 3:
				viewholder.icon.setBackgroundResource(R.drawable.icon_03);
				break;
			case 4:
				viewholder.icon.setBackgroundResource(R.drawable.icon_04);
				break;
			case 5:
				viewholder.icon.setBackgroundResource(R.drawable.icon_05);
				break;
			case 6:
				viewholder.icon.setBackgroundResource(R.drawable.icon_06);
				break;
			case 7:
				viewholder.icon.setBackgroundResource(R.drawable.icon_07);
				break;
			case 8:
				viewholder.icon.setBackgroundResource(R.drawable.icon_08);
				break;
			case 9:
				viewholder.icon.setBackgroundResource(R.drawable.icon_09);
				break;
			case 10:
				viewholder.icon.setBackgroundResource(R.drawable.icon_10);
				break;
			case 11:
				viewholder.icon.setBackgroundResource(R.drawable.icon_11);
				break;
			case 12:
				viewholder.icon.setBackgroundResource(R.drawable.icon_12);
				break;
			case 13:
				viewholder.icon.setBackgroundResource(R.drawable.icon_13);
				break;
			case 14:
				viewholder.icon.setBackgroundResource(R.drawable.icon_14);
				break;
			case 15:
				viewholder.icon.setBackgroundResource(R.drawable.icon_15);
				break;
			case 16:
				viewholder.icon.setBackgroundResource(R.drawable.icon_16);
				break;
			case 17:
				viewholder.icon.setBackgroundResource(R.drawable.icon_17);
				break;
			case 18:
				viewholder.icon.setBackgroundResource(R.drawable.icon_18);
				break;
			case 19:
				viewholder.icon.setBackgroundResource(R.drawable.icon_19);
				break;
			case 20:
				viewholder.icon.setBackgroundResource(R.drawable.icon_20);
				break;
			default:
				break;
			}
		}

		// Listeners are attached again on every bind because the view may be recycled from another
		// row; the captured agenda and name decide which file is reported.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onShowPreview(childAgenda, childName);
			}
		});
		
		// Without board permission the more button is dimmed to half opacity and disabled;
		// otherwise both are restored, since a recycled view may carry the dimmed state.
		if (mListener.getMyCurrentBoardAuthInfo() == false) {
			viewholder.more.setAlpha(0.5f);
			viewholder.more.setEnabled(false);
		} else {
			viewholder.more.setAlpha(1.0f);
			viewholder.more.setEnabled(true);
		}		
		
		// Opens the action dialog for a child, always as a non-folder with no group attached.
		viewholder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DocListMoreDialog dialog = new DocListMoreDialog(activity);
				dialog.setPresiderDialogListener(mListener);
				dialog.setSeletedAgendaInfo(childAgenda, childName, false, null);
				dialog.show();
			}
		});
		
		// 롱클릭의 경우 (자식)
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press when permission is missing; false lets it
				// pass on to the list's own long-press handling.
				if (mListener.getMyCurrentBoardAuthInfo() == false) {
					return true;
				}
				
				return false;
			}
		});
		

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts entries in the group's children map.
		int aGroupKey = mGroupAgendaKeyListForAdapter.get(groupPosition);
		DocListGroup aGroup = groups.get(aGroupKey);
		return aGroup.getChildren().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		int aGroupKey = mGroupAgendaKeyListForAdapter.get(groupPosition);
		return groups.get(aGroupKey);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public View getGroupView(final int groupPos, final boolean isExpand, View convertView,
			ViewGroup parent) {
		// Binds a group row, reusing the same recycle-and-tag pattern as child rows but with the
		// group layouts.
		final Viewholder viewholder;
		
		if (convertView == null) {
			if (!isTablet()) {
				convertView = inflater.inflate(R.layout.doc_list_group_row, null);
			} else {
				convertView = inflater.inflate(R.layout.doc_list_group_row_tablet, null);
			}
			viewholder = new Viewholder();
			viewholder.icon = convertView
					.findViewById(R.id.group_icon);
			viewholder.name = convertView
					.findViewById(R.id.group_text);
			viewholder.more = convertView
					.findViewById(R.id.group_more);
			convertView.setTag(viewholder);
		} else {

			viewholder = (Viewholder) convertView.getTag();
		}

		final DocListGroup group = (DocListGroup) getGroup(groupPos);
		final String groupName = group.getGroup_name();
		final String groupAgenda = group.getAgenda();				
		// Numeric keys for this group and for the selection; for example "doc_15" gives 15, and
		// with nothing selected the selection key is 0.
		final int groupAgendaKey = makeAgendaKey(group.getAgenda());
		final int agendaKey = (selectedAgenda != null) ? makeAgendaKey(selectedAgenda):0; 
		if (group != null) {
			// Type 8 rows hide the more button with INVISIBLE, so the row keeps the button's
			// space.
			if (group.getType() == 8) {
				viewholder.more.setVisibility(ImageView.INVISIBLE);
			} else {
				viewholder.more.setVisibility(ImageView.VISIBLE);
			}
			// A folder shows one icon when expanded and another when collapsed; any other group
			// takes its icon from the type table.
			if (group.isFolder()) {
				if (isExpand) {
					viewholder.icon.setBackgroundResource(R.drawable.icon_12);
				} else {
					viewholder.icon.setBackgroundResource(R.drawable.icon_13);
				}
				
			} else {

				switch (group.getType()) {
				case 0:
					viewholder.icon.setBackgroundResource(R.drawable.icon_00);
					break;
				case 1:
					viewholder.icon.setBackgroundResource(R.drawable.icon_01);
					break;
				case 2:
					viewholder.icon.setBackgroundResource(R.drawable.icon_02);
					break;
				case 3:
					viewholder.icon.setBackgroundResource(R.drawable.icon_03);
					break;
				case 4:
					viewholder.icon.setBackgroundResource(R.drawable.icon_04);
					break;
				case 5:
					viewholder.icon.setBackgroundResource(R.drawable.icon_05);
					break;
				case 6:
					viewholder.icon.setBackgroundResource(R.drawable.icon_06);
					break;
				case 7:
					viewholder.icon.setBackgroundResource(R.drawable.icon_07);
					break;
				case 8:
					viewholder.icon.setBackgroundResource(R.drawable.icon_08);
					break;
				case 9:
					viewholder.icon.setBackgroundResource(R.drawable.icon_09);
					break;
				case 10:
					viewholder.icon.setBackgroundResource(R.drawable.icon_10);
					break;
				case 11:
					viewholder.icon.setBackgroundResource(R.drawable.icon_11);
					break;
				case 12:
					viewholder.icon.setBackgroundResource(R.drawable.icon_12);
					break;
				case 13:
					viewholder.icon.setBackgroundResource(R.drawable.icon_13);
					break;
				case 14:
					viewholder.icon.setBackgroundResource(R.drawable.icon_14);
					break;
				case 15:
					viewholder.icon.setBackgroundResource(R.drawable.icon_15);
					break;
				case 16:
					viewholder.icon.setBackgroundResource(R.drawable.icon_16);
					break;
				case 17:
					viewholder.icon.setBackgroundResource(R.drawable.icon_17);
					break;
				case 18:
					viewholder.icon.setBackgroundResource(R.drawable.icon_18);
					break;
				case 19:
					viewholder.icon.setBackgroundResource(R.drawable.icon_19);
					break;
				case 20:
					viewholder.icon.setBackgroundResource(R.drawable.icon_20);
					break;
				default:
					break;
				}
			}

			viewholder.name.setText(group.getGroup_name());

			if (selectedAgenda != null) {
				// 기본적으로 선택된 아젠다와 그룹아젠다가 같은 경우
				if (group.getAgenda().equals(selectedAgenda)) {
					viewholder.name.setTextColor(Color.parseColor("#2692ff"));
				} 
				// 선택된 아젠다가 자식의 아젠다인 경우
				else {
					// 현재 선택된 아젠다가 해당 그룹아젠다에 해당하면 강조 표시
					if (mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey) != null) {
						// The Integer from the map is unboxed for this comparison; for example,
						// selected "x_42" with 42 mapped to 7 highlights the group whose agenda
						// ends in "_7".
						if (mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey) == groupAgendaKey) {
							viewholder.name.setTextColor(Color.parseColor("#2692ff"));
						} else {
							viewholder.name.setTextColor(Color.parseColor("#000000"));
						}
					} else {
						viewholder.name.setTextColor(Color.parseColor("#000000"));
					}					
				}
				
				
			}

			// The more button is dimmed and disabled exactly as on child rows.
			if (mListener.getMyCurrentBoardAuthInfo() == false) {
				viewholder.more.setAlpha(0.5f);
				viewholder.more.setEnabled(false);
			} else {
				viewholder.more.setAlpha(1.0f);
				viewholder.more.setEnabled(true);
			}
								

			// 폴더 여부에 따라 팝업 메뉴 다이얼로그에 넘기는 정보를 달리 설정
			viewholder.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DocListMoreDialog dialog = new DocListMoreDialog(activity);
					dialog.setPresiderDialogListener(mListener);
					if (group.isFolder()) {
						dialog.setSeletedAgendaInfo(groupAgenda, groupName,	true, group);
					} else {
						dialog.setSeletedAgendaInfo(groupAgenda, groupName,	false, null);
					}
					dialog.show();
				}
			});
		}
		
		

		// 문서 타입시 아젠다 클릭 처리, 폴더 타입시 그룹핑 클릭 처리
		if (!group.isFolder()) {
			// Documents open a preview on tap, while folders ask the listener to collapse when
			// isExpand was true at bind time and to expand when it was false.
			convertView.setClickable(true);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onShowPreview(groupAgenda, groupName);
				}
			});
		} else {

			convertView.setClickable(true);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isExpand) {
						mListener.onExpand(groupPos, false);
					} else {
						mListener.onExpand(groupPos, true);
					}
				}
			});
		}

		// 롱클릭의 경우
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The long press is consumed for a group whose agenda key is 0, such as one ending
				// in "_0", and also when permission is missing.
				if (groupAgendaKey == 0) {
					return true;
				}
				
				if (mListener.getMyCurrentBoardAuthInfo() == false) {
					return true;
				}

				return false;
			}
		});

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Cached views of one row, used by both group and child rows and stored in the row's tag.
	 */
	public class Viewholder {
		public ImageView icon;
		public TextView name;
		public ImageView more;
	}

	/**
	 * Only stores the agenda; the caller has to trigger a redraw, for example with
	 * notifyDataSetChanged, before the highlight changes.
	 */
	public void notifySelectedFile(String aCurrentSelectedAgenda){
		selectedAgenda = aCurrentSelectedAgenda;
	}

	public void setDocListAdapterListener(DocListAdapterListener aDocListAdapterListener) {
		mListener = aDocListAdapterListener;
	}		
	
	/**
	 * Parses the text after the last underscore, so "doc_15" gives 15; with no underscore,
	 * lastIndexOf returns -1 and the whole string is parsed, and a non-numeric suffix throws
	 * NumberFormatException.
	 */
	private int makeAgendaKey(String aAgenda) {
		int position = aAgenda.lastIndexOf("_")+1;
		return Integer.parseInt(aAgenda.substring(position));
	}
	
	/**
	 * Picks between the phone and tablet row layouts.
	 */
	private boolean isTablet() {
		return AndroidUtil.isTablet(activity);
	}	
}

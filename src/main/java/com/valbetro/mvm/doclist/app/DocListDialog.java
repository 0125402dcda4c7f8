/*
 * Shows a board's documents in a full-screen dialog as an expandable list of plain files and
 * folders, with a preview pane and a PDF file browser for adding new documents. Three collections
 * describe the list: groups keyed by the integer after the last underscore of an agenda string,
 * the display order of those keys, and a map from each child key to its folder's key. A folder is
 * kept under the key of its first child and carries that child's agenda, so removing or moving a
 * first child re-keys the folder. createDocList builds the structure record by record, and a
 * long-press drag followed by a drop turns the drop position into a BoardOrder handed to the
 * drag-and-drop listener. procBoardOrder applies such an order to the local collections, and
 * changes reach the screen once notifyDataSetChanged runs.
 */
package com.valbetro.mvm.doclist.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.android.common.util.AndroidUtil;
import com.valbetro.mvm.app.BaseDialog;
import com.valbetro.mvm.doclist.adapter.DocListAdapter;
import com.valbetro.mvm.doclist.adapter.ExplorerListAdapter;
import com.valbetro.mvm.doclist.adapter.ExplorerPreviewListAdapter;
import com.valbetro.mvm.doclist.draw.PreviewImageViewZoomScroll;
import com.valbetro.mvm.doclist.model.BoardOrder;
import com.valbetro.mvm.doclist.model.BoardOrderAgendaSet;
import com.valbetro.mvm.doclist.model.DocListChildren;
import com.valbetro.mvm.doclist.model.DocListGroup;
import com.valbetro.mvm.doclist.model.DocListPageInfo;
import com.valbetro.mvm.draw.ZoomView;
import com.valbetro.mvm.model.BoardData;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own click listener; onClick dispatches on view id for every button registered in
 * onCreate.
 */
public class DocListDialog extends BaseDialog implements View.OnClickListener
{
	private Context mContext;

	//Drag & Drop
	private boolean mIsDragGroup = false;
	/**
	 * Set on long-press to say whether a group row or a child row is being dragged; orderFile
	 * reads them on drop and the drag listener clears both afterwards.
	 */
	private boolean mIsDragChild = false;
	/**
	 * Agenda key of the dragged row: the group key for a group row, or the child key for a row
	 * inside a folder.
	 */
	private int mKeyOfDragedAgenda;
	/**
	 * Flat list position of the dragged row, compared in orderFile with the row under the drop
	 * point to detect a drop onto itself.
	 */
	private int mFlatPositionOfDragedAgenda;
	private DocListDragEventListener mDragEventListener = new DocListDragEventListener();
	/**
	 * Receives the BoardOrder built from a drop; orderFile calls it without a null check, so it
	 * must be set before any drag is dropped.
	 */
	private DocListDragAndDropListener mDragAndDropListener;

	/**
	 * Key of the folder most recently opened by an index-1 record in createDocList; the index-2
	 * records that follow are attached to it.
	 */
	private int mCurrentFolderAgendaKey;
	private ZoomView mZoomView;

	//ListView
	private ExpandableListView mListView;
	private DocListAdapter mDocListAdapter;

	//Group 와 그 정보를 담은 아답터
	private SparseArray<DocListGroup> mGroups;
	/**
	 * Display order of top-level rows: each entry is a key in mGroups, and a row's group position
	 * in the list view is its index here.
	 */
	private LinkedList<Integer> mGroupAgendaKeyListForAdapter;
	/**
	 * Maps each child's key to the key of the folder holding it; a folder's first child maps to
	 * its own key because the folder is stored under that key.
	 */
	private SparseArray<Integer> mGroupAgendaKeyArrayByChildAgendaKey;

	//Preview
	private View mPreviewLayer;
	/**
	 * Agenda of the document marked as selected; it drives the adapter highlight,
	 * getDocListPageInfo and the tablet preview.
	 */
	private String mSelectedAgenda;
	private String mPreviewTitle;
	/**
	 * Agenda and title shown in the preview, set by setPreviewElement; the share button acts on
	 * this agenda, and delete and rename compare against it.
	 */
	private String mPreviewAgenda;
	/**
	 * Held only until showPreviewPage has put the bitmap into the image view, then cleared.
	 */
	private WeakReference<Bitmap> mPreviewBitmap;
	private ImageView mPreviewImgIV;
	private TextView mPreviewTitleTV;
	private PreviewImageViewZoomScroll mPreviewZoomScroll;
	private RelativeLayout mDocListAddBtn;
	private View mPreviewShareBtn;

	//FILE EXPLORER LIST
	private DocListAddDialog mDocListAddDialog;
	/**
	 * Top of the browsable tree: the explorer adds no '..' row when showing exactly this path.
	 */
	private String mRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Folder the explorer opens at, both in onCreate and each time it is opened from the add
	 * dialog.
	 */
	private String mInitPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
	private ListView mExplorerListView;
	/**
	 * Parallel lists filled by getExplorerDir: the display name and absolute path at the same
	 * index describe one row.
	 */
	private List<String> mExplorerItemList = null;
	private List<String> mExplorerPathList = null;
	private ExplorerListAdapter mExplorerListAdapter;
	/**
	 * Explorer callbacks for preview, share and permission checks; several paths call it without a
	 * null check.
	 */
	private ExplorerListAdapter.ExplorerAdapterListener mExplorerAdapterListener;
	private View mExplorerLayer;
	private String mExplorerFileName;
	private String mExplorerFilePath;
	private View mExplorerPreviewLayer;
	private ListView mExplorerPreviewListView;
	private ExplorerPreviewListAdapter mExplorerPreviewListAdapter;
	private ArrayList<Bitmap> mImgBitmapArrayforExplorerPreview;
	private TextView mExplorerPreviewTitleTV;
	private RelativeLayout mExplorerPreviewImg;
	private View mExplorerPreviewShareBtn;

	/**
	 * The collections exist from here, so createDocList can fill them before the dialog is shown;
	 * views and adapters are only created in onCreate.
	 */
	public DocListDialog(Context context)
	{
		super(context);
		mContext = context;
		mCurrentFolderAgendaKey = 0;
		mGroups = new SparseArray<>();
		mGroupAgendaKeyListForAdapter = new LinkedList<>();
		mGroupAgendaKeyArrayByChildAgendaKey = new SparseArray<>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Phone and tablet use different layouts, and below the preview cancel buttons are wired
		// only on phones.
		if(!isTablet()) {
			setContentView(R.layout.dialog_doc_list);
		}else {
			setContentView(R.layout.dialog_doc_list_tablet);
		}
		// Stretches the dialog window to fill the screen in both directions.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		//Create ListView
		mListView = findViewById(R.id.listView);
		// The adapter is given this class's own collections and the listener field as it stands
		// now, so setDocListAdapterListener must be called before the dialog is created for the
		// adapter to receive it.
		mDocListAdapter = new DocListAdapter((Activity)mContext, mGroups, mGroupAgendaKeyListForAdapter, mGroupAgendaKeyArrayByChildAgendaKey);
		mDocListAdapter.setDocListAdapterListener(mDocListAdapterListener);
		mListView.setAdapter(mDocListAdapter);

		//expand all groups.
		for(int i = 0; i < mDocListAdapter.getGroupCount(); i++)
		{
			// All groups start expanded; notifyDataSetChanged repeats this after every refresh.
			mListView.expandGroup(i);
		}

		//set Drag & Drop
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				int groupPosition;
				int childPosition;
				DocListGroup group;

				// The id is read with the packed-position helpers to tell a child row from a group
				// row and to recover its group and child indices.
				int itemType = ExpandableListView.getPackedPositionType(id);

				if(itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
				{
					childPosition = ExpandableListView.getPackedPositionChild(id);
					groupPosition = ExpandableListView.getPackedPositionGroup(id);
					// The group position indexes the display-order list, whose key finds the
					// group; the child position indexes that group's own ordered child-key list.
					group = mGroups.get(mGroupAgendaKeyListForAdapter.get(groupPosition));
					mKeyOfDragedAgenda = group.getmChildAgendaKeyListForAdapter().get(childPosition);

					mIsDragChild = true;
					mIsDragGroup = false;
				}
				else if(itemType == ExpandableListView.PACKED_POSITION_TYPE_GROUP)
				{
					// A group row drags the group's own key; for a folder this is also the key of
					// its first child.
					groupPosition = ExpandableListView.getPackedPositionGroup(id);
					mKeyOfDragedAgenda = mGroupAgendaKeyListForAdapter.get(groupPosition);
					// mIsDragChild is left as it is here; it is cleared together with mIsDragGroup
					// when the drop is handled.
					mIsDragGroup = true;
				}

				mFlatPositionOfDragedAgenda = position;

				// The clip carries only the flat position as plain text; the drop handler works
				// from the fields set above instead of reading it.
				ClipData data = new ClipData(""+position, new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN}, new ClipData.Item(""+position));
				// The drag uses a custom shadow that draws a snapshot of the pressed row.
				view.startDrag(data, new MvDragShadowBuilder(view), ""+position, 0);
				// Returning true consumes the long-press so no item click follows it.
				return true;
			}
		});

		//ListView DragListener.
		mListView.setOnDragListener(mDragEventListener);
		//Set Button click listener.
		findViewById(R.id.doc_list_cancel_btn).setOnClickListener(this);

		//Setting Preview.
		mPreviewLayer = findViewById(R.id.doc_list_preview);
		mPreviewImgIV = findViewById(R.id.doc_list_preview_image);
		// The zoom/scroll helper is bound to the preview image view and is fed its touches below.
		mPreviewZoomScroll = new PreviewImageViewZoomScroll(mPreviewImgIV);
		mPreviewImgIV.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				// Every touch is forwarded to the helper; returning false lets the image view's
				// own touch handling run as well.
				mPreviewZoomScroll.onTouch(motionEvent);
				return false;
			}
		});

		mPreviewTitleTV = findViewById(R.id.doc_list_preview_name);
		// onClick also handles this id, but the listener is only registered on phones.
		if(!isTablet()) {
			findViewById(R.id.doc_list_preview_cancel_btn).setOnClickListener(this);
		}
		mPreviewShareBtn = findViewById(R.id.doc_list_preview_share_btn);
		mPreviewShareBtn.setOnClickListener(this);

		//Setting File Explorer.
		mExplorerLayer = findViewById(R.id.explorer_layer);
		findViewById(R.id.explorer_title_layer_cancel_btn).setOnClickListener(this);
		mExplorerPreviewLayer = findViewById(R.id.explorer_preview);
		mExplorerPreviewImg = findViewById(R.id.explorer_preview_image);
		mExplorerPreviewShareBtn = findViewById(R.id.explorer_preview_share_btn);
		mExplorerPreviewTitleTV = findViewById(R.id.explorer_preview_name);
		mExplorerPreviewShareBtn.setOnClickListener(this);
		if(!isTablet()) {
			findViewById(R.id.explorer_preview_cancel_btn).setOnClickListener(this);
		}
		// The explorer preview list is built in code, wrapped in a ZoomView capped at three times
		// zoom, and inserted as the first child of its container so the layout's other children
		// draw over it.
		mExplorerPreviewListView = new ListView(mContext);
		mZoomView = new ZoomView(mContext);
		mZoomView.setMaxZoom(3f);
		mZoomView.addView(mExplorerPreviewListView);
		mExplorerPreviewImg.addView(mZoomView,0);
		mExplorerListView = findViewById(R.id.explorer_listView);
		mExplorerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// Positions match mExplorerPathList, including the '..' row, whose path is the
				// parent folder and so takes the directory branch.
				File file = new File(mExplorerPathList.get(position));
				if(file.isDirectory())
				{
					// An unreadable folder is ignored and the current listing stays.
					if (file.canRead())
						getExplorerDir(mExplorerPathList.get(position));
				}
				else
				{
					// Name and path are kept so the share confirmation can later name and send the
					// same file.
					mExplorerFileName = file.getName();
					mExplorerFilePath = mExplorerPathList.get(position);
					// Building the preview is left to the explorer listener.
					mExplorerAdapterListener.onShowPreview(mExplorerFilePath, mExplorerFileName);
				}
			}
		});
		mDocListAddBtn = findViewById(R.id.doc_list_add_btn);
		mDocListAddBtn.setOnClickListener(this);
		// The add dialog is created once and reused; its callback opens the explorer only when the
		// adapter listener reports permission for the current board.
		mDocListAddDialog = new DocListAddDialog(mContext);
		mDocListAddDialog.setDocListAddListener(new DocListAddDialog.DocListAddListener() {
			@Override
			public void onShowExplorerList()
			{
				if(!mDocListAdapterListener.getMyCurrentBoardAuthInfo())
					return;
				// Re-listing resets the explorer to the start folder each time it is opened,
				// dropping any folder browsed earlier.
				getExplorerDir(mInitPath);
				mExplorerLayer.setVisibility(View.VISIBLE);
			}
		});
		// The first listing is built here so the explorer list is filled before it is shown; its
		// adapter gets whatever explorer listener is set at this moment.
		getExplorerDir(mInitPath);
		// Replays a selection made before the dialog was created, now that the adapter exists to
		// show it.
		notifySelectedFile(mSelectedAgenda);
	}//onCreate End

	/**
	 * Does nothing before onCreate has found the explorer views; otherwise hides both the file
	 * list and its preview.
	 */
	public void uploadDone(){
		if(mExplorerLayer != null) {
			mExplorerLayer.setVisibility(View.INVISIBLE);
			mExplorerPreviewLayer.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// Opening the add dialog needs permission from the adapter listener; without it the
			// tap is ignored.
			case R.id.doc_list_add_btn :
				if(!mDocListAdapterListener.getMyCurrentBoardAuthInfo())
					return;
				mDocListAddDialog.show();
				break;
			case R.id.doc_list_cancel_btn :
				dismiss();
				break;
			case R.id.doc_list_preview_cancel_btn :
				mPreviewLayer.setVisibility(View.INVISIBLE);
				break;

			case R.id.explorer_title_layer_cancel_btn :
				mExplorerLayer.setVisibility(View.INVISIBLE);
				mExplorerPreviewLayer.setVisibility(View.INVISIBLE);
				break;
			case R.id.explorer_preview_cancel_btn :
				mExplorerPreviewLayer.setVisibility(View.INVISIBLE);
				break;

			case R.id.doc_list_preview_share_btn :
				if(mDocListAdapterListener == null)
					return;
				// Sharing asks for confirmation first; only the OK button calls onShareFile, with
				// mPreviewAgenda as it is when OK is pressed.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(mContext.getString(R.string.notice));
				builder.setMessage(String.format(mContext.getString(R.string.msg_share_file), mPreviewTitle));
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if(mDocListAdapterListener != null)
							mDocListAdapterListener.onShareFile(mPreviewAgenda);

						// Phones close the preview after sharing; tablets keep it open.
						if(!isTablet()) {
							mPreviewLayer.setVisibility(View.INVISIBLE);
						}
					}
				});
				builder.setNegativeButton(R.string.cancel, null);
				builder.show();
				break;
			case R.id.explorer_preview_share_btn :
				builder = new AlertDialog.Builder(mContext);
				builder.setTitle(mContext.getString(R.string.notice));
				builder.setMessage(String.format(mContext.getString(R.string.msg_share_file), mExplorerFileName));
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Permission is checked when OK is pressed, not when the share button is
						// tapped.
						if(!mExplorerAdapterListener.getMyCurrentBoardAuthInfo())
							return;

						mExplorerAdapterListener.onShareFile(mExplorerFilePath, mExplorerFileName);
						if(!isTablet()) {
							mExplorerPreviewLayer.setVisibility(View.INVISIBLE);
						}
					}
				});
				builder.setNegativeButton(R.string.cancel, null);
				builder.show();
				break;
			default :
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back closes the innermost open layer first: the phone preview, then the phone explorer
		// preview, then the explorer itself; only when none is open does it dismiss the dialog.
		if(!isTablet() && mPreviewLayer.getVisibility() == View.VISIBLE) {
			mPreviewLayer.setVisibility(View.INVISIBLE);
		} else if(!isTablet() && mExplorerPreviewLayer.getVisibility() == View.VISIBLE){
			mExplorerPreviewLayer.setVisibility(View.INVISIBLE);
		} else if(mExplorerLayer.getVisibility() == View.VISIBLE){
			mExplorerLayer.setVisibility(View.INVISIBLE);
			// On tablets, closing the explorer also hides its preview and reloads the preview of
			// the selected document.
			if(isTablet()) {
				mExplorerPreviewLayer.setVisibility(View.INVISIBLE);
				initTabletPreviewPage();
			}
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * Adds one record at the end of the list, so records must arrive in display order; the index
	 * selects its role: 0 a plain file, 1 a folder together with its first document, 2 a further
	 * document in the folder last opened. Other index values are ignored, and the adapter is not
	 * notified here.
	 */
	public void createDocList( BoardData data)
	{
		String agenda;
		String title;
		String folder;
		int index;
		int type;
		DocListGroup group;
		DocListChildren children;

		agenda = data.getAgenda();
		title = data.getTitle();
		folder = data.getFolder();
		index = data.getFileIndex();
		type = data.getFileType();

		int agendaKey = makeAgendaKey(agenda);
		// A record whose agenda has no numeric suffix is skipped.
		if(agendaKey == -1) return;

		switch(index)
		{
			case 0: //파일
			{
				// A plain file with neither a title nor a folder name is labelled as the
				// whiteboard.
				if(title.length() == 0 && folder.length() == 0)
				{
					group = new DocListGroup(mContext.getString(R.string.whiteboard), agenda, false, type);
					// SparseArray.append acts like put when the key is not larger than the
					// existing ones, so keys need not arrive sorted.
					mGroups.append(agendaKey, group);
					mGroupAgendaKeyListForAdapter.add(agendaKey);
				}
				else
				{
					group = new DocListGroup(title, agenda, false, type);
					mGroups.append(agendaKey, group);
					mGroupAgendaKeyListForAdapter.add(agendaKey);
				}
				break;
			}
			case 1: //폴더
			{
				// The folder and its first document share the record's key: the group is stored
				// under it, and the same key is its first child, mapped to itself.
				group = new DocListGroup(folder, agenda, true, type);
				children = new DocListChildren(title, agenda, type);
				group.getChildren().append(agendaKey, children);
				mGroups.append(agendaKey, group);
				// Remembered so the index-2 records that follow land in this folder.
				mCurrentFolderAgendaKey = agendaKey;

				mGroupAgendaKeyListForAdapter.add(agendaKey);
				mGroupAgendaKeyArrayByChildAgendaKey.append(agendaKey, agendaKey);
				mGroups.get(mCurrentFolderAgendaKey).getmChildAgendaKeyListForAdapter().add(agendaKey);
				break;
			}
			case 2: //폴더 내부
			{
				// Needs a preceding index-1 record, as mCurrentFolderAgendaKey must name an
				// existing folder.
				children = new DocListChildren(title, agenda, type);

				mGroups.get(mCurrentFolderAgendaKey).getChildren().append(agendaKey, children);

				mGroupAgendaKeyArrayByChildAgendaKey.append(agendaKey, mCurrentFolderAgendaKey);
				mGroups.get(mCurrentFolderAgendaKey).getmChildAgendaKeyListForAdapter().add(agendaKey);

				break;
			}
		}//end switch
	}

	/**
	 * Removes one document, keeps the three collections consistent, then closes or refreshes the
	 * preview if it showed that document. Keys that match nothing are ignored, and the adapter is
	 * not notified here.
	 */
	public synchronized void deleteDocList(String agenda)
	{
		int agendaKey = makeAgendaKey(agenda);

		// The key must name either a top-level group or a child of some folder.
		if(mGroups.get(agendaKey) != null || mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey) != null)
		{
			//리스트가 없고 폴더인 경우 제외
			if(mGroups.get(agendaKey) == null || mGroups.get(agendaKey).getChildren().size() != 0)
			{
				// Reached when the key is a child, including a folder's first child whose key also
				// names the folder; the folder is found through the child-to-parent map.
				DocListGroup folder = mGroups.get(mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey));
				// The size is taken before the removal so the loop can still reach the child's
				// entry in the ordered key list, which is removed separately below.
				int childCount = folder.getChildren().size();
				folder.getChildren().remove(agendaKey);

				for(int i = 0; i < childCount; i++)
				{
					if((int)folder.getmChildAgendaKeyListForAdapter().get(i) == agendaKey)
					{
						folder.getmChildAgendaKeyListForAdapter().remove(i);

						// Position 0 is the child that names the folder, so the folder must either
						// go away or be re-keyed.
						if(i == 0) //맨왼쪽에서 삭제 했을 경우
						{
							if(folder.getChildren().size() == 0) //폴더이고, 리스트가 없어진경우
							{
								// The folder is stored under this child's key, so removing by the
								// mapped parent key drops the now empty folder.
								mGroups.remove(mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey));

								for(int j = 0; j < mGroupAgendaKeyListForAdapter.size(); j++)
								{
									// equals is needed because both sides are Integer objects; ==
									// would compare references.
									if(mGroupAgendaKeyListForAdapter.get(j).equals(mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey)))
									{
										mGroupAgendaKeyListForAdapter.remove(j);
										break;
									}
								}
								mGroupAgendaKeyArrayByChildAgendaKey.remove(agendaKey);
								// Leaves the child loop with the map entry already removed,
								// skipping the shared removal below.
								break;
							}
							else //폴더이고, 리스트가 남은경우
							{
								// Re-keying: the folder takes the new first child's agenda, every
								// remaining child is remapped to that key, the folder is stored
								// under it and takes over its display slot, and the old key is
								// dropped. With children [5, 8, 9] and 5 removed, the folder moves
								// from key 5 to key 8 and children 8 and 9 map to 8.
								int childKey = folder.getmChildAgendaKeyListForAdapter().get(0);
								folder.setAgenda(folder.getChildren().get(childKey).getAgenda());

								for(int j = 0; j < folder.getChildren().size(); j++)
								{
									int otherChildKey = folder.getmChildAgendaKeyListForAdapter().get(j);
									mGroupAgendaKeyArrayByChildAgendaKey.append(otherChildKey, childKey);
								}

								mGroups.append(childKey, folder);

								for (int j = 0; j < mGroupAgendaKeyListForAdapter.size(); j++)
								{
									if (mGroupAgendaKeyListForAdapter.get(j) == agendaKey)
									{
										mGroupAgendaKeyListForAdapter.set(j, childKey);
									}
								}

								// Removed last, after the folder is stored under its new key,
								// since the old key belongs to the deleted child.
								mGroups.remove(agendaKey);
							} //end else

						} //end if

						mGroupAgendaKeyArrayByChildAgendaKey.remove(agendaKey);
						break;

					} //end if
				}
			}
			else //리스트 없고 폴더가 아닌경우 , 파일에 대한 정보만 삭제한다
			{
				// A childless group that is not a folder is a plain file, so it and its display
				// entry are dropped; a childless folder is left alone.
				if(mGroups.get(agendaKey) != null && !mGroups.get(agendaKey).isFolder())
				{
					mGroups.remove(agendaKey);
					for (int j = 0; j < mGroupAgendaKeyListForAdapter.size(); j++)
					{
						// Comparing the Integer with the int unboxes it, so this compares values.
						if (mGroupAgendaKeyListForAdapter.get(j) == agendaKey)
						{
							mGroupAgendaKeyListForAdapter.remove(j);
						}
					}
				}
			}
		}

		//프리뷰에 파일이 없어지면 프리뷰닫는다.
		if(agenda.equals(mPreviewAgenda))
		{
			// If the deleted document was in the preview, tablets reload the preview for the
			// selected document and phones hide it.
			if(isTablet()) {
				initTabletPreviewPage();
			} else {
				mPreviewLayer.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * A plain file's group is renamed directly; otherwise isFolder decides between the folder's
	 * name and the child's name, which matters because a folder and its first child share one key.
	 * Unknown keys are ignored, and the preview title follows the rename when it shows this
	 * document.
	 */
	public void renameDocList(String agenda, String new_name, boolean isFolder)
	{
		int agendaKey = makeAgendaKey(agenda);

		if(mGroups.get(agendaKey) != null || mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey) != null)
		{
			if(mGroups.get(agendaKey) != null && mGroups.get(agendaKey).getChildren().size() == 0)
			{
				mGroups.get(agendaKey).setGroup_name(new_name);
			}
			else
			{
				if(isFolder)
				{
					if(mGroups.get(agendaKey) == null) return;
					mGroups.get(agendaKey).setGroup_name(new_name);
				}
				else
				{
					// Skips the rename when the mapped parent folder is not in mGroups.
					if(mGroups.get(mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey)) == null) return;
					mGroups.get(mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey)).getChildren().get(agendaKey).setChild_name(new_name);
				}
			}
		}
		else //파일이 없을때
		{
			return;
		}

		if(agenda.equals(mPreviewAgenda)){
			mPreviewTitleTV.setText(new_name);
		}
	}

	/**
	 * bool true expands the group at that position and false collapses it.
	 */
	public void expandGroup(int index, boolean bool)
	{
		if(bool == true)
		{
			mListView.expandGroup(index);
		}
		else
		{
			mListView.collapseGroup(index);
		}
	}

	/**
	 * Turns a drop in list coordinates into a BoardOrder for the drag-and-drop listener, using
	 * only y; local data is not changed here. It walks the visible rows, classifies each as group
	 * or child together with the rows just above and below, and acts on the row whose range holds
	 * y. The upper half of a row bases the order on the row above; the lower half bases it on the
	 * row itself or the row just below.
	 */
	private void orderFile(float x, float y)
	{
		// Child views cover only the visible rows, so each child index is offset by the first
		// visible flat position.
		int firstListItemPosition = mListView.getFirstVisiblePosition();

		for(int i = 0; i < mListView.getChildCount(); i++)
		{
			View itemView = mListView.getChildAt(i);

			int itemTop = itemView.getTop(); //리스트 아이템의 상단위치
			int itemBottom = itemView.getBottom(); //리스트 아이템의 하단위치
			// Both neighbour types default to 0, which is PACKED_POSITION_TYPE_GROUP, so the first
			// and last visible rows act as if a group sat beyond them; that is why the upper-half
			// group cases return when i is 0.
			int topPackedPosition = 0;
			int itemPackedPosition = ExpandableListView.getPackedPositionType(mListView.getExpandableListPosition(firstListItemPosition + i)); //리스트 아이템의 속성 (그룹 or 차일드)
			int bottomPackedPosition = 0;

			if(i > 0)
			{
				topPackedPosition = ExpandableListView.getPackedPositionType(mListView.getExpandableListPosition(firstListItemPosition + i - 1));
			}
			if(i < mListView.getChildCount() - 1)
			{
				bottomPackedPosition = ExpandableListView.getPackedPositionType(mListView.getExpandableListPosition(firstListItemPosition + i + 1));
			}

			//리스트아이템의 상하 15픽셀까지만 인식범위로 한다.
			if(y > (itemTop - 15) && y <= (itemBottom + 15))
			{
				// With a row from 100 to 180 a drop counts for y above 85 up to 195, and the
				// midpoint 140 splits the upper half from the lower; the widened ranges of
				// neighbours overlap, and the branches that send an order break out, so the upper
				// row takes such a drop.
				int itemGroupPosition = 0;
				int itemChildPosition = 0;

				//선택한 drag item 과 drop item 이 같을경우 그룹을 모두 펼치고 리턴함
				if(firstListItemPosition + i == mFlatPositionOfDragedAgenda)
				{
					// Dropping a row on itself sends nothing and skips the refresh at the end; it
					// only re-expands every group.
					for (int j = 0; j < mDocListAdapter.getGroupCount(); j++)
					{
						expandGroup(j, true);
					}

					return;
				}

				//base agenda 구하기
				String BaseAgenda = "";

				//drag한 item 이 그룹일때
				if(mIsDragGroup)
				{
					// The dragged item is a top-level group, either a plain file or a folder.
					DocListGroup groupItem = mGroups.get(mKeyOfDragedAgenda);

					if(itemPackedPosition == ExpandableListView.PACKED_POSITION_TYPE_GROUP) //top, bottom, in그룹
					{
						// Upper half: the order places the dragged group after the row above this
						// one.
						if(y < ((itemTop + itemBottom) / 2))
						{
							if(topPackedPosition == ExpandableListView.PACKED_POSITION_TYPE_GROUP) //top, top 그룹
							{
								if (i == 0) return; //맨윗라인의 상위부분 예외처리

								itemGroupPosition = ExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstListItemPosition + i));
								// The row above is a group, so it is the previous entry of the
								// display order.
								BaseAgenda = mGroups.get(mGroupAgendaKeyListForAdapter.get(itemGroupPosition - 1)).getAgenda();

								// The two level arguments use the scheme procBoardOrder switches
								// on, 0 a plain file, 1 a folder, 2 a document inside a folder;
								// here both come from the dragged group.
								BoardOrderAgendaSet[] set = {new BoardOrderAgendaSet(groupItem.getAgenda())};
								BoardOrder boardOrder = new BoardOrder(BaseAgenda, groupItem.isFolder() ? 1 : 0, groupItem.isFolder() ? 1 : 0, true, 1, set);
								mDragAndDropListener.onBoardOrder(boardOrder);

								break;
							}
							else if(topPackedPosition == ExpandableListView.PACKED_POSITION_TYPE_CHILD) //top, top 차일드
							{
								// A folder cannot be nested, so any placement among a folder's
								// children is refused with a notice.
								if(groupItem.isFolder()) //drag agenda 가 폴더일때
								{
									showAlertDialog(mContext.getString(R.string.msg_folder_cannot_move));
									return; //폴더를 폴더안에 못넣게한다, 폴더는 파일만 들어갈수 있게한다
								}

								//base agenda 구하기
								itemGroupPosition = ExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstListItemPosition + i));
								// The row above is the last visible child of the previous group,
								// so its group is itemGroupPosition - 1 and its child index is
								// read from the row above.
								int itemGroupKey = mGroupAgendaKeyListForAdapter.get(itemGroupPosition - 1);

								DocListGroup topGroup = mGroups.get(itemGroupKey);
								itemChildPosition = ExpandableListView.getPackedPositionChild(mListView.getExpandableListPosition(firstListItemPosition + i - 1));
								int itemChildKey = topGroup.getmChildAgendaKeyListForAdapter().get(itemChildPosition);
								BaseAgenda = topGroup.getChildren().get(itemChildKey).getAgenda();

								BoardOrderAgendaSet[] set = {new BoardOrderAgendaSet(groupItem.getAgenda())};
								BoardOrder boardOrder = new BoardOrder(BaseAgenda, 2, groupItem.isFolder() ? 1 : 0, true, 1, set);
								mDragAndDropListener.onBoardOrder(boardOrder);

								break;
							}
						}
						else
						{
							// Lower half: the base is this row's own group.
							if(bottomPackedPosition == ExpandableListView.PACKED_POSITION_TYPE_GROUP) //bottom, bottom 그룹
							{
								itemGroupPosition = ExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstListItemPosition + i));
								BaseAgenda = mGroups.get(mGroupAgendaKeyListForAdapter.get(itemGroupPosition)).getAgenda();

								BoardOrderAgendaSet[] set = {new BoardOrderAgendaSet(groupItem.getAgenda())};
								BoardOrder boardOrder = new BoardOrder(BaseAgenda, groupItem.isFolder() ? 1 : 0, groupItem.isFolder() ? 1 : 0, true, 1, set);
								mDragAndDropListener.onBoardOrder(boardOrder);

								break;
							}
							else if(bottomPackedPosition == ExpandableListView.PACKED_POSITION_TYPE_CHILD) //bottom, bottom 차일드
							{
								if(groupItem.isFolder()) //drag agenda 가 폴더일때
								{
									showAlertDialog(mContext.getString(R.string.msg_folder_cannot_move));
									return; //폴더를 폴더안에 못넣게한다, 폴더는 파일만 들어갈수 있게한다
								}

								//base agenda 구하기
								itemGroupPosition = ExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstListItemPosition + i));
								// The row below is a child of this group, so the order is based on
								// the folder itself at level 1, which puts the dragged file at the
								// front of that folder.
								int itemGroupKey = mGroupAgendaKeyListForAdapter.get(itemGroupPosition);
								BaseAgenda = mGroups.get(itemGroupKey).getAgenda();

								BoardOrderAgendaSet[] set = {new BoardOrderAgendaSet(groupItem.getAgenda())};
								BoardOrder boardOrder = new BoardOrder(BaseAgenda, 1, 0, false, 1, set);
								mDragAndDropListener.onBoardOrder(boardOrder);

								break;
							}
						}
					}
					else if(itemPackedPosition == ExpandableListView.PACKED_POSITION_TYPE_CHILD) //top, bottom, in 차일드
					{
						if(groupItem.isFolder()) //drag agenda 가 폴더일때
						{
							showAlertDialog(mContext.getString(R.string.msg_folder_cannot_move));
							return; //폴더를 폴더안에 못넣게한다, 폴더는 파일만 들어갈수 있게한다
						}

						// Only plain files reach here, and they are placed among the children of
						// this row's folder.
						itemGroupPosition = ExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstListItemPosition + i));
						itemChildPosition = ExpandableListView.getPackedPositionChild(mListView.getExpandableListPosition(firstListItemPosition + i));

						int itemGroupKey = mGroupAgendaKeyListForAdapter.get(itemGroupPosition);
						DocListGroup topGroup = mGroups.get(itemGroupKey);

						// Upper half after an earlier child bases the order on that child;
						// directly under the group row it bases it on the folder itself.
						if(y < ((itemTop + itemBottom) / 2))
						{
							if(topPackedPosition == ExpandableListView.PACKED_POSITION_TYPE_CHILD) //top, top 차일드
							{
								int itemChildKey = topGroup.getmChildAgendaKeyListForAdapter().get(itemChildPosition - 1);
								BaseAgenda = topGroup.getChildren().get(itemChildKey).getAgenda();

								BoardOrderAgendaSet[] set = {new BoardOrderAgendaSet(groupItem.getAgenda())};
								BoardOrder boardOrder = new BoardOrder(BaseAgenda, 2, groupItem.isFolder() ? 1 : 0, true, 1, set);
								mDragAndDropListener.onBoardOrder(boardOrder);
							}
							else //top, top 그룹
							{
								BoardOrderAgendaSet[] set = {new BoardOrderAgendaSet(groupItem.getAgenda())};
								BoardOrder boardOrder = new BoardOrder(topGroup.getAgenda(), 1, 0, false, 1, set);
								mDragAndDropListener.onBoardOrder(boardOrder);
							}
						}
						else
						{
							// Lower half bases the order on this child, placing the file after it.
							int itemChildKey = topGroup.getmChildAgendaKeyListForAdapter().get(itemChildPosition);
							BaseAgenda = topGroup.getChildren().get(itemChildKey).getAgenda();

							BoardOrderAgendaSet[] set = {new BoardOrderAgendaSet(groupItem.getAgenda())};
							BoardOrder boardOrder = new BoardOrder(BaseAgenda, 2, groupItem.isFolder() ? 1 : 0, true, 1, set);
							mDragAndDropListener.onBoardOrder(boardOrder);
						}
						break;
					}
				}

				//drag한 item 이 차일드일때
				else if(mIsDragChild)
				{
					// The dragged child is found through its folder, which the child-to-parent map
					// supplies.
					DocListChildren childItem = mGroups.get(mGroupAgendaKeyArrayByChildAgendaKey.get(mKeyOfDragedAgenda)).getChildren().get(mKeyOfDragedAgenda);

					if(itemPackedPosition == ExpandableListView.PACKED_POSITION_TYPE_GROUP) //top, bottom, in그룹
					{
						if (y < ((itemTop + itemBottom) / 2))
						{
							if (topPackedPosition == ExpandableListView.PACKED_POSITION_TYPE_GROUP) //top, top 그룹
							{
								if (i == 0) return; //맨윗라인의 상위부분 예외처리

								itemGroupPosition = ExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstListItemPosition + i));
								BaseAgenda = mGroups.get(mGroupAgendaKeyListForAdapter.get(itemGroupPosition - 1)).getAgenda();

								BoardOrderAgendaSet[] set = {new BoardOrderAgendaSet(childItem.getAgenda())};
								// A child dropped between two groups is based on the group above
								// at level 0, moving it to the top level after that group.
								BoardOrder boardOrder = new BoardOrder(BaseAgenda, 0, 2, true, 1, set);
								mDragAndDropListener.onBoardOrder(boardOrder);

								break;
							}
							else if (topPackedPosition == ExpandableListView.PACKED_POSITION_TYPE_CHILD) // top, top 차일드
							{
								//base agenda 구하기
								itemGroupPosition = ExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstListItemPosition + i - 1));
								// The row above is a child, possibly of another group, so both its
								// group and child indices come from that row.
								itemChildPosition = ExpandableListView.getPackedPositionChild(mListView.getExpandableListPosition(firstListItemPosition + i - 1));
								DocListGroup baseGroup = mGroups.get(mGroupAgendaKeyListForAdapter.get(itemGroupPosition));
								int itemChildKey = baseGroup.getmChildAgendaKeyListForAdapter().get(itemChildPosition);
								DocListChildren baseChild = baseGroup.getChildren().get(itemChildKey);

								BoardOrderAgendaSet[] set = {new BoardOrderAgendaSet(childItem.getAgenda())};
								BoardOrder boardOrder = new BoardOrder(baseChild.getAgenda(), 2, 2, true, 1, set);
								mDragAndDropListener.onBoardOrder(boardOrder);

								break;
							}
						}
						else
						{
							if (bottomPackedPosition == ExpandableListView.PACKED_POSITION_TYPE_GROUP) //bottom, bottom 그룹
							{
								itemGroupPosition = ExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstListItemPosition + i));
								BaseAgenda = mGroups.get(mGroupAgendaKeyListForAdapter.get(itemGroupPosition)).getAgenda();

								BoardOrderAgendaSet[] set = {new BoardOrderAgendaSet(childItem.getAgenda())};
								BoardOrder boardOrder = new BoardOrder(BaseAgenda, 0, 2, true, 1, set);
								mDragAndDropListener.onBoardOrder(boardOrder);

								break;
							}
							else if(bottomPackedPosition == ExpandableListView.PACKED_POSITION_TYPE_CHILD) //bottom, bottom 차일드
							{
								itemGroupPosition = ExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstListItemPosition + i + 1));
								// Lower half with a child below: the base is that next child, with
								// its group and child indices read from the row below.
								itemChildPosition = ExpandableListView.getPackedPositionChild(mListView.getExpandableListPosition(firstListItemPosition + i + 1));
								DocListGroup baseGroup = mGroups.get(mGroupAgendaKeyListForAdapter.get(itemGroupPosition));
								int itemChildKey = baseGroup.getmChildAgendaKeyListForAdapter().get(itemChildPosition);
								DocListChildren baseChild = baseGroup.getChildren().get(itemChildKey);

								BoardOrderAgendaSet[] set = {new BoardOrderAgendaSet(childItem.getAgenda())};
								BoardOrder boardOrder = new BoardOrder(baseChild.getAgenda(), 1, 2, false, 1, set);
								mDragAndDropListener.onBoardOrder(boardOrder);

								break;
							}
						}
					}
					else if(itemPackedPosition == ExpandableListView.PACKED_POSITION_TYPE_CHILD) //top, bottom, in 차일드
					{
						itemGroupPosition = ExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(firstListItemPosition + i));
						// A child dropped on a child row goes after the child above (upper half)
						// or after this child (lower half); directly under the group row it is
						// based on the folder at level 1.
						itemChildPosition = ExpandableListView.getPackedPositionChild(mListView.getExpandableListPosition(firstListItemPosition + i));

						DocListGroup baseGroup = mGroups.get(mGroupAgendaKeyListForAdapter.get(itemGroupPosition));
						int itemChildKey;
						DocListChildren baseChild = null;

						if(y < ((itemTop + itemBottom) / 2))
						{
							if(topPackedPosition == ExpandableListView.PACKED_POSITION_TYPE_CHILD) //top, top 차일드
							{
								itemChildKey = baseGroup.getmChildAgendaKeyListForAdapter().get(itemChildPosition - 1);
								baseChild = baseGroup.getChildren().get(itemChildKey);
							}
							else if(topPackedPosition == ExpandableListView.PACKED_POSITION_TYPE_GROUP) //top, top 그룹
							{
								BoardOrderAgendaSet[] set = {new BoardOrderAgendaSet(childItem.getAgenda())};

								BoardOrder boardOrder = new BoardOrder(baseGroup.getAgenda(), 1, 2, false, 1, set);
								mDragAndDropListener.onBoardOrder(boardOrder);
								break;
							}
						}
						else
						{
							itemChildKey = baseGroup.getmChildAgendaKeyListForAdapter().get(itemChildPosition);
							baseChild = baseGroup.getChildren().get(itemChildKey);
						}

						BoardOrderAgendaSet[] set = {new BoardOrderAgendaSet(childItem.getAgenda())};
						BoardOrder boardOrder = new BoardOrder(baseChild.getAgenda(), 2, 2, true, 1, set);
						mDragAndDropListener.onBoardOrder(boardOrder);

						break;
					}
				}
			}
		}

		// Reached when the loop ends or breaks; the early returns above skip this refresh.
		notifyDataSetChanged();
	}

	/**
	 * The selection is stored even before onCreate so onCreate can replay it; the adapter is told
	 * only once it exists.
	 */
	public void notifySelectedFile(String agenda)
	{
		mSelectedAgenda = agenda;

		if(mDocListAdapter != null)
		{
			mDocListAdapter.notifySelectedFile(agenda);
		}

		notifyDataSetChanged();
	}

	/**
	 * Refreshes both adapters and re-expands one group per display entry so new or moved groups
	 * are open.
	 */
	public void notifyDataSetChanged()
	{
		if(mDocListAdapter != null)
		{
			mDocListAdapter.notifyDataSetChanged();

			for(int i = 0; i < mGroupAgendaKeyListForAdapter.size(); i++)
				mListView.expandGroup(i);
		}

		if(mExplorerListAdapter != null){
			mExplorerListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Must be called before the dialog is created: onCreate hands this value to the list adapter,
	 * and invalidateBtnUI and several click paths call it without a null check.
	 */
	public void setDocListAdapterListener(DocListAdapter.DocListAdapterListener listener)
	{
		mDocListAdapterListener = listener;
	}

	/**
	 * Finds the selected document's place in the flattened order, where a plain file counts as one
	 * document and a folder as its children in order. Rows A, a folder with c1 and c2, then B
	 * flatten to A, c1, c2, B; selecting c2 gives docNo 3, docCount 4, previous c1, next B, first
	 * A and last B. Navigation wraps, so selecting A gives previous B.
	 */
	public DocListPageInfo getDocListPageInfo()
	{

		LinkedList<String> agendaList = new LinkedList<>();
		int docNo = 0;
		int docCount = 0;

		// With nothing selected the key stays 0, and the first pass then counts every document
		// unless some key is 0.
		int agendaSelectedKey = 0;
		if(mSelectedAgenda != null)
			agendaSelectedKey = makeAgendaKey(mSelectedAgenda);
		boolean isSelectedAgenda = false;

		// The first pass counts up to and including the selected document; if it is never found,
		// docNo ends as the total counted. A display key without a group stops both passes.
		for(int i = 0; i < mGroupAgendaKeyListForAdapter.size(); i++)
		{
			if(mGroups.get(mGroupAgendaKeyListForAdapter.get(i)) == null){
				break;
			}
			else if (mGroups.get(mGroupAgendaKeyListForAdapter.get(i)).isFolder())
			{
				for (int j = 0; j < mGroups.get(mGroupAgendaKeyListForAdapter.get(i)).getChildren().size(); j++)
				{
					docNo++;

					// The Integer from the list unboxes, so == compares values.
					if (mGroups.get(mGroupAgendaKeyListForAdapter.get(i)).getmChildAgendaKeyListForAdapter().get(j) == agendaSelectedKey)
					{
						isSelectedAgenda = true;
						break;
					}
				}

				if (isSelectedAgenda)
				{
					break;
				}
			}
			else
			{
				docNo++;
				if (mGroupAgendaKeyListForAdapter.get(i) == agendaSelectedKey)
				{
					break;
				}
			}
		}

		// The second pass builds the flattened agenda list and the total count.
		for(int i = 0; i < mGroupAgendaKeyListForAdapter.size(); i++)
		{
			DocListGroup group = mGroups.get(mGroupAgendaKeyListForAdapter.get(i));

			if(group == null){
				break;
			} else if(group.isFolder()){
				docCount += group.getChildren().size();
				for(int j = 0; j < group.getmChildAgendaKeyListForAdapter().size(); j++){
					agendaList.add(group.getChildren().get(group.getmChildAgendaKeyListForAdapter().get(j)).getAgenda());
				}
			} else {
				docCount++;
				agendaList.add(mGroups.get(mGroupAgendaKeyListForAdapter.get(i)).getAgenda());
			}
		}

		String prevAgenda = null;
		String nextAgenda = null;

		// Previous and next wrap at the ends; when the selected agenda is not in the list both
		// stay null.
		for (int i = 0; i < agendaList.size(); i++) {
			if (agendaList.get(i).equals(mSelectedAgenda)) {
				// 이전 노드 구하기
				if (i > 0)
					prevAgenda = agendaList.get(i - 1);
				else // 처음이면 끝의 노드가 이전 노드
					prevAgenda = agendaList.get(agendaList.size() - 1);

				// 다음 노드 구하기
				if (i < agendaList.size() - 1)
					nextAgenda = agendaList.get(i + 1);
				else // 끝이면 처음 노드가 다음 노드
					nextAgenda = agendaList.get(0);
			}
		}

		// get(0) needs at least one document. addAgenda is the entry at docNo: the selected
		// document, or the last one counted when it was not found.
		String firstAgenda = agendaList.get(0);
		String lastAgenda = agendaList.get(agendaList.size()-1);
		String addAgenda = agendaList.get(docNo - 1);

		return new DocListPageInfo(docNo, docCount, prevAgenda, nextAgenda, firstAgenda, addAgenda, lastAgenda);
	}

	/**
	 * Shows the bitmap passed to setPreviewBitmap with the title from setPreviewElement, fitting
	 * landscape images to width and all others to the whole page.
	 */
	private void showPreviewPage()
	{
		invalidateBtnUI();
		mPreviewTitleTV.setText(mPreviewTitle);

		// The bitmap is only weakly held and may already be collected, in which case the image
		// view keeps its previous content.
		if(mPreviewBitmap.get() != null) {
			mPreviewImgIV.setImageBitmap(mPreviewBitmap.get());

			// For example 1200 by 800 uses width fit, while 800 by 1200 and square images use page
			// fit.
			if (mPreviewBitmap.get().getWidth() > mPreviewBitmap.get().getHeight())
			{
				mPreviewZoomScroll.setWidthFit();
			}
			else
			{
				mPreviewZoomScroll.setPageFit();
			}
		}

		mPreviewShareBtn.setVisibility(View.VISIBLE);
		mPreviewLayer.setVisibility(View.VISIBLE);

		// Drops this dialog's reference and asks the runtime for a collection, so each new preview
		// needs a fresh setPreviewBitmap.
		mPreviewBitmap = null;
		System.gc();
	}

	/**
	 * Shows the built-in whiteboard image with the current preview title; unlike showPreviewPage
	 * it leaves the share button and button states untouched.
	 */
	public void showWhiteBoardPreviewPage()
	{
		mPreviewTitleTV.setText(mPreviewTitle);
		mPreviewImgIV.setImageResource(R.drawable.whiteboard);
		mPreviewZoomScroll.setWidthFit();

		mPreviewLayer.setVisibility(View.VISIBLE);
	}

	/**
	 * Call before setPreviewBitmap, which displays at once using this title and agenda.
	 */
	public void setPreviewElement(String agenda, String title)
	{
		mPreviewAgenda = agenda;
		mPreviewTitle = title;
	}

	public void setPreviewBitmap(WeakReference<Bitmap> weakBitmap){
		mPreviewBitmap = weakBitmap;
		showPreviewPage();
	}

	/**
	 * Dims the three buttons to 60% opacity and disables them when the adapter listener reports no
	 * permission for the current board, otherwise restores them; before onCreate has found all
	 * three it does nothing.
	 */
	public void invalidateBtnUI()
	{
		if(mPreviewShareBtn != null && mDocListAddBtn != null && mExplorerPreviewShareBtn != null)
		{
			if(!mDocListAdapterListener.getMyCurrentBoardAuthInfo()){
				mPreviewShareBtn.setAlpha(0.6f);
				mPreviewShareBtn.setClickable(false);
				mDocListAddBtn.setAlpha(0.6f);
				mDocListAddBtn.setClickable(false);
				mExplorerPreviewShareBtn.setAlpha(0.6f);
				mExplorerPreviewShareBtn.setClickable(false);
			} else {
				mPreviewShareBtn.setAlpha(1.0f);
				mPreviewShareBtn.setClickable(true);
				mDocListAddBtn.setAlpha(1.0f);
				mDocListAddBtn.setClickable(true);
				mExplorerPreviewShareBtn.setAlpha(1.0f);
				mExplorerPreviewShareBtn.setClickable(true);
			}
		}
	}

	public void setDragAndDropListener(DocListDragAndDropListener listener)
	{
		mDragAndDropListener = listener;
	}

	/********************************  DRAG LISTENER  ********************************/
	private class DocListDragEventListener implements View.OnDragListener
	{
		/**
		 * Returns true for every event, which keeps the list receiving events for the whole drag;
		 * only a drop does any work.
		 */
		@Override
		public boolean onDrag(View view, DragEvent event)
		{

			switch(event.getAction())
			{
				case DragEvent.ACTION_DRAG_STARTED :
					return true;
				case DragEvent.ACTION_DRAG_ENTERED :
					return true;
				case DragEvent.ACTION_DROP :
					// Drop coordinates are relative to the list view, the same space as the row
					// top and bottom values used by orderFile.
					orderFile(event.getX(), event.getY());
					// Both flags are cleared after each drop so the next long-press starts clean.
					mIsDragChild = false;
					mIsDragGroup = false;
					return true;
			}

			return true;
		}
	}

	private class MvDragShadowBuilder extends View.DragShadowBuilder
	{
		private Drawable shadow;

		/**
		 * Snapshots the pressed row when the drag starts; the row must have a non-zero size for
		 * the bitmap to be created.
		 */
		public MvDragShadowBuilder(View v)
		{
			super(v);
			Bitmap shadowBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(shadowBitmap);
			v.draw(canvas);
			shadow = new BitmapDrawable(mContext.getResources(), shadowBitmap);
		}

		@Override
		public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint)
		{
			int width = getView().getWidth();
			int height = getView().getHeight();
			shadow.setBounds(0, 0, width, height);
			shadowSize.set(width, height);
			// The finger is held at the centre of the shadow.
			shadowTouchPoint.set(width/2, height/2);
		}

		@Override
		public void onDrawShadow(Canvas canvas)
		{
			shadow.draw(canvas);
		}
	}
	/********************************  DRAG LISTENER  ********************************/

	public interface DocListDragAndDropListener
	{
		void onBoardOrder(BoardOrder boardOrder);
	} //end interface

	/**
	 * Level of an agenda for a BoardOrder: 0 for a childless group, otherwise 2; a folder's key
	 * also names its first child, so it yields 2, as does an unknown key.
	 */
	public int getSourceLevelOfAgenda(String baseAgenda)
	{
		int resultLevel = 2;
		int agendaKey = makeAgendaKey(baseAgenda);

		if(mGroups.get(agendaKey) != null && mGroups.get(agendaKey).getChildren().size() == 0)
		{
			resultLevel = 0;
		}

		return resultLevel;
	}

	/**
	 * Tablet only: reloads the preview for the selected document through the adapter listener,
	 * titled with the group name for a plain file or the child name otherwise; returns silently
	 * when the selection is neither.
	 */
	public void initTabletPreviewPage()
	{
		if(isTablet() && mSelectedAgenda != null)
		{
			mPreviewZoomScroll.setIsTablet(true);
			int agendaKey = makeAgendaKey(mSelectedAgenda);
			String title;

			//폴더가 아닌 그룹이면 그룹 이름, 아니면 차일드 이름
			if(mGroups.get(agendaKey) != null && !mGroups.get(agendaKey).isFolder())
			{
				title = mGroups.get(agendaKey).getGroup_name();
			}
			else
			{
				if(mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey) == null) return;
				title = mGroups.get(mGroupAgendaKeyArrayByChildAgendaKey.get(agendaKey)).getChildren().get(agendaKey).getChild_name();
			}

			mDocListAdapterListener.onShowPreview(mSelectedAgenda, title);
		}
	}

	/**
	 * Applies a BoardOrder to the local collections: the source lands right after the base, or at
	 * the front of a folder when the base level is 1, and folders stay keyed by their first child.
	 * An empty base agenda is ignored, and a source at level 1 is handled only with base level 1.
	 */
	public void procBoardOrder(BoardOrder boardOrder)
	{
		if(boardOrder.getBaseAgenda().length() == 0) return;

		DocListGroup sourceGroup;
		DocListGroup baseGroup;

		// Only the first entry of the agenda set is moved.
		BoardOrderAgendaSet[] agendaSete = boardOrder.getAgendaSet();

		String sourceAgenda = agendaSete[0].getAgenda();
		String baseAgenda = boardOrder.getBaseAgenda();

		int sourceIndex = -1;
		int sourceGroupIndex = -1;
		int baseIndex = -1;
		int parentGroupKey = -1;
		boolean isTopFlag = false;

		int sourceAgendaKey = makeAgendaKey(sourceAgenda);
		int baseAgendaKey = makeAgendaKey(baseAgenda);

		// Levels 0 and 1 are top-level groups, so their index is in the display order; the level
		// test matters because a folder's first child shares the folder's key and at level 2 that
		// key is treated as a child.
		if(mGroups.get(sourceAgendaKey) != null && (boardOrder.getSourceLevel() == 0 || boardOrder.getSourceLevel() == 1)) //0이면 그냥 파일, 1이면 폴더
		{
			for(int i = 0; i < mGroupAgendaKeyListForAdapter.size(); i++)
			{
				if(mGroupAgendaKeyListForAdapter.get(i) == sourceAgendaKey)
				{
					sourceIndex = i;
				}
			}
		}
		else
		{
			// For a child, sourceGroupIndex is its folder's display index and sourceIndex its
			// position among that folder's children.
			for(int i = 0; i < mGroupAgendaKeyListForAdapter.size(); i++)
			{
				// equals is used because both values are Integer objects.
				if(mGroupAgendaKeyListForAdapter.get(i).equals(mGroupAgendaKeyArrayByChildAgendaKey.get(sourceAgendaKey)))
				{
					sourceGroupIndex = i;
				}
			}

			int parentGroupKeyForChild = mGroupAgendaKeyArrayByChildAgendaKey.get(sourceAgendaKey);

			for(int i = 0; i < mGroups.get(parentGroupKeyForChild).getmChildAgendaKeyListForAdapter().size(); i++)
			{
				if(mGroups.get(parentGroupKeyForChild).getmChildAgendaKeyListForAdapter().get(i) == sourceAgendaKey)
				{
					sourceIndex = i;
				}
			}
		}

		// The same lookup for the base: display index for levels 0 and 1, child position
		// otherwise.
		if(mGroups.get(baseAgendaKey) != null && (boardOrder.getBaseLevel() == 0 || boardOrder.getBaseLevel() == 1)) //0이면 그냥 파일, 1이면 폴더
		{
			for(int i = 0; i < mGroupAgendaKeyListForAdapter.size(); i++)
			{
				if(mGroupAgendaKeyListForAdapter.get(i) == baseAgendaKey)
				{
					baseIndex = i;
				}
			}
		}
		else
		{
			int parentGroupKeyForChild = mGroupAgendaKeyArrayByChildAgendaKey.get(baseAgendaKey);

			for(int i = 0; i < mGroups.get(parentGroupKeyForChild).getChildren().size(); i++)
			{
				if(mGroups.get(parentGroupKeyForChild).getmChildAgendaKeyListForAdapter().get(i) == baseAgendaKey)
				{
					baseIndex = i;
				}
			}
		}

		switch(boardOrder.getSourceLevel())
		{
			case 0: //그냥 리스트
			{
				switch(boardOrder.getBaseLevel())
				{
					case 0: //그냥 리스트 base agenda
					{
						// Remove-then-insert places the source right after the base. For [A, B, C,
						// D], moving A after C: removal leaves [B, C, D] and, as 0 < 2, inserting
						// at 2 gives [B, C, A, D]; moving D after A inserts at 0 + 1, giving [A,
						// D, B, C].
						mGroupAgendaKeyListForAdapter.remove(sourceIndex);

						if(sourceIndex < baseIndex)
						{
							mGroupAgendaKeyListForAdapter.add(baseIndex, sourceAgendaKey);
						}
						else
						{
							mGroupAgendaKeyListForAdapter.add(baseIndex + 1, sourceAgendaKey);
						}

						break;
					}
					case 1: //폴더 붙일경우
					{
						// A file dropped on a folder becomes its first document, so the folder is
						// re-keyed under the file's key: children are remapped, the folder
						// replaces the file's own group entry and takes the display slot. With
						// keys [3, 7], 7 a folder, moving 3 gives set(1, 3) and then remove(0),
						// leaving [3], the folder with children 3 and 7.
						sourceGroup = mGroups.get(sourceAgendaKey);
						mGroups.get(baseAgendaKey).getChildren().append(sourceAgendaKey, new DocListChildren(sourceGroup.getGroup_name(), sourceGroup.getAgenda(), sourceGroup.getType()));
						mGroups.get(baseAgendaKey).getmChildAgendaKeyListForAdapter().add(0, sourceAgendaKey);
						mGroupAgendaKeyArrayByChildAgendaKey.append(sourceAgendaKey, baseAgendaKey);
						mGroups.get(baseAgendaKey).setAgenda(sourceGroup.getAgenda());

						for(int i = 0; i < mGroups.get(baseAgendaKey).getChildren().size(); i++)
						{
							mGroupAgendaKeyArrayByChildAgendaKey.append(mGroups.get(baseAgendaKey).getmChildAgendaKeyListForAdapter().get(i), sourceAgendaKey);
						}

						baseGroup = mGroups.get(baseAgendaKey);
						mGroups.append(sourceAgendaKey, baseGroup);
						mGroupAgendaKeyListForAdapter.set(baseIndex, sourceAgendaKey);
						mGroups.remove(baseAgendaKey);
						// sourceIndex is an int, so this removes by position, not by value.
						mGroupAgendaKeyListForAdapter.remove(sourceIndex);
						break;
					}
					case 2: //폴더 안에 넣기
					{
						baseGroup = mGroups.get(mGroupAgendaKeyArrayByChildAgendaKey.get(baseAgendaKey));
						// Inserting at baseIndex + 1 is never position 0, so the folder keeps its
						// key.
						baseGroup.getmChildAgendaKeyListForAdapter().add(baseIndex + 1, sourceAgendaKey);
						mGroupAgendaKeyArrayByChildAgendaKey.append(sourceAgendaKey, mGroupAgendaKeyArrayByChildAgendaKey.get(baseAgendaKey));
						baseGroup.getChildren().append(sourceAgendaKey, new DocListChildren(mGroups.get(sourceAgendaKey).getGroup_name(), mGroups.get(sourceAgendaKey).getAgenda(), mGroups.get(sourceAgendaKey).getType()));

						mGroupAgendaKeyListForAdapter.remove(sourceIndex);
						mGroups.remove(sourceAgendaKey);
						break;
					}
				}
				break;
			}
			case 1: //폴더
			{
				switch(boardOrder.getBaseLevel())
				{
					case 0: //그냥 리스트 base agenda
					{
						// A folder is only reordered among top-level groups; the other base levels
						// leave everything unchanged.
						break;
					}
					case 1: //폴더 붙일경우
					{
						mGroupAgendaKeyListForAdapter.remove(sourceIndex);

						if(sourceIndex < baseIndex)
						{
							mGroupAgendaKeyListForAdapter.add(baseIndex, sourceAgendaKey);
						}
						else
						{
							mGroupAgendaKeyListForAdapter.add(baseIndex + 1, sourceAgendaKey);
						}

						break;
					}
					case 2: //폴더 안에 넣기
					{
						break;
					}
				}
				break;
			}
			case 2: //폴더 내부
			{
				// The source is a document inside a folder.
				DocListChildren sourceChild = mGroups.get(mGroupAgendaKeyArrayByChildAgendaKey.get(sourceAgendaKey)).getChildren().get(sourceAgendaKey);
				sourceGroup = mGroups.get(mGroupAgendaKeyArrayByChildAgendaKey.get(sourceAgendaKey));

				// When the base has no group or is a folder, its parent folder is looked up for
				// the in-folder case; for a folder key that is the folder itself, because its
				// first child maps to it. For a plain-file base it stays -1.
				if(mGroups.get(baseAgendaKey) == null || mGroups.get(baseAgendaKey).isFolder())
				{
					isTopFlag = true;
				}

				int sourceParentKey = mGroupAgendaKeyArrayByChildAgendaKey.get(sourceAgendaKey);
				if(isTopFlag)
				{
					parentGroupKey = mGroupAgendaKeyArrayByChildAgendaKey.get(baseAgendaKey);
				}

				switch(boardOrder.getBaseLevel())
				{
					case 0: //최상위 리스트
					{
						// Moving to the top level: the child first leaves its folder, and if it
						// was the first child the folder is removed when empty or re-keyed under
						// the new first child.
						sourceGroup.getChildren().remove(sourceAgendaKey);
						sourceGroup.getmChildAgendaKeyListForAdapter().remove(sourceIndex);
						mGroupAgendaKeyArrayByChildAgendaKey.remove(sourceAgendaKey);

						boolean isTopAgenda = false;
						if(sourceIndex == 0)
						{
							if(sourceGroup.getChildren().size() == 0) //폴더안에 더이상 리스트가 없을때
							{
								// The folder is keyed by its first child, which is the source
								// here, so this removes the folder itself.
								mGroups.remove(sourceAgendaKey);
								mGroupAgendaKeyListForAdapter.remove(sourceGroupIndex);

								isTopAgenda = true;
							}
							else
							{
								sourceGroup.setAgenda(sourceGroup.getChildren().get(sourceGroup.getmChildAgendaKeyListForAdapter().get(0)).getAgenda());

								mGroups.append(sourceGroup.getmChildAgendaKeyListForAdapter().get(0), sourceGroup);
								mGroups.remove(sourceParentKey);
								mGroupAgendaKeyListForAdapter.set(sourceGroupIndex, sourceGroup.getmChildAgendaKeyListForAdapter().get(0));

								for(int i = 0; i < sourceGroup.getChildren().size(); i++)
								{
									mGroupAgendaKeyArrayByChildAgendaKey.append(sourceGroup.getmChildAgendaKeyListForAdapter().get(i), sourceGroup.getmChildAgendaKeyListForAdapter().get(0));
								}
							}
						}

						// The new plain group is stored only after the folder's old entry was
						// removed, since both used the source key.
						mGroups.append(sourceAgendaKey, new DocListGroup(sourceChild.getChild_name(), sourceChild.getAgenda(), false, sourceChild.getType()));

						// Only when the folder's display entry was removed do later positions
						// shift, so only then does the before-or-after rule of the plain reorder
						// apply.
						if(isTopAgenda)
						{
							if(sourceGroupIndex < baseIndex)
							{
								mGroupAgendaKeyListForAdapter.add(baseIndex, sourceAgendaKey);
							}
							else
							{
								mGroupAgendaKeyListForAdapter.add(baseIndex + 1, sourceAgendaKey);
							}
						}
						else
						{
							mGroupAgendaKeyListForAdapter.add(baseIndex + 1, sourceAgendaKey);
						}
						break;
					}
					case 1: //폴더
					{
						// Moving to the front of its own folder: already first does nothing;
						// otherwise the folder is re-keyed under the source.
						if(sourceParentKey == baseAgendaKey)
						{
							if(sourceIndex == 0)
							{
								break;
							}
							else
							{
								sourceGroup.getmChildAgendaKeyListForAdapter().remove(sourceIndex);
								sourceGroup.getmChildAgendaKeyListForAdapter().add(0, sourceAgendaKey);

								sourceGroup.setAgenda(sourceGroup.getChildren().get(sourceGroup.getmChildAgendaKeyListForAdapter().get(0)).getAgenda());

								mGroups.append(sourceGroup.getmChildAgendaKeyListForAdapter().get(0), sourceGroup);
								mGroups.remove(sourceParentKey);
								mGroupAgendaKeyListForAdapter.set(sourceGroupIndex, sourceGroup.getmChildAgendaKeyListForAdapter().get(0));

								for(int i = 0; i < sourceGroup.getChildren().size(); i++)
								{
									mGroupAgendaKeyArrayByChildAgendaKey.append(sourceGroup.getmChildAgendaKeyListForAdapter().get(i), sourceGroup.getmChildAgendaKeyListForAdapter().get(0));
								}
							}
						}
						else
						{
							sourceGroup.getChildren().remove(sourceAgendaKey);
							sourceGroup.getmChildAgendaKeyListForAdapter().remove(sourceIndex);

							if(sourceIndex == 0)
							{
								if(sourceGroup.getChildren().size() == 0) //폴더안에 더이상 리스트가 없을때
								{
									mGroups.remove(sourceAgendaKey);
									mGroupAgendaKeyListForAdapter.remove(sourceGroupIndex);
									// Removing the source folder's display entry before the base
									// shifts the base up by one.
									if(sourceGroupIndex < baseIndex) baseIndex--;
								}
								else
								{
									sourceGroup.setAgenda(sourceGroup.getChildren().get(sourceGroup.getmChildAgendaKeyListForAdapter().get(0)).getAgenda());

									mGroups.append(sourceGroup.getmChildAgendaKeyListForAdapter().get(0), sourceGroup);
									mGroups.remove(sourceParentKey);
									mGroupAgendaKeyListForAdapter.set(sourceGroupIndex, sourceGroup.getmChildAgendaKeyListForAdapter().get(0));

									for(int i = 0; i < sourceGroup.getChildren().size(); i++)
									{
										mGroupAgendaKeyArrayByChildAgendaKey.append(sourceGroup.getmChildAgendaKeyListForAdapter().get(i), sourceGroup.getmChildAgendaKeyListForAdapter().get(0));
									}
								}
							}
							// The child is then prepended to the base folder, and that folder is
							// re-keyed under it as when a plain file joins a folder.
							mGroups.get(baseAgendaKey).getChildren().append(sourceAgendaKey, sourceChild);
							mGroups.get(baseAgendaKey).getmChildAgendaKeyListForAdapter().add(0, sourceAgendaKey);
							mGroupAgendaKeyArrayByChildAgendaKey.append(sourceAgendaKey, baseAgendaKey);
							mGroups.get(baseAgendaKey).setAgenda(sourceChild.getAgenda());

							for(int i = 0; i < mGroups.get(baseAgendaKey).getChildren().size(); i++)
							{
								mGroupAgendaKeyArrayByChildAgendaKey.append(mGroups.get(baseAgendaKey).getmChildAgendaKeyListForAdapter().get(i), sourceAgendaKey);
							}

							baseGroup = mGroups.get(baseAgendaKey);
							mGroups.append(sourceAgendaKey, baseGroup);
							mGroupAgendaKeyListForAdapter.set(baseIndex, sourceAgendaKey);
							mGroups.remove(baseAgendaKey);
						}
						break;
					}
					case 2: //폴더 내부
					{
						// Reorder inside one folder; the target index is at least 1, so only
						// moving the first child changes the folder's key.
						if(sourceParentKey == parentGroupKey) //같은 그룹 내부에서 이동하는경우
						{
							sourceGroup.getmChildAgendaKeyListForAdapter().remove(sourceIndex);

							if(sourceIndex < baseIndex)
							{
								sourceGroup.getmChildAgendaKeyListForAdapter().add(baseIndex, sourceAgendaKey);
							}
							else
							{
								sourceGroup.getmChildAgendaKeyListForAdapter().add(baseIndex + 1, sourceAgendaKey);
							}

							if(sourceIndex == 0)
							{
								sourceGroup.setAgenda(sourceGroup.getChildren().get(sourceGroup.getmChildAgendaKeyListForAdapter().get(0)).getAgenda());

								mGroups.append(sourceGroup.getmChildAgendaKeyListForAdapter().get(0), sourceGroup);
								mGroups.remove(sourceParentKey);
								mGroupAgendaKeyListForAdapter.set(sourceGroupIndex, sourceGroup.getmChildAgendaKeyListForAdapter().get(0));

								for(int i = 0; i < sourceGroup.getChildren().size(); i++)
								{
									mGroupAgendaKeyArrayByChildAgendaKey.append(sourceGroup.getmChildAgendaKeyListForAdapter().get(i), sourceGroup.getmChildAgendaKeyListForAdapter().get(0));
								}
							}
						}
						else //다른 그룹 내부에서 이동 하는경우
						{
							sourceGroup.getChildren().remove(sourceAgendaKey);
							sourceGroup.getmChildAgendaKeyListForAdapter().remove(sourceIndex);

							if(sourceIndex == 0)
							{
								if(sourceGroup.getChildren().size() == 0) //폴더안에 더이상 리스트가 없을때
								{
									mGroups.remove(sourceAgendaKey);
									mGroupAgendaKeyListForAdapter.remove(sourceGroupIndex);
								}
								else
								{
									sourceGroup.setAgenda(sourceGroup.getChildren().get(sourceGroup.getmChildAgendaKeyListForAdapter().get(0)).getAgenda());

									mGroups.append(sourceGroup.getmChildAgendaKeyListForAdapter().get(0), sourceGroup);
									mGroups.remove(sourceParentKey);
									mGroupAgendaKeyListForAdapter.set(sourceGroupIndex, sourceGroup.getmChildAgendaKeyListForAdapter().get(0));

									for(int i = 0; i < sourceGroup.getChildren().size(); i++)
									{
										mGroupAgendaKeyArrayByChildAgendaKey.append(sourceGroup.getmChildAgendaKeyListForAdapter().get(i), sourceGroup.getmChildAgendaKeyListForAdapter().get(0));
									}
								}
							}

							// Inserted after the base child in the other folder, never at position
							// 0, so that folder keeps its key.
							mGroups.get(parentGroupKey).getChildren().append(sourceAgendaKey, sourceChild);
							mGroups.get(parentGroupKey).getmChildAgendaKeyListForAdapter().add(baseIndex + 1, sourceAgendaKey);
							mGroupAgendaKeyArrayByChildAgendaKey.append(sourceAgendaKey, parentGroupKey);
						}
						break;
					}
				}
				break; //End 폴더 내부에서 옴길때
			}
		}
		// Refreshes after every order, including those that changed nothing.
		notifyDataSetChanged();
	}

	/**
	 * Parses the digits after the last underscore: 'x_12' gives 12, and a string without an
	 * underscore is parsed whole. Anything unparsable, or null, prints the trace and returns -1.
	 */
	private int makeAgendaKey(String _agenda)
	{
		try
		{
			return Integer.parseInt(_agenda.substring(_agenda.lastIndexOf("_") + 1));
		}
		catch( Exception e )
		{
			e.printStackTrace();
			return -1;
		}
	}

	private boolean isTablet(){
		return AndroidUtil.isTablet(getContext());
	}

	private void showAlertDialog(String string)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.notice));
		builder.setMessage(string);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
		builder.show();
	}

	/********** File Explorer **********/
	private void getExplorerDir(String dirPath){
		// Lists one folder for the explorer: its subfolders and files ending in lower-case '.pdf',
		// headed by a '..' row unless the folder is the root path. Each call builds fresh lists
		// and a fresh adapter carrying the current explorer listener.
		mExplorerItemList = new ArrayList<>();
		mExplorerPathList = new ArrayList<>();
		File file = new File(dirPath);
		// listFiles returns entries in no guaranteed order, and the filter is case-sensitive, so a
		// name such as 'A.PDF' is left out.
		File[] files = file.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file)
			{
				if (file.isDirectory())
					return true;
				else if (file.getName().endsWith(".pdf"))
					return true;
				else
					return false;
			}
		});

		// Compared as strings, so the '..' row is left out only on the exact root path.
		if (!dirPath.equals(mRoot))
		{
			mExplorerPathList.add(file.getParent());
			mExplorerItemList.add("..");
		}

		//listFiles 는 읽을 수 없는 경로에서 null 을 돌려준다
		if (files != null)
		{
			for(int i = 0; i < files.length; i++){
				file = files[i];
				mExplorerPathList.add(file.getAbsolutePath());
				mExplorerItemList.add(file.getName());
			}
		}

		mExplorerListAdapter = new ExplorerListAdapter(mContext,R.layout.explorer_list_row, mExplorerItemList, mExplorerPathList);
		mExplorerListAdapter.setExplorerListAdapterListener(mExplorerAdapterListener);
		mExplorerListView.setAdapter(mExplorerListAdapter);
	}
	/**
	 * Set before the dialog is created; the explorer adapters, item clicks and the share path use
	 * it without a null check.
	 */
	public void setExplorerAdapterListener(ExplorerListAdapter.ExplorerAdapterListener listener){
		mExplorerAdapterListener = listener;
	}
	/**
	 * Shows the given page bitmaps in the zoomable preview list with the file name as title, and
	 * refreshes the buttons for the current permission.
	 */
	public void showExplorerPreviewBitmap(ArrayList<Bitmap> bitmaps, String filename){
		mImgBitmapArrayforExplorerPreview = bitmaps;
		mExplorerPreviewListAdapter = new ExplorerPreviewListAdapter(mContext, R.layout.explorer_preview_list_row, mImgBitmapArrayforExplorerPreview);
		mExplorerPreviewListView.setAdapter(mExplorerPreviewListAdapter);
		mExplorerPreviewListAdapter.notifyDataSetChanged();
		invalidateBtnUI();

		mExplorerPreviewTitleTV.setText(filename);
		mExplorerPreviewLayer.setVisibility(View.VISIBLE);
	}

	/***** Adapter Listener*****/
	private DocListAdapter.DocListAdapterListener mDocListAdapterListener;


}

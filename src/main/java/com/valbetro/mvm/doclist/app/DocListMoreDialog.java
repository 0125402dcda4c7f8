/*
 * Offers rename and delete for one selected item, either a folder or a single entry, keyed by the
 * agenda values passed to setSeletedAgendaInfo. Each action first closes the menu and asks the
 * listener for current board permission. It then opens a confirmation AlertDialog whose OK handler
 * checks permission again before calling onRenameFile or onDeleteFile. The listener has no null
 * check before the first permission call, so it must be set before any row is tapped. The
 * selection info must also be set before the dialog is shown.
 */
package com.valbetro.mvm.doclist.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.mvm.app.BaseDialog;
import com.valbetro.mvm.doclist.adapter.DocListAdapter;
import com.valbetro.mvm.doclist.model.DocListChildren;
import com.valbetro.mvm.doclist.model.DocListGroup;

public class DocListMoreDialog extends BaseDialog implements View.OnClickListener {
	private Context mContext;
	private DocListAdapter.DocListAdapterListener mListener;
	private DocListGroup mSelectedFolder;
	private TextView mFileName;
	private RelativeLayout mRename, mDelete;
	private boolean mIsFolder;
	private String mSelectedAgenda, mSelectedAgendaName;
	
	public DocListMoreDialog(Context context) {
		super(context);
		
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_doclist_more);
		
		mFileName = findViewById(R.id.doclist_more_file_name);
		mRename = findViewById(R.id.doclist_more_rename);
		mDelete = findViewById(R.id.doclist_more_delete);
		
		// onCreate reads mSelectedAgendaName. setSeletedAgendaInfo must therefore run before show,
		// or the title is blank.
		mFileName.setText(mSelectedAgendaName);
		
		mRename.setOnClickListener(this);
		mDelete.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.doclist_more_rename : {
				dismiss();
				
				// The menu is already dismissed, so a denied check closes everything silently with
				// no message.
				if(!mListener.getMyCurrentBoardAuthInfo())
					return;
				
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(mContext.getString(R.string.notice));
				builder.setMessage(mContext.getString(R.string.msg_rename_data));
				
				final EditText input = new EditText(mContext);
				// The current name is prefilled and the cursor is placed at its end, so the user
				// edits rather than retypes.
				input.setText(mSelectedAgendaName);
				input.setSelection(input.length());
				builder.setView(input);

				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if(!mListener.getMyCurrentBoardAuthInfo())		// - 상태값 다시 한번 체크하기
							return;
						
						String newName = input.getText().toString();

						// An empty name is dropped with no feedback, while the original name is
						// kept.
						if(newName.length() == 0) return;
						
						if(mListener != null){
							if(mIsFolder)
								mListener.onRenameFile(mSelectedAgenda, newName,true);
							else
								mListener.onRenameFile(mSelectedAgenda, newName, false);
						}
					}
				});
				builder.setNegativeButton(R.string.cancel, null);
				builder.show();
				
				break;
			}
			case R.id.doclist_more_delete : {
				dismiss();
				
				if(!mListener.getMyCurrentBoardAuthInfo())
					return;
				
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(mContext.getString(R.string.notice));
				
				// A folder entry with a group object gets the folder message. A folder entry
				// without one gets the file message. Any non-folder entry gets the page message.
				// Each message has the item's name substituted into its placeholder.
				if(mIsFolder){	// - 폴더
					if(mSelectedFolder != null)
						builder.setMessage(String.format(mContext.getString(R.string.msg_delete_folder), mSelectedAgendaName));
					else
						builder.setMessage(String.format(mContext.getString(R.string.msg_delete_file), mSelectedAgendaName));
				}
				else
					builder.setMessage(String.format(mContext.getString(R.string.msg_delete_page), mSelectedAgendaName));
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if(mListener != null){
							if(!mListener.getMyCurrentBoardAuthInfo())		// - 상태값 다시 한번 체크하기 
								return;
							
							// A folder deletes each child separately. A non-folder item, or a
							// folder with no group object, deletes only the selected agenda key.
							if(mIsFolder && mSelectedFolder != null){
								// The child count is fixed before the loop. Each pass reads the
								// key at position 0 of the adapter key list and deletes that
								// child's agenda.
								int pdfSize = mSelectedFolder.getChildren().size();
								for (int i = 0; i < pdfSize; i++) {
									int pdfKey = mSelectedFolder.getmChildAgendaKeyListForAdapter().get(0);
									DocListChildren pdfItem = mSelectedFolder.getChildren().get(pdfKey);
									mListener.onDeleteFile(pdfItem.getAgenda());
								}
							}
							else
								mListener.onDeleteFile(mSelectedAgenda);
						}
					}
				});
				builder.setNegativeButton(R.string.cancel, null);
				builder.show();
				
				break;
			}
		}
	}
	
	/**
	 * The values are read later, when onCreate runs and when the user presses OK. Changing them
	 * while a confirmation is open changes what gets renamed or deleted.
	 */
	public void setSeletedAgendaInfo(String agendaKey, String agendaName, boolean isFolder, DocListGroup selectedFolder) {
		mSelectedAgenda = agendaKey;
		mSelectedAgendaName = agendaName;
		mIsFolder = isFolder;
		mSelectedFolder = selectedFolder;
	}
	
	public void setPresiderDialogListener(DocListAdapter.DocListAdapterListener listener){
        mListener = listener;
    }

}

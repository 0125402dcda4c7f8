/*
 * Lists local files and folders by name, choosing each row's icon from whether the matching path
 * is a directory and whether the name has a pdf extension. Names come from the list given to
 * ArrayAdapter, and paths come from a parallel list read at the same index, so both lists must
 * match in length and order.
 */
package com.valbetro.mvm.doclist.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.android.common.util.AndroidUtil;

import java.io.File;
import java.util.List;

public class ExplorerListAdapter extends ArrayAdapter<String> {

	private List<String> mExplorerItemList;
	private List<String> mExplorerPathList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Scratch values overwritten on every getView call, so they only ever hold the last row bound.
	 */
	private String mExplorerFileName;
	boolean mIsDirectory;
	private ExplorerAdapterListener mListener;

	public interface ExplorerAdapterListener {
		void onShareFile(String path, String name);
		void onShowPreview(String path, String name);
		boolean getMyCurrentBoardAuthInfo();
	}

	public ExplorerListAdapter(Context context, int rowResID,
			List<String> items, List<String> paths) {

		super(context, rowResID, items);
		
		this.mContext = context;
		this.mExplorerItemList = items;
		this.mExplorerPathList = paths;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Viewholder viewholder;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.explorer_list_row, null);

			viewholder = new Viewholder();

			viewholder.icon = convertView
					.findViewById(R.id.explorer_icon);
			viewholder.name = convertView
					.findViewById(R.id.explorer_text);
			// Saves the layout's own background when a row is first inflated, so a recycled row
			// showing a plain file can get it back.
			viewholder.defaultIcon = viewholder.icon.getBackground();

			convertView.setTag(viewholder);

		} else {
			viewholder = (Viewholder) convertView.getTag();
		}

		mExplorerFileName = mExplorerItemList.get(position);

		// Checks the file system on every bind; a path that does not exist counts as not a
		// directory.
		mIsDirectory = new File(mExplorerPathList.get(position)).isDirectory();
		// The extension is the text after the last dot and is compared case-sensitively: "a.pdf"
		// matches, "a.PDF" does not, and a name without a dot is compared whole.
		if (mIsDirectory) {
			viewholder.icon.setBackgroundResource(R.drawable.icon_13);
		}else if(mExplorerFileName.substring(mExplorerFileName.lastIndexOf('.')+1,
				mExplorerFileName.length()).equals("pdf")){
			viewholder.icon.setBackgroundResource(R.drawable.icon_04);
		} else {
			// Restores the saved default icon, which clears a folder or pdf icon left by an
			// earlier use of this view.
			viewholder.icon.setBackgroundDrawable(viewholder.defaultIcon);
		}
		
		viewholder.name.setText(mExplorerFileName);
		
		return convertView;
	}

	public void setExplorerListAdapterListener(ExplorerAdapterListener aExplorerAdapterListener) {
		mListener = aExplorerAdapterListener;
	}

	public class Viewholder {
		public ImageView icon;
		public TextView name;
		public Drawable defaultIcon;
	}

	private boolean isTablet() {
		return AndroidUtil.isTablet(mContext);
	}
	
}

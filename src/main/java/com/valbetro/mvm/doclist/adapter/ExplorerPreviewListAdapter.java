/*
 * Shows a vertical list of preview bitmaps, one image per row, with each image view sized to 70
 * percent of the screen height. The bitmap list passed to the constructor backs both ArrayAdapter
 * and the local field, so a single list object serves both.
 */
package com.valbetro.mvm.doclist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valbetro.Multiview.R;
import com.valbetro.android.common.util.AndroidUtil;

import java.util.ArrayList;

public class ExplorerPreviewListAdapter extends ArrayAdapter<Bitmap> {

	private int imgViewWidth;
	private int imgViewHeight;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The empty list created here is replaced in the constructor by the caller's list.
	 */
	private ArrayList<Bitmap> mImgBitmapArrayforExplorerPreview = new ArrayList<Bitmap>();
	int mScreenHeight;

	public ExplorerPreviewListAdapter(Context context, int layout,
			ArrayList<Bitmap> mImgBitmapArrayforExplorerPreview) {

		super(context, layout, mImgBitmapArrayforExplorerPreview);
		// Screen height is read once, at construction, and later display changes do not update it.
		mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
		this.mContext = context;
		this.mImgBitmapArrayforExplorerPreview = mImgBitmapArrayforExplorerPreview;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Viewholder viewholder;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.explorer_preview_list_row,
					null);

			viewholder = new Viewholder();

			viewholder.bitmap = convertView
					.findViewById(R.id.explorer_preview_bimap);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewholder.bitmap
					.getLayoutParams();

			// For example, a 1920 px tall screen gives 1344 px image rows; the height is set only
			// on first inflate, and recycled views keep it.
			params.height = (int) (mScreenHeight * 0.7);
			viewholder.bitmap.setLayoutParams(params);

			convertView.setTag(viewholder);

		} else {

			viewholder = (Viewholder) convertView.getTag();

		}

		viewholder.bitmap.getLayoutParams();

		mImgBitmapArrayforExplorerPreview.get(position).getWidth();
		mImgBitmapArrayforExplorerPreview.get(position).getHeight();

		// Wraps the row's bitmap in a new BitmapDrawable on every bind, leaving the bitmap's own
		// size unchanged.
		viewholder.bitmap
				.setImageDrawable(new BitmapDrawable(mContext.getResources(),
						mImgBitmapArrayforExplorerPreview.get(position)));

		return convertView;

	}

	public class Viewholder {
		public ImageView bitmap;
	}

	private boolean isTablet() {
		return AndroidUtil.isTablet(mContext);
	}
}

/*
 * Shows a decoded background bitmap in one ImageView and keeps a drawing board view aligned with
 * it. Both share the single ImageViewZoomScroll built in the constructor. The public
 * changeImageBitmap overloads recycle the previous bitmap and decode the new one from bytes or
 * from a resource. The private overload then displays it, resets the zoom matrix to its size,
 * initializes the board on first use, and passes the matrix, size, path and sampling to the board,
 * or hides the board when the path is null. The refresh, fit, zoom and scroll calls are forwarded
 * to the board.
 */
package com.valbetro.mvm.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ShareImgViewCtrl
{
	public Context mContext = null;

	public ImageView mImgView = null;

	/**
	 * The constructor casts the third argument to this type, so any other ImageView throws
	 * ClassCastException.
	 */
	public ShareDrawBoardView mBoardImgView = null;

	/**
	 * Wraps the background view but is handed to the board, so the board's calls move the
	 * background image.
	 */
	private ImageViewZoomScroll mImageZoomScroll = null;
	private WeakReference<Bitmap> mBitmap = null;
	// Strong reference that keeps the bitmap behind mBitmap alive.
	private Bitmap mHeldBitmap = null;

	/**
	 * Set by the first displayed image, so initShareDrawBoardView runs only once per instance.
	 */
	private boolean isStartBoardView = false;

	public ShareImgViewCtrl(Context context, ImageView imgView, ImageView boardImgView)
	{
		this.mContext = context;
		this.mImgView = imgView;
		this.mBoardImgView = (ShareDrawBoardView)boardImgView;

		this.mImageZoomScroll = new ImageViewZoomScroll(mImgView);
		mBoardImgView.setImageZoomScrollObject(mImageZoomScroll);
	}

	public void initShareDrawBoardView()
	{
		mBoardImgView.init(this.mContext);
	}

	public void drawImagePit()
	{
		refresh();
	}

	/**
	 * Explain: 현재 비트맵을 이미지뷰에 표시하고 판서 보드를 갱신한다
	 * @param path 판서 경로, null 이면 판서 보드를 숨긴다
	 * @param sampling 샘플링 배율
	 */
	private void changeImageBitmap(String path, int sampling)
	{
		mImgView.setImageDrawable(null);
		Bitmap bitmap = mBitmap.get();
		mImgView.setImageBitmap(bitmap);
		mImgView.invalidate();
		// Uses the decoded pixel size, which is after sampling.
		mImageZoomScroll.setDefaultMatrix(bitmap.getWidth(), bitmap.getHeight());

		if (!isStartBoardView)
		{
			isStartBoardView = true;
			initShareDrawBoardView();
		}

		if(path!=null)
		{
			mBoardImgView.setVisibility(View.VISIBLE);
			// The board gets the live matrix object itself, so later changes to the zoom are
			// shared with it.
			mBoardImgView.changeBitmap(mImageZoomScroll.getMatrix(), mBitmap.get().getWidth(), mBitmap.get().getHeight(), path, sampling);
		}
		else
		{
			mBoardImgView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Explain: 이미지 데이터를 디코딩하여 표시한다
	 * @param imageBuff 이미지 데이터
	 * @param scPath 판서 경로
	 */
	public void changeImageBitmap(byte[] imageBuff, String scPath)
	{
		InputStream mCurrentInputStream = null;
		
		try
		{
			// 비트맵 객체를 새로운 이미지를 표시하기 위해서 null 로 처리
			if (mImgView != null)
			{
				// Detaches the view before recycling, so it does not hold a recycled bitmap.
				mImgView.setImageBitmap(null);
			}
			
			if(mBitmap != null)
			{
				if (mBitmap.get() != null && mBitmap.get().isRecycled() == false)
				{
					mBitmap.get().recycle();
				}
				mBitmap.clear();
			}
			mBitmap = null;
			System.gc();

			// The stream serves only the bounds pass. The pixel decode below reads the byte array
			// directly.
			mCurrentInputStream = new ByteArrayInputStream(imageBuff);

			// 이미지 크기만 먼저 읽는다.
			final BitmapFactory.Options optionsDecode = new BitmapFactory.Options(); 
			optionsDecode.inJustDecodeBounds = true; 
			// With inJustDecodeBounds set, only outWidth, outHeight and outMimeType are filled and
			// no pixels are allocated.
			BitmapFactory.decodeStream(mCurrentInputStream, null, optionsDecode);                

			int nImageWidth = optionsDecode.outWidth;
			int nImageHeight = optionsDecode.outHeight;

			// Find the correct scale value. It should be the power of 2.
			final BitmapFactory.Options options = new BitmapFactory.Options();
			float nWidthScale = (float)nImageWidth / (float)DrawState.IMG_WIDTH;
			float nHeightScale = (float)nImageHeight / (float)DrawState.IMG_HEIGHT;
			float nScale = Math.max(nWidthScale, nHeightScale);

			// Rounds the ratio up to a power of 2. Example: 4096x3072 against 2048x2048 gives
			// ratios 2.0 and 1.5, so 2. A 3000-wide image gives 1.46, which rounds up to 2. A
			// 1024x768 image gives 0.5, so 2^-1, which truncates to 0; that 0 is also what is
			// passed on as sampling.
			int scale = (int)Math.pow(2, Math.ceil(Math.log(nScale) 
				/ Math.log(2)));
			options.inSampleSize = scale;
			
			options.inPurgeable = true;
			options.inDither = true;
			
			// GIF는 원본 크기로 디코딩해 JPEG로 저장한 뒤 샘플링하여 다시 읽는다.
			if ("image/gif".equals(optionsDecode.outMimeType) && scale > 1)
			{
				options.inSampleSize = 1;
				mBitmap = new WeakReference<Bitmap>(mHeldBitmap = BitmapFactory.decodeByteArray(imageBuff, 0, imageBuff.length, options));

				MVUtil.saveImage(MvConstants.AGENDA_PATH + "temp.jpg", mBitmap.get(), Bitmap.CompressFormat.JPEG);
				options.inSampleSize = scale;
				mBitmap = new WeakReference<Bitmap>(mHeldBitmap = BitmapFactory.decodeFile(MvConstants.AGENDA_PATH + "temp.jpg", options));
			}
			else
			{
				mBitmap = new WeakReference<Bitmap>(mHeldBitmap = BitmapFactory.decodeByteArray(imageBuff, 0, imageBuff.length, options));

			}
			
			// A null decode result makes the display step throw NullPointerException. Only that
			// exception is caught and logged; others propagate.
			changeImageBitmap(scPath, scale);
			// Kept after the handoff, so getBackImgBitmap and close can reach it.
			System.gc();
		}
		catch (NullPointerException e)
		{
			Log.d("ShareImgViewCtgrl changeImageBitmap()", e.getMessage(), e);
		}
		finally
		{
			if (mCurrentInputStream != null)
			{
				try
				{
					mCurrentInputStream.close();
					mCurrentInputStream = null;
				}
				catch (IOException e)
				{
					Log.d("ShareImgViewCtgrl changeImageBitmap()", e.getMessage(), e);
				}
			}
		}
	}

	public void changeImageBitmap(int resId, String scPath)
	{
		try
		{
			// 비트맵 객체를 새로운 이미지를 표시하기 위해서 null 로 처리
			if (mImgView != null)
			{
				mImgView.setImageBitmap(null);
			}
			
			if(mBitmap != null)
			{
				if (mBitmap.get() != null && mBitmap.get().isRecycled() == false)
				{
					mBitmap.get().recycle();
				}
				mBitmap.clear();
			}
			
			mBitmap = null;
			System.gc();

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inDither = true;

			Bitmap bitmap = BitmapFactory.decodeResource(this.mContext.getResources(), resId, options);
			// Resamples to exactly 1600x1200 whatever the source aspect, without filtering, and
			// reports a sampling of 1.
			mBitmap = new WeakReference<Bitmap>(mHeldBitmap = Bitmap.createScaledBitmap(bitmap, 1600, 1200, false));
			changeImageBitmap(scPath, 1);
			System.gc();
		}
		catch (NullPointerException e)
		{
			Log.d("ShareImgViewCtgrl changeImageBitmap()", e.getMessage(), e);
		}
	}
	
	/**
	 * Returns null before the first image and after close.
	 */
	public Bitmap getBackImgBitmap()
	{
		if(mBitmap == null)
		{
			return null;
		}
		
		return(mBitmap.get());
	}
	
	public Bitmap getDrawImgBitmap()
	{
		return(mBoardImgView.getBitmap());
	}
	
	public void close()
	{
		mImgView.setImageBitmap(null);
		// Recycles only the background bitmap. The board view is left as it is.
		if (mBitmap != null && (mBitmap.get() != null && mBitmap.get().isRecycled() == false))
		{
			mBitmap.get().recycle();
		}
		mBitmap = null;
		mHeldBitmap = null;
	}

	//*************************************************************************************//

	/**
	 * Explain: 판서 보드 갱신
	 */
	public void refresh()
	{
		mBoardImgView.refresh();
	}
	
	/**
	 * Explain: 화면사이즈 맞춤
	 */
	public void setWidthFit()
	{
		mBoardImgView.setWidthFit();
	}
	
	/**
	 * Explain: 쪽단위 맞춤
	 */
	public void setPageFit()
	{
		mBoardImgView.setPageFit();
	}

	public void setImageZoomScale(float zoomScale)
	{
		mBoardImgView.setImageZoomScale(zoomScale);
	}

	public void setImageScroll(int absX, int absY)
	{
		mBoardImgView.setImageScroll(absX, absY);
	}
	//*************************************************************************************//
}

package kr.co.telbelio.device;

import android.content.Context;
import android.view.ViewGroup;

import java.nio.ByteBuffer;

/**
 * Shows the I420 frame (Y plane, then U and V at a quarter size each) that the native side writes
 * into the buffer. Each updateRequest converts it and draws it through RenderDevice.
 */
public class RenderDeviceGL extends RenderDevice {

	private ByteBuffer	mBuffer;
	private int			mWidth;
	private int			mHeight;
	private int[]		mPixels;

	public RenderDeviceGL(Context context, boolean keepSizeRatio, ByteBuffer buffer, int width, int height) {
		super(context, 0);
		setKeepSizeRatio(keepSizeRatio);
		mBuffer = buffer;
		mWidth = width;
		mHeight = height;
		mPixels = new int[width * height];
	}

	/**
	 * Called on the native thread; lockCanvas serialises it with the redraws of a touch.
	 */
	@Override
	public void updateRequest() {
		// a view made before the first frame has size 0 and nothing to show
		if (mPixels.length == 0)
			return;
		int size = mWidth * mHeight;
		for (int i = 0; i < size; i++) {
			int c = size + (i / mWidth / 2) * (mWidth / 2) + (i % mWidth) / 2;
			int y = 298 * ((mBuffer.get(i) & 0xff) - 16) + 128;
			int u = (mBuffer.get(c) & 0xff) - 128;
			int v = (mBuffer.get(c + size / 4) & 0xff) - 128;
			mPixels[i] = 0xff000000 | clip(y + 409 * v) << 16 | clip(y - 100 * u - 208 * v) << 8 | clip(y + 516 * u);
		}
		drawBitmap(mPixels, mWidth, mHeight);
	}

	private static int clip(int value) {
		value >>= 8;
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}

	public void requestRender() {
		updateRequest();
	}

	public void removeFromParent() {
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
	}
}

/*
 * Renders an H.264 stream into this SurfaceView through a MediaCodec decoder that draws onto the
 * view's own surface. The constructor starts a thread running the native receive loop.
 * jniRequestH264Buffer allocates a byte buffer shared with native code. Each
 * jniOnDecodeRequest(size) call feeds the first size bytes of that buffer to the decoder. The
 * decoder exists only while the surface is usable and playback is not paused: surfaceChanged,
 * codecResume and reset create it, while codecPause, surfaceDestroyed and stop delete it.
 * Creation, deletion and decode all synchronize on this object, so a decode never runs while the
 * decoder is being built or torn down.
 */
package kr.co.telbelio.codec;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import java.nio.ByteBuffer;

import kr.co.telbelio.RtpManager;

public class MediaCodecDecoder extends SurfaceView implements SurfaceHolder.Callback{
	private String TAG = "MediaDecoder";
	private LinearLayout mParentView = null;
	
	private MediaCodec mMediaDecoder;
	private SurfaceHolder mSurfaceHolder; 
	private ByteBuffer mByteBuffer;
	/**
	 * Opaque native handle passed, together with the channel and user index, to every native call.
	 */
	private long mRtpHandler;

	/**
	 * Stays false until a chunk whose fifth byte is 103 has been queued; it is cleared on every
	 * decoder creation, so each new decoder drops input until such a chunk arrives.
	 */
	private boolean mGotSps = false;
	private boolean mStopped = false;
	private boolean mPause = false;
	private boolean mSurfaceCreated = false;
	private int mChannelIndex;
	private int mUserIndex;
	private int mDisplayChannel;
	
	public MediaCodecDecoder(Context context, long rtpHandler, int channelIndex, int userIndex, int displayChannel) {
		super(context);
		mRtpHandler = rtpHandler;
		mChannelIndex = channelIndex;
		mUserIndex = userIndex;
		mDisplayChannel = displayChannel;
		
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		
		// Receiving starts before any surface exists; decode requests that arrive before then
		// return false, because mMediaDecoder is still null.
		Thread t = new Thread() {
			public void run() {
				Log.d("@@@","nativeThreadH264Recv start");
				nativeThreadH264Recv(mRtpHandler, mChannelIndex, mUserIndex);
				Log.d("@@@","nativeThreadH264Recv end");
			}
        };
        t.start();
	}

	private void createMediaDecoder(Surface surface) {
		synchronized (this) {
			try{
				// surfaceChanged can fire more than once for one surface, and this early return
				// keeps the running decoder instead of building a second one.
				if(null != mMediaDecoder) {
					Log.i("@@@","createMediaDecoder. alerady been created.");
					return;
				}

				Log.i("@@@","createMediaDecoder. this:" + this);

				MediaFormat format = MediaFormat.createVideoFormat("video/avc", 10, 10);
				mMediaDecoder = MediaCodec.createDecoderByType("video/avc");
				mMediaDecoder.configure(format, surface, null, 0);
				mMediaDecoder.start();

				// A fresh decoder has no stream state, so it must again wait for a chunk that
				// passes the byte-103 check.
				mGotSps = false;
			}catch(Throwable e){
				// Lets any Throwable, including checked ones from createDecoderByType, escape
				// unchanged without being declared.
				throw MediaCodecDecoder.<RuntimeException>rethrow(e);
			}
		}
	}
	
	private void deleteMediaDecoder() {
		Log.i("@@@","deleteMediaDecoder. this:" + this);
		
		synchronized (this) {
			try{
				try{
					mMediaDecoder.stop();
				}finally{
					// Runs in finally, so the codec is released and the field cleared even if stop
					// throws. The outer catch also absorbs the NullPointerException raised when no
					// decoder exists, so such a call only prints a stack trace.
					mMediaDecoder.release();
					mMediaDecoder = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false when stopped, when there is no decoder, or when no input buffer frees up
	 * within 10 ms. It returns true otherwise, including for skipped chunks and after an
	 * IllegalStateException.
	 */
	private boolean decode(int size) {
		synchronized (this) {
			if (mStopped) {
				Log.d("@@@","MediaCodecDecoder.decode. stopped.");
				return false;
			}

			if(null == mMediaDecoder) {
				Log.d("@@@","MediaCodecDecoder.decode. not prepared.");
				return false;
			}

			if(!mGotSps) {
				mByteBuffer.rewind();
				// Absolute get ignores the position. For example, if the fifth byte is 65, the
				// chunk is dropped and true is returned.
				byte nalType = mByteBuffer.get(4);
				
				if(103 != nalType) {
					return true;
				}
				
				mByteBuffer.rewind();
				
				String strHex = "";
				for(int i=0;i<10;i++) {
					strHex += String.format("%02x ",mByteBuffer.get(i));
				}
				Log.i("@@@","@@@@ key frame find " + strHex);
			}
	
			try {
				ByteBuffer[] inputBuffers = mMediaDecoder.getInputBuffers();
	
				int index;
				MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
				
				index = mMediaDecoder.dequeueInputBuffer(10000);
				
				if(0<=index) {
					ByteBuffer buffer = inputBuffers[index];

					// put copies only the first size bytes, which are the bytes queued.
					mByteBuffer.rewind();
					ByteBuffer src = mByteBuffer.duplicate();
					src.limit(size);
					buffer.put(src);

					// Each chunk is queued with presentation time 0 and no flags.
					mMediaDecoder.queueInputBuffer(index, 0, size, 0, 0);
				}else{
					Log.i("@@@","no inputBufferIndex find.");
					return false;
				}
				
				String strLog = "";

				// At most one output buffer is drained per input; passing true to
				// releaseOutputBuffer renders it to the surface, while status codes are only
				// logged.
				index = mMediaDecoder.dequeueOutputBuffer(bufferInfo, 10000);
				if (0<=index) {
					mMediaDecoder.releaseOutputBuffer(index,true);
				} else {
					if(MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED == index) {
						strLog = "INFO_OUTPUT_BUFFERS_CHANGED";
					}else if(MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == index) {
						strLog = "INFO_OUTPUT_FORMAT_CHANGED";
					}else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
						strLog = "INFO_TRY_AGAIN_LATER";
					}else{
						strLog = "res:"+index;
					}
					Log.d(TAG,strLog);
				}
				mGotSps = true;

			} catch(IllegalStateException e) {
				Log.i("@@@","IllegalStateException error.");
				// reset deletes and recreates the decoder while this thread still holds the
				// monitor; this works because Java locks are reentrant.
				reset();
				e.printStackTrace();
			}
			return true;
		}
	}

	public void addToParent(LinearLayout view) {
		removeFromParent();
		
		mParentView = view;
		mParentView.addView(this);
	}
	
	public void codecPause() {
		mPause = true;
		// With mPause set, jniOnDecodeRequest returns true without touching the decoder.
		deleteMediaDecoder();
	}

	public void codecResume() {
		mPause = false;
		if(mSurfaceCreated) {
			createMediaDecoder(mSurfaceHolder.getSurface());
		}
	}
	
	public int getDisplayChannel() {
		return mDisplayChannel;
	}
	
	public int getUserIndex() {
		return mUserIndex;
	}

	/**
	 * Exceptions are swallowed and reported as true, so false comes only from the refusal cases in
	 * decode.
	 */
	public boolean jniOnDecodeRequest(int size) {
		if(mPause) {
			return true;
		}
		boolean res = true;
		try {
			res = decode(size);
		}catch(Exception e) {
			e.printStackTrace();
			res = true;
		}
		return res;
	}

	public void jniRequestH264Buffer(int bufferSize) {
		mByteBuffer = RtpManager.allocateByteBuffer(mByteBuffer, bufferSize);
		// Registers the buffer and its full capacity with native code so that frames are written
		// there.
		nativeSetH264BufferPtr(mRtpHandler, mChannelIndex, mUserIndex, mByteBuffer, mByteBuffer.capacity());
	}

	native void nativeSetH264BufferPtr(long rtpHandler, int channelIndex, int userIndex, ByteBuffer buffer, int bufferSize);
	native void nativeStopMediaCodec(long rtpHandler, int channelIndex, int userIndex);
	native void nativeThreadH264Recv(long rtpHandler, int channelIndex, int userIndex);
	
	public void removeFromParent() {
		if(null != mParentView) {
			mParentView.removeView(this);
		}
		mParentView = null;
	}
	
	public void reset() {
		deleteMediaDecoder();
		if(mSurfaceCreated) {
			createMediaDecoder(mSurfaceHolder.getSurface());
		}
	}

	public void stop() {
		nativeStopMediaCodec(mRtpHandler, mChannelIndex, mUserIndex);
		mStopped = true;
		// mStopped is set before deletion so later decode calls return false instead of reaching a
		// null decoder.
		deleteMediaDecoder();
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		Log.d("@@@","surface created.");
		if(!mPause) {
			createMediaDecoder(arg0.getSurface());
		}
		// The flag is set here, not in surfaceCreated, so codecResume and reset recreate the
		// decoder only once a sized surface exists.
		mSurfaceCreated = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// Cleared first so codecResume and reset stop creating decoders for a surface that is
		// going away.
		mSurfaceCreated = false;
		deleteMediaDecoder();
		RtpManager.destroyBuffer(mByteBuffer);
		mByteBuffer = null;
		Log.d("@@@","surface destroyed.");
	}

	// Rethrows any throwable (including checked ones) unchanged.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown as is. The RuntimeException
		// return type lets callers write throw rethrow(e), which ends the branch for the compiler.
		throw (T) thrown;
	}
}

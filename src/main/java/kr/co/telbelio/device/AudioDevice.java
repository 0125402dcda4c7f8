/*
 * Captures microphone audio and plays received audio for an RTP session identified by RtpManager's
 * native handle. On the mic side, a thread reads one packet of 16-bit samples at a time and passes
 * it to nativeSendRtpAudio; in loopback, it instead plays the samples straight to the AudioTrack.
 * On the speaker side, a direct buffer is registered with native code. Each writeAudioTrack(int)
 * call counts one pending packet, and a paced thread reads length-prefixed packets from that
 * buffer every pTime ms. The caller and the playback thread share the touch and jitter counters
 * under this object's lock. Start and stop methods create and tear down AudioRecord, AudioTrack
 * and their threads.
 */
package kr.co.telbelio.device;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import java.nio.ByteBuffer;

import kr.co.telbelio.RtpDbgMsg;
import kr.co.telbelio.RtpManager;

public class AudioDevice {
    private boolean mLoopback = false; // 루프백 시 마이크 데이터를 audioTrack으로 출력함
	private RtpManager mRtpManager = null;
	private int mPTime;
    private int mSamplingRate = 8000;
    private boolean mUseVoiceCallMode = false;
    
    private AudioRecord mAudioRecord = null;
	private Thread mAudioMicThread = null;
	private short[] mRecordData = null;

	private AudioTrack mAudioTrack = null;
	private Thread mThreadAudioTrack = null;
	/**
	 * Number of writeAudioTrack(int) notifications the playback thread has not yet consumed; each
	 * packet read takes one.
	 */
	private int mThreadAudioTrackTouchCount = 0;
	/**
	 * True while the playback thread runs; _stopAudioSpk waits for it to turn false before
	 * releasing the track.
	 */
	private boolean mThreadAudioTrackAlived = false;
	private boolean mThreadAudioTrackStop = false;
	/**
	 * Ticks of buffering still owed before playback may consume packets; only writeAudioTrack(int)
	 * decrements it.
	 */
	private int mThreadAudioTrackJitterCount = 0;
	private ByteBuffer mAudioSpkBuffer = null;

	private final int mJitterCount = 6;
	
    public AudioDevice(RtpManager rtpManager, int pTime, int samplingRate, boolean useVoiceCallMode) {
    	RtpDbgMsg.printDbgMsg(32768, "AudioManager. pTime:" + pTime + ", sampleRate:" + samplingRate + ", useVoiceCallMode:" + useVoiceCallMode);
    	mRtpManager = rtpManager;
    	mPTime = pTime;
    	mSamplingRate = samplingRate;
    	mUseVoiceCallMode = useVoiceCallMode;
    }

    private void _startAudioMic() {
    	RtpDbgMsg.printDbgMsg(32768, "_startAudioMic");

    	if(null == mAudioRecord) {
			int minBufferSize = AudioRecord.getMinBufferSize(mSamplingRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// One packet in samples, for example 8000 Hz × 20 ms / 1000 = 160.
			int bufferSize = (mSamplingRate * mPTime / 1000);
			// Rounds up past the next multiple of bufferSize, adding a full bufferSize when
			// already aligned. For example, 700 gives 700 + (160 - 60) = 800, and 640 also gives
			// 800; ×10 then yields 8000.
			int bufferSizeX = minBufferSize + (bufferSize - (minBufferSize % bufferSize));
			bufferSizeX *= 10;
			
			int moduleId = MediaRecorder.AudioSource.MIC;
			if(mUseVoiceCallMode) {
				moduleId = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
			}
			
			mAudioRecord = new AudioRecord(moduleId, mSamplingRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeX);
					
			mAudioRecord.startRecording();

			mRecordData = new short[bufferSize];
			// This first read happens before the thread exists; the thread's first read overwrites
			// it, so it is never sent.
			mAudioRecord.read(mRecordData, 0, mRecordData.length);

			mAudioMicThread = new Thread() {
				public void run() {
					while(true) {
						if(Thread.currentThread().isInterrupted()) {
							break;
						}
						
						// A local copy is taken so the null check and the read use the same
						// object. The loop also ends once _stopAudioMic nulls the field.
						AudioRecord audioRecord = mAudioRecord;
						if(null == audioRecord) {
							break;
						}
						
						int shortCount = audioRecord.read(mRecordData, 0, mRecordData.length);

						// Zero or negative results, including error codes, are skipped and the
						// read is retried.
						if(shortCount <= 0) {
							continue;
						}

						RtpDbgMsg.printDbgMsg(1048576, "MIC data shortCount:" + shortCount);
						if(mLoopback) {
							byte[] byteArray = new byte[shortCount * 2];
							for(int i=0;i<shortCount;i++) {
								// Little-endian packing: sample 0x1234 becomes bytes 0x34, 0x12.
								byteArray[i*2+1]  = (byte)((mRecordData[i] >> 8) & 0xFF);
								byteArray[i*2]  = (byte)(mRecordData[i] & 0xFF);	
							} 
							writeAudioTrack(byteArray, byteArray.length);
						}else{
							// -1 is passed as the handle when no manager is set.
							nativeSendRtpAudio(mRtpManager == null ? -1 : mRtpManager.mRtpHandler, mRecordData, shortCount, -1);
						}
					}
				}
			};
			mAudioMicThread.setPriority(Thread.MAX_PRIORITY);
			mAudioMicThread.setName("AudioMic");
			mAudioMicThread.start();				
    	}
    }
    
    private void _startAudioSpk() {
    	if(null == mAudioTrack) {
			int minBufferSize = AudioTrack.getMinBufferSize(mSamplingRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
			int bufferSize = (mSamplingRate * mPTime / 1000);
			int bufferSizeX = minBufferSize + (bufferSize - (minBufferSize % bufferSize));
			bufferSizeX *= 2;

			int moduleId = AudioManager.STREAM_MUSIC;
			if(mUseVoiceCallMode) {
				moduleId = AudioManager.STREAM_VOICE_CALL;
			}

			
			mAudioTrack = new AudioTrack(moduleId, mSamplingRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeX, AudioTrack.MODE_STREAM);
			
            try{ 
            	mAudioTrack.play();
            }catch(Exception e){ 
            	Log.e("cm","AudioDevice Retry AudioTrack Play Test");
            	mAudioTrack.release();
    			// If play throws, the track is rebuilt once with double the buffer size; a second
    			// failure propagates to the caller.
    			mAudioTrack = new AudioTrack(moduleId, mSamplingRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeX * 2, AudioTrack.MODE_STREAM);
            	mAudioTrack.play(); 
            }

            // bufferSize × 4000 bytes, for example 160 × 4000 = 640,000.
            mAudioSpkBuffer = RtpManager.allocateByteBuffer(mAudioSpkBuffer, (bufferSize * 4 * 1000));
        	// Native code writes received packets into this buffer for channel 0.
        	nativeSetAudioSpkBuffer(mRtpManager.mRtpHandler, 0, mAudioSpkBuffer, mAudioSpkBuffer.capacity());
    	}
    }
    
    private void _stopAudioMic() {
    	if(null != mAudioMicThread) {
    		mAudioMicThread.interrupt();
    		mAudioMicThread = null;
    	}
		if(null != mAudioRecord) {
			if(mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				mAudioRecord.stop();
			}
			mAudioRecord.release();
			mAudioRecord = null;
		}
    }
    
    private void _stopAudioSpk() {
    	// The flag is polled once per playback tick; the spin wait exits at once if no thread ever
    	// set the alive flag.
    	mThreadAudioTrackStop = true;
    	
		while(mThreadAudioTrackAlived) {
			try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		mThreadAudioTrack = null;
		
		if(null != mAudioTrack) {
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
			
    	RtpManager.destroyBuffer(mAudioSpkBuffer);
		mAudioSpkBuffer = null;

    	// Unregisters the buffer from native code after it has been destroyed.
    	nativeSetAudioSpkBuffer(mRtpManager.mRtpHandler, 0, null, 0);
    }
    
    public void jniOnSendExternalData(int ch, int userIndex, byte[] data) {
    	if(null != mRtpManager) {
    		mRtpManager.jniOnSendExternalData(ch, userIndex, data);
    	}
    }

    native void nativeSendDTMF(long rtpHandle, int channelIndex, int volume, int trNumber, int userIndex);
    native void nativeSendRtpAudio(long rtpHandle, short[] recordData, int dataLength, int dstChIndex);
    native void nativeSetAudioSpkBuffer(long rtpHandle, int channelIndex, ByteBuffer audioSpkBuffer, int bufferSize);
    
    /**
     * Synchronized so the reset does not interleave with the counter updates in writeAudioTrack
     * and the playback thread.
     */
    public synchronized void resetAudioTrack() {
    	mThreadAudioTrackTouchCount = 0;
    	mThreadAudioTrackJitterCount = 0;
    }
    
    /**
     * Restarts only the sides that are currently running.
     */
    public void restartAudio() {
		RtpDbgMsg.printDbgMsg(32768, "restartAudio");
    	if (null != mAudioRecord) {
        	_stopAudioMic();
            _startAudioMic();
        }
    	if (null != mAudioTrack) {
        	_stopAudioSpk();    	
            _startAudioSpk();
        }
    }
    
	public void sendDtmf(int volume, int trNumber, int userIndex) {
		nativeSendDTMF(mRtpManager == null ? -1 : mRtpManager.mRtpHandler, 0, volume, trNumber, userIndex);
	}
	
    public void startAudioMic() {
    	if(mAudioRecord != null) {
    		RtpDbgMsg.printDbgErrMsg(32768, "startAudioMic. already been started.");
    		return;
    	}
    	RtpDbgMsg.printDbgMsg(32768, "startAudioMic");
		_startAudioMic();
    }
    
    public void startAudioSpk() {
    	if(mAudioTrack != null) {
    		RtpDbgMsg.printDbgErrMsg(32768, "startAudioSpk. already been started.");
    		return;
    	}
    	RtpDbgMsg.printDbgMsg(32768, "startAudioSpk");
    	_startAudioSpk();
    }
    
    public void stopAudioMic() {
    	RtpDbgMsg.printDbgMsg(32768, "stopAudioMic");
    	_stopAudioMic();
    }
    
    public void stopAudioSpk() {
    	RtpDbgMsg.printDbgMsg(32768, "stopAudioSpk");
    	_stopAudioSpk();
    }
    
    /**
     * Each call signals one more packet in mAudioSpkBuffer; the first call also starts the
     * playback thread.
     */
    public void writeAudioTrack(int byteCount) {
    	if(mLoopback) 
    	{
    		return;
    	}
    	
    	if(null == mAudioTrack || null == mAudioSpkBuffer) {
    		return;
    	}

		synchronized (this) {
		mThreadAudioTrackTouchCount += 1;
		
		if(0 < mThreadAudioTrackJitterCount) {
			mThreadAudioTrackJitterCount -= 1;
		}
		}
			
		if(null == mThreadAudioTrack) { 
			// Trace: the first call leaves touch at 1 and sets jitter to 6. The next six calls
			// bring jitter to 0 and touch to 7, so playback starts with seven packets queued.
			mThreadAudioTrackJitterCount = mJitterCount;
			// 이전 stop 요청이 남아 있으면 새 스레드가 바로 종료되므로 초기화
			mThreadAudioTrackStop = false;
			
			mThreadAudioTrack = new Thread() {
				private final String TAG = "mvlib";

				public void run() {
					long startTime = System.currentTimeMillis();

					long count = 0;
					
					mThreadAudioTrackAlived = true;
					while(true) {
						if(mThreadAudioTrackStop) {
							break;
						}
						
						// Tick n may run once elapsed time reaches n × pTime. For example, with
						// pTime 20, count 5 and 90 ms elapsed, the thread sleeps 20 ms first,
						// which keeps the average rate at one tick per pTime despite drift in
						// sleep.
						if((System.currentTimeMillis() - startTime) < (count * mPTime)) {
							try {
								Thread.sleep(mPTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							continue;
						}
						
						count++;

						synchronized (AudioDevice.this) {
						// Underrun: the jitter wait is re-armed so playback buffers six more
						// notifications before resuming.
						if(0 >= mThreadAudioTrackTouchCount) {
							if(0 >= mThreadAudioTrackJitterCount) {
								mThreadAudioTrackJitterCount = mJitterCount;
							}
							continue;
						}
						
						if(0 < mThreadAudioTrackJitterCount) {
							continue;
						}
						
						mThreadAudioTrackTouchCount -= 1;
						}

						// 안전장치: 버퍼 끝을 넘으면 처음으로 되감음
						if(mAudioSpkBuffer.position() + 4 > mAudioSpkBuffer.capacity()) {
							mAudioSpkBuffer.rewind();
						}

						// Each record is a 4-byte length followed by that many bytes of PCM.
						int dataSize = mAudioSpkBuffer.getInt();
						if(dataSize <= 0 || dataSize > mAudioSpkBuffer.capacity()) {
							Log.e(TAG, "ERROR. INVALID DATA SIZE. " + dataSize);
							break;	
						}

						// A payload that would cross the end is read from offset 0 instead, so the
						// writer must place such a packet at the buffer start.
						if(mAudioSpkBuffer.position() + dataSize > mAudioSpkBuffer.capacity()) {
							mAudioSpkBuffer.rewind();
						}

						byte[] bArray = new byte[dataSize];
						mAudioSpkBuffer.get(bArray,0,dataSize);
						
						// Expected packet size in bytes, for example (8000 / 1000) × 20 × 2 = 320;
						// packets of any other size are consumed but not played.
						int audioTrackBufferSize = (mSamplingRate / 1000) * mPTime * 2;
						if(dataSize == audioTrackBufferSize) {
							mAudioTrack.write(bArray, 0, bArray.length);
						}
					} 
					
					mThreadAudioTrackAlived = false;
				}
			};
			mThreadAudioTrack.setPriority(Thread.MAX_PRIORITY);
			mThreadAudioTrack.setName("AudioTrack");
			mThreadAudioTrack.start();
		}
    }

	/**
	 * Direct write used by the loopback path; nothing is written if the speaker is not started.
	 */
	public void writeAudioTrack(byte[] pPayloadBuffer, int payloadSize) {
		if(null != mAudioTrack){
			mAudioTrack.write(pPayloadBuffer, 0, payloadSize);
		}
	}
}

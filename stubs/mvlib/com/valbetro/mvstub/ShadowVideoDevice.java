// Stand-in for the render-buffer native of the native library mv_lib behind kr.co.telbelio.device.VideoDevice.
package com.valbetro.mvstub;

import kr.co.telbelio.device.VideoDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(value = VideoDevice.class, isInAndroidSdk = false)
public class ShadowVideoDevice {
	/** Keeps the latest buffer of channel 0: the frames of ShadowRtpManager go there. */
	@Implementation
	protected void nativeSetRenderBuffer(long rtpHandler, int channelIndex, ByteBuffer buffer, int length) {
		ShadowRtpManager.Media m = ShadowRtpManager.media.get(rtpHandler);
		if (m == null || channelIndex != 0) return;
		m.buffer = buffer;
		ShadowRtpManager.pump(m);
	}
}

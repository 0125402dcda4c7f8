// Stand-in for the encoder switch of the native library mv_lib behind kr.co.telbelio.device.CameraDeviceGL.
package com.valbetro.mvstub;

import kr.co.telbelio.device.CameraDeviceGL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(value = CameraDeviceGL.class, isInAndroidSdk = false)
/** CameraDeviceGL is a SurfaceView: its shadow has to extend the SurfaceView one. */
public class ShadowCameraDeviceGL extends ShadowSurfaceView {
	/** The encoder state decides whether the call figures count sent video. */
	@Implementation
	protected void nativeSetVideoEncStart(long rtpHandle, boolean start) {
		ShadowRtpManager.Media m = ShadowRtpManager.media.get(rtpHandle);
		if (m != null) m.encoding = start;
	}
}

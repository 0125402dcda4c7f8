package com.valbetro.mvm.model;

/**
 * Flow control state of one user: whether the flow control mark is shown and whether the video is stopped.
 */
public class FlowInfo {
	private boolean showFlowControl;
	private boolean isVideoStop;

	public boolean getShowFlowControl() {
		return showFlowControl;
	}

	public void setShowFlowControl(boolean showFlowControl) {
		this.showFlowControl = showFlowControl;
	}

	public boolean isVideoStop() {
		return isVideoStop;
	}

	public void setVideoStop(boolean isVideoStop) {
		this.isVideoStop = isVideoStop;
	}
}

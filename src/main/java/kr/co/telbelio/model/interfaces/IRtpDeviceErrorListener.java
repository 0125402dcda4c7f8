package kr.co.telbelio.model.interfaces;

/**
 * Audio and camera device errors. A camera error code of -1 means the camera started.
 */
public interface IRtpDeviceErrorListener {
    void onAudioDeviceError(int errCode);

    void onCameraDeviceError(int errCode);
}

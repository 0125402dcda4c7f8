package kr.co.telbelio.model.interfaces;

/**
 * Events of a media file stream started by RtpManager.startMediaStream.
 */
public interface IMediaStream {
    void onEndOfStream(String filePath);

    void onClosedMedia();
}

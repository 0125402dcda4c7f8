package kr.co.telbelio.model.interfaces;

/**
 * Media received on a channel. Audio and video pass only the size; the data is null.
 */
public interface IMediaRecvListener {
    void onRecvAudio(int channelIndex, byte[] data, int length);

    void onRecvVideo(int channelIndex, byte[] data, int width, int height);

    void onRecvApp(int channelIndex, byte[] data, int length);
}

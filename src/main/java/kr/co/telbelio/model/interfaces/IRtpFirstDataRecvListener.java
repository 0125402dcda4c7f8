package kr.co.telbelio.model.interfaces;

/**
 * The first audio and video received on a channel.
 */
public interface IRtpFirstDataRecvListener {
    void onRecvFirstRtpAudio(int channelIndex, int sampleRate);

    void onRecvFirstRtpVideo(int channelIndex, int width, int height);
}

package kr.co.telbelio.model.interfaces;

/**
 * The peer asked for a key frame on a send channel.
 */
public interface IRequestIFrameListener {
    void onRequestedIFrame(int sendChannel);
}

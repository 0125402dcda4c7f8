package kr.co.telbelio.model.interfaces;

/**
 * Packets of a session in external mode, for the caller to send.
 */
public interface IRtpExternalSendListener {
    void onSendExternalData(int externalId, byte[] data);
}

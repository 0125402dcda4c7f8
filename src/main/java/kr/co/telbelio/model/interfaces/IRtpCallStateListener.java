package kr.co.telbelio.model.interfaces;

import java.util.ArrayList;

/**
 * Call status of every channel, delivered once per native status message.
 */
public interface IRtpCallStateListener {
    void onRecvCallState(ArrayList<CallAudioStatus> callAudioStatus,
                         ArrayList<CallVideoStatus> callVideoStatus,
                         ArrayList<CallAppStatus> callAppStatus);
}

package com.valbetro.mvlib.interfaces;

/**
 * Told once when the native library catches a signal. The answer is handed back to the native side.
 */
public interface IMvLibSignalListener {
    boolean CatchSignal(int sig);
}

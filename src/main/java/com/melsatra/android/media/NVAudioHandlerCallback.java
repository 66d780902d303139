/*
 * A single-method listener for recorded audio, one byte array per call.
 */
package com.melsatra.android.media;

/**
 * Receives the microphone audio while talking, one encoded AAC frame at a time.
 */
public interface NVAudioHandlerCallback {
    void onAudioRecorded(byte[] aacFrame);
}

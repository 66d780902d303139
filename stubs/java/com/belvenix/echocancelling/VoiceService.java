package com.belvenix.echocancelling;

/**
 * Stand-in for the native OpenSL ES + Speex echo-cancelling library: a voice service that plays
 * the PCM it is given and hands recorded microphone PCM to its callback.
 */
public interface VoiceService {
    void setCallback(VoiceServiceCallback callback);

    void init();

    /** Queues 16-bit PCM for playback. */
    void setPlayData(byte[] pcm, int len);

    /** While muted, recorded chunks are dropped instead of handed to the callback. */
    void setMicMute(boolean mute);

    /** Stops playback and recording, then calls onServiceRelease. */
    void release();
}

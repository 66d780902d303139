package com.belvenix.echocancelling;

/**
 * Stand-in for the native OpenSL ES + Speex echo-cancelling library: what its voice service calls
 * back.
 */
public interface VoiceServiceCallback {
    /** A chunk of frameSize recorded 16-bit samples, on the service's recording thread. */
    void onChunkRec(byte[] pcm);

    void onServiceRelease();
}

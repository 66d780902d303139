/*
 * Declares the audio handler calls: init and close around playback of received data, muting, and a
 * talk mode that reports recorded audio to a callback.
 */
package com.melsatra.android.media;

public interface NVAudioHandlerInterface {
    
    void init(NetviewCodec codec, int audioSampleRate, int audioChannels);
    void close();
    void finish();

    void setMute(boolean isMute);
    boolean getInit();

    void onAudioDataSunk(byte[] audioData);

    // talk api
    void startTalking(NVAudioHandlerCallback callback);
    void stopTalking();
}

package com.belvenix.echocancelling;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

/**
 * Stand-in for the native OpenSL ES + Speex echo-cancelling library's voice service. It plays the
 * given PCM through an AudioTrack and records the microphone with an AudioRecord on its own
 * thread, both 16-bit mono at 8000 Hz. There is no echo cancelling, so delay, filterLength and
 * playbackRatio are kept but not used.
 */
public class OpenSLSpeexVoiceService implements VoiceService {
    private static final int SAMPLE_RATE = 8000;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private final int frameSize;
    private final int delay;
    private final int filterLength;
    private final float playbackRatio;

    private volatile VoiceServiceCallback callback;
    private volatile boolean micMute = false;
    private volatile boolean running = false;
    private volatile AudioTrack track;
    private AudioRecord recorder;
    private Thread recordThread;

    public OpenSLSpeexVoiceService(int frameSize, int delay, int filterLength, float playbackRatio) {
        this.frameSize = frameSize;
        this.delay = delay;
        this.filterLength = filterLength;
        this.playbackRatio = playbackRatio;
    }

    @Override
    public void setCallback(VoiceServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public synchronized void init() {
        if (running) {
            return;
        }
        int playBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, ENCODING);
        track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                ENCODING, playBufferSize, AudioTrack.MODE_STREAM);
        track.play();
        int recordBufferSize = Math.max(frameSize * 2,
                AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, ENCODING));
        recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, ENCODING, recordBufferSize);
        recorder.startRecording();
        running = true;
        recordThread = new Thread(this::recordChunks, "VoiceServiceRecord");
        recordThread.start();
    }

    /** Reads frameSize samples at a time and hands each whole chunk on unless the mic is muted. */
    private void recordChunks() {
        byte[] chunk = new byte[frameSize * 2];
        int filled = 0;
        while (running) {
            int len = recorder.read(chunk, filled, chunk.length - filled);
            if (len < 0) {
                break;
            }
            filled += len;
            if (filled == chunk.length) {
                filled = 0;
                VoiceServiceCallback current = callback;
                if (!micMute && current != null) {
                    current.onChunkRec(chunk.clone());
                }
            }
        }
    }

    @Override
    public void setPlayData(byte[] pcm, int len) {
        AudioTrack current = track;
        if (running && current != null) {
            current.write(pcm, 0, len);
        }
    }

    @Override
    public void setMicMute(boolean mute) {
        micMute = mute;
    }

    @Override
    public synchronized void release() {
        if (!running) {
            return;
        }
        running = false;
        try {
            recordThread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recorder.stop();
        recorder.release();
        recorder = null;
        track.stop();
        track.release();
        track = null;
        VoiceServiceCallback current = callback;
        if (current != null) {
            current.onServiceRelease();
        }
    }
}

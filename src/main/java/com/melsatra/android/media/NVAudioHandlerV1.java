/*
 * Plays a stream of AAC frames and records talk audio through one codec. onAudioDataSunk decodes
 * each frame. The first frame after init only sizes an AudioTrack to its sample rate and channel
 * count, and later frames are written to that track unless muted. startTalking starts a thread
 * that reads 16-bit mono microphone PCM, regroups it into 2048-byte frames, encodes each and
 * passes the output to the callback; stopTalking interrupts and joins that thread. init calls
 * close first, which stops talk and releases the recorder and track, while finish ends the decoder
 * on its own.
 */
package com.melsatra.android.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

public class NVAudioHandlerV1
implements NVAudioHandlerInterface {
    private static final String TAG = NVAudioHandlerV1.class.getSimpleName();

    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int RECORDER_CHANNELS       = AudioFormat.CHANNEL_IN_MONO;

    private volatile boolean inited = false;
    private volatile boolean isMute = false;
    private int audioSampleRate;
    private int audioChannels;

    private NetviewCodec  codec;

    // AAC压缩
    private AudioRecord recorder = null;
    private AudioTrack track = null;
    /**
     * 2048 bytes of the recorder's 16-bit mono PCM is 1024 samples; the talk thread hands the
     * encoder exactly this many bytes per call.
     */
    private static final int FIXED_PCM_BUFFER_SIZE_PER_AAC_FRAME = 1024*2; // 固定的单帧数据长度

    @Override
    public void onAudioDataSunk(byte[] audioData) {
        if (inited) {
            try {
                // A null frame throws here, and the catch below only logs it.
                int dataLen = audioData.length;
                if (dataLen > 0) {
                    // decode audio stream
                    if (isTrackInited) {
                        NetviewCodec.AACDecodeResult result = new NetviewCodec.AACDecodeResult();
                        // Muting skips only the write, so each frame is still decoded while muted.
                        codec.aacDecOneFrame(audioData, result);
                        if (result.data.length > 0) {
                            if (!isMute)
                                track.write(result.data, 0, result.data.length);
                        }
                    } else {
                        // 等待初始化
                        NetviewCodec.AACDecodeResult result = new NetviewCodec.AACDecodeResult();
                        // The first frame after init is decoded only to learn its sample rate and
                        // channel count; its PCM is not written to the track.
                        int resLen = codec.aacDecOneFrame(audioData, result);
                        Log.d("aacdecodeinfo", "res:" + resLen + " samplerate:" + result.samplerate + " channel:" + result.channel);
                        int bufferSize;
                        // Two channels give a stereo track; any other count gives mono.
                        int audioTrackChannelConfig = (result.channel == 2) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
                        bufferSize = AudioTrack.getMinBufferSize(result.samplerate,
                                audioTrackChannelConfig,
                                AudioFormat.ENCODING_PCM_16BIT);
                        // The recorder is made here at init's sample rate, not the decoded one, so
                        // a later startTalking can reuse it. If its constructor throws, no track
                        // is made, isTrackInited stays false and the next frame tries again.
                        if (recorder == null) {
                            recorder = initAudioRecord();
                        }
                        // If the buffer size is an error code for an unsupported format, this
                        // constructor throws, and the next frame tries again.
                        track = new AudioTrack(AudioManager.STREAM_MUSIC,
                                result.samplerate,
                                audioTrackChannelConfig,
                                AudioFormat.ENCODING_PCM_16BIT,
                                bufferSize,
                                AudioTrack.MODE_STREAM);
                        isTrackInited = true;
                        track.play();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void init(NetviewCodec codec, int audioSampleRate, int audioChannels) {
        // Stops talk and releases any earlier track and recorder, so init can be called again on
        // the same handler.
        close();
        Log.d(TAG, "Audio, SampleRate:" + audioSampleRate + ",\tChannels:" + audioChannels);
        inited = true;
        this.codec = codec;
        // The decoder is set up on every init; finish, not close, ends it.
        this.codec.aacDecInit();
        this.audioSampleRate = audioSampleRate;
        this.audioChannels = audioChannels;
        // close has already stopped any talk; clearing isTrackInited makes the next frame build a
        // new track.
        isTalking = false;
        isSendingTalkAudio = false;
        isTrackInited = false;
    }

    @Override
    public void close() {
        // Cleared first, so later onAudioDataSunk and startTalking calls do nothing until the next
        // init.
        inited = false;
        System.out.println("AudioHandler close.");
        // stopTalking waits for the talk thread, which releases its recorder and sets it to null
        // before the check below.
        stopTalking();
        // A recorder made ahead of a talk that never started goes too; the next one is made at
        // the rate of the next init.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        // close playing audio track
        try {
            // A track is released only once it was built. On failure both fields are reset anyway,
            // so the first frame after the next init builds a new one.
            if (track != null && isTrackInited) {
                isTrackInited = false;
                track.stop();
                track.release();
                track = null;
            }
        } catch (Exception e) {
            track = null;
            isTrackInited = false;
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Ends only the decoder; the track and recorder belong to close.
        if (codec != null)
            codec.aacDecFinish();
    }

    @Override
    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    @Override
    public boolean getInit() {
        return inited;
    }

    /**
     * Uses the rate from init with 16-bit mono and the smallest buffer AudioRecord allows. An
     * IllegalArgumentException from the constructor is caught by startTalking.
     */
    private AudioRecord initAudioRecord() {
        int recordBufferSize = AudioRecord.getMinBufferSize(audioSampleRate,
                RECORDER_CHANNELS,
                RECORDER_AUDIO_ENCODING);
        Log.d(TAG, "AudioRecorder buffer size:" + recordBufferSize);
        return new AudioRecord(MediaRecorder.AudioSource.MIC,
                audioSampleRate,
                RECORDER_CHANNELS,
                RECORDER_AUDIO_ENCODING,
                recordBufferSize);
    }

    // audio talk
    private Thread audioWriteThread;   // 音频发送线程
    /**
     * Keeps talk to one thread: set before the thread starts, and cleared by stopTalking or by the
     * thread as it exits.
     */
    private volatile boolean isTalking = false;

    private volatile boolean isSendingTalkAudio = false;
    private volatile boolean isTrackInited = false;

    @Override
    public void startTalking(final NVAudioHandlerCallback callback) {
        // Ignored while not inited or while a talk is under way.
        if (inited && !isTalking) {
            try {
                if (recorder == null) {
                    recorder = initAudioRecord();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }
            recorder.startRecording();
            isSendingTalkAudio = true;
            isTalking = true;
            audioWriteThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // rawData takes each read, and pcmDataBuffer gathers short reads into one
                    // frame. remainLen counts its filled bytes between passes and always stays
                    // below 2048.
                    byte[] rawData = new byte[FIXED_PCM_BUFFER_SIZE_PER_AAC_FRAME];
                    byte[] pcmDataBuffer = new byte[FIXED_PCM_BUFFER_SIZE_PER_AAC_FRAME];
                    int remainLen = 0;
                    // Ends any earlier encoder session before starting one at init's rate and
                    // channel count.
                    codec.aacEncFinish();
                    codec.aacEncInit(audioSampleRate, audioChannels);
                    while (!Thread.currentThread().isInterrupted()) {
                        try {
                            if (isSendingTalkAudio) {
                                // Negative error codes from read fail the len check, so nothing is
                                // encoded.
                                int len = recorder.read(rawData, 0, FIXED_PCM_BUFFER_SIZE_PER_AAC_FRAME);
                                if (len > 0) {
                                    byte[] outData;
                                    // A full read with nothing carried over is encoded straight
                                    // from rawData without copying.
                                    if (remainLen == 0 && len == FIXED_PCM_BUFFER_SIZE_PER_AAC_FRAME) {
                                        outData = codec.aacEncOneFrame(rawData);
                                    } // if: remaining buffer is empty
                                    else {
                                        // E.g. with remainLen 1500 and len 2048, needLen is 548:
                                        // those 548 bytes complete the frame, it is encoded, and
                                        // the other 1500 bytes move to the front as the new
                                        // remainLen. With remainLen 0 and len 1000, the bytes are
                                        // only stored and the loop reads again.
                                        int needLen = FIXED_PCM_BUFFER_SIZE_PER_AAC_FRAME - remainLen;
                                        if (remainLen + len < FIXED_PCM_BUFFER_SIZE_PER_AAC_FRAME) {
                                            System.arraycopy(rawData, 0, pcmDataBuffer, remainLen, len);
                                            remainLen += len;
                                            continue;
                                        } // if: the remaining data is not enough
                                        else {
                                            System.arraycopy(rawData, 0, pcmDataBuffer, remainLen, needLen);
                                            outData = codec.aacEncOneFrame(pcmDataBuffer);

                                            // add the last to buffer
                                            remainLen = len - needLen;
                                            // The new remainLen is never above the old one, so the
                                            // carry-over always fits the buffer.
                                            System.arraycopy(rawData, needLen, pcmDataBuffer, 0, remainLen);
                                        } // else: frame buffer is full
                                    } // else: remaining buffer is not empty
                                    if (outData != null) {
                                        try {
                                            Log.d(TAG, "AACw:" + outData.length);
                                            // Empty encoder output is dropped; with no callback,
                                            // frames are encoded but not sent.
                                            if (outData.length > 0 && callback != null) {
                                                callback.onAudioRecorded(outData);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // A callback failure ends the talk thread, the
                                            // recorder is released below, and talk can start again.
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Read or encode failures are logged and the loop goes on; only
                            // interruption or a callback failure ends it.
                            e.printStackTrace();
                        }
                    }
                    // Runs on any exit from the loop, so the encoder and recorder are released by
                    // the thread that used them.
                    codec.aacEncFinish();
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                    isTalking = false;
                }

            });
            audioWriteThread.start();
        }
    }

    @Override
    public void stopTalking() {
        if (isTalking) {
            // Clearing isSendingTalkAudio stops reads from the next pass on, even before the
            // interrupt is seen.
            isTalking = false;
            isSendingTalkAudio = false;
            // The thread stops at its next loop check and releases the encoder and recorder there.
            // Waiting for it keeps a talk started next from sharing them.
            audioWriteThread.interrupt();
            try {
                audioWriteThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

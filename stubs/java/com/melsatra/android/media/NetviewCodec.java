package com.melsatra.android.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native codec library (AAC encoder and decoder, and the bundled ffmpeg). No AAC
 * encoder is at hand, so it does not compress: a frame is a 7-byte ADTS header (AAC LC, the sample
 * rate and channels given to aacEncInit) followed by the PCM as it is. runFFMPEG runs the ffmpeg
 * found on the PATH, leaving out "-sameq", which current ffmpeg rejects and which never changed a
 * stream copy.
 */
public class NetviewCodec {
    private static final int[] SAMPLE_RATES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    private static final int ADTS_HEADER_SIZE = 7;
    private static final int MAX_FRAME_LENGTH = 0x1FFF;

    private volatile boolean decoderReady = false;
    private volatile boolean encoderReady = false;
    private volatile int encSampleRateIndex;
    private volatile int encChannels;

    public static class AACDecodeResult {
        public byte[] data = new byte[0];
        public int samplerate;
        public int channel;
    }

    public void aacDecInit() {
        decoderReady = true;
    }

    public void aacDecFinish() {
        decoderReady = false;
    }

    /**
     * Reads the ADTS header into out.samplerate and out.channel and gives the payload as out.data.
     * Returns the payload's length, or -1 (with empty data) when the decoder is not set up or the
     * frame has no ADTS sync word.
     */
    public int aacDecOneFrame(byte[] aacFrame, AACDecodeResult out) {
        out.data = new byte[0];
        if (!decoderReady || aacFrame == null || aacFrame.length < ADTS_HEADER_SIZE
                || (aacFrame[0] & 0xFF) != 0xFF || (aacFrame[1] & 0xF0) != 0xF0) {
            return -1;
        }
        // protection_absent 0 means a 2-byte CRC follows the 7 header bytes.
        int headerSize = (aacFrame[1] & 0x01) == 1 ? ADTS_HEADER_SIZE : ADTS_HEADER_SIZE + 2;
        int frameLength = ((aacFrame[3] & 0x03) << 11) | ((aacFrame[4] & 0xFF) << 3) | ((aacFrame[5] & 0xFF) >> 5);
        int rateIndex = (aacFrame[2] >> 2) & 0x0F;
        out.samplerate = rateIndex < SAMPLE_RATES.length ? SAMPLE_RATES[rateIndex] : 0;
        out.channel = ((aacFrame[2] & 0x01) << 2) | ((aacFrame[3] & 0xC0) >> 6);
        int end = Math.min(frameLength, aacFrame.length);
        if (end > headerSize) {
            out.data = Arrays.copyOfRange(aacFrame, headerSize, end);
        }
        return out.data.length;
    }

    /** Takes the nearest sample rate that ADTS can name. */
    public void aacEncInit(int sampleRate, int channels) {
        int best = 0;
        for (int i = 1; i < SAMPLE_RATES.length; i++) {
            if (Math.abs(SAMPLE_RATES[i] - sampleRate) < Math.abs(SAMPLE_RATES[best] - sampleRate)) {
                best = i;
            }
        }
        encSampleRateIndex = best;
        encChannels = channels & 0x07;
        encoderReady = true;
    }

    public void aacEncFinish() {
        encoderReady = false;
    }

    /** Returns null when the encoder is not set up or the PCM does not fit in one ADTS frame. */
    public byte[] aacEncOneFrame(byte[] pcm) {
        int frameLength = ADTS_HEADER_SIZE + pcm.length;
        if (!encoderReady || frameLength > MAX_FRAME_LENGTH) {
            return null;
        }
        byte[] frame = new byte[frameLength];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;  // MPEG-4, layer 0, no CRC
        frame[2] = (byte) ((1 << 6) | (encSampleRateIndex << 2) | (encChannels >> 2));  // AAC LC
        frame[3] = (byte) (((encChannels & 0x03) << 6) | (frameLength >> 11));
        frame[4] = (byte) (frameLength >> 3);
        frame[5] = (byte) (((frameLength & 0x07) << 5) | 0x1F);  // buffer fullness 0x7FF: VBR
        frame[6] = (byte) 0xFC;
        System.arraycopy(pcm, 0, frame, ADTS_HEADER_SIZE, pcm.length);
        return frame;
    }

    /**
     * Runs ffmpeg with argv (argv[0] is "ffmpeg") and waits for it. Returns its exit code, or -1 if
     * it could not be run; its output is printed only when it fails.
     */
    public int runFFMPEG(String[] argv) {
        List<String> command = new ArrayList<String>(Arrays.asList(argv));
        command.removeIf("-sameq"::equals);
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(output);
            }
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                System.err.println(String.join(" ", command) + " exited with " + exitCode + ":\n" + output);
            }
            return exitCode;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}

/*
 * Tests the two audio handlers under Robolectric with shadowed playback and microphone. A listener
 * records every buffer and format the shadow track plays, and a fake microphone fills each read
 * with one sample value while noting its thread and read count. Tests feed NetviewCodec AAC frames
 * into onAudioDataSunk, start and stop talking with a sink, then decode what was sent to check its
 * rate, channels and content.
 */
package com.melsatra.android.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class NVAudioHandlerTest {
    private static final byte MIC_SAMPLE = 0x11;
    /**
     * Written by audio threads and read by the test thread, hence the thread-safe lists, queue,
     * counter and volatile thread.
     */
    private final List<byte[]> played = new CopyOnWriteArrayList<>();
    private final List<AudioFormat> playedFormats = new CopyOnWriteArrayList<>();
    private final BlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();
    private final AtomicInteger micReads = new AtomicInteger();
    private volatile Thread micThread;
    private ShadowAudioRecord.AudioRecordSource mic;

    @Before
    public void feedTrackAndMicrophone() {
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            played.add(data);
            playedFormats.add(format);
        });
        // Returns the full requested length every time, so the handlers never see a short or empty
        // read.
        ShadowAudioRecord.setSource(mic = new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int length, boolean blocking) {
                micThread = Thread.currentThread();
                micReads.incrementAndGet();
                Arrays.fill(buffer, offset, offset + length, MIC_SAMPLE);
                return length;
            }
        });
    }

    @Test
    public void v1PlaysFramesAtTheirFormatAndSendsMicrophoneFramesUntilStopTalking() throws Exception {
        NVAudioHandlerV1 handler = new NVAudioHandlerV1();
        handler.init(new NetviewCodec(), 8000, 1);
        byte[] pcm = pcm(600);
        // The frames are 16000 Hz stereo, unlike the 8000 Hz mono init, so playback must follow
        // each frame's own format.
        handler.onAudioDataSunk(encode(16000, 2, pcm));
        handler.onAudioDataSunk(encode(16000, 2, pcm));
        assertArrayEquals(pcm, played.get(0));
        assertEquals(16000, playedFormats.get(0).getSampleRate());
        assertEquals(2, playedFormats.get(0).getChannelCount());

        handler.startTalking(sent::add);
        // Decoded and checked at 8000 Hz, the rate passed to init, with every byte the microphone
        // value.
        assertMicrophoneFrame(sent.poll(5, TimeUnit.SECONDS), 8000);
        handler.stopTalking();
        micThread.join(5000);
        assertFalse("the talk thread ends", micThread.isAlive());
        handler.close();
    }

    @Test
    public void v1TalkStartedAgainRecordsAloneAtTheRateOfTheLastInit() throws Exception {
        List<Integer> micRates = new CopyOnWriteArrayList<>();
        // Records the sample rate each new recorder is built with, while still handing it the same
        // fake source.
        ShadowAudioRecord.setSourceProvider(recorder -> {
            micRates.add(recorder.getSampleRate());
            return mic;
        });
        NVAudioHandlerV1 handler = new NVAudioHandlerV1();
        handler.init(new NetviewCodec(), 8000, 1);
        handler.onAudioDataSunk(encode(8000, 1, pcm(600)));
        // Re-init at 16000 Hz after playback has started; the talk below must record at this
        // latest rate.
        handler.init(new NetviewCodec(), 16000, 1);
        AtomicInteger firstTalkFrames = new AtomicInteger();
        // Counts frames so the test can tell whether this first talk keeps sending after it is
        // stopped.
        handler.startTalking(aacFrame -> {
            firstTalkFrames.incrementAndGet();
            // a slow send that does not heed interrupts
            long end = System.nanoTime() + 20_000_000L;
            while (System.nanoTime() < end) { }
        });
        await(() -> firstTalkFrames.get() > 0);
        assertEquals(Integer.valueOf(16000), micRates.get(micRates.size() - 1));
        handler.stopTalking();
        // Taken right after stopTalking, before the second talk's reads overwrite micThread.
        Thread firstTalk = micThread;
        int framesAtStop = firstTalkFrames.get();
        handler.startTalking(sent::add);
        await(() -> sent.size() > 5);
        // Once the second talk is flowing, the first thread must be gone and have sent no more
        // frames, so the two never record side by side.
        assertFalse("the first talk has ended", firstTalk.isAlive());
        assertEquals(framesAtStop, firstTalkFrames.get());
        handler.close();
    }

    @Test
    public void v2PlaysFramesAndSendsMicrophoneFramesUntilStopTalking() throws Exception {
        NVAudioHandlerV2 handler = new NVAudioHandlerV2(RuntimeEnvironment.getApplication());
        // V2 takes the application context and is set up at 16000 Hz, while the frame it plays is
        // 8000 Hz mono.
        handler.init(new NetviewCodec(), 16000, 1);
        byte[] pcm = pcm(600);
        handler.onAudioDataSunk(encode(8000, 1, pcm));
        assertArrayEquals(pcm, played.get(0));

        // V2 reads the microphone on its own, so waiting for reads shows recording runs before any
        // talk starts.
        await(() -> micReads.get() > 10);
        assertTrue("nothing is sent before startTalking", sent.isEmpty());
        handler.startTalking(sent::add);
        assertMicrophoneFrame(sent.poll(5, TimeUnit.SECONDS), 16000);
        handler.stopTalking();
        int readsAtStop = micReads.get();
        // Two reads past the stop let any frame already in flight reach the sink before the sent
        // count is taken.
        await(() -> micReads.get() > readsAtStop + 1);
        int sentAfterStop = sent.size();
        int readsAfterStop = micReads.get();
        // 40 chunks of the service's 160 samples would make six more 1024-sample frames.
        await(() -> micReads.get() > readsAfterStop + 40);
        assertEquals(sentAfterStop, sent.size());
        handler.close();
    }

    private static void assertMicrophoneFrame(byte[] aacFrame, int sampleRate) {
        NetviewCodec.AACDecodeResult result = decode(aacFrame);
        assertEquals(sampleRate, result.samplerate);
        assertEquals(1, result.channel);
        // 2048 bytes is one 1024-sample mono frame at two bytes per sample, every byte the
        // microphone value.
        byte[] expected = new byte[2048];
        Arrays.fill(expected, MIC_SAMPLE);
        assertArrayEquals(expected, result.data);
    }

    private static byte[] pcm(int length) {
        byte[] pcm = new byte[length];
        for (int i = 0; i < length; i++) {
            // A repeating ramp, so a mismatch at any byte position shows when compared.
            pcm[i] = (byte) (i * 7);
        }
        return pcm;
    }

    private static byte[] encode(int sampleRate, int channels, byte[] pcm) {
        NetviewCodec codec = new NetviewCodec();
        codec.aacEncInit(sampleRate, channels);
        return codec.aacEncOneFrame(pcm);
    }

    private static NetviewCodec.AACDecodeResult decode(byte[] aacFrame) {
        NetviewCodec codec = new NetviewCodec();
        codec.aacDecInit();
        NetviewCodec.AACDecodeResult result = new NetviewCodec.AACDecodeResult();
        codec.aacDecOneFrame(aacFrame, result);
        return result;
    }

    /**
     * Polls every millisecond for up to five seconds, then asserts once more, so a late success
     * still passes and a timeout fails with a message.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(1);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}

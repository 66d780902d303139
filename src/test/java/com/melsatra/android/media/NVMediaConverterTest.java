/*
 * Builds one second of H.264 video and AAC audio with the ffmpeg on the PATH, then feeds both to
 * NVMediaConverter.nvt2mp4 under hand-set NVMediaRecordResult timings and inspects each MP4 with
 * ffprobe. convert fills the result and names the output, run executes a command and splits its
 * standard output on whitespace, and probe uses run to list one stream entry per stream in file
 * order. Both tools must be installed, because run fails on any nonzero exit.
 */
package com.melsatra.android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NVMediaConverterTest {
    /**
     * The class rule creates the folder before makeOneSecondOfVideoAndAudio runs and deletes it
     * after the last test, so video and audio are shared by every test.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static File video;
    private static File audio;

    @BeforeClass
    public static void makeOneSecondOfVideoAndAudio() throws Exception {
        video = new File(folder.getRoot(), "video.h264");
        audio = new File(folder.getRoot(), "audio.aac");
        // testsrc at rate 10 for one second gives 10 frames, the count that convert declares in
        // videoFrames.
        run("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10", "-t", "1",
                "-c:v", "libx264", "-profile:v", "baseline", "-pix_fmt", "yuv420p", video.getPath());
        run("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "sine=sample_rate=8000", "-t", "1",
                "-c:a", "aac", audio.getPath());
    }

    @Test
    public void muxesWhatWasRecordedAndDelaysTheLaterStream() throws Exception {
        List<String> both = Arrays.asList("video", "audio");
        assertEquals(both, probe(convert("audioFirst", 2050, 0, 8, video), "codec_type"));
        File videoFirst = convert("videoFirst", 0, 2050, 8, video);
        assertEquals(both, probe(videoFirst, "codec_type"));
        // Only videoFirst's start times are checked: audio put 2050 after the video shows as a
        // 2.05 second start on the second stream, so the PTS values are taken as milliseconds.
        assertEquals(Arrays.asList("0.000000", "2.050000"), probe(videoFirst, "start_time"));
        assertEquals(both, probe(convert("together", 0, 0, 8, video), "codec_type"));
        // audioFrames 0 means no audio was recorded, so only a video stream may appear.
        assertEquals(Arrays.asList("video"), probe(convert("noAudio", 0, 0, 0, video), "codec_type"));
        // A video source that does not exist must leave no output file; nvt2mp4's return value is
        // not checked.
        assertFalse(convert("noVideo", 0, 0, 8, new File(folder.getRoot(), "none.h264")).exists());
    }

    private static File convert(String name, long videoStart, long audioStart, int audioFrames, File videoSource) {
        NVMediaRecordResult result = new NVMediaRecordResult();
        result.videoStartPTS = videoStart;
        result.videoStopPTS = videoStart + 1000;
        result.videoFrames = 10;
        result.audioStartPTS = audioStart;
        result.audioFrames = audioFrames;
        File output = new File(folder.getRoot(), name + ".mp4");
        NVMediaConverter.nvt2mp4(new NetviewCodec(), result, 10, audio.getPath(), videoSource.getPath(),
                output.getPath());
        return output;
    }

    private static List<String> probe(File mp4, String entry) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", "stream=" + entry, "-of", "csv=p=0", mp4.getPath());
    }

    private static List<String> run(String... command) throws IOException, InterruptedException {
        // Standard error goes to the test's own console while standard output is read to the end
        // before waitFor, and the command line becomes the assertion message.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(String.join(" ", command), 0, process.waitFor());
        // Empty output gives a one-element list holding an empty string, not an empty list.
        return Arrays.asList(output.trim().split("\\s+"));
    }
}

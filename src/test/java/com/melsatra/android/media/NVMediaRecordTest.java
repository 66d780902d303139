/*
 * Drives NVMediaRecord through put, startRecording and stopRecording with NVCameraMediaFrame
 * objects whose payloads are short ASCII tags, so the written files can be compared as strings.
 * The tags show which frames were kept: frames put before recording starts reach the files only
 * from the newest key frame on, and frames put after stopRecording change neither the files nor
 * the returned NVMediaRecordResult.
 */
package com.melsatra.android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NVMediaRecordTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void recordsFromTheLastKeyFrameAndReturnsCountsAndPts() throws Exception {
        NVMediaRecord record = new NVMediaRecord();
        // p0 and a0 come before key frame K1 at PTS 40, so of the buffered frames only K1, a1 and
        // p1 should be written.
        record.put(frame("p0", true, false, 0));
        record.put(frame("a0", false, false, 10));
        record.put(frame("K1", true, true, 40));
        record.put(frame("a1", false, false, 50));
        record.put(frame("p1", true, false, 80));
        File video = folder.newFile("video.h264");
        File audio = folder.newFile("audio.aac");
        assertTrue(record.startRecording(video.getPath(), audio.getPath()));
        // a2 and p2 arrive while recording runs and are written after the buffered frames.
        record.put(frame("a2", false, false, 90));
        record.put(frame("p2", true, false, 120));
        NVMediaRecordResult result = record.stopRecording();

        assertEquals("K1p1p2", Files.readString(video.toPath()));
        assertEquals("a1a2", Files.readString(audio.toPath()));
        // Worked numbers: video K1, p1, p2 gives 3 frames spanning PTS 40 to 120; audio a1, a2
        // gives 2 frames ending at a2's 90.
        assertEquals(3, result.videoFrames);
        assertEquals(2, result.audioFrames);
        assertEquals(40, result.videoStartPTS);
        assertEquals(120, result.videoStopPTS);
        // The rule NVMediaRecord states: the newest audio before the key frame, though it is dropped.
        assertEquals(10, result.audioStartPTS);
        assertEquals(90, result.audioStopPTS);
    }

    @Test
    public void streamWithoutPathIsSkippedAndResultOutlivesLaterFrames() throws Exception {
        NVMediaRecord record = new NVMediaRecord();
        record.put(frame("K1", true, true, 40));
        File video = folder.newFile("video.h264");
        // A null audio path skips the audio stream, so a1 is neither written nor counted.
        assertTrue(record.startRecording(video.getPath(), null));
        record.put(frame("a1", false, false, 50));
        record.put(frame("p1", true, false, 80));
        NVMediaRecordResult result = record.stopRecording();
        // K2 arrives after stopRecording; the checks below show it reaches neither the file nor
        // the result already returned.
        record.put(frame("K2", true, true, 200));

        assertEquals("K1p1", Files.readString(video.toPath()));
        assertEquals(2, result.videoFrames);
        assertEquals(0, result.audioFrames);
        assertEquals(40, result.videoStartPTS);
    }

    private static NVCameraMediaFrame frame(String data, boolean video, boolean key, long pts) {
        return new NVCameraMediaFrame(data.getBytes(), video, key, pts);
    }
}

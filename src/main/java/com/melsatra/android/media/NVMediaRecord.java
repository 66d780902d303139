/*
 * Keeps camera frames in memory until recording starts, then writes raw video and audio frame data
 * to two files. Before startRecording, each video key frame empties both caches and sets the start
 * PTS in recordResult, so the caches hold one key-frame group plus its audio. After the caches are
 * written out, each frame is appended to its file, and the stop PTS and frame count are updated.
 * stopRecording closes the streams and returns a copy of the result. put and stopRecording are
 * synchronized; startRecording is not.
 */
package com.melsatra.android.media;

import com.melsatra.clientj.camera.media.NVCameraMediaFrame;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

public class NVMediaRecord {

    /**
     * From the latest video key frame on, these are the frames that the first put after
     * startRecording writes out.
     */
    private LinkedList<NVCameraMediaFrame> videoCache = new LinkedList<NVCameraMediaFrame>();
    private LinkedList<NVCameraMediaFrame> audioCache = new LinkedList<NVCameraMediaFrame>();
    private FileOutputStream videoFOS;
    private FileOutputStream audioFOS;
    private volatile boolean isRecording = false;
    /**
     * Shared by caching and recording: counts made while caching carry into the recording, since
     * those frames are written out too.
     */
    private NVMediaRecordResult recordResult = new NVMediaRecordResult();
    
    public synchronized void put(NVCameraMediaFrame frame) {
        if (isRecording) {
            // The first put after startRecording writes out the cached key-frame group, then
            // empties both caches. Cached audio is written only when video was cached. A stream
            // given no path is not written.
            if (!videoCache.isEmpty()) {
                for (NVCameraMediaFrame vFrame : videoCache) {
                    try {
                        if (videoFOS != null)
                            videoFOS.write(vFrame.getMediaData());
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On a write failure put returns before handling the current frame, and
                        // the caches stay filled.
                        return;
                    }
                }
                try {
                    if (videoFOS != null)
                        videoFOS.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                videoCache.clear();

                for (NVCameraMediaFrame aFrame : audioCache) {
                    try {
                        if (audioFOS != null)
                            audioFOS.write(aFrame.getMediaData());
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                try {
                    if (audioFOS != null)
                        audioFOS.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                audioCache.clear();
            }
            // Stop PTS and counts change only after a successful write; a frame whose stream has
            // no file is dropped.
            if (frame.isVideoFrame() && videoFOS != null) {
                try {
                    videoFOS.write(frame.getMediaData());
                    videoFOS.flush();
                    recordResult.videoStopPTS = frame.getPTS();
                    recordResult.videoFrames++;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (frame.isAudioFrame() && audioFOS != null) {
                try {
                    audioFOS.write(frame.getMediaData());
                    audioFOS.flush();
                    recordResult.audioStopPTS = frame.getPTS();
                    recordResult.audioFrames++;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Until a key frame arrives, non-key video frames also collect in the cache.
            if (frame.isVideoFrame()) {
                if (frame.isKeyFrame()) {
                    recordResult.videoStartPTS = frame.getPTS();
                    // The audio start is the last audio frame before the key frame, though the
                    // clear below drops that frame. With no audio cached, it equals the key
                    // frame's PTS.
                    recordResult.audioStartPTS = audioCache.isEmpty() ? frame.getPTS() : audioCache.getLast().getPTS();
                    // Counts restart here, and the key frame itself is then counted, so a fresh
                    // group starts at one video frame.
                    recordResult.videoFrames = 0;
                    recordResult.audioFrames = 0;
                    videoCache.clear();
                    audioCache.clear();
                }
                videoCache.addLast(frame);
                recordResult.videoFrames++;
            } else if (frame.isAudioFrame()) {
                audioCache.addLast(frame);
                recordResult.audioFrames++;
            }
        }
    }

    public boolean startRecording(String videoRecordPath, String audioRecordPath) {
        // A second start while recording fails without touching the open streams.
        if (isRecording)
            return false;
        try {
            // A null path leaves that stream unwritten for this recording.
            videoFOS = videoRecordPath != null ? new FileOutputStream(videoRecordPath) : null;
            audioFOS = audioRecordPath != null ? new FileOutputStream(audioRecordPath) : null;
            isRecording = true;
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Synchronized with put, so a put under way finishes writing before the streams close.
     */
    public synchronized NVMediaRecordResult stopRecording() {
        if (isRecording) {
            isRecording = false;
            if (videoFOS != null) {
                try {
                    videoFOS.flush();
                    videoFOS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (audioFOS != null) {
                try {
                    audioFOS.flush();
                    audioFOS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Later puts keep counting for the next recording, so the caller gets a copy.
            return recordResult.clone();
        }
        // Null means no recording was under way.
        return null;
    }
    
    public boolean isRecording() {
        return isRecording;
    }
}

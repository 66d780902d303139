/*
 * Holds one received frame in final fields.
 */
package com.melsatra.clientj.camera.media;

/**
 * One frame received from a camera: its raw bytes (H.264 for video, ADTS AAC for audio), whether
 * it is video or audio, whether it is a video key frame, and its PTS in milliseconds.
 */
public class NVCameraMediaFrame {
    private final byte[] mediaData;
    private final boolean videoFrame;
    private final boolean keyFrame;
    private final long pts;

    public NVCameraMediaFrame(byte[] mediaData, boolean videoFrame, boolean keyFrame, long pts) {
        // The array is stored without a copy, and getMediaData returns that same array, so changes
        // made by the caller or by a reader show up in this frame.
        this.mediaData = mediaData;
        this.videoFrame = videoFrame;
        this.keyFrame = keyFrame;
        this.pts = pts;
    }

    public byte[] getMediaData() {
        return mediaData;
    }

    public boolean isVideoFrame() {
        return videoFrame;
    }

    public boolean isAudioFrame() {
        // Derived from videoFrame, so every frame is exactly one of video or audio.
        return !videoFrame;
    }

    public boolean isKeyFrame() {
        return keyFrame;
    }

    public long getPTS() {
        return pts;
    }
}

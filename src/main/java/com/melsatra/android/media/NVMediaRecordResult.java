/*
 * Plain counters filled in during a recording; clone returns an independent copy.
 */
package com.melsatra.android.media;

/**
 * What a recording holds: the first and last PTS of each stream, in milliseconds, and the number
 * of frames written to each file.
 */
public class NVMediaRecordResult implements Cloneable {
    public long videoStartPTS;
    public long videoStopPTS;
    public long audioStartPTS;
    public long audioStopPTS;
    public int videoFrames;
    public int audioFrames;

    @Override
    public NVMediaRecordResult clone() {
        try {
            // Every field is a primitive, so Object.clone's shallow copy shares nothing; the catch
            // cannot run because the class implements Cloneable.
            return (NVMediaRecordResult) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Muxes a recorded video file and an AAC file into outputPath by building an ffmpeg command line
 * that copies both streams, then running it through codec.runFFMPEG. A stream is used only if its
 * file exists, has bytes available and the record result counted frames for it. With both streams,
 * the frame rate comes from the video PTS span, and the gap between the two start PTS becomes an
 * -itsoffset on the later stream. With video alone it is muxed at the given rate; otherwise
 * nothing runs.
 */
package com.melsatra.android.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class NVMediaConverter {
    public static void nvt2mp4(NetviewCodec codec,
            NVMediaRecordResult recordResult,
            int videoFramerate,
            String audioSrcPath,
            String videoSrcPath,
            String outputPath) {

        String rate = String.valueOf(videoFramerate);
        boolean hasAudio = false;
        File aac_file = new File(audioSrcPath);
        if (aac_file.exists()) {
            try {
                InputStream is = new FileInputStream(aac_file);
                // A file with no bytes available counts as absent.
                if (is.available() > 0)
                    hasAudio = true;
                is.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        boolean hasVideo = false;
        File video_file = new File(videoSrcPath);
        if (video_file.exists()) {
            try {
                InputStream is = new FileInputStream(video_file);
                if (is.available() > 0)
                    hasVideo = true;
                is.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A stream with no recorded frames is left out even when its file has data.
        if (recordResult.videoFrames <= 0) hasVideo = false;
        if (recordResult.audioFrames <= 0) hasAudio = false;

        String[] commandLine = null;
        if (hasAudio && hasVideo) {
            // calculate frame rate
            double videoTotalTime = (recordResult.videoStopPTS - recordResult.videoStartPTS) / 1000.0;
            // A single video frame spans no time: the given frame rate stands.
            int frameRate = videoTotalTime > 0 ? (int)(recordResult.videoFrames / videoTotalTime) : videoFramerate;
            // frameRate treats PTS as milliseconds. E.g. 250 frames from PTS 0 to 10000 give 10.0
            // s and a rate of 25; the cast truncates any fraction.
            rate = String.valueOf(frameRate);

            int second;
            int ms;
            String itsoffset = "";
            // -itsoffset applies to the input that follows it, so it goes before whichever file
            // started later.
            if(recordResult.videoStartPTS > recordResult.audioStartPTS) {
                // delay the video stream
                ms = (int)(recordResult.videoStartPTS - recordResult.audioStartPTS);
                //If 10s or more, we will not care the begining.
                second = ms / 1000;
                // The whole-second part is capped at 9 to fit the single digit in the offset text,
                // while the millisecond part is kept: a 12345 ms gap gives 00:00:09.345.
                if(second > 9) {
                    second = 9;
                }
                ms = ms % 1000;
                // E.g. a 2050 ms gap gives "00:00:02.050".
                itsoffset = "00:00:0" + second + "." + String.format(java.util.Locale.ROOT, "%03d", ms);
                commandLine = new String[] {
                        "ffmpeg",
                        "-r", rate,
                        "-itsoffset", itsoffset,
                        "-i", videoSrcPath,
                        "-i", audioSrcPath,
                        "-absf", "aac_adtstoasc",
                        "-vcodec", "copy",
                        "-acodec", "copy",
                        outputPath};
            } else if (recordResult.audioStartPTS > recordResult.videoStartPTS) {
                // delay the audio stream
                ms = (int)(recordResult.audioStartPTS - recordResult.videoStartPTS);
                //If 10s or more, we will not care the begining.
                second = ms / 1000;
                if(second > 9) {
                    second = 9;
                }
                ms = ms % 1000;
                itsoffset = "00:00:0" + second + "." + String.format(java.util.Locale.ROOT, "%03d", ms);
                commandLine = new String[] {
                        "ffmpeg",
                        "-r", rate,
                        "-i", videoSrcPath,
                        "-itsoffset", itsoffset,
                        "-i", audioSrcPath,
                        "-absf", "aac_adtstoasc",
                        "-vcodec", "copy",
                        "-acodec", "copy",
                        outputPath};
            } else {
                // Equal start PTS need no offset.
                commandLine = new String[] {
                        "ffmpeg",
                        "-r", rate,
                        "-i", videoSrcPath,
                        "-i", audioSrcPath,
                        "-absf", "aac_adtstoasc",
                        "-vcodec", "copy",
                        "-acodec", "copy",
                        "-sameq",
                        outputPath};
            }
        } else if (hasVideo) {
            // Video alone keeps the frame rate passed in; audio alone builds no command.
            commandLine = new String[] {
                    "ffmpeg",
                    "-r", rate,
                    "-i", videoSrcPath,
                    "-vcodec", "copy",
                    "-sameq",
                    outputPath};
        }
        if (commandLine != null) {
            codec.runFFMPEG(commandLine);
        }

    }
}

package com.belvenix.echocancelling;

import android.content.Context;

/**
 * Stand-in for the native OpenSL ES + Speex echo-cancelling library: its table of per-device
 * audio parameters, reduced to one default set.
 */
public class DeviceSupport {
    public static class Params {
        /** Samples per recorded chunk: 20 ms at the service's 8000 Hz. */
        public int frameSize = 160;
        // The echo canceller's tuning: echo delay (ms), filter length (samples), playback ratio.
        public int delay = 100;
        public int filterLength = 1024;
        public float playbackRatio = 1.0f;
    }

    public static Params getSupportParams(Context context) {
        return new Params();
    }
}

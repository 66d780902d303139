/*
 * Plays decoded AAC through an echo-cancelling voice service and encodes what the service records.
 * init sets up the codec's decoder and encoder and a service built from DeviceSupport parameters
 * for the context, with its mic muted; close releases them all. onAudioDataSunk decodes each frame
 * and passes the PCM to the service. Each recorded chunk the service returns is cut by Splitter
 * into 2048-byte pieces, AAC-encoded and handed to the talk callback. Talking only unmutes or
 * mutes the service mic.
 */
package com.melsatra.android.media;

import android.content.Context;
import android.util.Log;

import com.belvenix.echocancelling.DeviceSupport;
import com.belvenix.echocancelling.OpenSLSpeexVoiceService;
import com.belvenix.echocancelling.VoiceService;
import com.belvenix.echocancelling.VoiceServiceCallback;

/**
 * use the OpenSL Speex voice service
 */
public class NVAudioHandlerV2 
implements NVAudioHandlerInterface {

    private static final String TAG = NVAudioHandlerV2.class.getSimpleName();
    
    private int audioSampleRate;
    private int audioChannelType;
    private NetviewCodec codec;
    private Context mContext;
    private VoiceService service;
    private NVAudioHandlerCallback callback;
    private Splitter aacSplitter;

    public volatile boolean inited = false;

    // audio recording parameter
    private final static int AAC_BUFFER_SIZE = 1024 * 2;
    
    private volatile boolean isMute = false;

    public NVAudioHandlerV2(Context context) {
        this.mContext = context;
    }
    
    @Override
    public void init(NetviewCodec codec, int audioSampleRate,
            int audioChannels) {
        // A second init without close is ignored, including any new codec and rates.
        if (!inited) {
            this.audioSampleRate = audioSampleRate;
            this.audioChannelType = audioChannels;
            this.codec = codec;
            this.codec.aacDecInit();
            // The encoder is set up once here and kept across talks until close.
            this.codec.aacEncInit(audioSampleRate, audioChannels);
            DeviceSupport.Params params = DeviceSupport.getSupportParams(mContext);
            Log.i(TAG, "Params: " + params.delay + ", ratio: " + params.playbackRatio);
            service = new OpenSLSpeexVoiceService(params.frameSize, params.delay, params.filterLength, params.playbackRatio);
            // The mic starts muted; startTalking and stopTalking only toggle this.
            service.setMicMute(true);
            service.setCallback(new VoiceServiceCallback() {

                @Override
                public void onChunkRec(byte[] pcm) {
                    toAACSend(pcm);
                }

                @Override
                public void onServiceRelease() { }

            });
            service.init();
            aacSplitter = new Splitter(AAC_BUFFER_SIZE);
            inited = true;
        }
    }

    @Override
    public void close() {
        if (inited) {
            // Guarded by inited, so a second close does nothing; the talk callback is kept.
            this.service.release();
            this.service = null;
            this.codec.aacDecFinish();
            this.codec.aacEncFinish();
            this.codec = null;
            inited = false;
        }
    }

    @Override
    public void finish() {
        // Nothing to do!
    }

    @Override
    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    @Override
    public boolean getInit() {
        return inited;
    }

    @Override
    public void onAudioDataSunk(byte[] audioData) {
        // Null and empty frames are ignored.
        if (inited && audioData != null && audioData.length != 0) {
            try {
                // decode audio stream
                NetviewCodec.AACDecodeResult result = new NetviewCodec.AACDecodeResult();
                codec.aacDecOneFrame(audioData, result);
                if (result.data.length > 0) {
                    // Muting drops the decoded PCM rather than passing it to the service.
                    if (!isMute)
                        service.setPlayData(result.data, result.data.length);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startTalking(NVAudioHandlerCallback callback) {
        if (inited) {
            // Each start replaces the callback that toAACSend reports to.
            this.callback = callback;
            service.setMicMute(false);
        }
    }

    @Override
    public void stopTalking() {
        if (inited) 
            service.setMicMute(true);
    }
    
    private void toAACSend(byte[] data) {
        // Each full 2048-byte piece is encoded in order; a null result means the chunk only topped
        // up the splitter.
        byte out[][] = aacSplitter.split(data);
        if (null != out) {
            byte[] outData;
            for (int i = 0; i < out.length; i++) {
                outData = codec.aacEncOneFrame(out[i]);
                if (null != outData && outData.length > 0) {
                    if (null != callback) {
                        callback.onAudioRecorded(outData);
                    }
                }
            }
        }
    }

    /**
     * 
     * Splitter to split raw pcm buffer to fixed length.
     *
     */
    class Splitter {
        /**
         * Holds the left bytes carried between calls, always fewer than pieceLen.
         */
        private byte[] buffer;
        private int left = 0;
        private int pieceLen;

        public Splitter(int len) {
            setPieceLen(len);
            buffer = new byte[len];
        }

        public int getPieceLen() {
            return pieceLen;
        }

        public void setPieceLen(int pieceLen) {
            this.pieceLen = pieceLen;
        }

        public byte[][] split(byte[] in) {
            byte[][] out = null;
            if (left + in.length < pieceLen) {
                System.arraycopy(in, 0, buffer, left, in.length);
                left += in.length;
            } else {
                // E.g. with pieceLen 2048, left 1000 and 5000 bytes in, num is 2. Piece 0 is the
                // 1000 buffered bytes plus in[0..1048), piece 1 is in[1048..3096), and the last
                // 1904 bytes go to buffer as the new left.
                int num = (left + in.length) / pieceLen;
                out = new byte[num][pieceLen];

                int index = pieceLen - left;
                System.arraycopy(buffer, 0, out[0], 0, left);
                System.arraycopy(in, 0, out[0], left, index);

                for (int i=1; i<num; i++) {
                    // Piece i starts i*pieceLen-left bytes into in, because piece 0 took only
                    // pieceLen-left bytes of it.
                    System.arraycopy(in, i*pieceLen-left, out[i], 0, pieceLen);
                }

                left =  (left + in.length) % pieceLen;
                System.arraycopy(in, in.length - left, buffer, 0, left);
            }
            return out;
        }
    }

}

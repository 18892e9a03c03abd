// Stand-in for ExoPlayer 1.x, which no registry serves here: only what Player.java calls.
// With no decoder or audio device here, it holds its source and its volume.
package com.google.android.exoplayer;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {

    public static final int MSG_SET_VOLUME = 1;

    private final ExtractorSampleSource source;
    private float volume = 1f;

    public MediaCodecAudioTrackRenderer(ExtractorSampleSource source) {
        this.source = source;
    }

    @Override
    void start() {
        source.start();
    }

    @Override
    void stop() {
        source.stop();
    }

    @Override
    void handleMessage(int messageType, Object message) {
        if (messageType == MSG_SET_VOLUME) {
            volume = (Float) message;
        }
    }
}

// Stand-in for ExoPlayer 1.x, which no registry serves here: only what Player.java calls.
package com.google.android.exoplayer;

public final class ExoPlayer {

    public static final class Factory {
        public static ExoPlayer newInstance(int rendererCount) {
            return new ExoPlayer(rendererCount);
        }
    }

    private TrackRenderer[] renderers;

    private ExoPlayer(int rendererCount) {
        renderers = new TrackRenderer[rendererCount];
    }

    public void prepare(TrackRenderer... renderers) {
        System.arraycopy(renderers, 0, this.renderers, 0, renderers.length);
    }

    /**
     * Passing false changes nothing in this stub, while ExoPlayer pauses playback.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady) {
            for (TrackRenderer renderer : renderers) {
                if (renderer != null) {
                    renderer.start();
                }
            }
        }
    }

    /**
     * Delivered at once on the caller's thread; ExoPlayer delivers it on its playback thread.
     */
    public void sendMessage(TrackRenderer target, int messageType, Object message) {
        target.handleMessage(messageType, message);
    }

    public void stop() {
        for (TrackRenderer renderer : renderers) {
            if (renderer != null) {
                renderer.stop();
            }
        }
    }

    public void release() {
        renderers = new TrackRenderer[0];
    }
}

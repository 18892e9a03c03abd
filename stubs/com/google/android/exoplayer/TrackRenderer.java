// Stand-in for ExoPlayer 1.x, which no registry serves here: only what Player.java calls.
package com.google.android.exoplayer;

public abstract class TrackRenderer {

    abstract void start();

    abstract void stop();

    abstract void handleMessage(int messageType, Object message);
}

// Stand-in for ExoPlayer 1.x, which no registry serves here: only what Player.java calls.
package com.google.android.exoplayer.extractor;

public interface Extractor {
}

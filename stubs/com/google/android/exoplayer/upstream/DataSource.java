// Stand-in for ExoPlayer 1.x, which no registry serves here: only what Player.java calls.
package com.google.android.exoplayer.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    void open(Uri uri) throws IOException;

    int read(byte[] buffer, int offset, int length) throws IOException;

    void close();
}

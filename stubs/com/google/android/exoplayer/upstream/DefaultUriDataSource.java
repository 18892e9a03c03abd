// Stand-in for ExoPlayer 1.x, which no registry serves here: only what Player.java calls.
// It opens http and https URIs through HttpURLConnection.
package com.google.android.exoplayer.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultUriDataSource implements DataSource {

    private final String userAgent;
    private volatile HttpURLConnection connection;
    private InputStream stream;

    /**
     * Context and listener are ignored; ExoPlayer reports transfers to the listener and also
     * serves file, asset and content URIs.
     */
    public DefaultUriDataSource(Context context, Object listener, String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public void open(Uri uri) throws IOException {
        connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        stream = connection.getInputStream();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return stream.read(buffer, offset, length);
    }

    @Override
    public void close() {
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
    }
}

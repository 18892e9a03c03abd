// Stand-in for ExoPlayer 1.x, which no registry serves here: only what Player.java calls.
// It loads the stream on a thread of its own; with no decoder here, what it reads is dropped.
package com.google.android.exoplayer.extractor;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;

public final class ExtractorSampleSource {

    private final Uri uri;
    private final DataSource dataSource;
    private final Allocator allocator;
    private Thread loader;
    private volatile boolean stopped;

    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator,
            int requestedBufferSize, Extractor... extractors) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.allocator = allocator;
    }

    public synchronized void start() {
        if (loader == null && !stopped) {
            loader = new Thread(this::load, "ExtractorSampleSource");
            loader.start();
        }
    }

    public void stop() {
        stopped = true;
        dataSource.close();
    }

    private void load() {
        byte[] segment = allocator.allocate();
        try {
            dataSource.open(uri);
            while (!stopped && dataSource.read(segment, 0, segment.length) != -1) {
                // Dropped: nothing decodes it.
            }
        } catch (IOException e) {
            if (!stopped) {
                Log.e("ExtractorSampleSource", "Loading " + uri + " failed", e);
            }
        } finally {
            dataSource.close();
        }
    }
}

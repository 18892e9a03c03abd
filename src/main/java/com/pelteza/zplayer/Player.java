/*
 * Wraps one static ExoPlayer that streams audio from a URL through a single audio renderer. start
 * builds and plays it, setVolume messages the renderer, and stop releases it so that a later start
 * builds a fresh one.
 */
package com.pelteza.zplayer;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.Util;

public class Player {

    static ExoPlayer exoPlayer;
    static TrackRenderer audioRenderer;
    /**
     * Each buffer segment is 64 * 1024 * 4 = 262144 bytes; with 256 segments the sample source may
     * buffer up to 67108864 bytes (64 MiB).
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024 * 4;
    private static final int BUFFER_SEGMENT_COUNT = 256;

    public Player() {}

    public static void start(String URL, Context context){
        Log.d("!!!!!!!!!!", "Player Start()");
        // Does nothing while a player exists, so a second start with another URL keeps the first
        // stream playing until stop is called.
        if(exoPlayer == null) {
            Uri uri = Uri.parse(URL);
            Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
            String userAgent = Util.getUserAgent(context, "ExoPlayerDemo");
            DataSource dataSource = new DefaultUriDataSource(context, null, userAgent);
            ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, allocator, BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT, new Extractor[0]);
            audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource);
            // One renderer slot, matching the single audio renderer passed to prepare.
            exoPlayer = ExoPlayer.Factory.newInstance(1);
            exoPlayer.prepare(audioRenderer);
            exoPlayer.setPlayWhenReady(true);
        }
    }
    public static void stop(){
        if(exoPlayer != null){
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
    }
    public static void setVolume(float v){
        if(exoPlayer != null){
            // Volume is applied by sending a message to the renderer rather than by setting it on
            // the player.
            exoPlayer.sendMessage(audioRenderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, v);
        }
    }
}

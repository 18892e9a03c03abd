// Stand-in for ExoPlayer 1.x, which no registry serves here: only what Player.java calls.
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {

    private final int individualAllocationSize;

    public DefaultAllocator(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }

    @Override
    public byte[] allocate() {
        return new byte[individualAllocationSize];
    }
}

// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): the default allocator; it counts the bytes it is asked to hold.
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator implements Allocator {
    private int targetBufferSize;

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }

    public void reset() {
        targetBufferSize = 0;
    }

    public void setTargetBufferSize(int targetBufferSize) {
        this.targetBufferSize = targetBufferSize;
    }

    @Override
    public int getTotalBytesAllocated() {
        return 0;
    }
}

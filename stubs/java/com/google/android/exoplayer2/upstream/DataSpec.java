// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): a data range.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}

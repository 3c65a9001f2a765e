// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): a data source.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }
}

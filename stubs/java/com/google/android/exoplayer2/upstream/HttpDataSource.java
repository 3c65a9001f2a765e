// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): an HTTP data source.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
        @Override
        HttpDataSource createDataSource();
    }
}

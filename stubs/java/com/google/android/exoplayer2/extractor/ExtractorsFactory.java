// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): extractor factory.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}

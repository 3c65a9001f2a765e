// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): the default extractors.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}

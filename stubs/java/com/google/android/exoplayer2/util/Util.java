// Stand-in for ExoPlayer 2 (r2.1 API; not on Maven Central): utilities.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    private Util() {
    }

    /** DASH (.mpd), SmoothStreaming (.ism/.isml), HLS (.m3u8) or other, by file name. */
    public static int inferContentType(String fileName) {
        String name = fileName == null ? "" : fileName.toLowerCase();
        if (name.endsWith(".mpd")) {
            return TYPE_DASH;
        } else if (name.endsWith(".ism") || name.endsWith(".isml")) {
            return TYPE_SS;
        } else if (name.endsWith(".m3u8")) {
            return TYPE_HLS;
        }
        return TYPE_OTHER;
    }

    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.1";
    }

    /** Buffer bytes for a track type: 1 audio, 2 video, 3 text, others 0. */
    public static int getDefaultBufferSize(int trackType) {
        switch (trackType) {
            case 1:
                return 54 * 64 * 1024;
            case 2:
                return 200 * 64 * 1024;
            case 3:
                return 2 * 64 * 1024;
            default:
                return 0;
        }
    }
}

/*
 * Exposes a public SparseArray that maps int keys to lists of Whisper, which callers fill and read
 * directly.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import android.util.SparseArray;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

import java.util.ArrayList;

public class WhisperBuckets {
    public SparseArray<ArrayList<Whisper>> buckets;
}

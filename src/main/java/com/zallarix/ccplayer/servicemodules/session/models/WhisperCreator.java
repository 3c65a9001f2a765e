/*
 * Rebuilds Whisper objects from a Parcel by delegating to Whisper's Parcel constructor, and
 * allocates Whisper arrays of the requested size.
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import android.os.Parcel;
import android.os.Parcelable;

final class WhisperCreator implements Parcelable.Creator<Whisper> {
    WhisperCreator() {
    }

    @Override
    public Whisper createFromParcel(Parcel parcel) {
        return new Whisper(parcel);
    }

    @Override
    public Whisper[] newArray(int i) {
        return new Whisper[i];
    }
}

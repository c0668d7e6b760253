/*
 * Immutable metadata entry holding a track id, a presentation time in microseconds and an offset,
 * made parcelable so it can travel inside a Metadata object. The Parcel constructor, used by
 * CREATOR, rebuilds it by reading a string and two longs in the order writeToParcel writes them.
 * Equality and hashing cover all three fields.
 */
package com.naver.prismplayer.media3.exoplayer.metadata;

import android.os.Parcel;

import androidx.media3.common.Metadata;

import java.util.Objects;

public class NmssTrack implements Metadata.Entry {
    public final String trackId;
    public final long presentationTimeUs;
    public final long offset;

    public NmssTrack(String trackId, long presentationTimeUs, long offset) {
        this.trackId = trackId;
        this.presentationTimeUs = presentationTimeUs;
        this.offset = offset;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, or values land in the wrong
     * fields.
     */
    NmssTrack(Parcel in) {
        this.trackId = in.readString();
        this.presentationTimeUs = in.readLong();
        this.offset = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NmssTrack nmssTrack = (NmssTrack) o;
        // trackId goes through Objects.equals because a parcelled null string reads back as null.
        return presentationTimeUs == nmssTrack.presentationTimeUs && Objects.equals(trackId, nmssTrack.trackId) && offset == nmssTrack.offset;
    }

    @Override
    public int hashCode() {
        return Objects.hash(trackId, presentationTimeUs, offset);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(trackId);
        parcel.writeLong(presentationTimeUs);
        parcel.writeLong(offset);
    }

    public static final Creator<NmssTrack> CREATOR = new Creator<NmssTrack>() {

        @Override
        public NmssTrack createFromParcel(Parcel source) {
            return new NmssTrack(source);
        }

        @Override
        public NmssTrack[] newArray(int size) {
            return new NmssTrack[size];
        }
    };

}

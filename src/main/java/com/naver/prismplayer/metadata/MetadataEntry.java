package com.naver.prismplayer.metadata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface MetadataEntry {
    @NonNull
    String getType();

    @Nullable
    Object getData();

    @Nullable
    byte[] getBytes();


    /**
     * The fallback for getBytes returns data only when it is a byte array. Null or any other type
     * gives null.
     */
    final class DefaultImpls {
        @Nullable
        public static byte[] getBytes(@NonNull MetadataEntry entry) {
            Object data = entry.getData();
            return (data instanceof byte[] ? (byte[]) data : null);
        }
    }
}

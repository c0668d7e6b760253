package app.mapper2;

import coil.request.i_2;

import java.nio.ByteBuffer;

import annotations.NonNull;

public final class ByteArrayMapper implements Mapper2<byte[], ByteBuffer> {

    @NonNull
    @Override
    public ByteBuffer map(
            @NonNull byte[] data,
            @NonNull i_2 options
    ) {
        // The buffer shares the array, so later writes to data show through.
        return ByteBuffer.wrap(data);
    }
}

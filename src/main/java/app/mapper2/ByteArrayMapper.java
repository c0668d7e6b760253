/*
 * Mapper that turns a byte array into a ByteBuffer, ignoring the request options.
 */
package app.mapper2;

import coil.request.Options;

import java.nio.ByteBuffer;

import androidx.annotation.NonNull;

public final class ByteArrayMapper implements Mapper<byte[], ByteBuffer> {

    @NonNull
    @Override
    public ByteBuffer map(
            @NonNull byte[] data,
            @NonNull Options options
    ) {
        // wrap shares the array without copying, so later writes to data show through the buffer.
        return ByteBuffer.wrap(data);
    }
}

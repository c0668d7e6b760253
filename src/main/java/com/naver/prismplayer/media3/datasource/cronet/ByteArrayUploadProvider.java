/*
 * Supplies a fixed byte array as a Cronet upload body, handing out successive slices through read
 * and resetting the shared cursor in rewind so the same body can be sent again.
 */
package com.naver.prismplayer.media3.datasource.cronet;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;

final class ByteArrayUploadProvider extends UploadDataProvider {

    private final byte[] data;
    /**
     * Next unread index into data; read advances it and rewind sets it back to zero.
     */
    private int position;

    public ByteArrayUploadProvider(byte[] data) {
        this.data = data;
    }

    @Override
    public long getLength() {
        return (long) data.length;
    }

    @Override
    public void read(UploadDataSink sink, ByteBuffer buffer) throws IOException {
        // Copies only what fits; with 10 bytes and 4 free per call, reads copy 4, 4, then 2.
        int bytesRead = Math.min(buffer.remaining(), data.length - position);
        buffer.put(data, position, bytesRead);
        position += bytesRead;
        sink.onReadSucceeded(false);
    }

    @Override
    public void rewind(UploadDataSink sink) throws IOException {
        position = 0;
        sink.onRewindSucceeded();
    }
}

package com.navercorp.vtech.vodsdk.util.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.navercorp.vtech.filemanager.PrismFileManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the image at a Uri (file, content or asset, through PrismFileManager). Close it to
 * release the stream.
 */
public final class BitmapLoader implements AutoCloseable {
    private final Uri uri;
    private final InputStream stream;

    private BitmapLoader(Uri uri, InputStream stream) {
        this.uri = uri;
        this.stream = stream;
    }

    public static BitmapLoader open(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no image uri");
        }
        return new BitmapLoader(uri, PrismFileManager.openInputStream(uri));
    }

    /**
     * Throws IOException when the stream holds no image that can be decoded.
     */
    public Bitmap loadBitmap() throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        if (bitmap == null) {
            throw new IOException("cannot decode the image of " + uri);
        }
        return bitmap;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }
}

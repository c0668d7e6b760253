/*
 * Object wrapper around a NativeSupport zip handle: read and close are synchronized so close
 * cannot release the handle mid-read, and close zeroes it so later reads return -1 and repeated
 * closes do nothing.
 */
package com.naver.prismplayer.nativesupport;

import android.content.Context;

import java.nio.ByteBuffer;

public final class NativeZip {

    static {
        NativeSupport.load();
    }

    private long handle;

    private NativeZip(Context context, String path) {
        handle = NativeSupport.openZip(context, path);
    }

    public static NativeZip open(Context context, String path) {
        return new NativeZip(context, path);
    }

    public synchronized void close() {
        if (handle != 0) {
            NativeSupport.closeZip(handle);
            handle = 0;
        }
    }

    public synchronized long read(String name, ByteBuffer output) {
        if (handle == 0) {
            return -1;
        }
        return NativeSupport.readZipEntry(handle, name, output);
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the archive if the caller never closed it.
        close();
        super.finalize();
    }
}

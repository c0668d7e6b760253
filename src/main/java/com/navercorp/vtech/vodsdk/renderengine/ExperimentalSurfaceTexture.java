/*
 * Extends SurfaceTexture so that a change in the default buffer size is reported to a listener,
 * whose callback is posted to a Handler. The last width and height are kept, so a call with the
 * same size does nothing. The listener and its handler are read and written under one lock.
 */
package com.navercorp.vtech.vodsdk.renderengine;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

public final class ExperimentalSurfaceTexture extends SurfaceTexture {

    /**
     * Start at 0, so a first call with 0 by 0 counts as no change and is not passed on to
     * SurfaceTexture.
     */
    private int width = 0;
    private int height = 0;

    private final Object lock = new Object();
    private OnSizeChangedListener sizeChangedListener;
    private Handler listenerHandler;

    public ExperimentalSurfaceTexture(int texName) {
        super(texName);
    }

    public ExperimentalSurfaceTexture(int texName, boolean singleBufferMode) {
        super(texName, singleBufferMode);
    }

    /**
     * The new size is applied first, then the callback is posted. The listener is copied into a
     * local, so clearing it later does not cancel a callback already posted.
     */
    @Override
    public void setDefaultBufferSize(final int width, final int height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;

            super.setDefaultBufferSize(width, height);

            synchronized (lock) {
                if (sizeChangedListener != null) {
                    final OnSizeChangedListener listener = sizeChangedListener;
                    listenerHandler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSizeChanged(
                                            ExperimentalSurfaceTexture.this,
                                            width,
                                            height
                                    );
                                }
                            }
                    );
                }
            }
        }
    }

    /**
     * Without a handler, callbacks go to the calling thread's Looper, or to the main Looper if
     * that thread has none. A null listener turns callbacks off.
     */
    public void setOnSizeChangedListener(
            @Nullable Handler handler, @Nullable OnSizeChangedListener listener) {
        synchronized (lock) {
            if ((sizeChangedListener = listener) != null) {
                if (handler != null) {
                    listenerHandler = handler;
                } else {
                    Looper looper = Looper.myLooper() != null
                            ? Looper.myLooper()
                            : Looper.getMainLooper();
                    listenerHandler = new Handler(looper);
                }
            }
        }
    }

    /**
     * Callback that is invoked when {@link #setDefaultBufferSize(int, int)}
     * is called with new, different dimensions.
     */
    public interface OnSizeChangedListener {
        void onSizeChanged(SurfaceTexture surfaceTexture, int width, int height);
    }
}

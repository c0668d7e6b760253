/*
 * Declares the start, flush, surface access and release operations of an encoder.
 */
package com.navercorp.vtech.livesdk.core;

import android.view.Surface;

/**
 * 인코더 제어 인터페이스.
 */
public interface VideoEncoderControl {

    void flush();

    Surface getSurface();

    void release();

    void start();
}

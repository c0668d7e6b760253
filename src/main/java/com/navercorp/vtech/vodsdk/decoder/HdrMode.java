package com.navercorp.vtech.vodsdk.decoder;

/**
 * How HDR video is brought to the SDR output.
 */
public enum HdrMode {
    /** HDR frames are tone-mapped to SDR by an OpenGL pass. */
    ToneMapUsingOpenGl
}

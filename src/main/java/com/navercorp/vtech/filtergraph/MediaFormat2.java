package com.navercorp.vtech.filtergraph;

/**
 * The format negotiated on a filter link.
 */
public abstract class MediaFormat2 {
    private final String mimeType;

    protected MediaFormat2(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}

package com.navercorp.vtech.filtergraph;

/**
 * What a pad accepts: the formats it supports and how it combines with another pad's capabilities.
 */
public interface FilterCapabilities {
    String getMimeType();

    /**
     * Returns the capabilities both sides accept, or null when they share none.
     */
    FilterCapabilities intersect(FilterCapabilities anotherFilterCap);

    boolean supports(MediaFormat2 format);
}

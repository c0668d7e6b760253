package com.navercorp.vtech.livesdk.core;

/**
 * When a device sample was taken, so the next sample can compute rates over the elapsed time.
 */
public final class TimedSnapshot {
    public long timestampNanos;
}

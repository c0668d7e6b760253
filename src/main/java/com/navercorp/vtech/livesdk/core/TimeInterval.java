/*
 * Immutable pair of start and end timestamps in nanoseconds, with value equality, hashing and a
 * readable toString. Nothing here checks that start comes before end.
 */
package com.navercorp.vtech.livesdk.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TimeInterval {
    public final long startTimestampInNanos;
    public final long endTimestampInNanos;

    public TimeInterval(long startTimestampInNanos, long endTimestampInNanos) {
        this.startTimestampInNanos = startTimestampInNanos;
        this.endTimestampInNanos = endTimestampInNanos;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TimeInterval)) {
            return false;
        } else {
            TimeInterval that = (TimeInterval)other;
            if (this.startTimestampInNanos != that.startTimestampInNanos) {
                return false;
            } else {
                return this.endTimestampInNanos == that.endTimestampInNanos;
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines both fields with the 31 multiplier, in line with equals, so equal intervals
        // hash alike. Swapping start and end generally changes the hash.
        int result = Long.hashCode(this.startTimestampInNanos);
        result = result * 31 + Long.hashCode(this.endTimestampInNanos);
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return "TimeInterval(startTimestampInNanos=" + this.startTimestampInNanos + ", endTimestampInNanos=" + this.endTimestampInNanos + ')';
    }
}

/*
 * Holds one frame delay report as two immutable millisecond values, with value equality, hashing
 * and a readable form over both fields.
 */
package com.navercorp.vtech.livesdk.core;

/**
 * 프레임 지연 정보.
 */
public final class FrameDelay {

    /**
     * 지연 정보를 보고한 시각 [ms]
     */
    public final long reportTimeMs;

    /**
     * 시스템 시각과의 차이 [ms]
     */
    public final long diffFromSysMs;

    public FrameDelay(long reportTimeMs, long diffFromSysMs) {
        this.reportTimeMs = reportTimeMs;
        this.diffFromSysMs = diffFromSysMs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact runtime class is compared instead of using instanceof, and the class is final,
        // so only FrameDelay objects can be equal.
        if (o == null || getClass() != o.getClass()) return false;

        FrameDelay that = (FrameDelay) o;

        if (reportTimeMs != that.reportTimeMs) return false;
        return diffFromSysMs == that.diffFromSysMs;
    }

    @Override
    public int hashCode() {
        // Both fields are mixed with the usual 31 multiplier, so objects that equals treats as
        // equal give equal hashes.
        int result = Long.hashCode(reportTimeMs);
        result = 31 * result + Long.hashCode(diffFromSysMs);
        return result;
    }

    @Override
    public String toString() {
        return "FrameDelay(reportTimeMs=" + reportTimeMs + ", diffFromSysMs=" + diffFromSysMs + ')';
    }
}

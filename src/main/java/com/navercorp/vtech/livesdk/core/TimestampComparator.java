/*
 * Orders elements by ascending ptsUs. Each element must be a FrameReorderer.DataFrame, or the cast
 * throws ClassCastException.
 */
package com.navercorp.vtech.livesdk.core;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * {@link FrameReorderer.DataFrame}를 ptsUs의 오름차순으로 비교한다.
 */
public final class TimestampComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T o1, T o2) {
        return ComparisonsKt.compareValues(((FrameReorderer.DataFrame) o1).getPtsUs(), ((FrameReorderer.DataFrame) o2).getPtsUs());
    }
}

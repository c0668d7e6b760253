package com.navercorp.ntracker.ntrackersdk;

import annotations.NonNull;

/**
 * A single pair in which neither key nor value may be null.
 */
public interface KeyValue {

    /**
     * @return Key 를 반환합니다.
     */
    @NonNull
    String getKey();

    /**
     * @return Value 를 반환합니다.
     */
    @NonNull
    Object getValue();
}

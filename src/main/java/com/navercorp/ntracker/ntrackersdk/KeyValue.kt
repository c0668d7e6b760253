package com.navercorp.ntracker.ntrackersdk

/**
 * A single pair in which neither key nor value may be null.
 */
interface KeyValue {

    /**
     * @return Key 를 반환합니다.
     */
    val key: String

    /**
     * @return Value 를 반환합니다.
     */
    val value: Any
}

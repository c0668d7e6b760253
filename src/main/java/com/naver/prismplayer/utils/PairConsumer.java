/*
 * Two-argument callback that takes a pair of values and returns nothing.
 */
package com.naver.prismplayer.utils;

public interface PairConsumer<T1, T2> {
    void accept(T1 t1, T2 t2);
}

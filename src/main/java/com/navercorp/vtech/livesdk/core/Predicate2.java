/*
 * Single-method test on a value of type T that returns a boolean.
 */
package com.navercorp.vtech.livesdk.core;

public interface Predicate2<T> {
    boolean test(T t);
}

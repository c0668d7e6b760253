package com.navercorp.vtech.vodsdk.util.pool;

/**
 * Tells whether a pooled object may be handed out again.
 */
public interface Validator<T> {
    boolean validate(T value);
}

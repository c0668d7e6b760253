/*
 * Returns a new StringBuilder that already holds the given text, ready for chained appends.
 */
package com.navercorp.vtech.livesdk.core;

public final class StringBuilderFactory {
    public static StringBuilder startBuilder(String text) {
        return new StringBuilder().append(text);
    }
}

/*
 * Empty final class with only a public no-argument constructor and no state.
 */
package com.naver.nelo.sdk.android.anr;

public final class AnrConfig {
     public AnrConfig() {}
}

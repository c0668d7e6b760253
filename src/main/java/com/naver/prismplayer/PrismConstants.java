/*
 * Final class with a public constructor and no members.
 */
package com.naver.prismplayer;

public final class PrismConstants {
    public PrismConstants() {
    }
}

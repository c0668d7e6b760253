/*
 * Abstract base implementing MediaLoader2 that adds no members of its own.
 */
package com.naver.prismplayer;

public abstract class BaseMediaLoader implements MediaLoader2 {
}

/*
 * Exposes the calling thread's name, read again on every access.
 */
package com.naver.prismplayer.media3.common.util

private val currentThreadName: String
    get() = Thread.currentThread().name

/*
 * Registers path handlers from a builder block, then parses once, returning any error or null.
 */
package com.naver.prismplayer.utils

import org.xmlpull.v1.XmlPullParser

fun XmlPullParser.parseWith(build: XmlPathParser.() -> Unit): Throwable? {
    val pathParser = XmlPathParser(this)
    pathParser.build()
    return pathParser.parse()
}

/*
 * Stateless helpers for hand-written XmlPullParser loops: event and name checks, attribute lookup
 * that ignores a namespace prefix, reading an element's text and skipping whole subtrees. Each one
 * reads or advances only the parser passed in.
 */
package com.naver.prismplayer.utils

import org.xmlpull.v1.XmlPullParser

object XmlUtils {

    /**
     * Drops everything up to the first colon, e.g. "xlink:href" becomes "href"; names without a
     * colon are returned unchanged.
     */
    private fun stripNamespacePrefix(name: String): String {
        val i = name.indexOf(':')
        return if (i != -1) {
            name.substring(i + 1)
        } else {
            name
        }
    }

    /**
     * Compares local names only, so when prefixed variants share a local name the first in
     * attribute order wins.
     */
    fun findAttributeValue(xpp: XmlPullParser, attributeName: String): String? {
        for (i in 0 until xpp.attributeCount) {
            val n = xpp.getAttributeName(i)
            if (stripNamespacePrefix(n) == attributeName) {
                return xpp.getAttributeValue(i)
            }
        }
        return null
    }

    fun isEndTag(xpp: XmlPullParser): Boolean {
        return xpp.eventType == XmlPullParser.END_TAG
    }

    fun isEndTagWithName(xpp: XmlPullParser, name: String): Boolean {
        return isEndTag(xpp) && xpp.name == name
    }

    fun isStartTag(xpp: XmlPullParser): Boolean {
        return xpp.eventType == XmlPullParser.START_TAG
    }

    fun isStartTagWithName(xpp: XmlPullParser, name: String): Boolean {
        return isStartTag(xpp) && xpp.name == name
    }

    fun isStartTagWithLocalName(xpp: XmlPullParser, name: String): Boolean {
        return isStartTag(xpp) && stripNamespacePrefix(xpp.name) == name
    }

    /**
     * Call right after the element's start tag: it advances to the end tag named label and returns
     * the last text seen, or "" if there was none. Nested elements are skipped whole.
     */
    fun readTextUntil(xpp: XmlPullParser, label: String): String? {
        var result: String? = ""
        do {
            xpp.next()
            if (xpp.eventType == XmlPullParser.TEXT) {
                result = xpp.text
            } else {
                skipSubtree(xpp)
            }
        } while (!isEndTagWithName(xpp, label))
        return result
    }

    /**
     * Does nothing unless positioned on a START_TAG; otherwise it counts depth until the matching
     * END_TAG, e.g. <a><b/></a> goes 1, 2, 1, 0, and leaves the parser on </a>.
     */
    fun skipSubtree(parser: XmlPullParser) {
        if (parser.eventType != XmlPullParser.START_TAG) {
            return
        }
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> depth++
                XmlPullParser.END_TAG -> depth--
            }
        }
    }
}

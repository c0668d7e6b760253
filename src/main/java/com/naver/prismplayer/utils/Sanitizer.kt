package com.naver.prismplayer.utils

private val QUERY_VALUE = Regex("([?&][^=&#\\s]+=)[^&#\\s]*")

/**
 * Text that can be handed out (shared logs): every query parameter value of the URLs in it is
 * masked, since those carry keys and tokens. For example, "a?key=secret&b=1" gives
 * "a?key=***&b=***".
 */
fun String.sanitize(): String = QUERY_VALUE.replace(this) { it.groupValues[1] + "***" }

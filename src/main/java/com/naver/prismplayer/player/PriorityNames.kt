/*
 * A shared, mutable map of names for priority values, which describePriority shows for values
 * without a fixed name.
 */
@file:JvmName("PriorityNames")

package com.naver.prismplayer.player

val priorityNames: MutableMap<Int, String> = LinkedHashMap()

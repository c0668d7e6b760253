@file:JvmName("PriorityFormatter")

package com.naver.prismplayer.player

// 2147482647 is Integer.MAX_VALUE - 1000; values above it are shown as offsets from MIN_PRIORITY.
fun Int.describePriority(): String {
    val name = priorityNames[this]
    // Fixed labels are checked before map names, so Integer.MAX_VALUE gives EMPTY rather than
    // MIN_PRIORITY[1000]. For example, 2147482650 gives MIN_PRIORITY[3].
    return if (this == Int.MIN_VALUE) "MAX_PRIORITY" else
        if (this == 2147482647) "MIN_PRIORITY" else
            if (this == 0x7FFFFFFF) "EMPTY" else
                if (this > 2147482647)
                    "MIN_PRIORITY" + "[" + (this - 2147482647) + "]" else
                    name ?: this.toString()
}

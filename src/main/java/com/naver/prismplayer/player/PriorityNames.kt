package com.naver.prismplayer.player

import java.util.concurrent.ConcurrentHashMap

/**
 * The names [PlayerFocus.setHints] gives to priorities, shown in the focus log labels.
 */
internal object PriorityNames {
    private val names = ConcurrentHashMap<Int, String>()

    operator fun set(priority: Int, name: String) {
        names[priority] = name
    }

    operator fun get(priority: Int): String? = names[priority]
}

/**
 * The label of a priority in the focus logs: its hinted name, EMPTY for Int.MAX_VALUE (a group
 * with no focus), otherwise the number.
 */
internal fun Int.describePriority(): String =
    PriorityNames[this] ?: if (this == Int.MAX_VALUE) "EMPTY" else toString()

/*
 * Tracks one stamp placed at a touch point, giving each item a remaining lifetime in microseconds
 * that consume recomputes from elapsed milliseconds; the animation's lifetime is the longest
 * remaining item lifetime, or 0 when there are no items.
 */
package com.navercorp.vtech.filterrecipe.filter.stamp

import android.graphics.PointF

internal class StampAnimation(val point: PointF, val info: StampInfoAdaptor, val startTimeMs: Long) {
    constructor(point: PointF, info: StampInfo, startTimeMs: Long) : this(point, StampInfoAdaptor(info), startTimeMs)
    class Item(val itemInfo: StampItemInfoAdaptor) {
        var lifetimeUs: Long = itemInfo.durationUs
        val durationUs: Long get() = itemInfo.durationUs
        override fun toString(): String {
            return "Item(lifetimeUs=$lifetimeUs)"
        }

    }

    val items: List<Item> = info.itemInfos.map { Item(it) }

    fun consume(currentTimeMs: Long): Long {
        // Elapsed milliseconds become microseconds: a start of 1000 and a current time of 1500
        // give 500000, so a 2000000 µs item keeps 1500000, and items already at or below zero are
        // no longer updated.
        val consumedTime = (currentTimeMs - startTimeMs) * 1000
        items.filter { it.lifetimeUs > 0 }.forEach { item ->
            item.lifetimeUs = item.durationUs - consumedTime
        }

        return lifetimeUs
    }

    val durationUs: Long get() = info.durationUs
    val lifetimeUs: Long get() = items.maxOfOrNull { it.lifetimeUs } ?: 0

    override fun toString(): String {
        val point = "(${point.x}, ${point.y})"
        return "StampAnimation(point=$point, lifetimeUs=$lifetimeUs, items=$items)"
    }

}

/*
 * Stores z-orders by blueprint id in a concurrent map and orders blueprints by them. Ids without
 * an entry count as 0.
 */
package com.navercorp.vtech.livesdk.core

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the z-order of each [FilterBlueprint] and compares blueprints by it.
 */
interface ZOrderHelper : Comparator<FilterBlueprint> {

    fun zOrderOf(filterBlueprint: FilterBlueprint): Int

    fun initZOrder(filterBlueprint: FilterBlueprint, zOrder: Int)

    fun updateZOrder(filterBlueprint: FilterBlueprint, zOrder: Int)

    class ZOrderRegistry : ZOrderHelper {

        private val zOrders: ConcurrentHashMap<UUID, Int> = ConcurrentHashMap()

        override fun zOrderOf(filterBlueprint: FilterBlueprint): Int {
            return zOrders[filterBlueprint.id] ?: 0
        }

        override fun updateZOrder(filterBlueprint: FilterBlueprint, zOrder: Int) {
            // replace only changes an existing entry, so updating a blueprint that was never
            // passed to initZOrder does nothing.
            zOrders.replace(filterBlueprint.id, zOrder)
        }

        override fun initZOrder(filterBlueprint: FilterBlueprint, zOrder: Int) {
            // putIfAbsent keeps the first value, so a second init for the same id is ignored.
            zOrders.putIfAbsent(filterBlueprint.id, zOrder)
        }

        fun removeZOrder(filterBlueprint: FilterBlueprint) {
            zOrders.remove(filterBlueprint.id)
        }

        override fun compare(o1: FilterBlueprint, o2: FilterBlueprint): Int {
            val o1Z = zOrderOf(o1)
            val o2Z = zOrderOf(o2)
            // Sorts in ascending order: with z-orders 3 and 1 this returns 2, so the first
            // blueprint sorts after the second.
            return o1Z - o2Z
        }
    }

}

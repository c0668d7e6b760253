/*
 * Two-valued result saying whether a planned live start is possible.
 */
package com.navercorp.android.selective.live.model.live

enum class PlanningLiveStartPossibleStatus {
    POSSIBLE,
    IMPOSSIBLE
}

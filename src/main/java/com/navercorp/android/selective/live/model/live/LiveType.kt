/*
 * Classifies a live as open or planning; NONE counts as open.
 */
package com.navercorp.android.selective.live.model.live

enum class LiveType {
    NONE,
    PLANNING;

    fun isOpenLive() = this == NONE
    fun isPlanningLive() = this == PLANNING

}

/*
 * Enumerates the two preset types, P_1080 and P_720, in that order.
 */
package com.navercorp.android.selective.live.model.live

enum class LivePresetType {
    P_1080,
    P_720,
}

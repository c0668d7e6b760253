/*
 * Defines the three broadcast states a related live list item can take.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.livelist

enum class RelatedLiveItemType {
    ON_AIR, OFF_AIR, STANDBY
}

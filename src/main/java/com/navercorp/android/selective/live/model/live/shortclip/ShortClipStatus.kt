/*
 * Names two short clip states, STANDBY and IN_SERVICE, as a plain enum without data.
 */
package com.navercorp.android.selective.live.model.live.shortclip

enum class ShortClipStatus {
    STANDBY,

    IN_SERVICE
}

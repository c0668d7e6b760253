/*
 * Enumerates categories, each carrying a lowercase string value.
 */
package com.navercorp.android.selective.live.model.ace

enum class LiveAceCategory(val category: String) {
    LIVEEDI("liveedi"),
    LIVEREADY("liveready"),
    LIVING("living"),
    STUDIO("studio"),
    LIVEEND("liveend"),
    ITEM("item"),
    OTHER_ITEM("otheritem"),
    /**
     * Underscores are dropped in the string, so LIST_CHANGE maps to listchange.
     */
    LIST_CHANGE("listchange"),
    SCLIST("sclist"),
    SCADD("scadd"),
    SCOTHER_ITEM("scotheritem"),
    SCMEDIT("scmedit"),
    SCSHOOT("scshoot")
}

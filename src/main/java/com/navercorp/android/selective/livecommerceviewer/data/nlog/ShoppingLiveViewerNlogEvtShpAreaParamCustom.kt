/*
 * Holds an area's type, id and pos for logging, and toParamMap keeps only those that are not empty
 * strings.
 */
package com.navercorp.android.selective.livecommerceviewer.data.nlog

data class ShoppingLiveViewerNlogEvtShpAreaParamCustom(
    val idCustom: String,
    val typeCustom: String,
    val posCustom: String
){
    fun toParamMap() = mapOf(
        "type" to typeCustom,
        "id" to idCustom,
        "pos" to posCustom,
    ).filter { it.value != "" }

    companion object {
        const val AREA_VALUE = "area"
    }
}

/*
 * Wraps one id for an inventory log's paramCustom and exposes it as a map.
 */
package com.navercorp.android.selective.livecommerceviewer.data.nlog

/**
 * 재고 Nlog paramCustom 항목
 */
data class ShoppingLiveViewerNlogEvtShpInventoryParamCustom(
    val idCustom: String
) {
    companion object {
        const val INVENTORY_TYPE = "inventory"
    }

    override fun toString(): String {
        return """ShoppingLiveViewerNlogEvtShpInventoryParamCustom(idCustom=$idCustom)"""
    }

    /**
     * An empty idCustom drops the "id" entry, so the map comes back empty.
     */
    fun toMap(): Map<String, String> {
        return mapOf(
            "id" to idCustom
        ).filterValues { it != "" }
    }
}

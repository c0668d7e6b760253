/*
 * Hands out drawing orders for overlay objects from a registration list, where an item's order is
 * its index offset by MIN_Z_ORDER. It also exposes fixed orders set far above or below that range.
 * Objects are appended by getAndIncreaseOrder and dropped by remove or the two filter methods,
 * which shift every later item down. initOrderSortingCounter must run before
 * getAndIncreaseOrderSortingCounter, which walks the same list.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core

import android.view.View
import com.navercorp.android.selective.live.model.live.overlay.view.model.OverlayOrderItem
import com.navercorp.android.selective.live.model.live.overlay.view.model.OverlayOrderType
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.NaverSdkOverlayResourcesManager
import com.navercorp.android.selective.live.ui.live.overlay.view.ResizableLayout

class OverlayZOrderAssigner(
    private val overlayResourcesManager: NaverSdkOverlayResourcesManager,
) {
    private val TAG = "OverlayZOrderAssigner"
    /**
     * Starts at 0, so a walk without initOrderSortingCounter begins at index -6 and fails on a
     * non-empty list.
     */
    private var orderSortingCounter = 0

    companion object {
        const val EXPERIMENTAL_CHAT_Z_ORDER = 999995
        const val OUTRO_ORDER = 999999

        /**
         * Fixed orders: picked comment is 999994, just under the experimental chat order, and edit
         * mode is 999996, three under the outro order. Camera-off mode uses 5, below every order
         * derived from the list.
         */
        const val MIN_Z_ORDER = 6
        const val CAMERA_OFF_MODE_Z_ORDER = 5
        const val PICKED_COMMENT_Z_ORDER = EXPERIMENTAL_CHAT_Z_ORDER - 1
        const val EDIT_MODE_Z_ORDER = OUTRO_ORDER - 3
    }

    private var currentOverlayObjectList = mutableListOf<OverlayOrderItem>()
    /**
     * Read right after an append, this gives the new item index+7, so the first object added to an
     * empty list gets 7.
     */
    private val increasedOrder: Int
        get() = currentOverlayObjectList.size + MIN_Z_ORDER

    fun getAndIncreaseOrder(overlayObj: Any, @OverlayOrderType objOrderType: Int): Int {
        currentOverlayObjectList.add(OverlayOrderItem(obj = overlayObj, orderType = objOrderType))
        return increasedOrder
    }

    fun remove(obj: Any) {
        // Removes the first element equal to a fresh item for obj, so matching rests on
        // OverlayOrderItem's equality; later items move down one index.
        currentOverlayObjectList.remove(OverlayOrderItem(obj))
    }

    fun getMinIntroZOrder(): Int {
        for (i in currentOverlayObjectList.indices) {
            // Returns index+6 for the first type-2 item, or -1 when none is registered.
            if (currentOverlayObjectList[i].orderType == 2) {
                return i + MIN_Z_ORDER
            }
        }
        return -1
    }

    fun getCameraOffModeZOrder(): Int {
        return CAMERA_OFF_MODE_Z_ORDER
    }

    fun getPickedCommentZOrder(): Int {
        return PICKED_COMMENT_Z_ORDER
    }

    fun getEditModeZOrder(): Int {
        return EDIT_MODE_Z_ORDER
    }

    /**
     * 활성화 여부 순으로 정렬한 그리기 객체 중 childPosition 번째 뷰를 돌려준다.
     */
    fun getOverlayLayoutViewDrawingIndex(childPosition: Int): View? {
        if (childPosition < overlayResourcesManager.size()) {
            // Each drawing object's first must be a ResizableLayout with a non-null activated
            // value, or this throws. The stable sort keeps registration order among equal values.
            overlayResourcesManager.drawingObjectsAsList.sortedBy { item -> (item.first as ResizableLayout).activated.value!! }
                .let { sortedItems ->
                    return sortedItems[childPosition].first as View?
                }
        }
        return null
    }

    fun initOrderSortingCounter() {
        orderSortingCounter = MIN_Z_ORDER
    }

    fun getAndIncreaseOrderSortingCounter(): Int {
        // Returns -1 once the counter reaches size+6, after every item has been visited.
        if (orderSortingCounter >= increasedOrder) return -1

        // 오버레이 타입이 아닌 항목은 건너뛰며 카운터를 올린다
        for (i in orderSortingCounter - MIN_Z_ORDER..<currentOverlayObjectList.size) {
            if (currentOverlayObjectList[i].orderType == 1) {
                return orderSortingCounter++
            } else {
                ++orderSortingCounter
            }
        }
        // With no type-1 item left, the counter equals size+6 here, so that value is returned and
        // the next call gets -1.
        return orderSortingCounter++
    }

    fun removeOverlayAssets() {
        currentOverlayObjectList = currentOverlayObjectList.asSequence().filter {
            // Keeps every non-type-1 item plus type-1 ResizableLayouts whose overlayType is 1006,
            // in their original order.
            it.orderType != 1 || it.obj is ResizableLayout && (it.obj as ResizableLayout).overlayType == 1006
        }.toMutableList()
    }

    fun removeIntroAssets() {
        currentOverlayObjectList = currentOverlayObjectList.asSequence().filter {
            it.orderType != 2
        }.toMutableList()
    }
}

/*
 * Opens the editor for one field of a reserved live after a short pause, using the menu type to
 * pick which one. Five menu types each map to one view model click handler, and any other type
 * does nothing.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import kotlinx.coroutines.delay

class StartModifyReserveLiveAction(
    private val menuType: LiveMenuType,
    private val model: LiveViewModel
) {

    suspend operator fun invoke() {
        // Waits 100 ms by suspending the coroutine, without blocking the thread, before it picks a
        // handler.
        delay(100)
        when (menuType) {
            LiveMenuType.REPRESENT_IMAGE_PICKER -> {
                model.onClickStandByImage()
            }

            LiveMenuType.TITLE -> {
                model.onClickTitleEdit()
            }

            LiveMenuType.DESCRIPTION -> {
                model.onClickDescription()
            }

            LiveMenuType.DATE -> {
                model.onClickReserveTimeSet()
            }

            LiveMenuType.PRODUCT_LIST -> {
                model.onClickProductList()
            }

            else -> {
            }
        }
    }
}

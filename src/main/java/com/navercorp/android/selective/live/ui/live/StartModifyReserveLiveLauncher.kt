/*
 * Runs StartModifyReserveLiveAction on Dispatchers.Main, so its delay and the view model click
 * handlers execute on the main thread whatever context the caller uses.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartModifyReserveLiveLauncher(
    private val menuType: LiveMenuType,
    private val model: LiveViewModel
) {

    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
            StartModifyReserveLiveAction(menuType, model).invoke()
        }
    }
}

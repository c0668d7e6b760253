/*
 * A callable object that forwards each invocation to the view model's requestModifyReserveLive.
 */
package com.navercorp.android.selective.live.ui.live

class ModifyReserveLiveRequestAction(private val model: LiveViewModel) : () -> Unit {
    override fun invoke() {
        model.requestModifyReserveLive()
    }
}

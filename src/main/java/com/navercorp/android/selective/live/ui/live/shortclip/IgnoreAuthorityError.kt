/*
 * Throwable handler whose body is empty, so any error passed in is dropped.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

internal object IgnoreAuthorityError : (Throwable) -> Unit {

    override fun invoke(msg: Throwable) {

    }
}

package com.navercorp.vtech.livesdk.core

import arrow.core.Option

/**
 * Option helpers callable as plain statics (DefaultAnimation runs its key-frame fallbacks through them).
 */
object OptionHelper {
    /** Runs [ifSome] on the value when [option] has one; nothing happens for None. */
    @JvmStatic
    fun <A> fold(option: Option<A>, ifSome: (A) -> Unit) {
        option.fold({ }, ifSome)
    }
}

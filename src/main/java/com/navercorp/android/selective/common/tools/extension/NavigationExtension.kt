/*
 * Passes a result back along the navigation back stack: setBackStackData writes into the previous
 * entry's saved state, and getBackStackData observes that key on the current entry.
 */
package com.navercorp.android.selective.common.tools.extension

import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController

fun <T : Any> NavController.getBackStackData(
    lifecycleOwner: LifecycleOwner,
    key: String,
    result: (T) -> Unit
) {
    currentBackStackEntry?.savedStateHandle?.let { savedStateHandle ->
        savedStateHandle.getLiveData<T>(key).observeNonNull(lifecycleOwner) {
            result(it)
            // Removing the key after delivery keeps the value from being delivered a second time.
            savedStateHandle.remove<T>(key)
        }
    }
}

fun <T : Any> NavController.setBackStackData(key: String, data: T) {
    this.previousBackStackEntry?.savedStateHandle?.set(key, data)
}

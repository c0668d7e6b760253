/*
 * Publishes three one-shot signals for observers. Each private SingleLiveEvent is exposed only as
 * read-only LiveData, and its trigger method is the only way to fire it. App-update and
 * startup-intent signals carry Unit and fire via call().
 */
package com.navercorp.android.selective.ui.mainhome

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent

class MainHomeViewModel : ViewModel() {
    private val appUpdateCheckEvent = SingleLiveEvent<Unit>()
    val appUpdateCheckLiveData: LiveData<Unit> = appUpdateCheckEvent

    fun triggerAppUpdateCheck() {
        appUpdateCheckEvent.call()
    }

    private val startupIntentEvent = SingleLiveEvent<Unit>()
    val startupIntentLiveData: LiveData<Unit> = startupIntentEvent

    fun triggerStartupIntent() {
        startupIntentEvent.call()
    }

    private val urlEvent = SingleLiveEvent<String>()
    val urlLiveData: LiveData<String> = urlEvent

    fun postUrl(url: String) {
        // Unlike the Unit events, this one carries a payload, so it assigns value instead of
        // calling call().
        urlEvent.value = url
    }
}

package com.navercorp.android.selective.ui.mainhome

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent

class MainHomeViewModel : ViewModel() {
    /**
     * Backing events stay private so that only the trigger methods below can emit; views observe
     * read-only LiveData.
     */
    private val reloadEvent = SingleLiveEvent<Unit>()
    val reloadLiveData: LiveData<Unit> = reloadEvent

    fun triggerReload() {
        reloadEvent.call()
    }

    private val scrollToTopEvent = SingleLiveEvent<Unit>()
    val scrollToTopLiveData: LiveData<Unit> = scrollToTopEvent

    fun triggerScrollToTop() {
        scrollToTopEvent.call()
    }

    private val urlEvent = SingleLiveEvent<String>()
    val urlLiveData: LiveData<String> = urlEvent

    fun postUrl(url: String) {
        // This assigns value directly, so it must be called on the main thread.
        urlEvent.value = url
    }
}

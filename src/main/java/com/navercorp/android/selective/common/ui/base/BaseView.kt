package com.navercorp.android.selective.common.ui.base

/**
 * A screen that can tell whether it may still be updated.
 */
interface BaseView {
    fun isAvailable(): Boolean
}

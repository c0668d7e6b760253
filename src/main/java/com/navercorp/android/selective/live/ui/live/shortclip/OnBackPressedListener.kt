/*
 * Contract for a component to answer a back press with a Boolean.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

interface OnBackPressedListener {
    fun onBackPressed(): Boolean
}

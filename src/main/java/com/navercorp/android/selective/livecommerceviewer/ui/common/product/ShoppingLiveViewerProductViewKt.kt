/*
 * Declares millisecond timing constants and a log tag taken from ShoppingLiveViewerProductView's
 * simple class name, which getTag returns.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product

private const val AUTO_SCROLL_INTERVAL_MS = 10 * 1000L

private const val FLASH_INTERVAL_MS = 2 * 1000L

private const val DEBOUNCE_DELAY_MS = 300L

private val TAG = ShoppingLiveViewerProductView::class.java.simpleName
fun getTag(): String = TAG

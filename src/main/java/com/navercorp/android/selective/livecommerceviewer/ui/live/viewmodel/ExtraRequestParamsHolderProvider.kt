/*
 * Builds a new ShoppingLiveExtraRequestParamsHolder with its default constructor values on every
 * call.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParamsHolder

fun createLiveExtraRequestParamsHolder() = ShoppingLiveExtraRequestParamsHolder()

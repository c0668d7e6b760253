package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

/**
 * Default notice text list built from a string resource.
 */
fun defaultNoticeTexts():
    List<String> = listOf(ResourceUtils.getString(R.string.Fb))

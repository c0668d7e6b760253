package com.navercorp.android.selective.livecommerceviewer.ui.common.pager

/**
 * Top-level mutable flags shared across the whole process; each starts false.
 */
var toolbarVisible = false
var loadingFinished = false
var chatExpanded = false
var pageSwipeEnabled = false

package com.navercorp.android.selective.livecommerceviewer.ui.common.report

/**
 * Marks the viewer's report dialogs (live and short clip), so that the open ones can be found among
 * a fragment manager's fragments and dismissed together.
 */
interface IShoppingLiveViewerReportDialogFragment

package com.navercorp.android.selective.livecommerceviewer.data.live.model

/**
 * Body of a report (신고) request; the live and the short clip viewers each have their own.
 * It is sent as JSON.
 */
interface IShoppingLiveViewerReportCreate

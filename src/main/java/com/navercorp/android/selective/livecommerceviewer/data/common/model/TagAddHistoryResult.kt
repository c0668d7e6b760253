package com.navercorp.android.selective.livecommerceviewer.data.common.model

/**
 * A result that can be added to the tag (store) history, such as [SmartStoreResult].
 */
interface TagAddHistoryResult

/*
 * Another field-less ProductAddHistoryResult marker, recognised only through its class type.
 */
package com.navercorp.android.selective.live.model.addproduct

import com.navercorp.android.selective.common.model.ProductAddHistoryResult

class SmartStoreConnectResult : ProductAddHistoryResult

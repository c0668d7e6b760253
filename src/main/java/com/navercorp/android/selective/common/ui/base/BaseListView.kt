/*
 * Callbacks a list screen exposes: error message, progress, item clearing and empty view.
 */
package com.navercorp.android.selective.common.ui.base

interface BaseListView<T> : BaseView {
  fun showErrorMessage(msg: String)

  fun setProgressVisibility(show: Boolean)

  fun clearItemList()

  fun updateEmptyViewVisibility(show: Boolean)
}

/*
 * Lists the states a search result screen can be in: loading, error, empty or showing results.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.search

enum class ShoppingLiveViewerSearchResultViewStatus {
    LOADING, ERROR, EMPTY, SEARCH_RESULT_CONTENTS
}

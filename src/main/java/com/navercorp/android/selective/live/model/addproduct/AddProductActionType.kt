/*
 * Enumerates three action types; each predicate method returns true only for its own constant.
 */
package com.navercorp.android.selective.live.model.addproduct

enum class AddProductActionType {
    SMART_STORE,
    ADD_HISTORY,
    SEARCH;

    fun isSmartStore(): Boolean {
        return this == SMART_STORE
    }

    fun isAddHistory(): Boolean {
        return this == ADD_HISTORY
    }

    fun isSearch(): Boolean {
        return this == SEARCH
    }
}

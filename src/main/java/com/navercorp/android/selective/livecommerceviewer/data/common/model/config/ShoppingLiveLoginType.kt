/*
 * Enumerates two login types.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

public enum class ShoppingLiveLoginType {
    ALWAYS,
    /**
     * The needToLogin checks in this package compare strings with "LOGIN" and do not use this
     * enum.
     */
    LOGIN,
}

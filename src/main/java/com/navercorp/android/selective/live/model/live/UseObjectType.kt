/*
 * Two-value enum distinguishing account from product as the object type.
 */
package com.navercorp.android.selective.live.model.live

enum class UseObjectType {
    ACCOUNT,
    PRODUCT,
}

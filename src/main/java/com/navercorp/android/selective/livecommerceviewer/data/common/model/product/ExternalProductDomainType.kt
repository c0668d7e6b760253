/*
 * Lists the two domains an external product can belong to: shopping and place.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product

enum class ExternalProductDomainType {
    SHOPPING,
    PLACE;
}

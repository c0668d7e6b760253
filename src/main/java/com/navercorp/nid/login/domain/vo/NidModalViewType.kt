package com.navercorp.nid.login.domain.vo

/**
 * The modal views the login activity can show; the name travels as the MODAL_VIEW_TYPE extra.
 */
enum class NidModalViewType {
    LOGIN,
    SIMPLE,
    OTN,
    FIND_ID,
}

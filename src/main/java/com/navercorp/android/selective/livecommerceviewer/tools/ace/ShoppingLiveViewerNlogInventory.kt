/*
 * Each inventory constant carries a fixed lowercase string; the strings are all distinct, so each
 * maps back to one constant.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.ace

/**
 * Read the inventory field, not the constant name, to get the string.
 */
enum class ShoppingLiveViewerNlogInventory( val inventory: String ) {
    VW_BASIC( "vwbasic" ),
    VW_REACT( "vwreact" ),
    VW_PDBN( "vwpdbn" ),
    VW_EVT( "vwevt" ),
    OPTION( "option" ),
    VW_BF( "vwbf" ),
    VW_SEEK( "vwseek" ),
    VW_EXPLR( "vwexplr" ),
    VW_CP( "vwcp" ),
    CP( "cp" ),
    EVT( "evt" ),
    PD_LIST( "pdlist" ),
    SWIPE( "swipe" ),
    PIP( "pip" ),
    SUB_ALERT( "subalert" ), // 구독ACTION popup
    CP_SUB( "cpsub" ), // CP 구독
    LOUNGE( "lounge" ),
    CHAT( "chat" ), // 채팅
    EXPL_RCLZ( "explrclz" ),
    EXPL_RLYR( "explrlyr" ),
    EXPL_LLYR( "explllyr" ),
}

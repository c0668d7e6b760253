/*
 * Unit for a benefit amount: either percent or won.
 */
package com.navercorp.android.selective.live.model.live

enum class BenefitUnitType {
    PERCENT,      // %
    WON           // 원
}

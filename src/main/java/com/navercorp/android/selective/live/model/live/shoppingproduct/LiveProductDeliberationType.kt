/*
 * Marks whether a product needs food, medical or no deliberation.
 */
package com.navercorp.android.selective.live.model.live.shoppingproduct

enum class LiveProductDeliberationType {
    NONE,
    FOOD,
    MEDICAL;

    fun isFood() = this == FOOD

    fun isMedical() = this == MEDICAL
}

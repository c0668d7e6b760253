/*
 * Supplies the integer cursor that NextIntLoadMoreManager reads from each response.
 */
package com.navercorp.android.selective.common.ui.list

interface NextIntProvider {
    val next : Int?
}

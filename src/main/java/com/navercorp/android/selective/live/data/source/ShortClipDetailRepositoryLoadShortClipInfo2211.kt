/*
 * Appends each number it receives to the given list, keeping order and duplicates.
 */
package com.navercorp.android.selective.live.data.source

internal class ProductNoCollector(
  private val productNoList: ArrayList<Long>,
) : Function1<Long, Unit> {
  override fun invoke(it: Long) {
    productNoList.add(it)
  }
}

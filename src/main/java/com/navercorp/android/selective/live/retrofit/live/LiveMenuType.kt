/*
 * Enumerates twelve live menu kinds; declaration order fixes each constant's ordinal.
 */
package com.navercorp.android.selective.live.retrofit.live

enum class LiveMenuType {
  SETTING, RESERVE_LIST, RESOLUTION, RESOLUTION_SETTING, REPRESENT_IMAGE_PICKER, FILTER_EFFECT,
  TITLE, DESCRIPTION, DATE, PRODUCT_LIST, SEARCH_ALLOW, ALARM_ALLOW
}

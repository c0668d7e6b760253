/*
 * Describes a tracked screen and its optional parent; toScreenKey joins name and instance id, for
 * example "Main.3".
 */
package com.navercorp.ntracker.ntrackersdk

data class ScreenInfo(
    val screenName: String,
    val instanceId: Int,
    val type: ScreenType,
    val parentScreenName: String? = null,
    val parentInstanceId: Int? = null
) {
    fun toScreenKey(): String = "$screenName.$instanceId" // 인스턴스 넘버가 붙는다.
}

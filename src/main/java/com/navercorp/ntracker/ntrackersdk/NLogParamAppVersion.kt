/*
 * Wraps an app version string as the key-value pair under "app_ver".
 */
package com.navercorp.ntracker.ntrackersdk

data class NLogParamAppVersion(
  private val appVersions: String,
): KeyValue {
  override val key = "app_ver"
  override val value: Any get() = appVersions
  fun getVersionString() = appVersions
}

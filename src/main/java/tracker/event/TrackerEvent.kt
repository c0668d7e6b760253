/*
 * Builds the payload for each kind of tracker log, as a map keyed by the field names the log
 * expects. The sealed class fixes the set of event kinds, and each kind turns its own fields into
 * the map in toPayload. Every payload carries a type taken from NTrackerLogType and nlog_send_type
 * 1. Optional values are left out of the map rather than sent as null.
 */
package tracker.event

import com.navercorp.ntracker.ntrackersdk.NTrackerContext
import com.navercorp.ntracker.ntrackersdk.ScreenInfo
import com.navercorp.ntracker.ntrackersdk.log.NTrackerLogType

// Tracker log events; each one builds the payload sent for its log type.
sealed class TrackerEvent: BaseEvent() {
    /**
     * Heartbeat holds no fields, so a single shared object serves every heartbeat.
     */
    internal object Heartbeat: TrackerEvent() {
        override fun toPayload(): Map<String, Any> = mapOf(
            "type" to NTrackerLogType.HEARTBEAT.type,
            "nlog_send_type" to 1
        )
    }

    internal data class AppOpen(
        val installReferrerUrl: String?,
        val clickTs: Long,
        val installTs: Long
    ): TrackerEvent() {
        override fun toPayload(): Map<String, Any> {
            // Device info is read when toPayload runs, not when the event is created, so the
            // values match the moment the payload is built.
            val deviceInfo = NTrackerContext.getInstance().getDeviceInfo()
            // listOfNotNull drops the install_ref entry when installReferrerUrl is null, giving
            // six keys instead of seven; clickTs and installTs are sent only inside that nested
            // map.
            return listOfNotNull(
                "type" to NTrackerLogType.APP_OPEN.type,
                "nlog_send_type" to 1,
                "storage_size" to deviceInfo.storageSize(),
                "last_boot_ts" to deviceInfo.lastBootTimestamp(),
                "build" to deviceInfo.build(),
                "bundle_id" to deviceInfo.bundleId(),
                installReferrerUrl?.let {
                    "install_ref" to mapOf(
                        "url" to it,
                        "click_ts" to clickTs,
                        "install_ts" to installTs,
                    )
                }
            ).toMap()
        }
    }

    internal data class SessionStart(val screenName: String): TrackerEvent() {
        override fun toPayload(): Map<String, Any> = mapOf(
            "type" to NTrackerLogType.SESSION_START.type,
            "nlog_send_type" to 1,
            "screen_name" to screenName
        )
    }
    /**
     * The field names differ from the payload keys: duration is sent as session_duration and
     * heartbeatCount as heartbeat_cnt.
     */
    internal data class SessionEnd(
        val duration: Long,
        val heartbeatCount: Int,
        val screenName: String
    ): TrackerEvent() {
        override fun toPayload(): Map<String, Any> = mapOf(
            "type" to NTrackerLogType.SESSION_END.type,
            "nlog_send_type" to 1,
            "heartbeat_cnt" to heartbeatCount,
            "session_duration" to duration,
            "screen_name" to screenName
        )
    }

    internal data class ScreenStart(val screenInfo: ScreenInfo): TrackerEvent() {
        /**
         * The two parent entries are checked separately, so a screen with no parent name or id
         * gives five keys, and a screen with only a parent name gives six.
         */
        override fun toPayload(): Map<String, Any> = listOfNotNull(
            "type" to NTrackerLogType.SCREEN_START.type,
            "nlog_send_type" to 1,
            "screen_name" to screenInfo.screenName,
            "screen_id" to screenInfo.instanceId,
            "screen_type" to screenInfo.type.value,
            screenInfo.parentScreenName?.let { "parent_name" to it },
            screenInfo.parentInstanceId?.let { "parent_id" to it.toInt() }
        ).toMap()
    }
    /**
     * Same keys as ScreenStart plus screen_duration, with the SCREEN_END type.
     */
    internal data class ScreenStop(val screenInfo: ScreenInfo, val duration: Long): TrackerEvent() {
        override fun toPayload(): Map<String, Any> = listOfNotNull(
            "type" to NTrackerLogType.SCREEN_END.type,
            "nlog_send_type" to 1,
            "screen_name" to screenInfo.screenName,
            "screen_id" to screenInfo.instanceId,
            "screen_type" to screenInfo.type.value,
            "screen_duration" to duration,
            screenInfo.parentScreenName?.let { "parent_name" to it },
            screenInfo.parentInstanceId?.let { "parent_id" to it.toInt() }
        ).toMap()
    }
}

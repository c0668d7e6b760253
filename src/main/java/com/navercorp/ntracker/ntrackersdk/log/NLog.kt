/*
 * Builds the JSON payload for one tracked event: toJson collects corp, service, location, user
 * params, device environment and a one-element evts array from NTrackerContext and its device
 * info, and toBytes encodes the result as UTF-8. The companion's logIdCounter and screenCounter
 * are shared by all instances. Each instance takes its sequence number on the first toJson call
 * that reaches that step and reuses it on later calls. A JSONException yields null and may give
 * the number back.
 */
package com.navercorp.ntracker.ntrackersdk.log

import com.navercorp.ntracker.ntrackersdk.KeyValue
import com.navercorp.ntracker.ntrackersdk.NLogParamAppVersion
import com.navercorp.ntracker.ntrackersdk.NTrackerContext
import com.navercorp.ntracker.ntrackersdk.NTrackerPhase
import com.navercorp.ntracker.ntrackersdk.util.NetworkTypeDetector
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicInteger

class NLog(
    private val logType: LogType,
    private val context: NTrackerContext,
    private var event: Map<String, Any?>,
    private val svcTags: Map<String, Any?>? = null,
    private val events: List<KeyValue>? = null,
    private val enabled: Boolean = true,
    private val disableSampling: Boolean = false,
    private val appId: String? = null,
    private val corp: String? = null,
    private val svc: String? = null,
) {

    /**
     * Captured once at construction, so send_ts and evt_ts stay the same however many times toJson
     * runs.
     */
    private val sendTs: Long = System.currentTimeMillis()
    /**
     * -1 means no sequence number yet; toJson fills it in, and it goes back to -1 only after a
     * successful rollback.
     */
    private var logId: Int = -1

    val isEnabled: Boolean
        get() = enabled

    enum class LogType {
        LIFECYCLE,
        EVENT,
        PERFORMANCE,
        ANONYMOUS
    }

    /**
     * Synchronized so two threads building the same instance cannot both see logId below zero and
     * take two numbers.
     */
    @Synchronized
    fun toJson(): JSONObject? {
        var roleBack = false
        with(JSONObject()) {
            try {
                val appContext = context.getAppContext()
                val deviceInfo = context.getDeviceInfo()
                put("corp", corp ?: context.getCorp())
                put("svc", svc ?: context.getService())
                put("location", if (context.getPhase() == NTrackerPhase.RELEASE) "korea_real/korea" else "korea_test/korea")
                svcTags?.let { put("svc_tags", JSONObject(it)) }
                put("tool", TOOL_INFO)
                // Values below the fixed floor are raised to it; evt_ts below gets the same floor.
                put("send_ts", sendTs.coerceAtLeast(2222222222L))
                val eventType = event["type"] as? String
                if (logType == LogType.ANONYMOUS) {
                    put("usr", JSONObject(mapOf(NTrackerContext.UserInfo.DEVICEID.key to context.getDeviceId())))
                } else {
                    // The flag given to getParams is false when sampling is disabled for this log
                    // or the event type starts with perf_; a null type counts as not perf_.
                    val sampling = !disableSampling && (eventType?.startsWith("perf_") != true)
                    put("usr", JSONObject((context.getParams(sampling))))
                }
                // once a screenview/action/campaign event has been counted, later ones report 0 as init_ts
                val initsTs: Long = if (deviceInfo.initTimestamp() > 0L) {
                    deviceInfo.initTimestamp()
                } else if (eventType != null &&
                    setOf("screenview", "action", "campaign").contains(eventType) &&
                    screenCounter.incrementAndGet() > 1
                ) {
                    0L
                } else {
                    deviceInfo.initTimestamp()
                }

                // When an appId is passed, it becomes app_id and the context's id moves to
                // parent_app_id; otherwise parent_app_id is null and left out below.
                val overriddenAppId = appId ?: context.getAppId()
                val parentAppId = if (appId != null) context.getAppId() else null
                val overriddenAppVer = events?.find { keyValue ->
                    keyValue.key == "app_ver"
                }
                // An app_ver entry in events overrides the device version, which then goes to
                // parent_app_ver.
                val appVersion: Any? = overriddenAppVer?.value ?: deviceInfo.appVersion()
                val parentAppVer = if (overriddenAppVer != null) deviceInfo.appVersion() else null
                val customEnv = events?.filter { it !is NLogParamAppVersion }

                // listOfNotNull drops only the absent parent pairs; the custom entries are then
                // added with +, so a custom key equal to a built-in one replaces it.
                val env = (listOfNotNull(
                    "os_type" to "android",
                    "os_ver" to deviceInfo.osVersion(),
                    "device_type" to deviceInfo.deviceType(),
                    "device_model" to deviceInfo.deviceModel(),
                    "device_locale" to deviceInfo.deviceLocale(),
                    "device_sr" to deviceInfo.screenResolution(),
                    "app_id" to overriddenAppId,
                    "app_ver" to appVersion,
                    parentAppId?.run { "parent_app_id" to this },
                    parentAppVer?.run { "parent_app_ver" to this },
                    "timezone" to TimeZone.getDefault().id,
                    "mcc_mnc" to deviceInfo.mccMnc(),
                    "network_type" to NetworkTypeDetector.getNetworkType(appContext),
                    "init_ts" to initsTs,
                    "platform_type" to "app",
                ).toMap() + (customEnv?.associate { it.key to it.value } ?: mapOf()))

                put("env", JSONObject(env))

                // Taken from the shared counter, which wraps: once it reaches 99999 it is reset to
                // 0, so the next id is 1 again.
                if (logId < 0) {
                    logId = synchronized(logIdCounter) {
                        logIdCounter.incrementAndGet().also { if (it >= MAX_SEQUENCE) logIdCounter.set(0) }
                    }
                    roleBack = true
                }

                // With sampling disabled, nlog_id is just the session id; otherwise the sequence
                // is zero-padded to six digits, e.g. logId 42 gives sessionId.000042.
                val nlogId = if (disableSampling) {
                    context.getSessionId()
                } else {
                    "${context.getSessionId()}.${logId.toString().padStart(6, '0')}"
                }
                put(
                    "evts",
                    JSONArray().apply {
                        put(
                            JSONObject(
                                event.toMutableMap().apply {
                                    put("nlog_id", nlogId)
                                    put("evt_ts", sendTs.coerceAtLeast(2222222222L))
                                }
                            )
                        )
                    }
                )
                return this
            } catch (e: JSONException) {
                // Gives the consumed id back when building failed and no later id was taken;
                // otherwise logId keeps it for the next try.
                if (roleBack && logIdCounter.compareAndSet(logId, logId - 1)) logId = -1
            }
        }
        return null
    }

    fun getLogType(): LogType = logType

    fun toBytes(): ByteArray? {
        // Null whenever toJson failed with a JSONException.
        return toJson()?.toString()?.toByteArray(charset("utf-8"))
    }

    companion object {
        const val MAX_SEQUENCE = 99999
        private val logIdCounter: AtomicInteger = AtomicInteger()
        private val screenCounter: AtomicInteger = AtomicInteger()
        /**
         * Built once when the companion is first loaded, so the extension flag is read from
         * NTrackerContext only at that moment.
         */
        val TOOL_INFO: JSONObject = JSONObject(
            mapOf(
                "name" to if (NTrackerContext.getInstance().isExtensionEnabled) "nlog-sdk-ext-ad" else "nlog-sdk",
                "ver" to "2.5.0"
            )
        )
    }
}

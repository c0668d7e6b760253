/*
 * Turns app calls into tracking logs through a companion-level singleton. Each public entry point
 * checks that `instance` exists and that the event is sampled, builds an NLog and passes it to
 * `offerToDispatcher`. The EventDispatcher then hands it to the DeliveryManager, which posts to
 * the collector's "/event" path. A HeartbeatSender posts to "/heartbeat" from `startActivity`
 * until `stopActivity`. `initializeWithNetwork` must succeed before the log methods send anything,
 * and the shared state is `instance`, the `started` flag and each instance's screen start times.
 */
package com.navercorp.ntracker.ntrackersdk

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import com.navercorp.ntracker.ntrackersdk.log.NLog
import com.navercorp.ntracker.ntrackersdk.log.NLog.LogType
import com.navercorp.ntracker.ntrackersdk.log.NTrackerLogType
import com.navercorp.ntracker.ntrackersdk.system.DeliveryManager
import com.navercorp.ntracker.ntrackersdk.system.EventDispatcher
import com.navercorp.ntracker.ntrackersdk.system.HeartbeatSender
import com.navercorp.ntracker.ntrackersdk.util.AppStateStore
import com.navercorp.ntracker.ntrackersdk.util.InstallReferrerFetcher
import com.navercorp.ntracker.ntrackersdk.util.Logger
import com.navercorp.ntracker.ntrackersdk.network.Transport
import com.navercorp.ntracker.ntrackersdk.network.DefaultTransport
import org.json.JSONObject
import tracker.event.TrackerEvent
import java.util.Locale
import java.util.UUID
import kotlin.concurrent.thread

/**
 * The constructor is private, so only `initializeWithNetwork` creates an instance. Both senders
 * use the given transport.
 */
class NTrackerCore private constructor(
    private val context: Context,
    private val transport: Transport
) {
    /**
     * Maps `ScreenInfo.toScreenKey()` to the `SystemClock.elapsedRealtime()` value at
     * `startScreen`. `endScreen` removes the entry. A second start with the same key overwrites
     * the earlier time.
     */
    private var screenStartTimes = mutableMapOf<String, Long>()
    private val eventSender: DeliveryManager
    private val heartbeatSender: HeartbeatSender
    private val dispatcher: EventDispatcher

    /**
     * Reads the collector URL from NTrackerContext, so `NTrackerContext.initialize` must run
     * first, as it does in `initializeWithNetwork`. The event path starts here, but heartbeats
     * wait for `startActivity`.
     */
    init {
        val endPoint = NTrackerContext.getInstance().getCollectorUrl()
        Logger.info(TAG, "using collector $endPoint")

        // Both senders share the endpoint and transport and differ only by path.
        eventSender = DeliveryManager(context, endPoint, "/event", transport)
        heartbeatSender = HeartbeatSender(context, endPoint, "/heartbeat", transport)
        // The dispatcher is built around `eventSender`, so every submitted NLog reaches delivery
        // through it.
        dispatcher = EventDispatcher(context, eventSender)

        eventSender.start()
        dispatcher.start()
    }

    /**
     * Catches any exception from `submit` and only logs it, so a dispatcher failure never reaches
     * the app's tracking call.
     */
    private fun offerToDispatcher(log: NLog) {
        try {
            dispatcher.submit(log)
        } catch (e: Exception) {
            Logger.errorWithException(TAG, "failed to offer event to dispatcher.", e)
        }
    }

    companion object {
        private val TAG = NTrackerCore::class.java.simpleName

        const val KEY_DEVICE_ID = "InfoKeyDeviceID"
        const val KEY_SDK_VERSION = "InfoKeySDKVersion"

        /**
         * `initializeWithNetwork` rejects an appID longer than this, counted on the untrimmed
         * string.
         */
        private val MAX_SERVICE_ID_LENGTH = 100
        // log name 최대 길이 제한(0~100)
        private val MAX_LOG_NAME_LENGTH = 100

        /**
         * Non-null only after a successful `initializeWithNetwork`. `isInitialized` and every send
         * path read it, and a failed initialization sets it back to null.
         */
        private var instance: NTrackerCore? = null

        // app open 로그가 수집되었는지 여부 설정
        private var started = false

        /**
         * Passes no parameters, so the event carries only the keys that `logConversion` builds
         * itself.
         */
        @JvmStatic
        @JvmOverloads
        fun logSimpleConversion(name: String) {
            logConversion(name)
        }

        /**
         * Drops the call when the SDK is not initialized or `name` is not sampled. Otherwise it
         * sends an EVENT log with a wall-clock timestamp, a fresh lowercase UUID as `evt_key`, and
         * the app ID as the `na.site_id` service tag.
         */
        @JvmStatic
        @JvmOverloads
        fun logConversion(name: String, parameter: Map<String, Any?>? = null) {
            if (!isInitialized()) {
                Logger.error(TAG, "NTrackerExt not initialized, failed to send Log. ($name)")
                return
            }
            val ntrackerContext = NTrackerContext.getInstance()
            if (!ntrackerContext.isEventSampled(name))
                return

            // Uses `System.currentTimeMillis`, which is wall-clock time. Session and screen
            // durations elsewhere use `elapsedRealtime`.
            val timestamp = Pair("evt_ts", System.currentTimeMillis())
            val eventKey = UUID.randomUUID().toString().lowercase(Locale.ROOT)
            // Yields null when the stored attribution is null or empty, and `listOfNotNull` then
            // leaves `attribution_info` out of the event.
            val userAttribution = AppStateStore.getAttributionInfo()?.takeIf { it.isNotEmpty() }?.let { Pair("attribution_info", it) }
            val conversionPairs = listOfNotNull(
                timestamp,
                Pair("evt_key", eventKey),
                Pair("evt_source", "ntracker"),
                Pair("type", "custom.conversion"),
                Pair("conv_type", name),
                userAttribution // 값이 없다면 추가안함
            )

            // All keys in `conversionPairs` are distinct, so `toMap` loses no entry.
            val conversionParams = conversionPairs.toMap()

            // In `parameter + conversionParams` the right-hand entries win, so callers cannot override evt_ts,
            // evt_key, evt_source, type, conv_type or attribution_info. For example
            // {"type":"x","a":1} becomes type "custom.conversion" with a=1 kept.
            val nlog = NLog(
                logType = LogType.EVENT,
                context = ntrackerContext,
                event = parameter?.let { it + conversionParams }
                    ?: conversionParams,
                svcTags = mapOf(Pair("na.site_id", ntrackerContext.getAppId()))
            )

            // Reads `instance` again after the init check. If it is null, the NLog is built but
            // never sent.
            instance?.let { it.offerToDispatcher(nlog) }
        }

        @JvmStatic
        fun setLoggingEnabled(enabled: Boolean) {
            Logger.setEnabled(enabled)
        }

        /**
         * Returns `NTrackerContext.getCollectorUrls()` unchanged and applies no filtering here.
         */
        fun getEventTypes(): List<String> {
            return NTrackerContext.getCollectorUrls()
        }

        fun getLoggingOptions(): Set<NTrackerLoggingOption> {
            return NTrackerContext.getInstance().getLoggingOptions()
        }

        /**
         * The version string is a literal and matches the one printed during initialization.
         */
        @JvmStatic
        fun getSdkInfo(): Map<String, Any> {
            return mapOf(
                Pair(KEY_DEVICE_ID, NTrackerContext.getInstance().getDeviceId()),
                Pair(KEY_SDK_VERSION, "2.5.0")
            )
        }

        fun isInitialized(): Boolean {
            return instance != null
        }

        /**
         * Reports the app-wide sampling decision. `isEventEnabled` asks the same context about one
         * event name.
         */
        @JvmStatic
        fun isEnabled(): Boolean {
            return NTrackerContext.getInstance().isSampled
        }

        fun isEventEnabled(name: String): Boolean {
            return NTrackerContext.getInstance().isEventSampled(name)
        }

        /**
         * Fails on an empty name or one over 100 characters, then requires every character to be a
         * letter, digit, underscore, dot or hyphen. For example, "app.open_v2" passes and "app
         * open" fails on the space.
         */
        private fun isValidLogName(logName: String): Boolean {
            if (TextUtils.isEmpty(logName) || logName.length > MAX_LOG_NAME_LENGTH) {
                Logger.error(TAG, "log name length is too long or empty. (0~$MAX_LOG_NAME_LENGTH)")
                return false
            }
            // log name은 영문/숫자/\-_.\ 허용
            val pattern = "^[a-zA-Z0-9_.-]*$"
            val reg = Regex(pattern)
            // The pattern uses `*`, so it would match an empty string, but the length check above
            // has already rejected that case.
            if (reg.matches(logName)) {
                return true
            }
            else {
                Logger.error(TAG, "log name has invalid character. ($logName)")
                return false
            }
        }

        /**
         * This wrapper and the two below all route to `logParamsEventFull` with basic info
         * included. They differ only in whether attribution and item lists are passed.
         */
        @JvmStatic
        @JvmOverloads
        fun logParamsEvent(parameters: Map<String, Any>, logType: LogType) {
            logParamsEventFull(parameters, logType, null, null, true)
        }

        @JvmStatic
        @JvmOverloads
        fun logParamsEventWithAttribution(parameters: Map<String, Any>, logType: LogType, userAttribution: Map<String, Any?>?) {
            logParamsEventFull(parameters, logType, userAttribution, null, true)
        }

        @JvmStatic
        @JvmOverloads
        fun logParamsEventWithItems(parameters: Map<String, Any>, logType: LogType, userInfo: Map<String, Any?>?, items: List<KeyValue>?)
        {
            logParamsEventFull(parameters, logType, userInfo, items, true)
        }

        /**
         * Requires `parameters["type"]` to be a String and samples on that value. For example,
         * {"type":"click"} is checked against "click", while {"type":5} or a map without "type" is
         * logged as an error and dropped.
         */
        @JvmStatic
        @JvmOverloads
        fun logParamsEventFull(
            parameters: Map<String, Any>,
            logType: LogType,
            userAttribution: Map<String, Any?>? = null,
            itemInfo: List<KeyValue>? = null,
            isIncludeBasicInfo: Boolean = true
        ) {
            if (!isInitialized()) {
                Logger.error(TAG, "NTracker not initialized, failed to logEvent")
                Logger.error(TAG, parameters.toString())
                return
            }

            val eventName = parameters["type"]
            // `!is String` also rejects null, so this single test covers both a missing key and a
            // non-text value.
            if (eventName == null || eventName !is String) {
                Logger.error(TAG, "parameter map must have 'type' key.")
                return
            }

            val ntrackerContext = NTrackerContext.getInstance()
            if (ntrackerContext.isEventSampled(eventName).not()) return

            // Unlike `logConversion`, it adds no `evt_key` or timestamp; `parameters` is sent as
            // given, and `userAttribution` becomes the service tags.
            val nlog = NLog(
                logType = logType,
                context = ntrackerContext,
                event = parameters,
                svcTags = userAttribution,
                events = itemInfo,
                enabled = isIncludeBasicInfo
            )
            instance?.let { it.offerToDispatcher(nlog) }
        }

        /**
         * This wrapper and the two below forward to `logAppEventFull`, filling the attribution and
         * item arguments with null where absent and always including basic info.
         */
        @JvmStatic
        @JvmOverloads
        fun logAppEvent(
            appID: String,
            corp: String?,
            svc: String?,
            parameters: Map<String, Any>,
            logType: LogType
        ) {
            logAppEventFull(appID, corp, svc, parameters, logType, null, null, true)
        }

        @JvmStatic
        @JvmOverloads
        fun logAppEventWithAttribution(
            appID: String,
            corp: String?,
            svc: String?,
            parameters: Map<String, Any>,
            logType: LogType,
            userAttribution: Map<String, Any?>?
        ) {
            logAppEventFull(appID, corp, svc, parameters, logType, userAttribution, null, true)
        }

        @JvmStatic
        @JvmOverloads
        fun logAppEventWithItems(
            appID: String,
            corp: String?,
            svc: String?,
            parameters: Map<String, Any>,
            logType: LogType,
            userAttribution: Map<String, Any?>?,
            itemInfo: List<KeyValue>?,
        ) {
            logAppEventFull(appID, corp, svc, parameters, logType, userAttribution, itemInfo, true)

        }


        /**
         * Performs the same init, "type" and sampling checks as `logParamsEventFull`, then builds
         * the NLog positionally. The appID, corp and svc are passed with the fixed `false` seventh
         * argument, so the log carries the caller's app identity rather than only the initialized
         * one.
         */
        @JvmStatic
        @JvmOverloads
        fun logAppEventFull(
            appID: String,
            corp: String?,
            svc: String?,
            parameters: Map<String, Any>,
            logType: LogType,
            userAttribution: Map<String, Any?>? = null,
            itemInfo: List<KeyValue>? = null,
            isIncludeBasicInfo: Boolean = true
        ) {
            if (!isInitialized()) {
                Logger.error(TAG, "NTracker not initialized, failed to logEvent (appID: $appID / corp: $corp / svc: $svc)")
                Logger.error(TAG, parameters.toString())
                return
            }
            val eventName = parameters["type"]
            if (eventName == null || eventName !is String) {
                Logger.error(TAG, "parameter map must have 'type' key.")
                return
            }
            val ntrackerContext = NTrackerContext.getInstance()
            if (ntrackerContext.isEventSampled(eventName).not()) return

            val nlog = NLog(logType, ntrackerContext, parameters, userAttribution, itemInfo, isIncludeBasicInfo, false, appID, corp, svc)
            instance?.let { it.offerToDispatcher(nlog) }
        }


        @Synchronized
        @Suppress("unused")
        fun logPurchase(purchase: JSONObject, skuDetail: JSONObject) {}

        @Synchronized
        private fun logFirstAdidOnce() {
            if (!AppStateStore.isFirstAdidLogged()) {
                val adid = NTrackerContext.getInstance().getAdid()
                if (adid.isNotEmpty()) {
                    logConversion("app_first_adid")
                    AppStateStore.setFirstAdidLogged(true)
                }
            }
        }

        /**
         * Only asks the context to validate its IAB option when initialized. The dispatcher and
         * senders are not touched here.
         */
        @Synchronized
        fun flush() {
            if (isInitialized()) {
                NTrackerContext.getInstance().validateIabOption()
            }
        }

        /**
         * This and the next two entry points forward to `initializeWithNetwork`, with defaults for
         * whatever they do not pass.
         */
        @JvmStatic
        @JvmOverloads
        fun initialize(context: Context?, appID: String, corp: String, service: String) {
            initializeWithNetwork(context, appID, corp, service)
        }

        @JvmStatic
        @JvmOverloads
        fun initializeWithPhase(context: Context?, appID: String, corp: String, service: String, phase: NTrackerPhase) {
            initializeWithNetwork(context, appID, corp, service, phase)
        }

        @JvmStatic
        @JvmOverloads
        fun initializeWithOptions(context: Context?, appID: String, corp: String, service: String, phase: NTrackerPhase, loggingOptions: Set<NTrackerLoggingOption>) {
            initializeWithNetwork(context, appID, corp, service, phase, loggingOptions)
        }

        /**
         * Runs under the companion lock, so concurrent calls create at most one instance.
         * AppStateStore is initialized before the duplicate check, which means repeated calls
         * still reach it. Invalid app IDs stop the call after the info banner has been logged.
         */
        @Synchronized
        @JvmStatic
        @JvmOverloads
        fun initializeWithNetwork(
            context: Context?,
            appID: String,
            corp: String,
            service: String,
            phase: NTrackerPhase = NTrackerPhase.RELEASE,
            loggingOptions: Set<NTrackerLoggingOption> = emptySet(),
            transport: Transport? = null
        ) {
            if (context == null) {
                Logger.error(TAG, "NTracker initialize fail. Context is null.")
                return
            }

            // Keeps only the application context, so the instance does not hold the Activity or
            // Service that was passed in. If that context is null, the call returns without
            // logging.
            val appContext = context.applicationContext ?: return
            AppStateStore.initialize(appContext) // 앱 상태 저장소 초기화

            if(instance != null) {
                Logger.debugIfEnabled(TAG, "NTracker is already initialized.")
                return  // double init. is guarded by singleton
            }

            // Reads `isExtensionEnabled` before `NTrackerContext.initialize` runs, so the banner
            // reflects the context's state at that moment.
            val libraryKind = if (NTrackerContext.getInstance().isExtensionEnabled) "external" else "internal"
            Logger.info(TAG, "-- NTracker SDK Info ------------")
            Logger.info(TAG, "- version : 2.5.0 ($libraryKind)")
            Logger.info(TAG, "- appID :  $appID (corp: $corp, service: $service)")
            Logger.info(TAG, "- phase : ${phase.getName()}")
            Logger.info(TAG, "- network : ${ if (transport == null) "default" else "custom"}")
            // Prints options as sorted ordinal numbers, for example two options with ordinals 1
            // and 0 appear as [0, 1].
            Logger.info(TAG, "- options : ${loggingOptions.map { it.ordinal }.sorted()}")
            Logger.info(TAG, "---------------------------------")

            if (loggingOptions.contains(NTrackerLoggingOption.DISABLE_APP_LIFECYCLE)) {
                Logger.warnIfEnabled(TAG, "DISABLE_APP_LIFECYCLE")
            }
            if (loggingOptions.contains(NTrackerLoggingOption.DISABLE_ADID)) {
                Logger.warnIfEnabled(TAG, "DISABLE_ADID")
            }

            // Trimming drops spaces and control characters, so an appID of "  " fails here.
            if (appID.trim { it <= ' ' }.isEmpty()) {
                Logger.error(TAG, "NTracker initialize fail. Service ID is invalid.")
                return
            }
            if (appID.isEmpty()) {
                Logger.error(TAG, "NTracker initialize fail. Service ID is empty.")
                return
            }

            if (appID.length > MAX_SERVICE_ID_LENGTH) {
                Logger.error(TAG, "NTracker initialize fail. Service ID exceeds $MAX_SERVICE_ID_LENGTH characters.")
                return
            }

            // The context must be initialized before the constructor, because the constructor's
            // `init` reads the collector URL from it. Any exception from either step leaves the
            // SDK uninitialized.
            try {
                // build sdk context
                NTrackerContext.getInstance().initialize(appContext, appID, corp, service, loggingOptions, phase)
                // start engine
                instance = NTrackerCore(appContext, transport ?: DefaultTransport())
            } catch (e: Exception) {
                Logger.error(TAG, "NTracker initialization is failed. : ${e.message}")
                instance = null
            }
        }

        /**
         * On the first call in the process, it sends the app-open data. On every call it refreshes
         * the session ID, optionally refreshes the ADID on a new thread, checks the IAB option,
         * sends a session-start log and starts heartbeats. On an exception it calls
         * `stopActivity`, which takes the same reentrant lock.
         */
        @Synchronized
        fun startActivity(activityName: String = "") {
            Logger.infoIfEnabled(TAG, "START NTracker : activity=$activityName")
            if (!isInitialized()) {
                return
            }
            try {
                val ntrackerContext = NTrackerContext.getInstance()

                // 처음 한번만 app open 관련된 데이터들을 수집하도록 로직 설정
                if (!started) {
                    // Set before `sendAppOpenLog`, so a failure inside it does not cause a retry
                    // on later activity starts.
                    started = true
                    sendAppOpenLog(ntrackerContext)
                }

                ntrackerContext.refreshSessionId()

                // 확장 SDK 사용 시 별도 스레드에서 adid 갱신 후 first adid 로그 전송
                if (ntrackerContext.isExtensionEnabled) {
                    // The ADID refresh runs off the caller's thread. Its `logFirstAdidOnce` call
                    // waits for the companion lock whenever a start or stop is in progress.
                    thread {
                        ntrackerContext.updateAdid()
                        logFirstAdidOnce()
                    }
                }

                ntrackerContext.checkIabOption()

                // LOG 전송
                if (ntrackerContext.isEventSampled(NTrackerLogType.SESSION_START.type)
                    && !ntrackerContext.getLoggingOptions().contains(NTrackerLoggingOption.DISABLE_APP_LIFECYCLE)) {

                    instance?.let {
                        // Skipped when the session-start type is not sampled or the app lifecycle
                        // option is disabled. The heartbeat below still starts in either case.
                        it.offerToDispatcher(NLog(LogType.LIFECYCLE, ntrackerContext, TrackerEvent.SessionStart(activityName).toPayload()))
                    }
                }
                instance?.heartbeatSender?.start()  // 세션 시작 후 heartbeat 전송 시작
            } catch (e: Exception) {
                Logger.errorWithException(TAG, "failed to start NTracker.", e)
                stopActivity()
            }
            Logger.infoIfEnabled(TAG, "NTracker is started.")
        }

        /**
         * Mirrors `startActivity`. It may send the first ADID log, verifies the IAB option, sends
         * a session-end log with the session length and request count, and stops heartbeats.
         */
        @Synchronized
        fun stopActivity(activityName: String = "") {
            Logger.infoIfEnabled(TAG, "STOP NTracker : activity=$activityName")
            if (!isInitialized()) {
                return
            }

            try {
                val ntrackerContext = NTrackerContext.getInstance()

                if (ntrackerContext.isExtensionEnabled) {
                    logFirstAdidOnce()
                }
                // iab option 검사
                ntrackerContext.verifyIabOption()

                // 세션종료 log 전송
                if (ntrackerContext.isEventSampled(NTrackerLogType.SESSION_END.type)
                    && !ntrackerContext.getLoggingOptions().contains(NTrackerLoggingOption.DISABLE_APP_LIFECYCLE)) {

                    // The elapsed milliseconds since the context's last reset are divided with
                    // integer division. For example, 125,900 ms becomes 125 seconds.
                    val sessionDurationSec = (SystemClock.elapsedRealtime() - NTrackerContext.getInstance().getLastResetTime()) / 1000
                    instance?.let {
                        it.offerToDispatcher(NLog(LogType.LIFECYCLE, ntrackerContext, TrackerEvent.SessionEnd(sessionDurationSec, ntrackerContext.getRequestCount(), activityName).toPayload()))
                    }
                }

                // 세션 종료 후 heartbeat 전송 종료
                instance?.heartbeatSender?.stop()
            } catch (e: Exception) {
                Logger.errorWithException(TAG, "failed to stop NTracker. ", e)
            }
            Logger.infoIfEnabled(TAG, "NTracker is stopped.")
        }


        /**
         * Before initialization, the provider is discarded with only a debug message.
         */
        @JvmStatic
        fun setCookieProvider(provider: CookieProvider) {
            if (!isInitialized()) {
                Logger.debugIfEnabled(TAG, "NTracker is not initialized. Cannot set Cookie Provider")
                return
            }
            NTrackerContext.getInstance().setCookieProvider(provider)
        }

        // 사용지 지정 커스텀 파라미터 입력 지원
        @JvmStatic
        fun setProperty(name: String, value: Any?) {
            // Writes straight to the context without an init check, so properties set early are
            // kept on the context instance.
            NTrackerContext.getInstance().setCustomParam(name, value)
        }

        @Synchronized
        fun startScreen(screen: ScreenInfo) {
            // Does nothing to the map when the SDK is uninitialized. The ScreenStart log is still
            // built but then dropped below.
            instance?.screenStartTimes?.put(screen.toScreenKey(), SystemClock.elapsedRealtime())
            val nlog = NLog(
                logType = LogType.LIFECYCLE,
                context = NTrackerContext.getInstance(),
                event = TrackerEvent.ScreenStart(screen).toPayload()
            )
            instance?.let { it.offerToDispatcher(nlog) }
        }

        @Synchronized
        fun endScreen(screen: ScreenInfo) {
            // Removing the entry pairs each start with one end. A start at 10,000 ms and an end at
            // 13,500 ms gives a duration of 3,500.
            val screenStartTime = instance?.screenStartTimes?.remove(screen.toScreenKey())
            val endTime = SystemClock.elapsedRealtime()
            // -1 marks an end that has no recorded start, for example a second `endScreen` for the
            // same key.
            val duration = if (screenStartTime == null) {
                -1L
            } else {
                endTime - screenStartTime
            }
            val nlog = NLog(
                logType = LogType.LIFECYCLE,
                context = NTrackerContext.getInstance(),
                event = TrackerEvent.ScreenStop(screen, duration).toPayload()
            )
            instance?.let { it.offerToDispatcher(nlog) }
        }


        // app 런칭 시 초기 세션 시작 log를 전송하는 곳
        @Synchronized
        fun sendAppOpenLog(nTrackerContext: NTrackerContext) {
            // Everything runs inside the `updateAppSetId` callback, so the install referrer is
            // requested only after that update reports back.
            val appContext = nTrackerContext.getAppContext()
            nTrackerContext.updateAppSetId {
                if (!NTrackerContext.getInstance().isExtensionEnabled) {
                    InstallReferrerFetcher.getInstallReferrer(appContext, object : InstallReferrerFetcher.Callback {
                        override fun onReferrerResult(referrerInfo: InstallReferrerFetcher.InstallReferrerInfo?) {
                            // install referrer 정보를 포함한 app open 로그 전송
                            if (nTrackerContext.isEventSampled(NTrackerLogType.APP_OPEN.type)) {
                                // Without the extension, sends one AppOpen lifecycle log if
                                // APP_OPEN is sampled. When the referrer info is null, the
                                // referrer is null and both timestamps are 0.
                                val nlog = NLog(
                                    logType = LogType.LIFECYCLE,
                                    context = nTrackerContext,
                                    event = TrackerEvent.AppOpen(
                                        referrerInfo?.referrer,
                                        referrerInfo?.clickTimeStamp ?: 0L,
                                        referrerInfo?.installTimestamp ?: 0L
                                    ).toPayload()
                                )
                                instance?.let { it.offerToDispatcher(nlog) }
                            }
                        }
                    })
                }
                else {
                    InstallReferrerFetcher.getInstallReferrer(appContext, object : InstallReferrerFetcher.Callback {
                        override fun onReferrerResult(referrerInfo: InstallReferrerFetcher.InstallReferrerInfo?) {
                            // 첫 실행이면 app_first_open 전송 후 app_open 전송
                            if (nTrackerContext.getDeviceInfo().getFirstOpenTime() < 0L) {
                                logConversion("app_first_open")
                            }
                            logConversion("app_open")
                        }
                    })
                }
            }
        }
    }
}

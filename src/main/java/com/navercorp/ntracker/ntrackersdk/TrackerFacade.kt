/*
 * Turns app-side tracking calls into calls on NTrackerCore, through a companion object of static
 * entry points. The dispatch methods vary in two ways. ANONYMOUS or EVENT is passed as the log
 * type, and calls with an app ID and a Catalog go to logAppEventFull while calls without one go to
 * logParamsEventFull. The nested payload classes implement PayloadSource by building a key/value
 * map that leaves out any optional field set to null. The dispatch*Event methods call data() on
 * one of them, lay customPayload entries over the result and forward it. The remaining methods
 * pass initialization, enable state, cookie provider and global parameters straight through to
 * NTrackerCore.
 */
package com.navercorp.ntracker.ntrackersdk

import android.content.Context
import com.navercorp.ntracker.ntrackersdk.network.Transport
import com.navercorp.ntracker.ntrackersdk.log.NLog
import com.navercorp.ntracker.ntrackersdk.util.IdGenerator

class TrackerFacade {
    companion object {
        /**
         * Declared const, so Java code reads these as plain static String fields.
         */
        const val KEY_SDK_VERSION = "InfoKeySDKVersion"
        const val KEY_DEVICE_ID = "InfoKeyDeviceID"

        // Anonymous Events
        @JvmStatic
        @JvmOverloads
        fun dispatchAnonymous(appID: String,
                              parameters: Map<String, Any>,
                              catalog: Catalog = Catalog.DefaultCatalog,
                              sid: Map<String, Any>? = null,
                              extras: List<KeyValue>? = null,
                              extra: Boolean = true) {
            // Branches on the two Catalog cases. DefaultCatalog sends null for both corp and
            // service, while Custom sends its own pair. Both branches log as ANONYMOUS.
            when (catalog) {
                is Catalog.DefaultCatalog -> {
                    NTrackerCore.logAppEventFull(
                        appID,
                        null,
                        null,
                        parameters,
                        NLog.LogType.ANONYMOUS,
                        sid,
                        extras,
                        extra,
                    )
                }
                is Catalog.Custom -> {
                    NTrackerCore.logAppEventFull(
                        appID,
                        catalog.corp,
                        catalog.service,
                        parameters,
                        NLog.LogType.ANONYMOUS,
                        sid,
                        extras,
                        extra
                    )
                }
            }
        }

        /**
         * Has no app ID or catalog, so it goes to logParamsEventFull instead of logAppEventFull.
         */
        @JvmStatic
        @JvmOverloads
        fun dispatchAnonymousParams(parameters: Map<String, Any>,
                                    sid: Map<String, Any>? = null,
                                    extras: List<KeyValue>? = null,
                                    extra: Boolean = true) {
            NTrackerCore.logParamsEventFull(
                parameters,
                NLog.LogType.ANONYMOUS,
                sid,
                extras,
                extra,
            )
        }

        @JvmStatic
        @JvmOverloads
        fun dispatchAnonymousEvent(event: PayloadSource,
                                   sid: Map<String, Any>? = null,
                                   customPayload: List<KeyValue>? = null,
                                   extras: List<KeyValue>? = null,
                                   extra: Boolean = true) {
            // The event's own map comes first so that customPayload can override it.
            var payload: Map<String, Any> = event.data()
            if (customPayload != null) {
                // `+=` on a read-only Map builds a new map and leaves event.data() untouched. A
                // custom key replaces an event key of the same name, so data {"type":"click"} plus
                // KeyValue("type","x") gives type "x". If customPayload repeats a key, associate
                // keeps the last one.
                payload += customPayload.associate { kv -> kv.key to kv.value }
            }
            NTrackerCore.logParamsEventFull(
                payload,
                NLog.LogType.ANONYMOUS,
                sid,
                extras,
                extra,
            )
        }

        /**
         * Builds the payload the same way as dispatchAnonymousEvent, then hands it to
         * dispatchAnonymous, which does the catalog branching.
         */
        @JvmStatic
        @JvmOverloads
        fun dispatchAnonymousEventToApp(appID: String,
                                        event: PayloadSource,
                                        catalog: Catalog = Catalog.DefaultCatalog,
                                        sid: Map<String, Any>? = null,
                                        customPayload: List<KeyValue>? = null,
                                        extras: List<KeyValue>? = null,
                                        extra: Boolean = true) {
            var payload: Map<String, Any> = event.data()
            if (customPayload != null) {
                payload += customPayload.associate { kv -> kv.key to kv.value }
            }
            // Passes null customPayload through unchanged; the merge has already happened above.
            dispatchAnonymous(appID, payload, catalog, sid, extras, extra)
        }

        // Events
        @JvmStatic
        @JvmOverloads
        fun dispatchParamsWithCatalog(appID: String,
                                      parameters: Map<String, Any>,
                                      catalog: Catalog = Catalog.DefaultCatalog,
                                      sid: Map<String, Any>? = null,
                                      extras: List<KeyValue>? = null,
                                      extra: Boolean = true) {
            // Same corp/service choice as in dispatchAnonymous, but logged as EVENT.
            when (catalog) {
                is Catalog.DefaultCatalog -> {
                    NTrackerCore.logAppEventFull(
                        appID,
                        null,
                        null,
                        parameters,
                        NLog.LogType.EVENT,
                        sid,
                        extras,
                        extra
                    )
                }
                is Catalog.Custom -> {
                    NTrackerCore.logAppEventFull(
                        appID,
                        catalog.corp,
                        catalog.service,
                        parameters,
                        NLog.LogType.EVENT,
                        sid,
                        extras,
                        extra
                    )
                }
            }
        }

        /**
         * EVENT counterpart of dispatchAnonymousParams, again with no app ID.
         */
        @JvmStatic
        @JvmOverloads
        fun dispatchParams(parameters: Map<String, Any>,
                           sid: Map<String, Any>? = null,
                           extras: List<KeyValue>? = null,
                           extra: Boolean = true) {
            NTrackerCore.logParamsEventFull(
                parameters,
                NLog.LogType.EVENT,
                sid,
                extras,
                extra
            )
        }

        /**
         * EVENT counterpart of dispatchAnonymousEvent, with the same merge rule: a customPayload
         * entry wins over an event key of the same name.
         */
        @JvmStatic
        @JvmOverloads
        fun dispatchEvent(event: PayloadSource,
                          sid: Map<String, Any>? = null,
                          customPayload: List<KeyValue>? = null,
                          extras: List<KeyValue>? = null,
                          extra: Boolean = true) {
            var payload: Map<String, Any> = event.data()
            if (customPayload != null) {
                payload += customPayload.associate { kv -> kv.key to kv.value }
            }
            NTrackerCore.logParamsEventFull(
                payload,
                NLog.LogType.EVENT,
                sid,
                extras,
                extra
            )
        }

        /**
         * Merges customPayload into the event data, then reuses dispatchParamsWithCatalog for the
         * catalog branching.
         */
        @JvmStatic
        @JvmOverloads
        fun dispatchEventToApp(appID: String,
                               event: PayloadSource,
                               catalog: Catalog = Catalog.DefaultCatalog,
                               sid: Map<String, Any>? = null,
                               customPayload: List<KeyValue>? = null,
                               extras: List<KeyValue>? = null,
                               extra: Boolean = true) {
            var payload: Map<String, Any> = event.data()
            if (customPayload != null) {
                payload += customPayload.associate { kv -> kv.key to kv.value }
            }
            dispatchParamsWithCatalog(appID, payload, catalog, sid, extras, extra)
        }

        // Initializations
        @JvmStatic
        @JvmOverloads
        @Synchronized
        fun initialize(
            context: Context?,
            appID: String,
            corp: String,
            service: String,
            phase: NTrackerPhase = NTrackerPhase.RELEASE,
            loggingOptions: Set<NTrackerLoggingOption> = setOf(),
            callback: Transport? = null,
        ) {
            // Forwards every argument unchanged, including a null context and a null Transport.
            // What happens with them is up to NTrackerCore.
            NTrackerCore.initializeWithNetwork(context,
                appID,
                corp,
                service,
                phase,
                loggingOptions,
                callback)
        }

        @JvmStatic
        @Synchronized
        fun setEnabled(enabled: Boolean) = NTrackerCore.setLoggingEnabled(enabled)

        /**
         * Returns the list produced by NTrackerCore.getEventTypes.
         */
        @JvmStatic
        @Synchronized
        fun getAppIds(): List<String> = NTrackerCore.getEventTypes()

        @JvmStatic
        @Synchronized
        fun getLoggingOptions(): Set<NTrackerLoggingOption> = NTrackerCore.getLoggingOptions()

        /**
         * Returns the map produced by NTrackerCore.getSdkInfo.
         */
        @JvmStatic
        @Synchronized
        fun getGlobalParams(): Map<String, Any> = NTrackerCore.getSdkInfo()

        /**
         * Answers with NTrackerCore.isEventEnabled(name).
         */
        @JvmStatic
        fun hasGlobalParam(name: String): Boolean = NTrackerCore.isEventEnabled(name)

        @JvmStatic
        @Synchronized
        fun isEnabled(): Boolean = NTrackerCore.isEnabled()

        fun isReady(): Boolean = NTrackerCore.isInitialized()

        @JvmStatic
        @Synchronized
        fun setProvider(provider: CookieProvider) = NTrackerCore.setCookieProvider(provider)

        /**
         * A null value is passed on to setProperty as is.
         */
        @JvmStatic
        fun setGlobalParam(name: String, value: String?) {
            NTrackerCore.setProperty(name, value)
        }

        /**
         * Same property setter as the String overload, but with a map value.
         */
        @JvmStatic
        fun setGlobalParams(name: String, value: Map<String, Any>) {
            NTrackerCore.setProperty(name, value)
        }
    }

    /**
     * dispatchAnonymous and dispatchParamsWithCatalog branch on exactly these two cases: the
     * DefaultCatalog singleton and a Custom corp/service pair.
     */
    sealed class Catalog {
        object DefaultCatalog : Catalog()
        data class Custom(val corp: String, val service: String) : Catalog()
    }

    /**
     * The private constructor stops outside code from subclassing it. The nested classes implement
     * PayloadSource rather than extending PageEvents, so it serves only as a grouping.
     */
    sealed class PageEvents private constructor() {
        data class PageView(
            val pageInfo: PageInfo
        ) : PayloadSource {
            /**
             * Null optional fields become null list entries, which mapNotNull removes. For
             * example, PageInfo("u") yields only type, nlog_send_type, page_url and page_id.
             */
            override fun data(): Map<String, Any> = listOf(
                "type" to "pageview",
                "nlog_send_type" to 1,
                // PAGE INFO
                "page_url" to pageInfo.url,
                "page_id" to pageInfo.pageId,
                pageInfo.sti?.let { Pair("page_sti", it) },
                pageInfo.referrer?.let { Pair("page_ref", it) },
                pageInfo.contentId?.let { Pair("page_cid", it) },
                pageInfo.query?.let { Pair("page_qy", it) },
            ).mapNotNull { it }.toMap()
        }
        /**
         * The default pageId is computed each time a PageInfo is built, by hashing the url, device
         * ID and current millis through IdGenerator. A PageView and a Click sharing one PageInfo
         * therefore report the same page_id, and copy() keeps it.
         */
        data class PageInfo (
            val url: String,
            val sti: String? = null,
            val referrer: String? = null,
            val contentId: String? = null,
            val pageId: String = IdGenerator.generateId(url +
                    NTrackerContext.getInstance().getDeviceId() + System.currentTimeMillis()),
            val query: String? = null,
        )
        data class Click (
            val clickInfo: ClickInfo,
            val pageInfo: PageInfo,
        ) : PayloadSource {
            /**
             * toMap keeps the last value for a repeated key. Because clickInfo.extra comes last,
             * its key overrides any earlier one, so KeyValue("page_url","x") replaces the real
             * page_url.
             */
            override fun data(): Map<String, Any> = listOf(
                "type" to "click",
                "nlog_send_type" to 1,
                // PAGE INFO
                "page_url" to pageInfo.url,
                pageInfo.sti?.let { Pair("page_sti", it) },
                pageInfo.referrer?.let { Pair("page_ref", it) },
                "page_id" to pageInfo.pageId,
                pageInfo.contentId?.let { Pair("page_cid", it) },
                pageInfo.query?.let { Pair("page_qy", it) },
                // CLICK INFO
                "click_nsc" to clickInfo.nsCode,
                "click_area" to clickInfo.area,
                clickInfo.rank?.let { Pair("click_rank", it) },
                clickInfo.contentId?.let { Pair("click_cid", it) },
                clickInfo.targetUrl?.let { Pair("click_targeturl", it) },
                clickInfo.extra?.let { Pair(it.key, it.value) },
            ).mapNotNull { it }.toMap()
        }

        /**
         * nsCode and area always appear in a Click payload; the other fields are added only when
         * they are non-null.
         */
        data class ClickInfo(
            // Click info required attributes
            val nsCode: String,
            val area: String,
            val rank: String? = null,
            val contentId: String? = null,
            val targetUrl: String? = null,
            val extra: KeyValue? = null,
        )
    }

    sealed class Events private constructor() {
        data class ScreenView(
            val screenName: String
        ) : PayloadSource {
            /**
             * Has no optional fields, so a fixed mapOf is enough.
             */
            override fun data(): Map<String, Any> = mapOf(
                "type" to "screenview",
                "nlog_send_type" to 1,
                "screen_name" to screenName,
            )
        }

        data class Action(
            val screenName: String,
            val category: String,
            val action: String,
            val value: String? = null,
            val objValue: Map<String, Any>? = null
        ) : PayloadSource {
            /**
             * objValue is stored whole as the single value of act_oval, not spread into top-level
             * keys.
             */
            override fun data(): Map<String, Any> = listOf(
                "type" to "action",
                "nlog_send_type" to 1,
                "screen_name" to screenName,
                "act_cat" to category,
                "act_act" to action,
                value?.let { Pair("act_val", it) },
                objValue?.let { Pair("act_oval", it) },
            ).mapNotNull { it }.toMap()
        }

        data class Timing(
            val screenName: String,
            val category: String,
            val action: String,
            val time: Long
        ) : PayloadSource {
            /**
             * start is always 0 and end is the given time, so time=250 produces start 0 and end
             * 250. category goes into action_type and action goes into action_name.
             */
            override fun data(): Map<String, Any> = listOf(
                "type" to "trace",
                "nlog_send_type" to 1,
                "screen_name" to screenName,
                "action_type" to category,
                "action_name" to action,
                "start" to 0,
                "end" to time,
            ).mapNotNull { it }.toMap()
        }

        data class Campaign(
            val screenName: String,
            val campaignName: String,
            val campaignSource: String,
            val campaignMedia: String? = null,
        ) : PayloadSource {
            /**
             * cp_media is added only when campaignMedia is non-null; name and source are always
             * present.
             */
            override fun data(): Map<String, Any> = listOf(
                "type" to "campaign",
                "nlog_send_type" to 1,
                "screen_name" to screenName,
                "cp_name" to campaignName,
                "cp_src" to campaignSource,
                campaignMedia?.let { Pair("cp_media", it) }
            ).mapNotNull { it }.toMap()
        }
    }

    sealed class Locations private constructor() {
        data class Geolocation(
            val latitude: Double,
            val longitude: Double,
            val connectionType: String? = null,
        ) : PayloadSource {
            /**
             * Latitude and longitude stay Doubles in the map. The type string does not pick the
             * log type, because that comes from whichever dispatch method the caller uses.
             */
            override fun data(): Map<String, Any> = listOf(
                "type" to "anonymous.geolocation",
                "nlog_send_type" to 1,
                "lat" to latitude,
                "lng" to longitude,
                connectionType?.let { Pair("connection_type", it) }
            ).mapNotNull { it }.toMap()
        }
    }
}

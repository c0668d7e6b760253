/*
 * Keeps the viewer's local state in DefaultPreference: agreement records, the external link track
 * and the session id are stored as Gson JSON strings, and the rest are booleans or plain strings.
 * Each JSON reader treats an empty string as nothing stored and logs a JsonSyntaxException instead
 * of throwing it, so callers get a fixed default. Several setters first remove keys that match a
 * regex or prefix, then write the current key, so older entries of that group do not pile up.
 * Entries that only external viewers use are read or written only when
 * ShoppingLiveViewerSdkConfigsManager reports an external viewer.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.preference

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAgreementLocalInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerExternalLinkTrackResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSlSessionIdInfo
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.ShoppingLiveViewerProductListSortType
import java.util.UUID

/**
 * PreferenceManager
 *
 */
object ShoppingLiveViewerPreferenceManager {
    /**
     * Lazy, so the class-name lookup runs only when an error or message is first logged.
     */
    private val TAG by lazy { ShoppingLiveViewerPreferenceManager::class.java.simpleName }

    /**
     * Returns true when nothing is stored or the stored JSON is malformed, so a missing track
     * counts as expired.
     */
    fun isExternalLinkTrackExpired(): Boolean {
        var result = true
        val track = DefaultPreference.getString(ShoppingLiveViewerPreferenceKey.getViewerSlCtxPrefix(), "")

        if (track.isEmpty() == false) {
            try {
                val trackResult = Gson().fromJson(
                    track,
                    ShoppingLiveViewerExternalLinkTrackResult::class.java
                )
                // Trusts the stored record's own isExpired(); only a JsonSyntaxException is caught
                // here.
                result = trackResult.isExpired()
            } catch (e: JsonSyntaxException) {
                ShoppingLiveViewerLogger.reportError(TAG, "", e)
            }
        }

        return result
    }

    /**
     * Non-external viewers always get false, whatever the stored flag holds.
     */
    fun isExternalProductItemClicked(): Boolean {
        if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            return false
        }

        return DefaultPreference.getBoolean("externalProductItemClicked", false)
    }

    fun isRewardNotified(): Boolean {
        return DefaultPreference.getBoolean(
            ShoppingLiveViewerPreferenceKey.getReplayHighlightOpenedKeyForToday(),
            false
        )
    }

    fun isRewardStarted(): Boolean {
        return DefaultPreference.getBoolean(ShoppingLiveViewerPreferenceKey.getRewardStartKeyForToday(), false)
    }

    /**
     * Uses the one-argument getBoolean, so the result for a missing key is whatever
     * DefaultPreference defaults to; resetViewerState writes true under this same key.
     */
    fun isFirstLaunch(): Boolean {
        return DefaultPreference.getBoolean(ShoppingLiveViewerPreferenceKey.getShortclipReplyAlarmKeyForToday())
    }

    fun isSwipeGuideShown(): Boolean {
        return DefaultPreference.getBoolean("showSwipeGuide", false)
    }

    /**
     * Like isExternalLinkTrackExpired, this returns true when nothing is stored or parsing fails,
     * so an empty store reports the track as both valid and expired.
     */
    fun isExternalLinkTrackValid(): Boolean {
        var result = true
        val track = DefaultPreference.getString(ShoppingLiveViewerPreferenceKey.getViewerSlCtxPrefix(), "")

        if (track.isEmpty() == false) {
            try {
                val trackResult = Gson().fromJson(
                    track,
                    ShoppingLiveViewerExternalLinkTrackResult::class.java
                )
                result = trackResult.isValid()
            } catch (e: JsonSyntaxException) {
                ShoppingLiveViewerLogger.reportError(TAG, "", e)
            }
        }

        return result
    }

    /**
     * Disabling the tutorial in the UI config forces false; otherwise a key that was never written
     * reads as true.
     */
    fun isViewerTutorialShown(): Boolean {
        if (!ShoppingLiveViewerSdkUiConfigsManager.enableTutorial) {
            return false
        }

        return DefaultPreference.getBoolean("viewerTutorialShow", true)
    }

    /**
     * Removes every key that matches the returned regex before writing the current key, so only
     * the freshly written entry of that group is left.
     */
    fun resetViewerState() {
        ShoppingLiveViewerPreferenceKey.getShortclipReplyAlarmExpiredRegex().let {
            DefaultPreference.removeMatching(it)
        }
        DefaultPreference.putBoolean(ShoppingLiveViewerPreferenceKey.getShortclipReplyAlarmKeyForToday(), true)
    }

    /**
     * Does nothing when no agreement info is stored or it cannot be parsed; a null list stays null
     * and is saved with a new writeTime.
     */
    fun markAllAgreementsAgreed() {
        val copyInfo = getAgreementInfo()?.let { info ->
            val copyList = info.list?.map { result ->
                result.copy(accepted = true)
            }

            info.copy(
                list = copyList,
                writeTime = System.currentTimeMillis()
            )
        }

        copyInfo?.let { saveAgreementInfo(it) }
    }

    /**
     * Returns null both when nothing is stored and when the stored JSON is malformed, so callers
     * cannot tell the two apart.
     */
    fun getAgreementInfo(): ShoppingLiveViewerAgreementLocalInfo? {
        val json = DefaultPreference.getString(ShoppingLiveViewerPreferenceKey.getViewerAgreementKey(), "")
        var result: ShoppingLiveViewerAgreementLocalInfo? = null

        if (json.isEmpty() == false) {
            try {
                result =
                    Gson().fromJson(json, ShoppingLiveViewerAgreementLocalInfo::class.java)
            } catch (e: JsonSyntaxException) {
                ShoppingLiveViewerLogger.reportError(TAG, "", e)
            }
        }

        return result
    }

    /**
     * Non-external viewers get null even when the key exists.
     */
    fun getExternalPreference(key: String): String? {
        return if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            null
        } else {
            DefaultPreference.getStringOrNull(key)
        }
    }

    fun saveAgreementInfo(data: ShoppingLiveViewerAgreementLocalInfo) {
        DefaultPreference.putString(ShoppingLiveViewerPreferenceKey.getViewerAgreementKey(), Gson().toJson(data))
    }

    fun saveExternalLinkTrackResult(data: ShoppingLiveViewerExternalLinkTrackResult) {
        DefaultPreference.putString(ShoppingLiveViewerPreferenceKey.getViewerSlCtxPrefix(), Gson().toJson(data))
    }

    /**
     * Stores the enum name, which getProductSortType later turns back with valueOf.
     */
    fun saveProductSortType(value: ShoppingLiveViewerProductListSortType) {
        DefaultPreference.putString(PRODUCT_SORT_TYPE, value.name)
    }

    /**
     * Non-external viewers skip both the write and the report.
     */
    fun saveTokenInfo(key: String, jsonStringTokenInfo: String) {
        if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) return
        DefaultPreference.putString(key, jsonStringTokenInfo)

        ShoppingLiveViewerLogger.reportMessage()
    }

    fun setViewerTypeShown(viewerType: String, isShown: Boolean) {
        DefaultPreference.putBoolean(ShoppingLiveViewerPreferenceKey.getRecommendPopupKeyFor(viewerType), isShown)
    }

    fun setCheckedFlag(value: Boolean) {
        DefaultPreference.putBoolean(ShoppingLiveViewerPreferenceKey.dailyDataKey, value)
    }

    /**
     * Only entries whose type is in types are marked accepted; the rest are kept as they are. For
     * example, types ["A"] with list [A(false), B(false)] gives [A(true), B(false)]. The result is
     * saved only if stored info existed and parsed.
     */
    fun markAgreementsByType(types: Array<String>) {
        val copyInfo = getAgreementInfo()?.let { info ->
            val copyList = info.list?.map { result ->
                result.takeIf { types.contains(result.type) }?.copy(accepted = true)
                    ?: result
            }

            info.copy(
                list = copyList,
                writeTime = System.currentTimeMillis()
            )
        }

        copyInfo?.let { saveAgreementInfo(it) }
    }

    fun isLiveShownById(id: Long): Boolean {
        return DefaultPreference.getBoolean(ShoppingLiveViewerPreferenceKey.getEventBannerKey(id))
    }

    fun isViewerTypeShown(viewerType: ShoppingLiveViewerType): Boolean {
        return DefaultPreference.getBoolean(ShoppingLiveViewerPreferenceKey.getCouponBannerKey(viewerType))
    }

    /**
     * Falls back to "RECOMMEND" when no value is stored; valueOf throws IllegalArgumentException
     * if the stored string does not name an enum constant.
     */
    fun getProductSortType(): ShoppingLiveViewerProductListSortType {
        val sortType = DefaultPreference.getString(
            PRODUCT_SORT_TYPE,
            "RECOMMEND"
        )
        return ShoppingLiveViewerProductListSortType.valueOf(sortType)
    }

    /**
     * Clears the keys that match the expired-banner regex before marking this id, so
     * isLiveShownById reads true for it afterwards.
     */
    fun setLiveShownById(id: Long) {
        ShoppingLiveViewerPreferenceKey.getEventBannerExpiredRegex().let {
            DefaultPreference.removeMatching(it)
        }
        DefaultPreference.putBoolean(ShoppingLiveViewerPreferenceKey.getEventBannerKey(id), true)
    }

    /**
     * The regex is built per viewerType, so clearing old entries for one type leaves other types'
     * flags alone.
     */
    fun setViewerTypeDone(viewerType: ShoppingLiveViewerType) {
        ShoppingLiveViewerPreferenceKey.getCouponBannerExpiredRegex(viewerType).let {
            DefaultPreference.removeMatching(it)
        }
        DefaultPreference.putBoolean(ShoppingLiveViewerPreferenceKey.getCouponBannerKey(viewerType), true)
    }

    fun setExternalProductItemClicked(clicked: Boolean) {
        if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) return
        DefaultPreference.putBoolean("externalProductItemClicked", clicked)
    }

    fun isViewerShown(viewerType: String): Boolean {
        return DefaultPreference.getBoolean(
            ShoppingLiveViewerPreferenceKey.getRecommendPopupKeyFor(viewerType),
            false
        )
    }

    /**
     * Returns the parsed record, or null when nothing is stored or the JSON is malformed.
     */
    fun getExternalLinkTrackResult(): ShoppingLiveViewerExternalLinkTrackResult? {
        val track = DefaultPreference.getString(ShoppingLiveViewerPreferenceKey.getViewerSlCtxPrefix(), "")

        if (track.isEmpty() == false) {
            try {
                return Gson().fromJson(
                    track,
                    ShoppingLiveViewerExternalLinkTrackResult::class.java
                )
            } catch (e: JsonSyntaxException) {
                ShoppingLiveViewerLogger.reportError(TAG, "", e)
            }
        }

        return null
    }

    /**
     * Removes every key that starts with the base key before writing, so only one flag under that
     * prefix stays stored.
     */
    fun setNotifiedFlag(value: Boolean) {
        DefaultPreference.removeByPrefix(ShoppingLiveViewerPreferenceKey.getReplayHighlightOpenedKey())
        DefaultPreference.putBoolean(
            ShoppingLiveViewerPreferenceKey.getReplayHighlightOpenedKeyForToday(),
            value
        )
    }

    /**
     * Returns 0L when nothing is stored or the JSON is malformed; a record with a null expiredAt
     * passes an empty string to the date parser.
     */
    fun getExternalLinkExpiryMillis(): Long {
        val track = DefaultPreference.getString(ShoppingLiveViewerPreferenceKey.getViewerSlCtxPrefix(), "")

        if (track.isEmpty() == false) {
            try {
                val expiredAt = Gson().fromJson(
                    track,
                    ShoppingLiveViewerExternalLinkTrackResult::class.java
                )?.expiredAt.orEmpty()

                return ShoppingLiveViewerDateUtil.parseDateWithPattern(expiredAt).time
            } catch (e: JsonSyntaxException) {
                ShoppingLiveViewerLogger.reportError(TAG, "", e)
            }
        }

        return 0L
    }

    /**
     * Drops every key that begins with "reward_start" before writing the current one.
     */
    fun setRewardStarted(value: Boolean) {
        val prefix = "reward_start"
        DefaultPreference.removeByPrefix(prefix)
        DefaultPreference.putBoolean(ShoppingLiveViewerPreferenceKey.getRewardStartKeyForToday(), value)
    }

    /**
     * An empty store creates and saves a new id. A stored record that parses and passes isValid()
     * is reused, and one that fails isValid() is replaced with a new id. A parse failure returns
     * null and does not create a new id.
     */
    fun getSlSessionIdInfo(): ShoppingLiveViewerSlSessionIdInfo? {
        val jsonString = DefaultPreference.getString(SL_SESSION_ID, "")

        if (jsonString.isEmpty()) {
            return createSlSessionIdInfo()
        }
        // jsonString.isEmpty() == false :
        return jsonString.runCatching {
            Gson().fromJson(this, ShoppingLiveViewerSlSessionIdInfo::class.java)
        }.fold(
            onSuccess = { oldSlSessionIdInfo ->
                if (oldSlSessionIdInfo.isValid()) oldSlSessionIdInfo
                else createSlSessionIdInfo()
            },
            onFailure = { ex ->
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "$TAG > getSlSessionId() error > oldJsonString:$jsonString > message:${ex.message}",
                    ex
                )
                null
            }
        )
    }

    /**
     * Builds an id from a random UUID and the current epoch millis, and writes it as JSON under
     * SL_SESSION_ID. It returns the new info only if that write does not throw; otherwise it logs
     * and returns null.
     */
    private fun createSlSessionIdInfo(): ShoppingLiveViewerSlSessionIdInfo? {
        val newId = UUID.randomUUID().toString()
        val createdAtInUnix = System.currentTimeMillis()
        val newSlSessionIdInfo = ShoppingLiveViewerSlSessionIdInfo(newId, createdAtInUnix)
        val newJsonString = Gson().toJson(newSlSessionIdInfo)

        return runCatching {
            DefaultPreference.putString(SL_SESSION_ID, newJsonString)
        }.fold(
            onSuccess = {
                newSlSessionIdInfo
            },
            onFailure = { ex ->
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "$TAG > setSlSessionId() error > newSlSessionIdInfo:$newSlSessionIdInfo > message:${ex.message}",
                    ex
                )
                null
            }
        )
    }

    fun setSwipeGuideShown(value: Boolean) {
        DefaultPreference.putBoolean("showSwipeGuide", value)
    }

    /**
     * With the tutorial disabled, show is ignored and false is stored, which agrees with
     * isViewerTutorialShown returning false in that case.
     */
    fun setViewerTutorialShown(show: Boolean) {
        if (!ShoppingLiveViewerSdkUiConfigsManager.enableTutorial) {
            DefaultPreference.putBoolean("viewerTutorialShow", false)
            return
        }

        DefaultPreference.putBoolean("viewerTutorialShow", show)
    }

    /**
     * Writes an empty string rather than removing the key. The readers treat that as nothing
     * stored: expired and valid both read true, the result reads null, and the expiry reads 0.
     */
    fun clearExternalLinkTrack() {
        DefaultPreference.putString(ShoppingLiveViewerPreferenceKey.getViewerSlCtxPrefix(), "")
    }

    /**
     * Reads the flag that setCheckedFlag writes; a missing key reads false.
     */
    fun isFlagEnabled(): Boolean {
        return DefaultPreference.getBoolean(ShoppingLiveViewerPreferenceKey.dailyDataKey, false)
    }
}

/**
 * Preference key for the saved product sort type; the stored value is an enum constant name.
 */
private const val PRODUCT_SORT_TYPE = "productSortType"

/**
 * Preference key for the Gson JSON of the session id info.
 */
private const val SL_SESSION_ID = "slSessionId"

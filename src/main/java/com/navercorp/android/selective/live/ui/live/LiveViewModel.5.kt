package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.LiveData
import androidx.lifecycle.v_2
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.common.tools.extension.equalsGivenCondition
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotBlank
import com.navercorp.android.selective.common.tools.extension.joinToString
import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.LiveRestoreRehearsalInfo
import com.navercorp.android.selective.live.model.LiveStartActionType
import com.navercorp.android.selective.live.model.live.LiveAppType
import com.navercorp.android.selective.live.model.live.LiveDialogType
import com.navercorp.android.selective.live.model.live.LiveInputFieldType
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel
import com.navercorp.android.selective.live.model.live.room.studio.AssetType
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.tools.LiveActionOnceHelper
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.alarm.AlarmAllowType
import com.navercorp.android.selective.live.ui.live.chat.LiveChatViewModel
import com.navercorp.android.selective.live.ui.live.live.LiveStatusManager
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimTextLiveAssetModel
import com.navercorp.android.selective.live.ui.live.overlay.toAsset
import com.navercorp.android.selective.live.ui.live.product.LiveProductListViewModel
import com.navercorp.android.selective.live.ui.live.search.SearchAllowType
import io.reactivex.disposables.Disposable
import java.util.Calendar
import java.util.Date

class LiveViewModel : DisposableViewModel(), v_2, NetworkCallbackHelper.NetWorkCallbackListener,
    OnLiveCallbackListener, LiveCommonViewModel {

    private var restoreRehearsalInfo: LiveRestoreRehearsalInfo?
    private var startLiveDisposable: Disposable?
    private var tabInitializedFlag: Boolean
    private var liveInfo: LiveResult
    private val liveStatus: NonNullMutableLiveData<LiveStatus>
    private val title: NonNullMutableLiveData<String>
    private val titleEdit: NonNullMutableLiveData<Boolean>
    private val startCountDown: NonNullMutableLiveData<Boolean>
    private val showCoachMark: NonNullMutableLiveData<Boolean>
    private val currentTab: NonNullMutableLiveData<LiveTab>
    private val standByImage: NullableMutableLiveData<String>
    private val reserveTime: NullableMutableLiveData<Date>
    private val _descriptionEdit: NonNullMutableLiveData<Boolean>
    private val _descriptionText: NonNullMutableLiveData<String>
    private val descriptionText: LiveData<String>
    private val _searchAllowType: NonNullMutableLiveData<SearchAllowType>
    private val _alarmAllowType: NonNullMutableLiveData<AlarmAllowType>
    private val _reserveFinishLayoutVisibility: NullableMutableLiveData<Boolean>
    private val _reserveLiveModifyMode: NullableMutableLiveData<Pair<Boolean, LiveTab>>
    private val productListViewModel: LiveProductListViewModel
    private val chatViewModel: LiveChatViewModel
    private val enableViewPagerUserSwipe: NonNullMutableLiveData<Boolean>
    private val _showIndicator: NonNullMutableLiveData<Boolean>
    private val overlayAssetModelList: MutableList<LiveAssetModel>
    private val startActionList: ArrayList<LiveStartActionType>

    private fun initLiveInfoIfNeed() {
        // Restores the saved rehearsal only once. When there is no saved info it returns early,
        // and non-rehearsal info also returns early and is left in place, because the clearing at
        // the end is never reached.
        val rehearsalInfo = this.restoreRehearsalInfo ?: return
        if (!rehearsalInfo.liveAppType.isRehearsal) return

        setLiveInfo(
            LiveResult(
                broadcasterId = LiveConfigManager.broadcasterId,
                liveServiceId = LiveConfigManager.liveServiceId
            )
        )
        liveInfo.title = rehearsalInfo.title
        liveInfo.description = rehearsalInfo.description
        liveInfo.shoppingProducts = rehearsalInfo.shoppingProducts
        liveInfo.standByImage = rehearsalInfo.standByImage

        // title and description hold non-null LiveData, so null becomes an empty string.
        // standByImage is nullable and is passed as is.
        title.value = rehearsalInfo.title.orEmpty()
        _descriptionText.value = rehearsalInfo.description.orEmpty()
        standByImage.value = rehearsalInfo.standByImage

        // Runs after shoppingProducts is copied so the product list receives the restored
        // products.
        productListViewModel.updateShoppingProducts(liveInfo)

        this.restoreRehearsalInfo = null
    }

    /**
     * The flag only ever goes from false to true, on the first click of a live tab, and is not
     * reset here.
     */
    private fun initTabInitializedFlagIfNeed(clickedTab: LiveTab) {
        if (!tabInitializedFlag && clickedTab.isLive) {
            tabInitializedFlag = true
        }
    }

    /**
     * Applies only to rehearsal lives. Both liveInfo and the displayed title get the title without
     * the rehearsal prefix.
     */
    private fun initTitleAfterRehearsal() {
        if (!liveInfo.liveAppType.isRehearsal) return
        val titleWithoutPrefix = getTitleWithoutRehearsalPrefix()
        liveInfo.initTitleIfRehearsal(titleWithoutPrefix)
        title.value = titleWithoutPrefix
    }

    // 예약 시간과 라이브 타입으로 알림 메뉴 사용 가능 여부를 판단
    private fun isAlarmMenuEnabled(showToast: Boolean): Boolean {
        // Branches are checked in order, so at most one toast is shown. The time window is checked
        // only in reserve modify mode with a reserve time set.
        val isReserveTime = reserveTime.value
        var enable = false

        when {
            liveInfo.isPlanningLive -> {
                if (showToast) {
                    LiveToastUtils.showFullSize(
                        R.string.live_alarm_invalid_live_type,
                        LiveToastUtils.Position.BOTTOM,
                        maxLines = 3,
                        showIcon = true
                    )
                }
            }

            liveInfo.consumed -> {
                if (showToast) {
                    LiveToastUtils.showFullSize(
                        R.string.live_alarm_consumed_alert,
                        LiveToastUtils.Position.BOTTOM,
                        maxLines = 3,
                        showIcon = true
                    )
                }
            }

            // 600000ms = 10분
            _reserveLiveModifyMode.value?.first == true && isReserveTime != null
                    && DateUtil.isWithinTime(isReserveTime, 600000L) -> {
                if (showToast) {
                    LiveToastUtils.showFullSize(
                        R.string.live_alarm_invalid_time_alert,
                        LiveToastUtils.Position.BOTTOM,
                        maxLines = 3,
                        showIcon = true
                    )
                }
            }

            else -> enable = true
        }

        return enable
    }

    /**
     * Title counts as set only when it differs from defaultTitle. Products count here under any
     * attachment type, while the validity checks count only MAIN products.
     */
    private fun isAtLeastOneFiledSet(): Boolean {
        return if (currentTab.value.isReserve) {
            isAtLeastOneFiledSetForReserveLive()
        } else {
            isAtLeastOneFiledSetForStartLive()
        }
    }

    private fun isAtLeastOneFiledSetForReserveLive(): Boolean {
        return when {
            title.value != defaultTitle -> true
            productListViewModel.getProducts().isNotEmpty() -> true
            !standByImage.value.isNullOrEmpty() -> true
            reserveTime.value != null -> true
            _descriptionText.value.isNotEmpty() -> true

            else -> false
        }
    }

    private fun isAtLeastOneFiledSetForStartLive(): Boolean {
        return when {
            title.value != defaultTitle -> true
            !standByImage.value.isNullOrEmpty() -> true
            productListViewModel.getProducts().isNotEmpty() -> true
            _descriptionText.value.isNotEmpty() -> true
            else -> false
        }
    }

    /**
     * The nullable flags use == true, so a null value counts as not shown and does not block
     * swiping.
     */
    internal fun isEnableViewPagerSwipe(): Boolean {
        return if (showCoachMark.value
            || liveStatus.value == LiveStatus.END
            || liveStatus.value == LiveStatus.TEMPORARY
            || startCountDown.value
        ) {
            // 코치마크 노출 | 라이브 종료 | TEMPORARY 상태 | 시작 카운트다운 중
            false
        } else if (productListViewModel.productListVisibility.value == true
            || titleEdit.value
            || _descriptionEdit.value
            || chatViewModel.editNoticeMode.value == true
            || _reserveFinishLayoutVisibility.value == true
        ) {
            // 상품 목록, 제목/설명 편집, 공지 편집, 예약 완료 화면이 보일 때
            false
        } else enableViewPagerUserSwipe.value
    }

    private fun isInvalidHighQualityResolution(
        liveInfo: LiveResult = this.liveInfo,
        liveTab: LiveTab = this.currentTab.value
    ): Boolean {
        // Invalid only when the live offers 1080p, the user lacks 1080p authority, and the tab is
        // not the reserve tab. A reservation never fails this check.
        return !has1080pAuthority && liveInfo.is1080pAvaliable && !liveTab.isReserve
    }

    /**
     * Shows the invalid-live dialog as a side effect, so call it only when that dialog is wanted.
     */
    private fun isInvalidLive(): Boolean {
        if (liveInfo.isInvalid) {
            requestShowDialog(LiveDialogType.LIVE_FINISHED_BY_INVALID_LIVE)
            return true
        }
        return false
    }

    private fun isLiveOnEnded(): Boolean {
        return liveStatus.value.isEnded
    }

    private fun isLiveOnPaused(): Boolean {
        return liveStatus.value.isPaused
    }

    private fun isLiveStarted(): Boolean {
        return liveStatus.value.isStarted
    }

    private fun isRequestStartLive(): Boolean {
        // A null disposable means nothing was requested, and a disposed one counts as finished.
        // Only a live, undisposed request returns true.
        return if (startLiveDisposable?.isDisposed == false) {
            LiveLogger.dWithNelo("LiveViewModel", "라이브 시작 API 이미 요청 중인 상태에서 Background 상태로 내려감")
            // 라이브 시작 요청이 아직 진행 중인 경우
            true
        } else false
    }

    /**
     * This returns false only when every saved field matches the current input and at least one
     * MAIN product exists. A null saved product list is compared as empty.
     */
    private fun isReserveModifyPossible(): Boolean {
        return when {
            // 저장된 예약 정보와 입력값이 모두 같으면 수정할 것이 없으므로 비활성화
            reserveTime.value == liveInfo.transformStringToDate()
                    && title.value == liveInfo.title && standByImage.value == liveInfo.standByImage
                    && equalsGivenCondition(
                productListViewModel.getProducts(),
                liveInfo.shoppingProducts ?: arrayListOf(),
                { product, savedProduct -> product == savedProduct }
            )
                    && productListViewModel.getProductsByAttachmentType(LiveProductAttachmentType.MAIN).isNotEmpty()
                    && descriptionText.value == liveInfo.description
                    && _searchAllowType.value.value == liveInfo.searchable
                    && _alarmAllowType.value.value == liveInfo.sendNotification
                    && liveInfo.highQualityAvailable == liveManager.resolutionType.is1080P -> false

            // 그 밖의 경우는 예약 가능 여부를 따름
            else -> isReservePossible()
        }
    }

    /**
     * A reservation requires a time, a non-empty title, a standby image, at least one MAIN product
     * and a non-blank description.
     */
    private fun isReservePossible(): Boolean {
        return when {
            reserveTime.value == null -> false
            title.value.isEmpty() -> false
            standByImage.value.isNullOrEmpty() -> false
            productListViewModel.getProductsByAttachmentType(LiveProductAttachmentType.MAIN)
                .isEmpty() -> false
            !isNotNullAndNotBlank(descriptionText.value) -> false

            else -> true
        }
    }

    private fun isReserveTimeValidate(): Boolean {
        val nowTimeMillis = Calendar.getInstance().time.time
        // A missing reserve time becomes 0L, which is never later than now. For example, with now
        // at 1000 and a reserve time of 2000 the result is true, but with no reserve time the
        // result is false.
        val resultTimeMillis = reserveTime.value?.time ?: 0L
        return nowTimeMillis < resultTimeMillis
    }

    /**
     * Uses the same hide rules as swiping, except that the coach mark and the countdown do not
     * hide the indicator.
     */
    internal fun isShowIndicator(): Boolean {
        return if (liveStatus.value == LiveStatus.END
            || liveStatus.value == LiveStatus.TEMPORARY
            || chatViewModel.editNoticeMode.value == true
            || _reserveFinishLayoutVisibility.value == true
        ) {
            false
        } else _showIndicator.value
    }

    /**
     * Reserved rehearsal, real and test lives do not need a MAIN product, but every other type
     * does. Title must be non-blank here, while isReservePossible only rejects an empty title.
     */
    internal fun isStartLivePossible(): Boolean {
        return when (liveInfo.liveAppType) {
            // 예약된 리허설, 실방, 테스트 라이브
            LiveAppType.RESERVED_REHEARSAL,
            LiveAppType.RESERVED_REAL_LIVE,
            LiveAppType.RESERVED_TEST_LIVE -> {
                title.value.isNotBlank()
                        && !standByImage.value.isNullOrEmpty()
                        && isNotNullAndNotBlank(descriptionText.value)
            }

            else -> {
                title.value.isNotBlank()
                        && !standByImage.value.isNullOrEmpty()
                        && productListViewModel.getProductsByAttachmentType(
                    LiveProductAttachmentType.MAIN
                ).isNotEmpty()
                        && isNotNullAndNotBlank(descriptionText.value)
            }
        }
    }

    /**
     * Title and description use emptiness checks here, so text made only of whitespace counts as
     * filled in.
     */
    private fun isValidInput(fieldType: LiveInputFieldType): Boolean {
        return when (fieldType) {
            LiveInputFieldType.TITLE -> title.value.isNotEmpty()
            LiveInputFieldType.STAND_BY_IMAGE -> !standByImage.value.isNullOrEmpty()
            LiveInputFieldType.DESCRIPTION -> !descriptionText.value.isNullOrEmpty()
            LiveInputFieldType.PRODUCT -> productListViewModel.getProductsByAttachmentType(
                LiveProductAttachmentType.MAIN
            ).isNotEmpty()

            LiveInputFieldType.TIME -> reserveTime.value != null
        }
    }

    /**
     * Logs only while on air, and only for assets whose add succeeded.
     */
    private fun loggingOverlayAdded(assetList: List<Pair<LiveAssetModel, Boolean>>) {
        if (LiveStatusManager.isLiveOnAir.not()) return

        assetList
            .filter { (_, succeed) -> succeed }
            .map { (asset, _) -> asset }
            .also { loggingOverlayIfNeed(overlayList = it) }
    }

    private fun loggingOverlayIfNeed(overlayList: List<LiveAssetModel>) {
        when {
            overlayList.isEmpty() -> return
        }

        val captureMediaLog = LiveActionOnceHelper<Unit> {
            LiveLogger.iWithNelo("LiveViewModel", "overlay added: media")
        }
        val captureTextLog = LiveActionOnceHelper<String> { extraLog ->
            LiveLogger.iWithNelo("LiveViewModel", "overlay added: text$extraLog")
        }

        overlayList.forEach { liveAsset ->
            when (liveAsset.assetType) {
                // Matches on the enum ordinal, so reordering AssetType changes which branch runs.
                // Other asset types are not logged.
                AssetType.IMAGE.ordinal -> captureMediaLog(Unit)

                AssetType.VIDEO.ordinal -> captureMediaLog(Unit)

                AssetType.ANIM_TEXT.ordinal -> {
                    val animTextAsset = liveAsset as? AnimTextLiveAssetModel
                    animTextAsset?.let {
                        val extraLog = ", textType=${it.textData.category}/${it.textData.animType}"

                        captureTextLog(extraLog)
                    }
                }
            }
        }
    }

    private fun makeInputRequiredDialogMessage(isReserveTab: Boolean): String {
        val prefix = ResourceUtils.getString(R.string.live_input_required)
        val suffixList = ArrayList<String>()
        // TIME is listed only on the reserve tab. Missing fields keep the declaration order of
        // LiveInputFieldType and are appended to the prefix inside parentheses.
        LiveInputFieldType.values().toList()
            .filter { fieldType -> isReserveTab || fieldType != LiveInputFieldType.TIME }
            .filterNot { fieldType -> isValidInput(fieldType) }
            .forEach { fieldType -> suffixList.add(ResourceUtils.getString(fieldType.resId)) }

        val suffix = suffixList.joinToString(prefix = "(", postfix = ")")
        return prefix + suffix
    }

    private fun makeStartActionList() {
        // Cleared first so a repeated start attempt does not append to the previous sequence.
        startActionList.clear()

        // 0. 외부노출여부 확인
        if (liveInfo.isShowExternalExposeAgreementDialog(currentTab.value.isRehearsal)) {
            startActionList.add(LiveStartActionType.SHOW_EXTERNAL_EXPOSE_AGREEMENT_DIALOG)
        }

        // 1. 현재 탭이 리허설일 경우에
        // - 1080p 해상도가 가능하면서 & 만료되지 않은 경우
        if (currentTab.value.isRehearsal
            && liveInfo.is1080pAvaliable
            && !liveInfo.highQualityAuthExpired
        ) {
            // 1-1. 네트워크 확인
            startActionList.add(LiveStartActionType.CHECK_NETWORK)
            // 1-2. 해상도 설정
            startActionList.add(LiveStartActionType.SET_RESOLUTION)
        }

        // 2. 현재 탭과 관계없이 배경 음악 팝업 단계 추가
        startActionList.add(LiveStartActionType.SHOW_BACKGROUND_MUSIC_DIALOG)

        // 3. 만료된 케이스일 경우에 해상도 인증이 만료되었다고 안내한다
        if (liveInfo.highQualityAuthExpired) {
            startActionList.add(LiveStartActionType.LIVE_RESOLUTION_AUTH_EXPIRED_DIALOG)
        }

        // 4. 카운트다운 시작
        startActionList.add(LiveStartActionType.START_COUNTDOWN)

        // The logged list shows the full planned sequence before the first action runs.
        LiveLogger.iWithNelo(
            "LiveViewModel",
            "라이브 시작 액션: $startActionList, liveType: ${LiveLogger.liveType}"
        )

        // 첫 번째 액션부터 시작
        val action = startActionList.getOrNull(0)
        handleStartAction(action)
    }

    private fun mediaListObserverLambda(targetList: List<Media>) {
        // If both lists are empty, this skips the diff. If the incoming list is empty but overlays
        // exist, handleDiff still receives an empty list. Media whose toAsset returns null are
        // dropped before the diff.
        if (targetList.isNotEmpty() || overlayAssetModelList.isNotEmpty()) {
            targetList.mapNotNull { it.toAsset() }
                .run(::handleDiff)
        }
    }

}

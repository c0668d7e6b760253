package com.navercorp.android.selective.live.model.live.effect

import com.navercorp.android.selective.live.model.live.filtereffect.room.LiveFavoriteEffectEntity

/**
 * Status vars such as isFavorite and isClicked are constructor properties, so equals and hashCode
 * change when they are toggled. Avoid mutating an instance held in a hash set or map.
 */
data class LiveEffectResult(

    val itemId: String? = "",

    val version: Int? = -1,

    val itemOption: String? = "",

    val title: String? = "",

    val shortTitle: String? = "",

    val producer: String? = "",

    /**
     * 필터, 효과 타입
     */
    val type: String? = "",

    /**
     * 리소스 위치 링크
     */
    val resourceUrl: String? = "",

    /**
     * 썸네일 위치 링크
     */
    val thumbnailUrl: String? = "",

    /**
     * 애니메이션 썸네일 위치 링크
     */
    val animatedThumbnailUrl: String? = "",

    /**
     * 추가 썸네일 위치 링크
     */
    val extraThumbnailUrl: String? = "",

    /**
     * 폰트 정보
     */
    val fontInfo: String? = "",

    /**
     * 미리보기 위치 링크
     */
    val previewUrl: String? = "",

    /**
     * 리소스 체크섬
     */
    val checksum: String? = "",

    /**
     * 효과 지속 정보
     */
    val duration: String? = "",

    /**
     * 필터 투명도
     */
    val opacity: Float? = -1.0F,

    /**
     * 추천 여부
     */
    val recommendFlag: Boolean? = false,

    /**
     * 테스트 구분
     */
    val testFlag: Boolean? = false,

    /**
     * 1080P 미지원 여부
     */
    val unsupport1080pFlag: Boolean? = false,

    val coverageCode: String? = "",

    val serviceList: List<String>? = ArrayList(),

    val properties: ResourcePropertyResponse? = null,

    /**
     * 추가: 다운로드 완료 리소스 로컬 경로 저장
     */
    var savedResourceUrlLocalPath: String? = "",

    /**
     * 추가: 에셋 여부
     */
    val isAsset: Boolean = false,

    /**
     * 추가: 기본 색 필터의 에셋 경로와 여부
     */
    val vendor: String? = null,

    val isDefaultColorFilter: Boolean = false,

    /**
     * 추가: 즐겨찾기 여부
     */
    var isFavorite: Boolean = false,

    /**
     * 추가: 편집 여부
     */
    var isEditMode: Boolean = false,

    /**
     * 추가: 선택 여부
     */
    var isClicked: Boolean = false,

    /**
     * 추가: 다운로드 여부
     */
    var isDownloading: Boolean = false,

    /**
     * 추가: 한번이라도 사용된 효과인지 여부
     */
    var isSelectedOnce: Boolean = false,

    /**
     * 애니메이션 타입
     */
    val animType: String = ""

) {
    /**
     * Removes every "TOUCH_" occurrence, not only a prefix: "TOUCH_STAR" gives "STAR", and a null
     * itemId gives "".
     */
    val aceEventString
        get() = this.itemId?.replace("TOUCH_", "") ?: ""

    /**
     * Leaves savedResourceUrlLocalPath and all server fields unchanged.
     */
    fun initStatusValue() {
        isFavorite = false
        isEditMode = false
        isClicked = false
        isDownloading = false
        isSelectedOnce = false
    }

    /**
     * Only favorite and selected-once are restored; edit, click and download flags keep their
     * current values.
     */
    fun restoreStatusValue(savedFavoriteEffectEntity: LiveFavoriteEffectEntity) {
        isFavorite = savedFavoriteEffectEntity.isFavorite
        isSelectedOnce = savedFavoriteEffectEntity.isSelectedOnce
    }

    override fun toString(): String {
        return "LiveEffectResult(itemId=$itemId, title=$title, shortTitle=$shortTitle, type=$type, resourceUrl=$resourceUrl, savedResourceUrlLocalPath=$savedResourceUrlLocalPath, isAsset=$isAsset)"
    }
}

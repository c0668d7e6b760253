/*
 * Names the numeric error codes carried by RetrofitError and ApiError, and find resolves any code
 * back to its constant. Codes 0 to 4 are the ones RetrofitErrorUtils assigns for failures detected
 * on the device. Codes from 1000 upward are not set by RetrofitErrorUtils. The constants are not
 * declared in numeric order, and each code appears once, so a lookup matches at most one constant.
 */
package com.navercorp.android.selective.common.retrofit.api.error

/**
 * A new constant that reused an existing code would make find return whichever of the two is
 * declared first.
 */
enum class ServiceError(val code: Int) {
    /**
     * Also the fallback result of find for any code without a constant.
     */
    UNKNOWN(0),

    UNKNOWN_HOST(1),

    NOT_CONNECTED_NETWORK(2),

    TIMEOUT(3),

    JSON_PARSE(4),

    // 1000
    INVALID_IMAGE_SIZE(1103),

    INVALID_IMAGE_LOW_QUALITY(1068),

    INVALID_IMAGE_SIZE_AND_LOW_QUALITY(1104),

    INVALID_UPDATE_LIVE_INFO_TIME(1115),

    INVALID_UPDATE_LIVE_INFO_LIVE_TYPE_PLANNING(1116),

    INVALID_UPDATE_LIVE_INFO_ALARM_CONSUMED(1117),

    UNABLE_TO_DELETE_LIVE(1171),

    // 상품 태그
    CAN_NOT_BE_ATTACHED_HEALTH_FOOD_OVER_SEAS_SHIPPING_PRODUCT(1212),

    SERVER(1500),

    BAD_REQUEST(1400),

    UNAUTHORIZED(1401),

    CLOSED_BETA_UNAUTHORIZED(1402),

    FORBIDDEN(1403),

    NOT_FOUND(1404),

    CONFLICT(1409),

    UNABLE_TO_DELETE_SHORTCLIP(2021),

    HASH_TAG_NOT_FOUND(2404),

    LIVE_APPLIED_COUPON_ERROR(3000),

    BRAND_TAG_NOT_FOUND(3404),

    ITEM_TAG_NOT_FOUND(4404),

    PLACE_TAG_NOT_FOUND(5404),

    REPRESENT_IMAGE_NOT_FOUND(
        code = 6404
    ),

    END_REPORTED(
        code = 7000
    ),

    REPRESENT_IMAGE_RATIO_NOT_FOUND(
        code = 8404
    ),

    // Editor
    EDITOR_DOCUMENT_NOT_FOUND(
        code = 9000
    ),

    EDITOR_SHOPPING_TAG_NOT_FOUND(
        code = 9001
    ),

    EDITOR_AUTHOR_NOT_FOUND(
        code = 9010
    ),

    EDITOR_AUTHOR_NOT_AUTHORIZED(
        code = 9011
    ),

    EDITOR_RELAY_AUTHOR_NOT_AUTHORIZED(
        code = 9012
    ),

    EDITOR_HASH_TAG_SIZE_OVER(
        code = 9100
    ),

    EDITOR_DOCUMENT_VALID_BODY(
        code = 9101
    ),

    EDITOR_ATTACHMENT_SIZE_OVER(
        code = 9102
    ),

    EDITOR_SHOPPING_TAG_SIZE_OVER(
        code = 9103
    ),

    EDITOR_RELAY_VALID_BODY(
        code = 9104,
    ),

    EDITOR_OG_TAG_VALID_URL(
        code = 9105
    ),

    // Member
    MEMBER_UPDATE_NICKNAME_NOT_VALID_PWM(
        code = 9200
    ),

    MEMBER_UPDATE_NICKNAME_NOT_VALID_REGEX(
        code = 9201
    ),

    MEMBER_UPDATE_NICKNAME_NOT_VALID_DUPPLICATED(
        code = 9202,
    ),

    MEMBER_UPDATE_NAMEDESCRIPTION_NOT_VALID_PWM(
        code = 9203,
    ),

    MEMBER_UPDATE_DESCRIPTION_NOT_VALID_PWM(
        code = 9204
    ),

    INVALID_PAGE(
        code = 9207
    ),

    // Fever
    FEVER_SELF_FOLLOW(
        code = 9300
    ),

    FEVER_SELF_UNFOLLOW(
        code = 9301
    ),

    FEVER_FOLLOW_MEMBER_NOT_VALID(
        code = 9302
    ),

    /**
     * Short-clip codes fall inside the 1000 and 2600 ranges used by constants declared above
     * rather than forming their own block, so new codes must be checked against the whole list.
     */
    SHORT_CLIP_UPDATE_TIME_NOT_VALID(1023),

    SHORT_CLIP_UPDATE_NOT_VALID_IN_SERVICE(1027),

    SHORT_CLIP_NEED_MAIN_PRODUCT(1002),

    SHORT_CLIP_AUTO_CREATED_CONNECT_ERROR(1214),

    /**
     * 라이브 종료/삭제에 따라 예외 처리
     * */
    // 라이브가 종료된 경우
    SHORT_CLIP_LIVE_CLOSED(1064),

    // 라이브가 삭제된 경우
    SHORT_CLIP_LIVE_DELETED(1065),

    // 라이브가 종료된 경우
    SHORT_CLIP_UPDATE_NOT_VALID_IN_SERVICE_CLOSED(1063),

    SHORT_CLIP_UPDATE_NOTIFICATION_ALREADY_SEND(1057),

    /**
     * 라이브 방송 대표 이미지
     */
    SHORT_CLIP_REPRESENT_IMAGE_TIME_INVALID(2618),

    SHORT_CLIP_REPRESENT_IMAGE_PRIVATE_INVALID(2619),

    SHORT_CLIP_REPRESENT_IMAGE_OPEN_TYPE_INVALID(2620),

    SHORT_CLIP_REPRESENT_IMAGE_INVALID(2616),

    SHORT_CLIP_REPRESENT_IMAGE_NOT_EXISTENT_INVALID(2621),

    SHORT_CLIP_REPRESENT_IMAGE_SETTING_INVALID(2625),

    SHORT_CLIP_DELETE_REPRESENT_IMAGE_SETTING_INVALID(2617),
    /**
     * The semicolon ends the constant list and is required because a companion object follows.
     */
    ;

    companion object {
        fun find(code: Int): ServiceError {
            // values() builds a new array on each call and the scan is linear. For example,
            // find(1404) returns NOT_FOUND, while find(9999) matches nothing and returns UNKNOWN.
            return ServiceError.values().find { it.code == code } ?: UNKNOWN
        }
    }
}

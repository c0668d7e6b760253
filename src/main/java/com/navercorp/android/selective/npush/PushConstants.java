package com.navercorp.android.selective.npush;

/**
 * Key names for push payload fields. Each string must match the name used when the payload is
 * built, so renaming a key stops that field from being read.
 */
public final class PushConstants {
    private PushConstants() {

    }

    /**
     * 푸시 데이터
     */
    public static final String pushInfoKey = "push_info";

    /**
     * Android SenderId
     */
    public static final String senderId = "YOUR_FCM_SENDER_ID";

    /**
     * FCM v1 버전
     */
    public static final String fcmVersion = "FCMV1";

    public static final String memberIdKey = "memberId";

    /**
     * 행위자 닉네임
     */
    public static final String actorNicknameKey = "actorNickname";

    /**
     * 행위자 고유 번호
     */
    public static final String actorUrlIdKey = "actorUrlId";

    /**
     * 게시물 고유 번호
     */
    public static final String documentIdKey = "documentId";

    /**
     * 댓글 고유 번호
     */
    public static final String commentNoKey = "commentNo";

    /**
     * 게시물 내용
     */
    public static final String contentKey = "content";

    /**
     * 푸시 타입
     */
    public static final String pushTypeKey = "pushType";

    /**
     * 게시물 작성자 고유 번호
     */
    public static final String documentAuthorIdKey = "documentAuthorId";

    /**
     * 링크 URL
     */
    public static final String linkUrlKey = "linkUrl";

    /**
     * 댓글 내용
     */
    public static final String commentContentKey = "commentContent";

    /**
     * 행위자 프로필 URL
     */
    public static final String actorProfileUrlKey = "actorProfileUrl";

    /**
     * 공지사항 ID
     */
    public static final String noticeIdKey = "noticeId";

    /**
     * 알림 ID
     */
    public static final String notificationIdKey = "notificationId";

    /**
     * Every member is static, so this shared instance only supplies an object where one is
     * expected.
     */
    public static final PushConstants INSTANCE = new PushConstants();
}

package kr.seldedor.libs.messagebus;

/**
 * The default priority Integer.MAX_VALUE >> 1 is 1073741823, about halfway between zero and the
 * maximum.
 */
public @interface SubscribeOptions {
    /**
     * 메시지를 반드시 받아야 할 채널들
     */
    int[] groups() default {0};

    /**
     * 등록하고자 하는 이벤트들
     */
    int[] events() default {0};

    /**
     * 스레드 모드
     */
    @ThreadMode int thread() default ThreadMode.MAIN;

    /**
     * 우선순위
     */
    int priority() default Integer.MAX_VALUE >> 1;

    /**
     * 캐스트 예외를 무시
     */
    boolean ignoreCastException() default false;

    boolean withEventType() default false;
}

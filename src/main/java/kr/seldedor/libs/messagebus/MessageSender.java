package kr.seldedor.libs.messagebus;

/**
 * Every default method looks up MessageBus.getInstance() at call time, so implementers need no
 * state of their own.
 */
public interface MessageSender {
    /**
     * MessageBus 의 특정 그룹 핸들러를 일시정지합니다.
     * @param group 차단할 그룹 ID.
     */
    default void blockGroupMessage(int group) {
        MessageBus.getInstance().blockGroup(group);
    }

    /**
     * MessageBus 의 특정 그룹 핸들러를 통해 메시지를 전송합니다. <br>
     * 그룹 번호는 기본값 (0)을 사용합니다.
     * @param what 전송할 메세지.
     */
    default void sendMessage(int what) {
        // Group 0 matches the default of SubscribeOptions.groups, so default subscribers receive
        // this.
        sendEmptyMessage(0, what);
    }

    /**
     * MessageBus 의 특정 그룹 핸들러를 일정 시간동안만 일시정지합니다.
     * @param group 차단할 그룹 ID.
     * @param duration 차단하고 기다릴 시간
     */
    default void blockGroupMessage(int group, long duration) {
        MessageBus.getInstance().blockGroupTemporarily(group, duration);
    }

    /**
     * MessageBus 의 특정 그룹 핸들러를 통해 메시지를 전송합니다. <br>
     * 그룹 번호는 기본값 (0)을 사용합니다.
     * @param what 전송할 메세지.
     * @param object 전달할 데이터, 추가적인 정보를 전달할 때 사용합니다.
     */
    default void sendMessage(int what, Object object) {
        // Same default group 0 as sendMessage(int).
        sendMessage(0, what, object);
    }

    /**
     * MessageBus 의 특정 그룹 핸들러를 통해 메시지를 전송합니다. <br>
     * @param group 전송할 그룹 ID.
     * @param what 전송할 메세지.
     * @param object 전달할 데이터, 추가적인 정보를 전달할 때 사용합니다.
     */
    default void sendMessage(int group, int what, Object object) {
        // All send overloads end up here, so dispatch behaviour is changed in this one place.
        MessageBus.getInstance().dispatchToGroup(group, what, object);
    }

    /**
     * MessageBus 의 특정 그룹 핸들러를 통해 메시지를 전송합니다. <br>
     * 전달할 데이터 (Object) 를 제외하고 sendMessage 와 같습니다.
     */
    default void sendEmptyMessage(int group, int what) {
        // Null data is passed on to dispatchToGroup unchanged.
        sendMessage(group, what, null);
    }

    /**
     * MessageBus 의 특정 그룹 핸들러를 일정 시간동안만 한정하여 정의합니다. <br>
     * 단 오직 처음 한 가지의 메시지만 핸들러를 통해 실행됩니다.
     * @param group 차단할 그룹 ID.
     * @param duration 차단하고 기다릴 시간
     */
    default void takeFirstMessageWithDuration(int group, long duration) {
        MessageBus.getInstance().setGroupDuration(group, duration);
    }

    /**
     * {@link MessageSender#blockGroupMessage(int)} 메서드를 통해 일시정지한 MessageBus 의 특정 그룹 핸들러를 다시 실행합니다.
     * @param group 그룹 ID.
     */
    default void unblockGroupMessage(int group) {
        MessageBus.getInstance().unblockGroup(group);
    }
}

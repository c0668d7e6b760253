/*
 * Turns an Android ApplicationExitInfo reason code into a readable label. Each constant shares its
 * name with one ApplicationExitInfo.REASON_* value and stores a descriptive message in Korean.
 * getMessage matches the integer to its constant, then joins the constant's name with that
 * message. For any code it does not list, it returns a fallback text that echoes the raw number
 * instead of failing.
 */
package com.navercorp.android.selective.nmodel.applicationexit

import android.app.ApplicationExitInfo

/**
 * message defaults to an empty string, but every constant passes its own text, so a matched code
 * never yields a label with an empty message part.
 */
enum class ApplicationExitReason(val message: String = "") {
    REASON_UNKNOWN(message = "앱이 알수 없는 이유로 종료되었습니다."),
    REASON_EXIT_SELF(message = "애플리케이션 프로세스가 정상적으로 종료되었습니다. 예를 들어, System.exit를 통해 종료된 경우입니다. getStatus는 종료 코드를 지정합니다. 애플리케이션은 일반적으로 이렇게 종료하지 않는 것이 좋습니다. 시스템이 프로세스 관리를 더 잘 알고 있기 때문입니다."),
    REASON_SIGNALED(message = "애플리케이션 프로세스가 OS 신호의 결과로 종료되었습니다. 예를 들어, android.system.OsConstants.SIGKILL과 같은 신호로 종료된 경우입니다. getStatus는 신호 번호를 지정합니다."),
    REASON_LOW_MEMORY(message = "애플리케이션 프로세스가 시스템의 메모리 부족으로 인해 종료되었습니다. 이는 종료 당시 시스템이 메모리 압박을 받고 있었다는 의미입니다. 모든 기기가 REASON_LOW_MEMORY를 보고하는 것을 지원하지는 않으며, 이러한 지원이 없는 기기에서는 메모리 압박으로 인해 프로세스가 종료되면 getReason이 REASON_SIGNALED를 반환하고, getStatus는 android.system.OsConstants.SIGKILL 값을 반환합니다. 애플리케이션은 **ActivityManager.isLowMemoryKillReportSupported()**를 사용하여 기기가 REASON_LOW_MEMORY 보고를 지원하는지 확인해야 합니다."),
    REASON_CRASH(message = "크래시가 발생하여 앱이 종료되었습니다."),
    REASON_CRASH_NATIVE(message = "네이티브 영역에서 크래시가 발생하여 앱이 종료되었습니다."),
    REASON_ANR(message = "ANR이 발생하여 앱이 종료되었습니다."),
    REASON_INITIALIZATION_FAILURE(message = "애플리케이션 프로세스가 초기화 실패로 인해 종료되었습니다. 예를 들어, 시작 시 시스템에 연결하는 데 너무 오래 걸렸거나 초기화 중에 오류가 발생한 경우입니다."),
    REASON_PERMISSION_CHANGE(message = "애플리케이션 프로세스가 런타임 권한 변경으로 인해 종료되었습니다."),
    REASON_EXCESSIVE_RESOURCE_USAGE(message = "애플리케이션 프로세스가 과도한 자원 사용으로 인해 시스템에 의해 종료되었습니다."),
    REASON_USER_REQUESTED(message = "애플리케이션 프로세스가 사용자 요청으로 종료되었습니다. 예를 들어, 사용자가 설정에서 “강제 종료” 버튼을 클릭했거나, 최근 항목에서 애플리케이션을 제거한 경우입니다. Android 버전 34 이전에는, 이 이유가 앱이 업데이트되었거나 android.content.pm.PackageManager.DONT_KILL_APP 플래그 없이 구성 요소 상태가 변경되어 종료되었음을 나타내는 데 사용되었습니다."),
    REASON_USER_STOPPED(message = "애플리케이션 프로세스가 여러 사용자 지원 기기에서 해당 앱을 실행 중인 사용자가 중지되어 종료되었습니다."),
    REASON_DEPENDENCY_DIED(message = "애플리케이션 프로세스가 종속성이 사라져 종료되었습니다. 예를 들어, 안정적인 콘텐츠 제공자 연결의 클라이언트는 제공자가 종료되면 함께 종료됩니다."),
    REASON_OTHER(message = "애플리케이션 프로세스가 시스템에 의해 다양한 다른 이유로 종료되었습니다. 이는 앱 자체 문제로 인한 것이 아니며, 앱이 조치를 취할 수 없는 상황입니다. 예를 들어, 시스템이 업데이트를 완료했을 때입니다. getDescription 메서드를 통해 시스템이 제공한 원인을 확인할 수 있습니다."),
    REASON_FREEZER(message = "애플리케이션 프로세스가 App Freezer에 의해 종료되었습니다. 예를 들어, 앱이 동결 상태에서 동기화 바인더 트랜잭션을 수신했기 때문입니다."),
    REASON_PACKAGE_STATE_CHANGE(message = "애플리케이션 프로세스가 앱이 비활성화되었거나, android.content.pm.PackageManager.DONT_KILL_APP 플래그 없이 구성 요소 상태가 변경되어 종료되었습니다. Android 버전 34 이전에는 REASON_USER_REQUESTED가 앱이 업데이트되었음을 나타내는 데 사용되었습니다."),
    REASON_PACKAGE_UPDATED(message = "애플리케이션 프로세스가 업데이트로 인해 종료되었습니다. Android 버전 34 이전에는 REASON_USER_REQUESTED가 앱이 업데이트되었음을 나타내는 데 사용되었습니다.");

    companion object {
        /**
         * Accepts a reason int such as ApplicationExitInfo.getReason returns. A listed code yields
         * "NAME, message"; for example, ApplicationExitInfo.REASON_ANR gives "REASON_ANR, "
         * followed by that constant's message. The method never returns null.
         */
        fun getMessage(value: Int): String {
            // The when produces the matching constant or null. The safe-call run formats only a
            // non-null match, and the elvis turns null into "Unknown value : " plus the number, so
            // an unlisted code such as a negative int still returns a string.
            return when(value) {
                // Branches key on the ApplicationExitInfo constants, not on this enum's ordinals,
                // so reordering the constants above leaves the mapping unchanged.
                ApplicationExitInfo.REASON_UNKNOWN -> REASON_UNKNOWN
                ApplicationExitInfo.REASON_EXIT_SELF -> REASON_EXIT_SELF
                ApplicationExitInfo.REASON_SIGNALED -> REASON_SIGNALED
                ApplicationExitInfo.REASON_LOW_MEMORY -> REASON_LOW_MEMORY
                ApplicationExitInfo.REASON_CRASH -> REASON_CRASH
                ApplicationExitInfo.REASON_CRASH_NATIVE -> REASON_CRASH_NATIVE
                ApplicationExitInfo.REASON_ANR -> REASON_ANR
                ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> REASON_INITIALIZATION_FAILURE
                ApplicationExitInfo.REASON_PERMISSION_CHANGE -> REASON_PERMISSION_CHANGE
                ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> REASON_EXCESSIVE_RESOURCE_USAGE
                ApplicationExitInfo.REASON_USER_REQUESTED -> REASON_USER_REQUESTED
                ApplicationExitInfo.REASON_USER_STOPPED -> REASON_USER_STOPPED
                ApplicationExitInfo.REASON_DEPENDENCY_DIED -> REASON_DEPENDENCY_DIED
                ApplicationExitInfo.REASON_OTHER -> REASON_OTHER
                ApplicationExitInfo.REASON_FREEZER -> REASON_FREEZER
                ApplicationExitInfo.REASON_PACKAGE_STATE_CHANGE -> REASON_PACKAGE_STATE_CHANGE
                // A constant added to this enum also needs its own branch here; otherwise
                // getMessage reports its code as an unknown value.
                ApplicationExitInfo.REASON_PACKAGE_UPDATED -> REASON_PACKAGE_UPDATED
                else -> null
            }?.run {
                "${this.name}, ${this.message}"
            } ?: "Unknown value : $value"
        }
    }
}

/*
 * Turns a raw process-importance integer from Android's RunningAppProcessInfo into readable text.
 * Each enum entry pairs its constant name with a Korean description. The companion's getMessage
 * maps the integer to an entry and formats both together. Nothing is cached or shared, so the
 * result depends only on the argument.
 */
package com.navercorp.android.selective.nmodel.applicationexit

import android.app.ActivityManager.RunningAppProcessInfo

/**
 * The message defaults to an empty string, but every entry below supplies its own text.
 */
enum class MemoryImportance(val message: String = "") {
    IMPORTANCE_FOREGROUND(
        "이 프로세스는 포그라운드 UI를 실행 중입니다. 즉, 사용자가 현재 화면에서 상호작용 중인 항목입니다."
    ),
    IMPORTANCE_FOREGROUND_SERVICE(
        "이 프로세스는 포그라운드 서비스를 실행 중입니다. 예를 들어, 사용자가 앱에 즉시 있지 않더라도 음악 재생을 수행하는 경우입니다. 일반적으로 이는 사용자가 적극적으로 신경 쓰는 작업을 수행 중임을 나타냅니다."
    ),
    IMPORTANCE_VISIBLE(
        "이 프로세스는 사용자에게 활성 상태로 보이지만, 바로 포그라운드에 있지는 않습니다. 예를 들어, 현재 포그라운드 뒤에 있는 창을 실행 중일 수 있습니다(중지 상태이고 사용자와 상호작용하지 않지만 어느 정도 사용자에게 보이는 상태); 또는 시스템에서 중요하게 간주하는 다른 서비스를 실행 중일 수 있습니다."
    ),
    /**
     * Uses the same message text as IMPORTANCE_PERCEPTIBLE, so only the name in the output tells
     * the two apart.
     */
    IMPORTANCE_PERCEPTIBLE_PRE_26(
        "이 프로세스는 사용자가 직접 인지하지 못하지만, 어느 정도는 인식 가능한 작업을 수행 중입니다."
    ),
    IMPORTANCE_PERCEPTIBLE(
        "이 프로세스는 사용자가 직접 인지하지 못하지만, 어느 정도는 인식 가능한 작업을 수행 중입니다."
    ),
    IMPORTANCE_SERVICE(
        "이 프로세스는 계속 실행되어야 하는 서비스를 포함하고 있습니다. 이는 사용자가 인식하지 못하는 백그라운드 서비스이므로 시스템이 상대적으로 자유롭게 종료할 수 있지만, 일반적으로 가능한 오래 실행되도록 유지하는 것이 바람직합니다."
    ),
    IMPORTANCE_TOP_SLEEPING(
        " 이 프로세스는 포그라운드 UI를 실행 중이지만, 기기가 잠자기 상태여서 사용자에게 보이지 않습니다. 시스템은 이 프로세스가 종료되지 않도록 노력하지만, 다른 모든 면에서 이를 캐시된 프로세스의 일종으로 간주하며 그 상태와 관련된 제약이 적용됩니다. 예를 들어 네트워크 액세스, 백그라운드 서비스 실행 등."
    ),
    IMPORTANCE_CANT_SAVE_STATE(
        "이 프로세스는 애플리케이션 상태를 저장할 수 없으므로 백그라운드에서 종료될 수 없습니다. 이는 android.R.attr.cantSaveState가 애플리케이션 태그에 설정된 앱에서 사용됩니다."
    ),
    IMPORTANCE_CACHED(
        "이 프로세스는 캐시된 코드로, 소비 가능하며, 우리가 신경 쓰는 앱 구성 요소를 활성 상태로 실행 중이지 않습니다."
    ),
    IMPORTANCE_GONE(
        "이 프로세스는 존재하지 않습니다."
    );

    companion object {
        fun getMessage(value: Int): String {
            // Branches are checked top to bottom against the platform constants. Any integer not
            // listed falls through to null rather than throwing.
            val type = when (value) {
                RunningAppProcessInfo.IMPORTANCE_FOREGROUND -> IMPORTANCE_FOREGROUND
                RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE -> IMPORTANCE_FOREGROUND_SERVICE
                RunningAppProcessInfo.IMPORTANCE_VISIBLE -> IMPORTANCE_VISIBLE
                RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE_PRE_26 -> IMPORTANCE_PERCEPTIBLE_PRE_26
                RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE -> IMPORTANCE_PERCEPTIBLE
                RunningAppProcessInfo.IMPORTANCE_SERVICE -> IMPORTANCE_SERVICE
                RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING -> IMPORTANCE_TOP_SLEEPING
                RunningAppProcessInfo.IMPORTANCE_CANT_SAVE_STATE -> IMPORTANCE_CANT_SAVE_STATE
                RunningAppProcessInfo.IMPORTANCE_CACHED -> IMPORTANCE_CACHED
                RunningAppProcessInfo.IMPORTANCE_GONE -> IMPORTANCE_GONE
                else -> null
            }
            // Produces "NAME, message". For example, IMPORTANCE_CACHED gives "IMPORTANCE_CACHED, "
            // followed by its description. An unmatched value such as -1 gives "Unknown value :
            // -1".
            return type?.let { "${it.name}, ${it.message}" } ?: "Unknown value : $value"
        }
    }
}

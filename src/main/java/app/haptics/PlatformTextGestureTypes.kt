package app.haptics

import android.view.HapticFeedbackConstants

/**
 * The platform's feedback constants behind each TextGestureType.
 */
internal object PlatformTextGestureTypes {
    val LongPress = TextGestureType(HapticFeedbackConstants.LONG_PRESS)

    val TextHandleMove = TextGestureType(HapticFeedbackConstants.TEXT_HANDLE_MOVE)
}

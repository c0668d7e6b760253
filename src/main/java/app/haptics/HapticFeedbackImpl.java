/*
 * Sends haptic pulses through the wrapped View for text-gesture codes: performHaptic compares the
 * code with the long-press and text-handle-move values from TextGestureType and passes the
 * matching platform constant to View.performHapticFeedback.
 */
package app.haptics;

import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.compose.runtime.internal.StabilityInferred;

import androidx.annotation.NonNull;

@StabilityInferred(parameters = 0)
public final class HapticFeedbackImpl implements HapticFeedback {
    public static final int parametersCount = 8;

    @NonNull
    private final View view;

    public HapticFeedbackImpl(@NonNull final View view) {
        this.view = view;
    }

    /**
     * Long press is tested first. A code that matches neither value does nothing and raises no
     * error, and the boolean that performHapticFeedback returns is dropped.
     */
    @Override
    public void performHaptic(final int feedbackType) {
        // 0 and 9 are the platform's LONG_PRESS and TEXT_HANDLE_MOVE feedback constants
        if (TextGestureType.equalsImpl0(feedbackType, TextGestureType.Companion.getLongPress())) {
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        } else if (TextGestureType.equalsImpl0(feedbackType, TextGestureType.Companion.getTextHandleMove())) {
            view.performHapticFeedback(HapticFeedbackConstants.TEXT_HANDLE_MOVE);
        }
    }
}

package app.haptics;

/**
 * Performs haptic feedback of a TextGestureType code.
 */
public interface HapticFeedback {
    void performHaptic(int feedbackType);
}

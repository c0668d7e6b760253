package app.haptics;

import android.view.HapticFeedbackConstants;

import androidx.compose.runtime.internal.StabilityInferred;

import androidx.annotation.NonNull;

@StabilityInferred(parameters = 1)
public final class FeedbackTypes {
    public static final int compositeParams = 0;

    /**
     * The constructor is private, so this is the one instance.
     */
    @NonNull
    public static final FeedbackTypes INSTANCE = new FeedbackTypes();

    /**
     * Built once at class initialisation from LONG_PRESS and TEXT_HANDLE_MOVE. The getters return these same
     * ints on every call.
     */
    private static final int longPress = TextGestureType.constructorImpl(HapticFeedbackConstants.LONG_PRESS);
    private static final int textHandleMove = TextGestureType.constructorImpl(HapticFeedbackConstants.TEXT_HANDLE_MOVE);
    
    public final int getLongPress() {
        return longPress;
    }
    
    public final int getTextHandleMove() {
        return textHandleMove;
    }
    
    private FeedbackTypes() {}
}

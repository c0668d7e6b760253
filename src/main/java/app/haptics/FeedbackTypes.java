package app.haptics;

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
     * Built once at class initialisation from raw codes 0 and 9. The getters return these same
     * ints on every call.
     */
    private static final int zeroValue = TextGestureType.constructorImpl(0);
    private static final int nineValue = TextGestureType.constructorImpl(9);
    
    public final int getZeroValue() {
        return zeroValue;
    }
    
    public final int getNineValue() {
        return nineValue;
    }
    
    private FeedbackTypes() {}
}

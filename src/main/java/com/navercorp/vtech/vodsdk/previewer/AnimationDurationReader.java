package com.navercorp.vtech.vodsdk.previewer;

import android.util.Log;

import com.navercorp.vtech.vodsdk.filter.background.BackgroundFilter;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.touch.TouchFilter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A class for get an {@link Filter}'s duration.
 */
public class AnimationDurationReader {
    private static final String TAG = "j1";

    /**
     * Gets the duration of animation.
     *
     * @param filter target
     * @return duration in ms
     * @throws RuntimeException if the filter is neither a {@link TouchFilter} nor a {@link BackgroundFilter},
     *                          or its duration cannot be read
     */
    public static long readAnimationDuration(Filter filter) {
        // A null filter fails both checks and then throws NullPointerException at getClass().
        if (!(filter instanceof TouchFilter) && !(filter instanceof BackgroundFilter)) {
            throw new RuntimeException("Not support getDuration() for " + filter.getClass().getSimpleName());
        }

        try {
            // getDeclaredMethod sees only methods declared on the runtime class itself. A subclass
            // that inherits getAnimationDurationMs without redeclaring it ends in the
            // RuntimeException below.
            Method method = filter.getClass().getDeclaredMethod("getAnimationDurationMs");
            method.setAccessible(true);
            // The cast unboxes the result, so the method must return long or Long.
            return (long) method.invoke(filter);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        // Reached only after a reflection failure has been logged.
        throw new RuntimeException("Not support getDuration() for " + filter.getClass().getSimpleName());
    }
}

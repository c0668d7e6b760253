/*
 * Builds GestureDetectorCompat instances that forward every gesture and double-tap event to a
 * single GestureAdapter. The factory keeps the context and optional handler given at construction
 * and hands both to each detector it creates. createGestureDetector wraps the adapter in an
 * anonymous SimpleOnGestureListener, so callers subclass GestureAdapter and override only the
 * callbacks they need. The two interfaces split single-gesture and double-tap callbacks, but one
 * adapter implements both.
 */
package com.naver.prismplayer.ui.listener;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

public class GestureDetectorFactory {
    
    /**
     * Mirrors the gesture methods of GestureDetector.OnGestureListener; a true result reports that
     * the event was consumed.
     */
    public interface GestureCallbacks {

        boolean onDown(MotionEvent e);

        void onShowPress(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onLongPress(MotionEvent e);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    }

    /**
     * Mirrors GestureDetector.OnDoubleTapListener. The anonymous listener forwards these as well,
     * so double-tap detection reaches the same adapter.
     */
    public interface DoubleTapCallbacks {

        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onDoubleTap(MotionEvent e);

        boolean onDoubleTapEvent(MotionEvent e);
    }

    private final Context context;
    /**
     * May be null; it is passed unchanged to every detector this factory creates.
     */
    @Nullable
    private final Handler handler;

    public GestureDetectorFactory(Context context) {
        this(context, (Handler) null);
    }

    public GestureDetectorFactory(Context context, @Nullable Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Each call makes a new listener bound to the given adapter. Every override only returns or
     * runs the adapter's matching method, so the adapter's return values decide whether an event
     * is consumed.
     */
    private GestureDetector.SimpleOnGestureListener createGestureListener(final GestureAdapter adapter) {
        return new GestureDetector.SimpleOnGestureListener() {

            // Context clicks go to onContextClick2, which only GestureAdapter declares; neither
            // interface has it.
            @Override
            public boolean onContextClick(@NonNull MotionEvent e) {
                return adapter.onContextClick2(e);
            }

            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                return adapter.onDown(e);
            }

            @Override
            public boolean onFling(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
                return adapter.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {
                adapter.onLongPress(e);
            }

            @Override
            public boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                return adapter.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public void onShowPress(@NonNull MotionEvent e) {
                adapter.onShowPress(e);
            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                return adapter.onSingleTapUp(e);
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                return adapter.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(@NonNull MotionEvent e) {
                return adapter.onDoubleTapEvent(e);
            }


            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                return adapter.onSingleTapConfirmed(e);
            }
        };
    }

    /**
     * Creates a fresh detector on every call, using the factory's context and handler. Callers
     * still have to feed it touch events through onTouchEvent.
     */
    public GestureDetectorCompat createGestureDetector(GestureAdapter adapter) {
        return new GestureDetectorCompat(context, createGestureListener(adapter), handler);
    }

    /**
     * Default implementation that consumes nothing: every boolean callback returns false and the
     * void callbacks do nothing, so subclasses override only the gestures they handle.
     */
    public static class GestureAdapter implements GestureCallbacks, DoubleTapCallbacks {

        /**
         * Returning false here means a view that returns the detector's result for ACTION_DOWN
         * will not receive the rest of that gesture.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        /**
         * Belongs to neither interface; it is reached only through the listener built in
         * createGestureListener.
         */
        public boolean onContextClick2(MotionEvent e) {
            return false;
        }
        
    }

}

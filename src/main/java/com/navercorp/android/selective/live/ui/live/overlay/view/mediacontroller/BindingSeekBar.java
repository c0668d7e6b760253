/*
 * Seek bar that installs itself as its own change listener and passes each callback on to every
 * listener added later, so several observers can share one bar. A touch drag sets nowSeeking
 * between start and stop tracking. While that flag is set, progress changes also go to the seeking
 * listener and setProgress calls are ignored, so outside progress updates cannot move the thumb
 * while the user holds it.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.ArrayList;
import java.util.List;

public class BindingSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    /**
     * Created lazily on the first add. Null means no listener was ever added, which each dispatch
     * loop checks for.
     */
    private List<OnSeekBarChangeListener> onSeekBarChangeListeners;

    public boolean nowSeeking = false;
    private OnSeekingListener onSeekingListener;
    private OnTrackingEventListener onTrackingEventListener;

    public BindingSeekBar(Context context) {
        super(context);
        // Calling super's setter makes this object the one platform listener; other observers
        // register through addOnSeekBarChangeListener.
        super.setOnSeekBarChangeListener(this);
    }

    public BindingSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(this);
    }

    public BindingSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnSeekBarChangeListener(this);
    }

    public void addOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        if (onSeekBarChangeListeners == null)
            onSeekBarChangeListeners = new ArrayList<>();
        onSeekBarChangeListeners.add(listener);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reported only while nowSeeking is set, so the seeking listener gets positions during a
        // drag and nothing otherwise.
        if (onSeekingListener != null && nowSeeking) {
            onSeekingListener.onSeeking(progress);
        }
        if (onSeekBarChangeListeners != null) {
            for (OnSeekBarChangeListener listener : onSeekBarChangeListeners) {
                listener.onProgressChanged(seekBar, progress, fromUser);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Set before the listeners run, so any setProgress call they make is already ignored.
        setNowSeeking(true);
        if (onTrackingEventListener != null) onTrackingEventListener.onTracking(true);
        if (onSeekBarChangeListeners != null) {
            for (OnSeekBarChangeListener listener : onSeekBarChangeListeners) {
                listener.onStartTrackingTouch(seekBar);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Cleared before the listeners run, so a stop listener can still apply a final
        // setProgress.
        setNowSeeking(false);
        if (onTrackingEventListener != null) onTrackingEventListener.onTracking(false);
        if (onSeekBarChangeListeners != null) {
            for (OnSeekBarChangeListener listener : onSeekBarChangeListeners) {
                listener.onStopTrackingTouch(seekBar);
            }
        }
    }

    public void removeOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        if (onSeekBarChangeListeners == null) {
            return;
        }
        // Removing a listener that was never added leaves the list unchanged.
        onSeekBarChangeListeners.remove(listener);
    }

    public void setNowSeeking(boolean nowSeeking) {
        this.nowSeeking = nowSeeking;
    }

    public void setOnSeekingListener(OnSeekingListener onSeekingListener) {
        this.onSeekingListener = onSeekingListener;
    }

    public void setOnTrackingEventListener(OnTrackingEventListener onTrackingEventListener) {
        this.onTrackingEventListener = onTrackingEventListener;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // During a drag, outside updates are dropped: if a player pushes 1200 while the thumb is
        // at 3000, the bar stays at 3000.
        if (!nowSeeking) {
            super.setProgress(progress);
        }
    }

    public interface OnSeekingListener {
        void onSeeking(int position);
    }

    public interface OnTrackingEventListener {
        void onTracking(boolean nowTracking);
    }

}

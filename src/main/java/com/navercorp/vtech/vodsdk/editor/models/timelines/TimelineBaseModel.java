package com.navercorp.vtech.vodsdk.editor.models.timelines;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;
import com.navercorp.vtech.vodsdk.editor.models.BaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.TimelineClipBaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * A timeline of clips. Clips are kept in insertion order and read sorted by start time (ms); a
 * sort is stable, so clips starting together keep their insertion order. The class name is
 * written with the timeline, so that TimelineDeserializer reads it back as the same type.
 */
public abstract class TimelineBaseModel extends BaseModel {
    @Expose
    @SerializedName("ClassName")
    private String mClassName = getClass().getName();

    @Comparable
    @Expose
    @SerializedName("TimelineClips")
    private List<TimelineClipBaseModel> mTimelineClips = new ArrayList<TimelineClipBaseModel>();

    private static final Comparator<TimelineClipBaseModel> START_TIME_ORDER = new Comparator<TimelineClipBaseModel>() {
        @Override
        public int compare(TimelineClipBaseModel c1, TimelineClipBaseModel c2) {
            return Long.compare(c1.getStartTime(), c2.getStartTime());
        }
    };

    public String getClassName() {
        return mClassName;
    }

    /**
     * Adds a clip; a clip already in the timeline is refused.
     */
    public <T extends TimelineClipBaseModel> void addTimelineClip(T clip) throws IllegalArgumentException {
        if (mTimelineClips.contains(clip)) {
            throw new IllegalArgumentException("this object has already been added to the list.");
        }
        mTimelineClips.add(clip);
        onTimelineClipsChanged();
        clip.onPropertyChanged();
        onModelPropertyChanged();
    }

    public <T extends TimelineClipBaseModel> void removeTimelineClip(T clip) {
        if (mTimelineClips.remove(clip)) {
            onTimelineClipsChanged();
            onModelPropertyChanged();
        }
    }

    public void clearTimelineClips() {
        mTimelineClips.clear();
        onTimelineClipsChanged();
        onModelPropertyChanged();
    }

    /**
     * Called after the clip list changed; a timeline that lays its clips out does it here.
     */
    protected void onTimelineClipsChanged() {
    }

    protected List<TimelineClipBaseModel> getTimelineClips() {
        return mTimelineClips;
    }

    public int getTimelineClipSize() {
        return mTimelineClips.size();
    }

    public List<TimelineClipBaseModel> getSortedTimelineClipsAll() {
        List<TimelineClipBaseModel> sorted = new ArrayList<TimelineClipBaseModel>(mTimelineClips);
        Collections.sort(sorted, START_TIME_ORDER);
        return sorted;
    }

    public TimelineClipBaseModel getSortedTimelineClip(int index) {
        return getSortedTimelineClipsAll().get(index);
    }

    /**
     * @return the clip's index in start-time order, -1 when it is not in this timeline.
     */
    public int getSortedTimelineClipIndex(TimelineClipBaseModel clip) {
        return getSortedTimelineClipsAll().indexOf(clip);
    }

    /**
     * @return the clip's index in the order the clips were added, -1 when it is not in this
     * timeline.
     */
    public int getUnsortedTimelineClipIndex(TimelineClipBaseModel clip) {
        return mTimelineClips.indexOf(clip);
    }

    /**
     * @param immutableUUID the clip's immutable UUID (the id the clip is played under).
     * @return the clip, or null.
     */
    public TimelineClipBaseModel getTimelineClip(UUID immutableUUID) {
        for (TimelineClipBaseModel clip : mTimelineClips) {
            if (clip.getImmutableUUID().equals(immutableUUID)) {
                return clip;
            }
        }
        return null;
    }

    /**
     * @param sampleTimeMs a position on the timeline in ms.
     * @return the first clip, in start-time order, whose [start, end) holds the position, or null.
     */
    public TimelineClipBaseModel getTimelineClipBySampleTime(long sampleTimeMs) {
        for (TimelineClipBaseModel clip : getSortedTimelineClipsAll()) {
            if (clip.getStartTime() <= sampleTimeMs && sampleTimeMs < clip.getEndTime()) {
                return clip;
            }
        }
        return null;
    }

    /**
     * Like getTimelineClipBySampleTime, on the played (speed-scaled) times.
     */
    public TimelineClipBaseModel getTimelineClipByScaledSampleTime(long scaledSampleTimeMs) {
        for (TimelineClipBaseModel clip : getSortedTimelineClipsAll()) {
            if (clip.getScaledStartTime() <= scaledSampleTimeMs && scaledSampleTimeMs < clip.getScaledEndTime()) {
                return clip;
            }
        }
        return null;
    }

    /**
     * Runs on a copy made by StoryboardModel.cloneStoryboard: either gives the timeline and its clips
     * new immutable ids, or marks them as cloned.
     */
    public void postClone(boolean isRegenerateImmutableUUID, boolean updateObjectCloned) {
        for (TimelineClipBaseModel clip : mTimelineClips) {
            clip.postClone(isRegenerateImmutableUUID, updateObjectCloned);
        }
        if (isRegenerateImmutableUUID) {
            generateImmutableUUID(true);
        } else if (updateObjectCloned) {
            onObjectCloned();
        }
    }
}

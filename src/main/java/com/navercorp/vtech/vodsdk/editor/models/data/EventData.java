package com.navercorp.vtech.vodsdk.editor.models.data;

/**
 * An event sent to a running storyboard (StoryboardClient.sendEvent): a touch on the preview, a
 * doodle command, or a control event (which is only logged).
 */
public class EventData {
    public enum EventTypes {
        Control,
        Motion,
        Doodle
    }

    private final EventTypes eventType;
    private final MotionEventData motionEventData;
    private final DoodleEventData doodleEventData;

    private EventData(EventTypes eventType, MotionEventData motionEventData, DoodleEventData doodleEventData) {
        this.eventType = eventType;
        this.motionEventData = motionEventData;
        this.doodleEventData = doodleEventData;
    }

    public static EventData control() {
        return new EventData(EventTypes.Control, null, null);
    }

    public static EventData motion(MotionEventData motionEventData) {
        return new EventData(EventTypes.Motion, motionEventData, null);
    }

    public static EventData doodle(DoodleEventData doodleEventData) {
        return new EventData(EventTypes.Doodle, null, doodleEventData);
    }

    public EventTypes getEventType() {
        return eventType;
    }

    /**
     * The touch of a Motion event, null for the other kinds.
     */
    public MotionEventData getMotionEventData() {
        return motionEventData;
    }

    /**
     * The command of a Doodle event, null for the other kinds.
     */
    public DoodleEventData getDoodleEventData() {
        return doodleEventData;
    }

    @Override
    public String toString() {
        return "EventData{" + eventType + "}";
    }
}

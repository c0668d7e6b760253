package tracker.event

/**
 * A tracker log event; its payload is the event map of the record sent for it.
 */
abstract class BaseEvent {
    abstract fun toPayload(): Map<String, Any>
}

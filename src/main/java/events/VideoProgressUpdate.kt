/*
 * Holds a snapshot of a player's current, buffered and total time, with UNSET as a sentinel whose
 * fields are all -1.
 */
package events

data class VideoProgressUpdate(
    val currentTime: Long,
    val bufferedTime: Long,
    val duration: Long
) {
    // Equality and hash ignore bufferedTime.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || VideoProgressUpdate::class.java != other.javaClass) return false
        other as VideoProgressUpdate
        return currentTime == other.currentTime && duration == other.duration
    }

    override fun hashCode(): Int {
        // Hashes the same two fields that equals compares, so equal updates hash alike; for
        // example, (5, 9, 20) and (5, 12, 20) share a hash.
        return arrayOf(currentTime, duration).contentHashCode()
    }

    override fun toString(): String {
        return "VideoProgressUpdate [currentTime=$currentTime , bufferedTime=$bufferedTime, duration=$duration]"
    }

    companion object {
        /**
         * Because bufferedTime is ignored, any update with currentTime -1 and duration -1 equals
         * this sentinel.
         */
        val UNSET = VideoProgressUpdate(-1L, -1L, -1L)
    }
}

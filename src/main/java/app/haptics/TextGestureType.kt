package app.haptics

@JvmInline
value class TextGestureType(val value: Int) {
    companion object {

        val LongPress: TextGestureType
            get() = PlatformTextGestureTypes.LongPress

        val TextHandleMove: TextGestureType
            get() = PlatformTextGestureTypes.TextHandleMove

        val values: List<TextGestureType>
            get() {
                return listOf(LongPress, TextHandleMove)
            }
    }

    override fun toString(): String {
        // Branches match against values read from PlatformTextGestureTypes on each call; any other
        // value prints "Invalid".
        return when (value) {
            LongPress.value -> "LongPress"
            TextHandleMove.value -> "TextHandleMove"
            else -> "Invalid"
        }
    }
}

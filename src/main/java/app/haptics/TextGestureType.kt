package app.haptics

@JvmInline
value class TextGestureType(val value: Int) {
    companion object {

        @get:JvmName("getLongPress")
        val LongPress: TextGestureType
            get() = PlatformTextGestureTypes.LongPress

        @get:JvmName("getTextHandleMove")
        val TextHandleMove: TextGestureType
            get() = PlatformTextGestureTypes.TextHandleMove

        val values: List<TextGestureType>
            get() {
                return listOf(LongPress, TextHandleMove)
            }

        /** The raw code as Java callers build a TextGestureType: the value itself. */
        @JvmStatic
        fun constructorImpl(value: Int): Int = value

        /** Two raw codes compared as Java callers compare TextGestureTypes. */
        @JvmStatic
        fun equalsImpl0(first: Int, second: Int): Boolean = first == second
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

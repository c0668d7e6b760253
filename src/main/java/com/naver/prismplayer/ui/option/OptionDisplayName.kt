package com.naver.prismplayer.ui.option

/**
 * @param text 타이틀
 * @param label1 첫 번째 라벨
 * @param label2 두 번째 라벨
 * @param label3 세 번째 라벨
 */
data class OptionDisplayName(
    private val text: String,
    private val label1: String = "",
    private val label2: String = "",
    private val label3: String = ""
) {
    /**
     * Labels that are not given are empty strings, never null.
     */
    val firstLabel get() = label1

    val secondLabel get() = label2

    val thirdLabel get() = label3

    val displayText get() = text
}

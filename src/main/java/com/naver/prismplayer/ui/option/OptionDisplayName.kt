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
    fun getFirstLabel() = label1

    fun getSecondLabel() = label2

    fun getThirdLabel() = label3

    fun getDisplayText() = text
}

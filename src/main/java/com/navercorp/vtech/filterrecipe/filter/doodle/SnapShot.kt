package com.navercorp.vtech.filterrecipe.filter.doodle

/**
 * Doodle line drawing state and canvas dimensions
 *
 * @param savedLineList Lines to be drawn
 * @param canvasWidth Canvas width
 * @param canvasHeight Canvas height
 */
class SnapShot(
    val canvasWidth: Int,
    val canvasHeight: Int,
    val savedLineList: List<DoodleCore.DoodleLine>
)

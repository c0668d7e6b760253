/*
 * Unchecked error whose message reports the free and minimum storage space as whole percentages.
 */
package com.naver.prismplayer.offline

class NotEnoughSpaceException(freeSpacePercentage: Int, minFreeSpacePercentage: Int) : RuntimeException("Not enough space. free space: $freeSpacePercentage%, min: $minFreeSpacePercentage%") {

    companion object {
        const val SERIAL_VERSION_UID = -7034807190645766931L
    }
}

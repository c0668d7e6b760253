package com.naver.prismplayer.player

/**
 * Player의 Seek 동작을 제어합니다.
 *
 * @property toleranceBeforeUs 원하는 position에서 toleranceBeforeUs micro-sec 만큼 전인 sync-sample로 seek.
 * * toleranceBeforeUs = 0L (default) 이면 정확하게 position에 대한 sync-sample로 seek
 * * toleranceBeforeUs = [Long.MAX_VALUE] 이면 position 보다 이전인 가장 최근 sync-sample로 seek [SeekParams.INFINITE_BEFORE]
 * @property toleranceAfterUs 원하는 position에서 toleranceAfterUs micro-sec 만큼 후인 sync-sample로 seek.
 * * toleranceAfterUs = 0L (default) 이면 정확하게 position에대한 sync-sample로 seek
 * * toleranceAfterUs = [Long.MAX_VALUE] 이면 position 보다 이후인 가장 최신 sync-sample로 seek [SeekParams.INFINITE_AFTER]
 * */
data class SeekParams(
      val toleranceBeforeUs: Long = 0L,
      val toleranceAfterUs: Long = 0L
) {
      companion object {
            val ZERO = SeekParams(0, 0)
            /**
             * Long.MAX_VALUE removes the bound on that side; INFINITE removes both, so the player
             * may pick any sync-sample.
             */
            val INFINITE = SeekParams(Long.MAX_VALUE, Long.MAX_VALUE)
            val INFINITE_BEFORE = SeekParams(Long.MAX_VALUE, 0)
            val INFINITE_AFTER = SeekParams(0, Long.MAX_VALUE)
            /**
             * DEFAULT is the same instance as ZERO, so seeks are exact unless asked otherwise.
             */
            val DEFAULT = SeekParams.ZERO
      }
}

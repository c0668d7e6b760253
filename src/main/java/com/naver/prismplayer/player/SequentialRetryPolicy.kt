package com.naver.prismplayer.player

/**
 * 지정된 순서대로 ErrorAction을 반환하는 순차 리트라이 정책입니다.
 *
 * 각 에러 발생 시 구성된 ErrorAction 리스트에서 다음 순서의 액션을 반환하며,
 * 리스트 순서가 모두 소진되면 null을 반환합니다.
 *
 * @param results ErrorAction 객체들의 가변 인자
 * @see ErrorInterceptor.Companion.retry
 */
class SequentialRetryPolicy(vararg results: ErrorInterceptor.ErrorAction) : ErrorInterceptor {
      /**
       * Each resolve call takes the head of the list, whatever the error. Once every action has
       * been used, the policy returns null for good.
       */
      private val results = results.toMutableList()

      override fun resolve(
            e: Throwable, errorCount: Int, positionMs: Long,
            player: Player
      ): ErrorInterceptor.ErrorAction? {
            return when {
                  results.isEmpty() -> null
                  else -> results.removeAt(0)
            }
      }
}

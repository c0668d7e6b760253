/*
 * Wraps several focus conditions as one request that runs its pending action once the shared
 * callback count equals the number of conditions.
 */
package com.naver.prismplayer.player

class AndCondition(
    private val conditions: List<PlayerFocus.FocusCondition>
) : AbstractFocusRequest() {

    private var completedCount = 0

    override fun onFocusRequested(requestType: Int) {

        // Completes only after every wrapped condition has reported back.
        conditions.forEach {
            it.observe(requestType) {
                // With two conditions, the second callback brings the count to 2 and runs the
                // pending action.
                completedCount++
                if(completedCount == conditions.size) {
                    runPendingAction()
                }
            }
        }
    }

    override fun cancel() {
        conditions.forEach { it.cancel() }
    }

    override fun toString() = buildString {
        conditions.forEachIndexed { index, condition ->
            if(index > 0) append(" and ")
            append(condition.toString())
        }
    }
}

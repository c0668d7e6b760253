/*
 * Combines several focus conditions into one request that proceeds once the first of them is met.
 * Each condition is observed at the requested priority; the first to fire is kept, the others are
 * cancelled and the pending action runs.
 */
package com.naver.prismplayer.player

// Granted as soon as any one of the conditions is met; the others are then cancelled.
class OrCondition(
    private val conditions: List<PlayerFocus.FocusCondition>
) : AbstractFocusRequest() {
    private var selected: PlayerFocus.FocusCondition? = null

    override fun onFocusRequested(priority: Int) {
        conditions.forEach { condition ->
            condition.observe(priority) {
                selected = condition
                cancelUnselected()
                runPendingAction()
            }
        }
    }

    /**
     * Cancels every condition, including one already selected.
     */
    override fun cancel() {
        conditions.forEach { condition ->
            condition.cancel()
        }
    }

    override fun toString(): String {
        // Joins the conditions' own strings, e.g. "A or B".
        return conditions.joinToString(" or ")
    }

    private fun cancelUnselected() {
        for (condition in conditions) {
            if (condition != selected) {
                condition.cancel()
            }
        }
    }
}

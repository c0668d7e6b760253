/*
 * Describes an event by its site, category and action, and joins those three into message strings,
 * always with the site first.
 */
package com.navercorp.android.selective.common.model.ace

interface BaseAceEvent {
    companion object {
        const val NELO_PREFIX = "nclicks = "
    }
    val aceAction: String
    val aceCategory: String
    val aceSite: String

    val aceDescription: String

    fun getFirebaseMessage(): String = "${aceSite}_${aceCategory}_${aceAction}"
    fun getToastMessage(): String = "${aceSite}.${aceCategory}.${aceAction}"
    /**
     * For site a, category b and action c, this yields "nclicks = a.b.c, description = d", where d
     * is the description.
     */
    fun getNeloMessage(): String = "$NELO_PREFIX$aceSite.${aceCategory}.${aceAction}, description = $aceDescription"
}

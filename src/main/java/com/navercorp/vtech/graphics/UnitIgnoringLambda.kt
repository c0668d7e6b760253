/*
 * A reusable no-op callback that accepts Unit and does nothing.
 */
package com.navercorp.vtech.graphics

object UnitIgnoringLambda : Function1<Unit, Unit> {
    override fun invoke(p1: Unit) {}
}

/*
 * Represents a time amount as a double in a unit object that converts to other units through
 * conversionRate. Every operation returns a new Timestamp in the left operand's unit, after
 * converting the right operand. Equality and hashing work across units, so 1 second equals 1000
 * milliseconds and both hash by their millisecond value.
 */
package com.navercorp.vtech.filterrecipe.util

/**
 * A time value in unit T. Arithmetic and comparison convert the other operand into this one's unit, so
 * 1.seconds + 500.milliseconds is 1.5 seconds and 100.milliseconds < 1.seconds.
 */
class Timestamp<out T : TimeUnit>(value: Number, factory: () -> T) : Comparable<Timestamp<TimeUnit>> {
    val unit: T = factory()
    val value: Double = value.toDouble()
    /**
     * Rounds half up; for example, 1.5 gives 2 and -1.5 gives -1.
     */
    val longValue: Long = Math.round(this.value)

    val inDays: Timestamp<Day> get() = converted(Day())
    val inHours: Timestamp<Hour> get() = converted(Hour())
    val inMinutes: Timestamp<Minute> get() = converted(Minute())
    val inSeconds: Timestamp<Second> get() = converted(Second())
    val inMilliseconds: Timestamp<Millisecond> get() = converted(Millisecond())
    val inMicroseconds: Timestamp<Microsecond> get() = converted(Microsecond())
    val inNanoseconds: Timestamp<Nanosecond> get() = converted(Nanosecond())

    /**
     * Multiplies value by the rate from this unit to the other. For example, 2 minutes become 120
     * seconds when the minute-to-second rate is 60.
     */
    fun <OtherUnit : TimeUnit> converted(otherTimeUnit: OtherUnit): Timestamp<OtherUnit> =
        Timestamp(value * unit.conversionRate(otherTimeUnit)) { otherTimeUnit }

    operator fun plus(other: Timestamp<TimeUnit>): Timestamp<T> =
        Timestamp(value + other.converted(unit).value) { unit }

    operator fun minus(other: Timestamp<TimeUnit>): Timestamp<T> =
        Timestamp(value - other.converted(unit).value) { unit }

    operator fun times(other: Number): Timestamp<T> = Timestamp(value * other.toDouble()) { unit }

    operator fun div(other: Number): Timestamp<T> = Timestamp(value / other.toDouble()) { unit }

    /** How many times other fits in this one, e.g. 150.milliseconds / 300.milliseconds is 0.5. */
    operator fun div(other: Timestamp<TimeUnit>): Double = value / other.converted(unit).value

    /**
     * Adds one of this timestamp's own unit, so ++ on 5.seconds gives 6 seconds.
     */
    operator fun inc(): Timestamp<T> = Timestamp(value + 1) { unit }

    operator fun dec(): Timestamp<T> = Timestamp(value - 1) { unit }

    fun isZero(): Boolean = value == 0.0

    fun isNegative(): Boolean = value < 0

    fun isPositive(): Boolean = value > 0

    override fun compareTo(other: Timestamp<TimeUnit>): Int = value.compareTo(other.converted(unit).value)

    override fun equals(other: Any?): Boolean {
        // Any Timestamp passes this check whatever its unit, since the type argument is erased at
        // runtime.
        if (other !is Timestamp<TimeUnit>) return false
        return compareTo(other) == 0
    }

    override fun hashCode(): Int = inMilliseconds.value.hashCode()

    override fun toString(): String = "$value ${unit.javaClass.simpleName}"
}

/**
 * Each extension keeps the number as given, so 1.5.seconds holds 1.5 rather than a rounded value.
 */
val Number.days: Timestamp<Day> get() = Timestamp(this) { Day() }
val Number.hours: Timestamp<Hour> get() = Timestamp(this) { Hour() }
val Number.minutes: Timestamp<Minute> get() = Timestamp(this) { Minute() }
val Number.seconds: Timestamp<Second> get() = Timestamp(this) { Second() }
val Number.milliseconds: Timestamp<Millisecond> get() = Timestamp(this) { Millisecond() }
val Number.microseconds: Timestamp<Microsecond> get() = Timestamp(this) { Microsecond() }
val Number.nanoseconds: Timestamp<Nanosecond> get() = Timestamp(this) { Nanosecond() }

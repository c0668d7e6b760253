/*
 * Stand-in for the glm_ math library's number conversions (kotlin-graphics glm's extension properties .i, .b, .s),
 * which the registry doesn't serve: only the ones the project calls.
 */
package glm_

/** The number as an Int. */
val Number.i: Int
    get() = toInt()

/** The low 8 bits as a Byte. */
val Int.b: Byte
    get() = toByte()

/** The low 16 bits as a Short. */
val Int.s: Short
    get() = toShort()

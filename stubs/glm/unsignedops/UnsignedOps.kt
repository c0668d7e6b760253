/*
 * Stand-in for the unsigned arithmetic of the glm_ library's family (kotlin-graphics kotlin-unsigned), which the
 * registry doesn't serve: the operations the project's unsigned.Ubyte imports, on java.lang's unsigned methods.
 */
package unsignedops

fun Byte.toUnsignedInt(): Int = java.lang.Byte.toUnsignedInt(this)

fun Byte.toUnsignedLong(): Long = java.lang.Byte.toUnsignedLong(this)

fun String.parseUnsignedInt(radix: Int): Int = Integer.parseUnsignedInt(this, radix)

infix fun Int.divUnsigned(divisor: Int): Int = Integer.divideUnsigned(this, divisor)

infix fun Int.remUnsigned(divisor: Int): Int = Integer.remainderUnsigned(this, divisor)

infix fun Int.compareUnsignedTo(other: Int): Int = Integer.compareUnsigned(this, other)

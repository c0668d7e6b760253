/*
 * Stand-in for the glm_ math library's Mat3 (kotlin-graphics glm), which the registry doesn't serve: only the members
 * the project calls.
 */
package glm_.mat3x3

/** A 3x3 float matrix, stored column by column; Mat3() is the identity. */
class Mat3(private val array: FloatArray) {

    constructor() : this(floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f))

    /** The nine values, column by column, as glUniformMatrix3fv takes them. */
    fun toFloatArray(): FloatArray = array.copyOf()
}

/*
 * Stand-in for the glm_ math library's Mat4 (kotlin-graphics glm), which the registry doesn't serve: only the members
 * the project calls, doing the same math (column-major, as OpenGL and glm keep it).
 */
package glm_.mat4x4

import glm_.vec3.Vec3
import glm_.vec4.Vec4
import kotlin.math.cos
import kotlin.math.sin

/** A 4x4 float matrix made of four column vectors; m[c][r] is column c, row r. Mat4() is the identity. */
class Mat4(private val columns: Array<Vec4>) {

    constructor() : this(1f)

    constructor(s: Number) : this(arrayOf(
            Vec4(s.toFloat(), 0f, 0f, 0f), Vec4(0f, s.toFloat(), 0f, 0f),
            Vec4(0f, 0f, s.toFloat(), 0f), Vec4(0f, 0f, 0f, s.toFloat())))

    constructor(
            x0: Number, y0: Number, z0: Number, w0: Number,
            x1: Number, y1: Number, z1: Number, w1: Number,
            x2: Number, y2: Number, z2: Number, w2: Number,
            x3: Number, y3: Number, z3: Number, w3: Number
    ) : this(arrayOf(Vec4(x0, y0, z0, w0), Vec4(x1, y1, z1, w1), Vec4(x2, y2, z2, w2), Vec4(x3, y3, z3, w3)))

    /** Sixteen values, column by column (as SurfaceTexture.getTransformMatrix gives them). */
    constructor(floats: FloatArray) : this(Array(4) { Vec4(floats[it * 4], floats[it * 4 + 1], floats[it * 4 + 2], floats[it * 4 + 3]) })

    constructor(m: Mat4) : this(m.toFloatArray())

    /** The column itself: setting one of its components changes this matrix. */
    operator fun get(column: Int): Vec4 = columns[column]

    operator fun get(column: Int, row: Int): Float = columns[column][row]

    operator fun set(column: Int, row: Int, value: Float) {
        columns[column][row] = value
    }

    operator fun times(b: Mat4): Mat4 {
        val res = Mat4(0f)
        for (c in 0..3) for (r in 0..3) {
            var sum = 0f
            for (k in 0..3) sum += this[k, r] * b[c, k]
            res[c, r] = sum
        }
        return res
    }

    operator fun times(v: Vec4): Vec4 {
        val res = Vec4()
        for (r in 0..3) res[r] = this[0, r] * v.x + this[1, r] * v.y + this[2, r] * v.z + this[3, r] * v.w
        return res
    }

    operator fun times(s: Float): Mat4 = Mat4(FloatArray(16) { toFloatArray()[it] * s })

    /** This matrix times a translation: the translation applies to vertices first. */
    fun translate(x: Float, y: Float, z: Float): Mat4 {
        val res = Mat4(this)
        res.columns[3] = columns[0] * x + columns[1] * y + columns[2] * z + columns[3]
        return res
    }

    fun translate(v: Vec3) = translate(v.x, v.y, v.z)

    /** This matrix times a scaling. */
    fun scale(x: Float, y: Float, z: Float): Mat4 =
            Mat4(arrayOf(columns[0] * x, columns[1] * y, columns[2] * z, Vec4(columns[3].x, columns[3].y, columns[3].z, columns[3].w)))

    fun scale(v: Vec3) = scale(v.x, v.y, v.z)

    fun scale(s: Float) = scale(s, s, s)

    /** This matrix times a rotation of angle radians about the axis (x, y, z), which is normalized first. */
    fun rotate(angle: Float, x: Float, y: Float, z: Float): Mat4 {
        val axis = Vec3(x, y, z).normalize()
        val c = cos(angle)
        val s = sin(angle)
        val t = 1f - c
        val rotation = Mat4(
                c + t * axis.x * axis.x, t * axis.x * axis.y + s * axis.z, t * axis.x * axis.z - s * axis.y, 0f,
                t * axis.x * axis.y - s * axis.z, c + t * axis.y * axis.y, t * axis.y * axis.z + s * axis.x, 0f,
                t * axis.x * axis.z + s * axis.y, t * axis.y * axis.z - s * axis.x, c + t * axis.z * axis.z, 0f,
                0f, 0f, 0f, 1f)
        return this * rotation
    }

    fun rotate(angle: Float, axis: Vec3) = rotate(angle, axis.x, axis.y, axis.z)

    fun rotateX(angle: Float) = rotate(angle, 1f, 0f, 0f)

    fun rotateY(angle: Float) = rotate(angle, 0f, 1f, 0f)

    fun rotateZ(angle: Float) = rotate(angle, 0f, 0f, 1f)

    fun transpose(): Mat4 = Mat4(FloatArray(16) { this[it % 4, it / 4] })

    /** The inverse by cofactors; a singular matrix gives infinities, as in glm. */
    fun inverse(): Mat4 {
        val m = toFloatArray()
        val inv = FloatArray(16)
        inv[0] = m[5] * m[10] * m[15] - m[5] * m[11] * m[14] - m[9] * m[6] * m[15] + m[9] * m[7] * m[14] + m[13] * m[6] * m[11] - m[13] * m[7] * m[10]
        inv[4] = -m[4] * m[10] * m[15] + m[4] * m[11] * m[14] + m[8] * m[6] * m[15] - m[8] * m[7] * m[14] - m[12] * m[6] * m[11] + m[12] * m[7] * m[10]
        inv[8] = m[4] * m[9] * m[15] - m[4] * m[11] * m[13] - m[8] * m[5] * m[15] + m[8] * m[7] * m[13] + m[12] * m[5] * m[11] - m[12] * m[7] * m[9]
        inv[12] = -m[4] * m[9] * m[14] + m[4] * m[10] * m[13] + m[8] * m[5] * m[14] - m[8] * m[6] * m[13] - m[12] * m[5] * m[10] + m[12] * m[6] * m[9]
        inv[1] = -m[1] * m[10] * m[15] + m[1] * m[11] * m[14] + m[9] * m[2] * m[15] - m[9] * m[3] * m[14] - m[13] * m[2] * m[11] + m[13] * m[3] * m[10]
        inv[5] = m[0] * m[10] * m[15] - m[0] * m[11] * m[14] - m[8] * m[2] * m[15] + m[8] * m[3] * m[14] + m[12] * m[2] * m[11] - m[12] * m[3] * m[10]
        inv[9] = -m[0] * m[9] * m[15] + m[0] * m[11] * m[13] + m[8] * m[1] * m[15] - m[8] * m[3] * m[13] - m[12] * m[1] * m[11] + m[12] * m[3] * m[9]
        inv[13] = m[0] * m[9] * m[14] - m[0] * m[10] * m[13] - m[8] * m[1] * m[14] + m[8] * m[2] * m[13] + m[12] * m[1] * m[10] - m[12] * m[2] * m[9]
        inv[2] = m[1] * m[6] * m[15] - m[1] * m[7] * m[14] - m[5] * m[2] * m[15] + m[5] * m[3] * m[14] + m[13] * m[2] * m[7] - m[13] * m[3] * m[6]
        inv[6] = -m[0] * m[6] * m[15] + m[0] * m[7] * m[14] + m[4] * m[2] * m[15] - m[4] * m[3] * m[14] - m[12] * m[2] * m[7] + m[12] * m[3] * m[6]
        inv[10] = m[0] * m[5] * m[15] - m[0] * m[7] * m[13] - m[4] * m[1] * m[15] + m[4] * m[3] * m[13] + m[12] * m[1] * m[7] - m[12] * m[3] * m[5]
        inv[14] = -m[0] * m[5] * m[14] + m[0] * m[6] * m[13] + m[4] * m[1] * m[14] - m[4] * m[2] * m[13] - m[12] * m[1] * m[6] + m[12] * m[2] * m[5]
        inv[3] = -m[1] * m[6] * m[11] + m[1] * m[7] * m[10] + m[5] * m[2] * m[11] - m[5] * m[3] * m[10] - m[9] * m[2] * m[7] + m[9] * m[3] * m[6]
        inv[7] = m[0] * m[6] * m[11] - m[0] * m[7] * m[10] - m[4] * m[2] * m[11] + m[4] * m[3] * m[10] + m[8] * m[2] * m[7] - m[8] * m[3] * m[6]
        inv[11] = -m[0] * m[5] * m[11] + m[0] * m[7] * m[9] + m[4] * m[1] * m[11] - m[4] * m[3] * m[9] - m[8] * m[1] * m[7] + m[8] * m[3] * m[5]
        inv[15] = m[0] * m[5] * m[10] - m[0] * m[6] * m[9] - m[4] * m[1] * m[10] + m[4] * m[2] * m[9] + m[8] * m[1] * m[6] - m[8] * m[2] * m[5]
        val det = m[0] * inv[0] + m[1] * inv[4] + m[2] * inv[8] + m[3] * inv[12]
        return Mat4(FloatArray(16) { inv[it] / det })
    }

    /** The sixteen values, column by column, as glUniformMatrix4fv takes them. */
    fun toFloatArray(): FloatArray = FloatArray(16) { columns[it / 4][it % 4] }

    override fun equals(other: Any?) = other is Mat4 && toFloatArray().contentEquals(other.toFloatArray())

    override fun hashCode() = toFloatArray().contentHashCode()

    override fun toString() = columns.joinToString(prefix = "[", postfix = "]")

    companion object {
        /** A new identity matrix. */
        val identity: Mat4
            get() = Mat4()

        /** A new identity matrix. */
        fun identity(): Mat4 = Mat4()
    }
}

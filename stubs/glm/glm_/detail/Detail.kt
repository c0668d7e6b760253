/*
 * Stand-in for the glm_ math library's configuration enums (kotlin-graphics glm, glm_.detail), which the registry
 * doesn't serve.
 */
package glm_.detail

/** Which way the z axis points in glm's camera functions. */
enum class GlmCoordinateSystem { RIGHT_HANDED, LEFT_HANDED }

/** The depth range of clip space that glm's projections produce. */
enum class GlmDepthClipSpace { ZERO_TO_ONE, NEGATIVE_ONE_TO_ONE }

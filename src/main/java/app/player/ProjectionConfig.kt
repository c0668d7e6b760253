package app.player

/**
 * The options a [VideoController] is attached with.
 */
typealias ProjectionConfig = AttachOptions

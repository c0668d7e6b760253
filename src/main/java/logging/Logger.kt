package logging

/**
 * The logger behind NidLog: one level per method, each line written with the prefix set last.
 */
interface Logger {
    fun debug(tag: String, message: String)
    fun error(tag: String, message: String)
    fun warn(tag: String, message: String)
    fun info(tag: String, message: String)
    fun verbose(tag: String, message: String)
    fun wtf(tag: String, message: String)
    fun setPrefix(prefix: String)
}

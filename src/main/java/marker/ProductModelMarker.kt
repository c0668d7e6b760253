package marker

/**
 * Marks the product and short-clip model classes that are sent to and read from the servers as
 * JSON. Kept in class files only.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class ProductModelMarker

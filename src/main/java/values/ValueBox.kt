package values

/** A mutable short that operations write their result into. */
class ValueBox(@JvmField var value: Short = 0)

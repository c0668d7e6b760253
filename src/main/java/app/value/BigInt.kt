package app.value

/** A mutable byte that operations write their result into. */
class BigInt(@JvmField var a: Byte = 0)

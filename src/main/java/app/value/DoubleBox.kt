package app.value

/** A mutable double that operations write their result into. */
class DoubleBox(@JvmField var a: Double = 0.0)

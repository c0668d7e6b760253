package numbers

/** The float value of any number, as the vector operators take their scalars. */
fun floatOf(number: Number): Float = number.toFloat()

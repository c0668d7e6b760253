package com.naver.prismplayer.ui

/**
 * Marks a [PrismUiContext] field whose value is exported to and imported from the player's
 * properties, so a new context picks up where the last one left off.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class UiProperty

public fun <T, R> ObservableState<T>.combineSubscribe(
    property: ObservableState<R>,
    onChange: (Pair<T, R>) -> Unit
) {
    // Either state changing fires onChange, pairing the new value with the other state's current
    // value.
    subscribe { value -> onChange(value to property.value) }
    property.subscribe { value -> onChange(this.value to value) }
}

public fun combineSubscribe(
    properties: Array<ObservableState<*>>,
    onChange: (List<Any?>) -> Unit
) {
    properties.forEach { property ->
        property.subscribe {
            // States that are not notifying appear as null, keeping one slot per property in array
            // order.
            onChange(properties.map { if (it.isNotifying) it.get() else null })
        }
    }
}

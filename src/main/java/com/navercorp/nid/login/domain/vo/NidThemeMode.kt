/*
 * Three appearance modes: a default one, dark and light.
 */
package com.navercorp.nid.login.domain.vo

enum class NidThemeMode {
    DEFAULT,
    DARK,
    LIGHT,
}

/*
 * Groups a template's base info with one optional TemplateCountryInfo per language; every field
 * defaults to null, so any of them may be left out.
 */
package com.navercorp.android.selective.live.model.live.effect

data class TemplateInfo(
    val baseInfo: TemplateBaseInfo? = null,
    val ko: TemplateCountryInfo? = null,
    val en: TemplateCountryInfo? = null,
    val ja: TemplateCountryInfo? = null,
    val zh_tw: TemplateCountryInfo? = null,
    val zh_cn: TemplateCountryInfo? = null
)

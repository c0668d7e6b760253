package com.navercorp.vtech.filterrecipe.cache

/**
 * FilterRecipe의 caching에 필요한 리소스들의 expire duration들의 집합인 cache policy class입니다.
 * @param imageCacheExpireDurationMs FilterRecipeContext를 통해 load되었거나 rendering된 이미지 cache의 expire duration입니다.
 * @param textureCacheExpireDurationMs frame buffer를 통해 titled된 texture의 cache의 expire duration입니다.
 * @param programCacheExpireDurationMs shader programs의 cache입니다.
 */
data class CachePolicy internal constructor(
    val imageCacheExpireDurationMs: Long = 10000,
    val textureCacheExpireDurationMs: Long = 1000,
    val programCacheExpireDurationMs: Long = 1000,
)

/*
 * A second source-only marker annotation, retained by neither the Java nor the Kotlin compiler in
 * output.
 */
package com.naver.prismplayer.video;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface VideoSourceAnnotationB {}

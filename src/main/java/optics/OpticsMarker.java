/*
 * Source-retained Java and Kotlin class annotation carrying an array of Arrow OpticsTarget values,
 * empty by default; it never reaches class files, so only source-time processing can read it.
 */
package optics;

import arrow.optics.OpticsTarget;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@kotlin.annotation.Target(allowedTargets = AnnotationTarget.CLASS)
public @interface OpticsMarker {

  OpticsTarget[] targets() default {};
}

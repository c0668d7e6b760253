/*
 * Declares a Checker Framework type qualifier placed under ExplicitBounds, holding an int value.
 */
package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

/**
 * Qualifier carrying an int value, placed under {@link ExplicitBounds}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@SubtypeOf(ExplicitBounds.class)
public @interface Level2 {
    // Defaults to 0 when the annotation is written without an argument.
    int value() default 0;
}

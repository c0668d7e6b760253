package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.InvisibleQualifier;

/**
 * Qualifier carrying a string value, placed under {@link ExplicitBounds}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ })
@SubtypeOf(ExplicitBounds.class)
@InvisibleQualifier
public @interface Tag {
    
    /**
     * tag name
     */
    String value() default "";
}

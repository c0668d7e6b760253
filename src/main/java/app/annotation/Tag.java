package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import mc.e0_2;
import mc.q_2;

/**
 * Qualifier carrying a string value, placed under {@link ExplicitBounds}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ })
@e0_2(ExplicitBounds.class)
@q_2
public @interface Tag {
    
    /**
     * tag name
     */
    String value() default "";
}

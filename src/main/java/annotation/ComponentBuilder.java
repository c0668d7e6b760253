/*
 * Type-level annotation carrying component and builder strings, empty by default, kept in class
 * files but not readable by runtime reflection.
 */
package annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface ComponentBuilder {
    String component() default "";
    String builder() default "";
}

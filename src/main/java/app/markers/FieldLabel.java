/*
 * Source-only field annotation with an optional string, empty by default; it never reaches class
 * files.
 */
package app.markers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 필드에 붙이는 소스 수준 표시.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface FieldLabel {
    String value() default "";
}

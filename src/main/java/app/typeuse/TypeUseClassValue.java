/*
 * Type qualifier placed directly below TypeUseLocal in the Checker Framework hierarchy. It can be
 * written on any type use or type parameter and carries a Class argument that defaults to
 * Object.class.
 */
package app.typeuse;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE_USE, ElementType.TYPE_PARAMETER })
@SubtypeOf({ TypeUseLocal.class })
@Documented
public @interface TypeUseClassValue {
  Class<?> value() default Object.class;
}

/*
 * Checker Framework type qualifier placed directly below TypeUseLocal. The checker applies it by
 * default to implicit upper and lower bounds and to exception parameters, and it is also marked as
 * a JSR-305 qualifier nickname that can be read at runtime.
 */
package app.typeuse;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import javax.annotation.meta.TypeQualifierNickname;
import org.checkerframework.framework.qual.DefaultFor;

import org.checkerframework.framework.qual.TypeUseLocation;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE_USE, ElementType.TYPE_PARAMETER })
@TypeQualifierNickname
@SubtypeOf(TypeUseLocal.class)
@DefaultFor({
        TypeUseLocation.IMPLICIT_UPPER_BOUND,
        TypeUseLocation.IMPLICIT_LOWER_BOUND,
        TypeUseLocation.EXCEPTION_PARAMETER
})
@Documented
public @interface TypeUseBound {}

package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import mc.e0_2;
import mc.f0_2;
import mc.h_2;
import mc.q_2;

import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * Root qualifier of this hierarchy; it lists no supertypes.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@e0_2({})
@f0_2({TypeUseLocation.EXPLICIT_LOWER_BOUND, TypeUseLocation.EXPLICIT_UPPER_BOUND})
@h_2
@q_2
public @interface ExplicitBounds {
  
}

package app.typeuse;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifiers.TypeQualifierDefault;
import qualifiers.TypeQualifierNickname;
import qualifiers.TypeUseLocationSet;

import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * A nickname qualifier whose default is TypeUseLocal. Its locations are bounds not written in
 * source, plus catch-clause parameters.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE_USE, ElementType.TYPE_PARAMETER })
@TypeQualifierNickname
@TypeQualifierDefault(TypeUseLocal.class)
@TypeUseLocationSet({
        TypeUseLocation.IMPLICIT_UPPER_BOUND,
        TypeUseLocation.IMPLICIT_LOWER_BOUND,
        TypeUseLocation.EXCEPTION_PARAMETER
})
@Documented
public @interface TypeUseBound {}

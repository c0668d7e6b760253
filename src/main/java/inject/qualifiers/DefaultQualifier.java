/*
 * JSR-330 qualifier for methods, parameters and fields, with Java's default CLASS retention.
 */
package inject.qualifiers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
@Qualifier
public @interface DefaultQualifier {
}

/*
 * Class-retained meta-annotation whose value lists annotation classes; GeneratesRootInput makes
 * Hilt treat each use as input when it generates the application root.
 */
package app.hilt2;

import dagger.hilt.GeneratesRootInput;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 어노테이션 클래스 목록을 담는 메타 어노테이션.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
@GeneratesRootInput
public @interface ComponentClasses {
    Class<? extends Annotation>[] value();
}

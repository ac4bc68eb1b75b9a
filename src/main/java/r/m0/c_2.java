/*
 * Runtime-retained parameter annotation carrying a required string value and an encoded flag that
 * defaults to false.
 */
package r.m0;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface c_2 {
    String value();
    boolean encoded() default false;
}

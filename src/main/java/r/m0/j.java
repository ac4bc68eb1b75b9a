/*
 * Runtime-retained method annotation with a single string value that callers may omit, taking its
 * declared default.
 */
package r.m0;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface j {
    String value() default "";
}

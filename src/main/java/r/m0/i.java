/*
 * Runtime-retained method annotation holding a required array of strings, which reflection can
 * read at run time.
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
public @interface i {
    String[] value();
}

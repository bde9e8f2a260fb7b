/*
 * Runtime-retained marker annotation with no attributes, allowed on types and methods, so code can
 * detect it by reflection.
 */
package plus.easydo.starter.oauth.resources.anotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface IgnoreThePermissions {

}

/*
 * Marker for fields only, kept at runtime so code can find it on a request object's fields through
 * reflection while the app runs.
 */
package cn.zenvefen.sdk.entity.requestdata.kuku;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryParam {
}

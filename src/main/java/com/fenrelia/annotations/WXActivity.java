/*
 * Because the annotation is kept only in source, it cannot be seen through reflection at run time.
 */
package com.fenrelia.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Source-only marker annotation for activity types
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public  @interface  WXActivity {
    // Has no default, so each use must supply the string array.
    String[] value();
}

// Stand-in for the com.zhy.m.permission library: a small working replacement written for this
// app; only the members the app calls.
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method that runs when a permission of the request code was refused. The app's
 * hand-written <class>$$PermissionProxy does the routing.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionDenied {
    int value();
}

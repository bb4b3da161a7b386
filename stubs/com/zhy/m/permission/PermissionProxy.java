// Stand-in for the com.zhy.m.permission library: a small working replacement written for this
// app; only the members the app calls.
package com.zhy.m.permission;

/**
 * Routes a permission result for one source class (activity or fragment) to its methods. The
 * implementation is the class named <source class name>$$PermissionProxy.
 */
public interface PermissionProxy<T> {

    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}

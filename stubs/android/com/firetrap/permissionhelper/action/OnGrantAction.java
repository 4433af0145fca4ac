/*
 * Stand-in for the firetrap permissionhelper library (not served): told when the requested
 * permissions are held.
 */
package com.firetrap.permissionhelper.action;

public interface OnGrantAction {
    void call(int requestCode);
}

/*
 * Stand-in for the firetrap permissionhelper library (not served): told when a requested
 * permission is refused.
 */
package com.firetrap.permissionhelper.action;

public interface OnDenyAction {
    void call(int requestCode, boolean canReAsk);
}

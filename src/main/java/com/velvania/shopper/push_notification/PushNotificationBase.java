/*
 * Empty abstract base with no members for subclasses to extend.
 */
package com.velvania.shopper.push_notification;

public abstract class PushNotificationBase {
}

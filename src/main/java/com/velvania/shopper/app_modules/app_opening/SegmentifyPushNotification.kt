/*
 * Segmentify's push-notification hook, an outside service. VelvaniaApplication only has a getter for it,
 * so no implementation is ever set; the first commit's code asks it for nothing.
 */
package com.velvania.shopper.app_modules.app_opening

interface SegmentifyPushNotification

/*
 * The Segmentify widgets of the home tab, an outside service. VelvaniaApplication holds an implementation
 * when one is set; the first commit's code asks it for nothing.
 */
package com.velvania.shopper.app_modules.showcase

interface ShowcaseSegmentifyDelegate

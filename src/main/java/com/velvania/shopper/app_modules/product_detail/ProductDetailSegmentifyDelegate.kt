/*
 * The Segmentify widgets of the product detail screen, an outside service. VelvaniaApplication
 * holds an implementation when one is set; the first commit's detail code asks it for nothing.
 */
package com.velvania.shopper.app_modules.product_detail

interface ProductDetailSegmentifyDelegate

/*
 * The root of the app's fragments (BaseFragment, PhotoGalleryFragment, AddPriceAlarmFragment).
 * Their text comes from the hosting activity's context, which the activities wrap in the chosen
 * language.
 */
package com.velvania.shopper.app_modules.base

import androidx.fragment.app.Fragment

open class LocalizedFragment : Fragment()

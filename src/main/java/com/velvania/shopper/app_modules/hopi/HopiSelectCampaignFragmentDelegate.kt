/*
 * What HopiSelectCampaignFragment reports to the screen that opened it: the chosen campaign (null
 * to go on without one), an expired Hopi token, or a failed sign-in.
 */
package com.velvania.shopper.app_modules.hopi

import com.velvania.shopper.model.data.HopiDataModel

interface HopiSelectCampaignFragmentDelegate {
    fun succeedHopiCampaignSelection(message: String, campaign: HopiDataModel.Campaign?)
    fun onHopiTokenTimeOut()
    fun failedHopiSignIn()
}

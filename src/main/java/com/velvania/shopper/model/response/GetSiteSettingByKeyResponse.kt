/*
 * Site-setting answer whose only members are those inherited from BaseResponse.
 */
package com.velvania.shopper.model.response

class GetSiteSettingByKeyResponse : BaseResponse()

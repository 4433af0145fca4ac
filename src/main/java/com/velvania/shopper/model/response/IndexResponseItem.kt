/*
 * Index answer that declares nothing beyond the BaseResponse it extends.
 */
package com.velvania.shopper.model.response

class IndexResponseItem : BaseResponse()

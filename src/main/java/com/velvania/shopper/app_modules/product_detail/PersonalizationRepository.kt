/*
 * Uploads a personalization image for a product as a multipart request: the URL string goes as a
 * plain-text part and the image file as the form part "file0". The returned Single comes straight
 * from the API client call, so nothing happens until it is subscribed.
 */
package com.velvania.shopper.app_modules.product_detail

import com.velvania.shopper.api.ApiClient
import com.velvania.shopper.model.response.ImageUploadPersonalizationResponse
import com.velvania.shopper.util.Logger
import io.reactivex.Single
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class PersonalizationRepository {

    private val TAG = PersonalizationRepository::class.java.simpleName

    private fun String.imageType(): String {

        return when {
            this.endsWith("jpeg") -> "image/jpeg"
            this.endsWith("jpg") -> "image/jpg"
            else -> "image/png"
        }
    }


    fun uploadImage(productId: String, url: String, imageFile: File): Single<ImageUploadPersonalizationResponse> {

        Logger.d(TAG, "productId: $productId,url : $url, imagePath: ${imageFile.path}")
        val key = url.toRequestBody("text/plain".toMediaType())

        Logger.d(TAG, "file_name: ${imageFile?.name}")

        // The MIME type is picked from the file name alone: a name ending in "jpeg" or "jpg", in
        // any letter case, is sent as image/jpeg, and every other name is sent as
        // image/png.
        val requestImage = imageFile.asRequestBody(
            (if (imageFile?.name?.let { it.endsWith(suffix = "jpeg", ignoreCase = true) || it.endsWith(suffix = "jpg", ignoreCase = true) } == true) "image/jpeg" else "image/png").toMediaType()
        )
        val file = MultipartBody.Part.createFormData("file0", imageFile.name, requestImage)

        return ApiClient.withCustomTime(40).imageUploadPersonalization(productId, key, file)

    }
}

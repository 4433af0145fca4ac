/*
 * Declares the app's HTTP API for Retrofit, which turns each method into a request at runtime.
 * Almost every call posts a form body built from a map the caller supplies. It returns an RxJava
 * Single that sends the request only when subscribed, then emits the parsed response or an error.
 * Many endpoints come in mobile/ and platform/ pairs that take the same map and return the same
 * type, so the caller chooses the prefix. Relative paths resolve under the base URL, while paths
 * that start with a slash resolve from the host root and drop the base URL's own path.
 */
package com.velvania.shopper.api

import com.velvania.shopper.model.GetRegisterResponse
import com.velvania.shopper.model.ProductGetResponse
import com.velvania.shopper.model.data.GetRepresentativeResponse
import com.velvania.shopper.model.response.CartRemoveAllResponse
import com.velvania.shopper.model.response.ClassicResponseItem
import com.velvania.shopper.model.response.CommentResponseItem
import com.velvania.shopper.model.response.ContentHtmlResponse
import com.velvania.shopper.model.response.GetAddressFieldsResponse
import com.velvania.shopper.model.response.GetAddressesResponse
import com.velvania.shopper.model.response.GetCartResponseItem
import com.velvania.shopper.model.response.GetCountriesResponse
import com.velvania.shopper.model.response.GetCouponListResponse
import com.velvania.shopper.model.response.GetCustomerInformationResponse
import com.velvania.shopper.model.response.GetOrderReturnResponse
import com.velvania.shopper.model.response.GetPointResponse
import com.velvania.shopper.model.response.GetSiteSettingByKeyResponse
import com.velvania.shopper.model.response.HopiSigninResponse
import com.velvania.shopper.model.response.ImageUploadPersonalizationResponse
import com.velvania.shopper.model.response.InvoiceOrDeliveryItem
import com.velvania.shopper.model.response.OrderResponse
import com.velvania.shopper.model.response.ProductAttributesResponse
import com.velvania.shopper.model.response.ProductGalleryResponseItem
import com.velvania.shopper.model.response.SetLocationResponse

import io.reactivex.Single

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface WebService {
    /**
     * Each map entry becomes one form field, and its value is turned into text by Retrofit's
     * string conversion, which by default is toString(). Nested objects or lists are therefore not
     * flattened into separate fields.
     */
    @FormUrlEncoded
    @POST("product/get")
    fun productGet(@FieldMap params: HashMap<String, Any>): Single<ProductGetResponse>

    /**
     * productId fills {product}. Path values are URL-encoded, so a slash inside an ID is escaped
     * rather than starting a new path segment.
     */
    @FormUrlEncoded
    @POST("product/find/{product}")
    fun getProducts(@Path("product") productId: String = "", @FieldMap params: HashMap<String, Any>): Single<ProductGalleryResponseItem>

    /**
     * The leading slash makes this path ignore any path in the base URL. The url part is sent
     * under that name. imagePart has no name here, so the MultipartBody.Part must carry its own
     * Content-Disposition header, as MultipartBody.Part.createFormData builds.
     */
    @Multipart
    @POST("/conn/product/Personalization/sendImage/{product_id}")
    fun imageUploadPersonalization(@Path("product_id") productId: String, @Part("url") urlBody: RequestBody, @Part imagePart: MultipartBody.Part): Single<ImageUploadPersonalizationResponse>

    @FormUrlEncoded
    @POST("product/comment")
    fun sendComment(@FieldMap params: HashMap<String, Any>): Single<ClassicResponseItem>

    @FormUrlEncoded
    @POST("product/getComments")
    fun getComments(@FieldMap params: HashMap<String, Any>): Single<CommentResponseItem>

    @FormUrlEncoded
    @POST("order2/setAddress")
    fun setOrder2Address(@FieldMap params: HashMap<String, Any>): Single<InvoiceOrDeliveryItem>

    @FormUrlEncoded
    @POST("notification/registerDevice")
    fun setRegisterDevice(@FieldMap params: HashMap<String, Any>): Single<GetRegisterResponse>

    @FormUrlEncoded
    @POST("content/getContent/{content_id}")
    fun getContentById(@Path("content_id") contentId: String, @FieldMap params: HashMap<String, Any>): Single<ContentHtmlResponse>

    @FormUrlEncoded
    @POST("order/getRepresentative")
    fun getRepresentative(@FieldMap params: HashMap<String, Any>): Single<GetRepresentativeResponse>

    @FormUrlEncoded
    @POST("product/attributes/{product_id}")
    fun productAttributes(@Path("product_id") productId: String, @FieldMap params: HashMap<String, Any>): Single<ProductAttributesResponse>

    /**
     * order_type becomes the last path segment, so this one method serves several mobile/ order
     * endpoints that share the OrderResponse shape.
     */
    @FormUrlEncoded
    @POST("mobile/{order_type}")
    fun getOrders(@FieldMap params: HashMap<String, Any>, @Path("order_type") order_type: String?): Single<OrderResponse>

    @FormUrlEncoded
    @POST("mobile/getAddress")
    fun getAddresses(@FieldMap params: HashMap<String, Any>): Single<GetAddressesResponse>

    @FormUrlEncoded
    @POST("platform/getAddress")
    fun getAddressesPlatform(@FieldMap params: HashMap<String, Any>): Single<GetAddressesResponse>

    @FormUrlEncoded
    @POST("mobile/setAddress")
    fun setAddress(@FieldMap params: HashMap<String, Any>): Single<ClassicResponseItem>

    @FormUrlEncoded
    @POST("platform/setAddress")
    fun setAddressPlatform(@FieldMap params: HashMap<String, Any>): Single<ClassicResponseItem>

    /**
     * The address to delete is named only by the path segment, and params carries the other form
     * fields.
     */
    @FormUrlEncoded
    @POST("mobile/deleteAddress/{address_id}")
    fun deleteAddress(@Path("address_id") addressId: String, @FieldMap params: HashMap<String, Any>): Single<ClassicResponseItem>

    @FormUrlEncoded
    @POST("platform/deleteAddress/{address_id}")
    fun deleteAddressPlatform(@Path("address_id") addressId: String, @FieldMap params: HashMap<String, Any>): Single<ClassicResponseItem>

    @FormUrlEncoded
    @POST("mobile/setLocation")
    fun setLocation(@FieldMap params: HashMap<String, Any>): Single<SetLocationResponse>


    @FormUrlEncoded
    @POST("mobile/deleteCustomer")
    fun deleteCustomer(@FieldMap params: HashMap<String, Any>): Single<ClassicResponseItem>

    @FormUrlEncoded
    @POST("platform/deleteCustomer")
    fun deleteCustomerPlatform(@FieldMap params: HashMap<String, Any>): Single<ClassicResponseItem>

    /**
     * Decodes into the same SetLocationResponse type that setLocation returns, so both calls are
     * read through one model.
     */
    @FormUrlEncoded
    @POST("mobile/availableDeliveryTimes")
    fun getAvailableDeliveryTimes(@FieldMap params: HashMap<String, Any>): Single<SetLocationResponse>

    @FormUrlEncoded
    @POST("mobile/setDeliveryTime")
    fun setDeliveryTime(@FieldMap params: HashMap<String, Any>): Single<ClassicResponseItem>

    /**
     * The customer ID goes in the path, and fieldMap carries the other form fields.
     */
    @FormUrlEncoded
    @POST("cart/getCart/{customer_id}")
    fun getCart(@Path("customer_id") customerId: String, @FieldMap fieldMap: HashMap<String, Any>): Single<GetCartResponseItem>

    /**
     * Here the customer ID is an Int, which Retrofit writes into the path as decimal text, while
     * getCart takes a String.
     */
    @FormUrlEncoded
    @POST("cart/removeAll/{customer_id}")
    fun cartRemoveAll(@Path("customer_id") customerId: Int, @FieldMap fieldMap: HashMap<String, Any>): Single<CartRemoveAllResponse>

    /**
     * Unlike cartRemoveAll, this platform variant has no path ID, so the customer must be
     * identified through fieldMap.
     */
    @FormUrlEncoded
    @POST("platform/removeAll")
    fun cartRemoveAllPlatform(@FieldMap fieldMap: HashMap<String, Any>): Single<CartRemoveAllResponse>

    @FormUrlEncoded
    @POST("mobile/updateCustomer")
    fun updateCustomer(@FieldMap params: HashMap<String, Any>): Single<GetCustomerInformationResponse>

    /**
     * A plain GET with the language as a query parameter and no form body. Its root-absolute path
     * skips the base URL's path, as does getCountriesPlatform's below.
     */
    @GET("/srv/service/region/get-countries")
    fun getCountries(@Query("language") language: String): Single<GetCountriesResponse>

    @GET("/srv/service/region/getCountries/1")
    fun getCountriesPlatform(@Query("language") language: String): Single<GetCountriesResponse>

    @FormUrlEncoded
    @POST("setting/getAddressFields")
    fun getAddressFields(@FieldMap fieldMap: HashMap<String, Any>): Single<GetAddressFieldsResponse>

    /**
     * key is URL-encoded into the path, so it selects one setting per call, and fieldMap carries
     * the other form fields.
     */
    @FormUrlEncoded
    @POST("setting/getSettingByKey/{key}")
    fun getSiteSettingByKey(@Path("key") key: String, @FieldMap fieldMap: HashMap<String, Any>): Single<GetSiteSettingByKeyResponse>

    @FormUrlEncoded
    @POST("mobile/getCouponList")
    fun getCouponList(@FieldMap fieldMap: HashMap<String, Any>): Single<GetCouponListResponse>

    @FormUrlEncoded
    @POST("platform/getCouponList")
    fun getCouponListPlatform(@FieldMap fieldMap: HashMap<String, Any>): Single<GetCouponListResponse>

    /**
     * The read side of order returns takes the order ID in the path, while setOrderReturn sends
     * everything as form fields.
     */
    @FormUrlEncoded
    @POST("mobile/getOrderReturn/{order_id}")
    fun getOrderReturn(@Path("order_id") orderID: String, @FieldMap fieldMap: HashMap<String, Any>): Single<GetOrderReturnResponse>

    @FormUrlEncoded
    @POST("mobile/setOrderReturn")
    fun setOrderReturn(@FieldMap fieldMap: HashMap<String, Any>): Single<ClassicResponseItem>

    /**
     * Platform counterpart of getOrderReturn with the same path shape and response type.
     */
    @FormUrlEncoded
    @POST("platform/getOrderReturn/{order_id}")
    fun getOrderReturnPlatform(@Path("order_id") orderID: String, @FieldMap fieldMap: HashMap<String, Any>): Single<GetOrderReturnResponse>

    @FormUrlEncoded
    @POST("platform/setOrderReturn")
    fun setOrderReturnPlatform(@FieldMap fieldMap: HashMap<String, Any>): Single<ClassicResponseItem>

    @FormUrlEncoded
    @POST("point/get")
    fun getPoint(@FieldMap fieldMap: HashMap<String, Any>): Single<GetPointResponse>

    /**
     * The sign-in call under the hopi/ prefix, followed by campaign set and remove calls that
     * reply with the generic ClassicResponseItem.
     */
    @FormUrlEncoded
    @POST("hopi/signin")
    fun signinHopi(@FieldMap fieldMap: HashMap<String, Any>): Single<HopiSigninResponse>

    @FormUrlEncoded
    @POST("hopi/setCampaign")
    fun setHopiCampaign(@FieldMap fieldMap: HashMap<String, Any>): Single<ClassicResponseItem>

    /**
     * Returns a Retrofit Call rather than a Single, so nothing is sent until execute() or
     * enqueue() runs. A Call can run only once, so a retry needs clone().
     */
    @FormUrlEncoded
    @POST("hopi/removeCampaign")
    fun removeHopiCampaign(@FieldMap fieldMap: HashMap<String, Any>): Call<ClassicResponseItem>
}

/*
 * Declares HTTP endpoints as a Retrofit interface, from which Retrofit builds a client that turns
 * each call into a request against its base URL. Nearly every endpoint is a form-encoded POST
 * whose body comes from a caller-built key/value map, with identifiers substituted wherever a
 * {placeholder} appears in the path. Most calls return an RxJava Single that emits the parsed body
 * once or fails, while the coupon-list, hopi-removal and cart-clearing calls suspend and hand back
 * the whole Response. The image
 * upload is multipart: a text part named url plus a file part that carries its own form-data name.
 * Paths without a leading slash extend the base URL.
 */
package com.velvania.shopper.refactoring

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
import com.velvania.shopper.model.response.ProductGalleryResponseItem
import com.velvania.shopper.model.response.SetLocationResponse

import io.reactivex.Single

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface WebServiceRefactor {

    @FormUrlEncoded
    @POST("hopi/removeCampaign")
    suspend fun removeHopiCampaign(
        @FieldMap param: HashMap<String, Any>
    ): Response<ClassicResponseItem>

    /**
     * For calls returning Single, a non-2xx status reaches the subscriber as an HttpException
     * error instead of a parsed body.
     */
    @FormUrlEncoded
    @POST("hopi/signin")
    fun signinHopi(
        @FieldMap param: HashMap<String, Any>
    ): Single<HopiSigninResponse>

    @FormUrlEncoded
    @POST("hopi/setCampaign")
    fun setHopiCampaign(
        @FieldMap param: HashMap<String, Any>
    ): Single<ClassicResponseItem>

    /**
     * Suspends until the reply arrives and returns the Response itself, so a non-2xx status does
     * not throw; the caller checks isSuccessful and must handle a null body().
     */
    @FormUrlEncoded
    @POST("mobile/getCouponList")
    suspend fun getCouponList(
        @FieldMap param: HashMap<String, Any>
    ): Response<GetCouponListResponse>

    /**
     * Same fields and result type as getCouponList; only the path prefix differs, platform/
     * instead of mobile/.
     */
    @FormUrlEncoded
    @POST("platform/getCouponList")
    suspend fun getCouponListPlatform(
        @FieldMap param: HashMap<String, Any>
    ): Response<GetCouponListResponse>

    @FormUrlEncoded
    @POST("point/get")
    fun getPoint(
        @FieldMap param: HashMap<String, Any>
    ): Single<GetPointResponse>

    @FormUrlEncoded
    @POST("notification/registerDevice")
    fun setRegisterDevice(
        @FieldMap param: HashMap<String, Any>
    ): Single<GetRegisterResponse>


    /**
     * customer_id is URL-encoded into the path, so "42" gives cart/getCart/42, while a slash
     * inside the id is escaped instead of adding a segment.
     */
    @FormUrlEncoded
    @POST("cart/getCart/{customer_id}")
    fun getCart(
        @Path("customer_id") customer_id: String,
        @FieldMap param: HashMap<String, Any>
    ): Single<GetCartResponseItem>

    /**
     * The Int id is written into the path as its decimal string, so 7 gives cart/removeAll/7.
     */
    @FormUrlEncoded
    @POST("cart/removeAll/{customer_id}")
    suspend fun cartRemoveAll(
        @Path("customer_id") customer_id: Int,
        @FieldMap param: HashMap<String, Any>
    ): Response<CartRemoveAllResponse>


    //********************* Product ********************//

    @FormUrlEncoded
    @POST("product/find/{product}")
    fun getProducts(
        @Path("product") product_id: String = "",
        @FieldMap param: HashMap<String, Any>
    ): Single<ProductGalleryResponseItem>


    @FormUrlEncoded
    @POST("content/getContent/{content_id}")
    fun getContentById(
        @Path("content_id") content_id: String,
        @FieldMap param: HashMap<String, Any>
    ): Single<ContentHtmlResponse>

    @FormUrlEncoded
    @POST("product/get")
    fun productGet(
        @FieldMap param: HashMap<String, Any>
    ): Single<ProductGetResponse>

    @FormUrlEncoded
    @POST("product/comment")
    fun sendComment(
        @FieldMap param: HashMap<String, Any>
    ): Single<ClassicResponseItem>

    @FormUrlEncoded
    @POST("product/getComments")
    fun getComments(
        @FieldMap param: HashMap<String, Any>
    ): Single<CommentResponseItem>

    //********************* Customer ********************//

    @FormUrlEncoded
    @POST("mobile/updateCustomer")
    fun updateCustomer(
        @FieldMap param: HashMap<String, Any>
    ): Single<GetCustomerInformationResponse>

    @FormUrlEncoded
    @POST("mobile/deleteCustomer")
    fun deleteCustomer(@FieldMap param: HashMap<String, Any>): Single<ClassicResponseItem>


    //*********************** Address ***********************//
    @FormUrlEncoded
    @POST("mobile/deleteAddress/{address_id}")
    fun deleteAddress(
        @Path("address_id") addressId: String,
        @FieldMap param: HashMap<String, Any>
    ): Single<ClassicResponseItem>

    @FormUrlEncoded
    @POST("mobile/getAddress")
    fun getAddresses(
        @FieldMap param: HashMap<String, Any>
    ): Single<GetAddressesResponse>

    @FormUrlEncoded
    @POST("mobile/setAddress")
    fun setAddress(
        @FieldMap param: HashMap<String, Any>
    ): Single<ClassicResponseItem>

    @FormUrlEncoded
    @POST("mobile/setDeliveryTime")
    fun setDeliveryTime(
        @FieldMap param: HashMap<String, Any>
    ): Single<ClassicResponseItem>


    //*********************** Order ***********************//

    @FormUrlEncoded
    @POST("mobile/availableDeliveryTimes")
    fun getAvailableDeliveryTimes(
        @FieldMap param: HashMap<String, Any>
    ): Single<SetLocationResponse>

    @FormUrlEncoded
    @POST("mobile/{order_type}")
    fun getOrders(@FieldMap param: HashMap<String, Any>, @Path("order_type") orderType: String?):
            Single<OrderResponse>

    @FormUrlEncoded
    @POST("mobile/setOrderReturn")
    fun setOrderReturn(@FieldMap param: HashMap<String, Any>): Single<ClassicResponseItem>


    @FormUrlEncoded
    @POST("mobile/getOrderReturn/{order_id}")
    fun getOrderReturn(
        @Path("order_id") orderId: String,
        @FieldMap param: HashMap<String, Any>
    ): Single<GetOrderReturnResponse>


    //******************* Personalization *******************//

    @Multipart
    @POST("/conn/product/Personalization/sendImage/{product_id}")
    fun imageUploadPersonalization(
        @Path("product_id") productId: String,
        @Part("url") url: RequestBody,
        @Part image: MultipartBody.Part
    ): Single<ImageUploadPersonalizationResponse>


    //*********************** Setting ***********************//
    @FormUrlEncoded
    @POST("setting/getSettingByKey/{key}")
    fun getSiteSettingByKey(
        @Path("key") key: String,
        @FieldMap param: HashMap<String, Any>
    ): Single<GetSiteSettingByKeyResponse>

    @FormUrlEncoded
    @POST("setting/getAddressFields")
    fun getAddressFields(@FieldMap param: HashMap<String, Any>): Single<GetAddressFieldsResponse>


    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL. It is the only GET, with language sent as a URL-encoded query parameter.
     */
    @GET("/srv/service/region/get-countries")
    fun getCountries(
        @Query("language") language: String
    ): Single<GetCountriesResponse>

    //*********************** Logistics ***********************//

    @FormUrlEncoded
    @POST("order/getRepresentative")
    fun getRepresentative(@FieldMap param: HashMap<String, Any>): Single<GetRepresentativeResponse>

    @FormUrlEncoded
    @POST("mobile/setLocation")
    fun setLocation(@FieldMap param: HashMap<String, Any>): Single<SetLocationResponse>


    /**
     * Posts under order2/ rather than mobile/ as setAddress does, and its reply is parsed as an
     * InvoiceOrDeliveryItem instead of a ClassicResponseItem.
     */
    @FormUrlEncoded
    @POST("order2/setAddress")
    fun setOrder2Address(@FieldMap param: HashMap<String, Any>): Single<InvoiceOrDeliveryItem>

}

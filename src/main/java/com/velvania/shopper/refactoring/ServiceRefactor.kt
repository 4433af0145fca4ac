/*
 * Declares the suspending Retrofit endpoints that VelvaniaService.on turns into a client, mostly
 * form posts whose fields come from a HashMap. Several pairs differ only in a mobile/ or platform/
 * prefix; BaseRepository.platformControl adds the platform fields and tells the caller which of
 * the pair to take. Each Response is meant for BaseRepository.apiResponse, which maps its status
 * and body to a ResResult.
 */
package com.velvania.shopper.refactoring

import com.velvania.shopper.model.GeoIpItem
import com.velvania.shopper.model.InitModel
import com.velvania.shopper.model.data.GeoIpMaxmindModel
import com.velvania.shopper.model.response.AddToCardResponseItem
import com.velvania.shopper.model.response.CartRemoveAllResponse
import com.velvania.shopper.model.response.ClassicResponseItem
import com.velvania.shopper.model.response.CustomerCheckResponseItem
import com.velvania.shopper.model.response.FetchAlarmListResponseItem
import com.velvania.shopper.model.response.GetCartResponseItem

import java.util.HashMap

import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The suspending form of the service: each call returns the whole Response, so the caller reads
 * the status and the body itself.
 */
interface ServiceRefactor {

    @GET
    suspend fun ipLocationFree(@Url url: String): Response<GeoIpItem>

    /**
     * The leading slash makes the path start at the host root, dropping any path in the base url
     * given to VelvaniaService.on.
     */
    @GET("/")
    suspend fun geoIpMaxmind(@Query("site") site: String): Response<GeoIpMaxmindModel>

    @FormUrlEncoded
    @POST("mobile/init")
    suspend fun mobileInit(@FieldMap params: HashMap<String, Any>): Response<InitModel>

    @FormUrlEncoded
    @POST("customer/facebookCheck")
    suspend fun customerFacebookCheck(@FieldMap params: HashMap<String, Any>): Response<CustomerCheckResponseItem>

    @FormUrlEncoded
    @POST("customer/googleCheck")
    suspend fun customerGoogleCheck(@FieldMap params: HashMap<String, Any>): Response<CustomerCheckResponseItem>

    @FormUrlEncoded
    @POST("cart/addToCart")
    suspend fun addToCart(@FieldMap params: HashMap<String, Any>): Response<AddToCardResponseItem>

    /** The customer comes from the params (customer_id, CustomerHash or token). */
    @FormUrlEncoded
    @POST("cart/getCart")
    suspend fun getCart(@FieldMap params: HashMap<String, Any>): Response<GetCartResponseItem>

    /**
     * customer_id is sent in the path as well as any form fields.
     */
    @FormUrlEncoded
    @POST("cart/removeAll/{customer_id}")
    suspend fun removeAll(@Path("customer_id") customerId: Int, @FieldMap params: HashMap<String, Any>): Response<CartRemoveAllResponse>

    /**
     * Answers with the same AddToCardResponseItem type as addToCart.
     */
    @FormUrlEncoded
    @POST("cart/removeItems")
    suspend fun removeItem(@FieldMap params: HashMap<String, Any>): Response<AddToCardResponseItem>

    @FormUrlEncoded
    @POST("mobile/getAlarmList")
    suspend fun getAlarmList(@FieldMap params: HashMap<String, Any>): Response<FetchAlarmListResponseItem>

    @FormUrlEncoded
    @POST("platform/getAlarmList")
    suspend fun getAlarmListPlatform(@FieldMap params: HashMap<String, Any>): Response<FetchAlarmListResponseItem>

    /**
     * Retrofit percent-encodes alarm_id before putting it in the path, so a slash in it stays
     * inside the one segment.
     */
    @FormUrlEncoded
    @POST("mobile/deleteAlarm/{alarm_id}")
    suspend fun deleteAlarm(@Path("alarm_id") alarmId: String, @FieldMap params: HashMap<String, Any>): Response<ClassicResponseItem>

    @FormUrlEncoded
    @POST("platform/deleteAlarm/{alarm_id}")
    suspend fun deleteAlarmPlatform(@Path("alarm_id") alarmId: String, @FieldMap params: HashMap<String, Any>): Response<ClassicResponseItem>
}

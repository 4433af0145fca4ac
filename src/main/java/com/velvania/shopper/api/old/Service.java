/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so a Retrofit instance turns each
 * method into a request and parses the body into the named response model with its configured
 * converter. Most methods are form-encoded POSTs that send every entry of the caller's HashMap as
 * a form field and take part of the URL from @Path arguments. Region, search and banner lookups
 * are GETs, and a few take a whole URL at call time. Methods returning Call send nothing until the
 * caller runs execute or enqueue, while the Single methods need an RxJava 2 call adapter on the
 * Retrofit builder.
 */
package com.velvania.shopper.api.old;

import com.velvania.shopper.model.GeoIpItem;
import com.velvania.shopper.model.InitModel;
import com.velvania.shopper.model.MultiBannerItem;
import com.velvania.shopper.model.OurStoresItem;
import com.velvania.shopper.model.SimpleUrlItem;
import com.velvania.shopper.model.data.CreateMessageResponse;
import com.velvania.shopper.model.data.GeoIpMaxmindModel;
import com.velvania.shopper.model.data.GetDepartmentNameResponse;
import com.velvania.shopper.model.data.GetTicketDetailsResponse;
import com.velvania.shopper.model.data.GetTicketsResponse;
import com.velvania.shopper.model.response.AddCustomerResponseItem;
import com.velvania.shopper.model.response.AddToCardResponseItem;
import com.velvania.shopper.model.response.CategoriesResponse;
import com.velvania.shopper.model.response.CitiesResponseItem;
import com.velvania.shopper.model.response.ClassicResponseItem;
import com.velvania.shopper.model.response.CommentResponseItem;
import com.velvania.shopper.model.response.ContentHtmlResponse;
import com.velvania.shopper.model.response.CountriesResponseItem;
import com.velvania.shopper.model.response.CustomerCheckResponseItem;
import com.velvania.shopper.model.response.CustomerFieldsResponse;
import com.velvania.shopper.model.response.CustomerLoginResponseItem;
import com.velvania.shopper.model.response.FavoriteAddOrDeleteResponseItem;
import com.velvania.shopper.model.response.FavoritesResponseItem;
import com.velvania.shopper.model.response.GetCartResponseItem;
import com.velvania.shopper.model.response.GetCitiesResponse;
import com.velvania.shopper.model.response.GetCountriesResponse;
import com.velvania.shopper.model.response.GetCustomerInformationResponse;
import com.velvania.shopper.model.response.GetCustomerResponseItem;
import com.velvania.shopper.model.response.GetDistrictsResponse;
import com.velvania.shopper.model.response.GetOrderResponseResponseItem;
import com.velvania.shopper.model.response.GetStatesResponse;
import com.velvania.shopper.model.response.GetTaxResponse;
import com.velvania.shopper.model.response.GetTownsResponse;
import com.velvania.shopper.model.response.IndexResponseItem;
import com.velvania.shopper.model.response.MobileLinkResponseItem;
import com.velvania.shopper.model.response.PlatformRefreshTokenModel;
import com.velvania.shopper.model.response.ProductDetailResponseItem;
import com.velvania.shopper.model.response.ProductGalleryResponseItem;
import com.velvania.shopper.model.response.ResponseItem;
import com.velvania.shopper.model.response.SearchSuggestionGroupsResponse;
import com.velvania.shopper.model.response.SearchWordResponseItem;
import com.velvania.shopper.model.response.TownsResponseItem;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface Service {

    @GET
    Call<SimpleUrlItem> BuyWebviewUrlService(@Url String url);

    // Product information
    @FormUrlEncoded
    @POST("product/comment")
    Call<ClassicResponseItem> sendComment(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("product/getComments")
    Call<CommentResponseItem> getComments(@FieldMap HashMap<String, Object> parameters);

    /**
     * The product value is URL-encoded into one path segment, so a slash in it becomes %2F rather
     * than a new segment; the other inputs travel in the form body.
     */
    @FormUrlEncoded
    @POST("product/find/{product}")
    Call<ProductDetailResponseItem> productDetail(@Path("product") String product, @FieldMap HashMap<String, Object> parameters);

    // Favorites
    @FormUrlEncoded
    @POST("mobile/getFavoriteList")
    Call<FavoritesResponseItem> getFavorites(@FieldMap HashMap<String, Object> parameters);

    /**
     * Adding and deleting both parse into FavoriteAddOrDeleteResponseItem, so callers read the
     * same model for either outcome.
     */
    @FormUrlEncoded
    @POST("mobile/addToFavoriteList")
    Call<FavoriteAddOrDeleteResponseItem> addFavorite(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("mobile/deleteFromFavoriteList")
    Call<FavoriteAddOrDeleteResponseItem> removeFavorite(@FieldMap HashMap<String, Object> parameters);

    // User checking
    @FormUrlEncoded
    @POST("customer/check")
    Call<CustomerCheckResponseItem> customerCheck(@FieldMap HashMap<String, Object> parameters);

    /**
     * The Facebook and Google checks return the same CustomerCheckResponseItem as customerCheck,
     * so one result handler can serve all three check endpoints.
     */
    @FormUrlEncoded
    @POST("customer/facebookCheck")
    Call<CustomerCheckResponseItem> customerFacebookCheck(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("customer/googleCheck")
    Call<CustomerCheckResponseItem> customerGoogleCheck(@FieldMap HashMap<String, Object> parameters);

    // Customer login
    @FormUrlEncoded
    @POST("customer/login")
    Call<CustomerLoginResponseItem> buyService(@FieldMap HashMap<String, Object> parameters);

    // Our stores
    @FormUrlEncoded
    @POST("branchOffice/getBranchOffices")
    Call<OurStoresItem> ourStoresService(@FieldMap HashMap<String, Object> parameters);

    // Categories
    @FormUrlEncoded
    @POST("category/tree/{parent_id}")
    Call<CategoriesResponse> slideCategory(@FieldMap HashMap<String, Object> parameters, @Path("parent_id") String parentId);

    // Cart
    @FormUrlEncoded
    @POST("cart/getCart/{customer_id}")
    Call<GetCartResponseItem> getCart(@Path("customer_id") String customerId, @FieldMap HashMap<String, Object> parameters);

    /**
     * removeItems parses into the same model as addToCart, so both cart changes can be handled by
     * one callback type.
     */
    @FormUrlEncoded
    @POST("cart/removeItems")
    Call<AddToCardResponseItem> removeProductCart(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("cart/setCouponCode")
    Call<GetCartResponseItem> cartCouponCode(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("cart/addToCart")
    Call<AddToCardResponseItem> addToCart(@FieldMap HashMap<String, Object> parameters);

    // Geo IP
    @GET
    Call<GeoIpItem> getGeoCountryCode(@Url String url);

    /**
     * The site value is added to the supplied URL as a "site" query parameter, and Retrofit leaves
     * the parameter out when siteQuery is null.
     */
    @GET
    Call<GeoIpMaxmindModel> getGeoCountryCodeMaxmindDDB(@Url String url, @Query(value = "site") String siteQuery);

    // Index
    @FormUrlEncoded
    @POST("mobile/index")
    Call<IndexResponseItem> NewShowCase(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("mobile/getCustomer")
    Call<GetCustomerResponseItem> getCustomer(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("mobile/updateCustomer")
    Call<GetCustomerResponseItem> updateCustomer(@FieldMap HashMap<String, Object> parameters);

    /**
     * orderType supplies the endpoint name under "mobile/", so the caller decides which order
     * listing is fetched; it is encoded as a single segment.
     */
    @FormUrlEncoded
    @POST("mobile/{order_type}")
    Call<GetOrderResponseResponseItem> getOrders(@FieldMap HashMap<String, Object> parameters, @Path("order_type") String orderType);

    @FormUrlEncoded
    @POST("mobile/getOrders2")
    Call<GetOrderResponseResponseItem> getOrderProcess(@FieldMap HashMap<String, Object> parameters);

    /**
     * The target status is fixed in the path, so this method can only request that one status
     * change; which order is changed comes from the form fields.
     */
    @FormUrlEncoded
    @POST("order2/updateOrderStatusAs/1000")
    Call<ClassicResponseItem> cancelOrder(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("ticket/createTicket")
    Call<CreateMessageResponse> createMessages(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("ticket/sendNewMessage")
    Call<GetTicketDetailsResponse> sendMessages(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("ticket/getTickets")
    Call<GetTicketsResponse> getMessageList(@FieldMap HashMap<String, Object> parameters);

    /**
     * Unlike its neighbours this returns a Single, which sends the request when subscribed and
     * emits either the parsed response or the error; each new subscription issues a new request.
     */
    @FormUrlEncoded
    @POST("ticket/getTicketDetails/{TicketId}")
    Single<GetTicketDetailsResponse> getMessageListDetails(@Path("TicketId") String ticketId,
                                                           @FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("ticket/getDepartments")
    Call<GetDepartmentNameResponse> getDepartmenName(@FieldMap HashMap<String, Object> parameters);

    /**
     * The region GETs below start with "/", so they go to /srv/service/... on the base host
     * whatever path the base URL carries.
     */
    @GET("/srv/service/region/getCountries")
    Call<CountriesResponseItem> getCountries();

    /**
     * A null language is left out of the query string rather than sent as an empty value.
     */
    @GET("/srv/service/region/get-countries")
    Call<GetCountriesResponse> getCountriesNew(@Query("language") String language);

    @GET("/srv/service/region/getCountries/1")
    Call<GetCountriesResponse> getCountriesNewPlatform(@Query("language") String language);

    @GET("/srv/service/region/getCities/{counrty_code}")
    Call<CitiesResponseItem> getCity(@Path("counrty_code") String counrtyCode);

    /**
     * getCitys and getCityNew request the same path and parse into the same type, so either can be
     * called for the same result.
     */
    @GET("/srv/service/region/getCities/{state_or_country_code}")
    Call<GetCitiesResponse> getCitys(@Path("state_or_country_code") String stateOrCountryCode);

    @GET("/srv/service/region/getCities/{state_or_country_code}")
    Call<GetCitiesResponse> getCityNew(@Path("state_or_country_code") String stateOrCountryCode);

    /**
     * getTown and getTownNew request the same path but parse into different models, so the
     * converter reads one body shape in two ways.
     */
    @GET("/srv/service/region/getTowns/{city_code}")
    Call<TownsResponseItem> getTown(@Path("city_code") String cityCode);

    @GET("/srv/service/region/getTowns/{city_code}")
    Call<GetTownsResponse> getTownNew(@Path("city_code") String cityCode);

    @GET("/srv/service/region/get-list/M/{town_code}")
    Call<GetDistrictsResponse> getDistrict(@Path("town_code") String townCode);

    @GET("/srv/service/region/get-list/E/{country_code}/0")
    Call<GetStatesResponse> getStatesByCountry(@Path("country_code") String countryCode);

    @FormUrlEncoded
    @POST("product/find")
    Call<ProductGalleryResponseItem> productGallery(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("auth/login/{user}")
    Call<ResponseItem> login(@Path("user") String loginType, @FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("customer/addCustomers")
    Call<AddCustomerResponseItem> addCustemer(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("customer/getTax")
    Call<GetTaxResponse> getCustomerGetTax(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("order2/createOrders")
    Call<GetOrderResponseResponseItem> getCreateOrder(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("content/getContent/{content_id}")
    Call<ContentHtmlResponse> getContentHtml(@Path("content_id") String contentId, @FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("customer/forgotPassword")
    Call<ClassicResponseItem> forgotPassword(@FieldMap HashMap<String, Object> parameters);

    /**
     * "search" and "velvania_app" are relative paths, so the host they reach depends on the base URL
     * of the Retrofit instance that creates this proxy; q and filter are omitted when null.
     */
    @GET("search")
    Call<SearchWordResponseItem> searchWithWawLabsLanguageCurruncy(@Query("q") String search, @Query("filter") String filter);

    @GET("velvania_app")
    Call<SearchWordResponseItem> searchWithWawLabs(@Query("q") String search);

    /**
     * The search word fills one path segment and is URL-encoded, so spaces and slashes in user
     * input are escaped instead of changing the path.
     */
    @GET("/srv/service/product/search-json/{search_word}")
    Call<SearchWordResponseItem> getSuggestSearchWords(@Path("search_word") String searchWord);

    /**
     * The token is sent as a query parameter rather than a header, so it becomes part of the
     * request URL.
     */
    @GET("/srv/service/product/searchAll/{search_word}")
    Call<SearchSuggestionGroupsResponse> getSearchSuggestionsWithTypes(@Path("search_word") String searchWord,
                                                                       @Query("token") String token);

    @FormUrlEncoded
    @POST("customer/deleteAddress/{address_id}")
    Call<ClassicResponseItem> deleteAddress(@Path("address_id") String addressId, @FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("customer/getFields/{type}/MobileApp")
    Call<CustomerFieldsResponse> getCustomerFields(@Path("type") String type, @FieldMap HashMap<String, Object> parameters);

    /**
     * getCustomer, getCustomerInformation and getCustomerInformation2 all post to
     * mobile/getCustomer; they differ only in the model the body is parsed into and, for the last,
     * in returning a Single.
     */
    @FormUrlEncoded
    @POST("mobile/getCustomer")
    Call<GetCustomerInformationResponse> getCustomerInformation(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("mobile/getCustomer")
    Single<GetCustomerInformationResponse> getCustomerInformation2(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("mobile/updateCustomer")
    Call<GetCustomerInformationResponse> updateCustomerInformation(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("cart/selectCampaign")
    Call<GetCartResponseItem> selectCampaignService(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("mobile/link")
    Call<MobileLinkResponseItem> getMobileLink(@FieldMap HashMap<String, Object> parameters);

    // Platform
    @FormUrlEncoded
    @POST("platform/login")
    Call<CustomerCheckResponseItem> platformLogin(@FieldMap HashMap<String, Object> parameters);

    /**
     * The refresh call parses into its own PlatformRefreshTokenModel, while platformLogin and
     * platformSocialLogin reuse CustomerCheckResponseItem.
     */
    @FormUrlEncoded
    @POST("platform/refreshToken")
    Call<PlatformRefreshTokenModel> platformRefreshToken(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("platform/socialLogin")
    Call<CustomerCheckResponseItem> platformSocialLogin(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("platform/addToFavoriteList")
    Call<FavoriteAddOrDeleteResponseItem> addFavoritePlatform(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("platform/deleteFromFavoriteList")
    Call<FavoriteAddOrDeleteResponseItem> removeFavoritePlatform(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("platform/getFavoriteList")
    Call<FavoritesResponseItem> getFavoritesPlatform(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("platform/getCart")
    Call<GetCartResponseItem> getCartPlatform(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("platform/addAlarm")
    Call<ClassicResponseItem> addAlarmPlatform(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("platform/setCouponCode")
    Call<GetCartResponseItem> cartCouponCodePlatform(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("platform/removeItems")
    Call<AddToCardResponseItem> removeProductFromCartPlatform(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("platform/selectCampaign")
    Call<GetCartResponseItem> selectCampaignServicePlatform(@FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("platform/getCustomer")
    Call<GetCustomerInformationResponse> getCustomerInformationPlatform(@FieldMap HashMap<String, Object> parameters);

    /**
     * Both alarm deletions carry the alarm id as a path segment, whereas addAlarm and
     * addAlarmPlatform send everything in the form body.
     */
    @FormUrlEncoded
    @POST("platform/deleteAlarm/{alarm_id}")
    Call<ClassicResponseItem> deleteAlarmPlatform(@Path("alarm_id") String alarmId, @FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("mobile/deleteAlarm/{alarm_id}")
    Call<ClassicResponseItem> deleteAlarm(@Path("alarm_id") String alarmId, @FieldMap HashMap<String, Object> parameters);

    @FormUrlEncoded
    @POST("mobile/addAlarm")
    Call<ClassicResponseItem> addAlarm(@FieldMap HashMap<String, Object> body);

    @FormUrlEncoded
    @POST("mobile/init")
    Call<InitModel> getMobileInit(@FieldMap HashMap<String, Object> parameters);

    /**
     * The response type is an ArrayList, so the configured converter must build a list straight
     * from the body's top level rather than from a wrapper object; the full address is supplied on
     * each call.
     */
    @GET
    Call<ArrayList<MultiBannerItem>> getMultiBanners(@Url String url);
}

/*
 * Turns data-binding requests for this app's layouts into binding objects, and answers the reverse
 * name lookups the binding library asks for. A layout resource id is first mapped through a sorted
 * int table to a dense internal id from 1 to 128, where 0 means the layout is not handled here.
 * getDataBinder checks the root view's tag, splits internal ids into buckets of fifty and hands
 * each bucket to one of three switch methods. Each of those methods compares the tag with one
 * exact string before building the binding. Two lazily loaded holder classes map binding-variable
 * ids to names and tag strings to layout ids.
 */
package com.velvania.shopper;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance fields. Every answer comes from static tables that are filled once during
 * class initialization and never written afterwards, so separate instances behave identically and
 * calls need no ordering beyond that initialization.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Internal ids start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not
     * hold. getDataBinder relies on that to tell a layout that is not handled here apart from a
     * real id. The ids then run without gaps up to 128, in the alphabetical order of the layout
     * names.
     */
    private static final int LAYOUT_ACTIVITYBASELAYOUT = 1;

    /**
     * Which switch method serves a layout is decided by this number alone, through (id - 1) / 50
     * in getDataBinder. For 2 that is 1 / 50 = 0, so its case must sit in
     * internalGetViewDataBinding0.
     */
    private static final int LAYOUT_ACTIVITYCOUPONGAME = 2;

    private static final int LAYOUT_ACTIVITYDEEPLINKLAYOUT = 3;

    private static final int LAYOUT_ACTIVITYLOGIN = 4;

    /**
     * Names mirror the layout file with the underscores dropped, so activity_main becomes
     * ACTIVITYMAIN. Only the number matters at run time, and it must match both the value put in
     * the static block and the case label in the right switch method.
     */
    private static final int LAYOUT_ACTIVITYMAIN = 5;

    private static final int LAYOUT_ACTIVITYMULTISPLASH = 6;

    private static final int LAYOUT_ACTIVITYNEWGETORDERS = 7;

    private static final int LAYOUT_ACTIVITYPRICEALARMLIST = 8;

    private static final int LAYOUT_ACTIVITYPRODUCTARACTIVITY = 9;

    private static final int LAYOUT_ACTIVITYPRODUCTDETAIL = 10;

    private static final int LAYOUT_ACTIVITYPRODUCTOBJE = 11;

    private static final int LAYOUT_ACTIVITYSIMPLEACTIONBARLAYOUT = 12;

    private static final int LAYOUT_ACTIVITYSLIDABLEFEATURES = 13;

    private static final int LAYOUT_ACTIVITYSTORY = 14;

    /**
     * Changing any of these values without moving the case would misroute the layout. If this 15
     * became 55, getDataBinder would compute bucket (55 - 1) / 50 = 1, and
     * internalGetViewDataBinding1 has no case for 55, so the call would end in null.
     */
    private static final int LAYOUT_ADAPTERVIEWPAGERGALLERYPHOTOITEM = 15;

    /**
     * Two constants must never share a value. If both labels landed in one switch, the duplicate
     * case labels would not compile. If they landed in different methods, only one of the two
     * layouts could ever be reached through the lookup table.
     */
    private static final int LAYOUT_EMPTYCOUPONLIST = 16;

    private static final int LAYOUT_EMPTYFAVORITELIST = 17;

    private static final int LAYOUT_EMPTYFILTERLIST = 18;

    private static final int LAYOUT_EMPTYLASTVIEWEDPRODUCTS = 19;

    private static final int LAYOUT_EMPTYNOTIFICATIONLIST = 20;

    private static final int LAYOUT_EMPTYORDERS = 21;

    private static final int LAYOUT_EMPTYPRICEALARMLIST = 22;

    private static final int LAYOUT_EMPTYPRODUCTGALLERY = 23;

    private static final int LAYOUT_EMPTYSTOCKALARMLIST = 24;

    private static final int LAYOUT_FRAGMENTACCOUNTSETTINGS = 25;

    private static final int LAYOUT_FRAGMENTADDBASKETDIALOG = 26;

    private static final int LAYOUT_FRAGMENTADDPRICEALARM = 27;

    private static final int LAYOUT_FRAGMENTADDRESSADDMAPS = 28;

    private static final int LAYOUT_FRAGMENTADDRESSDETAIL = 29;

    private static final int LAYOUT_FRAGMENTADDRESSLIST = 30;

    private static final int LAYOUT_FRAGMENTBASE = 31;

    private static final int LAYOUT_FRAGMENTBASEBOTTOMSHEET = 32;

    private static final int LAYOUT_FRAGMENTBASKET = 33;

    private static final int LAYOUT_FRAGMENTBRANDSLAYOUT = 34;

    private static final int LAYOUT_FRAGMENTCATEGORIES = 35;

    private static final int LAYOUT_FRAGMENTCHANGEPASSWORD = 36;

    private static final int LAYOUT_FRAGMENTCOMMENTLIST = 37;

    private static final int LAYOUT_FRAGMENTCOMMENTPOPUP = 38;

    private static final int LAYOUT_FRAGMENTCOUPONLIST = 39;

    private static final int LAYOUT_FRAGMENTCUSTOMERINFORMATIONMANAGEMENT = 40;

    private static final int LAYOUT_FRAGMENTDELETEBASKETITEMSUGGESTION = 41;

    private static final int LAYOUT_FRAGMENTDELETEDIALOG = 42;

    private static final int LAYOUT_FRAGMENTDISCOUNTCOUPONDIALOG = 43;

    private static final int LAYOUT_FRAGMENTFAVORITES = 44;

    private static final int LAYOUT_FRAGMENTFILTER = 45;

    private static final int LAYOUT_FRAGMENTFILTERDETAIL = 46;

    private static final int LAYOUT_FRAGMENTHOPISELECTCAMPAIGN = 47;

    private static final int LAYOUT_FRAGMENTKVKKAPPROVEWINDOW = 48;

    private static final int LAYOUT_FRAGMENTLASTVIEWEDPRODUCTS = 49;

    /**
     * 50 is the upper edge of the first bucket. (50 - 1) / 50 = 49 / 50 = 0 in integer division,
     * so this layout is still handled by internalGetViewDataBinding0, and its case must stay in
     * that method.
     */
    private static final int LAYOUT_FRAGMENTLOGINKVKK = 50;

    /**
     * 51 opens the second bucket, because (51 - 1) / 50 = 1, so its case lives in
     * internalGetViewDataBinding1. Placing it in the first method instead would make getDataBinder
     * return null for this layout.
     */
    private static final int LAYOUT_FRAGMENTMYMESSAGES = 51;

    private static final int LAYOUT_FRAGMENTMYMESSAGESDETAILS = 52;

    private static final int LAYOUT_FRAGMENTNEWMESSAGEBOTTOMSHEET = 53;

    private static final int LAYOUT_FRAGMENTNOTIFICATIONLIST = 54;

    private static final int LAYOUT_FRAGMENTORDERDETAIL = 55;

    private static final int LAYOUT_FRAGMENTORDERRETURN = 56;

    private static final int LAYOUT_FRAGMENTPOINTS = 57;

    private static final int LAYOUT_FRAGMENTPRODUCTALLFEATURES = 58;

    private static final int LAYOUT_FRAGMENTPRODUCTDESCRIPTION = 59;

    private static final int LAYOUT_FRAGMENTPRODUCTGALLERY = 60;

    private static final int LAYOUT_FRAGMENTPRODUCTINSTALLMENTLIST = 61;

    private static final int LAYOUT_FRAGMENTPRODUCTQUANTITYDIALOG = 62;

    private static final int LAYOUT_FRAGMENTPROFILE = 63;

    private static final int LAYOUT_FRAGMENTRELATEDPRODUCTSBOTTOMSHEET = 64;

    private static final int LAYOUT_FRAGMENTSEARCHPRODUCT = 65;

    private static final int LAYOUT_FRAGMENTSELECTCOLORDIALOG = 66;

    private static final int LAYOUT_FRAGMENTSELECTDELIVERYADDRESSAREA = 67;

    private static final int LAYOUT_FRAGMENTSELECTDELIVERYTIME = 68;

    private static final int LAYOUT_FRAGMENTSELECTFIRSTVARIANT = 69;

    private static final int LAYOUT_FRAGMENTSELECTSECONDVARIANT = 70;

    private static final int LAYOUT_FRAGMENTSELECTSIZEDIALOG = 71;

    private static final int LAYOUT_FRAGMENTSHOWCASE = 72;

    private static final int LAYOUT_FRAGMENTSIMILARPRODUCTSBOTTOMSHEET = 73;

    private static final int LAYOUT_FRAGMENTSORT = 74;

    private static final int LAYOUT_FRAGMENTSTORYDISPLAY = 75;

    private static final int LAYOUT_FRAGMENTTSOFTSETTINGVIEWER = 76;

    private static final int LAYOUT_FRAGMENTWEBVIEW = 77;

    private static final int LAYOUT_ISVIDEOPOPUP = 78;

    private static final int LAYOUT_ITEMADDRESSFIELDCHECKBOX = 79;

    private static final int LAYOUT_ITEMADDRESSFIELDFLATTEXTINPUT = 80;

    private static final int LAYOUT_ITEMADDRESSFIELDPHONENUMBER = 81;

    private static final int LAYOUT_ITEMADDRESSFIELDSELECTOPTION = 82;

    private static final int LAYOUT_ITEMADDRESSLIST = 83;

    private static final int LAYOUT_ITEMCOUNTRYREGION = 84;

    private static final int LAYOUT_ITEMCOUPONLIST = 85;

    private static final int LAYOUT_ITEMFAVORITE = 86;

    private static final int LAYOUT_ITEMFILTERDETAIL = 87;

    private static final int LAYOUT_ITEMIMAGEVARIANT = 88;

    private static final int LAYOUT_ITEMLOGINKVKK = 89;

    private static final int LAYOUT_ITEMMESSAGEDETAILS = 90;

    private static final int LAYOUT_ITEMMYMESSAGES = 91;

    private static final int LAYOUT_ITEMNEWGETORDER = 92;

    private static final int LAYOUT_ITEMORDERPRODUCT = 93;

    private static final int LAYOUT_ITEMORDERRETURNPRODUCT = 94;

    private static final int LAYOUT_ITEMOURSTORES = 95;

    private static final int LAYOUT_ITEMPOINTS = 96;

    private static final int LAYOUT_ITEMPRICEALARMLIST = 97;

    private static final int LAYOUT_ITEMPRODUCTDETAILAUTHORTITLE = 98;

    private static final int LAYOUT_ITEMPRODUCTDETAILCOMMENT = 99;

    /**
     * 100 is the last id of the second bucket: (100 - 1) / 50 = 99 / 50 = 1, so it is served by
     * internalGetViewDataBinding1.
     */
    private static final int LAYOUT_ITEMPRODUCTDETAILFILTER = 100;

    /**
     * 101 is the first id of the third bucket: (101 - 1) / 50 = 2, so it is served by
     * internalGetViewDataBinding2.
     */
    private static final int LAYOUT_ITEMPRODUCTDETAILSHOWCASEPRODUCT = 101;

    private static final int LAYOUT_ITEMPRODUCTDETAILTITLEBAR = 102;

    private static final int LAYOUT_ITEMPRODUCTQUANTITYDIALOG = 103;

    private static final int LAYOUT_ITEMRELATEDPRODUCTSBANNER = 104;

    private static final int LAYOUT_ITEMSELECTEDPOINT = 105;

    private static final int LAYOUT_ITEMSHOWCASECATALOGPRODUCT = 106;

    private static final int LAYOUT_ITEMSHOWCASECATALOGPRODUCTTITLE = 107;

    private static final int LAYOUT_ITEMSHOWCASESINGLEBANNER = 108;

    private static final int LAYOUT_ITEMSHOWCASETABPRODUCT = 109;

    private static final int LAYOUT_ITEMSIMPLEPRODUCTLIST = 110;

    private static final int LAYOUT_ITEMSORTFRAGMENT = 111;

    private static final int LAYOUT_ITEMTEXTVARIANT = 112;

    private static final int LAYOUT_ITEMVIEWPAGERRECYCLERVIEW = 113;

    private static final int LAYOUT_ITEMSBASKETCATEGORY = 114;

    private static final int LAYOUT_ITEMSBASKETFAVORITE = 115;

    private static final int LAYOUT_ITEMSBASKETFAVORITESANDLASTVIEWED = 116;

    private static final int LAYOUT_LAYOUTPRICEFILTERINPUTBAR = 117;

    private static final int LAYOUT_LAYOUTSEARCHBAR = 118;

    private static final int LAYOUT_PERSONALIZATIONBOTTOMSHEETDIALOG = 119;

    private static final int LAYOUT_PRICEBAR = 120;

    private static final int LAYOUT_PRICEBARWITHCOUNT = 121;

    private static final int LAYOUT_PRODUCTDETAILCATALOGROWITEM = 122;

    private static final int LAYOUT_PRODUCTDETAILCOMMENTVIEW = 123;

    private static final int LAYOUT_PRODUCTDETAILRICHBAR = 124;

    private static final int LAYOUT_SIMPLEIMAGEVIEW = 125;

    private static final int LAYOUT_SMSVERIFICATIONDIALOG = 126;

    private static final int LAYOUT_SUBSCRIBEPOPUP = 127;

    /**
     * 128 is the highest internal id: (128 - 1) / 50 = 2. Ids up to 150 would still fall in bucket
     * 2. A 151st layout would compute bucket 3, which getDataBinder has no case for.
     */
    private static final int LAYOUT_TABTEXTVIEWLAYOUT = 128;

    /**
     * Maps R.layout resource ids, which are large values from the resource build, to the small
     * internal ids above. The initial capacity of 128 equals the number of entries put below, so
     * filling the table does not grow it. Lookups are binary searches over the sorted keys.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(128);

    static {
        // There is one put per layout handled here. A layout missing from this block gets 0 from
        // get and is never bound by this mapper, even if a switch case for its internal id exists.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.activity_base_layout, LAYOUT_ACTIVITYBASELAYOUT);
        // SparseIntArray keeps its keys sorted whatever order the puts run in. A second put with
        // the same resource id would replace the first, so each R.layout value may appear only
        // once.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.activity_coupon_game, LAYOUT_ACTIVITYCOUPONGAME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.activity_deep_link_layout, LAYOUT_ACTIVITYDEEPLINKLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.activity_multi_splash, LAYOUT_ACTIVITYMULTISPLASH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.activity_new_get_orders, LAYOUT_ACTIVITYNEWGETORDERS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.activity_price_alarm_list, LAYOUT_ACTIVITYPRICEALARMLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.activity_product_aractivity, LAYOUT_ACTIVITYPRODUCTARACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.activity_product_detail, LAYOUT_ACTIVITYPRODUCTDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.activity_product_obje, LAYOUT_ACTIVITYPRODUCTOBJE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.activity_simple_action_bar_layout, LAYOUT_ACTIVITYSIMPLEACTIONBARLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.activity_slidable_features, LAYOUT_ACTIVITYSLIDABLEFEATURES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.activity_story, LAYOUT_ACTIVITYSTORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.adapter_view_pager_gallery_photo_item, LAYOUT_ADAPTERVIEWPAGERGALLERYPHOTOITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.empty_coupon_list, LAYOUT_EMPTYCOUPONLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.empty_favorite_list, LAYOUT_EMPTYFAVORITELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.empty_filter_list, LAYOUT_EMPTYFILTERLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.empty_last_viewed_products, LAYOUT_EMPTYLASTVIEWEDPRODUCTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.empty_notification_list, LAYOUT_EMPTYNOTIFICATIONLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.empty_orders, LAYOUT_EMPTYORDERS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.empty_price_alarm_list, LAYOUT_EMPTYPRICEALARMLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.empty_product_gallery, LAYOUT_EMPTYPRODUCTGALLERY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.empty_stock_alarm_list, LAYOUT_EMPTYSTOCKALARMLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_account_settings, LAYOUT_FRAGMENTACCOUNTSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_add_basket_dialog, LAYOUT_FRAGMENTADDBASKETDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_add_price_alarm, LAYOUT_FRAGMENTADDPRICEALARM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_address_add_maps, LAYOUT_FRAGMENTADDRESSADDMAPS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_address_detail, LAYOUT_FRAGMENTADDRESSDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_address_list, LAYOUT_FRAGMENTADDRESSLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_base, LAYOUT_FRAGMENTBASE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_base_bottom_sheet, LAYOUT_FRAGMENTBASEBOTTOMSHEET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_basket, LAYOUT_FRAGMENTBASKET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_brands_layout, LAYOUT_FRAGMENTBRANDSLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_categories, LAYOUT_FRAGMENTCATEGORIES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_change_password, LAYOUT_FRAGMENTCHANGEPASSWORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_comment_list, LAYOUT_FRAGMENTCOMMENTLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_comment_popup, LAYOUT_FRAGMENTCOMMENTPOPUP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_coupon_list, LAYOUT_FRAGMENTCOUPONLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_customer_information_management, LAYOUT_FRAGMENTCUSTOMERINFORMATIONMANAGEMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_delete_basket_item_suggestion, LAYOUT_FRAGMENTDELETEBASKETITEMSUGGESTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_delete_dialog, LAYOUT_FRAGMENTDELETEDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_discount_coupon_dialog, LAYOUT_FRAGMENTDISCOUNTCOUPONDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_favorites, LAYOUT_FRAGMENTFAVORITES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_filter, LAYOUT_FRAGMENTFILTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_filter_detail, LAYOUT_FRAGMENTFILTERDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_hopi_select_campaign, LAYOUT_FRAGMENTHOPISELECTCAMPAIGN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_kvkk_approve_window, LAYOUT_FRAGMENTKVKKAPPROVEWINDOW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_last_viewed_products, LAYOUT_FRAGMENTLASTVIEWEDPRODUCTS);
        // fragment_login_kvkk gets 50, the top of the first bucket. The next put starts the second
        // bucket with 51, so the bucket edge falls between these two lines.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_login_kvkk, LAYOUT_FRAGMENTLOGINKVKK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_my_messages, LAYOUT_FRAGMENTMYMESSAGES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_my_messages_details, LAYOUT_FRAGMENTMYMESSAGESDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_new_message_bottom_sheet, LAYOUT_FRAGMENTNEWMESSAGEBOTTOMSHEET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_notification_list, LAYOUT_FRAGMENTNOTIFICATIONLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_order_detail, LAYOUT_FRAGMENTORDERDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_order_return, LAYOUT_FRAGMENTORDERRETURN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_points, LAYOUT_FRAGMENTPOINTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_product_all_features, LAYOUT_FRAGMENTPRODUCTALLFEATURES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_product_description, LAYOUT_FRAGMENTPRODUCTDESCRIPTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_product_gallery, LAYOUT_FRAGMENTPRODUCTGALLERY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_product_installment_list, LAYOUT_FRAGMENTPRODUCTINSTALLMENTLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_product_quantity_dialog, LAYOUT_FRAGMENTPRODUCTQUANTITYDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_related_products_bottom_sheet, LAYOUT_FRAGMENTRELATEDPRODUCTSBOTTOMSHEET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_search_product, LAYOUT_FRAGMENTSEARCHPRODUCT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_select_color_dialog, LAYOUT_FRAGMENTSELECTCOLORDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_select_delivery_address_area, LAYOUT_FRAGMENTSELECTDELIVERYADDRESSAREA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_select_delivery_time, LAYOUT_FRAGMENTSELECTDELIVERYTIME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_select_first_variant, LAYOUT_FRAGMENTSELECTFIRSTVARIANT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_select_second_variant, LAYOUT_FRAGMENTSELECTSECONDVARIANT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_select_size_dialog, LAYOUT_FRAGMENTSELECTSIZEDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_showcase, LAYOUT_FRAGMENTSHOWCASE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_similar_products_bottom_sheet, LAYOUT_FRAGMENTSIMILARPRODUCTSBOTTOMSHEET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_sort, LAYOUT_FRAGMENTSORT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_story_display, LAYOUT_FRAGMENTSTORYDISPLAY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_velvania_setting_viewer, LAYOUT_FRAGMENTTSOFTSETTINGVIEWER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.fragment_webview, LAYOUT_FRAGMENTWEBVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.is_video_popup, LAYOUT_ISVIDEOPOPUP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_address_field_checkbox, LAYOUT_ITEMADDRESSFIELDCHECKBOX);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_address_field_flat_text_input, LAYOUT_ITEMADDRESSFIELDFLATTEXTINPUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_address_field_phone_number, LAYOUT_ITEMADDRESSFIELDPHONENUMBER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_address_field_select_option, LAYOUT_ITEMADDRESSFIELDSELECTOPTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_address_list, LAYOUT_ITEMADDRESSLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_country_region, LAYOUT_ITEMCOUNTRYREGION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_coupon_list, LAYOUT_ITEMCOUPONLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_favorite, LAYOUT_ITEMFAVORITE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_filter_detail, LAYOUT_ITEMFILTERDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_image_variant, LAYOUT_ITEMIMAGEVARIANT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_login_kvkk, LAYOUT_ITEMLOGINKVKK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_message_details, LAYOUT_ITEMMESSAGEDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_my_messages, LAYOUT_ITEMMYMESSAGES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_new_get_order, LAYOUT_ITEMNEWGETORDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_order_product, LAYOUT_ITEMORDERPRODUCT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_order_return_product, LAYOUT_ITEMORDERRETURNPRODUCT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_our_stores, LAYOUT_ITEMOURSTORES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_points, LAYOUT_ITEMPOINTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_price_alarm_list, LAYOUT_ITEMPRICEALARMLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_product_detail_author_title, LAYOUT_ITEMPRODUCTDETAILAUTHORTITLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_product_detail_comment, LAYOUT_ITEMPRODUCTDETAILCOMMENT);
        // item_product_detail_filter gets 100 and the next entry gets 101, which is the edge
        // between the second and third buckets: (100 - 1) / 50 = 1 but (101 - 1) / 50 = 2.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_product_detail_filter, LAYOUT_ITEMPRODUCTDETAILFILTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_product_detail_showcase_product, LAYOUT_ITEMPRODUCTDETAILSHOWCASEPRODUCT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_product_detail_title_bar, LAYOUT_ITEMPRODUCTDETAILTITLEBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_product_quantity_dialog, LAYOUT_ITEMPRODUCTQUANTITYDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_related_products_banner, LAYOUT_ITEMRELATEDPRODUCTSBANNER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_selected_point, LAYOUT_ITEMSELECTEDPOINT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_showcase_catalog_product, LAYOUT_ITEMSHOWCASECATALOGPRODUCT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_showcase_catalog_product_title, LAYOUT_ITEMSHOWCASECATALOGPRODUCTTITLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_showcase_single_banner, LAYOUT_ITEMSHOWCASESINGLEBANNER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_showcase_tab_product, LAYOUT_ITEMSHOWCASETABPRODUCT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_simple_product_list, LAYOUT_ITEMSIMPLEPRODUCTLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_sort_fragment, LAYOUT_ITEMSORTFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_text_variant, LAYOUT_ITEMTEXTVARIANT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.item_viewpager_recyclerview, LAYOUT_ITEMVIEWPAGERRECYCLERVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.items_basket_category, LAYOUT_ITEMSBASKETCATEGORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.items_basket_favorite, LAYOUT_ITEMSBASKETFAVORITE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.items_basket_favorites_and_last_viewed, LAYOUT_ITEMSBASKETFAVORITESANDLASTVIEWED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.layout_price_filter_input_bar, LAYOUT_LAYOUTPRICEFILTERINPUTBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.layout_search_bar, LAYOUT_LAYOUTSEARCHBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.personalization_bottom_sheet_dialog, LAYOUT_PERSONALIZATIONBOTTOMSHEETDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.price_bar, LAYOUT_PRICEBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.price_bar_with_count, LAYOUT_PRICEBARWITHCOUNT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.product_detail_catalog_row_item, LAYOUT_PRODUCTDETAILCATALOGROWITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.product_detail_comment_view, LAYOUT_PRODUCTDETAILCOMMENTVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.product_detail_rich_bar, LAYOUT_PRODUCTDETAILRICHBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.simple_image_view, LAYOUT_SIMPLEIMAGEVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.sms_verification_dialog, LAYOUT_SMSVERIFICATIONDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.subscribepopup, LAYOUT_SUBSCRIBEPOPUP);
        // tab_text_view_layout gets 128, the last entry. The block puts 128 keys in total,
        // matching the capacity given when the array was created.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.velvania.shopper.R.layout.tab_text_view_layout, LAYOUT_TABTEXTVIEWLAYOUT);
    }

    /**
     * Handles internal ids 1 to 50, the first bucket that getDataBinder computes. Each case
     * accepts only the one tag string written for its layout and then constructs a new binding for
     * the given view and component. Any other tag, including a tag that is not a String at all, is
     * rejected with IllegalArgumentException rather than a null result. The final null is reached
     * only for an internalId with no case here, which getDataBinder never passes, because every id
     * from 1 to 50 has a case.
     */
    private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
            int internalId, Object tag) {
        // The switch is keyed on the internal id, not on the resource id. Renumbering the
        // constants above therefore changes which case is taken without touching these blocks.
        switch (internalId) {
            case  (LAYOUT_ACTIVITYBASELAYOUT): {
                // The literal is the receiver of equals, so a tag that is not a String simply
                // compares unequal, with no cast failure, and falls through to the exception
                // below. Only "layout/activity_base_layout_0" passes here. The same string is the
                // key InnerLayoutIdLookup maps back to R.layout.activity_base_layout, so
                // getLayoutId and this check agree.
                if ("layout/activity_base_layout_0".equals(tag)) {
                    // A new binding object is built on every call and nothing is cached. Asking
                    // twice for the same view yields two separate bindings over one view tree.
                    return new com.velvania.shopper.databinding.ActivityBaseLayoutBindingImpl(component, view);
                }
                // A known layout with the wrong tag is an error, not a miss. The message names the
                // layout and echoes the received tag, so a view tagged "layout/activity_main_0"
                // that arrives here reports exactly that value.
                throw new IllegalArgumentException("The tag for activity_base_layout is invalid. Received: " + tag);
            }
            case  (LAYOUT_ACTIVITYCOUPONGAME): {
                // Each case pairs a fixed tag with a fixed class. Adding a layout therefore takes
                // four steps: a new constant, a put in each of the two lookup tables, and a case
                // in the method chosen by (id - 1) / 50. Leaving out any one of them breaks the
                // round trip from tag to binding.
                if ("layout/activity_coupon_game_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ActivityCouponGameBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_coupon_game is invalid. Received: " + tag);
            }
            case  (LAYOUT_ACTIVITYDEEPLINKLAYOUT): {
                if ("layout/activity_deep_link_layout_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ActivityDeepLinkLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_deep_link_layout is invalid. Received: " + tag);
            }
            case  (LAYOUT_ACTIVITYLOGIN): {
                if ("layout/activity_login_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ActivityLoginBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
            }
            case  (LAYOUT_ACTIVITYMAIN): {
                // Traced end to end: getDataBinder with R.layout.activity_main finds 5 in
                // INTERNAL_LAYOUT_ID_LOOKUP and computes (5 - 1) / 50 = 0. It then calls
                // internalGetViewDataBinding0 and lands on this case, which builds the binding
                // only if the root view's tag is "layout/activity_main_0".
                if ("layout/activity_main_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ActivityMainBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
            }
            case  (LAYOUT_ACTIVITYMULTISPLASH): {
                if ("layout/activity_multi_splash_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ActivityMultiSplashBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_multi_splash is invalid. Received: " + tag);
            }
            case  (LAYOUT_ACTIVITYNEWGETORDERS): {
                if ("layout/activity_new_get_orders_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ActivityNewGetOrdersBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_new_get_orders is invalid. Received: " + tag);
            }
            case  (LAYOUT_ACTIVITYPRICEALARMLIST): {
                if ("layout/activity_price_alarm_list_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ActivityPriceAlarmListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_price_alarm_list is invalid. Received: " + tag);
            }
            case  (LAYOUT_ACTIVITYPRODUCTARACTIVITY): {
                if ("layout/activity_product_aractivity_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ActivityProductAractivityBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_product_aractivity is invalid. Received: " + tag);
            }
            case  (LAYOUT_ACTIVITYPRODUCTDETAIL): {
                if ("layout/activity_product_detail_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ActivityProductDetailBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_product_detail is invalid. Received: " + tag);
            }
            case  (LAYOUT_ACTIVITYPRODUCTOBJE): {
                if ("layout/activity_product_obje_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ActivityProductObjeBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_product_obje is invalid. Received: " + tag);
            }
            case  (LAYOUT_ACTIVITYSIMPLEACTIONBARLAYOUT): {
                if ("layout/activity_simple_action_bar_layout_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ActivitySimpleActionBarLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_simple_action_bar_layout is invalid. Received: " + tag);
            }
            case  (LAYOUT_ACTIVITYSLIDABLEFEATURES): {
                if ("layout/activity_slidable_features_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ActivitySlidableFeaturesBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_slidable_features is invalid. Received: " + tag);
            }
            case  (LAYOUT_ACTIVITYSTORY): {
                if ("layout/activity_story_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ActivityStoryBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_story is invalid. Received: " + tag);
            }
            case  (LAYOUT_ADAPTERVIEWPAGERGALLERYPHOTOITEM): {
                if ("layout/adapter_view_pager_gallery_photo_item_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.AdapterViewPagerGalleryPhotoItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_view_pager_gallery_photo_item is invalid. Received: " + tag);
            }
            case  (LAYOUT_EMPTYCOUPONLIST): {
                // The empty_* layouts take the same path as full screens: one internal id, one
                // exact tag, and one binding class. The class name is the file name in camel case
                // with BindingImpl appended, so empty_coupon_list becomes
                // EmptyCouponListBindingImpl.
                if ("layout/empty_coupon_list_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.EmptyCouponListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for empty_coupon_list is invalid. Received: " + tag);
            }
            case  (LAYOUT_EMPTYFAVORITELIST): {
                if ("layout/empty_favorite_list_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.EmptyFavoriteListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for empty_favorite_list is invalid. Received: " + tag);
            }
            case  (LAYOUT_EMPTYFILTERLIST): {
                if ("layout/empty_filter_list_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.EmptyFilterListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for empty_filter_list is invalid. Received: " + tag);
            }
            case  (LAYOUT_EMPTYLASTVIEWEDPRODUCTS): {
                if ("layout/empty_last_viewed_products_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.EmptyLastViewedProductsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for empty_last_viewed_products is invalid. Received: " + tag);
            }
            case  (LAYOUT_EMPTYNOTIFICATIONLIST): {
                if ("layout/empty_notification_list_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.EmptyNotificationListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for empty_notification_list is invalid. Received: " + tag);
            }
            case  (LAYOUT_EMPTYORDERS): {
                if ("layout/empty_orders_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.EmptyOrdersBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for empty_orders is invalid. Received: " + tag);
            }
            case  (LAYOUT_EMPTYPRICEALARMLIST): {
                if ("layout/empty_price_alarm_list_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.EmptyPriceAlarmListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for empty_price_alarm_list is invalid. Received: " + tag);
            }
            case  (LAYOUT_EMPTYPRODUCTGALLERY): {
                if ("layout/empty_product_gallery_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.EmptyProductGalleryBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for empty_product_gallery is invalid. Received: " + tag);
            }
            case  (LAYOUT_EMPTYSTOCKALARMLIST): {
                if ("layout/empty_stock_alarm_list_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.EmptyStockAlarmListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for empty_stock_alarm_list is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTACCOUNTSETTINGS): {
                if ("layout/fragment_account_settings_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentAccountSettingsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_account_settings is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTADDBASKETDIALOG): {
                if ("layout/fragment_add_basket_dialog_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentAddBasketDialogBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_add_basket_dialog is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTADDPRICEALARM): {
                if ("layout/fragment_add_price_alarm_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentAddPriceAlarmBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_add_price_alarm is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTADDRESSADDMAPS): {
                if ("layout/fragment_address_add_maps_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentAddressAddMapsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_address_add_maps is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTADDRESSDETAIL): {
                if ("layout/fragment_address_detail_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentAddressDetailBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_address_detail is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTADDRESSLIST): {
                if ("layout/fragment_address_list_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentAddressListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_address_list is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTBASE): {
                // Layouts whose names share a prefix, such as fragment_base and
                // fragment_base_bottom_sheet, are told apart by the full tag. equals compares the
                // whole string, so "layout/fragment_base_bottom_sheet_0" never satisfies this
                // case.
                if ("layout/fragment_base_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentBaseBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_base is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTBASEBOTTOMSHEET): {
                if ("layout/fragment_base_bottom_sheet_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentBaseBottomSheetBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_base_bottom_sheet is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTBASKET): {
                if ("layout/fragment_basket_0".equals(tag)) {
                    // The component argument is handed to the binding constructor unchanged. This
                    // method neither checks it nor keeps it.
                    return new com.velvania.shopper.databinding.FragmentBasketBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_basket is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTBRANDSLAYOUT): {
                if ("layout/fragment_brands_layout_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentBrandsLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_brands_layout is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTCATEGORIES): {
                if ("layout/fragment_categories_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentCategoriesBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_categories is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTCHANGEPASSWORD): {
                if ("layout/fragment_change_password_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentChangePasswordBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_change_password is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTCOMMENTLIST): {
                if ("layout/fragment_comment_list_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentCommentListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_comment_list is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTCOMMENTPOPUP): {
                if ("layout/fragment_comment_popup_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentCommentPopupBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_comment_popup is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTCOUPONLIST): {
                if ("layout/fragment_coupon_list_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentCouponListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_coupon_list is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTCUSTOMERINFORMATIONMANAGEMENT): {
                if ("layout/fragment_customer_information_management_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentCustomerInformationManagementBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_customer_information_management is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTDELETEBASKETITEMSUGGESTION): {
                if ("layout/fragment_delete_basket_item_suggestion_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentDeleteBasketItemSuggestionBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_delete_basket_item_suggestion is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTDELETEDIALOG): {
                if ("layout/fragment_delete_dialog_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentDeleteDialogBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_delete_dialog is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTDISCOUNTCOUPONDIALOG): {
                if ("layout/fragment_discount_coupon_dialog_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentDiscountCouponDialogBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_discount_coupon_dialog is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTFAVORITES): {
                if ("layout/fragment_favorites_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentFavoritesBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_favorites is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTFILTER): {
                if ("layout/fragment_filter_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentFilterBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_filter is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTFILTERDETAIL): {
                if ("layout/fragment_filter_detail_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentFilterDetailBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_filter_detail is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTHOPISELECTCAMPAIGN): {
                if ("layout/fragment_hopi_select_campaign_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentHopiSelectCampaignBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_hopi_select_campaign is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTKVKKAPPROVEWINDOW): {
                if ("layout/fragment_kvkk_approve_window_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentKvkkApproveWindowBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_kvkk_approve_window is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTLASTVIEWEDPRODUCTS): {
                if ("layout/fragment_last_viewed_products_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentLastViewedProductsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_last_viewed_products is invalid. Received: " + tag);
            }
            // Internal id 50 is the last case of this method, since (50 - 1) / 50 = 0 keeps it in
            // the first bucket. The next layout in name order is 51, which
            // internalGetViewDataBinding1 handles.
            case  (LAYOUT_FRAGMENTLOGINKVKK): {
                if ("layout/fragment_login_kvkk_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentLoginKvkkBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_login_kvkk is invalid. Received: " + tag);
            }
        }
        // Reached only if internalId has no case in this method, for example 51 if it were passed
        // here directly. getDataBinder never does that, since it sends only ids 1 to 50 to this
        // method.
        return null;
    }

    /**
     * Follows the same contract as internalGetViewDataBinding0 for the second bucket, internal ids
     * 51 to 100. An exact tag match builds a fresh binding, a wrong tag throws
     * IllegalArgumentException naming the layout, and an id outside 51 to 100 gives null.
     */
    private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
            int internalId, Object tag) {
        // Ids from the first bucket would hit no case here. Keeping each layout's case in the
        // method that matches (id - 1) / 50 is what keeps the null below unreachable.
        switch (internalId) {
            // 51 is the lowest id here: (51 - 1) / 50 = 1, so this is the first layout that
            // getDataBinder routes to this method.
            case  (LAYOUT_FRAGMENTMYMESSAGES): {
                if ("layout/fragment_my_messages_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentMyMessagesBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_my_messages is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTMYMESSAGESDETAILS): {
                // fragment_my_messages and fragment_my_messages_details differ only by a suffix.
                // Because equals compares whole strings, each tag reaches only its own binding
                // class.
                if ("layout/fragment_my_messages_details_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentMyMessagesDetailsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_my_messages_details is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTNEWMESSAGEBOTTOMSHEET): {
                if ("layout/fragment_new_message_bottom_sheet_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentNewMessageBottomSheetBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_new_message_bottom_sheet is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTNOTIFICATIONLIST): {
                if ("layout/fragment_notification_list_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentNotificationListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_notification_list is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTORDERDETAIL): {
                if ("layout/fragment_order_detail_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentOrderDetailBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_order_detail is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTORDERRETURN): {
                if ("layout/fragment_order_return_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentOrderReturnBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_order_return is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTPOINTS): {
                if ("layout/fragment_points_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentPointsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_points is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTPRODUCTALLFEATURES): {
                if ("layout/fragment_product_all_features_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentProductAllFeaturesBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_product_all_features is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTPRODUCTDESCRIPTION): {
                if ("layout/fragment_product_description_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentProductDescriptionBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_product_description is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTPRODUCTGALLERY): {
                if ("layout/fragment_product_gallery_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentProductGalleryBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_product_gallery is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTPRODUCTINSTALLMENTLIST): {
                if ("layout/fragment_product_installment_list_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentProductInstallmentListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_product_installment_list is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTPRODUCTQUANTITYDIALOG): {
                if ("layout/fragment_product_quantity_dialog_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentProductQuantityDialogBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_product_quantity_dialog is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTPROFILE): {
                if ("layout/fragment_profile_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentProfileBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTRELATEDPRODUCTSBOTTOMSHEET): {
                if ("layout/fragment_related_products_bottom_sheet_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentRelatedProductsBottomSheetBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_related_products_bottom_sheet is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTSEARCHPRODUCT): {
                // Neither the view nor the component is tested for null in any case. The tag is
                // the only condition checked before construction.
                if ("layout/fragment_search_product_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentSearchProductBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_search_product is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTSELECTCOLORDIALOG): {
                if ("layout/fragment_select_color_dialog_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentSelectColorDialogBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_select_color_dialog is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTSELECTDELIVERYADDRESSAREA): {
                if ("layout/fragment_select_delivery_address_area_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentSelectDeliveryAddressAreaBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_select_delivery_address_area is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTSELECTDELIVERYTIME): {
                if ("layout/fragment_select_delivery_time_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentSelectDeliveryTimeBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_select_delivery_time is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTSELECTFIRSTVARIANT): {
                if ("layout/fragment_select_first_variant_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentSelectFirstVariantBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_select_first_variant is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTSELECTSECONDVARIANT): {
                if ("layout/fragment_select_second_variant_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentSelectSecondVariantBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_select_second_variant is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTSELECTSIZEDIALOG): {
                if ("layout/fragment_select_size_dialog_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentSelectSizeDialogBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_select_size_dialog is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTSHOWCASE): {
                if ("layout/fragment_showcase_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentShowcaseBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_showcase is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTSIMILARPRODUCTSBOTTOMSHEET): {
                if ("layout/fragment_similar_products_bottom_sheet_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentSimilarProductsBottomSheetBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_similar_products_bottom_sheet is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTSORT): {
                if ("layout/fragment_sort_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentSortBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sort is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTSTORYDISPLAY): {
                if ("layout/fragment_story_display_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentStoryDisplayBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_story_display is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTTSOFTSETTINGVIEWER): {
                if ("layout/fragment_velvania_setting_viewer_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentVelvaniaSettingViewerBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_velvania_setting_viewer is invalid. Received: " + tag);
            }
            case  (LAYOUT_FRAGMENTWEBVIEW): {
                if ("layout/fragment_webview_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.FragmentWebviewBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_webview is invalid. Received: " + tag);
            }
            case  (LAYOUT_ISVIDEOPOPUP): {
                // The name prefix plays no part in routing. is_video_popup is dispatched like any
                // other layout, by its internal id 78, which falls in bucket (78 - 1) / 50 = 1.
                if ("layout/is_video_popup_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.IsVideoPopupBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for is_video_popup is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMADDRESSFIELDCHECKBOX): {
                // The four item_address_field_* layouts, ids 79 to 82, are separate layouts with
                // separate tags and binding classes. A field view inflated from one of them must
                // carry that file's own tag, or this method throws.
                if ("layout/item_address_field_checkbox_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemAddressFieldCheckboxBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_address_field_checkbox is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMADDRESSFIELDFLATTEXTINPUT): {
                if ("layout/item_address_field_flat_text_input_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemAddressFieldFlatTextInputBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_address_field_flat_text_input is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMADDRESSFIELDPHONENUMBER): {
                if ("layout/item_address_field_phone_number_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemAddressFieldPhoneNumberBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_address_field_phone_number is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMADDRESSFIELDSELECTOPTION): {
                if ("layout/item_address_field_select_option_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemAddressFieldSelectOptionBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_address_field_select_option is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMADDRESSLIST): {
                if ("layout/item_address_list_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemAddressListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_address_list is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMCOUNTRYREGION): {
                if ("layout/item_country_region_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemCountryRegionBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_country_region is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMCOUPONLIST): {
                if ("layout/item_coupon_list_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemCouponListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_coupon_list is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMFAVORITE): {
                if ("layout/item_favorite_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemFavoriteBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_favorite is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMFILTERDETAIL): {
                if ("layout/item_filter_detail_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemFilterDetailBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_filter_detail is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMIMAGEVARIANT): {
                if ("layout/item_image_variant_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemImageVariantBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_image_variant is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMLOGINKVKK): {
                if ("layout/item_login_kvkk_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemLoginKvkkBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_login_kvkk is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMMESSAGEDETAILS): {
                if ("layout/item_message_details_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemMessageDetailsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_message_details is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMMYMESSAGES): {
                if ("layout/item_my_messages_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemMyMessagesBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_my_messages is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMNEWGETORDER): {
                if ("layout/item_new_get_order_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemNewGetOrderBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_new_get_order is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMORDERPRODUCT): {
                if ("layout/item_order_product_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemOrderProductBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_order_product is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMORDERRETURNPRODUCT): {
                if ("layout/item_order_return_product_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemOrderReturnProductBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_order_return_product is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMOURSTORES): {
                if ("layout/item_our_stores_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemOurStoresBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_our_stores is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMPOINTS): {
                if ("layout/item_points_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemPointsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_points is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMPRICEALARMLIST): {
                if ("layout/item_price_alarm_list_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemPriceAlarmListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_price_alarm_list is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMPRODUCTDETAILAUTHORTITLE): {
                if ("layout/item_product_detail_author_title_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemProductDetailAuthorTitleBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_product_detail_author_title is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMPRODUCTDETAILCOMMENT): {
                if ("layout/item_product_detail_comment_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemProductDetailCommentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_product_detail_comment is invalid. Received: " + tag);
            }
            // Id 100 closes this bucket: (100 - 1) / 50 = 1, so it stays here. 101 is the first id
            // routed to internalGetViewDataBinding2.
            case  (LAYOUT_ITEMPRODUCTDETAILFILTER): {
                if ("layout/item_product_detail_filter_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemProductDetailFilterBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_product_detail_filter is invalid. Received: " + tag);
            }
        }
        // As in the first method, only an id outside 51 to 100 reaches this null, and
        // getDataBinder's bucket choice rules that out.
        return null;
    }

    /**
     * Serves the third bucket, internal ids 101 to 128, with the same tag rule as the other two
     * methods. The bucket has room up to 150, since (150 - 1) / 50 = 2. A 151st layout would
     * compute bucket 3, which getDataBinder has no case for, so it would return null without
     * reaching any of these methods.
     */
    private final ViewDataBinding internalGetViewDataBinding2(DataBindingComponent component, View view,
            int internalId, Object tag) {
        switch (internalId) {
            // 101 is the lowest id in this bucket: (101 - 1) / 50 = 2.
            case  (LAYOUT_ITEMPRODUCTDETAILSHOWCASEPRODUCT): {
                if ("layout/item_product_detail_showcase_product_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemProductDetailShowcaseProductBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_product_detail_showcase_product is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMPRODUCTDETAILTITLEBAR): {
                if ("layout/item_product_detail_title_bar_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemProductDetailTitleBarBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_product_detail_title_bar is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMPRODUCTQUANTITYDIALOG): {
                if ("layout/item_product_quantity_dialog_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemProductQuantityDialogBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_product_quantity_dialog is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMRELATEDPRODUCTSBANNER): {
                if ("layout/item_related_products_banner_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemRelatedProductsBannerBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_related_products_banner is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMSELECTEDPOINT): {
                if ("layout/item_selected_point_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemSelectedPointBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_selected_point is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMSHOWCASECATALOGPRODUCT): {
                if ("layout/item_showcase_catalog_product_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemShowcaseCatalogProductBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_showcase_catalog_product is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMSHOWCASECATALOGPRODUCTTITLE): {
                if ("layout/item_showcase_catalog_product_title_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemShowcaseCatalogProductTitleBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_showcase_catalog_product_title is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMSHOWCASESINGLEBANNER): {
                if ("layout/item_showcase_single_banner_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemShowcaseSingleBannerBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_showcase_single_banner is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMSHOWCASETABPRODUCT): {
                if ("layout/item_showcase_tab_product_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemShowcaseTabProductBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_showcase_tab_product is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMSIMPLEPRODUCTLIST): {
                if ("layout/item_simple_product_list_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemSimpleProductListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_simple_product_list is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMSORTFRAGMENT): {
                if ("layout/item_sort_fragment_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemSortFragmentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_sort_fragment is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMTEXTVARIANT): {
                if ("layout/item_text_variant_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemTextVariantBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_text_variant is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMVIEWPAGERRECYCLERVIEW): {
                if ("layout/item_viewpager_recyclerview_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemViewpagerRecyclerviewBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_viewpager_recyclerview is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMSBASKETCATEGORY): {
                // The items_ prefix is part of the tag, so "layout/items_basket_category_0" is
                // required exactly. The binding class keeps the plural as well, as
                // ItemsBasketCategoryBindingImpl.
                if ("layout/items_basket_category_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemsBasketCategoryBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for items_basket_category is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMSBASKETFAVORITE): {
                if ("layout/items_basket_favorite_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemsBasketFavoriteBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for items_basket_favorite is invalid. Received: " + tag);
            }
            case  (LAYOUT_ITEMSBASKETFAVORITESANDLASTVIEWED): {
                if ("layout/items_basket_favorites_and_last_viewed_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ItemsBasketFavoritesAndLastViewedBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for items_basket_favorites_and_last_viewed is invalid. Received: " + tag);
            }
            case  (LAYOUT_LAYOUTPRICEFILTERINPUTBAR): {
                if ("layout/layout_price_filter_input_bar_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.LayoutPriceFilterInputBarBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_price_filter_input_bar is invalid. Received: " + tag);
            }
            case  (LAYOUT_LAYOUTSEARCHBAR): {
                if ("layout/layout_search_bar_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.LayoutSearchBarBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_search_bar is invalid. Received: " + tag);
            }
            case  (LAYOUT_PERSONALIZATIONBOTTOMSHEETDIALOG): {
                if ("layout/personalization_bottom_sheet_dialog_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.PersonalizationBottomSheetDialogBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for personalization_bottom_sheet_dialog is invalid. Received: " + tag);
            }
            case  (LAYOUT_PRICEBAR): {
                if ("layout/price_bar_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.PriceBarBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for price_bar is invalid. Received: " + tag);
            }
            case  (LAYOUT_PRICEBARWITHCOUNT): {
                if ("layout/price_bar_with_count_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.PriceBarWithCountBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for price_bar_with_count is invalid. Received: " + tag);
            }
            case  (LAYOUT_PRODUCTDETAILCATALOGROWITEM): {
                if ("layout/product_detail_catalog_row_item_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ProductDetailCatalogRowItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for product_detail_catalog_row_item is invalid. Received: " + tag);
            }
            case  (LAYOUT_PRODUCTDETAILCOMMENTVIEW): {
                if ("layout/product_detail_comment_view_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ProductDetailCommentViewBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for product_detail_comment_view is invalid. Received: " + tag);
            }
            case  (LAYOUT_PRODUCTDETAILRICHBAR): {
                if ("layout/product_detail_rich_bar_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.ProductDetailRichBarBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for product_detail_rich_bar is invalid. Received: " + tag);
            }
            case  (LAYOUT_SIMPLEIMAGEVIEW): {
                if ("layout/simple_image_view_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.SimpleImageViewBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for simple_image_view is invalid. Received: " + tag);
            }
            case  (LAYOUT_SMSVERIFICATIONDIALOG): {
                if ("layout/sms_verification_dialog_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.SmsVerificationDialogBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for sms_verification_dialog is invalid. Received: " + tag);
            }
            case  (LAYOUT_SUBSCRIBEPOPUP): {
                // The tag follows the file name exactly, so for subscribepopup it is
                // "layout/subscribepopup_0", with no separator inside the name. The class name has
                // a capital only at the start: SubscribepopupBindingImpl.
                if ("layout/subscribepopup_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.SubscribepopupBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for subscribepopup is invalid. Received: " + tag);
            }
            // 128 is the highest internal id and this is the last case: (128 - 1) / 50 = 2.
            case  (LAYOUT_TABTEXTVIEWLAYOUT): {
                if ("layout/tab_text_view_layout_0".equals(tag)) {
                    return new com.velvania.shopper.databinding.TabTextViewLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for tab_text_view_layout is invalid. Received: " + tag);
            }
        }
        // Only an id outside 101 to 128 reaches this null, and getDataBinder sends only those ids
        // here.
        return null;
    }

    /**
     * Reports the other mappers this one depends on, so that layouts and variables covered by the
     * data binding library's base adapters mapper are resolved alongside those in this file. Each
     * call returns a new list holding a new instance of that mapper. This class keeps no reference
     * to either.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Sized for exactly one entry, the single dependency added next.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Turns a binding-variable id into its name through InnerBrLookup, so 36 gives "viewModel" and
     * 0 gives "_all". An id outside 0 to 36 has no entry, and SparseArray.get then returns null,
     * which is passed straight to the caller.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // The first call here loads InnerBrLookup and runs its static block. Later calls only read
        // the filled table.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Resolves a binding for a single-root layout, with three outcomes. It returns null when
     * layoutId is not one of the 128 layouts here, and throws RuntimeException when it is one but
     * the view has no tag. Otherwise it returns whatever the bucket method gives: a new binding,
     * or an IllegalArgumentException for a wrong tag. The tag is read only after the layout is
     * known to be handled here, so views from other layouts are never checked.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layoutId that was not put in the static block yields 0, SparseIntArray.get's default
        // for missing keys, which the next test rejects.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Every real internal id is at least 1, so > 0 exactly separates this file's layouts from
        // all others, including a layoutId of 0.
        if (localizedLayoutId > 0) {
            // The tag comes from the view passed in, which is the root the binding will wrap.
            // Every case compares against this value.
            final Object tag = view.getTag();
            // Without this check a null tag would still fail, but later, as an
            // IllegalArgumentException ending in "Received: null". Here it fails as a
            // RuntimeException before any case is picked.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Integer division groups internal ids in fifties: 1 to 50 give 0, 51 to 100 give 1,
            // and 101 to 128 give 2. fragment_my_messages is 51, so (51 - 1) / 50 = 1 and
            // internalGetViewDataBinding1 handles it. Only these three results can occur for ids 1
            // to 128, so the switch has no default. A result of 3 or more would skip every case
            // and return null.
            switch ((localizedLayoutId - 1) / 50) {
                case 0: {
                    return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
                }
                case 1: {
                    return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
                }
                case 2: {
                    return internalGetViewDataBinding2(component, view, localizedLayoutId, tag);
                }
            }
        }
        // Reached when the layout is not handled here. It would also be the fall-through if the
        // bucket switch matched nothing, which ids 1 to 128 cannot cause.
        return null;
    }

    /**
     * Maps a view tag such as "layout/fragment_basket_0" back to R.layout.fragment_basket, the
     * inverse of the tag checks in the switch methods. Returns 0 for a null tag or for any string
     * missing from InnerLayoutIdLookup, so 0 means unknown here just as it does in
     * INTERNAL_LAYOUT_ID_LOOKUP.
     */
    @Override
    public int getLayoutId(String tag) {
        // Checked first, so a null tag never reaches the map and does not trigger loading of
        // InnerLayoutIdLookup.
        if (tag == null) {
            return 0;
        }
        // The lookup is exact and case-sensitive. A tag with a different suffix, such as "_1"
        // instead of "_0", is not found and yields null here.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // Unboxing happens only after the null test, so a missing tag gives 0 instead of a
        // NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Variant for layouts inflated as several root views. It returns null for a null or empty
     * array before any lookup. For a known layout it still requires views[0] to carry a tag. The
     * bucket switch below has no cases, though, so after that check every call ends in null; only
     * a missing first tag changes the outcome, by throwing.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Tested before views[0] is indexed, since indexing an empty array would otherwise throw
        // ArrayIndexOutOfBoundsException.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is read; tags on the other views in the array are never
            // examined.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // No bucket has a case here, so whatever (localizedLayoutId - 1) / 50 gives, control
            // leaves the switch and reaches the null below.
            switch ((localizedLayoutId - 1) / 50) {
            }
        }
        // This is the result for every input to this method, unless the missing-tag exception was
        // thrown above.
        return null;
    }

    /**
     * Holder class for binding-variable names. As a static nested class it is initialized on first
     * use, in convertBrIdToString, so the names are built only if that method is called.
     */
    private static class InnerBrLookup {
        /**
         * Capacity 37 covers exactly the keys 0 to 36 put below, with no gaps.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(37);

        static {
            // Id 0 is named "_all". The remaining ids 1 to 36 follow the alphabetical order of the
            // variable names, so "activeButtonName" is 1 and "viewModel" is 36.
            sKeys.put(0, "_all");
            sKeys.put(1, "activeButtonName");
            sKeys.put(2, "activeScreen");
            // Names are returned exactly as written, including snake_case ones such as
            // "add_cart_text_size" at 3. convertBrIdToString applies no conversion.
            sKeys.put(3, "add_cart_text_size");
            sKeys.put(4, "column");
            sKeys.put(5, "comment");
            sKeys.put(6, "country");
            sKeys.put(7, "data");
            sKeys.put(8, "email");
            sKeys.put(9, "favori_padding_size");
            sKeys.put(10, "favori_text_size");
            sKeys.put(11, "favorite");
            sKeys.put(12, "favoriteActive");
            sKeys.put(13, "favoriteData");
            sKeys.put(14, "favoriteExtraAreaShow");
            sKeys.put(15, "featuresContainerActive");
            sKeys.put(16, "model");
            sKeys.put(17, "myMessagesDetailsModel");
            sKeys.put(18, "myMessagesModel");
            sKeys.put(19, "name");
            sKeys.put(20, "new_pic_size");
            sKeys.put(21, "openCommentsButtonActive");
            sKeys.put(22, "openPaymentMethodsButtonActive");
            sKeys.put(23, "openProductDescriptionButtonActive");
            sKeys.put(24, "openProductDocumentButtonActive");
            sKeys.put(25, "password");
            sKeys.put(26, "phone");
            sKeys.put(27, "pointModel");
            sKeys.put(28, "price_not_discounted_text_size");
            sKeys.put(29, "price_text_size");
            sKeys.put(30, "ratio");
            sKeys.put(31, "surname");
            sKeys.put(32, "tag_text_size");
            sKeys.put(33, "title");
            sKeys.put(34, "title_text_size");
            sKeys.put(35, "view");
            // 36 is the highest id, so keys 0 to 36 give 37 names, matching the capacity above.
            sKeys.put(36, "viewModel");
        }
    }

    /**
     * Holder class for the tag-to-layout lookup, initialized on the first call of getLayoutId that
     * gets past its null check. Its keys are exactly the tag strings tested in the three switch
     * methods, and its values are the same R.layout ids used in INTERNAL_LAYOUT_ID_LOOKUP. A tag
     * resolved here and then passed through getDataBinder therefore lands on the case that accepts
     * that very tag.
     */
    private static class InnerLayoutIdLookup {
        /**
         * Sized for the 128 tag strings put below. Each key is unique, so no entry overwrites
         * another.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(128);

        static {
            // Every key has the form "layout/" + file name + "_0". For activity_base_layout that
            // is "layout/activity_base_layout_0", the same literal internalGetViewDataBinding0
            // accepts.
            sKeys.put("layout/activity_base_layout_0", com.velvania.shopper.R.layout.activity_base_layout);
            sKeys.put("layout/activity_coupon_game_0", com.velvania.shopper.R.layout.activity_coupon_game);
            sKeys.put("layout/activity_deep_link_layout_0", com.velvania.shopper.R.layout.activity_deep_link_layout);
            sKeys.put("layout/activity_login_0", com.velvania.shopper.R.layout.activity_login);
            sKeys.put("layout/activity_main_0", com.velvania.shopper.R.layout.activity_main);
            sKeys.put("layout/activity_multi_splash_0", com.velvania.shopper.R.layout.activity_multi_splash);
            sKeys.put("layout/activity_new_get_orders_0", com.velvania.shopper.R.layout.activity_new_get_orders);
            sKeys.put("layout/activity_price_alarm_list_0", com.velvania.shopper.R.layout.activity_price_alarm_list);
            sKeys.put("layout/activity_product_aractivity_0", com.velvania.shopper.R.layout.activity_product_aractivity);
            sKeys.put("layout/activity_product_detail_0", com.velvania.shopper.R.layout.activity_product_detail);
            sKeys.put("layout/activity_product_obje_0", com.velvania.shopper.R.layout.activity_product_obje);
            sKeys.put("layout/activity_simple_action_bar_layout_0", com.velvania.shopper.R.layout.activity_simple_action_bar_layout);
            sKeys.put("layout/activity_slidable_features_0", com.velvania.shopper.R.layout.activity_slidable_features);
            sKeys.put("layout/activity_story_0", com.velvania.shopper.R.layout.activity_story);
            sKeys.put("layout/adapter_view_pager_gallery_photo_item_0", com.velvania.shopper.R.layout.adapter_view_pager_gallery_photo_item);
            sKeys.put("layout/empty_coupon_list_0", com.velvania.shopper.R.layout.empty_coupon_list);
            sKeys.put("layout/empty_favorite_list_0", com.velvania.shopper.R.layout.empty_favorite_list);
            sKeys.put("layout/empty_filter_list_0", com.velvania.shopper.R.layout.empty_filter_list);
            sKeys.put("layout/empty_last_viewed_products_0", com.velvania.shopper.R.layout.empty_last_viewed_products);
            sKeys.put("layout/empty_notification_list_0", com.velvania.shopper.R.layout.empty_notification_list);
            sKeys.put("layout/empty_orders_0", com.velvania.shopper.R.layout.empty_orders);
            sKeys.put("layout/empty_price_alarm_list_0", com.velvania.shopper.R.layout.empty_price_alarm_list);
            sKeys.put("layout/empty_product_gallery_0", com.velvania.shopper.R.layout.empty_product_gallery);
            sKeys.put("layout/empty_stock_alarm_list_0", com.velvania.shopper.R.layout.empty_stock_alarm_list);
            sKeys.put("layout/fragment_account_settings_0", com.velvania.shopper.R.layout.fragment_account_settings);
            sKeys.put("layout/fragment_add_basket_dialog_0", com.velvania.shopper.R.layout.fragment_add_basket_dialog);
            sKeys.put("layout/fragment_add_price_alarm_0", com.velvania.shopper.R.layout.fragment_add_price_alarm);
            sKeys.put("layout/fragment_address_add_maps_0", com.velvania.shopper.R.layout.fragment_address_add_maps);
            sKeys.put("layout/fragment_address_detail_0", com.velvania.shopper.R.layout.fragment_address_detail);
            sKeys.put("layout/fragment_address_list_0", com.velvania.shopper.R.layout.fragment_address_list);
            sKeys.put("layout/fragment_base_0", com.velvania.shopper.R.layout.fragment_base);
            sKeys.put("layout/fragment_base_bottom_sheet_0", com.velvania.shopper.R.layout.fragment_base_bottom_sheet);
            sKeys.put("layout/fragment_basket_0", com.velvania.shopper.R.layout.fragment_basket);
            sKeys.put("layout/fragment_brands_layout_0", com.velvania.shopper.R.layout.fragment_brands_layout);
            sKeys.put("layout/fragment_categories_0", com.velvania.shopper.R.layout.fragment_categories);
            sKeys.put("layout/fragment_change_password_0", com.velvania.shopper.R.layout.fragment_change_password);
            sKeys.put("layout/fragment_comment_list_0", com.velvania.shopper.R.layout.fragment_comment_list);
            sKeys.put("layout/fragment_comment_popup_0", com.velvania.shopper.R.layout.fragment_comment_popup);
            sKeys.put("layout/fragment_coupon_list_0", com.velvania.shopper.R.layout.fragment_coupon_list);
            sKeys.put("layout/fragment_customer_information_management_0", com.velvania.shopper.R.layout.fragment_customer_information_management);
            sKeys.put("layout/fragment_delete_basket_item_suggestion_0", com.velvania.shopper.R.layout.fragment_delete_basket_item_suggestion);
            sKeys.put("layout/fragment_delete_dialog_0", com.velvania.shopper.R.layout.fragment_delete_dialog);
            sKeys.put("layout/fragment_discount_coupon_dialog_0", com.velvania.shopper.R.layout.fragment_discount_coupon_dialog);
            sKeys.put("layout/fragment_favorites_0", com.velvania.shopper.R.layout.fragment_favorites);
            sKeys.put("layout/fragment_filter_0", com.velvania.shopper.R.layout.fragment_filter);
            sKeys.put("layout/fragment_filter_detail_0", com.velvania.shopper.R.layout.fragment_filter_detail);
            sKeys.put("layout/fragment_hopi_select_campaign_0", com.velvania.shopper.R.layout.fragment_hopi_select_campaign);
            sKeys.put("layout/fragment_kvkk_approve_window_0", com.velvania.shopper.R.layout.fragment_kvkk_approve_window);
            sKeys.put("layout/fragment_last_viewed_products_0", com.velvania.shopper.R.layout.fragment_last_viewed_products);
            sKeys.put("layout/fragment_login_kvkk_0", com.velvania.shopper.R.layout.fragment_login_kvkk);
            sKeys.put("layout/fragment_my_messages_0", com.velvania.shopper.R.layout.fragment_my_messages);
            sKeys.put("layout/fragment_my_messages_details_0", com.velvania.shopper.R.layout.fragment_my_messages_details);
            sKeys.put("layout/fragment_new_message_bottom_sheet_0", com.velvania.shopper.R.layout.fragment_new_message_bottom_sheet);
            sKeys.put("layout/fragment_notification_list_0", com.velvania.shopper.R.layout.fragment_notification_list);
            sKeys.put("layout/fragment_order_detail_0", com.velvania.shopper.R.layout.fragment_order_detail);
            sKeys.put("layout/fragment_order_return_0", com.velvania.shopper.R.layout.fragment_order_return);
            sKeys.put("layout/fragment_points_0", com.velvania.shopper.R.layout.fragment_points);
            sKeys.put("layout/fragment_product_all_features_0", com.velvania.shopper.R.layout.fragment_product_all_features);
            sKeys.put("layout/fragment_product_description_0", com.velvania.shopper.R.layout.fragment_product_description);
            sKeys.put("layout/fragment_product_gallery_0", com.velvania.shopper.R.layout.fragment_product_gallery);
            sKeys.put("layout/fragment_product_installment_list_0", com.velvania.shopper.R.layout.fragment_product_installment_list);
            sKeys.put("layout/fragment_product_quantity_dialog_0", com.velvania.shopper.R.layout.fragment_product_quantity_dialog);
            sKeys.put("layout/fragment_profile_0", com.velvania.shopper.R.layout.fragment_profile);
            sKeys.put("layout/fragment_related_products_bottom_sheet_0", com.velvania.shopper.R.layout.fragment_related_products_bottom_sheet);
            sKeys.put("layout/fragment_search_product_0", com.velvania.shopper.R.layout.fragment_search_product);
            sKeys.put("layout/fragment_select_color_dialog_0", com.velvania.shopper.R.layout.fragment_select_color_dialog);
            sKeys.put("layout/fragment_select_delivery_address_area_0", com.velvania.shopper.R.layout.fragment_select_delivery_address_area);
            sKeys.put("layout/fragment_select_delivery_time_0", com.velvania.shopper.R.layout.fragment_select_delivery_time);
            sKeys.put("layout/fragment_select_first_variant_0", com.velvania.shopper.R.layout.fragment_select_first_variant);
            sKeys.put("layout/fragment_select_second_variant_0", com.velvania.shopper.R.layout.fragment_select_second_variant);
            sKeys.put("layout/fragment_select_size_dialog_0", com.velvania.shopper.R.layout.fragment_select_size_dialog);
            sKeys.put("layout/fragment_showcase_0", com.velvania.shopper.R.layout.fragment_showcase);
            sKeys.put("layout/fragment_similar_products_bottom_sheet_0", com.velvania.shopper.R.layout.fragment_similar_products_bottom_sheet);
            sKeys.put("layout/fragment_sort_0", com.velvania.shopper.R.layout.fragment_sort);
            sKeys.put("layout/fragment_story_display_0", com.velvania.shopper.R.layout.fragment_story_display);
            sKeys.put("layout/fragment_velvania_setting_viewer_0", com.velvania.shopper.R.layout.fragment_velvania_setting_viewer);
            sKeys.put("layout/fragment_webview_0", com.velvania.shopper.R.layout.fragment_webview);
            sKeys.put("layout/is_video_popup_0", com.velvania.shopper.R.layout.is_video_popup);
            sKeys.put("layout/item_address_field_checkbox_0", com.velvania.shopper.R.layout.item_address_field_checkbox);
            sKeys.put("layout/item_address_field_flat_text_input_0", com.velvania.shopper.R.layout.item_address_field_flat_text_input);
            sKeys.put("layout/item_address_field_phone_number_0", com.velvania.shopper.R.layout.item_address_field_phone_number);
            sKeys.put("layout/item_address_field_select_option_0", com.velvania.shopper.R.layout.item_address_field_select_option);
            sKeys.put("layout/item_address_list_0", com.velvania.shopper.R.layout.item_address_list);
            sKeys.put("layout/item_country_region_0", com.velvania.shopper.R.layout.item_country_region);
            sKeys.put("layout/item_coupon_list_0", com.velvania.shopper.R.layout.item_coupon_list);
            sKeys.put("layout/item_favorite_0", com.velvania.shopper.R.layout.item_favorite);
            sKeys.put("layout/item_filter_detail_0", com.velvania.shopper.R.layout.item_filter_detail);
            sKeys.put("layout/item_image_variant_0", com.velvania.shopper.R.layout.item_image_variant);
            sKeys.put("layout/item_login_kvkk_0", com.velvania.shopper.R.layout.item_login_kvkk);
            sKeys.put("layout/item_message_details_0", com.velvania.shopper.R.layout.item_message_details);
            sKeys.put("layout/item_my_messages_0", com.velvania.shopper.R.layout.item_my_messages);
            sKeys.put("layout/item_new_get_order_0", com.velvania.shopper.R.layout.item_new_get_order);
            sKeys.put("layout/item_order_product_0", com.velvania.shopper.R.layout.item_order_product);
            sKeys.put("layout/item_order_return_product_0", com.velvania.shopper.R.layout.item_order_return_product);
            sKeys.put("layout/item_our_stores_0", com.velvania.shopper.R.layout.item_our_stores);
            sKeys.put("layout/item_points_0", com.velvania.shopper.R.layout.item_points);
            sKeys.put("layout/item_price_alarm_list_0", com.velvania.shopper.R.layout.item_price_alarm_list);
            sKeys.put("layout/item_product_detail_author_title_0", com.velvania.shopper.R.layout.item_product_detail_author_title);
            sKeys.put("layout/item_product_detail_comment_0", com.velvania.shopper.R.layout.item_product_detail_comment);
            sKeys.put("layout/item_product_detail_filter_0", com.velvania.shopper.R.layout.item_product_detail_filter);
            sKeys.put("layout/item_product_detail_showcase_product_0", com.velvania.shopper.R.layout.item_product_detail_showcase_product);
            sKeys.put("layout/item_product_detail_title_bar_0", com.velvania.shopper.R.layout.item_product_detail_title_bar);
            sKeys.put("layout/item_product_quantity_dialog_0", com.velvania.shopper.R.layout.item_product_quantity_dialog);
            sKeys.put("layout/item_related_products_banner_0", com.velvania.shopper.R.layout.item_related_products_banner);
            sKeys.put("layout/item_selected_point_0", com.velvania.shopper.R.layout.item_selected_point);
            sKeys.put("layout/item_showcase_catalog_product_0", com.velvania.shopper.R.layout.item_showcase_catalog_product);
            sKeys.put("layout/item_showcase_catalog_product_title_0", com.velvania.shopper.R.layout.item_showcase_catalog_product_title);
            sKeys.put("layout/item_showcase_single_banner_0", com.velvania.shopper.R.layout.item_showcase_single_banner);
            sKeys.put("layout/item_showcase_tab_product_0", com.velvania.shopper.R.layout.item_showcase_tab_product);
            sKeys.put("layout/item_simple_product_list_0", com.velvania.shopper.R.layout.item_simple_product_list);
            sKeys.put("layout/item_sort_fragment_0", com.velvania.shopper.R.layout.item_sort_fragment);
            sKeys.put("layout/item_text_variant_0", com.velvania.shopper.R.layout.item_text_variant);
            sKeys.put("layout/item_viewpager_recyclerview_0", com.velvania.shopper.R.layout.item_viewpager_recyclerview);
            sKeys.put("layout/items_basket_category_0", com.velvania.shopper.R.layout.items_basket_category);
            sKeys.put("layout/items_basket_favorite_0", com.velvania.shopper.R.layout.items_basket_favorite);
            sKeys.put("layout/items_basket_favorites_and_last_viewed_0", com.velvania.shopper.R.layout.items_basket_favorites_and_last_viewed);
            sKeys.put("layout/layout_price_filter_input_bar_0", com.velvania.shopper.R.layout.layout_price_filter_input_bar);
            sKeys.put("layout/layout_search_bar_0", com.velvania.shopper.R.layout.layout_search_bar);
            sKeys.put("layout/personalization_bottom_sheet_dialog_0", com.velvania.shopper.R.layout.personalization_bottom_sheet_dialog);
            sKeys.put("layout/price_bar_0", com.velvania.shopper.R.layout.price_bar);
            sKeys.put("layout/price_bar_with_count_0", com.velvania.shopper.R.layout.price_bar_with_count);
            sKeys.put("layout/product_detail_catalog_row_item_0", com.velvania.shopper.R.layout.product_detail_catalog_row_item);
            sKeys.put("layout/product_detail_comment_view_0", com.velvania.shopper.R.layout.product_detail_comment_view);
            sKeys.put("layout/product_detail_rich_bar_0", com.velvania.shopper.R.layout.product_detail_rich_bar);
            sKeys.put("layout/simple_image_view_0", com.velvania.shopper.R.layout.simple_image_view);
            sKeys.put("layout/sms_verification_dialog_0", com.velvania.shopper.R.layout.sms_verification_dialog);
            // The key must be spelled as in the switch case, "layout/subscribepopup_0". A mismatch
            // between the two would make getLayoutId and getDataBinder disagree about this layout.
            sKeys.put("layout/subscribepopup_0", com.velvania.shopper.R.layout.subscribepopup);
            // Last of the 128 entries, for tab_text_view_layout, whose internal id
            // LAYOUT_TABTEXTVIEWLAYOUT is the highest at 128.
            sKeys.put("layout/tab_text_view_layout_0", com.velvania.shopper.R.layout.tab_text_view_layout);
        }
    }
}

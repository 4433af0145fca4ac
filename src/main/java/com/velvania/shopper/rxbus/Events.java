/*
 * Groups event payload types under one holder that cannot be instantiated. Each nested static
 * class describes one kind of event. Classes without fields carry no data, so only their type
 * tells them apart. Most classes are plain mutable holders with getters and setters: if one
 * instance reaches several receivers, a change made by one receiver is visible to the others.
 * Message is the only class that computes a value, stamping its text with the time it was built.
 */
package com.velvania.shopper.rxbus;

import android.text.format.DateFormat;

import androidx.fragment.app.Fragment;

import com.velvania.shopper.model.OrderItem;
import com.velvania.shopper.model.data.CartCountChangeData;

public class Events {

    /**
     * With only this private constructor, the outer class is a namespace and code elsewhere cannot
     * create instances of it.
     */
    private Events() {
        /* This Util class is not publicly instantiable  */
    }

    /**
     * Event: The logged in user info was updated
     */
    public static class UserInfoUpdated {

    }

    /**
     * Carries a deeplink and the title and message shown with it. askToUserForOpening is a boxed
     * Boolean, so it can be null, and unboxing it without a check would throw.
     */
    public static class OpenNotificationDeeplink {
        private String deeplink;
        private String title;
        private String message;
        private Boolean askToUserForOpening;

        public OpenNotificationDeeplink(String deeplink, String title, String message, Boolean askToUserForOpening) {
            this.deeplink = deeplink;
            this.title = title;
            this.message = message;
            this.askToUserForOpening = askToUserForOpening;
        }

        public Boolean getAskToUserForOpening() {
            return askToUserForOpening;
        }

        public String getDeeplink() {
            return deeplink;
        }

        public String getMessage() {
            return message;
        }

        public String getTitle() {
            return title;
        }

        public void setAskToUserForOpening(Boolean askToUserForOpening) {
            this.askToUserForOpening = askToUserForOpening;
        }

        public void setDeeplink(String deeplink) {
            this.deeplink = deeplink;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Holds only a coupon code set at construction; there is no setter, so the value cannot change
     * after posting.
     */
    public static class SetCartCouponCode {
        private String couponCode;

        public SetCartCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public String getCouponCode() {
            return couponCode;
        }
    }

    /**
     * Event: The address was updated
     */
    public static class AddressUpdated {
        /**
         * Holds a reference to the AddressModel, not a copy, so later edits to that model are
         * visible to receivers.
         */
        private com.velvania.shopper.model.data.AddressModel data;

        public AddressUpdated(com.velvania.shopper.model.data.AddressModel data) {
            this.data = data;
        }

        public com.velvania.shopper.model.data.AddressModel getData() {
            return data;
        }

        public void setData(com.velvania.shopper.model.data.AddressModel data) {
            this.data = data;
        }
    }

    /**
     * Event: An address was added
     */
    public static class AddressAdded {
    }

    /**
     * Event: An address was deleted
     */
    public static class AddressDeleted {
        /**
         * Identifies the removed address by its id string only.
         */
        private String addressId;

        public AddressDeleted(String addressId) {
            this.addressId = addressId;
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }
    }

    /**
     * Uses a primitive boolean, so the flag is never null and defaults to false only if set that
     * way.
     */
    public static class LicenseExpired {
        private boolean isExpired;

        public LicenseExpired(boolean isExpired) {
            this.isExpired = isExpired;
        }

        public boolean isExpired() {
            return isExpired;
        }

        public void setExpired(boolean expired) {
            this.isExpired = expired;
        }
    }

    /**
     * Pairs a checkbox key with its new state; checked is boxed and may be null.
     */
    public static class LoginCustomizeCheckBoxChanged {
        private String key;
        private Boolean checked;

        public LoginCustomizeCheckBoxChanged(String key, Boolean checked) {
            this.key = key;
            this.checked = checked;
        }

        public Boolean getChecked() {
            return checked;
        }

        public String getKey() {
            return key;
        }

        public void setChecked(Boolean checked) {
            this.checked = checked;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * Carries only a menu id, with no fragment, unlike NavigateToFragment.
     */
    public static class PopToNavigate {
        private int menuId;

        public PopToNavigate(int menuId) {
            this.menuId = menuId;
        }

        public int getMenuId() {
            return menuId;
        }

        public void setMenuId(int menuId) {
            this.menuId = menuId;
        }
    }

    /* Event: Navigate to some screen */
    public static class NavigateToFragment {
        private Fragment fragment;
        private int menuId;

        /**
         * This constructor sets menuId to 0, which is also what an untouched int field would hold.
         */
        public NavigateToFragment(Fragment fragment) {
            this.fragment = fragment;
            this.menuId = 0;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public int getMenuId() {
            return menuId;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        public void setMenuId(int menuId) {
            this.menuId = menuId;
        }

        /**
         * Use this constructor when the destination also needs a menu id.
         */
        public NavigateToFragment(Fragment fragment, int menuId) {
            this.fragment = fragment;
            this.menuId = menuId;
        }
    }

    /* Event: A delivery time was selected */
    public static class DeliveryTimeSelected {
        /**
         * The date is kept as a String, not parsed, so its format is whatever the sender supplied.
         */
        private int operationId;
        private String date;
        private String timeDesc;

        public DeliveryTimeSelected(int operationId, String date, String timeDesc) {
            this.operationId = operationId;
            this.date = date;
            this.timeDesc = timeDesc;
        }

        public String getDate() {
            return date;
        }

        public int getOperationId() {
            return operationId;
        }

        public String getTimeDesc() {
            return timeDesc;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setOperationId(int operationId) {
            this.operationId = operationId;
        }

        public void setTimeDesc(String timeDesc) {
            this.timeDesc = timeDesc;
        }
    }

    /**
     * Event: The city, county and town of delivery address were updated
     */
    public static class UpdateDeliveryAddressArea {
        private String cityName;
        private String townName;
        private String districtName;

        /**
         * All three names are stored as given, with no null or empty checks.
         */
        public UpdateDeliveryAddressArea(String cityName, String townName, String districtName) {
            this.cityName = cityName;
            this.townName = townName;
            this.districtName = districtName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getTownName() {
            return townName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setTownName(String townName) {
            this.townName = townName;
        }
    }

    /**
     * Event: The selected menu item in bottom navigation updated
     */
    public static class UpdateBottomNavigationSelection {
        private int itemId;

        public UpdateBottomNavigationSelection(int itemId) {
            this.itemId = itemId;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }
    }

    /**
     * There is no constructor, so approved is null until setApproved is called. Receivers must
     * handle the null before unboxing.
     */
    public static class KvkkApproved {
        private Boolean approved;

        public Boolean getApproved() {
            return approved;
        }

        public void setApproved(Boolean approved) {
            this.approved = approved;
        }
    }

    /**
     * Event: The product of cart updated
     */
    public static class CartCountChanged {
        /**
         * The getter and setter names differ from the field name but read and write the same
         * reference.
         */
        private CartCountChangeData data;

        public CartCountChanged(CartCountChangeData data) {
            this.data = data;
        }

        public CartCountChangeData getCartCountChangeData() {
            return data;
        }

        public void setCartCountChangeData(CartCountChangeData data) {
            this.data = data;
        }
    }

    /**
     * Carries a whole OrderItem by reference, unlike OrderStatusChanged, which carries only an id.
     */
    public static class OrderDataChanged {
        private OrderItem orderItem;

        public OrderDataChanged(OrderItem orderItem) {
            this.orderItem = orderItem;
        }

        public OrderItem getOrderItem() {
            return orderItem;
        }

        public void setOrderItem(OrderItem orderItem) {
            this.orderItem = orderItem;
        }
    }

    /**
     * Event: The order status was changed
     */
    public static class OrderStatusChanged {
        /**
         * Carries only the id; receivers must look up the order themselves.
         */
        private String orderId;

        public OrderStatusChanged(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }

    /**
     * Event: Scroll the showcase to a position
     */
    public static class ShowCaseScroller {
        /**
         * The position is a boxed Integer, so a null position can be posted and must be checked
         * before use as an int.
         */
        private Integer mPosition;

        public ShowCaseScroller(Integer position) {
            mPosition = position;
        }

        public Integer getPosition() {
            return mPosition;
        }

        public void setPosition(Integer position) {
            this.mPosition = position;
        }
    }

    public static class LoginStatusChanged {
        private Boolean isLogin;
        private int requestCode;
        /**
         * Starts as true. The two-argument constructor leaves it true, and the three-argument one
         * replaces it, even with null.
         */
        private Boolean showDialog = true;

        public LoginStatusChanged(Boolean isLogin, int requestCode, Boolean showDialog) {
            this.isLogin = isLogin;
            this.requestCode = requestCode;
            this.showDialog = showDialog;
        }

        /**
         * Use this constructor when the default of showing the dialog is wanted.
         */
        public LoginStatusChanged(Boolean isLogin, int requestCode) {
            this.isLogin = isLogin;
            this.requestCode = requestCode;
        }

        public Boolean getLogin() {
            return isLogin;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public Boolean getShowDialog() {
            return showDialog;
        }

        public void setLogin(Boolean login) {
            this.isLogin = login;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        public void setShowDialog(Boolean showDialog) {
            this.showDialog = showDialog;
        }
    }

    /**
     * Describes one variant choice for a product. The two flags record which of the two variant
     * levels has a selection, and position is the chosen index passed in as selectedPosition.
     */
    public static class SelectedVariant {
        private String productId;
        private String variantId;
        private String variantType;
        private String variantTypeId;
        private boolean variant1Selected;
        private boolean variant2Selected;
        private int position;

        public SelectedVariant(String productId, String variantId, String variantType, String variantTypeId, boolean variant1Selected, boolean variant2Selected, int selectedPosition) {
            this.productId = productId;
            this.variantId = variantId;
            this.variantType = variantType;
            this.variantTypeId = variantTypeId;
            this.variant1Selected = variant1Selected;
            this.variant2Selected = variant2Selected;
            this.position = selectedPosition;
        }

        public int getPosition() {
            return position;
        }

        public String getProductId() {
            return productId;
        }

        public String getVariantId() {
            return variantId;
        }

        public String getVariantType() {
            return variantType;
        }

        public String getVariantTypeId() {
            return variantTypeId;
        }

        public boolean isVariant1Selected() {
            return variant1Selected;
        }

        public boolean isVariant2Selected() {
            return variant2Selected;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setVariant1Selected(boolean variant1Selected) {
            this.variant1Selected = variant1Selected;
        }

        public void setVariant2Selected(boolean variant2Selected) {
            this.variant2Selected = variant2Selected;
        }

        public void setVariantId(String variantId) {
            this.variantId = variantId;
        }

        public void setVariantType(String variantType) {
            this.variantType = variantType;
        }

        public void setVariantTypeId(String variantTypeId) {
            this.variantTypeId = variantTypeId;
        }
    }

    /* Event: The favorite state of some product changed */
    public static class FavoriteState {
        /**
         * The product id and its new favourite flag travel together, so receivers can update just
         * that product.
         */
        private String productId;
        private boolean isFavorite;

        public FavoriteState(String productId, boolean isFavorite) {
            this.productId = productId;
            this.isFavorite = isFavorite;
        }

        public String getProductId() {
            return productId;
        }

        public boolean isFavorite() {
            return isFavorite;
        }

        public void setFavorite(boolean favorite) {
            isFavorite = favorite;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }
    }

    public static class Message {
        private String message;

        public Message(String msg) {
            // The timestamp is taken when the event is built, not when it is delivered. The
            // pattern gives a two-digit month, day and year, then a 12-hour time with seconds and
            // an AM/PM marker. So msg "saved" becomes that time, a colon and a space, then
            // "saved".
            this.message = DateFormat.format("MM/dd/yy h:mm:ss aa", System.currentTimeMillis()) + ": " + msg;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Marker event with no data; only its type carries meaning.
     */
    public static class LogoutFromError {

    }

    /**
     * Event: The products of the cart were updated; data describes the change.
     */
    public static class BasketProductsUpdate {
        private Object data;

        public BasketProductsUpdate(Object data) {
            this.data = data;
        }

        public Object getData() {
            return data;
        }
    }

    /**
     * Event: The you-might-like list of the product detail should be reloaded.
     */
    public static class ProductDetailYouMightLikeUpdate {
        private boolean update;

        public ProductDetailYouMightLikeUpdate(boolean update) {
            this.update = update;
        }

        public boolean getUpdate() {
            return update;
        }
    }

    /**
     * Event: The recommended products of the basket should be reloaded.
     */
    public static class BasketRecommendedProductsUpdate {
    }
}

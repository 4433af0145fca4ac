/*
 * Observable form state for the login screens, used by data binding. The bindable getters expose
 * the fields, and each setter that calls notifyPropertyChanged tells bound views to re-read that
 * property. setActiveScreen switches between sign-in, phone and forgot-password modes and can also
 * reload the title and button label from string resources. phoneWithCountryCode is stored without
 * notification, so views bound to it are not refreshed.
 */
package com.velvania.shopper.model;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.velvania.shopper.R;

public class LoginDataItem extends BaseObservable {

    private String email = "";
    private String phone = "";
    private String password = "";
    private String phoneWithCountryCode = "";
    /**
     * A new item starts in sign-in mode, but title and button name stay empty until
     * setActiveScreen runs with the refresh flag set.
     */
    private loginScreenType activeScreen = loginScreenType.signin;
    private String title = "";
    private String activeButtonName = "";

    public LoginDataItem() {

    }

    @Bindable
    public String getActiveButtonName() {
        return activeButtonName;
    }

    @Bindable
    public loginScreenType getActiveScreen() {
        return activeScreen;
    }

    @Bindable
    public String getEmail() {
        return email;
    }

    @Bindable
    public String getPassword() {
        return password;
    }

    @Bindable
    public String getPhone() {
        return phone;
    }

    public String getPhoneWithCountryCode() {
        return phoneWithCountryCode;
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setActiveButtonName(String buttonNameResource) {
        this.activeButtonName = buttonNameResource;
        // Each property always uses the same id in its setter and in setActiveScreen, so bound
        // views re-read the matching getter.
        notifyPropertyChanged(1); // activeButtonName
    }

    /**
     * The activeScreen change is signalled even when the labels are left alone. When the flag is
     * true, context must be non-null, because getString is called on it.
     */
    public void setActiveScreen(loginScreenType activeScreen, Context context, boolean changeTitleAndButtonNameValue) {
        this.activeScreen = activeScreen;
        notifyPropertyChanged(2); // activeScreen

        // we need update the corresponding label values if this is not false
        if (changeTitleAndButtonNameValue) {
            // These lookups resolve resource ids held by the enum, so the text follows the device
            // locale at call time.
            this.title = context.getString(activeScreen.getScreenName());
            this.activeButtonName = context.getString(activeScreen.getButtonName());

            notifyPropertyChanged(33); // title
            notifyPropertyChanged(1); // activeButtonName
        }
    }

    public void setEmail(String email) {
        this.email = email;
        notifyPropertyChanged(8); // email
    }

    public void setPassword(String password) {
        this.password = password;
        notifyPropertyChanged(25); // password
    }

    public void setPhone(String phone) {
        this.phone = phone;
        notifyPropertyChanged(26); // phone
    }

    /**
     * No change notification is sent here, unlike the other setters.
     */
    public void setPhoneWithCountryCode(String phone) {
        this.phoneWithCountryCode = phone;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(33); // title
    }

    /**
     * Pairs each login mode with a screen-title resource and a button-label resource. phone reuses
     * the sign-in resources, so switching between signin and phone leaves the labels unchanged.
     */
    public enum loginScreenType {
        signin(R.string.screen_name_sign_in, R.string.button_name_sign_in),
        phone(R.string.screen_name_sign_in, R.string.button_name_sign_in),
        forgot_password(R.string.screen_name_forgot_password, R.string.button_name_forgot_password);

        private int nameButton;
        private int nameScreen;

        /**
         * The parameter order is screen name first, then button name, and each constant's resource
         * ids follow that order.
         */
        loginScreenType(@StringRes int screenName, @StringRes int nameButton) {
            this.nameScreen = screenName;
            this.nameButton = nameButton;
        }

        public int getButtonName() {
            return nameButton;
        }

        public int getScreenName() {
            return nameScreen;
        }
    }
}

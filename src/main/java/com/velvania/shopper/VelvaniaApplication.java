/*
 * Application class that stores itself in a static field and, at startup, initializes native
 * loading, app configuration, fonts, analytics and a process-wide media cache. It then adjusts the
 * launcher icon for the customer's birthday and publishes dynamic launcher shortcuts. Static
 * getters and setters hold nullable Segmentify delegates that other code sets and reads, so values
 * live for the whole process. shared(), getContext() and getFirebaseAnalytics() return usable
 * values only after onCreate has run.
 */
package com.velvania.shopper;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.media3.database.ExoDatabaseProvider;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.soloader.SoLoader;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvania.shopper.analytic.AnalyticsDelegate;
import com.velvania.shopper.analytic.AnalyticsFunctions;
import com.velvania.shopper.analytic.SegmentifyDelegate;
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions;
import com.velvania.shopper.analytic.insider.InsiderDelegate;
import com.velvania.shopper.app_modules.app_opening.SegmentifyPushNotification;
import com.velvania.shopper.app_modules.basket.BasketSegmentifyDelegate;
import com.velvania.shopper.app_modules.categories.CategoriesSegmentifyToCategoryModel;
import com.velvania.shopper.app_modules.product_detail.ProductDetailSegmentifyDelegate;
import com.velvania.shopper.app_modules.product_gallery.ProductGallerySegmentifyDelegate;
import com.velvania.shopper.app_modules.showcase.ShowcaseSegmentifyDelegate;
import com.velvania.shopper.custom_views.TypeFace;
import com.velvania.shopper.util.Logger;

import dagger.hilt.android.HiltAndroidApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@HiltAndroidApp(Application.class)
public class VelvaniaApplication extends Hilt_VelvaniaApplication
{

    private static final String TAG = "VelvaniaApplication";

    /**
     * Assigned at the start of onCreate; until then shared() returns null and getContext() throws.
     */
    private static VelvaniaApplication instance;


    /**
     * These static delegates start out null and change only through their setters, so every reader
     * must handle null.
     */
    @Nullable
    private static CategoriesSegmentifyToCategoryModel segmentifyCategoriesToCategoryModel;
    @Nullable
    private static SegmentifyPushNotification segmentifyPushNotification;
    @Nullable
    private static ProductGallerySegmentifyDelegate productGallerySegmentifyDelegate;
    @Nullable
    private static ProductDetailSegmentifyDelegate productDetailSegmentifyDelegate;
    @Nullable
    private static ShowcaseSegmentifyDelegate showcaseSegmentifyDelegate;
    @Nullable
    private static BasketSegmentifyDelegate basketSegmentifyDelegate;
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Computed in int arithmetic as 90 × 1024 × 1024 = 94,371,840 bytes, which fits in an int
     * before widening to long.
     */
    private static final long MAX_CACHE_SIZE = 90 * 1024 * 1024; // 90 MB
    /**
     * One cache per process: SimpleCache refuses a second instance on the same directory, so this
     * field is created once and then shared.
     */
    @SuppressLint("UnsafeOptInUsageError")
    public static SimpleCache simpleCache;


    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Installed after super.attachBaseContext so that the base context exists when secondary
        // dex files are loaded.
        MultiDex.install(this);
    }



    @Override
    @SuppressLint("UnsafeOptInUsageError")
    public void onCreate()
    {
        // Set before super.onCreate so that code run during the superclass's startup can already
        // reach shared().
        instance = this;
        super.onCreate();

        Log.d(TAG,"onCreate");

        SoLoader.init(this, /* native exopackage */ false);
        // The manifest's FacebookInitProvider does this on a phone; Robolectric starts no provider before onCreate.
        FacebookSdk.sdkInitialize(this);
        // Must come before changeAppIconIsBirthDay(), which reads appConfig() to decide whether
        // the icon logic applies.
        ApplicationsManager.setAppConfig(getPackageName());

        Logger.INSTANCE.d(TAG,"packageName :" + getPackageName());

        TypeFace.initFonts();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        AppEventsLogger.activateApp(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AnalyticsFunctions.INSTANCE.setDelegate(new AnalyticsDelegate());
        InsiderAnalyticFunctions.INSTANCE.setDelegate(new InsiderDelegate());
        SegmentifyDelegate segmentify = new SegmentifyDelegate();
        setBasketSegmentifyDelegate(segmentify);
        setProductGallerySegmentifyDelegate(segmentify);

        changeAppIconIsBirthDay();
        setShortcuts();

        // The null check keeps a repeated onCreate in the same process from building a second
        // cache on the same cache directory.
        if (VelvaniaApplication.simpleCache == null)
        {
            LeastRecentlyUsedCacheEvictor leastRecentlyUsedCacheEvictor = new LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE);
            ExoDatabaseProvider exoDatabaseProvider = new ExoDatabaseProvider(this);
            VelvaniaApplication.simpleCache = new SimpleCache(getCacheDir(), leastRecentlyUsedCacheEvictor, exoDatabaseProvider);
        }
    }


    /**
     * The icon logic applies only when the configured app is Marasmarket; every other app returns
     * early. A birthday of 0 means none was entered, and a birthday icon left over from earlier is
     * switched back. Otherwise only the day and month are compared with today: on a match the
     * birthday icon is shown if it is not already, and on any other day it is reverted if still
     * shown.
     */
    private void changeAppIconIsBirthDay()
    {
        CustomerValues customerValues = CustomerValues.INSTANCE;

        if (ApplicationsManager.appConfig().getAppName() != ApplicationsManager.AppName.Marasmarket)
        {
            Logger.INSTANCE.d(TAG, "Sadece örnek mağazada çalışacak. farklı müşteri isterse burayı değiştir.");
            return;
        }

        // Clears a birthday icon that is still shown even though no birthday is stored now, before
        // the early return below.
        if (customerValues.getCustomerBirthDay() == 0 && customerValues.isDisplayedBirthdayAppIcon())
        {
            Logger.INSTANCE.d(TAG, "Doğum yok ama ikon doğum gününde kalmış. Original haline alınıyor.");
            changeAppIcon(false);
        }

        if (customerValues.getCustomerBirthDay() == 0)
        {
            Logger.INSTANCE.d(TAG, "Doğum günü hiç girilmemiş");
            return;
        }

        Calendar today = Calendar.getInstance();
        Calendar birthDay = Calendar.getInstance();
        // The stored birthday is in seconds; for example, 86400 becomes 86,400,000 milliseconds.
        birthDay.setTimeInMillis(customerValues.getCustomerBirthDay() * 1000);

        // The year is ignored and both calendars use the device's default time zone, so the icon
        // changes on the same day and month every year.
        if (today.get(Calendar.DAY_OF_MONTH) == birthDay.get(Calendar.DAY_OF_MONTH) && today.get(Calendar.MONTH) == birthDay.get(Calendar.MONTH))
        {
            //Doğum gündeyiz
            if (!customerValues.isDisplayedBirthdayAppIcon())
            {
                // The stored flag prevents re-enabling the components on every launch during the
                // birthday.
                Logger.INSTANCE.d(TAG, "Doğum günü tarihler aynı. Daha önce icon değiştirilmemiş, şimdi değiştirilecek.");
                changeAppIcon(true);
            }
            else
            {
                Logger.INSTANCE.d(TAG, "Doğum günü devam ediyor. Herhangi bir değişiklik yapılmayacak.");
            }

        }
        else
        {
            //Doğum günü bitti. icon eski haline getir.
            if (customerValues.isDisplayedBirthdayAppIcon())
            {
                // Runs on the first launch after the birthday has ended, because the stored flag
                // still says the birthday icon is shown.
                Logger.INSTANCE.d(TAG, "Doğum günü bitti. icon eski haline getiriliyor.");
                changeAppIcon(false);
            }
            else
            {
                Logger.INSTANCE.d(TAG, "Herhangi bir icon değişikliği operasyonu yapılmıyor.");
            }
        }
    }

    /**
     * Enables the chosen launcher component before disabling the other, so at no point are both
     * disabled. The flag value 1 is PackageManager.DONT_KILL_APP, so the running process survives
     * the switch. The package name is fixed here and does not come from getPackageName(). The
     * choice is recorded in CustomerValues, so later launches know which icon is showing.
     */
    private void changeAppIcon(Boolean isBirthdayIcon)
    {
        getPackageManager().setComponentEnabledSetting(new ComponentName("com.velvania.robotistan", "com.velvania.robotistan" + (isBirthdayIcon ? ".BirthDay" : ".Original")), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 1);
        getPackageManager().setComponentEnabledSetting(new ComponentName("com.velvania.robotistan", "com.velvania.robotistan" + (!isBirthdayIcon ? ".BirthDay" : ".Original")), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
        CustomerValues.INSTANCE.setDisplayedBirthdayAppIcon(isBirthdayIcon);
    }

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static VelvaniaApplication shared()
    {
        return instance;
    }

    public static Context getContext()
    {
        // Throws NullPointerException if called before onCreate, because shared() is still null.
        return shared().getApplicationContext();
    }

    public static void setSegmentifyCategoriesToCategoryModel(@Nullable CategoriesSegmentifyToCategoryModel segmentifyCategoriesToCategoryModel)
    {
        VelvaniaApplication.segmentifyCategoriesToCategoryModel = segmentifyCategoriesToCategoryModel;
    }

    @Nullable
    public static CategoriesSegmentifyToCategoryModel getSegmentifyCategoriesToCategoryModel()
    {
        return segmentifyCategoriesToCategoryModel;
    }

    public static SegmentifyPushNotification getSegmentifyPushNotification()
    {
        return segmentifyPushNotification;
    }

    @Nullable
    public static ProductGallerySegmentifyDelegate getProductGallerySegmentifyDelegate()
    {
        return productGallerySegmentifyDelegate;
    }

    public static void setProductGallerySegmentifyDelegate(@Nullable ProductGallerySegmentifyDelegate productGallerySegmentifyDelegate)
    {
        VelvaniaApplication.productGallerySegmentifyDelegate = productGallerySegmentifyDelegate;
    }

    @Nullable
    public static ProductDetailSegmentifyDelegate getProductDetailSegmentifyDelegate()
    {
        return productDetailSegmentifyDelegate;
    }

    public static void setProductDetailSegmentifyDelegate(@Nullable ProductDetailSegmentifyDelegate productDetailSegmentifyDelegate)
    {
        VelvaniaApplication.productDetailSegmentifyDelegate = productDetailSegmentifyDelegate;
    }

    @Nullable
    public static ShowcaseSegmentifyDelegate getShowcaseSegmentifyDelegate()
    {
        return showcaseSegmentifyDelegate;
    }

    public static void setShowcaseSegmentifyDelegate(@Nullable ShowcaseSegmentifyDelegate showcaseSegmentifyDelegate)
    {
        VelvaniaApplication.showcaseSegmentifyDelegate = showcaseSegmentifyDelegate;
    }

    @Nullable
    public static BasketSegmentifyDelegate getBasketSegmentifyDelegate() { return basketSegmentifyDelegate; }

    public static void setBasketSegmentifyDelegate(@Nullable BasketSegmentifyDelegate basketSegmentifyDelegate)
    {
        VelvaniaApplication.basketSegmentifyDelegate = basketSegmentifyDelegate;
    }

    /**
     * Null until onCreate has obtained the analytics instance.
     */
    public static FirebaseAnalytics getFirebaseAnalytics()
    {
        return VelvaniaApplication.mFirebaseAnalytics;
    }



    /**
     * Requires API 25 (N_MR1), where ShortcutManager appeared; on older devices the method does
     * nothing. The shortcut list is rebuilt from scratch on each call, and setDynamicShortcuts
     * replaces all existing dynamic shortcuts with it.
     */
    private void setShortcuts()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
        {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

            String uriShortcutOrder = "velvania://" + getString(R.string.app_host) + "/shortcut/orders";
            String uriShortcutBasket = "velvania://" + getString(R.string.app_host) + "/shortcut/basket";
            String uriShortcutSearch = "velvania://" + getString(R.string.app_host) + "/shortcut/search";

            List<ShortcutInfo> shortcutList = new ArrayList<>();

            // Login is checked at call time, so a logged-out user gets only the basket and search
            // shortcuts, and a logged-in user also gets orders.
            if (CustomerValues.INSTANCE.isLogin())
            {
                ShortcutInfo shortcutOrder = new ShortcutInfo.Builder(this, "orders")
                        .setShortLabel(getString(R.string.shortcut_orders_short_label))
                        .setLongLabel(getString(R.string.shortcut_orders_long_label))
                        .setIcon(Icon.createWithResource(this, R.drawable.ic_orders_black))
                        .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uriShortcutOrder)))
                        .build();
                shortcutList.add(shortcutOrder);
            }

            ShortcutInfo shortcutBasket = new ShortcutInfo.Builder(this, "basket")
                    .setShortLabel(getString(R.string.shortcut_basket_short_label))
                    .setLongLabel(getString(R.string.shortcut_basket_long_label))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_cart_black))
                    .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uriShortcutBasket)))
                    .build();
            shortcutList.add(shortcutBasket);

            ShortcutInfo shortcutSearch = new ShortcutInfo.Builder(this, "search")
                    .setShortLabel(getString(R.string.shortcut_search_short_label))
                    .setLongLabel(getString(R.string.shortcut_search_long_label))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_search_black))
                    .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uriShortcutSearch)))
                    .build();
            shortcutList.add(shortcutSearch);

            // Only Error subclasses are caught and logged; Exceptions thrown by
            // setDynamicShortcuts propagate to the caller.
            try
            {
                shortcutManager.setDynamicShortcuts(shortcutList);
            }
            catch (Error e)
            {
                Logger.INSTANCE.d(TAG,e.getLocalizedMessage());
            }
        }
    }

    /**
     * Rebuilds the shortcuts through the application instance, for example after the login state
     * changes. Throws NullPointerException if called before onCreate.
     */
    public static void setShortcutsAgain()
    {
        shared().setShortcuts();
    }
}

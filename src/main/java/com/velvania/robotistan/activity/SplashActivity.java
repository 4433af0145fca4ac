/*
 * Splash screen that inherits the shared app-opening splash activity and only forwards onCreate.
 */
package com.velvania.robotistan.activity;

import android.os.Bundle;

public class SplashActivity extends com.velvania.shopper.app_modules.app_opening.SplashActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

}

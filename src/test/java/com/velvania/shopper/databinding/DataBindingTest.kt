package com.velvania.shopper.databinding

import android.app.Application
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.test.core.app.ApplicationProvider
import com.velvania.shopper.R
import com.velvania.shopper.model.LoginDataItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataBindingTest {
    private val inflater = LayoutInflater.from(ApplicationProvider.getApplicationContext<Application>())

    @Test fun loginLayoutBindsItsDataBothWays() {
        val binding: ActivityLoginBinding = DataBindingUtil.inflate(inflater, R.layout.activity_login, null, false)
        assertTrue(binding is ActivityLoginBindingImpl)

        val data = LoginDataItem()
        data.email = "ayse@example.com"
        data.setActiveButtonName("Sign in")
        binding.data = data
        binding.executePendingBindings()
        assertEquals("ayse@example.com", binding.email.text.toString())
        assertEquals("Sign in", binding.signInButton.text.toString())

        // a property change the item notifies reaches the view; text typed into the view reaches the item
        data.email = "can@example.com"
        binding.executePendingBindings()
        assertEquals("can@example.com", binding.email.text.toString())
        binding.password.setText("secret")
        assertEquals("secret", data.password)
    }
}

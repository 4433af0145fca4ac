/*
 * The sign-in screen: the e-mail and password of a LoginDataItem on activity_login. Signing in
 * posts both to customer/check, or to platform/login when the platform methods are active. On
 * success the customer is stored in CustomerValues, the login event is sent, LoginStatusChanged
 * is published with the caller's request_code and the screen finishes with RESULT_OK, first
 * opening the screen named by class_name when the settings forced login at start. A refused
 * sign-in shows the backend's message. Google sign-in is a plain stand-in (googleLogOut), as the
 * sign-in service can't be had here.
 */
package com.velvania.shopper.app_modules.login_logout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.databinding.ActivityLoginBinding
import com.velvania.shopper.model.LoginDataItem
import com.velvania.shopper.model.response.CustomerCheckResponseItem
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.LocaleHelper
import com.velvania.shopper.util.getApiMessage

import es.dmoral.toasty.Toasty

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {

    companion object {
        /**
         * Google sign-in is a stand-in here (the sign-in service can't be had): it keeps no
         * credentials, so signing out of it only drops the Google flag.
         */
        fun googleLogOut() {
            CustomerValues.isLoginGoogle = false
        }
    }

    private lateinit var binding: ActivityLoginBinding
    private val loginData = LoginDataItem()

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, CustomerValues.appLanguage))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login)
        loginData.setActiveScreen(LoginDataItem.loginScreenType.signin, this, true)
        binding.data = loginData
        binding.signInButton.setOnClickListener { signIn() }
    }

    private fun signIn() {
        loginData.email = binding.email.text.toString().trim()
        loginData.password = binding.password.text.toString()
        if (loginData.email.isEmpty() || loginData.password.isEmpty()) {
            Toasty.warning(this, getString(R.string.login_fill_email_and_password)).show()
            return
        }

        binding.loading.visibility = View.VISIBLE
        val params = Config.getDefaultParams()
        val call = if (InitConstants.platformMethodActive) {
            params["email"] = loginData.email
            params["password"] = loginData.password
            VelvaniaService.on().platformLogin(params)
        } else {
            params["data"] = JSONArray().put(JSONObject().put("email", loginData.email).put("password", loginData.password))
            VelvaniaService.on().customerCheck(params)
        }
        call.enqueue(object : Callback<CustomerCheckResponseItem> {
            override fun onResponse(call: Call<CustomerCheckResponseItem>, response: Response<CustomerCheckResponseItem>) {
                binding.loading.visibility = View.GONE
                val model = response.body()
                if (model != null && model.success == true) {
                    signedIn(model.data?.getOrNull(0) ?: CustomerCheckResponseItem.DataBean())
                } else {
                    AnalyticsFunctions.login(AnalyticsFunctions.LoginAnalyticData("Email", false))
                    Toasty.error(this@LoginActivity, model?.message.getApiMessage()).show()
                }
            }

            override fun onFailure(call: Call<CustomerCheckResponseItem>, t: Throwable) {
                binding.loading.visibility = View.GONE
                Toasty.error(this@LoginActivity, getString(R.string.check_connection_try_again)).show()
            }
        })
    }

    private fun signedIn(member: CustomerCheckResponseItem.DataBean) {
        CustomerValues.customerId = member.id ?: ""
        CustomerValues.customerName = "${member.name} ${member.surname}"
        CustomerValues.customerEmail = member.email ?: ""
        CustomerValues.mobileToken = member.mobile_token ?: ""
        CustomerValues.kvkkApproved = member.kvkk == 1
        CustomerValues.kvkkCustomerLastApproval = member.kvkk_approval_time
        CustomerValues.customerBirthDay = member.birthdate ?: 0
        CustomerValues.customerHash = member.customer_hash ?: ""
        CustomerValues.customerHashEndTime = member.customer_hash_end_time ?: System.currentTimeMillis()

        AnalyticsFunctions.login(AnalyticsFunctions.LoginAnalyticData("Email", true))
        RxBus.publish(Events.LoginStatusChanged(true, intent.getIntExtra("request_code", 0)))

        intent.getStringExtra("class_name")?.let { startActivity(Intent().setClassName(this, it)) }
        setResult(RESULT_OK)
        finish()
    }
}

/*
 * The profile tab in its plainest form: the screens that nothing else reaches (addresses, orders,
 * coupons, price alarms, points, about, contact us) and sign in or out.
 */
package com.velvania.shopper.app_modules.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.SharedViewModel
import com.velvania.shopper.app_modules.address.AddressListFragment
import com.velvania.shopper.app_modules.alarm.AlarmType
import com.velvania.shopper.app_modules.alarm.PriceAlarmListActivity
import com.velvania.shopper.app_modules.app_info.aboutapp.AboutTheAppActivity
import com.velvania.shopper.app_modules.app_info.contactUs.ContactUsActivity
import com.velvania.shopper.app_modules.coupon.CouponListActivity
import com.velvania.shopper.app_modules.login_logout.LoginActivity
import com.velvania.shopper.app_modules.order.NewGetOrderActivity
import com.velvania.shopper.app_modules.points.PointsFragment
import com.velvania.shopper.databinding.FragmentProfileBinding
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Each row either publishes a fragment on the navigation bus or starts an activity; only the
 * sign-in/out row depends on state, and it is kept current by a bus subscription that lives as
 * long as the view.
 */
class ProfileFragment : Fragment() {

    companion object {
        fun newInstance() = ProfileFragment()
    }

    private var binding: FragmentProfileBinding? = null
    /**
     * A subscription is made in every onCreateView, so it is disposed in onDestroyView to keep
     * listeners from piling up.
     */
    private var loginListener: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentProfileBinding.inflate(inflater, container, false)
        this.binding = binding
        // Scoped to the activity, so logout and loginRequestCode come from the same instance that
        // other screens of the activity use.
        val sharedModel = ViewModelProvider(requireActivity())[SharedViewModel::class.java]
        // Addresses and points open as fragments through the navigation event; the other rows
        // start activities.
        binding.profileAddresses.setOnClickListener { open(AddressListFragment.newInstance()) }
        binding.profileOrders.setOnClickListener { start(NewGetOrderActivity::class.java) }
        binding.profileCoupons.setOnClickListener { start(CouponListActivity::class.java) }
        binding.profilePriceAlarms.setOnClickListener { startActivity(PriceAlarmListActivity.newIntent(requireContext(), AlarmType.PRICE)) }
        binding.profilePoints.setOnClickListener { open(PointsFragment.newInstance()) }
        binding.profileAbout.setOnClickListener { start(AboutTheAppActivity::class.java) }
        binding.profileContactUs.setOnClickListener { start(ContactUsActivity::class.java) }
        // The choice is made at tap time from CustomerValues.isLogin; sign-in passes the shared
        // model's request code as the "request_code" extra.
        binding.profileSignInOut.setOnClickListener {
            if (CustomerValues.isLogin) sharedModel.logout()
            else startActivity(Intent(requireContext(), LoginActivity::class.java).putExtra("request_code", sharedModel.loginRequestCode))
        }
        // The label is set once now and again on each LoginStatusChanged event, so it follows a
        // login or logout made on another screen.
        showLoginState()
        // observeOn puts the label update on the main thread, whichever thread published the
        // event.
        loginListener = RxBus.listen(Events.LoginStatusChanged::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { showLoginState() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loginListener?.dispose()
        binding = null
    }

    private fun showLoginState() {
        // This does nothing when there is no view.
        binding?.profileSignInOut?.setText(if (CustomerValues.isLogin) R.string.profile_sign_out else R.string.profile_sign_in)
    }

    private fun open(fragment: Fragment) = RxBus.publish(Events.NavigateToFragment(fragment))

    private fun start(activity: Class<*>) = startActivity(Intent(requireContext(), activity))
}

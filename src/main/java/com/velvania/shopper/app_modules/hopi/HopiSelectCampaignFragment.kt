/*
 * Lists the Hopi campaigns of the signed-in Hopi account (hopi/signin with the token the Hopi app
 * returned) and sets the chosen one, or none, on the cart (hopi/setCampaign). The token is kept for
 * the session, so "change campaign" can list the campaigns again without a new sign-in. The
 * outcome goes to the delegate: a failed sign-in, a refused choice (the Hopi session ended) or the
 * chosen campaign with the service's message (going on without one is a campaign with an empty code).
 */
package com.velvania.shopper.app_modules.hopi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.api.ApiClient
import com.velvania.shopper.databinding.FragmentHopiSelectCampaignBinding
import com.velvania.shopper.model.data.HopiDataModel
import com.velvania.shopper.util.getApiMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Signs in to Hopi when the view is created, lists the returned campaigns as radio buttons with a
 * no-campaign choice added at the end, and sends the checked one to the cart. The token sits in
 * the companion's sessionBearer, which all instances share and which params() reads on every call.
 * A later instance made with an empty bearer therefore reuses it. Both requests go into one
 * CompositeDisposable that is cleared with the view, and every outcome is reported to the
 * delegate.
 */
class HopiSelectCampaignFragment : Fragment() {

    companion object {
        /**
         * Only a non-empty bearer passed to newInstance replaces this value, so it lasts across
         * instances.
         */
        private var sessionBearer = ""

        fun newInstance(bearer: String, delegate: HopiSelectCampaignFragmentDelegate) =
            HopiSelectCampaignFragment().apply {
                if (bearer.isNotEmpty()) sessionBearer = bearer
                this.delegate = delegate
            }

        /**
         * This passes an empty bearer, so the stored token is used. campaign_code picks the
         * preselected choice, and null preselects the no-campaign one.
         */
        fun newInstance(cart_sub_code: String, campaign_code: String?, fragment: HopiSelectCampaignFragmentDelegate) =
            newInstance("", fragment).apply { selectedCode = campaign_code }
    }

    private var delegate: HopiSelectCampaignFragmentDelegate? = null
    private var selectedCode: String? = null
    private var binding: FragmentHopiSelectCampaignBinding? = null
    private val requests = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentHopiSelectCampaignBinding.inflate(inflater, container, false)
        // A clickable root keeps touches on empty areas from reaching the views beneath.
        binding?.root?.isClickable = true
        // The button stays off until showCampaigns has built the choices.
        binding?.selectButton?.isEnabled = false
        signIn()
        return binding?.root
    }

    private fun params() = Config.getDefaultParams().apply {
        put("customer_id", CustomerValues.customerId)
        put("CustomerHash", CustomerValues.customerHash)
        put("bearer", sessionBearer)
    }

    private fun signIn() {
        binding?.progressBar?.visibility = View.VISIBLE
        requests.add(ApiClient.shared.signinHopi(params())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                binding?.progressBar?.visibility = View.GONE
                // A null campaign list still produces the no-campaign choice.
                if (response.success) showCampaigns(response.data.campaigns.orEmpty())
                else delegate?.failedHopiSignIn()
            }, { error ->
                Timber.e(error)
                binding?.progressBar?.visibility = View.GONE
                delegate?.failedHopiSignIn()
            }))
    }

    private fun showCampaigns(campaigns: List<HopiDataModel.Campaign>) {
        val binding = binding ?: return
        // The no-campaign choice is always last and has an empty code, which setCampaign sends
        // unchanged.
        val choices = campaigns + HopiDataModel.Campaign(code = "", name = getString(R.string.hopi_continue_without_campaign_selection))
        binding.campaignRadioGroup.removeAllViews()
        choices.forEachIndexed { index, campaign ->
            binding.campaignRadioGroup.addView(RadioButton(requireContext()).apply {
                // RadioGroup tracks the checked button by id, so each button needs a unique one
                // for checkedRadioButtonId to find it.
                id = View.generateViewId()
                text = if (campaign.description.isNullOrEmpty()) campaign.name else "${campaign.name}\n${campaign.description}"
                // Example: codes X and Y with selectedCode "Y" give the choices [X, Y, none] and
                // check Y. With selectedCode null, the last choice, whose code is empty, is
                // checked.
                isChecked = campaign.code == (selectedCode ?: "") || (selectedCode == null && index == choices.lastIndex)
                tag = campaign
            })
        }
        binding.selectButton.isEnabled = true
        binding.selectButton.setOnClickListener {
            // If nothing is checked, the lookup returns null and the tap does nothing.
            val checked = binding.campaignRadioGroup.findViewById<RadioButton>(binding.campaignRadioGroup.checkedRadioButtonId)
            (checked?.tag as? HopiDataModel.Campaign)?.let { setCampaign(it) }
        }
    }

    private fun setCampaign(campaign: HopiDataModel.Campaign) {
        // The button is off while the request runs so it can't be sent twice, and both outcomes
        // turn it back on.
        binding?.selectButton?.isEnabled = false
        binding?.progressBar?.visibility = View.VISIBLE
        val params = params().apply { put("campaign_code", campaign.code ?: "") }
        requests.add(ApiClient.shared.setHopiCampaign(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                binding?.progressBar?.visibility = View.GONE
                binding?.selectButton?.isEnabled = true
                if (response.success) {
                    delegate?.succeedHopiCampaignSelection(response.message.getApiMessage(), campaign)
                } else {
                    // An unsuccessful answer is reported the same way as an expired Hopi session.
                    delegate?.onHopiTokenTimeOut()
                }
            }, { error ->
                Timber.e(error)
                binding?.progressBar?.visibility = View.GONE
                binding?.selectButton?.isEnabled = true
                delegate?.onHopiTokenTimeOut()
            }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes pending requests so no callback touches a destroyed view. It keeps the
        // container usable when onCreateView runs again and signs in anew.
        requests.clear()
        binding = null
    }
}

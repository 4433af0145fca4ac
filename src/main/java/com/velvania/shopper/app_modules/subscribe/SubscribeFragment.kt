/*
 * The subscription-window screen: shown over the whole shell when mobile/init's service window
 * (hizmetsayaci) does not cover today. It shows the text the init stored and offers no way past it.
 */
package com.velvania.shopper.app_modules.subscribe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.velvania.shopper.databinding.SubscribepopupBinding
import com.velvania.shopper.util.Share

class SubscribeFragment : Fragment() {

    companion object {
        fun newInstance() = SubscribeFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SubscribepopupBinding.inflate(inflater, container, false)
        binding.subscribeText.text = Share.getString("subscribeText", "")
        return binding.root
    }
}

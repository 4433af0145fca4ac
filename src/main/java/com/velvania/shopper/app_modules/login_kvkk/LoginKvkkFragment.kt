/*
 * The consent (KVKK) window after a social sign-in, when the shop requires consent and the customer
 * has not given it: approving sends it (mobile/updateCustomer kvkk=1) and closes the window.
 */
package com.velvania.shopper.app_modules.login_kvkk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.velvania.shopper.app_modules.kvkk.approveKvkk
import com.velvania.shopper.databinding.FragmentLoginKvkkBinding

class LoginKvkkFragment : Fragment() {

    companion object {
        fun newInstance() = LoginKvkkFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentLoginKvkkBinding.inflate(inflater, container, false)
        binding.kvkkApproveButton.setOnClickListener { approveKvkk { parentFragmentManager.popBackStack() } }
        return binding.root
    }
}

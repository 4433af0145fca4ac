/*
 * The forced consent (KVKK) window over the shell: the signed-in customer approves the current
 * consent text (mobile/updateCustomer kvkk=1); on success the approval is stored and KvkkApproved
 * is published, on which the shell removes this window.
 */
package com.velvania.shopper.app_modules.kvkk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.databinding.FragmentKvkkApproveWindowBinding
import com.velvania.shopper.model.response.GetCustomerInformationResponse
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.getApiMessage
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KvkkApproveWindowFragment : Fragment() {

    companion object {
        fun newInstance() = KvkkApproveWindowFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentKvkkApproveWindowBinding.inflate(inflater, container, false)
        binding.kvkkApproveButton.setOnClickListener { approveKvkk { RxBus.publish(Events.KvkkApproved()) } }
        return binding.root
    }
}

/** Sends the customer's consent and, when the shop accepts it, stores it and runs onApproved. */
fun Fragment.approveKvkk(onApproved: () -> Unit) {
    val params = HashMap<String, Any>(Config.getDefaultParams())
    params["kvkk"] = "1"
    VelvaniaService.on().updateCustomerInformation(params).enqueue(object : Callback<GetCustomerInformationResponse> {
        override fun onResponse(call: Call<GetCustomerInformationResponse>, response: Response<GetCustomerInformationResponse>) {
            val body = response.body()
            if (body?.success == true) {
                CustomerValues.kvkkApproved = true
                CustomerValues.kvkkCustomerLastApproval = System.currentTimeMillis() / 1000
                onApproved()
            } else {
                context?.let { Toasty.error(it, body?.message.getApiMessage()).show() }
            }
        }

        override fun onFailure(call: Call<GetCustomerInformationResponse>, t: Throwable) {
            context?.let { Toasty.error(it, t.message ?: "").show() }
        }
    })
}

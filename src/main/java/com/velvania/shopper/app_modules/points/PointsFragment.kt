/*
 * The customer's points: loads point/get and lists each record through PointsAdapter. Tapping an
 * order-points row looks the order up in mobile/getOrders2 or getOrders (the live list, then the
 * archive) and opens its OrderDetailFragment.
 */
package com.velvania.shopper.app_modules.points

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.api.ApiClient
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.order.OrderDetailFragment
import com.velvania.shopper.databinding.FragmentPointsBinding
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.data.PointsModel
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.fetchServiceWithErrorHandling
import com.velvania.shopper.util.getApiMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Handed to PointsAdapter as its SelectedOrder, so a tap on an order-points row comes back through
 * onClick.
 */
class PointsFragment : Fragment(), PointsAdapter.SelectedOrder {

    companion object {
        fun newInstance() = PointsFragment()
    }

    /**
     * The adapter holds this same list, so it is refilled in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private val points = arrayListOf<PointsModel>()
    /**
     * Holds the point/get subscription and is cleared with the view, so a late answer is dropped.
     */
    private val composite = CompositeDisposable()
    private var binding: FragmentPointsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_points, container, false)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = PointsAdapter(points, this)
        composite.add(ApiClient.shared.getPoint(Config.defaultParams)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                points.clear()
                response.data?.let { points.addAll(it) }
                binding?.recyclerView?.adapter?.notifyDataSetChanged()
                binding?.emptyText?.visibility = if (points.isEmpty()) View.VISIBLE else View.GONE
                // A refused answer puts the backend's message in the empty text, which stays
                // hidden if the answer still carried records.
                if (response.success != true) binding?.emptyText?.text = response.message.getApiMessage()
            }, {
                // A failed request shows the connection message in place of the list.
                binding?.emptyText?.visibility = View.VISIBLE
                binding?.emptyText?.setText(R.string.check_connection_try_again)
            }))
        return binding?.root
    }

    override fun onClick(orderId: Int?) {
        // A row without an order id does nothing.
        findOrder(orderId?.toString() ?: return, false)
    }

    /** Asks the live orders first and the archive second; opens the order once found. */
    private fun findOrder(orderId: String, archive: Boolean) {
        val params = Config.defaultParams.apply {
            // isNewOrder picks both these status ids and the endpoint name below, so the two must
            // change together.
            put("OrderStatusId", if (CustomerValues.isNewOrder) "2,3,4,5,6,7,8,9,10,11,12,13" else "1,2,3,4,5,6,7,8,9")
            put("MobileOrderGetAllStatus", true)
            if (archive) put("Archive", "1")
        }
        // The archive query goes through the service built by onCustomTimeOut(24), and the live
        // one through the default service.
        val service = if (archive) VelvaniaService.onCustomTimeOut(24) else VelvaniaService.on()
        fetchServiceWithErrorHandling(service.getOrders(params, if (CustomerValues.isNewOrder) "getOrders2" else "getOrders")!!) {
            // Matched by comparing the id as text; an error result counts as not found.
            val order = (it as? Result.Success)?.data?.data?.find { order -> order.orderId == orderId }
            when {
                // The answer may arrive after the fragment is detached, when parentFragmentManager
                // and requireContext would throw, so it is then ignored.
                !isAdded -> Unit
                order != null -> parentFragmentManager.addFragment(OrderDetailFragment.newInstance(order), "OrderDetailFragment")
                // A miss in the live list retries once in the archive; a miss there toasts the
                // error's message, which is empty when the call itself succeeded.
                !archive -> findOrder(orderId, true)
                else -> Toast.makeText(requireContext(), (it as? Result.Error)?.message ?: "", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        composite.clear()
        // With the binding gone, the ?. uses above do nothing.
        binding = null
    }
}

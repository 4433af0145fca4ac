/*
 * Asks whether to delete a saved address. Yes deletes it through the address service; on success
 * the dialog closes and onDeleted runs (the list reloads), on failure the service's message is
 * shown and the dialog stays. No closes it.
 */
package com.velvania.shopper.custom_views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.velvania.shopper.R
import com.velvania.shopper.app_modules.address.AddressRepository
import com.velvania.shopper.databinding.FragmentDeleteDialogBinding
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.data.AddressModel
import es.dmoral.toasty.Toasty
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DeleteDialogFragment : DialogFragment() {

    companion object {
        /**
         * The address travels in the arguments Bundle, but onDeleted lives only in a field. A
         * fragment the system recreates from its arguments therefore has a null callback, and the
         * ?. call on success skips it.
         */
        fun newInstance(address: AddressModel, onDeleted: () -> Unit): DeleteDialogFragment =
            DeleteDialogFragment().apply {
                arguments = Bundle().apply { putSerializable("address", address) }
                this.onDeleted = onDeleted
            }
    }

    private var onDeleted: (() -> Unit)? = null
    private var binding: FragmentDeleteDialogBinding? = null
    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDeleteDialogBinding.inflate(inflater, container, false)
        // as? yields null when the argument is missing or is not an AddressModel; delete then
        // sends orEmpty's empty string as the id.
        val address = arguments?.getSerializable("address") as? AddressModel
        binding?.title?.text = getString(R.string.warning)
        binding?.content?.text = getString(R.string.sure_delete_item)
        binding?.noButton?.text = getString(R.string.no)
        binding?.yesButton?.text = getString(R.string.yes)
        binding?.noButton?.setOnClickListener { dismiss() }
        binding?.yesButton?.setOnClickListener { delete(address) }
        return binding?.root
    }

    private fun delete(address: AddressModel?) {
        // Disabled for the length of the request, so a second tap cannot start a second delete; it
        // is enabled again before either outcome is handled.
        binding?.yesButton?.isEnabled = false
        // The call runs on the IO scheduler and its result arrives on the main thread, where the
        // views can be updated.
        request = AddressRepository().deleteAddress(address?.id.orEmpty())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                binding?.yesButton?.isEnabled = true
                when (result) {
                    is Result.Success -> {
                        // Dismisses first and then runs the callback, so the list reloads after
                        // the dialog is gone. On an error the dialog stays, and the toast shows
                        // only while a context is attached.
                        dismiss()
                        onDeleted?.invoke()
                    }
                    is Result.Error -> context?.let { Toasty.error(it, result.message).show() }
                }
            }
    }

    /**
     * Disposing the request stops its result from reaching a fragment whose view is gone; clearing
     * binding lets the view tree go.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        request?.dispose()
        binding = null
    }
}

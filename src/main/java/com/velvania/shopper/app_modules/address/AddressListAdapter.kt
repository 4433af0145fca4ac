/*
 * Renders the user's address list and tracks which address is chosen for invoice and which for
 * delivery, reporting each choice through the selectedAddressID callback. Radio state comes from
 * three sources: the models' own isInvoiceAddress/isDeliveryAddress flags while the isOnlyOnce
 * flags stay true, the last clicked positions once a click clears them, and an automatic first-row
 * pick driven by the shared CustomerSelectedAddressId values. The click listeners in
 * CustomViewHolder record the choice and call notifyDataSetChanged. That rebinds every row through
 * onBindViewHolder, which sets the radios before handing over to the base class and convert.
 */
package com.velvania.shopper.app_modules.address

import android.view.View
import androidx.databinding.DataBindingUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvania.shopper.R
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.databinding.ItemAddressListBinding
import com.velvania.shopper.model.data.AddressModel
import com.velvania.shopper.util.ColorsAndBackgrounds
import timber.log.Timber

/**
 * The openExtraMenu callback receives the clicked menu button, the row's address and its position.
 */
class AddressListAdapter(
    private val previousPage: String? = null,
    private val items: List<AddressModel>?,
    private val openExtraMenu: (View, AddressModel?, Int?) -> Unit
) :
    BaseQuickAdapter<AddressModel?, AddressListAdapter.CustomViewHolder>(R.layout.item_address_list, items) {

    // Delivery: Kargo, teslimat için adres.
    // Invoice: Fatura için adres.
    var selectedAddressID: ((selectedInvoiceID: String?, selectedDeliveryAddressID: String?, callUseCase: Boolean?) -> Unit)? =
        null

    // Kullanıcının listeden seçeceği adresinin ID'si
    private var selectedDelivery: String? = null  // Delivery ID
    /**
     * Both IDs are seeded during binding from the first address the model flags as invoice or
     * delivery, and are then replaced by user clicks.
     */
    private var selectedInvoice: String? = null   // Invoice ID

    /**
     * -1 means nothing has been clicked yet, so no row's position matches it and the position rule
     * unchecks every row.
     */
    private var lastSelectedInvoicePosition = -1
    private var lastSelectedDeliveryPosition = -1

    /**
     * These gate the one-time seeding of selectedInvoice/selectedDelivery from the model flags in
     * onBindViewHolder.
     */
    private var lastIsOnlyOnceDelivery = true
    private var lastIsOnlyOnceInvoice = true

    /**
     * While true, radios mirror the model flags. A user click or the automatic first-row pick sets
     * them false, and after that only the last selected position decides.
     */
    private var isOnlyOnceDelivery = true
    private var isOnlyOnceInvoice = true

    inner class CustomViewHolder(view: View) : BaseViewHolder(view) {
        val binding: ItemAddressListBinding? = DataBindingUtil.bind(view)

        init {

            binding?.rbUserForInvoice?.setOnClickListener {
                // The radio is unchecked here and checked again by the rebind below, because its
                // row now equals the last selected position.
                binding?.rbUserForInvoice?.isChecked = false
                CustomerSelectedAddressId.invoice = "true"
                isOnlyOnceInvoice = false

                // Seçilen InvoiceAddress ID'si
                lastSelectedInvoicePosition = adapterPosition
                selectedInvoice = items?.get(adapterPosition)?.id

                // callUseCase is true only on these user clicks. The automatic picks in
                // onBindViewHolder pass false.
                selectedAddressID?.invoke(selectedInvoice, selectedDelivery, true)
                // The full rebind is needed so the previously checked row in other holders is
                // cleared. For example, clicking row 2 leaves rows 0, 1 and 3 unchecked.
                notifyDataSetChanged()
            }
            binding?.rbUserForDelivery?.setOnClickListener {
                binding?.rbUserForDelivery?.isChecked = false
                CustomerSelectedAddressId.delivery = "true"
                isOnlyOnceDelivery = false

                // Seçilen DeliveryAddress ID'si
                lastSelectedDeliveryPosition = adapterPosition
                selectedDelivery = items?.get(adapterPosition)?.id

                selectedAddressID?.invoke(selectedInvoice, selectedDelivery, true)
                notifyDataSetChanged()
            }
        }
    }

    override fun convert(helper: CustomViewHolder?, item: AddressModel?) {

        // Tıklanılan adapter position
        val pos = helper?.adapterPosition

        helper?.binding?.title?.setTextColor(ColorsAndBackgrounds.appMainColor)

        // pos is captured at bind time, so the menu reports the position the row had when it was
        // last bound.
        helper?.binding?.materialButton?.setOnClickListener {
            if (pos != null) {
                items?.get(pos)
                    ?.let { it1 -> openExtraMenu(it, it1, pos) }
            } // Gelen adres listesindeki Adres objesi
        }

        if (previousPage == PreviousPage.cart) {
            Timber.i("Sepetten geldi. Teslimat ve Fatura bilgisini g\u00f6ster")
            helper?.binding?.llInvoiceDeliveryContainer?.visibility =
                View.VISIBLE
        } else {
            Timber.i("Adreslerim listesinden geldi. Teslimat ve Fatura bilgisini g\u00f6sterme")
            helper?.binding?.llInvoiceDeliveryContainer?.visibility =
                View.GONE
        }

        if (item != null) {
            // With a non-empty title the name line stays visible. Otherwise the name moves into
            // the title slot and its own line is hidden.
            if (item.title?.isNotEmpty() == true) {
                helper?.binding?.title?.text = item.title ?: ""
                helper?.binding?.fullName?.visibility = View.VISIBLE
            } else {
                helper?.binding?.title?.text = item.fullName ?: ""
                helper?.binding?.fullName?.visibility = View.GONE
            }

            helper?.binding?.setData(item)
        }

        // Faturaya girdiğimizde sadece bir defa çalışıyor. Sonraki sefere bunu atlıyor.
        if (isOnlyOnceInvoice) helper?.binding?.rbUserForInvoice?.isChecked =
            item?.isInvoiceAddress ?: false

        if (isOnlyOnceDelivery) helper?.binding?.rbUserForDelivery?.isChecked =
            item?.isDeliveryAddress ?: false

    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {

        // Default rule: a row is checked only if it was the last one clicked. The model-flag and
        // auto-select steps below may override it.
        holder.binding?.rbUserForInvoice?.isChecked =
            position == lastSelectedInvoicePosition

        holder.binding?.rbUserForDelivery?.isChecked =
            position == lastSelectedDeliveryPosition

        if (lastIsOnlyOnceInvoice) {
            if (items?.get(position)?.isInvoiceAddress == true) {
                selectedInvoice =
                    items?.get(position)?.id
                lastIsOnlyOnceInvoice = false
            }
        }

        if (lastIsOnlyOnceDelivery) {
            if (items?.get(position)?.isDeliveryAddress == true) {
                selectedDelivery =
                    items?.get(position)?.id
                lastIsOnlyOnceDelivery = false
            }
        }

        //  Faturaya girdiğimizde sadece bir defa çalışıyor. Sonraki sefere atlıyor.
        if (isOnlyOnceInvoice) holder.binding?.rbUserForInvoice?.isChecked =
            items?.get(position)?.isInvoiceAddress ?: false

        if (isOnlyOnceDelivery) holder.binding?.rbUserForDelivery?.isChecked =
            items?.get(position)?.isDeliveryAddress ?: false

        // Each time row 0 is bound while neither shared value is "true" or the list holds one
        // address, row 0 becomes both invoice and delivery and its ID is reported for both with
        // callUseCase false.
        if ((CustomerSelectedAddressId.invoice == "false" && CustomerSelectedAddressId.delivery == "false") || items?.size == 1) {
            // Hiç adres seçilmemişse ya da bir adet adresi varsa ilk adres
            // teslimat ve fatura için otomatik olarak seçilsin.

            if (position == 0) {
                isOnlyOnceInvoice = false
                isOnlyOnceDelivery = false
                selectedInvoice = items?.get(position)?.id
                selectedDelivery = items?.get(position)?.id
                lastIsOnlyOnceInvoice = false
                lastIsOnlyOnceDelivery = false

                holder.binding?.rbUserForDelivery?.isChecked = true
                holder.binding?.rbUserForInvoice?.isChecked = true

                /*
                    true: seçilen adres için otomatik select check edildiğinde useCase gönder
                    Kullanıcı adresine tıklamadan bir adres otomatik seçmişsek senkron gönderilmemeli. Kullanıcı eli değinirse gönderilmeli
               */
                selectedAddressID?.invoke(
                    items?.get(position)?.id,
                    items?.get(position)?.id,
                    false
                )

            }
        } else {
            // With only delivery already chosen, row 0 becomes the invoice address, and the
            // current delivery ID is kept in the callback.
            if (CustomerSelectedAddressId.invoice == "false") {

                //Main'de uygulama default adresini seçmemiş ise
                if (position == 0) { // İlk satır
                    isOnlyOnceInvoice = false
                    holder.binding?.rbUserForInvoice?.isChecked = true
                    selectedInvoice = items?.get(position)?.id
                    lastIsOnlyOnceInvoice = false
                    selectedAddressID?.invoke(selectedInvoice, selectedDelivery, false)
                }

            } else if (CustomerSelectedAddressId.delivery == "false") {
                // Fatura adresi seçilmiş ancak Teslimat adresi seçilmemiş ise
                if (position == 0) {
                    isOnlyOnceDelivery = false
                    holder.binding?.rbUserForDelivery?.isChecked = true
                    // Like the invoice branch, row 0's ID is stored and reported together with the
                    // current invoice ID.
                    selectedDelivery = items?.get(position)?.id
                    lastIsOnlyOnceDelivery = false
                    selectedAddressID?.invoke(selectedInvoice, selectedDelivery, false)
                }
            }
        }
        // This comes last so that convert, which the base adapter invokes while binding, sees the
        // isOnlyOnce flags as this method left them.
        super.onBindViewHolder(holder, position)
    }

}

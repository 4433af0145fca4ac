/*
 * The search screen over the current one. While the user types, suggestions come from the search
 * service (getSuggestSearchWords); a tapped suggestion opens that product. Searching for the typed
 * word hands it to the callback when a product list opened this screen (the list then reloads in
 * place); otherwise a product list for the word opens on the current tab.
 */
package com.velvania.shopper.app_modules.product_search

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.R
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.app_modules.product_gallery.ProductGalleryFragment
import com.velvania.shopper.app_modules.product_gallery.SearchProductCallback
import com.velvania.shopper.databinding.FragmentSearchProductBinding
import com.velvania.shopper.model.response.SearchWordResponseItem
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * There is one instance per opening; the typed text drives two separate flows: suggestions on
 * every change and a search on the keyboard action.
 */
class SearchProductFragment : Fragment() {

    companion object {
        /**
         * The callback is kept in a field, not in the arguments bundle; when it is null, search
         * publishes a new product list instead of reloading one.
         */
        fun newInstance(callback: SearchProductCallback? = null): SearchProductFragment {
            val fragment = SearchProductFragment()
            fragment.callback = callback
            return fragment
        }
    }

    private val TAG = SearchProductFragment::class.java.simpleName
    private var callback: SearchProductCallback? = null
    private var binding: FragmentSearchProductBinding? = null
    /**
     * SuggestionAdapter reads its size and items straight from this list, so the list is changed
     * in place and then notified.
     */
    private val suggestions = ArrayList<SearchWordResponseItem.SearchProductModel>()
    /**
     * The latest suggestion request, kept so that a newer keystroke or close() can cancel it.
     */
    private var suggestionCall: Call<SearchWordResponseItem>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSearchProductBinding.inflate(inflater, container, false)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = SuggestionAdapter()
        binding?.backButton?.setOnClickListener { close() }
        // Every edit sends the trimmed text, so typing "ab " asks for "ab".
        binding?.searchEditText?.doAfterTextChanged { loadSuggestions(it?.toString().orEmpty().trim()) }
        // Either the keyboard's search action or an Enter key runs the search; returning true
        // consumes the event, and false leaves other actions to the system.
        binding?.searchEditText?.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                search(view.text.toString().trim())
                true
            } else false
        }
        return binding?.root
    }

    /** Asks for suggestions for two or more letters; an older request still running is cancelled. */
    private fun loadSuggestions(word: String) {
        // The old request is cancelled before the length check, so deleting back to one letter
        // stops it too; in Retrofit a cancelled call ends in onFailure, which only logs.
        suggestionCall?.cancel()
        // For "" or "a" the list is emptied and no request is made.
        if (word.length < 2) {
            suggestions.clear()
            binding?.recyclerView?.adapter?.notifyDataSetChanged()
            return
        }
        suggestionCall = VelvaniaService.on().getSuggestSearchWords(word).also {
            it.enqueue(object : Callback<SearchWordResponseItem> {
                override fun onResponse(call: Call<SearchWordResponseItem>, response: Response<SearchWordResponseItem>) {
                    // Each response replaces the earlier suggestions; a null body, as Retrofit
                    // gives for an error status, leaves the list empty.
                    suggestions.clear()
                    suggestions.addAll(response.body()?.data.orEmpty())
                    binding?.recyclerView?.adapter?.notifyDataSetChanged()
                }

                override fun onFailure(call: Call<SearchWordResponseItem>, t: Throwable) {
                    Logger.c(TAG, "suggestions failed : " + t.message)
                }
            })
        }
    }

    internal fun search(word: String) {
        // An empty word is ignored and the screen stays open.
        if (word.isEmpty()) return
        // The search is reported to analytics before the branch, so both paths report it.
        AnalyticsFunctions.search(AnalyticsFunctions.SearchAnalyticData(word, "search"))
        val cb = callback
        if (cb != null) {
            // The params map holds one entry, "search" to the word; the action type is "search",
            // the action id is the word, and no preloaded list is passed.
            cb.invoke(word, hashMapOf("search" to word), "search", word)
        } else {
            // Without a callback, a navigation event opens a new product list built from the word.
            RxBus.publish(
                Events.NavigateToFragment(
                    ProductGalleryFragment.newInstance("search", word, word, "", PreviousPage.search, null)
                )
            )
        }
        // Both paths close the screen after handing the word on.
        close()
    }

    /** Pops the back-stack entry that added this screen. */
    private fun close() {
        // Cancelling before the pop keeps a late suggestion response from refilling the list of a
        // screen that is being removed.
        suggestionCall?.cancel()
        parentFragmentManager.popBackStack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, the handlers' null-checked binding calls do nothing.
        binding = null
    }

    /**
     * An inner class, so it reads the fragment's suggestions list and starts activities through
     * the fragment.
     */
    private inner class SuggestionAdapter : RecyclerView.Adapter<SuggestionAdapter.Holder>() {
        inner class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

        override fun getItemCount() = suggestions.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_suggestion, parent, false) as TextView)

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = suggestions[position]
            holder.text.text = item.title
            // The listener is set again on every bind, so a recycled holder opens the product it
            // now shows; the search screen stays open underneath.
            holder.text.setOnClickListener {
                ProductDetailActivity.intentData(it.context, item.id, PreviousPage.search)?.let { intent -> startActivity(intent) }
            }
        }
    }
}

/*
 * The home tab in its plainest form: the search bar, which opens the product search.
 */
package com.velvania.shopper.app_modules.showcase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.velvania.shopper.app_modules.product_search.SearchProductFragment
import com.velvania.shopper.databinding.FragmentShowcaseBinding
import com.velvania.shopper.util.addFragment

class ShowcaseFragment : Fragment() {

    companion object {
        fun newInstance() = ShowcaseFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentShowcaseBinding.inflate(inflater, container, false)
        binding.searchBar.root.setOnClickListener {
            // The screen is added to the activity's fragment manager, outside this tab's child
            // fragments, and without a callback, so a search there opens a new product list.
            requireActivity().supportFragmentManager.addFragment(SearchProductFragment.newInstance(), "SearchProductFragment")
        }
        return binding.root
    }
}

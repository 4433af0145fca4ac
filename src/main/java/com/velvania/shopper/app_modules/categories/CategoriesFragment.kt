/*
 * The categories tab in its plainest form: the top of category/tree; a tap opens the category's
 * product list on this tab's stack.
 */
package com.velvania.shopper.app_modules.categories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.Config
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.product_gallery.ProductGalleryFragment
import com.velvania.shopper.databinding.FragmentCategoriesBinding
import com.velvania.shopper.model.response.CategoriesResponse
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class CategoriesFragment : Fragment() {

    companion object {
        fun newInstance() = CategoriesFragment()
    }

    private val categories = ArrayList<CategoriesResponse.Category>()
    private var binding: FragmentCategoriesBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCategoriesBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.categoriesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.categoriesRecyclerView.adapter = CategoryAdapter()
        loadCategories()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun loadCategories() {
        val params = HashMap<String, Any>(Config.getDefaultParams())
        VelvaniaService.on().slideCategory(params, "0").enqueue(object : Callback<CategoriesResponse> {
            override fun onResponse(call: Call<CategoriesResponse>, response: Response<CategoriesResponse>) {
                categories.clear()
                response.body()?.data?.let { categories.addAll(it) }
                binding?.categoriesRecyclerView?.adapter?.notifyDataSetChanged()
            }

            override fun onFailure(call: Call<CategoriesResponse>, t: Throwable) {
                Timber.e("category/tree failed: ${t.message}")
            }
        })
    }

    private fun openCategory(category: CategoriesResponse.Category) {
        RxBus.publish(Events.NavigateToFragment(ProductGalleryFragment.newInstance(
            "category", category.id, category.title, "", PreviousPage.categories, null)))
    }

    private inner class CategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val category = categories[position]
            (holder.itemView as TextView).text = category.title
            holder.itemView.setOnClickListener { openCategory(category) }
        }

        override fun getItemCount() = categories.size
    }
}

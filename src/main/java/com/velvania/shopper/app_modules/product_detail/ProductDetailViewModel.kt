/*
 * Backs a product detail screen by loading comments, attributes, products in a category and a view
 * count, and by reading and writing favorites in the local database. Each network call is an Rx
 * chain that runs and delivers on the io scheduler, so results reach observers through postValue
 * on LiveData, and each subscription is handed to addInComposite. productGet runs in two steps: it
 * fetches a category's product list, then calls getProducts with those ids. The view count comes
 * from a repository flow collected in viewModelScope into a StateFlow.
 */
package com.velvania.shopper.app_modules.product_detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.app_modules.base.BaseViewModel
import com.velvania.shopper.app_modules.basket.BasketFragmentViewModel
import com.velvania.shopper.db.AppDataBase
import com.velvania.shopper.db.favorite.FavoriteModel
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.response.CommentResponseItem
import com.velvania.shopper.model.response.ProductAttributesResponse
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ProductDetailViewModel : BaseViewModel() {

    private val productRepository = ProductRepository()
    private val repository = ProductDetailRepository()

    private val _getCommentsResponse = MutableLiveData<CommentResponseItem>()
    val getCommentsResponse: LiveData<CommentResponseItem> get() = _getCommentsResponse

    internal val _productResponse = MutableLiveData<List<ProductItem>>()
    val productResponse: LiveData<List<ProductItem>> get() = _productResponse

    private val _productAttributesResponse = MutableLiveData<ProductAttributesResponse>()
    val productAttributesResponse: LiveData<ProductAttributesResponse> get() = _productAttributesResponse

    /**
     * Starts at 0 and is exposed read-only through viewCounter; every value collected in
     * getViewCount overwrites it.
     */
    internal val _viewCounter = MutableStateFlow(0)
    val viewCounter = _viewCounter.asStateFlow()

    private val favoritesDao =
        AppDataBase.getInstance(VelvaniaApplication.getContext()).favoriteDaoAccess()

    private fun getProducts(products: List<String>) {
        val body = HashMap<String, Any>()
        // Ids are sent as one comma-joined field, so ["12", "34"] becomes "12,34".
        body["product_ids"] = products.joinToString(",")
        val getProducts = productRepository.getProducts("", body)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ response ->
                loading.postValue(false)
                _productResponse.postValue(
                    response?.data ?: emptyList()
                )
            }, {
                // On failure observers still get an empty list, and loading is cleared here.
                _productResponse.postValue(emptyList())
                loading.postValue(false)
            })
        addInComposite(getProducts)
    }


    /**
     * Each call starts a new collection in viewModelScope.
     */
    private fun getViewCount(productId: String) = viewModelScope.launch {
        repository.getViewCount(productId).collect {
            _viewCounter.value = it
        }
    }

    fun deleteFavoriteById(productId : String){
        favoritesDao.deleteFavoriteById(productId)
    }

    /**
     * Callbacks run on an io thread because of observeOn, which is why values are posted, not set.
     */
    fun getComments(productId: String) {
        loading.postValue(true)
        val getComments = repository.getComments(productId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ response ->
                loading.postValue(false)
                _getCommentsResponse.postValue(response)
            }, {
                loading.postValue(false)
                // On error a placeholder item with false and nulls is posted, so observers always
                // receive a value.
                _getCommentsResponse.postValue(CommentResponseItem(false, null, null))
            })
        addInComposite(getComments)
    }

    fun insertFavorite(favoriteModel: FavoriteModel): Long = favoritesDao.insertFavorite(favoriteModel)

    fun insertLastViewedProduct(product: BasketFragmentViewModel.LastViewedProduct) =
        AppDataBase.getInstance(VelvaniaApplication.getContext()).lastViewedProductDaoAccess().insertLastViewedProduct(product)

    /**
     * Returns the DAO's LiveData for this id; the value is null when the product is not a
     * favorite.
     */
    fun isFavorite(productId: String): LiveData<FavoriteModel?>? =
        favoritesDao.getFavoriteById(productId)

    fun productAttributes(productId: String) {
        loading.postValue(true)
        val productAttributes = repository.productAttributes(productId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ response ->
                loading.postValue(false)
                _productAttributesResponse.postValue(response)
            }, {
                loading.postValue(false)
                // On error an attribute response with an empty list and null fields is posted.
                _productAttributesResponse.postValue(
                    ProductAttributesResponse(emptyList(), null, null, null)
                )
            })
        addInComposite(productAttributes)
    }


    fun productGet(categoryId: String) {
        loading.postValue(true)
        val productGet = repository.productGet(categoryId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ response ->
                getProducts(
                    products = response?.data?.map { it.productId ?: "" } ?: emptyList()
                )
            }, {
                loading.postValue(false)
            })
        addInComposite(productGet)
    }


    fun viewCounter(productId: String, isView: Boolean) {
        // A blank id does nothing: no counter update and no count fetch.
        if (productId.isBlank()) return
        // A view sends action 1 and anything else sends -1, then the count is read again.
        repository.viewsCounter(productId = productId, action = if (isView) 1 else -1)
        getViewCount(productId)
    }


}

/*
 * Exposes product details, product listings, category metadata and checkbox category attributes to
 * the UI as LiveData holding Result values, each filled from an Rx stream from ProductUseCase.
 * Every load method first sets its LiveData to Result.e() and subscribes to the use case stream
 * composed with d(). On success it writes Result.f with the data; the listing, metadata and
 * attribute loaders write Result.b() instead when the list is empty. Failures go to
 * rxApiErrorHandler, or in one variant to Result.c with the error message. Detail, metadata and
 * attribute results live in shared fields, so a later call overwrites an earlier one, while
 * listing loaders create a fresh LiveData per call. Every subscription is added to the injected
 * CompositeDisposable, which is disposed in onCleared.
 */
package com.torlevel.android.presentation.catalog.product

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.rxApiErrorHandler
import com.torlevel.android.domain.catalog.product.ProductUseCase
import com.torlevel.android.domain.catalog.product.model.DetailProduct
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.product.model.ProductCategoryAttribute
import com.torlevel.android.domain.catalog.product.model.ProductCategoryMetadata
import com.torlevel.android.util.constants.ProductAttributeType
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.d
import io.reactivex.disposables.CompositeDisposable

class ProductViewModel(
    private val useCase: ProductUseCase,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {
    private val listingProducts: MutableLiveData<Result<List<Product>>> = MutableLiveData()
    /**
     * Shared by refreshDetailProduct and loadDetailProduct, so observers of getDetailProduct see
     * results from either call.
     */
    private val valueDetailProduct: MutableLiveData<Result<DetailProduct>> = MutableLiveData()

    val categoryAttributes: MutableLiveData<Result<List<ProductCategoryAttribute>>> = MutableLiveData()
    val categoryMetadata: MutableLiveData<Result<List<ProductCategoryMetadata>>> = MutableLiveData()

    /**
     * Seeds the three shared fields with Result.a(), so observers get a value before any load
     * runs.
     */
    init {
        valueDetailProduct.value = Result.a()
        categoryAttributes.value = Result.a()
        categoryMetadata.value = Result.a()
    }

    /**
     * Same flow as loadDetailProduct but returns nothing, so callers observe getDetailProduct
     * instead. The success path goes through setDetailProductValue, which stores the same Result.f
     * wrapper.
     */
    fun refreshDetailProduct(idProduct: String) {
        valueDetailProduct.value = Result.e()
        val disposable = useCase.getDetailProduct(idProduct)
            .compose(d())
            .subscribe({ product ->
                setDetailProductValue(product)
            }, {
                rxApiErrorHandler(it, valueDetailProduct)
            })
        // Registering the subscription lets onCleared cancel it together with all the others.
        compositeDisposable.add(disposable)
    }

    fun getDetailProduct(): MutableLiveData<Result<DetailProduct>> = valueDetailProduct

    /**
     * Returns the shared field, not a new LiveData, so repeated calls hand out the same instance
     * and the last response to arrive wins.
     */
    fun loadDetailProduct(productId: String): MutableLiveData<Result<DetailProduct>> {
        valueDetailProduct.value = Result.e()
        val disposable = useCase.getDetailProduct(productId)
            .compose(d())
            .subscribe({ product ->
                valueDetailProduct.value = Result.f(product)
            }, {
                rxApiErrorHandler(it, valueDetailProduct)
            })
        compositeDisposable.add(disposable)

        return valueDetailProduct
    }

    /**
     * Each call builds its own LiveData, so listing queries with different ListingProductQuery
     * values don't overwrite each other. An empty list becomes Result.b() rather than Result.f
     * with an empty list.
     */
    fun loadListingProducts(listingProductQuery: ListingProductQuery): MutableLiveData<Result<List<Product>>> {
        val data: MutableLiveData<Result<List<Product>>> = MutableLiveData()
        data.value = Result.e()
        val disposable = useCase.getListingProduct(listingProductQuery)
            .compose(d())
            .subscribe({
                if (it.isNotEmpty()) {
                    data.value = Result.f(it)
                } else {
                    data.value = Result.b()
                }
            }, {
                rxApiErrorHandler(it, data)
            })
        compositeDisposable.add(disposable)

        return data
    }

    /**
     * Variant of loadListingProducts that reports errors by their message
     * Uses postValue instead of direct value assignment
     */
    fun loadListingProductsAsync(listingProductQuery: ListingProductQuery): MutableLiveData<Result<List<Product>>> {
        val data: MutableLiveData<Result<List<Product>>> = MutableLiveData()
        // This direct assignment still has to run on the main thread, unlike the postValue calls
        // in the callbacks.
        data.value = Result.e()
        val disposable = useCase.getListingProduct(listingProductQuery)
            .compose(d())
            .subscribe({
                if (it.isNotEmpty()) {
                    data.postValue(Result.f(it))
                } else {
                    data.postValue(Result.b())
                }
            }, {
                // A throwable with a null message falls back to a fixed text, so Result.c always
                // receives a non-null string.
                data.postValue(Result.c(it.message ?: "Unknown error occurred"))
            })
        compositeDisposable.add(disposable)

        return data
    }

    private fun setDetailProductValue(data: DetailProduct) {
        valueDetailProduct.value = Result.f(data)
    }

    /**
     * Same as loadListingProducts except that it calls getListingProductGuest on the use case.
     */
    fun fetchListingProducts(listingProductQuery: ListingProductQuery): MutableLiveData<Result<List<Product>>> {
        val data: MutableLiveData<Result<List<Product>>> = MutableLiveData()
        data.value = Result.e()
        val disposable = useCase.getListingProductGuest(listingProductQuery)
            .compose(d())
            .subscribe({
                if (it.isNotEmpty()) {
                    data.value = Result.f(it)
                } else {
                    data.value = Result.b()
                }
            }, {
                rxApiErrorHandler(it, data)
            })
        compositeDisposable.add(disposable)

        return data
    }

    /**
     * Writes into the shared categoryMetadata field. A null list and an empty list both map to
     * Result.b().
     */
    fun loadProductCategoryMetadata(listingProductQuery: ListingProductQuery) {
        categoryMetadata.value = Result.e()
        val disposable = useCase.getProductCategoriesMetadata(listingProductQuery)
            .compose(d())
            .subscribe({
                if (it == null || it.isEmpty()) {
                    categoryMetadata.value = Result.b()
                } else {
                    categoryMetadata.value = Result.f(it)
                }
            }, {
                rxApiErrorHandler(it, categoryMetadata)
            })
        compositeDisposable.add(disposable)
    }

    /**
     * Same as loadProductCategoryMetadata but calls getProductCategoriesMetadataGuest. Both
     * methods write into categoryMetadata, so whichever finishes last is what observers see.
     */
    fun refreshCategoryMetadata(listingProductQuery: ListingProductQuery) {
        categoryMetadata.value = Result.e()
        val disposable = useCase.getProductCategoriesMetadataGuest( listingProductQuery)
            .compose(d())
            .subscribe({
                if (it == null || it.isEmpty()) {
                    categoryMetadata.value = Result.b()
                } else {
                    categoryMetadata.value = Result.f(it)
                }
            }, {
                rxApiErrorHandler(it, categoryMetadata)
            })
        compositeDisposable.add(disposable)
    }

    fun loadCategoryAttributes(categoryId: String) {
        categoryAttributes.value = Result.e()
        val disposable = useCase.getProductCategoryAttributes(categoryId)
            .compose(d())
            .subscribe({ attributes ->
                if (attributes.isNotEmpty()) {
                    // Keeps only attributes whose attributeTypeId equals the CHECKBOX type. The
                    // emptiness check runs before this filter, so three attributes with none of
                    // them checkboxes yield Result.f with an empty list, not Result.b().
                    val checkboxAttributes = attributes.filter { attribute ->
                        attribute.attributeTypeId == ProductAttributeType.CHECKBOX.type
                    }

                    categoryAttributes.value = Result.f(checkboxAttributes)
                } else {
                    categoryAttributes.value = Result.b()
                }
            }, {
                rxApiErrorHandler(it, categoryAttributes)
            })

        compositeDisposable.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops pending subscriptions from writing into the LiveData fields after the
        // ViewModel is cleared.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}

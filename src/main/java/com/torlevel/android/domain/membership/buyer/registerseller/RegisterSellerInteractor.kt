/*
 * Sits between the seller registration screens and RegisterSellerRepository, turning presentation
 * models into requests on the way out and responses back into presentation models on the way in.
 * Registering and revising build the same RegisterSellerRequest from a Seller and differ only in
 * the repository call. The two reads map their Single results through the private converters.
 */
package com.torlevel.android.domain.membership.buyer.registerseller

import com.torlevel.android.data.membership.buyer.registerseller.RegisterSellerRepository
import com.torlevel.android.data.membership.buyer.registerseller.model.request.RegisterSellerRequest
import com.torlevel.android.data.membership.buyer.registerseller.model.response.CommissionOptionData
import com.torlevel.android.data.membership.buyer.registerseller.model.response.RegisterSellerItem
import com.torlevel.android.presentation.membership.registerseller.model.CommissionOption
import com.torlevel.android.presentation.membership.registerseller.model.RegisterSellerData
import com.torlevel.android.presentation.membership.registerseller.model.Seller

import io.reactivex.Completable
import io.reactivex.Single

class RegisterSellerInteractor(private val repository: RegisterSellerRepository) :
    RegisterSellerUseCase {

    /**
     * Runs inside Single.map once per emitted list; order is kept and an empty list maps to an
     * empty list.
     */
    private fun convertCommissionOptions(list: List<CommissionOptionData>): List<CommissionOption> {
        return list.map { commissionOptionData -> commissionOptionData.toCommissionOption() }
    }

    private fun mapToRegisterSellerData(item: RegisterSellerItem): RegisterSellerData {
        return item.toRegisterSellerData()
    }

    override fun reviseSeller(seller: Seller): Completable {
        // Both addresses are converted with toRequest first because the request takes them in that
        // form rather than as the Seller holds them.
        val pickupAddress = seller.pickupAddress.toRequest()
        val legalAddress = seller.legalAddress.toRequest()
        // Arguments are positional, so their order must match RegisterSellerRequest's constructor
        // exactly; neighbours of the same type would swap without a compile error. registerSeller
        // repeats this list, so keep both in step.
        val request = RegisterSellerRequest(
            seller.name, seller.contactEmail, seller.description, seller.taxNo,
            seller.taxpayerName, seller.taxCardImageFile, seller.taxpayerType,
            seller.taxInaugurationDate, seller.bankAccountId, pickupAddress, legalAddress,
            seller.productCategoryIds, seller.commissionGroupId
        )
        return repository.revisionRegisterSeller(request)
    }

    override fun getRevisionData(revisionId: String): Single<RegisterSellerData> {
        // Loads an earlier submission by revisionId and converts it with toRegisterSellerData; a
        // repository error passes through the Single untouched.
        return repository.getRevisionData(revisionId).map(this::mapToRegisterSellerData)
    }

    override fun registerSeller(seller: Seller): Completable {
        val pickupAddress = seller.pickupAddress.toRequest()
        val legalAddress = seller.legalAddress.toRequest()
        val request = RegisterSellerRequest(
            seller.name, seller.contactEmail, seller.description, seller.taxNo,
            seller.taxpayerName, seller.taxCardImageFile, seller.taxpayerType,
            seller.taxInaugurationDate, seller.bankAccountId, pickupAddress, legalAddress,
            seller.productCategoryIds, seller.commissionGroupId
        )
        return repository.registerSeller(request)
    }

    override fun getCommissionOptionsList(): Single<List<CommissionOption>> {
        return repository.getCommissionOptionsList().map(this::convertCommissionOptions)
    }
}

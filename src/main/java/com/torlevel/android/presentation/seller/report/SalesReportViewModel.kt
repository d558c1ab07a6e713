/*
 * Exposes three paged sales report queries from SalesReportUseCase as LiveData of Result. Each
 * call makes its own LiveData and adds its subscription to the injected CompositeDisposable.
 * Callers observe the returned object: it holds loading first, then either success with the list
 * or whatever torlevelRxApiErrorHandler writes.
 */
package com.torlevel.android.presentation.seller.report

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.torlevelRxApiErrorHandler
import com.torlevel.android.domain.report.sales.SalesReportUseCase
import com.torlevel.android.domain.report.sales.model.ReportSalesItem
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers
import io.reactivex.disposables.CompositeDisposable

class SalesReportViewModel(
  private val useCase: SalesReportUseCase,
  private val disposable: CompositeDisposable
) : ViewModel() {

  fun getTopBuyers(
    startDate: Long,
    endDate: Long,
    limit: Int,
    skip: Int
  ): MutableLiveData<Result<List<ReportSalesItem>>> {
    // Each call returns a new LiveData that starts in loading and then holds either the result
    // list or the error passed to torlevelRxApiErrorHandler.
    return MutableLiveData<Result<List<ReportSalesItem>>>().also { listLiveData ->
      listLiveData.value = Result.loading<List<ReportSalesItem>>()
      // Every call adds another subscription to the shared container, and limit and skip go to the
      // use case unchanged for paging.
      disposable.add(
          useCase.getTopBuyerReport(startDate, endDate, limit, skip)
              .compose(applySchedulers())
              .subscribe({
                // Written from the subscribe callback, on whatever thread applySchedulers sets for
                // delivery.
                listLiveData.value = Result.success(it)
              }, { throwable ->
                torlevelRxApiErrorHandler(throwable, listLiveData)
              })
      )
    }
  }

  fun getTopProducts(
    startDate: Long,
    endDate: Long,
    limit: Int,
    skip: Int
  ): MutableLiveData<Result<List<ReportSalesItem>>> {
    // Same flow as getTopBuyers, backed by the top product report.
    return MutableLiveData<Result<List<ReportSalesItem>>>().also { listLiveData ->
      listLiveData.value = Result.loading<List<ReportSalesItem>>()
      disposable.add(
          useCase.getTopProductReport(startDate, endDate, limit, skip)
              .compose(applySchedulers())
              .subscribe({
                listLiveData.value = Result.success(it)
              }, { throwable ->
                torlevelRxApiErrorHandler(throwable, listLiveData)
              })
      )
    }
  }

  fun getTopSalesByProduct(
    startDate: Long,
    endDate: Long,
    limit: Int,
    skip: Int
  ): MutableLiveData<Result<List<ReportSalesItem>>> {
    // Backed by getTopSalesByProvinceCityReport; otherwise this is the same flow as getTopBuyers.
    return MutableLiveData<Result<List<ReportSalesItem>>>().also { listLiveData ->
      listLiveData.value = Result.loading<List<ReportSalesItem>>()
      disposable.add(
          useCase.getTopSalesByProvinceCityReport(startDate, endDate, limit, skip)
              .compose(applySchedulers())
              .subscribe({
                listLiveData.value = Result.success(it)
              }, { throwable ->
                torlevelRxApiErrorHandler(throwable, listLiveData)
              })
      )
    }
  }
}

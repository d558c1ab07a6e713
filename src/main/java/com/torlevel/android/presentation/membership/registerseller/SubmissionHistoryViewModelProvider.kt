/*
 * Supplies a SubmissionHistoryViewModel kept in the owner's ViewModelStore, so every invocation
 * for that owner returns the same stored instance, and Koin builds it with the qualifier and
 * parameters only when none exists yet.
 */
package com.torlevel.android.presentation.membership.registerseller

import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner
import com.torlevel.android.presentation.membership.submissionhistory.SubmissionHistoryViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SubmissionHistoryViewModelProvider(
  private val thisViewModel: LifecycleOwner,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : () -> SubmissionHistoryViewModel {

  override fun invoke() =
    (thisViewModel as ViewModelStoreOwner).getViewModel(qualifier, clazz = SubmissionHistoryViewModel::class, parameters = parameters)
}

package unnamed

import android.view.View
import androidx.appcompat.app.AlertDialog

/***
 * This class is used for negative button action in the spinner confirmation dialog
 *
 */
class SpinnerNegativeAction:(View) -> Unit {
    /**
     * Dismisses the dialog before running the optional listener; dialog must be set before the
     * first click.
     */
    lateinit var dialog: AlertDialog
    var negativeListener: (() -> Unit ) ? = null
    override fun invoke(view: View) {
        dialog.dismiss()
        negativeListener?.invoke()
    }
}

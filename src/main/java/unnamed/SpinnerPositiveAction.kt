/*
 * Dismisses dialog, then passes note's current element to positiveListener if set; note and dialog
 * must be assigned before invoke.
 */
package unnamed

import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class SpinnerPositiveAction:(View) -> Unit {
    var positiveListener: ((String) -> Unit ) ? = null
    lateinit var note:Ref.ObjectRef<String>
    lateinit var dialog: AlertDialog
    override fun invoke(view: View) {
        dialog.dismiss()
        positiveListener?.invoke(note.element)
    }
}

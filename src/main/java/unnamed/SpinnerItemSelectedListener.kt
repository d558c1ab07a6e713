package unnamed

import android.view.View
import android.widget.AdapterView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.util.emptyString
import com.google.android.material.button.MaterialButton
import kotlin.jvm.internal.Ref

/***
 * This class is used for attach Spinner Item Selected Listener
 *
 * @param options: contains dropdown option for dialog
 * @param dialogView: view of dialog
 * @param selectedValue contains selected item
 *
 */
class SpinnerItemSelectedListener:AdapterView.OnItemSelectedListener {
    lateinit var options:List<String>
    lateinit var dialogView: View
    lateinit var selectedValue:Ref.ObjectRef<String>
    /**
     * Position 0 is the placeholder option. Choosing it stores an empty string and blocks the
     * positive button, so positive callers never receive the placeholder text. All three
     * properties must be set before the spinner fires its first selection.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        /**
         * if default option is selected the selected value will be empty string
         * else it will be selected item
         */
        selectedValue.element = if(position == 0) emptyString() else options[position]

        /**
         * enable positive button when selected other option
         * and disable positive button if selected default value
         */
        dialogView.findViewById<MaterialButton>(ViewIds.positiveButtonId).isClickable = position != 0
        // The button is both disabled and made non-clickable, so listeners attached to it cannot
        // run.
        dialogView.findViewById<MaterialButton>(ViewIds.positiveButtonId).isEnabled = position != 0
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}

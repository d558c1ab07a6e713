// Stand-in for the LorreVex chat SDK (not served): the room list as a fragment.
package io.lorrevex.LorreVex.View.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.lorrevex.LorreVex.Helper.LorreVex

class TapUIMainRoomListFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            LorreVex.rooms.values.forEach { room -> addView(TextView(context).apply { text = room.roomName }) }
        }

    companion object {
        @JvmStatic
        fun newInstance(instanceKey: String) = TapUIMainRoomListFragment()
    }
}

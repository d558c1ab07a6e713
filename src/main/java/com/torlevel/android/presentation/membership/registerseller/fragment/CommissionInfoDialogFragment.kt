/*
 * Shows a bottom sheet holding an image whose URL comes from the remote config wrapper, with a
 * close button that dismisses the sheet. All wiring happens in onViewCreated, after onCreateView
 * has inflated the layout, and instances come from newInstance with no arguments.
 */
package com.torlevel.android.presentation.membership.registerseller.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.remoteconfig.FirebaseRemoteConfigWrapper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R

/**
 * Commission Info Dialog Fragment
 * Displays commission information image from Firebase Remote Config
 */
class CommissionInfoDialogFragment : BottomSheetDialogFragment() {

    // <editor-fold desc="Initialization">
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_seller_center_commission_info, container, false)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Load commission info image from Firebase Remote Config
        val remoteConfig = FirebaseRemoteConfigWrapper.getInstance()
        // The URL is read each time the view is created, so the sheet shows whatever value the
        // wrapper returns at that moment.
        val imageUrl = remoteConfig.getCommissionInfoImageUrl()
        
        // Load image into the view
        view.findViewById<ImageView>(R.id.iv_img)?.let { imageView ->
            imageView.setImageUrl(
                requireContext(),
                imageUrl,
                view.findViewById(R.id.pbCommissionInfo),
                R.drawable.ic_other_image_thumb
            )
        }
        
        // Close button listener
        view.findViewById<ImageButton>(R.id.btnClose).onClick {
            // dismiss closes the bottom sheet and removes this fragment.
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    // </editor-fold>

    companion object {
        @JvmStatic
        fun newInstance() = CommissionInfoDialogFragment()
    }
}

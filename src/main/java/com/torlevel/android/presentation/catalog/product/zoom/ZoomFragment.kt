/*
 * One zoom page. newInstance stores an image URL in the arguments Bundle, and initIntent reads it
 * back and loads it into the photo view with setImageUrl.
 */
package com.torlevel.android.presentation.catalog.product.zoom

import android.os.Bundle
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_zoom.*

class ZoomFragment : BaseFragment() {

    override val layoutResource = R.layout.fragment_zoom

    override fun initAction() {}

    override fun initIntent() {
        arguments?.apply {
            val imageUrl = getString("product_image")
            // Nothing is loaded if the argument is missing or the fragment is not attached to a
            // context.
            if (imageUrl != null) {
                context?.let { imgZoomPhoto.setImageUrl(it, imageUrl) }
            }
        }
    }

    override fun initLib() {}

    override fun initProcess() {}

    override fun initUI() {}

    companion object {
        fun newInstance(image: String): ZoomFragment {
            val args = Bundle().apply {
                putString("product_image", image)
            }

            val fragment = ZoomFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

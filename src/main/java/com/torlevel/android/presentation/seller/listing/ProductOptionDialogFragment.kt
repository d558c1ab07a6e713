/*
 * Shows a bottom sheet of actions for one seller product and reports the tapped action to a
 * caller-supplied listener. The create factory puts the product values into the arguments bundle
 * and sets the listener on the instance. onCreate reads those values back into fields, and
 * onViewCreated fills the name, SKU, image and status label from them. It then wires each button
 * to dismiss the sheet and forward the matching values to the listener. onDetach clears the
 * listener, so later taps reach no one.
 */
package com.torlevel.android.presentation.seller.listing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.util.constants.ProductStatus
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.setImageUrl
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenbevex.nucleo.utils.extensions.onClick

import id.co.grosenia.android.R

/**
 * Bottom sheet with the actions a seller can take on one of their products.
 *
 * Build it with [create] and receive the chosen action through [OnProductOptionListener].
 */
class ProductOptionDialogFragment : BottomSheetDialogFragment() {

    /**
     * Each method matches one button wired in onViewCreated and receives values read from the
     * arguments. Position is passed back unchanged from create.
     */
    interface OnProductOptionListener {
        fun onViewProduct(productId: String, productStatus: Int)
        fun onDeleteProduct(productId: String, productName: String, productPosition: Int)
        fun onCopyProduct(productId: String, productName: String)
        fun onEditProduct(productId: String, productStatus: Int, productPosition: Int, productMinQty: Int)
        fun onShareProduct(productId: String, productName: String, productPrice: Double)
        fun onSetProductStatus(productId: String, productPosition: Int)
    }

    /**
     * Set only by create and kept on the instance, not in the arguments. Null from the start or
     * after onDetach, so a tap then only dismisses the sheet.
     */
    private var listener: OnProductOptionListener? = null

    /**
     * These fields are filled in onCreate. If arguments is null they keep these defaults: null
     * strings and zero numbers.
     */
    private var productId: String? = null
    private var productName: String? = null
    private var productImage: String? = null
    private var productPosition: Int = 0
    private var productMinQty: Int = 0
    private var productStatus: Int = 0
    private var productPrice: Double = 0.0
    private var productSku: String? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing int and double keys read as 0. A missing image becomes emptyString(), and a
        // missing SKU becomes the label_separate_with_pipe string resource.
        arguments?.let {
            productId = it.getString("product_id")
            productName = it.getString("product_name")
            productImage = it.getString("product_image") ?: emptyString()
            productStatus = it.getInt("product_status")
            productPosition = it.getInt("product_position")
            productMinQty = it.getInt("product_min_qty")
            productPrice = it.getDouble("product_price")
            productSku = it.getString("product_sku") ?: getString(R.string.label_separate_with_pipe)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_product_option_dialog, container, false)

    override fun onDetach() {
        super.onDetach()
        // Dropping the listener here means no click handler can call back into a caller that is no
        // longer attached.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<AppCompatTextView>(ViewIds.tvProductName).text =
            productName

        // When productSku equals emptyString(), the SKU label is formatted with the
        // label_separate_with_pipe resource instead of the value. Otherwise productSku itself
        // fills the format.
        if (productSku == emptyString()) {
            requireView().findViewById<TextView>(ViewIds.tvProductSku).text =
                String.format(getString(R.string.label_product_sku_listing), getString(R.string.label_separate_with_pipe))
        } else {
            requireView().findViewById<TextView>(ViewIds.tvProductSku).text =
                String.format(getString(R.string.label_product_sku_listing), productSku)
        }

        // The image loads only when productImage is non-null and the fragment still has a context.
        // The progress bar and the default square drawable are passed to setImageUrl.
        productImage?.let { url ->
            context?.let { ctx ->
                requireView().findViewById<ImageView>(ViewIds.imgProduct)
                    .setImageUrl(ctx, url, requireView().findViewById<ProgressBar>(ViewIds.pbProduct), R.drawable.ic_img_default_product_square)
            }
        }

        // This row offers the opposite of the current status. If productStatus equals
        // PUBLISHED.type it reads as set unpublished. Any other value, including the default 0,
        // reads as set published.
        if (productStatus == ProductStatus.PUBLISHED.type) {
            requireView().findViewById<TextView>(ViewIds.tvSetProductStatus)
                .text = getString(R.string.menu_set_unpublished)
        } else {
            requireView().findViewById<TextView>(ViewIds.tvSetProductStatus)
                .text = getString(R.string.menu_set_published)
        }

        if (productSku == emptyString()) {
            requireView().findViewById<TextView>(ViewIds.tvProductSku).text =
                String.format(getString(R.string.label_product_sku_listing), getString(R.string.label_separate_with_pipe))
        } else {
            requireView().findViewById<TextView>(ViewIds.tvProductSku).text =
                String.format(getString(R.string.label_product_sku_listing), productSku)
        }

        // Each button dismisses first and then forwards. If the listener or productId is null,
        // nothing is forwarded. The inner productId!! relies on that null check having just
        // passed.
        requireView().findViewById<LinearLayout>(ViewIds.btnEditProduct).onClick {
            dismiss()

            listener?.let {
                productId?.let {
                    listener?.onEditProduct(productId!!, productStatus, productPosition, productMinQty)
                }
            }
        }

        requireView().findViewById<LinearLayout>(ViewIds.btnViewProduct).onClick {
            dismiss()

            listener?.let {
                productId?.let {
                    listener?.onViewProduct(productId!!, productStatus)
                }
            }
        }

        // Copy, delete and share also need productName to be non-null before the listener is
        // called.
        requireView().findViewById<LinearLayout>(ViewIds.btnCopyProduct).onClick {
            dismiss()

            listener?.let {
                productId?.let {
                    productName?.let {
                        listener?.onCopyProduct(productId!!, productName!!)
                    }
                }
            }
        }

        requireView().findViewById<LinearLayout>(ViewIds.btnDeleteProduct).onClick {
            dismiss()

            listener?.let {
                productId?.let {
                    productName?.let {
                        listener?.onDeleteProduct(productId!!, productName!!, productPosition)
                    }
                }
            }
        }

        requireView().findViewById<LinearLayout>(ViewIds.btnShareProduct).onClick {
            dismiss()

            listener?.let {
                productId?.let {
                    productName?.let {
                        listener?.onShareProduct(productId!!, productName!!, productPrice)
                    }
                }
            }
        }

        // The status action sends only the id and the position, not the current status.
        requireView().findViewById<LinearLayout>(ViewIds.btnSetProductStatus).onClick {
            dismiss()

            listener?.let {
                productId?.let {
                    listener?.onSetProductStatus(productId!!, productPosition)
                }
            }
        }

        super.onViewCreated(view, savedInstanceState)
    }

    companion object {

        /**
         * All product values are required and non-null here. Only the listener may be null, which
         * gives a sheet whose taps just dismiss it.
         */
        @JvmStatic
        fun create(
            productId: String,
            productStatus: Int,
            productPosition: Int,
            productMinQty: Int,
            productName: String,
            productImage: String,
            productPrice: Double,
            productSku: String,
            listener: OnProductOptionListener?
        ): ProductOptionDialogFragment {

            return ProductOptionDialogFragment().apply {
                this.listener = listener
            }.also {
                // These keys must match the ones read in onCreate. For example, product_min_qty
                // stored here comes back as productMinQty and is passed on by onEditProduct.
                it.arguments = Bundle().also { bundle ->
                    bundle.putString("product_id", productId)
                    bundle.putInt("product_status", productStatus)
                    bundle.putInt("product_position", productPosition)
                    bundle.putInt("product_min_qty", productMinQty)
                    bundle.putString("product_name", productName)
                    bundle.putString("product_image", productImage)
                    bundle.putDouble("product_price", productPrice)
                    bundle.putString("product_sku", productSku)

                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

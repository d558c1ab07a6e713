/*
 * Shows product photo slots, one per Asset, each with a numbered label, the loaded image and a
 * delete button. Image clicks reach OnProductImageListener only when areImagesFilledBefore finds
 * no earlier slot with an empty file name; otherwise the listener receives onValidationError.
 * Delete clicks pass the slot position to the listener, which is left to update the data. The
 * listener is a public var, so it can be set after construction.
 */
package com.torlevel.android.presentation.seller.addproduct.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible

import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.utilities.asset.model.Asset
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick

import id.co.grosenia.android.R

class ProductImageAdapter(
    context: Context?,
    data: List<Asset>,
    var productImageListener: OnProductImageListener? = null
) : BaseRecyclerAdapter<Asset, ProductImageAdapter.ProductImageViewHolder>(context, data) {

    /**
     * Callbacks the adapter raises; a null listener makes every click a no-op.
     */
    interface OnProductImageListener {
        fun onImageClick(data: Asset, position: Int)
        fun onDeleteImage(position: Int)
        fun onValidationError(message: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductImageViewHolder {
        return ProductImageViewHolder(context, getView(parent, viewType), itemClickListener,
            longItemClickListener)
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_product_image
    }

    inner class ProductImageViewHolder(
        context: Context?,
        itemView: View,
        itemClickListener: OnItemClickListener?,
        longItemClickListener: OnLongItemClickListener?
    ) : BaseItemViewHolder<Asset>(context!!, itemView, itemClickListener, longItemClickListener) {

        override fun bind(data: Asset) {
            with(itemView) {
                // Labels are 1-based: position 0 shows "Foto 1" plus a second line marking it as
                // the main photo, and position 2 shows "Foto 3".
                if (adapterPosition == 0) {
                    findViewById<AppCompatTextView>(ViewIds.tvImageLabel).text =
                        String.format("Foto %d\n(Utama)", adapterPosition + 1)
                } else {
                    findViewById<AppCompatTextView>(ViewIds.tvImageLabel).text =
                        String.format("Foto %d", adapterPosition + 1)
                }

                findViewById<ImageView>(ViewIds.imgProduct).setImageUrl(
                    context,
                    data.url ?: "",
                    findViewById<ProgressBar>(ViewIds.pbImage)
                )

                // The delete button shows only for a non-null, non-empty url, so empty slots
                // cannot be deleted.
                findViewById<ImageView>(ViewIds.btnDeleteImage).isVisible =
                    data.url?.isNotEmpty() == true

                findViewById<ImageView>(ViewIds.imgProduct).onClick {
                    if (areImagesFilledBefore(adapterPosition)) {
                        productImageListener?.onImageClick(data, adapterPosition)
                    }
                }

                findViewById<ImageView>(ViewIds.btnDeleteImage).onClick {
                    productImageListener?.onDeleteImage(adapterPosition)
                }
            }
        }
    }

    // allow click if the user has filled the images before
    private fun areImagesFilledBefore(positionSelected: Int): Boolean {
        if (positionSelected == 0) return true
        // pos is the slot just before the selection, so for position 3 the loop checks slots 0 to
        // 2 and reports the first empty one.
        val pos = if (positionSelected == 0) 0 else positionSelected - 1
        for (i in 0..pos) {
            // A null fileName does not count as empty here; only an empty string blocks the click.
            if (datas[i].fileName?.isEmpty() == true) {
                productImageListener?.onValidationError("Harap Isikan Foto ${i + 1} Terlebih Dahulu")
                return false
            }
        }
        return true
    }
}

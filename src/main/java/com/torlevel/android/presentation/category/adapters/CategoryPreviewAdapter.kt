/*
 * Lists category previews with an icon and a name, and turns any null entry in the data into a
 * change-category row. getItemViewType picks the row type from whether the entry is null, and
 * getItemResourceLayout maps that type to a layout. bind asks for the type again at the holder's
 * current position to decide what to fill in. Row taps go to the Listener given to setListener,
 * not to the base adapter's item click listener.
 */
package com.torlevel.android.presentation.category.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R

class CategoryPreviewAdapter(context: Context, data: MutableList<Category> = ArrayList()) :
  BaseRecyclerAdapter<Category, CategoryPreviewAdapter.CategoryPreviewViewHolder>(
    context,
    data
  ) {

  /**
   * Read when a row is tapped, not when it is bound, so a listener set after binding still gets
   * clicks. With none set, taps do nothing.
   */
  private var listener: Listener? = null

  override fun getItemCount(): Int {
    return datas.size
  }

  override fun getItemViewType(position: Int): Int {
    // A null entry becomes the change-category row, and any other entry becomes a preview row.
    if (datas[position] == null) {
      return VIEW_TYPE_CHANGE_CATEGORY
    } else {
      return VIEW_TYPE_CATEGORY_PREVIEW
    }
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): CategoryPreviewViewHolder {
    return CategoryPreviewViewHolder(
      mContext,
      getView(parent, viewType),
      mItemClickListener,
      mItemLongClickListener
    )
  }

  fun setListener(listener: Listener) {
    this.listener = listener
  }

  override fun getItemResourceLayout(viewType: Int): Int {
    // Any unknown type falls back to the preview layout.
    return when (viewType) {
      VIEW_TYPE_CATEGORY_PREVIEW -> R.layout.item_category_preview
      VIEW_TYPE_CHANGE_CATEGORY -> R.layout.item_change_category
      else -> R.layout.item_category_preview
    }
  }

  inner class CategoryPreviewViewHolder(
    mContext: Context,
    itemView: View,
    itemClickListener: OnItemClickListener?,
    longItemClickListener: OnLongItemClickListener?
  ) :
    BaseItemViewHolder<Category?>(
      mContext, itemView, itemClickListener, longItemClickListener
    ) {


    override fun bind(data: Category?) {
      // The type is recomputed from adapterPosition instead of being passed in, so it must match
      // the position whose data is being bound.
      val viewType = getItemViewType(adapterPosition)
      when (viewType) {
        VIEW_TYPE_CATEGORY_PREVIEW -> {
          val categoryIntoImage: ImageView = itemView.findViewById(ViewIds.imgCategory)
          // A null icon URL is passed as an empty string, together with the default square
          // drawable.
          categoryIntoImage.setImageUrl(
            mContext,
            data?.iconUrl ?: emptyString(),
            R.drawable.ic_img_default_product_square
          )

          itemView.findViewById<TextView>(ViewIds.tvCategoryName).text = data?.name
          itemView.onClick {
            // data is non-null here because this branch is taken only for non-null entries.
            listener?.onCategoryClick(data!!)
          }
        }
        VIEW_TYPE_CHANGE_CATEGORY -> {
          itemView.onClick {
            listener?.onChangeCategoryClick()
          }
        }
      }

    }
  }

  companion object {
    private const val VIEW_TYPE_CATEGORY_PREVIEW = 12
    private const val VIEW_TYPE_CHANGE_CATEGORY = 17
  }

  interface Listener {
    fun onCategoryClick(category: Category)
    fun onChangeCategoryClick()
  }
}

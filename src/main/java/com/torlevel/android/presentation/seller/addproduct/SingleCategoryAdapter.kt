/*
 * Shows level-one categories as rows with an icon, a name and a checkbox, and each row holds a
 * nested list of its children drawn by SingleSubCategoryAdapter. Binding copies the Category's
 * selected flag onto the checkbox. A row tap toggles that checkbox, and its change listener
 * expands or collapses the nested list and writes the new state back into the same Category
 * object. Leaf taps and child picks are both reported through SingleCategoryListener; child picks
 * come through a listener the parent row puts on its nested adapter at every bind.
 */
package com.torlevel.android.presentation.seller.addproduct

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R

/**
 * The Category objects bound here are changed in place by row taps, so their selected flags hold
 * the current selection.
 */
class SingleCategoryAdapter(
    context: Context,
    data: MutableList<Category> = mutableListOf()
)
    : BaseRecyclerAdapter<Category, SingleCategoryAdapter.SingleCategoryViewHolder>(context, data) {

    /**
     * This one pool is given to every row's nested rvSubCategory, so child row views that scroll
     * out of one parent can be reused by another.
     */
    val recycledViewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    /**
     * Gets leaf-category and child-category selections; when it is null, taps still toggle rows
     * but nothing is reported.
     */
    var categoryListener: SingleCategoryListener? = null

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_single_category
    }

    /**
     * Each holder gets the base adapter's click and long-click listeners.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleCategoryViewHolder {
        return SingleCategoryViewHolder(
            mContext,
            getView(parent, viewType),
            itemClickListener,
            longItemClickListener
        )
    }

    inner class SingleCategoryViewHolder(
        mContext: Context,
        itemView: View,
        itemClickListener: OnItemClickListener?,
        longItemClickListener: OnLongItemClickListener?
    ) : BaseItemViewHolder<Category>(mContext, itemView, itemClickListener, longItemClickListener) {

        override fun bind(data: Category) {
            itemView.findViewById<TextView>(ViewIds.tvCategoryName).text = data.name
            // The old listener must go first: a recycled view still carries one bound to its
            // previous Category, and setting isChecked would otherwise fire it and overwrite that
            // item's selected flag.
            itemView.findViewById<AppCompatCheckBox>(ViewIds.cbCategory).setOnCheckedChangeListener(null)
            itemView.findViewById<AppCompatCheckBox>(ViewIds.cbCategory).isChecked = data.selected
            itemView.findViewById<RecyclerView>(ViewIds.rvSubCategory).setRecycledViewPool(recycledViewPool)
            itemView.findViewById<ImageView>(ViewIds.imgCategory).setImageUrl(

                itemView.context,
                data.iconUrl,
                R.drawable.ic_img_default_product_square,
            )
            // Categories with children get a dropdown indicator, and leaves get a radio button.
            itemView.findViewById<AppCompatCheckBox>(ViewIds.cbCategory).setButtonDrawable(
                if (data.children.isNotEmpty())
                    R.drawable.selector_dropdown
                else R.drawable.selector_category_radio_button
            )

            // Do not initialize SingleSubCategoryAdapter if `subCategoryAdapter` is still holding
            // something. The `subCategoryAdapter` will be initialize only when `adapter` null.
            var subCategoryAdapter =
                itemView.findViewById<RecyclerView>(ViewIds.rvSubCategory).adapter as SingleSubCategoryAdapter?
            if (subCategoryAdapter == null) {
                subCategoryAdapter = SingleSubCategoryAdapter(mContext)
                subCategoryAdapter.setHasStableIds(true)
                itemView.findViewById<RecyclerView>(ViewIds.rvSubCategory).apply {
                    // The nested list uses a vertical LinearLayoutManager built from the adapter's
                    // context.
                    layoutManager = LinearLayoutManager(this@SingleCategoryAdapter.mContext)
                    adapter = subCategoryAdapter
                }
            }

                // This is set again on every bind, even on a reused nested adapter, so the
                // callback captures the Category now shown and reads the parent's adapterPosition
                // at the moment of the tap.
                subCategoryAdapter.setSubCategoryListener(object :
                    SingleSubCategoryAdapter.SingleSubCategoryListener {
                    override fun onSubCategoryItemSelected(
                        categoryId: String,
                        categoryName: String,
                        subCategoryPosition: Int,
                        subCategoryData: Category
                    ) {
                        categoryListener?.onSubCategorySelected(
                            categoryId = categoryId,
                            subCategoryName = categoryName,
                            parentCategoryId = data.id,
                            parentCategoryPosition = adapterPosition,
                            subCategoryPosition = subCategoryPosition,
                            levelOneCategory = data,
                            levelTwoCategory = subCategoryData,
                        )
                    }
                })

            // The nested list follows the stored flag: a selected row opens with all its children,
            // and an unselected one is emptied and hidden.
            if (data.selected) {
                subCategoryAdapter.clear()
                subCategoryAdapter.addAll(data.children)

                itemView.findViewById<RecyclerView>(ViewIds.rvSubCategory)
                    .visible()
            } else {
                subCategoryAdapter.clear()

                itemView.findViewById<RecyclerView>(ViewIds.rvSubCategory)
                    .gone()
            }

            // The checkbox ignores direct taps, so only the row tap below toggles it.
            itemView.findViewById<AppCompatCheckBox>(ViewIds.cbCategory).isClickable = false

            itemView.onClick {
                // The generic item listener runs before the toggle, so it sees the checkbox still
                // in its old state.
                this@SingleCategoryAdapter.itemClickListener?.onItemClick(itemView, adapterPosition)
                itemView.findViewById<AppCompatCheckBox>(ViewIds.cbCategory)
                    .isChecked = itemView.findViewById<AppCompatCheckBox>(ViewIds.cbCategory).isChecked.not()

                // Only leaf categories report a selection here; a tap on a parent just expands or
                // collapses it, and its pick arrives later through onSubCategorySelected.
                if (data.children.isEmpty()) {
                    categoryListener?.onCategorySelected(
                        categoryId = data.id,
                        categoryName = data.name,
                        parentCategoryPosition = adapterPosition,
                        levelOneCategory = data,
                    )
                }
            }

            // Example for a parent with no selected child: a tap checks the box, the else branch
            // fills and shows the children, and selected becomes true. A second tap unchecks it,
            // the first branch clears and hides the list, and selected becomes false.
            itemView.findViewById<AppCompatCheckBox>(ViewIds.cbCategory)
                .setOnCheckedChangeListener { compoundButton, isChecked ->
                    if (!isChecked
                        || data.children.any { it.selected }
                    ) {
                        // A parent with a selected child cannot be collapsed: the uncheck is
                        // reversed here and the children stay visible.
                        if (data.children.any { it.selected }) {
                            itemView.findViewById<AppCompatCheckBox>(ViewIds.cbCategory)
                                .isChecked = true
                            subCategoryAdapter.clear()
                            subCategoryAdapter.addAll(data.children)

                            itemView.findViewById<RecyclerView>(ViewIds.rvSubCategory)
                                .visible()
                        } else {
                            subCategoryAdapter.clear()

                            itemView.findViewById<RecyclerView>(ViewIds.rvSubCategory)
                                .gone()
                        }
                    } else {
                        subCategoryAdapter.clear()
                        subCategoryAdapter.addAll(data.children)
                        itemView.findViewById<RecyclerView>(ViewIds.rvSubCategory)
                            .visible()
                    }
                    // This is saved after the branches, so a forced re-check above is the state
                    // that gets stored.
                    data.selected = itemView.findViewById<AppCompatCheckBox>(ViewIds.cbCategory).isChecked
                }
        }
    }

    /**
     * The host screen implements this to learn which category was picked.
     */
    interface SingleCategoryListener {
        fun onCategorySelected(
            categoryId: String,
            categoryName: String,
            parentCategoryPosition: Int,
            levelOneCategory: Category,
        )

        /**
         * This carries both the parent (level one) and the tapped child (level two), plus each
         * one's position in its own list.
         */
        fun onSubCategorySelected(
            categoryId: String,
            subCategoryName: String,
            parentCategoryId: String,
            parentCategoryPosition: Int,
            subCategoryPosition: Int,
            levelOneCategory: Category,
            levelTwoCategory: Category,
        )
    }
}

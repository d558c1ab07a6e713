/*
 * Shows a selectable list of categories, and each row can expand a nested list of its
 * sub-categories. Iconable rows show a checkbox. Other rows hide it and show an arrow, and their
 * checked state comes from their own flag or, for parents, from whether any child is selected.
 * bind sets the checkbox, arrow and nested list from the category's flags, and a checkbox change
 * listener writes the checkbox state back into the category's selected flag. A row tap toggles
 * that checkbox and then raises onSelectionChanged, so in this adapter selected changes only
 * through that listener.
 */
package com.torlevel.android.presentation.category.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.category.model.Category
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.show
import id.co.grosenia.android.R

class CheckableCategoryAdapter(context: Context, data: MutableList<Category> = ArrayList()) :
  BaseRecyclerAdapter<Category, CheckableCategoryAdapter.CheckableCategoryViewHolder>(context, data) {


  /**
   * Notified after every row tap and whenever a child is checked in a nested list. When it is
   * null, selection changes go unreported.
   */
  var listener: CheckableCategoryListener? = null

  interface CheckableCategoryListener {
    fun onSelectionChanged()
  }

  /**
   * One pool shared by every nested sub-category list, so child rows can be reused across parent
   * rows; a child row reports to the adapter of the list that shows it.
   */
  val recycledViewPool = RecyclerView.RecycledViewPool()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckableCategoryViewHolder {
    return CheckableCategoryViewHolder(
      mContext,
      getView(parent, viewType),
      mItemClickListener,
      mItemLongClickListener
    )
  }

  override fun getItemResourceLayout(viewType: Int): Int {
    return R.layout.item_checkable_category
  }

  inner class CheckableCategoryViewHolder(
    mContext: Context,
    itemView: View,
    itemClickListener: OnItemClickListener?,
    longItemClickListener: OnLongItemClickListener?
  ) :
    BaseItemViewHolder<Category>(
      mContext,
      itemView,
      itemClickListener,
      longItemClickListener
    ) {
    override fun bind(data: Category) {
      // Only the non-iconable branch scans the children, so this stays false for iconable rows,
      // and an iconable parent's nested list is collapsed below.
      var hasSelectedChild = false
      // The old listener must be removed first because a recycled holder's listener still holds
      // the previous category. Setting isChecked below would otherwise write into that category's
      // selected flag.
      itemView.findViewById<AppCompatCheckBox>(ViewIds.cbSelectCategory)
        .setOnCheckedChangeListener(null)
      if (data.isIconable) {
        itemView.findViewById<TextView>(ViewIds.tvCategoryName).text = data.name
        itemView.findViewById<AppCompatCheckBox>(ViewIds.cbSelectCategory).isChecked =
          data.selected
        itemView.findViewById<AppCompatCheckBox>(ViewIds.cbSelectCategory).show()
        itemView.findViewById<ImageView>(ViewIds.imgArrow).hide()
      } else {
          // a parent with children is shown checked when any child is selected
          for (item in data.children) {
            if (item.selected) {
              hasSelectedChild = true
            }
          }
          itemView.findViewById<TextView>(ViewIds.tvCategoryName).text = data.name
          // Example: if a parent's child A is unselected and child B is selected, the parent shows
          // as checked even when its own flag is false.
          if(data.hasChildren) {
            itemView.findViewById<AppCompatCheckBox>(ViewIds.cbSelectCategory).isChecked =
              hasSelectedChild
          } else {
            itemView.findViewById<AppCompatCheckBox>(ViewIds.cbSelectCategory).isChecked =
              data.selected
          }
        itemView.findViewById<AppCompatCheckBox>(ViewIds.cbSelectCategory).hide()
        itemView.findViewById<ImageView>(ViewIds.imgArrow).show()
      }

      val adapter = this@CheckableCategoryAdapter

      itemView.findViewById<RecyclerView>(ViewIds.rvSubCategory)
        .setRecycledViewPool(recycledViewPool)

      // The nested adapter is created on the first bind of an item view and reused on later binds,
      // so its listener keeps pointing at this holder's views.
      var subAdapter = itemView.findViewById<RecyclerView>(ViewIds.rvSubCategory)
        .adapter as CheckableSubCategoryAdapter?
      if (subAdapter == null) {
        subAdapter = CheckableSubCategoryAdapter(mContext)
        val linearLayoutManager = LinearLayoutManager(mContext)
        itemView.findViewById<RecyclerView>(ViewIds.rvSubCategory).layoutManager =
          linearLayoutManager
        itemView.findViewById<RecyclerView>(ViewIds.rvSubCategory).adapter = subAdapter
        subAdapter.setListener(object : CheckableSubCategoryAdapter.Listener {
          override fun onItemChecked() {
            adapter.listener?.onSelectionChanged()

          }

          // Unchecking fires the checked change listener. For a non-iconable row that collapses
          // the nested list, and for every row it clears the selected flag.
          override fun onNoneSelected() {
            itemView.findViewById<AppCompatCheckBox>(ViewIds.cbSelectCategory).isChecked = false
          }

        })
      }
      // A parent expands only when a child is selected, and a row without children expands when
      // its own flag is set. The arrow icon changes only for non-iconable rows, because iconable
      // rows hide it.
      if (data.hasChildren) {

        if (hasSelectedChild) {
          if (!data.isIconable) {
            itemView.findViewById<ImageView>(ViewIds.imgArrow)
              .setImageResource(R.drawable.ic_chevron_up)
          }
          subAdapter.clear()
          subAdapter.addAll(data.children)
          itemView.findViewById<RecyclerView>(ViewIds.rvSubCategory).show()

        } else {
          if (!data.isIconable) {
            itemView.findViewById<ImageView>(ViewIds.imgArrow)
              .setImageResource(R.drawable.ic_chevron_down)
          }
          subAdapter.clear()
          itemView.findViewById<RecyclerView>(ViewIds.rvSubCategory).hide()
        }
      } else {

        if (data.selected) {
          if (!data.isIconable) {
            itemView.findViewById<ImageView>(ViewIds.imgArrow)
              .setImageResource(R.drawable.ic_chevron_up)
          }

          subAdapter.clear()
          subAdapter.addAll(data.children)
          itemView.findViewById<RecyclerView>(ViewIds.rvSubCategory).show()

        } else {
          if (!data.isIconable) {
            itemView.findViewById<ImageView>(ViewIds.imgArrow)
              .setImageResource(R.drawable.ic_chevron_down)
          }
          subAdapter.clear()
          itemView.findViewById<RecyclerView>(ViewIds.rvSubCategory).hide()
        }
      }


      // The checkbox ignores direct touches, so a toggle can come only from the row tap below or
      // from the nested list's none-selected callback.
      itemView.findViewById<AppCompatCheckBox>(ViewIds.cbSelectCategory).isClickable = false
      itemView.onClick {
        // Runs before the toggle, so the item click listener sees the checkbox and the selected
        // flag as they were before the tap.
        mItemClickListener?.onItemClick(itemView, adapterPosition)
        // Toggling fires the checked change listener synchronously, so selected is already updated
        // when onSelectionChanged is called next.
        itemView.findViewById<AppCompatCheckBox>(ViewIds.cbSelectCategory).isChecked =
          !itemView.findViewById<AppCompatCheckBox>(ViewIds.cbSelectCategory).isChecked
        adapter.listener?.onSelectionChanged()
      }
      // Holds the category bound now, which is why the listener is replaced on every bind.
      val itemBase = data
      itemView.findViewById<AppCompatCheckBox>(ViewIds.cbSelectCategory)
        .setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
          if (!data.isIconable) {
            if (isChecked) {
              if (!data.isIconable) {
                itemView.findViewById<ImageView>(ViewIds.imgArrow)
                  .setImageResource(R.drawable.ic_chevron_up)
              }

              subAdapter.clear()
              subAdapter.addAll(itemBase.children)
              itemView.findViewById<RecyclerView>(ViewIds.rvSubCategory).show()
            } else {
              if (!data.isIconable) {
                itemView.findViewById<ImageView>(ViewIds.imgArrow)
                  .setImageResource(R.drawable.ic_chevron_down)
              }
              subAdapter.clear()
              itemView.findViewById<RecyclerView>(ViewIds.rvSubCategory).hide()
            }
          }

          // This is written for every row type, so after any toggle a parent's selected flag
          // matches the checkbox it displays.
          itemBase.selected =
            itemView.findViewById<AppCompatCheckBox>(ViewIds.cbSelectCategory).isChecked
        }
    }


  }
}

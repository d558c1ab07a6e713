/*
 * Lets a seller choose options for one product attribute and hands the chosen list back to the
 * screen that opened it. start launches it for a result, passing the attribute, its list position
 * and the product. initIntent must run before initUI and initProcess, because both read the
 * lateinit productAttribute. initProcess checks the options already saved on the attribute and
 * seeds selectedOptions with them, each tap then adds or removes an option, and Save returns the
 * list under RESULT_OK.
 */
package com.torlevel.android.presentation.seller.addproduct.spesification

import android.app.Activity
import android.content.Intent
import android.view.MenuItem

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.torlevel.android.domain.catalog.product.model.AttributeOption
import com.torlevel.android.domain.catalog.product.model.ProductCategoryAttribute
import com.torlevel.android.presentation.seller.addproduct.AddProduct
import com.torlevel.android.presentation.seller.addproduct.adapter.ProductAttributeOptionAdapter
import com.torlevel.android.util.constants.ProductAttributeType
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.show
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_product_attribute.*
import org.jetbrains.anko.startActivityForResult

class ProductAttributeActivity : BaseActivity(),
    ProductAttributeOptionAdapter.OnProductAttributeOptionListener {

    private lateinit var productAttribute: ProductCategoryAttribute
    private lateinit var addProduct: AddProduct
    /**
     * Options stored on the attribute from an earlier visit, used only to pre-check rows and seed
     * the selection.
     */
    private var savedOptions: List<AttributeOption> = mutableListOf()
    private var selectedOptions: MutableList<AttributeOption> = mutableListOf()
    private var attributePosition = -1

    private val optionAdapter by lazy { ProductAttributeOptionAdapter(this) }

    override fun onOptionClick(data: AttributeOption, position: Int) {
        // Membership uses equality of the whole option, so tapping an option that is already in
        // the list removes it; otherwise a checked copy is added and the adapter's own item is
        // left unchanged.
        if(selectedOptions.contains(data)) selectedOptions.remove(data)
        else selectedOptions.add(data.copy(isChecked = true))
        // Flips only the tapped row's checkmark, and notifyItemChanged redraws just that row.
        optionAdapter.datas[position].isChecked = !data.isChecked
        optionAdapter.notifyItemChanged(position)
    }

    override val layoutResource = R.layout.activity_product_attribute

    override fun initAction() {
        optionAdapter.listener = this

        btnSave.onClick {
            setResultAndFinish()
        }

    }

    private fun setResultAndFinish() {
        val intent = Intent()
        intent.putParcelableArrayListExtra("type_product_attribute", ArrayList(selectedOptions))
        // The position is sent back so the caller knows which attribute the options belong to; it
        // is -1 when the launching intent gave none.
        intent.putExtra("product_attribute_position", attributePosition)
        setResult(Activity.RESULT_OK, intent)
        finishActivity()
    }

    override fun initIntent() {
        // The !! throws if the extra is missing; start always supplies it.
        productAttribute = intent.getParcelableExtra("add_product_attributes")!!
        attributePosition = intent.getIntExtra("product_attribute_position", -1)
        addProduct = intent.getParcelableExtra("add_product")!!
        savedOptions = productAttribute.selectedAttributeOptionList
    }

    override fun initUI() {
        setupToolbar(toolbar, String.format(getString(R.string.title_attribute), productAttribute.attributeKey), true)
        tv_attribute_value_description.text = String.format(getString(R.string.label_attribute_value_info), productAttribute.attributeKey.toLowerCase())
        // Only checkbox attributes get the option list, and the text field is hidden for them;
        // other types leave the views as the layout defines them.
        if (productAttribute.attributeTypeId == ProductAttributeType.CHECKBOX.type) {
            rvProductAttributeOption.show()
            tilProductAttributeOption.hide()
            rvProductAttributeOption.apply {
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
                adapter = optionAdapter
            }
        }
    }

    override fun initProcess() {
        if (productAttribute.attributeTypeId == ProductAttributeType.CHECKBOX.type) {
            // Each option whose id matches a saved one takes the saved checked state and enters
            // the selection with selectedAttributeId cleared; for options A, B and C with B saved,
            // B shows checked and selectedOptions is [B]. A saved id that appears twice adds two
            // entries.
            productAttribute.attributeOptionsList.forEach { item ->
                savedOptions.forEach { option ->
                    if (item.id == option.id) {
                        item.isChecked = option.isChecked
                        selectedOptions.add(option.copy(selectedAttributeId = emptyString()))
                    }
                }
            }
            optionAdapter.addOrUpdate(productAttribute.attributeOptionsList)
        }
    }

    override fun initLib() {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow behaves like back, and the event still reaches super.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun start(context: Activity, productAttribute: ProductCategoryAttribute, position: Int, addProduct: AddProduct) {
            // The caller's onActivityResult must match this request code to read the result.
            context.startActivityForResult<ProductAttributeActivity>(6619, "add_product_attributes" to productAttribute, "product_attribute_position" to position, "add_product" to addProduct)
        }
    }
}

/*
 * Shows a fixed list of four return-policy rows, the first of which states the maximum number of
 * return days. start passes that number as an intent extra, and initIntent reads it with a
 * fallback of 2. initUI then sets up the toolbar and builds the rows into a ReturnPolicyAdapter on
 * the RecyclerView. populatePolicies reads maxReturnDays, so the extra only shows up if initIntent
 * has already run.
 */
package com.torlevel.android.presentation.order.returnpolicy

import android.content.Context
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager

import com.torlevel.android.domain.order.helperclasses.model.ReturnPolicy
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.activity_return_policy.*

import org.jetbrains.anko.startActivity

class ReturnPolicyActivity : BaseActivity() {

    /**
     * Stays 0 until initIntent reads the extra.
     */
    private var maxReturnDays: Int = 0
    private lateinit var adapter: ReturnPolicyAdapter
    private lateinit var returnPolicies: MutableList<ReturnPolicy>

    companion object {

        fun start(context: Context, policyMaxReturnDayz: Int) {
            context.startActivity<ReturnPolicyActivity>("policy_max_return_days" to policyMaxReturnDayz)
        }
    }

    override val layoutResource = R.layout.activity_return_policy

    override fun initAction() {
    }

    override fun initIntent() {
        if (intent != null){
            // A missing extra gives 2. For example, start(context, 7) makes the first row's title
            // "Dalam 7 hari".
            maxReturnDays = intent.getIntExtra("policy_max_return_days", 2)
        }
    }

    override fun initLib() {
    }

    override fun initProcess() {
    }

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.label_return_policy), true)
        populatePolicies()
    }

    /**
     * The toolbar's home arrow acts as back, and super still gets the item afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each row is an icon, a title and a description, in the fixed order: days, broken product,
     * wrong product, bad quality.
     */
    private fun populatePolicies() {
        returnPolicies = mutableListOf(
            ReturnPolicy(R.drawable.ic_returcondition_date_24_v2, "Dalam $maxReturnDays hari", "${getString(R.string.label_waktu_retur)} $maxReturnDays ${getString(R.string.label_waktu_retur_policy)}"),
            ReturnPolicy(R.drawable.ic_returcondition_broken_24_v2, getString(R.string.label_broken_product_detail), getString(R.string.label_produk_cacat)),
            ReturnPolicy(R.drawable.ic_returcondition_wrong_24_v2, getString(R.string.label_wrong_product), getString(R.string.label_produk_tidak_sesuai)),
            ReturnPolicy(R.drawable.ic_returcondition_quality_24_v2, getString(R.string.label_bad_quality_product_detail), getString(R.string.label_kualitas_buruk))
        )
        // A new adapter is created on every call and filled through addAll, not through its
        // constructor list.
        adapter = ReturnPolicyAdapter(this)

        adapter.addAll(returnPolicies)
        rv_return_policy.layoutManager = LinearLayoutManager(this)
        rv_return_policy.adapter = adapter
    }
}

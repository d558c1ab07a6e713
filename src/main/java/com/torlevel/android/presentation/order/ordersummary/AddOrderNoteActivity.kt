package com.torlevel.android.presentation.order.ordersummary

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem

import com.zenbevex.nucleo.utils.showKeyboard
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.activity_add_order_note.*

import org.jetbrains.anko.startActivityForResult

class AddOrderNoteActivity : BaseActivity() {

    /**
     * Holds the note passed in by the caller; it is set in initIntent and is then read by
     * populateOrderNote.
     */
    private lateinit var orderNote : String

    override val layoutResource = R.layout.activity_add_order_note

    override fun initIntent() {
        // The extra key "order_note" is the same key that start writes and that the save action
        // returns.
        orderNote = intent.getStringExtra("order_note")!!
    }

    override fun initAction() {
    }

    override fun initUI() {
        toolbar.setNavigationIcon(R.drawable.ic_clear)
        setupToolbar(toolbar, getString(R.string.title_add_order_note), true)

        populateOrderNote()
    }

    private fun populateOrderNote() {
        edtOrderNote.setText(orderNote)
        // Puts the cursor after the last character, so the user keeps typing where the note ends:
        // a 13-character note gives a selection at index 13.
        edtOrderNote.setSelection(orderNote.length)
        edtOrderNote.requestFocus()
        edtOrderNote.showKeyboard(this)
    }

    override fun initProcess() {
    }

    override fun initLib() {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Leaving through the clear icon sets no result, so the caller gets
                // RESULT_CANCELED and keeps its old note.
                onBackPressed()
            }
            R.id.menu_save -> {
               val returnIntent = Intent()
               returnIntent.putExtra("order_note", edtOrderNote.text.toString())

               // The result must be set before finishing so the edited text reaches the caller.
               setResult(Activity.RESULT_OK, returnIntent)

               finishActivity()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        fun start(context: Activity, orderNote : String?) {
            // The result returns to the caller's onActivityResult under request code 123.
            context.startActivityForResult<AddOrderNoteActivity>(123,
                    "order_note" to orderNote)
        }
    }
}

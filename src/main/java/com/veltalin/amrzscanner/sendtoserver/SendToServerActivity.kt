/*
 * Shows the scan results passed in by the caller as a selectable list with every row preselected,
 * and sends the selected ones with a typed server address through the presenter. onCreate wires
 * the Epoxy list, hands the intent's results to the presenter and asks it for the saved address.
 * The presenter answers through the SendToServerView callbacks. A response opens
 * ServerResultActivity and closes this screen, while failures, an invalid address or an empty
 * selection appear as toasts. Leaving by back and leaving after a response both return RESULT_OK.
 */
package com.veltalin.amrzscanner.sendtoserver

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.veltalin.amrzscanner.R
import com.veltalin.amrzscanner.ViewIds
import com.veltalin.amrzscanner.converter.HistoryConverter
import com.veltalin.amrzscanner.mrz.MrzResponse
import com.veltalin.amrzscanner.mvp.MvpActivity
import com.veltalin.amrzscanner.history.epoxy.HistoryEpoxyAdapter
import com.veltalin.amrzscanner.history.item.HistoryItemModel
import com.veltalin.amrzscanner.serverresult.ServerResultActivity
import com.veltalin.amrzscanner.model.MrzResult
import com.airbnb.epoxy.EpoxyRecyclerView

class SendToServerActivity : MvpActivity<SendToServerView, SendToServerPresenter>(), SendToServerView,
        HistoryEpoxyAdapter.OnHistoryItemClickListener {

    private lateinit var adapter: HistoryEpoxyAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_to_server)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        adapter = HistoryEpoxyAdapter(this, true)
        findViewById<EpoxyRecyclerView>(ViewIds.sendToServerRecycler).setController(adapter)
        findViewById<EpoxyRecyclerView>(ViewIds.sendToServerRecycler).setHasFixedSize(true)
        findViewById<EpoxyRecyclerView>(ViewIds.sendToServerRecycler).layoutManager = LinearLayoutManager(this)
        // The !! throws if the caller did not put the list under this key.
        val selectedItems: MutableList<MrzResult> = intent.getParcelableArrayListExtra<MrzResult>("parcelable_array_extra")!!
        presenter.displayResults(selectedItems)
        presenter.loadSavedAddress()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.send_to_server_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // sendToServer always returns true, which marks the menu event as handled.
            R.id.send -> sendToServer()
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * RESULT_OK is set even when nothing was sent, so the caller cannot tell a back press from a
     * send by the result code.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    private fun sendToServer(): Boolean {

        val address = findViewById<EditText>(ViewIds.addressEditText).text.toString()
        // Only rows currently selected in the adapter are converted and sent, together with the
        // raw text of the address field.
        presenter.sendToServer(HistoryConverter.toResultModels(adapter.getSelectedLogs()), address)
        return true
    }

    override fun showHistory(modelArray: MutableList<HistoryItemModel>) {
        adapter.setData(modelArray)
        // Every row starts selected, so sending right away posts all the results the caller passed
        // in.
        adapter.selectAllItems(true)
    }

    /**
     * The response goes to ServerResultActivity as an extra under result_model_tag, and this
     * screen then closes with RESULT_OK.
     */
    override fun showResult(resultModel: MrzResponse) {
        val intent = Intent(this, ServerResultActivity::class.java)
        intent.putExtra("result_model_tag", resultModel)
        startActivity(intent)
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Moves the cursor after the restored address, so typing appends to it.
     */
    override fun showSavedAddress(address: String) {
        findViewById<EditText>(ViewIds.addressEditText)?.setText(address)
        findViewById<EditText>(ViewIds.addressEditText)?.setSelection(findViewById<EditText>(ViewIds.addressEditText).text.length)
    }

    override fun showError(message: String?) {
        Toast.makeText(this, getString(R.string.sending_failed) + "\nError: " + message, Toast.LENGTH_LONG).show()
    }

    override fun showInvalidUrl() {
        Toast.makeText(this, R.string.invalid_url, Toast.LENGTH_LONG).show()
    }

    override fun showEmptySelection() {
        Toast.makeText(this, R.string.no_items_selected, Toast.LENGTH_LONG).show()
    }

    /**
     * Taps toggle selection, and the adapter's selected rows are what sendToServer reads.
     */
    override fun onItemClicked(position: Int) {
        adapter.toggleSelectItem(position)
    }

    /**
     * A tap on the row's icon toggles selection exactly like a tap on the row.
     */
    override fun onIconClicked(position: Int) {
        adapter.toggleSelectItem(position)
    }

    override fun onShareClicked(position: Int) {
    }

    override fun onDeleteClicked(position: Int) {
    }

    override fun onQrClicked(position: Int) {
    }
}

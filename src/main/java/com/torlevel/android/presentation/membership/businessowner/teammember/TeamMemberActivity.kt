/*
 * Shows team members in two lists, joined members on top and invited ones below a divider, and
 * lets the user invite or remove members. Each onResume asks TeamMemberViewModel for the members,
 * and three observers set in initAction send the list, invite and remove results into the screen
 * states of MultiStateActivity. An invite starts from the menu's add item, which opens
 * InviteTeamMemberFragment; the fragment calls inviteTeamMember back through the listener set in
 * initLib. A removal starts from a tap on a joined row and a confirmation dialog, and a successful
 * invite or removal fetches the list again.
 */
package com.torlevel.android.presentation.membership.businessowner.teammember

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.domain.membership.businessowner.teammember.model.TeamMember
import com.torlevel.android.util.constants.TeamMemberStatus
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.presentation.MultiStateActivity
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.show
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_team_member.*
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class TeamMemberActivity : MultiStateActivity(), InviteTeamMemberFragment.Listener {

    override val contentLayoutId: Int
        get() = R.layout.activity_team_member

    override val errorLayoutId: Int
        get() = R.layout.default_error_layout

    /**
     * The empty state reuses the error layout, while showEmpty still passes its own message and
     * drawable.
     */
    override val emptyLayoutId: Int
        get() = R.layout.default_error_layout

    override val loadingLayoutId: Int
        get() = R.layout.default_loading_layout

    private val viewModel: TeamMemberViewModel by viewModel()

    /**
     * One fragment instance is created on first use and reused for every add dialog, so its
     * listener is set only once, in initLib.
     */
    private val addTeamMemberFragment by lazy { InviteTeamMemberFragment.newInstance() }

    private val teamMemberAdapter by lazy {
        TeamMemberAdapter(this)
    }

    private val pendingMemberAdapter by lazy {
        TeamMemberAdapter(this, isPending = true)
    }

    /**
     * The base class switches between the state layouts, and teamMemberContainer is shown here and
     * hidden by the other three states, so the lists are visible only in the content state.
     */
    override fun showContent() {
        super.showContent()
        teamMemberContainer.show()
    }

    override fun showEmpty(emptyMessage: String?, drawable: Drawable?) {
        super.showEmpty(emptyMessage, drawable)
        teamMemberContainer.hide()
    }

    override fun showError(
        errorMessage: String?,
        title: String?,
        drawable: Drawable?,
        errorButton: Pair<String, () -> Unit>?
    ) {
        super.showError(errorMessage, title, drawable, errorButton)
        teamMemberContainer.hide()
    }

    override fun showLoading() {
        super.showLoading()
        teamMemberContainer.hide()
    }

    override fun initIntent() {}

    override fun initProcess() {}

    override fun initAction() {
        // Only the joined list's adapter gets a click listener, so only joined members can be
        // picked for removal.
        teamMemberAdapter.setOnItemClickListener { view, position ->
            showDeleteConfirmation(view, position)
        }

        observeViewModel()
    }

    override fun initLib() {
        addTeamMemberFragment.setListener(this)
    }

    override fun initUI() {
        super.initUI()
        setupToolbar(toolbar, getString(R.string.title_team_member), true)

        // Each list gets its own LinearLayoutManager, because a layout manager can serve only one
        // RecyclerView. Nested scrolling is turned off on both lists.
        recyclerViewPendingMember.layoutManager = LinearLayoutManager(this)
        recyclerViewPendingMember.adapter = pendingMemberAdapter
        recyclerViewPendingMember.isNestedScrollingEnabled = false

        recyclerViewTeamMember.layoutManager = LinearLayoutManager(this)
        recyclerViewTeamMember.adapter = teamMemberAdapter
        recyclerViewTeamMember.isNestedScrollingEnabled = false
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than once at start reloads the lists each time the screen returns
        // to the foreground.
        viewModel.fetchTeamMembers()
    }

    private fun showDeleteConfirmation(view: View?, position: Int) {
        // position is the row tapped in the joined list, and the member is looked up from the
        // adapter's data only when OK is pressed; Cancel just closes the dialog.
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            title = getString(R.string.label_delete_member),
            message = getString(R.string.message_delete_member_confirmation),
            positive = getString(R.string.action_ok),
            positiveListener = { removeMember(teamMemberAdapter.datas[position]) },
            negative = getString(R.string.action_cancel),
            negativeListener = null
        )
    }

    // MARK: - ViewModel Observations

    private fun observeViewModel() {
        viewModel.teamMembers.observe(this) { result ->
            handleListResult(result)
        }

        viewModel.inviteResult.observe(this) { result ->
            handleAddResult(result)
        }

        viewModel.removeResult.observe(this) { result ->
            handleDeleteResult(result)
        }
    }

    private fun handleListResult(result: Result<*>) {
        // For example, a Success holding [Ann joined, Bo invited] shows the content state and then
        // splits the list in updateMemberLists. Empty and Failure both hide the lists behind the
        // same pending-invitation image.
        when (result) {
            is Result.Loading -> showLoading()
            is Result.Empty -> {
                showEmpty(
                    getString(R.string.message_empty_team_member),
                    ContextCompat.getDrawable(this, R.drawable.ic_img_error_pending_invitation)
                )
            }
            is Result.Success -> {
                showContent()
                updateMemberLists(result.data as List<TeamMember>)
            }
            is Result.Failure -> {
                showError(
                    getString(R.string.error_fetch_team_member),
                    getString(R.string.label_error_occurred),
                    ContextCompat.getDrawable(this, R.drawable.ic_img_error_pending_invitation)
                )
            }
        }
    }

    private fun handleAddResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> showLoading()
            is Result.Success -> {
                showContent()
                TorlevelDialogUtils.showMessageOnlyTorlevelDialog(
                    this,
                    getString(R.string.message_team_member_added)
                )
                // Refetching lets a newly invited member appear in the pending list without
                // leaving the screen.
                viewModel.fetchTeamMembers()
            }
            is Result.Failure -> {
                showContent()
                TorlevelDialogUtils.showMessageOnlyTorlevelDialog(
                    this,
                    result.message ?: getString(R.string.error_add_team_member)
                )
            }
        }
    }

    private fun handleDeleteResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> showLoading()
            is Result.Success -> {
                showContent()
                TorlevelDialogUtils.showMessageOnlyTorlevelDialog(
                    this,
                    getString(R.string.message_team_member_deleted)
                )
                // Refetching drops the removed member from the joined list.
                viewModel.fetchTeamMembers()
            }
            is Result.Failure -> {
                showContent()
                TorlevelDialogUtils.showMessageOnlyTorlevelDialog(
                    this,
                    result.message ?: getString(R.string.error_remove_team_member)
                )
            }
        }
    }

    // MARK: - InviteTeamMemberFragment.Listener

    override fun inviteTeamMember(phoneNumber: String) {
        // InviteTeamMemberFragment calls this once the user submits a phone number, and the
        // outcome arrives through inviteResult.
        viewModel.inviteTeamMember(phoneNumber)
    }

    // MARK: - Helpers

    private fun removeMember(teamMember: TeamMember) {
        // Only the member's id is sent, and the outcome comes back through removeResult.
        viewModel.removeTeamMember(teamMember.id)
    }

    private fun showAddMemberDialog() {
        addTeamMemberFragment.show(supportFragmentManager, "add_team_member")
    }

    // Joined members go to the main list; invited ones to the pending list shown below the divider
    private fun updateMemberLists(teamMembers: List<TeamMember>) {
        // A member whose status matches neither constant lands in neither list.
        val pendingMembers = teamMembers.filter { it.status == TeamMemberStatus.INVITED.status }
        val joinedMembers = teamMembers.filter { it.status == TeamMemberStatus.JOINED.status }

        teamMemberAdapter.clear()
        teamMemberAdapter.addAll(joinedMembers)
        // Both lists are rebuilt from scratch on each fetch, and the divider stays hidden unless
        // the pending list gets items. For example, [Ann joined] leaves it hidden, while [Ann
        // joined, Bo invited] shows it.
        divider.hide()
        pendingMemberAdapter.clear()

        if (pendingMembers.isNotEmpty()) {
            pendingMemberAdapter.addAll(pendingMembers)
            divider.show()
        }
    }

    // MARK: - Menu

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home runs back navigation and add opens the invite dialog; in each case the base
            // class result is returned.
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.menu_add -> {
                showAddMemberDialog()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // MARK: - Static

    companion object {
        fun start(context: Context) {
            // Starts the screen with no extras, which fits the empty initIntent.
            context.startActivity<TeamMemberActivity>()
        }
    }
}

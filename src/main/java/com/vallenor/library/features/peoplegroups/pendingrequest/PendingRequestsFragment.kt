/*
 * Shows join requests in a list inside a sheet and forwards approve and deny taps to a
 * PendingRequestViewModel held by the owning activity, so other screens of that activity can reach
 * the same instance. Observers keep the list, the empty text, the spinner and each row's busy
 * state in step with the view model. An approval asks the group details activity to reload its
 * group when that activity is the host. The sheet calls switchDirection as it moves, and the
 * chosen orientation is stored so views built later start with it.
 */
package com.vallenor.library.features.peoplegroups.pendingrequest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.GroupJoinRequestItemBinding
import com.vallenor.library.databinding.GroupsPendingJoinRequestsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.peoplegroups.GroupJoinRequestDTO
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

/**
 * Content of the pending requests sheet: the join requests of one group (entry id in the
 * arguments) or of every group the user leads, each with approve and deny. Collapsed, the list
 * runs horizontally; half or fully expanded, vertically.
 */
class PendingRequestsFragment : AbstractFragment<PeopleGroupsArea, LibAbstractActivity<*>>() {

    private var _binding: GroupsPendingJoinRequestsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it at any other time throws
     * IllegalStateException.
     */
    private val binding get() = checkNotNull(_binding)
    private var viewModel: PendingRequestViewModel? = null
    private val adapter = RequestsAdapter()
    /**
     * Stored apart from the layout manager so a view built after switchDirection starts in the
     * last chosen direction.
     */
    private var orientation = RecyclerView.VERTICAL

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = GroupsPendingJoinRequestsBinding.inflate(inflater, container, false)
        binding.requestsList.layoutManager = LinearLayoutManager(requireContext(), orientation, false)
        binding.requestsList.adapter = adapter
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val owner = checkNotNull(owner)
        val church = checkNotNull(church)
        val app = checkNotNull(application)
        val groupId = arguments?.getString("com.vallenor.XTRA_ENTRY_ID")
        // Kept per group id: the page's group gets the one behind its Requests badge.
        val factory: ViewModelProvider.Factory =
            if (groupId.isNullOrBlank()) ChurchDependantViewModelFactory(app, church)
            else UserGroupViewModelFactory(app, church, groupId)
        val vm = ViewModelProvider(owner, factory).get(groupId.orEmpty(), PendingRequestViewModel::class.java)
        viewModel = vm
        // The view model also loads when it is first created; this call loads again each time the
        // view is built, so a reused view model does not show an old list.
        vm.refresh()

        vm.pendingJoinRequests.observe(viewLifecycleOwner) { requests ->
            adapter.submitList(requests) {
                val requestId = arguments?.getString(ARG_REQUEST_ID)
                val index = requests.indexOfFirst { it.id == requestId }
                if (index >= 0) binding.requestsList.scrollToPosition(index)
            }
            binding.noRequests.isVisible = requests.isEmpty()
        }
        // Rows read the busy set while binding, so every change rebinds all rows to show or hide
        // progress and to enable or disable the buttons.
        vm.answering.observe(viewLifecycleOwner) { adapter.notifyDataSetChanged() }
        vm.networkStatus.observe(viewLifecycleOwner) { status ->
            binding.waitSpinner.isVisible = status == NetworkState.Status.RUNNING
        }
        // Each one-shot error goes to a snackbar on the activity's root layout, and a null value
        // is skipped.
        vm.error.observe(viewLifecycleOwner) { err ->
            err ?: return@observe
            owner.showErrorSnackbar(owner.rootLayout, err.cause, err.message)
        }
        // Only a PeopleGroupDetailsActivity host is told; with any other host an approval changes
        // only this list.
        vm.approved.observe(viewLifecycleOwner) {
            // The new member shows on the group page once the group is read again.
            (owner as? PeopleGroupDetailsActivity)?.viewModel?.refreshGroup()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Called by the sheet on every visible state: collapsed shows the requests in a row.
     */
    fun switchDirection(expandedOrHalf: Boolean, state: Int) {
        // For example, (false, STATE_COLLAPSED) gives HORIZONTAL, while (true, STATE_COLLAPSED) or
        // any other state gives VERTICAL. When there is no view, only the stored value changes.
        orientation = if (!expandedOrHalf && state == BottomSheetBehavior.STATE_COLLAPSED) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL
        _binding?.let {
            (it.requestsList.layoutManager as? LinearLayoutManager)?.orientation = orientation
        }
    }

    private inner class RequestsAdapter : ListAdapter<GroupJoinRequestDTO, RequestsAdapter.RequestHolder>(DIFF_CALLBACK) {
        inner class RequestHolder(val binding: GroupJoinRequestItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            RequestHolder(GroupJoinRequestItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: RequestHolder, position: Int) {
            val request = getItem(position)
            /**
             * Reads the view model's current busy set: while an answer is in flight, progress
             * shows and both buttons are off.
             */
            val answering = viewModel?.answering?.value?.contains(request.id) == true
            holder.binding.name.text = request.user.fullName
            holder.binding.groupName.text = request.groupName
            holder.binding.groupName.isVisible = !request.groupName.isNullOrBlank()
            holder.binding.progress.isVisible = answering
            holder.binding.acceptButton.isEnabled = !answering
            holder.binding.declineButton.isEnabled = !answering
            /**
             * Listeners are set on every bind so a reused holder acts on the request it now shows.
             */
            holder.binding.acceptButton.setOnClickListener { viewModel?.accept(request) }
            holder.binding.declineButton.setOnClickListener { viewModel?.decline(request) }
            PeopleGroupDetailsActivity.displayAvatar(this@PendingRequestsFragment, holder.binding.avatar, request.user, 40f)
        }
    }

    companion object {
        private val TAG = PendingRequestsFragment::class.java.simpleName
        private const val DEBUG = false
        private const val ARG_REQUEST_ID = "com.vallenor.library.features.peoplegroups.pendingrequest.REQUEST_ID"

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<GroupJoinRequestDTO>() {
            // Rows match by request id and are redrawn only when equals reports a difference.
            override fun areItemsTheSame(a: GroupJoinRequestDTO, b: GroupJoinRequestDTO) = a.id == b.id
            override fun areContentsTheSame(a: GroupJoinRequestDTO, b: GroupJoinRequestDTO) = a == b
        }

        fun newInstance(args: Bundle?, requestId: String?) = PendingRequestsFragment().apply {
            // Copies the given arguments into a new Bundle, or starts from an empty one when args
            // is null, and adds the request id, which may be null.
            arguments = Bundle(args ?: Bundle()).apply { putString(ARG_REQUEST_ID, requestId) }
        }
    }
}

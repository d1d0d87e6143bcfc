/*
 * Shows a paged list of collected bank questions, with keyword search and a filter dialog. Search
 * and the dialog both build a BankCollectedFilter, store it in currentFilter and pass it to the
 * view model through applyFilter. The view model's uiState LiveData decides which of the progress,
 * error, empty and list views is visible, and supplies the adapter's items. Scrolling near the end
 * calls loadMore. One-shot message and error LiveData are shown as toasts and then acknowledged.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.data.repository.BankCollectedFilter
import org.pelsabex.tt.TTAppAndroid.databinding.DialogBankFilterBinding
import org.pelsabex.tt.TTAppAndroid.databinding.FragmentBankCollectedBinding
import org.pelsabex.tt.TTAppAndroid.util.Grades
import org.pelsabex.tt.TTAppAndroid.util.MissedQuestionOptions

class BankCollectedFragment : Fragment() {

    private var _binding: FragmentBankCollectedBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; requireNotNull throws if the view is read
     * outside that window.
     */
    private val binding get() = requireNotNull(_binding)

    private val viewModel: BankCollectedViewModel by viewModels {
        BankCollectedViewModel.factory(requireActivity().application)
    }
    private lateinit var adapter: BankQuestionAdapter
    /**
     * Starts as the default filter. It lets the dialog preselect its spinners, and lets the search
     * box and dialog update one shared filter rather than overwrite each other.
     */
    private var currentFilter = BankCollectedFilter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBankCollectedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A click opens the detail screen and passes the item's id under the "question_id" key.
        adapter = BankQuestionAdapter(
            onItemClick = { item ->
                val bundle = Bundle().apply { putLong("question_id", item.id) }
                findNavController().navigate(R.id.nav_bank_detail, bundle)
            },
            showCollect = true
        )
        binding.rvList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvList.adapter = adapter
        binding.rvList.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val last = lm.findLastVisibleItemPosition()
                val total = recyclerView.adapter?.itemCount ?: 0
                // This triggers within the last three positions. For example, with 20 items,
                // loadMore is called once the last visible position reaches 17. It is called again
                // on every further scroll event in that range.
                if (total > 0 && last >= total - 3) viewModel.loadMore()
            }
        })
        binding.btnFilter.setOnClickListener { showFilterDialog() }
        binding.btnRetry.setOnClickListener { viewModel.refresh() }
        binding.etKeyword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                // Only the keyword is replaced, so the other filter fields stay as they were. A
                // blank box becomes an empty string rather than null. Returning true consumes the
                // search action.
                currentFilter = currentFilter.copy(keyword = binding.etKeyword.text?.toString()?.trim())
                viewModel.applyFilter(currentFilter)
                true
            } else false
        }
        observeState()
    }

    private fun observeState() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.progressBar.visibility = if (state.isLoading) View.VISIBLE else View.GONE
            // An error hides the list and the empty view, but only once loading has finished;
            // while loading, only the progress bar is shown.
            binding.errorGroup.visibility = if (!state.isLoading && state.errorMessage != null) View.VISIBLE else View.GONE
            // The empty view appears only when a load succeeded with no items. The list stays
            // visible underneath it.
            binding.emptyGroup.visibility = if (!state.isLoading && state.errorMessage == null && state.items.isEmpty()) View.VISIBLE else View.GONE
            binding.rvList.visibility = if (!state.isLoading && state.errorMessage == null) View.VISIBLE else View.GONE
            // The error text is only overwritten when there is a new message. Otherwise the stale
            // text stays, but its group is hidden.
            state.errorMessage?.let { binding.tvError.text = it }
            adapter.submitList(state.items)
        }
        viewModel.message.observe(viewLifecycleOwner) { message ->
            if (!message.isNullOrBlank()) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                // Acknowledges the message so the view model can clear it. LiveData redelivers its
                // last value to a re-attached observer, so without this the same toast could show
                // again.
                viewModel.onMessageShown()
            }
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            if (!message.isNullOrBlank()) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                viewModel.onErrorShown()
            }
        }
    }

    private fun showFilterDialog() {
        // Each label list has an "all" entry prepended, so it is one longer than its value list.
        // indexOf and valueAt convert between the two.
        val dialogBinding = DialogBankFilterBinding.inflate(layoutInflater, null, false)
        val subjectValues = MissedQuestionOptions.SUBJECTS.map { it.value }
        val subjectLabels = listOf(getString(R.string.bank_filter_all)) + MissedQuestionOptions.SUBJECTS.map { it.label(requireContext()) }
        val gradeValues = Grades.ALL.map { it.value }
        val gradeLabels = listOf(getString(R.string.bank_filter_all)) + Grades.ALL.map { it.optionLabel(requireContext()) }
        val errorValues = MissedQuestionOptions.ERROR_CAUSES.map { it.value }
        val errorLabels = listOf(getString(R.string.bank_filter_all)) + MissedQuestionOptions.ERROR_CAUSES.map { it.label(requireContext()) }
        val diffValues = MissedQuestionOptions.DIFFICULTIES.map { it.value }
        val diffLabels = listOf(getString(R.string.bank_filter_all)) + MissedQuestionOptions.DIFFICULTIES.map { it.label(requireContext()) }

        setupSpinner(dialogBinding.spinnerSubject, subjectLabels, indexOf(subjectValues, currentFilter.subject))
        setupSpinner(dialogBinding.spinnerGrade, gradeLabels, indexOf(gradeValues, currentFilter.grade))
        setupSpinner(dialogBinding.spinnerErrorCause, errorLabels, indexOf(errorValues, currentFilter.errorCause))
        setupSpinner(dialogBinding.spinnerDifficulty, diffLabels, indexOf(diffValues, currentFilter.difficulty))

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.bank_filter)
            .setView(dialogBinding.root)
            .setNegativeButton(R.string.cancel, null)
            .setNeutralButton(R.string.bank_filter_reset) { _, _ ->
                currentFilter = BankCollectedFilter()
                // The search box is cleared as well, so that it matches the emptied filter.
                binding.etKeyword.setText("")
                viewModel.applyFilter(currentFilter)
            }
            .setPositiveButton(R.string.confirm) { _, _ ->
                val subject = valueAt(subjectValues, dialogBinding.spinnerSubject.selectedItemPosition)
                val grade = valueAt(gradeValues, dialogBinding.spinnerGrade.selectedItemPosition)
                val errorCause = valueAt(errorValues, dialogBinding.spinnerErrorCause.selectedItemPosition)
                val difficulty = valueAt(diffValues, dialogBinding.spinnerDifficulty.selectedItemPosition)
                // The keyword comes from the search box, not the dialog. Sort is carried over
                // because the dialog has no control for it.
                val keyword = binding.etKeyword.text?.toString()?.trim()
                currentFilter = BankCollectedFilter(
                    subject = subject,
                    grade = grade,
                    difficulty = difficulty,
                    errorCause = errorCause,
                    keyword = keyword,
                    sort = currentFilter.sort
                )
                viewModel.applyFilter(currentFilter)
            }
            .show()
    }

    private fun setupSpinner(spinner: android.widget.Spinner, labels: List<String>, selected: Int) {
        spinner.adapter = android.widget.ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            labels
        )
        // indexOf never returns a negative value, so coerceAtLeast only matters if another caller
        // passes one.
        spinner.setSelection(selected.coerceAtLeast(0))
    }

    // Spinner position 0 is the "all" entry, so values are shifted by one.
    private fun indexOf(values: List<String>, current: String?): Int {
        // A null value selects the "all" entry at position 0.
        if (current == null) return 0
        // For example, with values [a, b, c], "b" maps to position 2. A value not in the list
        // falls back to 0 ("all").
        return values.indexOf(current).let { if (it >= 0) it + 1 else 0 }
    }

    private fun valueAt(values: List<String>, index: Int): String? {
        // Position 0 ("all") or an out-of-range position yields null, meaning no constraint.
        // Position 2 yields values[1].
        return if (index > 0 && index - 1 < values.size) values[index - 1] else null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment doesn't keep the destroyed view hierarchy alive.
        _binding = null
    }
}

/*
 * Shows a paged, filterable list of marking papers by connecting a RecyclerView adapter, four
 * filter spinners and the pagination buttons to MarkingPaperListViewModel. User input flows one
 * way: spinner picks update the fragment's own currentFilter and pass it to applyFilter, the page
 * controls call goToPage or setPageSize, and item taps either navigate or ask before deleting. The
 * uiState, userGrade and message LiveData flow back through observeState, which sets visibility,
 * list contents, page controls and toasts. The spinners are set up before start() and observeState
 * run, and the binding is valid only between onCreateView and onDestroyView.
 */
package org.pelsabex.tt.TTAppAndroid.ui.markingpaper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.data.repository.MarkingPaperFilter
import org.pelsabex.tt.TTAppAndroid.databinding.FragmentMarkingPaperListBinding
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaper
import org.pelsabex.tt.TTAppAndroid.util.Grades
import org.pelsabex.tt.TTAppAndroid.util.MissedQuestionOptions

/**
 * 阅卷列表页。
 */
class MarkingPaperListFragment : Fragment() {

    private var _binding: FragmentMarkingPaperListBinding? = null
    /**
     * Throws if read before inflation or after onDestroyView has cleared _binding.
     */
    private val binding get() = requireNotNull(_binding)

    private val viewModel: MarkingPaperListViewModel by viewModels {
        MarkingPaperListViewModel.factory(requireActivity().application)
    }
    private lateinit var adapter: MarkingPaperAdapter
    /**
     * The fragment's own copy of the chosen filters. Each listener compares against it and returns
     * early on an unchanged value, so the callbacks a spinner fires on setSelection or first
     * layout do not re-apply the same filter.
     */
    private var currentFilter: MarkingPaperFilter = MarkingPaperFilter()
    /**
     * Last grade delivered by viewModel.userGrade, used only as a fallback preselection when no
     * grade filter has been chosen.
     */
    private var userGrade: String? = null
    private var firstResume = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMarkingPaperListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A tap opens the detail screen with the id under "paper_id". Delete goes through a
        // confirmation dialog first.
        adapter = MarkingPaperAdapter(
            onItemClick = { item ->
                findNavController().navigate(
                    R.id.nav_marking_paper_detail,
                    bundleOf("paper_id" to item.id)
                )
            },
            onDeleteClick = { item ->
                confirmDelete(item)
            }
        )

        binding.rvList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvList.adapter = adapter

        binding.fabAdd.setOnClickListener {
            findNavController().navigate(R.id.nav_marking_paper_create)
        }
        binding.btnRetry.setOnClickListener { viewModel.refresh() }

        binding.btnPrevPage.setOnClickListener {
            // When there is no state yet, page 1 is assumed. Bounds checks are left to goToPage;
            // observeState disables the buttons at either end.
            viewModel.goToPage((viewModel.uiState.value?.page ?: 1) - 1)
        }
        binding.btnNextPage.setOnClickListener {
            viewModel.goToPage((viewModel.uiState.value?.page ?: 1) + 1)
        }

        setupSubjectSpinner()
        setupGradeSpinner()
        setupSortSpinner()
        setupPageSizeSpinner()

        viewModel.start()
        observeState()
    }

    override fun onResume() {
        super.onResume()
        // The first resume comes right after onViewCreated has called start(), so it is skipped to
        // avoid a second load. Later resumes, for example after returning from the create or
        // detail screen, reload the list.
        if (firstResume) {
            firstResume = false
            return
        }
        viewModel.refresh()
    }

    private fun confirmDelete(item: MarkingPaper) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.mp_delete)
            .setMessage(R.string.mp_delete_confirm)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ ->
                viewModel.delete(item.id)
            }
            .show()
    }

    private fun observeState() {
        viewModel.userGrade.observe(viewLifecycleOwner) { grade ->
            userGrade = grade
            // Preselects the user's grade only while no grade is chosen: the filter grade is null
            // and the spinner still sits on "All" at position 0. The position is the index in
            // Grades.ALL plus 1, so a grade at index 2 selects position 3. An unknown grade leaves
            // "All" in place. setSelection then fires the grade listener, which applies the
            // filter.
            if (currentFilter.grade == null && binding.spinnerGrade.selectedItemPosition == 0) {
                if (!grade.isNullOrBlank()) {
                    val values = Grades.ALL.map { it.value }
                    val idx = values.indexOf(grade).let { if (it >= 0) it + 1 else 0 }
                    if (idx > 0) binding.spinnerGrade.setSelection(idx)
                }
            }
        }

        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.progressBar.visibility =
                if (state.isLoading) View.VISIBLE else View.GONE
            // While loading, the error, empty and list views are all hidden. The empty group
            // appears only with no error and no items, and the list stays visible beside it.
            binding.errorGroup.visibility =
                if (!state.isLoading && state.errorMessage != null) View.VISIBLE else View.GONE
            binding.emptyGroup.visibility =
                if (!state.isLoading && state.errorMessage == null && state.items.isEmpty()) View.VISIBLE else View.GONE
            binding.rvList.visibility =
                if (!state.isLoading && state.errorMessage == null) View.VISIBLE else View.GONE

            if (state.errorMessage != null) {
                binding.tvError.text = state.errorMessage
            }
            // Runs even when there is an error, so the adapter always mirrors state.items.
            adapter.submitList(state.items)

            // 分页栏
            val showPagination = !state.isLoading && state.errorMessage == null && state.items.isNotEmpty()
            binding.paginationBar.visibility = if (showPagination) View.VISIBLE else View.GONE
            binding.tvPageIndicator.text = getString(
                R.string.mq_page_indicator,
                state.page,
                state.totalPages
            )
            // For example, page 1 of 3 disables Prev and enables Next, and page 3 of 3 does the
            // reverse.
            binding.btnPrevPage.isEnabled = state.page > 1
            binding.btnNextPage.isEnabled = state.page < state.totalPages

            // Keeps the page-size spinner in step with the state. A size not found among the
            // options leaves the spinner as it is.
            val sizeIdx = MarkingPaperListUiState.PAGE_SIZE_OPTIONS.indexOf(state.pageSize)
            if (sizeIdx >= 0 && binding.spinnerPageSize.selectedItemPosition != sizeIdx) {
                binding.spinnerPageSize.setSelection(sizeIdx)
            }
        }

        viewModel.message.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrBlank()) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                // Marks the message as consumed after the toast is shown. Null or blank messages
                // are ignored.
                viewModel.onMessageShown()
            }
        }
    }

    private fun setupSubjectSpinner() {
        // values has no "All" entry, but labels puts one first, so each label position is the
        // value index plus 1. indexOf and valueAt convert between the two.
        val values = MissedQuestionOptions.SUBJECTS.map { it.value }
        val labels = listOf(getString(R.string.mp_filter_all)) +
            MissedQuestionOptions.SUBJECTS.map { it.label(requireContext()) }
        binding.spinnerSubject.adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            labels
        )
        binding.spinnerSubject.setSelection(indexOf(values, currentFilter.subject))
        binding.spinnerSubject.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    val value = valueAt(values, position)
                    if (value == currentFilter.subject) return
                    currentFilter = currentFilter.copy(subject = value)
                    viewModel.applyFilter(currentFilter)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    private fun setupGradeSpinner() {
        val values = Grades.ALL.map { it.value }
        val labels = listOf(getString(R.string.mp_filter_all)) +
            Grades.ALL.map { it.optionLabel(requireContext()) }
        binding.spinnerGrade.adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            labels
        )
        // The filter grade wins, with userGrade as the fallback. On a fresh fragment userGrade is
        // still null here because observeState is registered later, but on a recreated view it
        // keeps the earlier value.
        binding.spinnerGrade.setSelection(indexOf(values, currentFilter.grade ?: userGrade))
        binding.spinnerGrade.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    val value = valueAt(values, position)
                    // Picking "All" yields null, which clears the grade filter.
                    if (value == currentFilter.grade) return
                    currentFilter = currentFilter.copy(grade = value)
                    viewModel.applyFilter(currentFilter)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    private fun setupSortSpinner() {
        // Positions map one-to-one to these strings, with no "All" entry. An unrecognised
        // sortByTime falls back to position 0, which is "desc".
        val values = listOf("desc", "asc", "none")
        val labels = listOf(
            getString(R.string.mp_sort_time_desc),
            getString(R.string.mp_sort_time_asc),
            getString(R.string.mp_sort_none)
        )
        binding.spinnerSort.adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            labels
        )
        val idx = values.indexOf(currentFilter.sortByTime).coerceAtLeast(0)
        binding.spinnerSort.setSelection(idx)
        binding.spinnerSort.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    if (position < 0 || position >= values.size) return
                    val value = values[position]
                    if (value == currentFilter.sortByTime) return
                    currentFilter = currentFilter.copy(sortByTime = value)
                    viewModel.applyFilter(currentFilter)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    private fun setupPageSizeSpinner() {
        val options = MarkingPaperListUiState.PAGE_SIZE_OPTIONS
        val labels = options.map { getString(R.string.mq_page_size, it) }
        binding.spinnerPageSize.adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            labels
        )
        // Starts at the default size rather than the state's size. The uiState observer later
        // moves it to state.pageSize.
        binding.spinnerPageSize.setSelection(options.indexOf(MarkingPaperListUiState.DEFAULT_PAGE_SIZE).coerceAtLeast(0))
        binding.spinnerPageSize.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    if (position >= 0 && position < options.size) {
                        viewModel.setPageSize(options[position])
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    /**
     * Maps a filter value to a spinner position. Null or unknown maps to 0 ("All"). With values
     * [a, b, c], "b" gives 2.
     */
    private fun indexOf(values: List<String>, current: String?): Int {
        if (current == null) return 0
        val idx = values.indexOf(current)
        return if (idx >= 0) idx + 1 else 0
    }

    private fun <T> valueAt(values: List<T>, position: Int): T? {
        // The inverse of indexOf. Position 0 or an out-of-range position gives null, and position
        // 2 gives values[1].
        return if (position <= 0 || position - 1 >= values.size) null else values[position - 1]
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so dropping the binding releases the old view
        // hierarchy.
        _binding = null
    }

}

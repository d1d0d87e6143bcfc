/*
 * Shows a paged list of bank questions with filter, search and sort controls, keeping one
 * BankListFilter snapshot that every control rewrites and then hands to the view model's
 * applyFilter. The filter changes along several routes: the always-visible panel spinners, the
 * debounced keyword box, the IME search action, the sort spinner, and a dialog whose confirm
 * rebuilds the filter and copies its choices back into the panel. The view model's uiState drives
 * which of the progress, error, empty and list views is visible and feeds the adapter, while
 * scrolling near the end asks for loadMore. In every filter spinner, position 0 means "all" and
 * maps to a null value.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.data.repository.BankListFilter
import org.pelsabex.tt.TTAppAndroid.databinding.DialogBankFilterBinding
import org.pelsabex.tt.TTAppAndroid.databinding.FragmentBankListBinding
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankSort
import org.pelsabex.tt.TTAppAndroid.util.Grades
import org.pelsabex.tt.TTAppAndroid.util.MissedQuestionOptions

/** 题库列表页：筛选/搜索/排序 + 分页增量加载 + 收藏入口 + 点击进详情。 */
class BankListFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views while it
     * sits on the back stack without a view.
     */
    private var _binding: FragmentBankListBinding? = null

    /**
     * Assigned in onViewCreated before observeState runs, because the uiState observer calls
     * submitList on it.
     */
    private lateinit var adapter: BankQuestionAdapter

    /**
     * viewModels keeps one instance for this fragment; the factory is given the application taken
     * from the hosting activity.
     */
    private val viewModel: BankListViewModel by viewModels {
        BankListViewModel.factory(requireActivity().application)
    }

    /**
     * 当前筛选快照。
     * 由弹窗确认、面板下拉变化或关键词输入更新，每次变更后通过 applyFilter 交给 ViewModel。
     */
    private var currentFilter: BankListFilter = BankListFilter()

    /** 首次 onResume 不刷新，之后每次回到本页时刷新。 */
    private var firstResume: Boolean = true

    /**
     * Throws if read outside the onCreateView to onDestroyView window, which is why pending
     * keyword tasks are dropped when the view is destroyed.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentBankListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ---- RecyclerView 列表 ----
        adapter = BankQuestionAdapter(
            onItemClick = { item ->
                val args = Bundle().apply { putLong("question_id", item.id) }
                findNavController().navigate(R.id.nav_bank_detail, args)
            }
        )
        // Plain vertical list; the scroll listener below casts to LinearLayoutManager and does
        // nothing for any other manager.
        binding.rvList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvList.adapter = adapter

        // ---- 滚动到底增量加载 ----
        binding.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // The safe cast returns early instead of crashing if the layout manager is ever
                // swapped.
                val lm = rv.layoutManager as? LinearLayoutManager ?: return
                val lastVisible = lm.findLastVisibleItemPosition()
                val total = rv.adapter?.itemCount ?: 0
                // Fires on each scroll callback while one of the last three rows is visible, in
                // either direction. For example, with 20 items it fires once lastVisible reaches
                // 17.
                if (total > 0 && lastVisible >= total - 3) {
                    viewModel.loadMore()
                }
            }
        })

        // ---- 工具栏按钮 ----
        // 弹窗式筛选入口
        binding.btnFilter.setOnClickListener { showFilterDialog() }
        binding.btnCollected.setOnClickListener {
            findNavController().navigate(R.id.nav_bank_collected)
        }
        // The retry button sits in errorGroup and simply asks for a reload with the current
        // filter.
        binding.btnRetry.setOnClickListener { viewModel.refresh() }

        // ---- 搜索框 ----
        binding.etKeyword?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only the keyword changes; copy keeps subject, grade, cause, difficulty and sort
                // as they are.
                val kw = binding.etKeyword?.text?.toString()?.trim()
                currentFilter = currentFilter.copy(keyword = kw)
                viewModel.applyFilter(currentFilter)
                true
            } else false
        }

        // ---- 排序下拉 ----
        setupSortSpinner()

        // ---- 持续可见筛选面板 ----
        setupPersistentFilterPanel()

        // ---- 观察状态 ----
        observeState()
    }

    /** 排序下拉初始化：选项顺序与 [BankSort] 枚举一致，ordinal 直通 spinner index。 */
    private fun setupSortSpinner() {
        // Labels are built in enum order, so a spinner position equals the BankSort ordinal in
        // both directions.
        val sorts = BankSort.values()
        val labels = sorts.map { sortLabel(it) }
        binding.spinnerSort.adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            labels
        )
        // Set before the listener is attached; when the spinner later reports this initial
        // position, the equality check below makes it a no-op.
        binding.spinnerSort.setSelection(currentFilter.sort.ordinal)
        binding.spinnerSort.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Indexes values() by position, which is valid only while the adapter holds
                // exactly one label per enum value in the same order.
                val newSort = BankSort.values()[position]
                if (newSort != currentFilter.sort) {
                    currentFilter = currentFilter.copy(sort = newSort)
                    viewModel.applyFilter(currentFilter)
                }
            }
            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) = Unit
        }
    }

    /**
     * The when is exhaustive over the enum, so adding a BankSort value will not compile until a
     * label is added here.
     */
    private fun sortLabel(sort: BankSort): String = when (sort) {
        BankSort.LATEST -> getString(R.string.bank_sort_latest)
        BankSort.POPULAR -> getString(R.string.bank_sort_popular)
        BankSort.MOST_COLLECTED -> getString(R.string.bank_sort_most_collected)
    }

    private fun observeState() {
        // Bound to viewLifecycleOwner, so updates stop at onDestroyView and a recreated view gets
        // the latest state again.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            // 加载指示
            binding.progressBar.visibility =
                if (state.isLoading) View.VISIBLE else View.GONE
            // 错误
            binding.errorGroup.visibility =
                if (!state.isLoading && state.errorMessage != null) View.VISIBLE else View.GONE
            // 空态
            binding.emptyGroup.visibility =
                if (!state.isLoading && state.errorMessage == null && state.items.isEmpty())
                    // Loading hides everything except progress. An error shows only errorGroup.
                    // With no error and no items, emptyGroup and the empty list are both shown.
                    View.VISIBLE else View.GONE
            // RecyclerView
            binding.rvList.visibility =
                if (!state.isLoading && state.errorMessage == null) View.VISIBLE else View.GONE

            // When there is no error the old text stays, but errorGroup is hidden in that case.
            state.errorMessage?.let { binding.tvError.text = it }

            // Submitted on every state, including during loading, so the list is current once it
            // becomes visible again.
            adapter.submitList(state.items)
        }

        viewModel.message.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrBlank()) {
                // Blank or null messages are ignored, and onMessageShown is only called for one
                // that was actually displayed.
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                viewModel.onMessageShown()
            }
        }
    }

    /**
     * 持续可见筛选面板：学科 / 年级 / 错因 / 难度下拉 + 关键词输入框。
     * 所有变更立即调 applyFilter。
     */
    private fun setupPersistentFilterPanel() {
        // 布局中缺少任一面板下拉时直接跳过。
        val subjectSpinner = binding.root.findViewById<Spinner?>(R.id.spinner_subject) ?: return
        // One missing spinner also skips the keyword watcher and the reset button wiring below,
        // not only the spinners.
        val gradeSpinner = binding.root.findViewById<Spinner?>(R.id.spinner_grade) ?: return
        val errorCauseSpinner = binding.root.findViewById<Spinner?>(R.id.spinner_error_cause) ?: return
        val difficultySpinner = binding.root.findViewById<Spinner?>(R.id.spinner_difficulty) ?: return

        // 选项
        val subjectOptions = listOf(getString(R.string.bank_filter_all)) +
                MissedQuestionOptions.SUBJECTS.map { it.label(requireContext()) }
        // Each option list puts "all" first, so option index i matches values[i-1] in indexOf and
        // valueAt.
        val gradeOptions = listOf(getString(R.string.bank_filter_all)) +
                Grades.ALL.map { it.optionLabel(requireContext()) }
        val errorCauseOptions = listOf(getString(R.string.bank_filter_all)) +
                MissedQuestionOptions.ERROR_CAUSES.map { it.label(requireContext()) }
        val difficultyOptions = listOf(getString(R.string.bank_filter_all)) +
                MissedQuestionOptions.DIFFICULTIES.map { it.label(requireContext()) }

        // The initial position comes from currentFilter. A value that is not in the option list
        // falls back to 0, which is "all".
        setupSpinner(subjectSpinner, subjectOptions,
            indexOf(MissedQuestionOptions.SUBJECTS.map { it.value }, currentFilter.subject))
        setupSpinner(gradeSpinner, gradeOptions,
            indexOf(Grades.ALL.map { g -> g.value }, currentFilter.grade))
        setupSpinner(errorCauseSpinner, errorCauseOptions,
            indexOf(MissedQuestionOptions.ERROR_CAUSES.map { e -> e.value }, currentFilter.errorCause))
        setupSpinner(difficultySpinner, difficultyOptions,
            indexOf(MissedQuestionOptions.DIFFICULTIES.map { d -> d.value }, currentFilter.difficulty))

        // 监听选择：变更后立即触发 applyFilter。
        subjectSpinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                val newValue = valueAt(MissedQuestionOptions.SUBJECTS.map { it.value }, position)
                // Returns early for the callback the spinner sends after setSelection, and for
                // panel syncs after the dialog, so the same filter is not applied twice.
                if (newValue == currentFilter.subject) return
                currentFilter = currentFilter.copy(subject = newValue)
                viewModel.applyFilter(currentFilter)
            }
            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) = Unit
        }
        gradeSpinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                val newValue = valueAt(Grades.ALL.map { g -> g.value }, position)
                if (newValue == currentFilter.grade) return
                currentFilter = currentFilter.copy(grade = newValue)
                viewModel.applyFilter(currentFilter)
            }
            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) = Unit
        }
        errorCauseSpinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                val newValue = valueAt(MissedQuestionOptions.ERROR_CAUSES.map { e -> e.value }, position)
                if (newValue == currentFilter.errorCause) return
                currentFilter = currentFilter.copy(errorCause = newValue)
                viewModel.applyFilter(currentFilter)
            }
            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) = Unit
        }
        difficultySpinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                val newValue = valueAt(MissedQuestionOptions.DIFFICULTIES.map { d -> d.value }, position)
                if (newValue == currentFilter.difficulty) return
                currentFilter = currentFilter.copy(difficulty = newValue)
                viewModel.applyFilter(currentFilter)
            }
            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) = Unit
        }

        // 关键词输入框：输入停止 KEYWORD_DEBOUNCE_MS 后再应用筛选，空白视为无关键词。
        val handler = android.os.Handler(android.os.Looper.getMainLooper())
        // A local captured by the watcher, holding the last scheduled task so the next keystroke
        // can cancel it.
        var debounceRunnable: Runnable? = null
        // A task still pending when the view goes reads a binding that is gone: drop it with the view.
        viewLifecycleOwner.lifecycle.addObserver(androidx.lifecycle.LifecycleEventObserver { _, event ->
            if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) handler.removeCallbacksAndMessages(null)
        })
        binding.etKeyword?.addTextChangedListener(object : android.text.TextWatcher {
            override fun afterTextChanged(s: android.text.Editable?) {
                // Only the final keystroke in a burst takes effect. For example, typing three
                // letters 100 ms apart applies once, 300 ms after the last one.
                debounceRunnable?.let { handler.removeCallbacks(it) }
                val task = Runnable {
                    // Trimmed blank text becomes null, so clearing the box removes the keyword. An
                    // unchanged keyword skips applyFilter.
                    val kw = binding.etKeyword?.text?.toString()?.trim()?.takeIf { it.isNotBlank() }
                    if (kw != currentFilter.keyword) {
                        currentFilter = currentFilter.copy(keyword = kw)
                        viewModel.applyFilter(currentFilter)
                    }
                }
                debounceRunnable = task
                // Posted to the main looper, so the task runs on the UI thread where reading the
                // binding is allowed.
                handler.postDelayed(task, KEYWORD_DEBOUNCE_MS)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        // 重置按钮：一键清空所有筛选
        binding.root.findViewById<View?>(R.id.btn_panel_reset)?.setOnClickListener {
            // The lookup is nullable, so a layout without this button simply has no reset here.
            resetPersistentFilter()
        }
    }

    /** 重置持续可见筛选面板到默认值（空）。 */
    private fun resetPersistentFilter() {
        // Replaces every field, including sort and keyword, before the spinners move. Their
        // listeners then compare against the reset filter rather than the old one.
        currentFilter = BankListFilter()
        binding.spinnerSort.setSelection(0)
        binding.root.findViewById<Spinner?>(R.id.spinner_subject)?.setSelection(0)
        binding.root.findViewById<Spinner?>(R.id.spinner_grade)?.setSelection(0)
        binding.root.findViewById<Spinner?>(R.id.spinner_error_cause)?.setSelection(0)
        binding.root.findViewById<Spinner?>(R.id.spinner_difficulty)?.setSelection(0)
        // Clearing the text schedules a debounced task. That task applies again only if the
        // cleared keyword differs from the reset filter's keyword.
        binding.etKeyword?.setText("")
        // One explicit apply, so the reset takes effect even when no spinner or keyword actually
        // changes.
        viewModel.applyFilter(currentFilter)
    }

    /** 筛选弹窗。 */
    private fun showFilterDialog() {
        // Inflated without a parent because the dialog, not this fragment's layout, becomes its
        // container.
        val dlgBinding = DialogBankFilterBinding.inflate(layoutInflater, null, false)

        val subjectOpts = listOf(getString(R.string.bank_filter_all)) +
                MissedQuestionOptions.SUBJECTS.map { it.label(requireContext()) }
        val gradeOpts = listOf(getString(R.string.bank_filter_all)) +
                Grades.ALL.map { it.optionLabel(requireContext()) }
        val causeOpts = listOf(getString(R.string.bank_filter_all)) +
                MissedQuestionOptions.ERROR_CAUSES.map { it.label(requireContext()) }
        val diffOpts = listOf(getString(R.string.bank_filter_all)) +
                MissedQuestionOptions.DIFFICULTIES.map { it.label(requireContext()) }

        // The dialog spinners open on the current filter values, using the same "all"-first
        // mapping as the panel.
        setupSpinner(dlgBinding.spinnerSubject, subjectOpts,
            indexOf(MissedQuestionOptions.SUBJECTS.map { it.value }, currentFilter.subject))
        setupSpinner(dlgBinding.spinnerGrade, gradeOpts,
            indexOf(Grades.ALL.map { it.value }, currentFilter.grade))
        setupSpinner(dlgBinding.spinnerErrorCause, causeOpts,
            indexOf(MissedQuestionOptions.ERROR_CAUSES.map { it.value }, currentFilter.errorCause))
        setupSpinner(dlgBinding.spinnerDifficulty, diffOpts,
            indexOf(MissedQuestionOptions.DIFFICULTIES.map { it.value }, currentFilter.difficulty))

        // The negative button has no handler, so cancelling dismisses the dialog and leaves
        // currentFilter untouched.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.bank_filter)
            .setView(dlgBinding.root)
            .setNegativeButton(R.string.cancel, null)
            .setNeutralButton(R.string.bank_filter_reset) { _, _ ->
                // The same reset as the panel's button, so the sort and panel spinners go back too.
                resetPersistentFilter()
            }
            .setPositiveButton(R.string.confirm) { _, _ ->
                currentFilter = BankListFilter(
                    subject = valueAt(MissedQuestionOptions.SUBJECTS.map { it.value },
                        dlgBinding.spinnerSubject.selectedItemPosition),
                    grade = valueAt(Grades.ALL.map { it.value },
                        dlgBinding.spinnerGrade.selectedItemPosition),
                    errorCause = valueAt(MissedQuestionOptions.ERROR_CAUSES.map { it.value },
                        dlgBinding.spinnerErrorCause.selectedItemPosition),
                    difficulty = valueAt(MissedQuestionOptions.DIFFICULTIES.map { it.value },
                        dlgBinding.spinnerDifficulty.selectedItemPosition),
                    keyword = binding.etKeyword?.text?.toString()?.trim(),
                    sort = currentFilter.sort
                )
                // The keyword is re-read from the search box and sort is carried over, so the
                // dialog only replaces the four dictionary filters.
                viewModel.applyFilter(currentFilter)
                // The panel shows the applied values; its callbacks see the new filter and return.
                binding.root.findViewById<Spinner?>(R.id.spinner_subject)?.setSelection(dlgBinding.spinnerSubject.selectedItemPosition)
                // Dialog and panel use identical option lists, so a position copied from one
                // spinner means the same value in the other.
                binding.root.findViewById<Spinner?>(R.id.spinner_grade)?.setSelection(dlgBinding.spinnerGrade.selectedItemPosition)
                binding.root.findViewById<Spinner?>(R.id.spinner_error_cause)?.setSelection(dlgBinding.spinnerErrorCause.selectedItemPosition)
                binding.root.findViewById<Spinner?>(R.id.spinner_difficulty)?.setSelection(dlgBinding.spinnerDifficulty.selectedItemPosition)
            }
            .show()
    }

    /**
     * Replaces the adapter each time it is called, which is why the dialog can reuse it on freshly
     * inflated spinners.
     */
    private fun setupSpinner(spinner: Spinner, items: List<String>, selectedIndex: Int) {
        spinner.adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            items
        )
        // A negative index falls back to 0 ("all") instead of being passed to setSelection.
        spinner.setSelection(if (selectedIndex >= 0) selectedIndex else 0)
    }

    /** 给定字典 values 与当前选中值，返回 spinner 初始位置；0 为"全部"。 */
    private fun indexOf(values: List<String?>?, value: String?): Int {
        // Shifted by one for the leading "all". For values ["a","b"], "b" gives 2, while "z" or
        // null gives 0.
        if (value == null) return 0
        val idx = values?.indexOf(value) ?: -1
        return if (idx >= 0) idx + 1 else 0
    }

    /** Spinner position -> filter value，0 代表"全部"返回 null。 */
    private fun valueAt(values: List<String?>?, position: Int): String? {
        // Position 0 or below gives null, meaning no filter. For example, position 2 gives
        // values[1], and a position past the end also gives null through getOrNull.
        if (position <= 0) return null
        return values?.getOrNull(position - 1)
    }

    /**
     * firstResume is a fragment field, not a view field, so returning from the detail or collected
     * page refreshes even though the view was recreated.
     */
    override fun onResume() {
        super.onResume()
        // 首次进入时不刷新，之后每次回到本页都刷新。
        if (firstResume) {
            firstResume = false
        } else {
            viewModel.refresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super, and the keyword handler's callbacks have already been removed on the
        // view lifecycle's ON_DESTROY.
        _binding = null
    }

    /**
     * Holds the debounce delay used by the keyword watcher's postDelayed.
     */
    companion object {
        /** 搜索框 debounce，单位 ms。 */
        private const val KEYWORD_DEBOUNCE_MS = 300L
    }
}

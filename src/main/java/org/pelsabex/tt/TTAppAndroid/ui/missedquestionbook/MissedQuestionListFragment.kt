/*
 * Shows the user's missed questions as a paged list and lets them filter, sort, page through and
 * batch-edit it, with every query going through the list ViewModel. A single MissedQuestionFilter,
 * currentFilter, holds the filter that is in effect. The inline spinners, the optional persistent
 * panel, the filter dialog, the knowledge-point dialog and the sort dialog each change a copy of
 * it and pass it to viewModel.applyFilter. Results arrive through uiState and are drawn in
 * observeState. The knowledge-point dialog keeps its own paging state in local variables that its
 * closures capture. The knowledge-point summary text is shared through pendingKpIds and
 * kpSummaryView, which point at the panel or at the open filter dialog.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import android.content.DialogInterface

import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.data.repository.MissedQuestionFilter
import org.pelsabex.tt.TTAppAndroid.databinding.DialogKnowledgePointTreeBinding
import org.pelsabex.tt.TTAppAndroid.databinding.DialogMissedQuestionFilterBinding
import org.pelsabex.tt.TTAppAndroid.databinding.FragmentMissedQuestionListBinding
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MasteryLevel
import org.pelsabex.tt.TTAppAndroid.util.Grades
import org.pelsabex.tt.TTAppAndroid.util.MissedQuestionOptions
import org.pelsabex.tt.TTAppAndroid.util.Resource

/**
 * 错题本列表页：
 * - 筛选（科目 / 掌握度内联；年级 / 错因 / 难度 / 知识点在常驻面板或对话框）、排序（时间 / 难度）、分页；
 * - 空列表引导文案 + 跳转创建页；
 * - 多选批量操作：批量删除 / 设置掌握度。
 */
class MissedQuestionListFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so view callbacks that can outlive the
     * view read this field rather than binding.
     */
    private var _binding: FragmentMissedQuestionListBinding? = null
    /**
     * Throws if used after onDestroyView, so only code that runs while the view exists goes
     * through this getter.
     */
    private val binding get() = _binding!!

    /** 列表分页 ViewModel。 */
    private val viewModel: MissedQuestionListViewModel by viewModels {
        // The factory needs the Application, so the ViewModel can only be created once the
        // fragment is attached to an activity.
        MissedQuestionListViewModel.factory(requireActivity().application)
    }

    /**
     * Created in onViewCreated, so the click lambdas in that call are the first users of it.
     */
    private lateinit var adapter: MissedQuestionAdapter

    /** 当前生效筛选（与 ViewModel 同步）。 */
    private var currentFilter: MissedQuestionFilter = MissedQuestionFilter()

    /** 当前用户年级（年级下拉默认选中）。 */
    private var userGrade: String? = null

    /** 是否处于多选模式。 */
    private var selectionMode = false

    /** 首次进入跳过 onResume 的刷新以避免重复加载（初始已触发一次首次加载）。 */
    private var firstResume = true

    // region 生命周期

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        _binding = FragmentMissedQuestionListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The adapter and listeners are wired first, then the filter is read and the spinners are set
     * up, and only then is viewModel.start called. That order ensures the first query already
     * carries the initial filter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Adapter + 列表
        adapter = MissedQuestionAdapter(
            onItemClick = { item ->
                if (selectionMode) {
                    // toggleSelection returns the new selected count, and updateSelectionBar
                    // leaves selection mode when that count reaches 0.
                    updateSelectionBar(adapter.toggleSelection(item.id))
                } else {
                    // 点击条目进入详情页
                    findNavController().navigate(
                        R.id.nav_missed_question_detail,
                        bundleOf("question_id" to item.id)
                    )
                }
            },
            onItemLongClick = { item ->
                if (!selectionMode) {
                    // A long press only turns selection mode on; the toggle below also selects the
                    // pressed item, so the bar never opens with 0 selected.
                    selectionMode = true
                    binding.selectionBar.visibility = View.VISIBLE
                }
                updateSelectionBar(adapter.toggleSelection(item.id))
            }
        )
        // A vertical linear list; the adapter's rows are submitted from uiState in observeState.
        binding.rvList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvList.adapter = adapter

        // 顶部入口
        binding.fabAdd.setOnClickListener {
            // Returning from the create page triggers onResume, which refreshes the list so the
            // new question shows up.
            findNavController().navigate(R.id.nav_missed_question_create)
        }
        binding.btnKnowledge.setOnClickListener {
            // The knowledge-point dialog opens scoped to the current subject and grade, with the
            // filter's points ticked in advance.
            openKnowledgePointDialog(
                initialSubject = currentFilter.subject,
                initialGrade = currentFilter.grade,
                preselected = currentFilter.knowledgePointIds,
                onConfirm = { ids -> applyKnowledgePoints(ids) }
            )
        }
        binding.btnFilter.setOnClickListener { showFilterDialog() }
        binding.btnSort.setOnClickListener { showSortDialog() }
        binding.btnRetry.setOnClickListener { viewModel.refresh() }

        // 分页
        binding.btnPrevPage.setOnClickListener {
            // With no state yet, page 1 is requested. The button is enabled only when page > 1, so
            // page - 1 never goes below 1 from here.
            viewModel.goToPage(viewModel.uiState.value?.let { it.page - 1 } ?: 1)
        }
        binding.btnNextPage.setOnClickListener {
            viewModel.goToPage(viewModel.uiState.value?.let { it.page + 1 } ?: 1)
        }

        // 多选操作
        binding.btnCancelSelection.setOnClickListener { exitSelectionMode() }
        // The selected ids are read before exitSelectionMode clears them. Swapping these two calls
        // would send an empty list.
        binding.btnDelete.setOnClickListener {
            viewModel.batchDelete(adapter.selectedIdList())
            exitSelectionMode()
        }
        binding.btnMastery.setOnClickListener { showBatchMasteryDialog() }

        // 筛选 / 分页控件（科目 + 掌握度 + 页大小内联；年级 / 错因 / 难度 / 知识点在常驻面板（若布局包含）或对话框）
        // Only a new fragment reads its arguments; a view rebuilt on return keeps the applied filter.
        if (firstResume) currentFilter = readInitialFilter()
        // The spinners preselect from currentFilter, so they must be set up after the filter has
        // been read.
        setupSubjectSpinner()
        setupMasterySpinner()
        setupPageSizeSpinner()
        setupPersistentFilterPanel()

        // Starts the first load. onResume skips its refresh on the first pass so that this load is
        // not repeated.
        viewModel.start(currentFilter)
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
        // are added again for a rebuilt view.
        observeState()
    }

    override fun onResume() {
        super.onResume()
        // 返回本页时刷新；首次进入由 start() 触发，跳过以免重复加载。
        if (firstResume) {
            firstResume = false
        } else {
            // Runs on every return after the first, for example coming back from the detail or
            // create page, so edits made there show up.
            viewModel.refresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The summary view belongs to the old view hierarchy and is dropped with it.
        kpSummaryView = null
        _binding = null
    }

    //endregion

    // region 状态渲染

    private fun observeState() {
        // The user's grade can arrive after the panel is built. It is kept for the panel default,
        // the dialog defaults and reset.
        viewModel.userGrade.observe(viewLifecycleOwner) { grade ->
            userGrade = grade
            // 常驻面板年级仍为"全部"且未筛选年级时，默认选中用户年级
            val gradeSpinner = binding.root.findViewById<Spinner>(R.id.spinner_grade)
            // The grade is applied only when the panel exists, no grade filter is set, the spinner
            // still shows "all" and a grade is known, so a choice the user made is never
            // overwritten.
            if (gradeSpinner != null && currentFilter.grade == null &&
                gradeSpinner.selectedItemPosition == 0 && !grade.isNullOrBlank()
            ) {
                // Spinner position 0 is "all", so a value's position is its index + 1. An unknown
                // grade gives -1 + 1 = 0 and is skipped.
                val pos = Grades.ALL.map { it.value }.indexOf(grade) + 1
                if (pos > 0) {
                    gradeSpinner.setSelection(pos)
                }
            }
        }
        // One state snapshot drives all views, so loading, error, empty and list visibility are
        // always worked out together.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.progressBar.visibility = if (state.isLoading) View.VISIBLE else View.GONE

            // Error shows only when not loading. Empty shows only with no error and no items. The
            // list hides while loading or on error.
            binding.errorGroup.isVisible = !state.isLoading && state.errorMessage != null
            binding.emptyGroup.isVisible =
                !state.isLoading && state.errorMessage == null && state.items.isEmpty()
            binding.rvList.isVisible = !state.isLoading && state.errorMessage == null
            state.errorMessage?.let { binding.tvError.text = it }

            // The list is submitted even while loading or on error, and its visibility is decided
            // separately above.
            adapter.submitList(state.items)

            binding.paginationBar.isVisible =
                !state.isLoading && state.errorMessage == null && state.items.isNotEmpty()
            binding.tvPageIndicator.text =
                getString(R.string.mq_page_indicator, state.page, state.totalPages)
            // Example: page 1 of 3 disables Prev and enables Next; page 3 of 3 disables Next.
            binding.btnPrevPage.isEnabled = state.page > 1
            binding.btnNextPage.isEnabled = state.page < state.totalPages

            // 同步页大小 spinner 选中（应对外部重置）
            val sizeIdx = MissedQuestionListUiState.PAGE_SIZE_OPTIONS.indexOf(state.pageSize)
            // Only a differing position is set. The page-size listener then sees the size already
            // in effect and returns, so no reload loops.
            if (sizeIdx >= 0 && binding.spinnerPageSize.selectedItemPosition != sizeIdx) {
                binding.spinnerPageSize.setSelection(sizeIdx)
            }
        }
        // The toast is shown once, and onMessageShown is then called so the same message is not
        // shown again when the observer is reattached.
        viewModel.message.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrBlank()) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                // Called only after a non-blank message is shown; blank or null messages are
                // ignored.
                viewModel.onMessageShown()
            }
        }
    }

    // endregion

    // region 筛选 / 排序

    /** 科目可选值（spinner 首项"全部"对应 null，见 [valueAt]）。 */
    private val subjectValues: List<String> =
        MissedQuestionOptions.SUBJECTS.map { it.value }
    /** 对应 [subjectValues] 的展示标签（首项为"全部"）。 */
    private fun subjectLabels(): List<String> =
        listOf(getString(R.string.mq_filter_all)) +
            MissedQuestionOptions.SUBJECTS.map { it.label(requireContext()) }
    /**
     * Index i here is spinner position i + 1, because position 0 is "all" and maps to null.
     * Position 1 carries a combined value that lists two levels in one string.
     */
    private val masteryValues: List<String> = listOf(
        "UNMASTERED,PARTIAL", "UNMASTERED", "PARTIAL", "MASTERED"
    )
    /**
     * This list must keep the same order as masteryValues, shifted by one for the leading "all"
     * label.
     */
    private fun masteryLabels(): List<String> = listOf(
        getString(R.string.mq_filter_all),
        getString(R.string.mq_mastery_unmastered_partial),
        getString(R.string.mq_mastery_unmastered),
        getString(R.string.mq_mastery_partial),
        getString(R.string.mq_mastery_mastered)
    )

    /** 初始化科目下拉：选中 → 置当前值（切换科目时清空知识点）。 */
    private fun setupSubjectSpinner() {
        binding.spinnerSubject.adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_dropdown_item, subjectLabels()
        )
        // Preselects from the filter; a subject not in the list falls back to position 0, "all".
        binding.spinnerSubject.setSelection(indexOf(subjectValues, currentFilter.subject))
        binding.spinnerSubject.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                    val sub = valueAt(subjectValues, pos)
                    // Android reports the preset selection once after layout. This equality check
                    // makes that report, and any re-selection, a no-op.
                    if (sub == currentFilter.subject) return
                    // Any chosen knowledge points are dropped when the subject changes, and the
                    // summary is reset to match.
                    currentFilter = currentFilter.copy(subject = sub, knowledgePointIds = emptyList())
                    pendingKpIds = emptyList()
                    updateKpSummary()
                    // Each change re-queries at once; there is no separate confirm step for the
                    // inline spinners.
                    viewModel.applyFilter(currentFilter)
                }
                override fun onNothingSelected(p: AdapterView<*>?) {}
            }
    }

    /** 初始化掌握度下拉：选中 → 置当前值并自动重查。 */
    private fun setupMasterySpinner() {
        binding.spinnerMastery.adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_dropdown_item, masteryLabels()
        )
        // A mastery value passed in arguments that is not one of masteryValues shows "all", while
        // the filter keeps that value.
        binding.spinnerMastery.setSelection(indexOf(masteryValues, currentFilter.masteryLevel))
        binding.spinnerMastery.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                    val level = valueAt(masteryValues, pos)
                    // Skips the preset-selection callback and repeat picks, so only a real change
                    // reloads.
                    if (level == currentFilter.masteryLevel) return
                    currentFilter = currentFilter.copy(masteryLevel = level)
                    viewModel.applyFilter(currentFilter)
                }
                override fun onNothingSelected(p: AdapterView<*>?) {}
            }
    }

    /** 初始化页大小下拉。 */
    private fun setupPageSizeSpinner() {
        val opts = MissedQuestionListUiState.PAGE_SIZE_OPTIONS
        val labels = opts.map { getString(R.string.mq_page_size, it) }
        binding.spinnerPageSize.adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_dropdown_item, labels
        )
        // If DEFAULT_PAGE_SIZE is not among the options, indexOf gives -1, which is coerced to the
        // first option.
        binding.spinnerPageSize.setSelection(opts.indexOf(MissedQuestionListUiState.DEFAULT_PAGE_SIZE).coerceAtLeast(0))
        binding.spinnerPageSize.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                    val size = opts.getOrNull(pos) ?: return
                    // Compares with the ViewModel's page size, not with a local value, so a
                    // selection made while observeState syncs the spinner does not reload.
                    if (size == viewModel.uiState.value?.pageSize) return
                    viewModel.setPageSize(size)
                }
                override fun onNothingSelected(p: AdapterView<*>?) {}
            }
    }

    /** 常驻筛选面板（布局含年级 / 错因 / 难度 / 知识点控件时启用）：选中即应用筛选。 */
    private fun setupPersistentFilterPanel() {
        val root = binding.root
        // Any missing panel control ends setup here, and the panel stays inert. The dialog is then
        // the only place for these filters.
        val gradeSpinner = root.findViewById<Spinner>(R.id.spinner_grade) ?: return
        val causeSpinner = root.findViewById<Spinner>(R.id.spinner_error_cause) ?: return
        val diffSpinner = root.findViewById<Spinner>(R.id.spinner_difficulty) ?: return
        val kpRow = root.findViewById<View>(R.id.kp_row) ?: return
        // While the filter dialog is closed, updateKpSummary writes into this panel text view.
        kpSummaryView = root.findViewById(R.id.tv_kp_summary)
        updateKpSummary()

        val gradeLabels = listOf(getString(R.string.mq_filter_all)) +
            Grades.ALL.map { it.optionLabel(requireContext()) }
        val causeLabels = listOf(getString(R.string.mq_filter_all)) +
            MissedQuestionOptions.ERROR_CAUSES.map { it.label(requireContext()) }
        val diffLabels = listOf(getString(R.string.mq_filter_all)) +
            MissedQuestionOptions.DIFFICULTIES.map { it.label(requireContext()) }

        val gradeValues = Grades.ALL.map { it.value }
        val causeValues = MissedQuestionOptions.ERROR_CAUSES.map { it.value }
        val diffValues = MissedQuestionOptions.DIFFICULTIES.map { it.value }
        // The panel shows the filter's grade, or else the user's grade. Android's initial
        // selection callback then applies that grade if it differs from the filter.
        setupSpinner(gradeSpinner, gradeLabels, indexOf(gradeValues, currentFilter.grade ?: userGrade))
        setupSpinner(causeSpinner, causeLabels, indexOf(causeValues, currentFilter.errorCause))
        setupSpinner(diffSpinner, diffLabels, indexOf(diffValues, currentFilter.difficulty))

        // Each panel spinner follows the same pattern: read the value with the "all" offset,
        // ignore no-ops, then copy the filter and re-query.
        gradeSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                    val grade = valueAt(gradeValues, pos)
                    if (grade == currentFilter.grade) return
                    currentFilter = currentFilter.copy(grade = grade)
                    viewModel.applyFilter(currentFilter)
                }
                override fun onNothingSelected(p: AdapterView<*>?) {}
            }
        causeSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                    val cause = valueAt(causeValues, pos)
                    if (cause == currentFilter.errorCause) return
                    currentFilter = currentFilter.copy(errorCause = cause)
                    viewModel.applyFilter(currentFilter)
                }
                override fun onNothingSelected(p: AdapterView<*>?) {}
            }
        diffSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                    val diff = valueAt(diffValues, pos)
                    if (diff == currentFilter.difficulty) return
                    currentFilter = currentFilter.copy(difficulty = diff)
                    viewModel.applyFilter(currentFilter)
                }
                override fun onNothingSelected(p: AdapterView<*>?) {}
            }
        // Opens the same knowledge-point dialog as the top button, with the same confirm path.
        kpRow.setOnClickListener {
            openKnowledgePointDialog(
                initialSubject = currentFilter.subject,
                initialGrade = currentFilter.grade,
                preselected = currentFilter.knowledgePointIds,
                onConfirm = { ids -> applyKnowledgePoints(ids) }
            )
        }
        // The reset button is optional in the layout; without it, no reset is wired.
        root.findViewById<View>(R.id.btn_panel_reset)?.setOnClickListener { resetPersistentFilter() }
    }

    /** 重置常驻面板：年级回到用户年级，其余筛选清空并重查。 */
    private fun resetPersistentFilter() {
        // A blank user grade counts as none, so reset then leaves the grade as "all".
        val grade = userGrade?.takeIf { it.isNotBlank() }
        // currentFilter is replaced before the spinners are moved below. Each spinner listener
        // then finds its value equal to the filter and returns, so only the single applyFilter at
        // the end reloads.
        currentFilter = MissedQuestionFilter(grade = grade)
        pendingKpIds = emptyList()
        binding.spinnerSubject.setSelection(0)
        binding.spinnerMastery.setSelection(0)
        binding.root.findViewById<Spinner>(R.id.spinner_grade)
            ?.setSelection(indexOf(Grades.ALL.map { it.value }, grade))
        binding.root.findViewById<Spinner>(R.id.spinner_error_cause)?.setSelection(0)
        binding.root.findViewById<Spinner>(R.id.spinner_difficulty)?.setSelection(0)
        updateKpSummary()
        viewModel.applyFilter(currentFilter)
    }

    /**
     * 从 Bundle 读取初始筛选参数（`mastery`、`sortByTime`、`sortByDifficulty`；兼容旧的标量 `sort`）。
     */
    private fun readInitialFilter(): MissedQuestionFilter {
        // Starts from the default filter and copies in each argument that is present and not
        // blank.
        var f = MissedQuestionFilter()
        val args = arguments ?: return f
        // Blank strings are ignored the same way as absent ones.
        args.getString(ARG_MASTERY)?.takeIf { it.isNotBlank() }?.let { m -> f = f.copy(masteryLevel = m) }
        args.getString(ARG_SORT_BY_TIME)?.takeIf { it.isNotBlank() }
            ?.let { s -> f = f.copy(sortByTime = s) }
        args.getString(ARG_SORT_BY_DIFFICULTY)?.takeIf { it.isNotBlank() }
            ?.let { d -> f = f.copy(sortByDifficulty = d) }
        // The scalar `sort` key, when present and not blank, takes precedence over the sort read
        // above. "difficulty" gives sortByDifficulty = "asc"; any other value gives sortByTime =
        // "desc". The other sort field keeps what was read.
        when (args.getString(ARG_LEGACY_SORT)?.takeIf { it.isNotBlank() }) {
            null -> {}
            "difficulty" -> return f.copy(sortByDifficulty = "asc")
            else -> return f.copy(sortByTime = "desc")
        }
        return f
    }

    /** 难度 / 高级筛选对话框。知识点多选为级联对话框（见 [openKnowledgePointDialog]）。 */
    private fun showFilterDialog() {
        // Inflated fresh each time; nothing in this dialog changes currentFilter until confirm,
        // except confirming the nested knowledge-point dialog.
        val dialogBinding = DialogMissedQuestionFilterBinding.inflate(layoutInflater)

        val gradeLabels = listOf(getString(R.string.mq_filter_all)) +
            Grades.ALL.map { it.optionLabel(requireContext()) }
        val causeLabels = listOf(getString(R.string.mq_filter_all)) +
            MissedQuestionOptions.ERROR_CAUSES.map { it.label(requireContext()) }
        val diffLabels = listOf(getString(R.string.mq_filter_all)) +
            MissedQuestionOptions.DIFFICULTIES.map { it.label(requireContext()) }

        // 年级：默认选中当前筛选年级，否则用户年级
        val baseGradeValues = Grades.ALL.map { it.value }
        // Same default as the panel: the filter's grade, then the user's grade, then "all" when
        // neither is in the list.
        val defaultGrade = currentFilter.grade ?: userGrade
        // Because the user's grade is preselected, confirming without touching the grade writes
        // that grade into the filter.
        setupSpinner(dialogBinding.spinnerGrade, gradeLabels, indexOf(baseGradeValues, defaultGrade))
        setupSpinner(
            dialogBinding.spinnerErrorCause, causeLabels,
            indexOf(MissedQuestionOptions.ERROR_CAUSES.map { it.value }, currentFilter.errorCause)
        )
        setupSpinner(
            dialogBinding.spinnerDifficulty, diffLabels,
            indexOf(MissedQuestionOptions.DIFFICULTIES.map { it.value }, currentFilter.difficulty)
        )

        // 知识点多选对话框触发
        pendingKpIds = currentFilter.knowledgePointIds
        // While this dialog is open, summary updates go to the dialog's text view instead of the
        // panel's; its dismiss listener points them back.
        kpSummaryView = dialogBinding.tvKpSummary
        dialogBinding.kpRow.visibility = View.VISIBLE
        updateKpSummary()
        // Ticks in advance from pendingKpIds, so a reset inside this dialog also clears the ticks
        // in the nested dialog. Confirming there runs applyKnowledgePoints, which re-queries
        // before this dialog is confirmed.
        dialogBinding.kpRow.setOnClickListener {
            openKnowledgePointDialog(
                initialSubject = currentFilter.subject,
                initialGrade = currentFilter.grade,
                preselected = pendingKpIds,
                onConfirm = { ids -> applyKnowledgePoints(ids) }
            )
        }

        // 用 AlertDialog 以便在 setOnShowListener 中拦截重置按钮阻止其默认 dismiss；
        // 重置后回填表单默认值，模拟刚打开对话框时的初始状态。
        val alertDialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.mq_filter)
            .setView(dialogBinding.root)
            .setNegativeButton(R.string.cancel, null)
            .setNeutralButton(R.string.mq_reset, null)
            .setPositiveButton(R.string.confirm) { _, _ ->
                currentFilter = currentFilter.copy(
                    grade = valueAt(gradeValuesForDialog, dialogBinding.spinnerGrade.selectedItemPosition),
                    errorCause = valueAt(
                        MissedQuestionOptions.ERROR_CAUSES.map { it.value },
                        dialogBinding.spinnerErrorCause.selectedItemPosition
                    ),
                    difficulty = valueAt(
                        MissedQuestionOptions.DIFFICULTIES.map { it.value },
                        dialogBinding.spinnerDifficulty.selectedItemPosition
                    ),
                    knowledgePointIds = pendingKpIds
                )
                // Error cause, difficulty and knowledge points are replaced from the form;
                // subject, mastery and sort stay as they were.
                viewModel.applyFilter(currentFilter)
            }
            .create()

        alertDialog.setOnShowListener {
            // The button is fetched after show because getButton returns null before the dialog is
            // created and shown.
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener {
                // 重置：年级回填默认值（当前筛选 → 用户年级 → 全部）、错因/难度/知识点清空
                val defaultG = currentFilter.grade ?: userGrade
                // Reset goes back to the default grade, not to "all", the same way as on first
                // opening.
                dialogBinding.spinnerGrade.setSelection(indexOf(baseGradeValues, defaultG))
                dialogBinding.spinnerErrorCause.setSelection(0)
                dialogBinding.spinnerDifficulty.setSelection(0)
                pendingKpIds = emptyList()
                updateKpSummary()
            }
        }
        // Closing the dialog hands the summary back to the panel, showing the filter's points.
        alertDialog.setOnDismissListener {
            // Runs on confirm, cancel and outside taps alike. A cancelled reset is discarded
            // because pendingKpIds goes back to the filter's points.
            pendingKpIds = currentFilter.knowledgePointIds
            // Goes through _binding because the dialog can be dismissed after the view is
            // destroyed, and then the summary view becomes null.
            kpSummaryView = _binding?.root?.findViewById(R.id.tv_kp_summary)
            updateKpSummary()
        }
        alertDialog.show()
    }

    /**
     * Holds the same values as Grades.ALL, in the same order, so positions line up with the
     * dialog's grade labels.
     */
    private val gradeValuesForDialog: List<String> =
        Grades.ALL.map { it.value }

    /** 暂存的已选知识点 id 集合 + 摘要控件引用（用于重置 / 回调刷新）。 */
    private var pendingKpIds: List<String> = emptyList()
    /**
     * Points at either the panel text view or the open filter dialog's text view; null when
     * neither exists.
     */
    private var kpSummaryView: TextView? = null

    /** 刷新知识点摘要（"已选择 N 个"）。 */
    private fun updateKpSummary() {
        // Does nothing if no summary view is attached; pendingKpIds is still kept for the next
        // attach.
        kpSummaryView?.text = if (pendingKpIds.isEmpty()) {
            getString(R.string.mq_kp_summary_none)
        } else {
            getString(R.string.mq_kp_summary_selected, pendingKpIds.size)
        }
    }

    /** 应用知识点多选结果：写入 currentFilter 并重查（同时供顶部按钮 / 对话框共用）。 */
    private fun applyKnowledgePoints(kpIds: List<String>) {
        // Only the knowledge points change; every other filter field is kept.
        currentFilter = currentFilter.copy(knowledgePointIds = kpIds)
        pendingKpIds = kpIds
        updateKpSummary()
        // Every path that confirms knowledge points ends here, so the summary and the query cannot
        // get out of step.
        viewModel.applyFilter(currentFilter)
    }

    /**
     * 打开知识点多选对话框（级联：学段→科目→勾选；支持关键词搜索 + 分页）。
     *
     * @param initialSubject 进入时已选科目（未选时为 null）
     * @param initialGrade   进入时年级（决定默认学段）
     * @param preselected    预勾选知识点 id
     * @param onConfirm      确认回调（外层负责刷新摘要 / 应用筛选）
     */
    private fun openKnowledgePointDialog(
        initialSubject: String?,
        initialGrade: String?,
        preselected: List<String>,
        onConfirm: (List<String>) -> Unit
    ) {
        // All paging, search and selection state for this dialog lives in local variables captured
        // by the closures below, so each opening starts fresh.
        val dialogBinding = DialogKnowledgePointTreeBinding.inflate(layoutInflater)
        val ctx = requireContext()
        // The adapter holds the ticked ids across page loads; onSelectionChanged keeps the count
        // label current.
        val treeAdapter = KnowledgePointTreeAdapter(
            preselected = preselected,
            onSelectionChanged = { count ->
                dialogBinding.tvKpSelectedCount.text =
                    getString(R.string.mq_kp_selected_count, count)
            }
        )
        dialogBinding.rvKpList.layoutManager = LinearLayoutManager(ctx)
        dialogBinding.rvKpList.adapter = treeAdapter

        // 初始已选数
        dialogBinding.tvKpSelectedCount.text = getString(
            R.string.mq_kp_selected_count, treeAdapter.selectedCount()
        )

        // Loads are launched in the view's lifecycle scope, so they are cancelled if the fragment
        // view is destroyed while the dialog is open.
        val dlgScope = viewLifecycleOwner.lifecycleScope
        val stageValues = MissedQuestionOptions.STAGES.map { it.value }
        // The default stage comes from the initial grade. A blank result counts as not chosen, so
        // the stage spinner shows its prompt.
        var stage: String? =
            Grades.stageOfGrade(initialGrade).takeIf { it.isNotBlank() }
        var subject: String? = initialSubject?.takeIf { it.isNotBlank() }
        var keyword = ""
        // Reset to 1 whenever stage, subject, keyword or page size changes, so a new query never
        // asks for a page past its end.
        var page = 1
        var pageSize = MissedQuestionListUiState.DEFAULT_PAGE_SIZE
        // Taken from the last successful response and reset to 0 on error or on a missing choice;
        // it drives totalPages and the pager.
        var totalNodes = 0L

        // 学段变化后可显示的科目列表
        fun subjectCodes(): List<String> =
            stage?.let { MissedQuestionOptions.SUBJECTS_BY_STAGE[it] }
                ?: MissedQuestionOptions.SUBJECTS.map { it.value }

        // Ceiling division: 45 nodes at size 20 gives (45 + 19) / 20 = 3. 0 nodes gives 0, which
        // is raised to 1.
        fun totalPages(): Int =
            ((totalNodes + pageSize - 1) / pageSize).toInt().coerceAtLeast(1)

        /**
         * 统一渲染状态机：(loading, errorMsg, emptyMsg)。
         * 全局唯一一处控制 errorGroup / tvKpEmpty / rvKpList / paginationBarKp 的可见与文案。
         */
        fun render(loading: Boolean, errorMsg: String?, emptyMsg: String?) {
            // Priority runs loading, then error, then empty, then list, so exactly one of those
            // panes is visible at a time.
            dialogBinding.progressKp.isVisible = loading
            dialogBinding.errorGroupKp.isVisible = !loading && errorMsg != null
            dialogBinding.tvKpEmpty.isVisible = !loading && errorMsg == null && emptyMsg != null
            dialogBinding.rvKpList.isVisible = !loading && errorMsg == null && emptyMsg == null
            errorMsg?.let { dialogBinding.tvKpError.text = it }
            emptyMsg?.let { dialogBinding.tvKpEmpty.text = it }
            // The pager shows only for a loaded, non-empty result with a positive total.
            val showPager = !loading && errorMsg == null && emptyMsg == null && totalNodes > 0
            dialogBinding.paginationBarKp.isVisible = showPager
            if (showPager) {
                dialogBinding.tvKpPageIndicator.text =
                    getString(R.string.mq_page_indicator, page, totalPages())
                dialogBinding.btnKpPrev.isEnabled = page > 1
                dialogBinding.btnKpNext.isEnabled = page < totalPages()
            }
        }

        // 单一请求函数：(stage, subject, keyword, page, pageSize) 由各来源拼装后统一加载。
        var loadJob: Job? = null
        // Every control funnels into this one function, which reads the captured stage, subject,
        // keyword, page and pageSize at call time.
        fun loadPage() {
            val chosenSubject = subject
            val chosenStage = stage
            // Both a stage and a subject are required; without them no request is sent and a hint
            // is shown instead.
            if (chosenSubject.isNullOrBlank() || chosenStage.isNullOrBlank()) {
                // 学段或科目未选时不发请求，显示提示态
                loadJob?.cancel()
                // Clearing the list and total stops a stale page from staying visible under the
                // hint.
                treeAdapter.submit(emptyList())
                totalNodes = 0L
                render(false, null, getString(R.string.mq_kp_need_subject_stage))
                return
            }
            // Cancelling the previous job stops a slower older response from overwriting a newer
            // one.
            loadJob?.cancel()
            // render(true) runs inside the job, so the spinner only shows once this request has
            // actually started.
            loadJob = dlgScope.launch {
                render(true, null, null)
                try {
                    // Stage and subject are taken into local values before launch; a blank keyword
                    // is sent as null.
                    val result = viewModel.fetchKnowledgePointPage(
                        stage = chosenStage,
                        subject = chosenSubject,
                        keyword = keyword.takeIf { it.isNotBlank() },
                        page = page,
                        size = pageSize
                    )
                    // A failed request takes the catch below with its message.
                    val resp = (result as? Resource.Success)?.data
                        ?: throw Exception((result as? Resource.Error)?.resolveMessage(ctx))
                    // The total is stored before rendering so that the pager's page count matches
                    // this response.
                    totalNodes = resp.total
                    treeAdapter.submit(resp.list)
                    val empty =
                        if (resp.list.isEmpty()) getString(R.string.mq_knowledge_points_empty) else null
                    render(false, null, empty)
                } catch (e: CancellationException) {
                    // Cancellation comes from a newer load or from dismissing, and must not be
                    // shown as an error, so it is rethrown.
                    throw e
                } catch (e: Exception) {
                    // Any failure clears the list and total so the pager hides together with the
                    // stale rows.
                    totalNodes = 0
                    treeAdapter.submit(emptyList())
                    // An error result with no message throws an Exception whose message is null,
                    // so the generic network error text is shown.
                    render(false,
                        e.message ?: ctx.getString(R.string.error_network), null)
                }
            }
        }

        // A. 学段 spinner（默认按年级）
        val stageLabels = listOf(getString(R.string.mq_kp_please_select)) +
            MissedQuestionOptions.STAGES.map { it.label(ctx) }
        // Position 0 is the "please select" prompt, so stage values sit at index + 1.
        dialogBinding.spinnerKpStage.adapter = ArrayAdapter(
            ctx, android.R.layout.simple_spinner_dropdown_item, stageLabels
        )
        // Example: a stage at index 1 is selected at position 2. A null stage gives -1 + 1 = 0,
        // the prompt.
        dialogBinding.spinnerKpStage.setSelection(
            (stage?.let { stageValues.indexOf(it) } ?: -1) + 1
        )

        // 防御：程序主动置选（初始化 / 联动 setSelection）不应触发业务分支
        var refreshingSubjects = false

        // B. 科目 spinner（跟随学段联动）
        fun refreshSubjectSpinner() {
            // Set around the programmatic adapter swap and setSelection below so the stage and
            // subject listeners can ignore them.
            refreshingSubjects = true
            val codes = subjectCodes()
            // A subject that the new stage does not offer is dropped, so loadPage then shows the
            // hint instead of querying an invalid pair.
            if (subject != null && subject !in codes) subject = null
            val labels = listOf(getString(R.string.mq_kp_please_select)) +
                codes.map { MissedQuestionOptions.subjectLabel(it, ctx) }
            dialogBinding.spinnerKpSubject.adapter = ArrayAdapter(
                ctx, android.R.layout.simple_spinner_dropdown_item, labels
            )
            // The same offset as the stage spinner: a kept subject is reselected, otherwise the
            // prompt is shown.
            dialogBinding.spinnerKpSubject.setSelection(
                (subject?.let { codes.indexOf(it) } ?: -1) + 1
            )
            refreshingSubjects = false
        }
        refreshSubjectSpinner()
        dialogBinding.spinnerKpStage.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                    // Ignores selections made while refreshSubjectSpinner is running.
                    if (refreshingSubjects) return
                    val sel = valueAt(stageValues, pos)
                    // Skips the initial callback for the preset stage, so opening the dialog loads
                    // once, through the final loadPage call.
                    if (sel == stage) return
                    stage = sel; page = 1
                    refreshSubjectSpinner()
                    loadPage()
                }
                override fun onNothingSelected(p: AdapterView<*>?) {}
            }
        dialogBinding.spinnerKpSubject.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                    if (refreshingSubjects) return              // 初始化 / 联动置选不触发
                    // Reads the subject from the current codes, because the adapter may have just
                    // been rebuilt for a new stage.
                    val n = dialogBinding.spinnerKpSubject.selectedItemPosition
                    // Position 0 or an out-of-range position means no subject; for example,
                    // position 3 maps to subjectCodes()[2].
                    val sel = if (n > 0 && n - 1 < subjectCodes().size) subjectCodes()[n - 1] else null
                    if (sel == subject) return
                    subject = sel; page = 1
                    loadPage()                                  // 已填完整则加载，否则 loadPage 内置提示态
                }
                override fun onNothingSelected(p: AdapterView<*>?) {}
            }

        // C. 关键词：防抖（KEYWORD_DEBOUNCE_MS）+ IME_ACTION_SEARCH 立即搜索
        val handler = Handler(Looper.getMainLooper())
        // Trims the text and reloads only if it differs from the last searched keyword, so
        // repeated triggers with the same text do nothing.
        val searchDebounce = Runnable {
            val kw = dialogBinding.etKpKeyword.text?.toString()?.trim().orEmpty()
            if (kw != keyword) { keyword = kw; page = 1; loadPage() }
        }
        dialogBinding.etKpKeyword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each edit pushes the search back, so a load runs only after KEYWORD_DEBOUNCE_MS
                // with no typing.
                handler.removeCallbacks(searchDebounce)
                handler.postDelayed(searchDebounce, KEYWORD_DEBOUNCE_MS)
            }
        })
        dialogBinding.etKpKeyword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Search on the keyboard cancels the pending delayed run and searches at once;
                // other actions return false so default handling goes on.
                handler.removeCallbacks(searchDebounce); searchDebounce.run(); true
            } else false
        }

        // D. pageSize（同主列表 PAGE_SIZE_OPTIONS）
        val pageSizeOpts = MissedQuestionListUiState.PAGE_SIZE_OPTIONS
        dialogBinding.spinnerKpPageSize.adapter = ArrayAdapter(
            ctx, android.R.layout.simple_spinner_dropdown_item,
            pageSizeOpts.map { getString(R.string.mq_page_size, it) }
        )
        // Matches the main list: the default size if it is offered, otherwise the first option.
        dialogBinding.spinnerKpPageSize.setSelection(pageSizeOpts.indexOf(MissedQuestionListUiState.DEFAULT_PAGE_SIZE).coerceAtLeast(0))
        dialogBinding.spinnerKpPageSize.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                    val size = pageSizeOpts.getOrNull(pos) ?: return
                    // The equality check skips Android's initial callback for the preset size.
                    if (size == pageSize) return
                    pageSize = size; page = 1
                    loadPage()
                }
                override fun onNothingSelected(p: AdapterView<*>?) {}
            }

        // E. 分页按钮
        dialogBinding.btnKpPrev.setOnClickListener {
            // The bounds checks mirror the pager's enabled states, so a stale click cannot step
            // outside 1..totalPages().
            if (page > 1) { page--; loadPage() }
        }
        dialogBinding.btnKpNext.setOnClickListener {
            if (page < totalPages()) { page++; loadPage() }
        }
        // Retry repeats the same query with the current captured state.
        dialogBinding.btnKpRetry.setOnClickListener { loadPage() }

        val alertDialog = MaterialAlertDialogBuilder(ctx)
            .setTitle(R.string.mq_knowledge_points_select)
            .setView(dialogBinding.root)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.mq_knowledge_points_confirm, null)
            .create()
        alertDialog.setOnShowListener {
            // Replaces the default handler so the selection is delivered before the dialog closes;
            // cancel closes without calling onConfirm.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                onConfirm(treeAdapter.selectedIds())
                alertDialog.dismiss()
            }
        }
        // Without this, a queued debounce or a running load could fire after the dialog is gone.
        alertDialog.setOnDismissListener {
            // 对话框关闭时统一清理防抖回调与加载任务
            handler.removeCallbacks(searchDebounce); loadJob?.cancel()
        }
        alertDialog.show()
        // Runs after show, so the dialog opens either loading its first page or showing the hint
        // when stage or subject is missing.
        loadPage()
    }

    /** 排序对话框：时间 / 难度 各自可设 asc / desc / none。 */
    private fun showSortDialog() {
        val ctx = requireContext()
        // Padding is given in dp and converted to pixels with the screen density.
        val dp = resources.displayMetrics.density
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            val pad = (24 * dp).toInt()
            setPadding(pad, (16 * dp).toInt(), pad, 0)
        }

        // 时间排序 3 选 1
        val timeOptionsValues = listOf("asc", "desc", "none")
        val timeOptionsLabels = listOf(
            R.string.mq_sort_time_asc, R.string.mq_sort_time_desc, R.string.mq_sort_none
        )
        // 难度排序 3 选 1
        val diffOptionsValues = listOf("desc", "asc", "none")
        val diffOptionsLabels = listOf(
            R.string.mq_sort_difficulty_desc, R.string.mq_sort_difficulty_asc, R.string.mq_sort_none
        )

        // An unset or unknown sort value gives -1, coerced to 0. A null sortByTime therefore
        // preselects "asc", and confirming writes "asc".
        var pendingTime = timeOptionsValues.indexOf(currentFilter.sortByTime).coerceAtLeast(0)
        var pendingDiff = diffOptionsValues.indexOf(currentFilter.sortByDifficulty).coerceAtLeast(0)

        // Both choices are kept in local variables and only take effect on confirm; cancel
        // discards them.
        root.addView(buildChoiceGroup(R.string.mq_sort_time, timeOptionsLabels, pendingTime, dp) { idx -> pendingTime = idx })
        root.addView(buildChoiceGroup(R.string.mq_sort_difficulty, diffOptionsLabels, pendingDiff, dp) { idx -> pendingDiff = idx })

        // Only the two sort fields are replaced; all filter fields are kept.
        MaterialAlertDialogBuilder(ctx)
            .setTitle(R.string.mq_sort)
            .setView(root)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ ->
                currentFilter = currentFilter.copy(
                    sortByTime = timeOptionsValues[pendingTime],
                    sortByDifficulty = diffOptionsValues[pendingDiff]
                )
                viewModel.applyFilter(currentFilter)
            }
            .show()
    }

    /** 构造一组互斥分段（标签 + RadioGroup）。 */
    private fun buildChoiceGroup(
        titleRes: Int,
        labelRes: List<Int>,
        selectedIdx: Int,
        dp: Float,
        onSelect: (Int) -> Unit
    ): LinearLayout {
        val ctx = requireContext()
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, (8 * dp).toInt(), 0, 0)
            addView(TextView(ctx).apply {
                text = getString(titleRes)
                textSize = 13f
                setTextColor(ctx.getColor(R.color.color_text_secondary))
            })
            addView(RadioGroup(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                labelRes.forEachIndexed { idx, resId ->
                    addView(RadioButton(ctx).apply {
                        // RadioGroup tracks the checked button by view id, so each generated
                        // button needs a unique id for the buttons to exclude one another.
                        id = View.generateViewId()
                        text = getString(resId)
                        // Set before the listener is attached, so the preselection does not call
                        // onSelect.
                        isChecked = idx == selectedIdx
                        // Only the newly checked button reports; the one being unchecked is
                        // ignored.
                        setOnCheckedChangeListener { _, checked -> if (checked) onSelect(idx) }
                    })
                }
            })
        }
    }

    // endregion

    // region 多选 / 批量操作

    /** 批量设置掌握度。 */
    private fun showBatchMasteryDialog() {
        // The labels array is built in enum order, so the clicked index maps straight back to
        // levels[which].
        val levels = MasteryLevel.values()
        val labels = levels.map { level ->
            getString(MissedQuestionOptions.masteryLabelRes(level))
        }.toTypedArray()
        // Picking a level applies it to every selected id and then leaves selection mode;
        // dismissing without a pick changes nothing.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.mq_mastery)
            .setItems(labels) { _, which ->
                viewModel.batchUpdateMastery(adapter.selectedIdList(), levels[which])
                exitSelectionMode()
            }
            .show()
    }

    private fun updateSelectionBar(count: Int) {
        // The count shown always comes from the adapter's toggle result.
        binding.tvSelectedCount.text = getString(R.string.mq_selected_count, count)
        // toggleSelection rebinds no row, so the rows are redrawn here to show the new selection.
        adapter.notifyDataSetChanged()
        // Deselecting the last item closes the bar, so batch actions never run with an empty
        // selection.
        if (count == 0) {
            // 取消所有勾选 → 自动退出多选模式
            exitSelectionMode()
        }
    }

    private fun exitSelectionMode() {
        // Resets the flag, the adapter selection and the bar together, so a later tap opens
        // details again.
        selectionMode = false
        adapter.clearSelection()
        binding.selectionBar.visibility = View.GONE
    }

    // endregion

    // region 工具

    /** 绑定一个 spinner（值标签）。 */
    private fun <T> setupSpinner(spinner: Spinner, labels: List<T>, selectedIdx: Int) {
        // Used for the "all"-prefixed lists, so position 0 always means no filter for that field.
        spinner.adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_dropdown_item, labels
        )
        // A negative index from a failed lookup falls back to position 0.
        spinner.setSelection(selectedIdx.coerceAtLeast(0))
    }

    /** 在「值列表」中查找 spinner 位置（首项为"全部"）；0=全部 / 值+1。 */
    private fun indexOf(values: List<String?>, current: String?): Int {
        // A null value maps to position 0, the "all" entry.
        if (current == null) return 0
        val idx = values.indexOf(current)
        // Example: values ["a", "b"] and "b" gives position 2; a value not in the list gives 0.
        // valueAt below is the inverse.
        return if (idx >= 0) idx + 1 else 0
    }

    /** 根据 spinner 位置（0=全部 → null，其余 → 对应值）取值。 */
    private fun <T> valueAt(values: List<T>, position: Int): T? =
        if (position <= 0 || position - 1 >= values.size) null else values[position - 1]

    //endregion

    companion object {
        /**
         * Argument keys read by readInitialFilter; callers put their values in the fragment's
         * arguments Bundle as strings.
         */
        const val ARG_MASTERY = "mastery"
        const val ARG_SORT_BY_TIME = "sortByTime"
        const val ARG_SORT_BY_DIFFICULTY = "sortByDifficulty"
        const val ARG_LEGACY_SORT = "sort"
        /**
         * Quiet period, in milliseconds, after the last keyword edit before the knowledge-point
         * search runs.
         */
        private const val KEYWORD_DEBOUNCE_MS = 300L
    }
}

/*
 * Lists marking papers in a RecyclerView. submitList copies a new list into the adapter's own list
 * and redraws every row. Each row's ViewHolder builds a subject · grade · date line and then shows
 * either the AI conclusion or a colored status badge. The badge text and color come from
 * statusLabel and statusColor. Row clicks and delete clicks pass the bound paper to the two
 * constructor callbacks.
 */
package org.pelsabex.tt.TTAppAndroid.ui.markingpaper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.databinding.ItemMarkingPaperBinding
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingAiStatus
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaper
import org.pelsabex.tt.TTAppAndroid.util.DateUtil
import org.pelsabex.tt.TTAppAndroid.util.Grades
import org.pelsabex.tt.TTAppAndroid.util.MissedQuestionOptions

/**
 * 批改试卷列表 RecyclerView 适配器。
 *
 * 展示批改记录列表：
 * - AI 批改状态徽章
 * - AI 结论摘要（已完成状态下显示）
 * - 学科标签、年级标签、提交日期
 * - 点击条目回调
 * - 点击删除按钮回调
 *
 */
class MarkingPaperAdapter(
    private val onItemClick: (MarkingPaper) -> Unit,
    private val onDeleteClick: (MarkingPaper) -> Unit
) : RecyclerView.Adapter<MarkingPaperAdapter.ViewHolder>() {

    /**
     * The only backing store for positions and counts. It is replaced wholesale by submitList and
     * is not changed anywhere else in the adapter.
     */
    private val items = mutableListOf<MarkingPaper>()

    /**
     * 更新列表数据。
     *
     * @param newItems 新的批改试卷列表。
     */
    fun submitList(newItems: List<MarkingPaper>) {
        items.clear()
        items.addAll(newItems)
        // Every row is rebound, because no diff is computed between the old and new lists.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemMarkingPaperBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * 将 AI 批改状态转换为显示标签。
     */
    private fun statusLabel(status: MarkingAiStatus, context: Context): String = when (status) {
        // A when expression with no else compiles only if it covers every MarkingAiStatus value,
        // so a new status must be added here and in statusColor.
        MarkingAiStatus.PENDING -> context.getString(R.string.mp_ai_status_pending)
        MarkingAiStatus.PROCESSING -> context.getString(R.string.mp_ai_status_processing)
        MarkingAiStatus.COMPLETED -> context.getString(R.string.mp_ai_status_completed)
        MarkingAiStatus.FAILED -> context.getString(R.string.mp_ai_status_failed)
        MarkingAiStatus.INVALID -> context.getString(R.string.mp_ai_status_invalid)
    }

    /**
     * 将 AI 批改状态转换为颜色。
     */
    private fun statusColor(status: MarkingAiStatus, context: Context): Int = when (status) {
        MarkingAiStatus.PENDING -> ContextCompat.getColor(context, R.color.color_text_secondary)
        MarkingAiStatus.PROCESSING -> ContextCompat.getColor(context, R.color.color_primary)
        MarkingAiStatus.COMPLETED -> ContextCompat.getColor(context, R.color.color_success)
        // FAILED and INVALID share the danger color and differ only in their label.
        MarkingAiStatus.FAILED -> ContextCompat.getColor(context, R.color.color_danger)
        MarkingAiStatus.INVALID -> ContextCompat.getColor(context, R.color.color_danger)
    }

    /**
     * 批改试卷列表 ItemViewHolder。
     */
    inner class ViewHolder(private val binding: ItemMarkingPaperBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * 绑定数据到列表项视图。
         *
         * @param item 批改试卷对象。
         */
        fun bind(item: MarkingPaper) {
            val context = binding.root.context

            // 构建元信息行：学科 · 年级 · 日期
            val subjectLabel = MissedQuestionOptions.subjectLabel(item.subject, context)
            val gradeLabel = Grades.labelOf(item.grade, context)
            val dateText = DateUtil.formatDate(item.createTime)
            // Blank parts are dropped before joining. For subject "Math", a blank grade and date
            // "D", the line reads "Math  ·  D" with no empty separator.
            binding.tvMeta.text = listOf(subjectLabel, gradeLabel, dateText)
                .filter { it.isNotBlank() }
                .joinToString("  ·  ")

            // AI 状态徽章或结论摘要
            val aiStatus = item.aiStatus
            val result = item.markingResult?.result

            // A COMPLETED paper whose result is null or blank still falls to the badge branch and
            // shows the completed label.
            if (aiStatus == MarkingAiStatus.COMPLETED && !result.isNullOrBlank()) {
                // 已完成：显示结论摘要，隐藏状态徽章
                binding.tvStatusBadge.visibility = View.GONE
                // Each branch sets the visibility of both views because holders are recycled.
                // Without this, a reused row could show a stale badge next to its conclusion.
                binding.tvConclusion.visibility = View.VISIBLE
                binding.tvConclusion.text = result
                binding.tvConclusion.setTextColor(
                    ContextCompat.getColor(context, R.color.color_text)
                )
            } else {
                // 其他状态：显示状态徽章
                binding.tvConclusion.visibility = View.GONE
                // This branch hides the conclusion, because a recycled holder may still show the
                // previous row's conclusion text.
                binding.tvStatusBadge.visibility = View.VISIBLE
                binding.tvStatusBadge.text = statusLabel(aiStatus, context)
                binding.tvStatusBadge.setTextColor(statusColor(aiStatus, context))
            }

            // 点击条目
            binding.root.setOnClickListener { onItemClick(item) }

            // 点击删除按钮
            binding.btnDelete.setOnClickListener { onDeleteClick(item) }
        }
    }
}

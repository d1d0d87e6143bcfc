/*
 * Shows missed questions as cards and keeps its own set of selected IDs, which mark cards as
 * checked with an outline. Taps and long presses go straight to the two callbacks. toggleSelection
 * only changes the set and returns the new count without notifying, so a row's look changes only
 * when it is bound again. clearSelection rebinds every row.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.pelsabex.tt.TTAppAndroid.databinding.ItemMissedQuestionBinding
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestion
import org.pelsabex.tt.TTAppAndroid.util.DateUtil
import org.pelsabex.tt.TTAppAndroid.util.Grades
import org.pelsabex.tt.TTAppAndroid.util.MissedQuestionOptions

class MissedQuestionAdapter(
    private val onItemClick: (MissedQuestion) -> Unit,
    private val onItemLongClick: (MissedQuestion) -> Unit
) : RecyclerView.Adapter<MissedQuestionAdapter.ViewHolder>() {

    private val items = mutableListOf<MissedQuestion>()
    /**
     * Selection is keyed by question id, not position, so it survives submitList and appendItems;
     * ids no longer in the list stay selected.
     */
    private val selectedIds = mutableSetOf<Long>()

    fun submitList(newItems: List<MissedQuestion>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun appendItems(newItems: List<MissedQuestion>) {
        // The old size is where the new rows start: 20 rows plus 10 new ones announce an insertion
        // at positions 20 to 29.
        val start = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size)
    }

    fun isSelected(id: Long) = id in selectedIds

    /** Returns the new selection count after toggling. */
    fun toggleSelection(id: Long): Int {
        // add returns false when the id is already present, and that case removes it, so one call
        // flips the state.
        if (!selectedIds.add(id)) selectedIds.remove(id)
        return selectedIds.size
    }

    fun clearSelection() {
        selectedIds.clear()
        notifyDataSetChanged()
    }

    fun selectedIdList(): List<Long> = selectedIds.toList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemMissedQuestionBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], items[position].id in selectedIds)
    }

    override fun getItemCount() = items.size

    inner class ViewHolder(private val binding: ItemMissedQuestionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: MissedQuestion, isSelected: Boolean) {
            val ctx = binding.root.context

            // A null or blank cause hides the label, and hiding it again here matters because
            // recycled holders may still be showing a previous item's cause.
            item.errorCause?.takeIf { it.isNotBlank() }?.let {
                binding.tvErrorCause.visibility = View.VISIBLE
                binding.tvErrorCause.text = MissedQuestionOptions.errorCauseLabel(it, ctx)
            } ?: run {
                binding.tvErrorCause.visibility = View.GONE
            }

            binding.tvMastery.text = ctx.getString(MissedQuestionOptions.masteryLabelRes(item.masteryLevel))
            binding.tvMastery.setTextColor(
                ContextCompat.getColor(ctx, MissedQuestionOptions.masteryColorRes(item.masteryLevel))
            )

            binding.tvQuestion.text = item.questionText

            // Blank parts are dropped before joining, so a missing subject, grade or date leaves
            // no stray separator; with only subject and date, the result is two parts and one
            // separator.
            binding.tvMeta.text = listOf(
                MissedQuestionOptions.subjectLabel(item.subject, ctx),
                Grades.labelOf(item.grade, ctx),
                DateUtil.formatDate(item.createTime)
            ).filter { it.isNotBlank() }.joinToString("  ·  ")

            binding.cardRoot.isChecked = isSelected
            // The stroke is set to zero when a card is not selected, so a recycled holder does not
            // keep the previous item's outline.
            binding.cardRoot.strokeWidth = if (isSelected) dp(2) else dp(0)

            // Listeners are set again on every bind, so a recycled holder reports the item it now
            // shows.
            binding.root.setOnClickListener { onItemClick(item) }
            binding.root.setOnLongClickListener {
                onItemLongClick(item)
                // Returning true consumes the long press, so the tap callback does not also fire.
                true
            }
        }

        /**
         * Converts dp to pixels, truncating the result: 2 dp at density 1.5 is 3 px, and at
         * density 2.0 it is 4 px.
         */
        private fun dp(value: Int) = (value * binding.root.context.resources.displayMetrics.density).toInt()
    }
}

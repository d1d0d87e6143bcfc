/*
 * A RecyclerView adapter that shows bank questions as cards, backed by its own mutable list of
 * BankVO. submitList replaces the whole list and redraws every row. appendItems adds to the end
 * and reports only the new range, which suits loading more pages. For each row, bind fills the
 * difficulty badge, tags, subject and grade line, counts, publisher and time from one BankVO and
 * sends taps to onItemClick. showCollect is fixed at construction and decides for every row
 * whether the collect count is shown.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbank

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.pelsabex.tt.TTAppAndroid.R
import org.pelsabex.tt.TTAppAndroid.databinding.ItemBankQuestionBinding
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbank.BankVO
import org.pelsabex.tt.TTAppAndroid.util.Grades
import org.pelsabex.tt.TTAppAndroid.util.MissedQuestionOptions

class BankQuestionAdapter(
    private val onItemClick: (BankVO) -> Unit,
    private val showCollect: Boolean = false
) : RecyclerView.Adapter<BankQuestionAdapter.ViewHolder>() {

    private val items = mutableListOf<BankVO>()

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter; every row is then redrawn.
     */
    fun submitList(newItems: List<BankVO>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun appendItems(newItems: List<BankVO>) {
        // start is the old size: with 10 items and 5 new ones, positions 10 to 14 are reported as
        // inserted.
        val start = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemBankQuestionBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(private val binding: ItemBankQuestionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: BankVO) {
            val ctx = binding.root.context

            // difficulty badge
            if (!item.difficulty.isNullOrBlank()) {
                binding.tvDifficulty.visibility = View.VISIBLE
                binding.tvDifficulty.text = MissedQuestionOptions.difficultyLabel(item.difficulty, ctx)
            } else {
                binding.tvDifficulty.visibility = View.GONE
            }

            // tags
            val tagList = item.tags?.filter { it.isNotBlank() } ?: emptyList()
            if (tagList.isEmpty()) {
                binding.tvTags.visibility = View.GONE
            } else {
                binding.tvTags.visibility = View.VISIBLE
                // Shows at most two tags, and the separator only goes between them: ["a","b","c"]
                // becomes "a  #b", with no "#" before the first tag.
                binding.tvTags.text = tagList.take(2).joinToString("  #")
            }

            binding.tvQuestion.text = item.questionText
            // Blank labels are dropped so no stray " · " appears; if only the grade label is
            // non-blank, the text is just that label.
            binding.tvMeta.text = listOf(
                MissedQuestionOptions.subjectLabel(item.subject, ctx),
                Grades.labelOf(item.grade, ctx)
            ).filter { it.isNotBlank() }.joinToString(" · ")

            binding.tvViews.text = ctx.getString(R.string.bank_view_count, item.viewCount)
            binding.tvLikes.text = ctx.getString(R.string.bank_like_count, item.likeCount)

            binding.tvCollects.text = if (showCollect)
                ctx.getString(R.string.bank_collect_count, item.collectCount)
            else
                item.collectCount.toString()
            binding.tvCollects.visibility = if (showCollect) View.VISIBLE else View.GONE

            binding.tvPublisher.text = if (item.isAnonymousFlag)
                ctx.getString(R.string.bank_anonymous)
            else
                ctx.getString(R.string.bank_publisher)

            binding.tvTime.text = item.createTime ?: ""

            // The listener is set again on each bind, so a recycled holder passes the item it now
            // shows.
            binding.root.setOnClickListener { onItemClick(item) }
        }
    }
}

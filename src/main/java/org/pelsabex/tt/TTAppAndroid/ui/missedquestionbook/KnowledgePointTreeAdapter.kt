package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.pelsabex.tt.TTAppAndroid.databinding.ItemKnowledgePointBinding
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.KnowledgePointPageItem

/**
 * Adapter for the knowledge-point picker: one row per point, a checkbox
 * for multi-select and both the checkbox and the row itself toggle it.
 *
 * Selection is an ID set owned by the adapter — pass the already-selected
 * IDs at construction time.
 */
class KnowledgePointTreeAdapter(
    preselected: Collection<String> = emptyList(),
    private val onSelectionChanged: (count: Int) -> Unit = {}
) : RecyclerView.Adapter<KnowledgePointTreeAdapter.ViewHolder>() {

    private val items = mutableListOf<KnowledgePointPageItem>()

    // Copied, so toggling never changes the caller's collection. Duplicate preselected IDs
    // collapse into one.
    private val selected = preselected.toMutableSet()

    fun submit(newItems: List<KnowledgePointPageItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Drops every selection, rebinds the rows and reports a count of zero.
     * Does nothing when nothing is selected.
     */
    fun clearSelection() {
        if (selected.isEmpty()) return
        selected.clear()
        notifyDataSetChanged()
        onSelectionChanged(0)
    }

    // A snapshot; later toggles do not change the returned list.
    fun selectedIds(): List<String> = selected.toList()

    fun selectedCount(): Int = selected.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemKnowledgePointBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        binding.tvKpName.text = item.name
        // Detach the old listener first. A recycled row still holds the previous item's listener,
        // and setting isChecked would fire it, changing that item's selection and reporting a
        // count.
        binding.cbKp.setOnCheckedChangeListener(null)
        binding.cbKp.isChecked = item.id in selected
        binding.cbKp.setOnCheckedChangeListener { _, checked ->
            if (checked) selected.add(item.id) else selected.remove(item.id)
            onSelectionChanged(selected.size)
        }
        binding.root.setOnClickListener {
            // Toggling the checkbox fires its listener, so a row tap updates the selection and the
            // count the same way a checkbox tap does.
            binding.cbKp.isChecked = !binding.cbKp.isChecked
        }
    }

    class ViewHolder(val binding: ItemKnowledgePointBinding) : RecyclerView.ViewHolder(binding.root)
}

/*
 * Backs a dropdown whose filter hands back every current item whatever the user types, so
 * suggestions are never narrowed. getFilter always returns the same Filter instance, and its
 * results only trigger change notifications without replacing the adapter's data.
 */
package org.pelsabex.tt.TTAppAndroid.util

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter

import java.util.ArrayList

/**
 * ArrayAdapter whose filter never narrows the items, so the dropdown always shows the full list.
 */
class NonFilterableArrayAdapter(context: Context, resource: Int, objects: List<String>) :
    ArrayAdapter<String>(context, resource, objects) {

    private val noFilter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // Copies every current item by reading the adapter's own count and getItem. Null
            // entries are skipped.
            val values = ArrayList<String>(count)
            for (i in 0 until count) {
                getItem(i)?.let { values.add(it) }
            }
            return FilterResults().apply {
                this.values = values
                this.count = values.size
            }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // An empty adapter yields zero results, which reports the data as invalidated instead
            // of changed.
            if (results != null && results.count > 0) {
                notifyDataSetChanged()
            } else {
                notifyDataSetInvalidated()
            }
        }

        // Used when an item is picked. Any value that is not a CharSequence is shown as "".
        override fun convertResultToString(resultValue: Any?): CharSequence {
            return resultValue as? CharSequence ?: ""
        }
    }

    override fun getFilter(): Filter = noFilter
}

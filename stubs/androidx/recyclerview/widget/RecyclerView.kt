// Stand-in for androidx's RecyclerView, which is not served here: it creates and binds one holder
// per adapter item and lays them out, scrollable, in the layout manager's span count of columns.
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

open class RecyclerView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {

    var itemAnimator: Any? = null
    var layoutManager: StaggeredGridLayoutManager? = null
    var adapter: Adapter<*>? = null
        set(value) {
            field = value
            removeAllViews()
            // Binds every item at once, with no recycling, and only when the adapter is set,
            // unlike androidx.
            if (value != null) bind(value)
        }

    private fun <VH : ViewHolder> bind(adapter: Adapter<VH>) {
        val row = LinearLayout(context)
        addView(row)
        val columns = List(layoutManager?.spanCount ?: 1) {
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                row.addView(this, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        for (position in 0 until adapter.getItemCount()) {
            // Round-robin, whereas androidx's staggered grid fills the shortest span.
            val column = columns[position % columns.size]
            val holder = adapter.onCreateViewHolder(column, 0)
            holder.adapterPosition = position
            adapter.onBindViewHolder(holder, position)
            column.addView(holder.itemView)
        }
    }

    abstract class Adapter<VH : ViewHolder> {
        abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH
        abstract fun onBindViewHolder(holder: VH, position: Int)
        abstract fun getItemCount(): Int
    }

    open class ViewHolder(val itemView: View) {
        var adapterPosition = -1
            internal set
    }
}

class StaggeredGridLayoutManager(val spanCount: Int, val orientation: Int) {

    var gapStrategy = GAP_HANDLING_NONE

    companion object {
        const val VERTICAL = 1
        const val GAP_HANDLING_NONE = 0
    }
}

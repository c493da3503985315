/*
 * Gives RecyclerView holders a typed bind(item, position) hook for subclasses to implement.
 */
package com.sollefen.dollarup.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<in T>(itemView: View): RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: T, position: Int)

}

/*
 * Shows a list of DataCountry rows in a RecyclerView, each inflated from ve_row and filled by an
 * inner view holder. setListVe swaps in a new list and redraws every row. Clicking a row passes
 * that row's symbol, currency and icon resource to the callback given at construction. The change
 * percentage is colored green, red or gray by its sign.
 */
package com.sollefen.dollarup.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollefen.dollarup.R
import com.sollefen.dollarup.base.BaseViewHolder
import com.sollefen.dollarup.modelo.DataCountry

class VeAdapter(private val context: Context,private val onClickViewVe:(symbol: String?,currency: String?,icon: Int?) -> Unit): RecyclerView.Adapter<BaseViewHolder<*>>() {

    private var listVe: MutableList<DataCountry> = ArrayList()

    /**
     * Keeps a reference to the caller's list, so later edits to that list show only after another
     * notify call.
     */
    fun setListVe(list: MutableList<DataCountry>){
        listVe = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val view = LayoutInflater.from(context).inflate(R.layout.ve_row, parent, false)
        return  VeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listVe.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // onCreateViewHolder only creates VeViewHolder, so any other holder type throws.
        when(holder){
            is VeViewHolder -> holder.bind(listVe[position],position)
            else -> throw IllegalArgumentException("error al buscar onBind")
        }
    }

    inner class VeViewHolder(itemView: View): BaseViewHolder<DataCountry>(itemView){

        override fun bind(item: DataCountry, position: Int) {

            // The listener is set again on every bind, so a recycled row reports its current item.
            itemView.setOnClickListener { onClickViewVe(item.symbol,item.currency,item.imageUrl) }

            itemView.findViewById<TextView>(R.id.textView4).text = item.infCountry
            itemView.findViewById<TextView>(R.id.textView6).text = item.currency
            itemView.findViewById<TextView>(R.id.textViewDateVe).text = item.date

            // A null icon clears the ImageView, so a recycled row shows no other item's icon.
            itemView.findViewById<ImageView>(R.id.imageView2).setImageResource(item.imageUrl ?: 0)

            with(itemView.findViewById<TextView>(R.id.textView7)){
                when {
                    item.updown > 0 -> {
                        setTextColor(Color.GREEN)
                        // For example, updown 1.234 shows "+1.23%", and -0.5 shows "-0.50%"
                        // because the value keeps its own minus sign; the decimal separator
                        // follows the default locale.
                        text = "+${String.format("%.2f", item.updown)}%"
                    }
                    item.updown < 0 -> {
                        setTextColor(Color.RED)
                        text = "${String.format("%.2f", item.updown)}%"
                    }
                    else -> {
                        setTextColor(Color.GRAY)
                        text = "0.00%"
                    }
                }
            }

        }
    }
}

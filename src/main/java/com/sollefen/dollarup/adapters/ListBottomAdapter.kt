/*
 * Lists DataCountry entries as clickable country rows, all built from one country_row layout. A
 * click on a row passes the entry's symbol and currency, as nullable strings, to the
 * onListBottomClick function given at construction. The caller therefore decides what selecting a
 * country does.
 */
package com.sollefen.dollarup.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollefen.dollarup.R
import com.sollefen.dollarup.base.BaseViewHolder
import com.sollefen.dollarup.modelo.DataCountry

class ListBottomAdapter(
        private val context: Context,
        val onListBottomClick: (String?,String?) -> Unit
    ): RecyclerView.Adapter<BaseViewHolder<*>>() {

        /**
         * Read directly by getItemCount and onBindViewHolder. Replacing or editing it does not
         * notify the RecyclerView from here.
         */
        var mutableList: MutableList<DataCountry> = ArrayList()


    inner class BottomSheetViewHolder(itemView: View) : BaseViewHolder<DataCountry>(itemView){
        override fun bind(item: DataCountry, position: Int) {
            itemView.apply {
                // The listener is set on the whole row at every bind. It replaces the listener for
                // whatever entry the recycled row showed before.
                setOnClickListener {
                    onListBottomClick(
                        item.symbol,
                        item.currency
                    )
                }

                findViewById<TextView>(R.id.countryName).text = item.nameCountry
                findViewById<TextView>(R.id.countryCurrency).text = item.currency
                findViewById<TextView>(R.id.countryInf).text = item.symbol
                findViewById<TextView>(R.id.countryInf2).text = item.infCountry
                if (item.imageUrl != null){
                    findViewById<ImageView>(R.id.imageCountry).setImageResource(item.imageUrl)
                }
            }
        }
    }
    /**
     * Every viewType gets the same layout and holder, so the else branch in onBindViewHolder is
     * not reached.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val view = LayoutInflater.from(context).inflate(R.layout.country_row,parent,false)
        return BottomSheetViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
       when(holder){
                is BottomSheetViewHolder -> {
                        holder.bind(mutableList[position],position)
                }
            else -> {
                throw IllegalArgumentException("error al buscar onBind")
            }
        }
    }

    override fun getItemCount(): Int {
        return mutableList.size
    }

}

/*
 * Shows a list of DataCountry rows in a RecyclerView and picks one of four row layouts from each
 * row's symbol. "VES" gets the Venezuela block with its own nested list, "AAA" a header with a
 * sort menu, "ADS" a native ad, and any other symbol a currency row. Row clicks and the Venezuela
 * hide icon are passed out through the two constructor callbacks. Sorting and filtering rewrite
 * dataList in place from filterList, the full country list kept in the companion. They then put
 * back the ad row remembered in the companion's ads field, which is shared by every adapter
 * instance.
 */
package com.sollefen.dollarup.adapters

import android.annotation.SuppressLint
import android.graphics.Color
import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.sollefen.dollarup.CountryStore
import com.sollefen.dollarup.DollarUp
import com.sollefen.dollarup.R
import com.sollefen.dollarup.base.BaseViewHolder
import com.sollefen.dollarup.modelo.DataCountry
import com.google.android.gms.ads.formats.AdChoicesView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import java.util.Locale

/**
 * Takes a Context for the popup menu and the nested VeAdapter. onViewHideClick fires from the
 * Venezuela row's hide icon, and onViewSetbaseClick receives symbol, currency and image resource
 * from either a currency row or a nested Venezuela entry.
 */
class RecyclerAdapter(
    private val context: Context,
    val onViewHideClick: () -> Unit?,
    val onViewSetbaseClick: (symbolView: String?, currencyTo: String?, countryImage: Int?) -> Unit?,
) :
    RecyclerView.Adapter<BaseViewHolder<*>>(), Filterable {
    /**
     * Backing list for every position-based call; sorting and filtering mutate this list object
     * rather than replacing it.
     */
    var dataList: MutableList<DataCountry> = mutableListOf()

    @SuppressLint("NotifyDataSetChanged")
    fun setListData(data: MutableList<DataCountry>) {
        // The passed list is kept by reference, so later sorts and filters change the caller's
        // list as well.
        dataList = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            TYPE_VES -> {
                VenezuelaViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.ve_content_row, parent, false)
                )
            }
            TYPE_OTHERS -> {
                CurrencyViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.country_row, parent, false)
                )
            }
            TYPE_HEAD -> {
                HeadViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.title_row, parent, false)
                )
            }
            TYPE_ADS -> {
                NewAdsVewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.ad_native_unified, parent, false)
                )
            }
            else -> {
                // Unreachable while getItemViewType returns only the four TYPE_ constants.
                throw IllegalArgumentException("error id view type")
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // Dispatch is by holder class, which onCreateViewHolder chose from getItemViewType, so
        // each row reaches the holder built for its symbol.
        when (holder) {
            is VenezuelaViewHolder -> {
                holder.bind(dataList[position], position)
            }
            is CurrencyViewHolder -> {
                holder.bind(dataList[position], position)
            }
            is HeadViewHolder -> {
                holder.bind(dataList[position], position)
            }
            is NewAdsVewHolder -> {
                holder.bind(dataList[position], position)
            }
            else -> {
                throw IllegalArgumentException("error al buscar onBind")
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The symbol doubles as a row marker: "AAA" and "ADS" are not currencies but tag the
        // header and ad rows.
        return when (dataList[position].symbol) {
            "VES" -> {
                TYPE_VES
            }
            "AAA" -> {
                TYPE_HEAD
            }
            "ADS" -> {
                TYPE_ADS
            }
            else -> {
                TYPE_OTHERS
            }
        }
    }

    inner class VenezuelaViewHolder(itemView: View) : BaseViewHolder<DataCountry>(itemView) {
        override fun bind(item: DataCountry, position: Int) {
            // Visibility is reapplied on every bind, so a rebind after the stored preference
            // changes shows the new state.
            loadViewPref()

            itemView.findViewById<TextView>(R.id.viewNameCountry).text = item.nameCountry
            itemView.findViewById<TextView>(R.id.viewVES).text = item.symbol

            itemView.findViewById<ImageView>(R.id.viewVeHide).setOnClickListener {
                onViewHideClick.invoke()
            }

            itemView.findViewById<TextView>(R.id.tv_avg_ve).setOnClickListener {
                it.findNavController().navigate(R.id.averageVeFragment)
            }
            item.imageUrl?.let {
                itemView.findViewById<ImageView>(R.id.imageView3).setImageResource(it)
            }

            // A fresh nested adapter is built on each bind, and its item clicks go to the same
            // onViewSetbaseClick as ordinary currency rows.
            val mVeAdapter =
                VeAdapter(context) { symbolView, currencyTo, countryImage ->
                    onViewSetbaseClick(
                        symbolView,
                        currencyTo,
                        countryImage
                    )
                }
            // With a null list the nested adapter stays empty.
            item.list?.let { mVeAdapter.setListVe(it) }
            itemView.findViewById<RecyclerView>(R.id.recyclerVenezuela).adapter = mVeAdapter
        }

        private fun loadViewPref() {
            // The stored int is applied directly as a View visibility value; the default
            // View.VISIBLE starts the content expanded.
            val valueKey = DollarUp.instance.mPref().getInt("KEY_VISIBILITY_CONTENTVERECYCLER", View.VISIBLE)
            val expandableLayoutVe = itemView.findViewById<View>(R.id.contentVeRecycler)
            if (expandableLayoutVe.visibility != valueKey) expandableLayoutVe.visibility =
                valueKey
            val imageViewHideVe = itemView.findViewById<ImageView>(R.id.viewVeHide)
            // The arrow points up while the content is open and down while it is hidden.
            if (valueKey == View.VISIBLE) {
                imageViewHideVe.setImageResource(R.drawable.ic_baseline_expand_less_24)
            } else {
                imageViewHideVe.setImageResource(R.drawable.ic_baseline_expand_more_24)
            }
        }
    }

    inner class CurrencyViewHolder(itemView: View) : BaseViewHolder<DataCountry>(itemView) {
        override fun bind(item: DataCountry, position: Int) {

            // The listener captures this bind's item, so a recycled view reports the row it
            // currently shows.
            itemView.setOnClickListener {
                onViewSetbaseClick(
                    item.symbol,
                    item.currency,
                    item.imageUrl
                )
            }

            itemView.findViewById<TextView>(R.id.countryName).text = item.nameCountry
            itemView.findViewById<TextView>(R.id.countryCurrency).text = item.currency
            itemView.findViewById<TextView>(R.id.countryInf).text = item.symbol
            itemView.findViewById<TextView>(R.id.countryInf2).text = item.infCountry
            itemView.findViewById<TextView>(R.id.countryDate).text = item.date

            // For example, updown 1.234 gives green "+1.23%", and -0.5 gives red "-0.50%" because
            // the format keeps the minus sign. An updown of 0.001 gives green "+0.00%" because the
            // test is on the raw value. String.format uses the default locale, so the decimal
            // separator may be a comma.
            itemView.findViewById<TextView>(R.id.country_updown).text = when {
                item.updown > 0 -> {
                    itemView.findViewById<TextView>(R.id.country_updown).setTextColor(Color.GREEN)
                    "+" + String.format("%.2f", item.updown) + "%"
                }
                item.updown < 0 -> {
                    itemView.findViewById<TextView>(R.id.country_updown).setTextColor(Color.RED)
                    String.format("%.2f", item.updown) + "%"
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.country_updown).setTextColor(Color.GRAY)
                    "0.00%"
                }
            }

            itemView.findViewById<ImageView>(R.id.imageCountry).setImageResource(item.imageUrl ?: 0)
        }
    }

    inner class HeadViewHolder(itemView: View) : BaseViewHolder<DataCountry>(itemView) {
        override fun bind(item: DataCountry, position: Int) {
            // With no date, the layout's own title text stays.
            item.date?.let {
                itemView.findViewById<TextView>(R.id.textViewTitle).text = it
            }
            // The header reuses DataCountry fields: date is the title and infCountry the subtitle.
            if (item.infCountry != null) {
                itemView.findViewById<TextView>(R.id.textViewSubtitle).text = item.infCountry
            } else {
                itemView.findViewById<TextView>(R.id.textViewSubtitle).visibility = View.GONE
            }
            itemView.findViewById<ImageView>(R.id.imageViewSort6).setOnClickListener { view ->
                sortShowPopup(view)
            }
        }

        /**
         * Offers three orders; each one rewrites dataList in place and then redraws the whole
         * list.
         */
        fun sortShowPopup(view: View) {
            val popupMenu = PopupMenu(context, view)
            popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    return when (item.itemId) {
                        R.id.item_default_sort -> {
                            // The last "ADS" row found wins. If none is present, the ads value
                            // from an earlier pass stays and is inserted instead.
                            for (country in dataList) {
                                if (country.symbol == "ADS") {
                                    ads = country
                                }
                            }
                            dataList.clear()
                            // Default order is the full filterList, so choosing it also drops any
                            // active search filter.
                            dataList.addAll(filterList)

                            // For example, with 10 rows the ad goes to index 3, the fourth row,
                            // and with 2 rows it is appended at index 2. Exactly 3 rows takes the
                            // else branch, where index 3 is also the end.
                            if (dataList.isNullOrEmpty() || dataList.size < 3) {
                                ads?.let { dataList.add(it) }
                            } else {
                                ads?.let { dataList.add(3, it) }
                            }
                            notifyDataSetChanged()
                            true
                        }
                        R.id.item_iso_sort -> {
                            if (dataList.size > 1) {
                                // The header and ad rows are sorted along with the rest. "AAA"
                                // stays ahead of any code that sorts after it, while "ADS" lands
                                // by plain string order, for example before "EUR". Rows with a
                                // null symbol sort first.
                                dataList.sortBy { it.symbol }
                            }
                            notifyDataSetChanged()
                            true
                        }
                        R.id.item_curr_sort -> {
                            // Names compare case-sensitively, so an uppercase initial sorts before
                            // a lowercase one, and rows with a null name come first. The header
                            // and ad rows are placed by their own nameCountry.
                            if (dataList.size > 1) {
                                dataList.sortBy { it.nameCountry }
                            }
                            notifyDataSetChanged()
                            true
                        }
                        else -> false
                    }
                }
            })
            popupMenu.inflate(R.menu.sort_popup_menu)
            popupMenu.show()
        }
    }

    /**
     * Each call makes a new Filter with its own resultList. performFiltering fills that list, and
     * publishResults reads it directly instead of the FilterResults it receives.
     */
    override fun getFilter(): Filter {
        val resultList = mutableListOf<DataCountry>()
        return object : Filter() {
            override fun performFiltering(charSearch: CharSequence?): FilterResults {
                // A null or empty query yields the whole filterList, so searching always starts
                // from the full list rather than the current dataList.
                if (charSearch.isNullOrEmpty()) {
                    resultList.addAll(filterList)
                } else {
                    // Matching is a lowercase substring test on the country name against the
                    // trimmed query; a row without a name never matches.
                    val filtro = charSearch.toString().lowercase().trim()
                    for (row in filterList) {
                        // For example, the query " Ven " becomes "ven" and matches "Venezuela".
                        if (row.nameCountry?.lowercase(Locale.ROOT)?.contains(filtro) == true) {
                            resultList.add(row)
                        }
                    }
                }
                val filterResults = FilterResults()
                filterResults.values = resultList
                return filterResults
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(charSearch: CharSequence?, filterResults: FilterResults?) {
                // This is the same ad reinsertion as the default sort: remember the ADS row,
                // replace the contents, then put the ad back at index 3 or at the end.
                for (country in dataList) {
                    if (country.symbol == "ADS") {
                        ads = country
                    }
                }
                dataList.clear()
                dataList.addAll(resultList)
                if (dataList.isNullOrEmpty() || dataList.size < 3) {
                    ads?.let { dataList.add(it) }
                } else {
                    ads?.let { dataList.add(3, it) }
                }

                notifyDataSetChanged()
            }
        }
    }

    /**
     * Binds the row's native ad into the unified native ad layout, clearing views for assets the
     * ad lacks.
     */
    inner class NewAdsVewHolder(itemView: View) : BaseViewHolder<DataCountry>(itemView) {
        override fun bind(item: DataCountry, position: Int) {
            val nativeAdView = itemView.findViewById<UnifiedNativeAdView>(R.id.native_adView)
            val nativeAd = item.adNative

            // The asset views are registered on the ad view before setNativeAd, so the ad library
            // knows which child views belong to which assets.
            nativeAdView.headlineView = nativeAdView.findViewById<View>(R.id.ad_headline)
            nativeAdView.bodyView = nativeAdView.findViewById<View>(R.id.ad_body)
            nativeAdView.callToActionView = nativeAdView.findViewById<View>(R.id.ad_call_to_action)
            nativeAdView.iconView = nativeAdView.findViewById<View>(R.id.ad_icon)
            nativeAdView.advertiserView = nativeAdView.findViewById<View>(R.id.ad_advertiser)
            nativeAdView.adChoicesView = nativeAdView.findViewById<AdChoicesView>(R.id.ad_choices)

            // Every asset is optional; a missing one clears its view, so a recycled row shows
            // nothing of the ad it held before.
            // The headline view is a TextView.
            (nativeAdView.headlineView as TextView).text = nativeAd?.headline
            // The body view is a TextView.
            (nativeAdView.bodyView as TextView).text = nativeAd?.body
            // The call-to-action view is a Button.
            (nativeAdView.callToActionView as Button).text = nativeAd?.callToAction
            // The icon view is an ImageView.
            (nativeAdView.iconView as ImageView).setImageDrawable(nativeAd?.icon?.drawable)
            // The advertiser view is a TextView.
            (nativeAdView.advertiserView as TextView).text = nativeAd?.advertiser

            // An ad carrying AdChoices info requires the AdChoices view to be present.
            nativeAd?.adChoicesInfo?.let {
                nativeAdView.adChoicesView as AdChoicesView
            }

            // Call the UnifiedNativeAdView's setNativeAd method to register the
            // NativeAdObject to the view.
            nativeAdView.setNativeAd(nativeAd)
        }
    }

    /**
     * These values live once per process and are shared by every instance of the adapter.
     */
    companion object {
        const val TYPE_VES = 1
        const val TYPE_OTHERS = 2
        const val TYPE_HEAD = 3
        /**
         * Holds the last ad row seen by sorting or filtering, so it can be reinserted after
         * dataList is rebuilt.
         */
        var ads: DataCountry? = null
        const val TYPE_ADS = 4
        /**
         * Loaded once, when the companion is first initialized; the default sort and every filter
         * pass rebuild dataList from it.
         */
        val filterList: List<DataCountry> = CountryStore.listAll()

    }


}

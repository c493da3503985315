/*
 * Shows live exchange rates for Venezuelan sources and other currencies, and re-requests them
 * every 90 seconds while the fragment is started. Each HomeViewModel LiveData observer writes a
 * formatted price, a percent change and a timestamp into the matching row of CountryStore, then
 * refreshes RecyclerAdapter. The chosen base symbol is saved under KEY_SYMBOL_BASE2;
 * loadBaseChoice and the observers read it to fill the header. A loaded native ad is inserted into
 * the row list once and is destroyed with the fragment.
 */
package com.sollefen.dollarup.ui.home

import android.animation.LayoutTransition
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sollefen.dollarup.CountryStore
import com.sollefen.dollarup.DollarUp
import com.sollefen.dollarup.R
import com.sollefen.dollarup.Search
import com.sollefen.dollarup.adapters.RecyclerAdapter
import com.sollefen.dollarup.modelo.DataCountry
import com.sollefen.dollarup.modelo.VeModel
import com.sollefen.dollarup.modelo.YadioModel
import com.sollefen.dollarup.util.CurrencyFormat
import com.sollefen.dollarup.util.LastUpdateServer
import com.sollefen.dollarup.util.ViewScreenShot
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Suppresses deprecation warnings for the older APIs used below, such as onActivityCreated and
 * UnifiedNativeAd.
 */
@Suppress("DEPRECATION")
class HomeFragment : Fragment() {

    private lateinit var homeViewModel: HomeViewModel
    private lateinit var mAdapter: RecyclerAdapter
    /**
     * Rows given to the adapter. The ad observer inserts into this same list and then reports the
     * insert position to the adapter.
     */
    private val mutableList = mutableListOf<DataCountry>()
    /**
     * Bound to the main looper, so the refresh runnable touches views on the UI thread.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Every ad received is kept here so that onDestroy can release it.
     */
    private val listAds = arrayListOf<UnifiedNativeAd>()
    private val pref by lazy { DollarUp.instance.mPref() }

    companion object {

        private const val CODE_ISO_VENEZUELA = "VES"
        /**
         * Each Venezuelan source is the ISO code plus one letter, so it never equals a plain
         * currency code stored as the base symbol.
         */
        private const val AIRTM = "${CODE_ISO_VENEZUELA}A"//VESA
        private const val BCV = "${CODE_ISO_VENEZUELA}B"//VESB
        private const val DOLARTODAY = "${CODE_ISO_VENEZUELA}D"//VESD
        private const val LOCALBITCOIN = "${CODE_ISO_VENEZUELA}L"//VESL
        private const val MONITOR_DOLAR = "${CODE_ISO_VENEZUELA}M"//VESM
        private const val YADIO = "${CODE_ISO_VENEZUELA}Y"//VESY

        /**
         * Lives in the companion, so all fragment instances share it. taskUpdate replaces it, and
         * onStop cancels whatever it holds.
         */
        private var runnable: Runnable? = null

        /**
         * Read once, when the companion is first used. setUpdownPorcent looks up previous prices
         * in this map.
         */
        private val allPref = DollarUp.instance.mPref().all
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Scoped to this fragment, so the view model and its LiveData survive configuration
        // changes.
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        mAdapter = RecyclerAdapter(requireContext(), viewHideClick, setBaseClick)
        // Observers are registered before the layout is inflated. Their bodies call requireView
        // only when a value is delivered.
        loadObserve()
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        postponeEnterTransition()
        // The enter transition waits until the first frame is about to draw, so it animates a
        // laid-out view.
        OneShotPreDrawListener.add(view) { startPostponedEnterTransition() }
        // Restores the header from the saved base, which is EUR when nothing is saved.
        loadBaseChoice(symbolBase2())

        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setOnRefreshListener {
             // Starts a parse; the visibility observer turns the refresh spinner off when loading
             // ends.
             homeViewModel.startParse()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupRecyclerView()
        // Shows the stored rows at once, before any network result arrives.
        loadListOffine()
        lifecycleScope.launch(Dispatchers.IO) {
            homeViewModel.starAds()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs one refresh immediately and starts the 90-second loop.
        taskUpdate()
    }

    override fun onStop() {
        super.onStop()
        // Cancels the pending repost, so no refresh runs while the fragment is stopped.
        runnable?.let {
            handler.removeCallbacks(it)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        mutableList.clear()
        // Each retained native ad is destroyed to free its resources.
        listAds.forEach {
            it.destroy()
        }


    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_search -> {
                // When the search callback gets true, the floating button hides and the bottom bar
                // stops hiding on scroll. False restores both.
                item.setOnActionExpandListener(Search(mAdapter) {
                    val floatingActionButton2 = requireActivity().findViewById<FloatingActionButton>(R.id.floatingActionButton2)
                    val bottonAppBar = requireActivity().findViewById<BottomAppBar>(R.id.bottonAppBar)
                    if (it) {
                        floatingActionButton2.hide()
                        bottonAppBar.setHideOnScroll(false)
                    } else {
                        floatingActionButton2.show()
                        bottonAppBar.setHideOnScroll(true)
                    }
                })
                true
            }

            R.id.share_menu_item -> {
                // Captures the whole window's root view, then hands the image to the share sheet.
                ViewScreenShot.take(requireView().rootView, requireContext()) {
                    ViewScreenShot.shareImage(requireContext(), it)
                }
                true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }


    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(android.R.id.list).apply {
            setHasFixedSize(true)
            adapter = mAdapter
        }
    }

    private fun loadListOffine() {
        // Clears first, so repeated calls replace the rows instead of appending duplicates.
        if (mutableList.isNotEmpty())
            mutableList.clear()
        mutableList.addAll(homeViewModel.listStore)
        mAdapter.setListData(mutableList)

    }

    private fun loadObserve() {
        homeViewModel.visibility.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ProgressBar>(R.id.progressBar2).visibility = if (it) View.VISIBLE else View.GONE
            // The spinner is only ever switched off here: it is set only while refreshing, so a
            // true value leaves it on and a false value stops it.
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = it
        })

        homeViewModel.usdAirtm.observe(viewLifecycleOwner, Observer {
            // The first argument is the row index in CountryStore.getCountryListVe(). By the calls
            // here, 0 is BCV, 1 is DolarToday, 2 is Monitor Dolar, 3 is LocalBitcoins, 4 is Yadio
            // and 5 is Airtm.
            updatesListVe(5, it.dolar, it.date, AIRTM, VeModel.Airtm.key)
        })

        homeViewModel.usdToday.observe(viewLifecycleOwner, Observer {
            updatesListVe(1, it.dolar, it.date, DOLARTODAY, VeModel.DolarToday.key)

        })

        homeViewModel.usdMonitorDolar.observe(viewLifecycleOwner, Observer {

            // Monitor Dolar does not go through updatesListVe. Row 2 takes its price here, and its
            // percent field comes straight from euro. Its date is the raw bcv value, not converted
            // through LastUpdateServer.
            it.dolar?.toDoubleOrNull()?.let { price ->
                CountryStore.getCountryListVe()[2].currency = CurrencyFormat.formatGenerit(CODE_ISO_VENEZUELA, price)
                if (symbolBase2() == MONITOR_DOLAR)
                    requireView().findViewById<TextView>(R.id.textViewBase2).text = resources.getString(R.string.base_text, CurrencyFormat.formatGenerit(CODE_ISO_VENEZUELA, price))
            }

            it.euro?.toDoubleOrNull()?.let {
                CountryStore.getCountryListVe()[2].updown = it
            }
            it.bcv?.let {
                CountryStore.getCountryListVe()[2].date = it
            }
            mAdapter.notifyDataSetChanged()

        })


        homeViewModel.usdBcv.observe(viewLifecycleOwner, Observer {
            updatesListVe(0, it.dolar, it.date, BCV, VeModel.BCV.key)

        })

        homeViewModel.usdLbtc.observe(viewLifecycleOwner, Observer {
            updatesListVe(3, it.dolar, it.date, LOCALBITCOIN, VeModel.LocalBitcoins.key)

        })


        // The Venezuelan row is filled first. Then every other currency row gets the same server
        // time and its own rate from mJson, keyed by the row's symbol.
        homeViewModel.usdYadio.observe(viewLifecycleOwner, Observer { dataYadio ->
            updatesListVe(4, dataYadio.dolar, dataYadio.date, YADIO, VeModel.Yadio.key)
            dataYadio.date?.let { servertime ->

                CountryStore.getCountryListOther().forEach { country ->
                    country.date = LastUpdateServer.timestamp(servertime)
                    dataYadio.mJson?.let { jsonObject ->
                        country.symbol?.takeIf { jsonObject.has(it) }?.let { symbol ->
                            val price = jsonObject.getDouble(symbol)
                            country.currency = CurrencyFormat.formatGenerit(symbol, price)
                            // The percent change is measured against the price stored under
                            // KEY_<symbol>_YADIO.
                            country.updown = setUpdownPorcent(price, "KEY_${country.symbol}_YADIO")
                            if (symbol == symbolBase2()) {
                                val text = resources.getString(R.string.base_text_other, symbol, CurrencyFormat.formatGenerit(symbol, price))
                                requireView().findViewById<TextView>(R.id.textViewBase2).text = text
                            }
                        }
                    } ?: run {
                        // No rates, no symbol or no rate for it: show the last stored rate for the
                        // base
                        if (country.symbol == symbolBase2()) {
                            val text = resources.getString(R.string.base_text_other, country.symbol, "${pref.getString("KEY_${country.symbol}_YADIO", "0.00")?.toDoubleOrNull()?.let { CurrencyFormat.formatGenerit(country.symbol, it) }}")
                            requireView().findViewById<TextView>(R.id.textViewBase2).text = text
                        }
                    }

                }
            }

            mAdapter.notifyDataSetChanged()


        })

        homeViewModel.loadAds.observe(viewLifecycleOwner, Observer {
            // Integer division places the ad about one sixth of the way down; for example, 13
            // items put it at position 2.
            val position = mAdapter.itemCount / 6
            // Kept for onDestroy, which destroys it.
            listAds.add(it)
            // Skips a second ad when the list already holds one, so repeated ad loads do not
            // stack.
            if (mutableList.none { row -> row.symbol == "ADS" }) {
                // The ad row is marked by symbol "ADS", which is the value the check above
                // searches for.
                mutableList.add(position, DataCountry("Dolar ADS", null, "ADS", null, null, adNative = it))
                mAdapter.notifyItemInserted(position)
            }

        })
    }

/**
 * Toggles the Venezuelan section. Hiding it shows the expand-more icon, and showing it shows
 * expand-less. The resulting visibility constant is saved on an IO coroutine, and the CHANGING
 * transition animates the parent layout as it resizes.
 */
private val viewHideClick: () -> Unit = {
    val contentVisibility = if (requireView().findViewById<ConstraintLayout>(R.id.contentVeRecycler).visibility == View.VISIBLE) {
        requireView().findViewById<ImageView>(R.id.viewVeHide).setImageResource(R.drawable.ic_baseline_expand_more_24)
        View.GONE
    } else {
        requireView().findViewById<ImageView>(R.id.viewVeHide).setImageResource(R.drawable.ic_baseline_expand_less_24)
        View.VISIBLE
    }
    requireView().findViewById<ConstraintLayout>(R.id.contentVeRecycler).visibility = contentVisibility
    lifecycleScope.launch(Dispatchers.IO) {
        pref.edit().apply {
            putInt("KEY_VISIBILITY_CONTENTVERECYCLER", requireView().findViewById<ConstraintLayout>(R.id.contentVeRecycler).visibility)
        }.apply()
    }
    requireView().findViewById<ConstraintLayout>(R.id.contentVeLayout).layoutTransition.apply {
        enableTransitionType(LayoutTransition.CHANGING)
        setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0)
    }

}

    /**
     * Updates the header first, then saves the choice so symbolBase2() returns it afterwards.
     */
    private val setBaseClick : (String?, String?, Int?) -> Unit = { isocode, _, _ ->
        loadBaseChoice(isocode)
lifecycleScope.launch (Dispatchers.IO){
    // If isocode is null, putString removes the key, so symbolBase2 falls back to EUR. The
    // adapter's second and third callback values are ignored.
    pref.edit().apply {
        putString("KEY_SYMBOL_BASE2", isocode)
    }.apply()
}


    }

    /**
     * Updates one Venezuelan row by index. A dolar value that is missing or not numeric leaves the
     * price and percent unchanged, but a non-null date is still applied. If this source is the
     * base, the header is rewritten as well.
     */
    private fun updatesListVe(index: Int, dolar: String?, date: Long?, symbol: String, keyPref: String) {

        dolar?.toDoubleOrNull()?.let { price ->

            CountryStore.getCountryListVe()[index].currency =
                    CurrencyFormat.formatGenerit(CODE_ISO_VENEZUELA, price)

            CountryStore.getCountryListVe()[index].updown = setUpdownPorcent(price, keyPref)
            if (symbolBase2() == symbol)
                requireView().findViewById<TextView>(R.id.textViewBase2).text = resources.getString(R.string.base_text, CurrencyFormat.formatGenerit(CODE_ISO_VENEZUELA, price))
        }

        date?.let {
            CountryStore.getCountryListVe()[index].date = LastUpdateServer.timestamp(it)
        }

        mAdapter.notifyDataSetChanged()

    }

    private fun taskUpdate() {

        // Each run stamps the current date and hour and starts a parse. Any exception is
        // swallowed, and finally reposts the runnable after 90,000 ms, so the loop continues until
        // onStop removes it.
        runnable = Runnable {
            try {

                requireView().findViewById<TextView>(R.id.textView).text = "${LastUpdateServer.getFullDate(System.currentTimeMillis())}  ${LastUpdateServer.getHour(System.currentTimeMillis())}"

                homeViewModel.startParse()
            } catch (e: Exception) {
                // Errors are ignored; the next run is scheduled anyway
            } finally {
                runnable?.let { handler.postDelayed(it, 90000) }
            }

        }
        // The first run happens synchronously in onStart, on the main thread.
        runnable?.run()
    }


    /**
     *
     * @param isoCountry ISO code of the base from shared preferences
     */

     private fun loadBaseChoice(isoCountry: String?) {
        // A null code leaves the header as it is. Venezuelan codes show the Venezuela flag plus
        // the source's own flag. Any other code hides the source flag and shows that currency's
        // flag.
        isoCountry?.let {
            val venezuelaMenu = when (isoCountry) {
                BCV -> VeModel.BCV
                AIRTM -> VeModel.Airtm
                DOLARTODAY -> VeModel.DolarToday
                LOCALBITCOIN -> VeModel.LocalBitcoins
                MONITOR_DOLAR -> VeModel.MonitorDolar
                YADIO -> VeModel.Yadio
                else -> null
            }
            if (venezuelaMenu != null) {
                venezuelaMenu.flagBase?.let {
                    requireView().findViewById<ImageView>(R.id.imageViewBaseVes).setImageResource(it)
                }
                if (requireView().findViewById<ImageView>(R.id.imageViewBaseVes).visibility != View.VISIBLE)
                    requireView().findViewById<ImageView>(R.id.imageViewBaseVes).visibility = View.VISIBLE

                requireView().findViewById<ImageView>(R.id.imageViewBase2).setImageResource(R.drawable.ic_venezuela)
                CountryStore.getCountryListVe().forEach {
                    if (it.symbol == isoCountry)
                        requireView().findViewById<TextView>(R.id.textViewBase2).text = resources.getString(R.string.base_text, it.currency)
                }

            } else {
                // The code is resolved to a YadioModel entry by name to get its flag.
                val yadioModel = YadioModel.valueOf(isoCountry)
                requireView().findViewById<ImageView>(R.id.imageViewBase2).setImageResource(yadioModel.flag!!)

                if (requireView().findViewById<ImageView>(R.id.imageViewBaseVes).visibility == View.VISIBLE)
                    requireView().findViewById<ImageView>(R.id.imageViewBaseVes).visibility = View.GONE

                CountryStore.getCountryListOther().forEach {
                    if (it.symbol == isoCountry) {
                        // Shown as "<symbol> <currency>". This differs from the base_text_other
                        // string that the Yadio observer later writes.
                        val text = "${it.symbol} ${it.currency}"
                        requireView().findViewById<TextView>(R.id.textViewBase2).text = text
                    }

                }
            }

        }
    }


    /**
     * Returns EUR when no base has been chosen.
     */
    private fun symbolBase2() =
            pref.getString("KEY_SYMBOL_BASE2", "EUR")

    /**
     * Gives the percent change from the snapshot value. For example, old 100.0 and new 105.0 give
     * 5.0. A missing, unparsable or zero old value gives 0.0 and avoids dividing by zero.
     */
    private fun setUpdownPorcent(newValue: Double, keyPref: String): Double {
        val oldvalue = allPref[keyPref].toString().toDoubleOrNull() ?: 0.0

        return if (oldvalue != 0.0) {
            (newValue - oldvalue) * 100 / oldvalue
        } else {
            0.0
        }


    }

}

/*
 * Exercises the home screen's actions through the running activity. The actions are choosing a
 * base from either list, collapsing the Venezuela block, searching, sorting, sharing a screenshot
 * and placing a native ad row. Helpers reach the home list, its adapter's live row list, the
 * bottom bar and the drawable resource of a flag. Choices meant to outlast a restart are read back
 * from preferences or from a second launch.
 */
package com.sollefen.dollarup

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sollefen.dollarup.adapters.AdsAdapter
import com.sollefen.dollarup.adapters.RecyclerAdapter
import com.sollefen.dollarup.ui.home.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class HomeActionsTest {
    private val pref get() = DollarUp.instance.mPref()

    private fun MainActivity.list() = findViewById<RecyclerView>(android.R.id.list)
    /**
     * dataList is the list the adapter displays. Reading it shows the effect of a filter, a sort
     * or an ad insert, and a row in it can be replaced in place.
     */
    private fun MainActivity.rows() = (list().adapter as RecyclerAdapter).dataList
    private fun MainActivity.bar() = findViewById<BottomAppBar>(R.id.bottonAppBar)
    /**
     * createdFromResId gives the drawable resource that the ImageView's drawable was made from.
     */
    private fun MainActivity.flag(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun tappingASourceOrACurrencySetsTheBaseThatARestartKeeps() {
        var activity = AppTestSupport.launch().get()
        // Child 0 of the Venezuela list is BCV, whose symbol is "VES" plus its initial, "VESB". It
        // becomes the base under KEY_SYMBOL_BASE2.
        activity.findViewById<RecyclerView>(R.id.recyclerVenezuela).getChildAt(0).performClick()
        AppTestSupport.loop(500) { pref.getString("KEY_SYMBOL_BASE2", null) == "VESB" }
        assertEquals("VESB", pref.getString("KEY_SYMBOL_BASE2", null))
        // A Venezuelan base shows the Venezuela flag plus the source's own icon.
        assertEquals(R.drawable.ic_venezuela, activity.flag(R.id.imageViewBase2))
        assertEquals(R.drawable.ic_bcv, activity.flag(R.id.imageViewBaseVes))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.imageViewBaseVes).visibility)

        // Position 3 of the home list is EUR. The Venezuela block and the header row come first,
        // then BTC and EUR in the default order.
        activity.list().findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertTrue(AppTestSupport.loop(500) { pref.getString("KEY_SYMBOL_BASE2", null) == "EUR" })
        assertEquals(R.drawable.ic_eur_flag, activity.flag(R.id.imageViewBase2))
        // For a non-Venezuelan base the source icon is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.imageViewBaseVes).visibility)

        // A new launch reads the stored base back, with its flag and symbol.
        activity = AppTestSupport.launch().get()
        assertEquals(R.drawable.ic_eur_flag, activity.flag(R.id.imageViewBase2))
        assertTrue(activity.findViewById<TextView>(R.id.textViewBase2).text.contains("EUR"))
    }

    @Test
    fun theVenezuelaBlockCollapsesAndStaysCollapsedAfterARestart() {
        var activity = AppTestSupport.launch().get()
        // The collapse hides the content at once. The loop then waits until View.GONE is stored
        // under KEY_VISIBILITY_CONTENTVERECYCLER.
        activity.findViewById<View>(R.id.viewVeHide).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.contentVeRecycler).visibility)
        assertTrue(AppTestSupport.loop(1000) { pref.getInt("KEY_VISIBILITY_CONTENTVERECYCLER", 0) == View.GONE })

        activity = AppTestSupport.launch().get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.contentVeRecycler).visibility)
        activity.findViewById<View>(R.id.viewVeHide).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.contentVeRecycler).visibility)
    }

    @Test
    fun searchFiltersByNameAndClosingItBringsTheListBack() {
        val activity = AppTestSupport.launch().get()
        val all = activity.rows().size
        // Expanding the search hides the floating button.
        assertTrue(activity.bar().menu.performIdentifierAction(R.id.action_search, 0))
        val item = activity.bar().menu.findItem(R.id.action_search)
        assertTrue(item.isActionViewExpanded)
        assertFalse(activity.findViewById<FloatingActionButton>(R.id.floatingActionButton2).isOrWillBeShown)

        (item.actionView as SearchView).setQuery("peso", false)
        // The lowercase query "peso" matches names that begin with "Peso", so seven rows remain.
        // The loop waits because the filtered list arrives later.
        assertTrue(AppTestSupport.loop(2000) { activity.rows().size == 7 })
        assertTrue(activity.rows().all { it.nameCountry!!.startsWith("Peso") })

        (item.actionView as SearchView).setQuery("zzz", false)
        // A query that matches no name leaves the list empty rather than unfiltered.
        assertTrue(AppTestSupport.loop(2000) { activity.rows().isEmpty() })

        item.collapseActionView()
        // Collapsing the search brings back the row count taken before it started.
        assertTrue(AppTestSupport.loop(2000) { activity.rows().size == all })
    }

    @Test
    fun theSortPopupGivesTheIsoNameAndDefaultOrders() {
        val activity = AppTestSupport.launch().get()
        activity.findViewById<View>(R.id.imageViewSort6).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val click = { id: Int -> shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(id)) }

        click(R.id.item_iso_sort)
        // In ISO order the header row's symbol "AAA" sorts first, ahead of AED and ARS.
        assertEquals(listOf("AAA", "AED", "ARS"), activity.rows().take(3).map { it.symbol })
        click(R.id.item_curr_sort)
        // Sorting by currency name puts "Balboa panameño" first.
        assertEquals("Balboa panameño", activity.rows().first().nameCountry)
        click(R.id.item_default_sort)
        // The default order restores the Venezuela block and the header row ahead of BTC and EUR.
        assertEquals(listOf("VES", "AAA", "BTC", "EUR"), activity.rows().take(4).map { it.symbol })
    }

    @Test
    fun shareWritesTheScreenshotAndOffersItThroughTheFileProvider() {
        val activity = AppTestSupport.launch().get()
        activity.bar().menu.performIdentifierAction(R.id.share_menu_item, 0)
        AppTestSupport.assertScreenshotShared(activity)
    }

    @Test
    fun aFailedAdLoadLeavesTheListAndADeliveredAdGetsItsRow() {
        val activity = AppTestSupport.launch().get()
        // The SDK takes the request (it logs under "Ads"); no ad comes back here.
        assertTrue(AppTestSupport.loop(5000) { ShadowLog.getLogsForTag("Ads").isNotEmpty() })
        assertTrue(activity.rows().none { it.symbol == "ADS" })

        val home: Fragment = activity.getCurrentNavigationFragment()!!
        val ad = TestNativeAd()
        (ViewModelProvider(home).get(HomeViewModel::class.java).loadAds as MutableLiveData<UnifiedNativeAd>).value = ad
        AppTestSupport.loop(300)
        val position = activity.rows().indexOfFirst { it.symbol == "ADS" }
        assertEquals(activity.rows().size / 6, position)
        // The list is scrolled to the ad row so that its holder exists and can be looked up.
        activity.list().scrollToPosition(position)
        AppTestSupport.loop(300)
        val row = activity.list().findViewHolderForAdapterPosition(position)!!.itemView
        assertEquals("Headline", row.findViewById<TextView>(R.id.ad_headline).text)
        assertEquals("Body", row.findViewById<TextView>(R.id.ad_body).text)
        assertEquals("Install", row.findViewById<Button>(R.id.ad_call_to_action).text)
        assertEquals("Advertiser", row.findViewById<TextView>(R.id.ad_advertiser).text)
        assertSame(ad.iconDrawable, row.findViewById<ImageView>(R.id.ad_icon).drawable)

        // The row bound again to an ad without an advertiser shows none.
        activity.rows()[position] = activity.rows()[position].copy(adNative = TestNativeAd(null))
        activity.list().adapter!!.bindViewHolder(activity.list().findViewHolderForAdapterPosition(position)!!, position)
        assertEquals("", row.findViewById<TextView>(R.id.ad_advertiser).text.toString())

        // AdsAdapter registers the asset views with the ad view, and clears a missing one too.
        val adsAdapter = AdsAdapter(activity).apply { adsList = mutableListOf(ad, TestNativeAd(null)) }
        val holder = adsAdapter.createViewHolder(activity.list(), 0)
        adsAdapter.bindViewHolder(holder, 0)
        val adView = holder.itemView.findViewById<UnifiedNativeAdView>(R.id.native_adView)
        assertSame(holder.itemView.findViewById<View>(R.id.ad_headline), adView.headlineView)
        assertSame(holder.itemView.findViewById<View>(R.id.ad_advertiser), adView.advertiserView)
        adsAdapter.bindViewHolder(holder, 1)
        assertEquals("", holder.itemView.findViewById<TextView>(R.id.ad_advertiser).text.toString())
    }
}

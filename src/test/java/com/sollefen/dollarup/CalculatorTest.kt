/*
 * Drives the calculator screen through the real activity. A @Before step stores USD rates for two
 * sources and three currencies. Each test launches the app, opens the calculator with the floating
 * button and types into the fields through the helpers. After each action the main looper is run
 * so that listeners and navigation can finish. The tests check conversions from those rates, the
 * source and currency sheets and their stored choices, the collapsible rate card, the share
 * preview, and how sheets behave on recreation.
 */
package com.sollefen.dollarup

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.sollefen.dollarup.ui.calculator.CalculatorFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CalculatorTest {
    /**
     * A getter, so each use reads the DollarUp of the current test rather than one captured
     * earlier.
     */
    private val pref get() = DollarUp.instance.mPref()

    @Before
    fun storeRates() {
        (RuntimeEnvironment.getApplication() as DollarUp).mPref().edit {
            // DolarToday (36.5 VES per USD) is the source shown first, with EUR 0.92 and COP 3950
            // as the two currencies. BCV 40 and QAR 3.64 are stored for the sheet test.
            putString("KEY_USD_TODAY", "36.5")
            putString("KEY_USD_BCV", "40")
            putString("KEY_EUR_YADIO", "0.92")
            putString("KEY_COP_YADIO", "3950")
            putString("KEY_QAR_YADIO", "3.64")
        }
    }

    /**
     * On home the floating button opens the calculator. The loop lets the navigation finish before
     * any view is looked up.
     */
    private fun openCalculator(): MainActivity = AppTestSupport.launch().get().also {
        it.findViewById<FloatingActionButton>(R.id.floatingActionButton2).performClick()
        AppTestSupport.loop(300)
    }

    /** The view of the sheet the calculator opened last. */
    private fun MainActivity.sheet() =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.last().requireView()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The field gets focus before its text is set, as when a user types into it. The loop lets the
     * posted work of the text listeners run.
     */
    private fun MainActivity.type(id: Int, text: String) = findViewById<TextInputEditText>(id).run {
        requestFocus()
        setText(text)
        AppTestSupport.loop(100)
    }

    @Test
    fun typingInAFieldFillsTheOtherThreeFromTheStoredRates() {
        val activity = openCalculator()
        assertEquals("DolarToday", activity.text(R.id.chipVes))
        assertEquals("VES\n36.50", activity.text(R.id.textViewCal3))
        assertEquals("EUR", activity.findViewById<TextInputLayout>(R.id.textFieldCurrency1).hint)
        assertEquals("COP", activity.findViewById<TextInputLayout>(R.id.textFieldCurrency2).hint)

        // 10 USD fills 10 × 36.5 = 365.00 VES, 10 × 0.92 = 9.20 EUR and 10 × 3950 = 39,500.00 COP.
        activity.type(R.id.txtUsd, "10")
        assertEquals("365.00", activity.text(R.id.txtVes))
        assertEquals("9.20", activity.text(R.id.txtCurr1))
        assertEquals("39,500.00", activity.text(R.id.txtCurr2))
        // Text that doesn't parse as a number leaves the other fields as they were.
        activity.type(R.id.txtUsd, "1x")
        assertEquals("365.00", activity.text(R.id.txtVes))

        // 73 VES / 36.5 = 2.00 USD, and 2 × 3950 = 7,900.00 COP.
        activity.type(R.id.txtVes, "73")
        assertEquals("2.00", activity.text(R.id.txtUsd))
        assertEquals("7,900.00", activity.text(R.id.txtCurr2))
    }

    @Test
    fun theSheetsChangeTheSourceAndTheCurrencyOfTheNextConversion() {
        val activity = openCalculator()
        activity.type(R.id.txtVes, "73")
        activity.findViewById<Chip>(R.id.chipVes).performClick()
        AppTestSupport.loop(300)
        // Choosing BCV in the source sheet does three things: it shows BCV's stored rate of 40,
        // stores "BCV" under KEY_SUFFIX_VE and empties the VES field.
        activity.sheet().findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.option_bcv, 0)
        AppTestSupport.loop(300)
        assertEquals("BCV", activity.text(R.id.chipVes))
        assertEquals("VES\n40.00", activity.text(R.id.textViewCal3))
        assertEquals("BCV", pref.getString("KEY_SUFFIX_VE", null))
        assertEquals("", activity.text(R.id.txtVes))

        activity.findViewById<Chip>(R.id.chipCurr1).performClick()
        AppTestSupport.loop(300)
        // Item 2 of the currency sheet is QAR. Tapping it replaces the first currency and stores
        // "QAR" under KEY_CHOICE_CURRENCY.
        activity.sheet().findViewById<RecyclerView>(R.id.recyclerViewCalculator)
            .findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        AppTestSupport.loop(300)
        assertEquals("QAR", activity.findViewById<TextInputLayout>(R.id.textFieldCurrency1).hint)
        assertTrue(activity.text(R.id.textViewCal2).startsWith("QAR\n"))
        assertEquals("QAR", pref.getString("KEY_CHOICE_CURRENCY", null))
        // The sheet closes after the choice. The last child fragment then no longer holds the
        // sheet's list.
        assertTrue(activity.sheet().findViewById<View>(R.id.recyclerViewCalculator) == null)

        // The next conversion uses the new choices: 10 × 40 = 400.00 VES from BCV and 10 × 3.64 =
        // 36.40 QAR.
        activity.type(R.id.txtUsd, "10")
        assertEquals("400.00", activity.text(R.id.txtVes))
        assertEquals("36.40", activity.text(R.id.txtCurr1))
    }

    @Test
    fun theRateCardCollapsesAndStaysSoOnTheNextVisit() {
        // Collapsing the rate card stores View.GONE under KEY_VIEWVISIBILITY_CONTENTHIDECAL. A
        // second launch reads that value back, and a tap on the indicator row shows the card
        // again.
        var activity = openCalculator()
        activity.findViewById<View>(R.id.imageViewCalToggle).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.contentHideCal).visibility)
        assertEquals(View.GONE, pref.getInt("KEY_VIEWVISIBILITY_CONTENTHIDECAL", View.VISIBLE))

        activity = openCalculator()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.contentHideCal).visibility)
        activity.findViewById<View>(R.id.layoutCalIndicador).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.contentHideCal).visibility)
    }

    @Test
    fun shareShowsThePreviewAndItsConfirmSharesTheImage() {
        val activity = openCalculator()
        activity.type(R.id.txtUsd, "10")
        // On the calculator the floating button opens a share preview instead of navigating. The
        // dialog repeats the amounts, the source and the currency name.
        activity.findViewById<FloatingActionButton>(R.id.floatingActionButton2).performClick()
        AppTestSupport.loop(300)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("10.00", dialog.findViewById<TextView>(R.id.tvAlert_usd)!!.text.toString())
        assertEquals("365.00", dialog.findViewById<TextView>(R.id.tvAlert_ves)!!.text.toString())
        assertEquals("DolarToday", dialog.findViewById<TextView>(R.id.tvAlert_vesSub)!!.text.toString())
        assertEquals("Euro", dialog.findViewById<TextView>(R.id.tvAlert_titleCurr1)!!.text.toString())

        // The positive button writes the screenshot and offers it through a chooser.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppTestSupport.loop(300)
        AppTestSupport.assertScreenshotShared(activity)

        // A typed amount of gold keeps the four decimals of gold.
        pref.edit { putString("KEY_CHOICE_CURRENCY", "XAU"); putString("KEY_XAU_YADIO", "0.00049") }
        // The calculator is opened again after the preferences change, so that XAU is its first
        // currency.
        val gold = openCalculator()
        gold.type(R.id.txtCurr1, "1")
        gold.findViewById<FloatingActionButton>(R.id.floatingActionButton2).performClick()
        AppTestSupport.loop(300)
        // One typed unit of gold appears as 1.0000, with four decimals rather than two.
        assertEquals("1.0000", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvAlert_curr1).text.toString())
    }

    @Test
    fun anOpenSheetClosesWhenTheScreenIsRecreated() {
        // Each chip's sheet is opened and the activity recreated. Afterwards the host holds only
        // the CalculatorFragment, so no sheet survives the recreation.
        val controller = AppTestSupport.launch()
        controller.get().findViewById<FloatingActionButton>(R.id.floatingActionButton2).performClick()
        AppTestSupport.loop(300)
        for (chip in listOf(R.id.chipVes, R.id.chipCurr1)) {
            controller.get().findViewById<Chip>(chip).performClick()
            AppTestSupport.loop(300)
            controller.recreate()
            AppTestSupport.loop(300)
            val host = controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            assertEquals(listOf(CalculatorFragment::class.java), host.childFragmentManager.fragments.map { it.javaClass })
        }
    }
}

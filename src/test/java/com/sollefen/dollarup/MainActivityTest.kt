/*
 * Checks the activity as it starts: it opens at home with the search and share items in the bottom
 * bar and with DollarUp.instance set. The floating button then leads to the calculator. There the
 * bar gains the preference item and the button becomes the "Share" action.
 */
package com.sollefen.dollarup

import androidx.navigation.findNavController
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsAtHomeWithItsMenuAndTheFabLeadsToTheCalculator() {
        val activity = AppTestSupport.launch().get()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.navigation_home, navController.currentDestination?.id)
        assertNotNull(DollarUp.instance)

        val bar = activity.findViewById<BottomAppBar>(R.id.bottonAppBar)
        assertNotNull(bar.menu.findItem(R.id.action_search))
        assertNotNull(bar.menu.findItem(R.id.share_menu_item))

        activity.findViewById<FloatingActionButton>(R.id.floatingActionButton2).performClick()
        AppTestSupport.loop(300)
        assertEquals(R.id.navigation_calculator, navController.currentDestination?.id)
        assertNotNull(bar.menu.findItem(R.id.preference_menu))
        // The same floating button now carries the "Share" description, matching the share preview
        // it opens on the calculator.
        assertEquals("Share", activity.findViewById<FloatingActionButton>(R.id.floatingActionButton2).contentDescription)
    }
}

/*
 * Hosts the navigation graph and reshapes one shared bottom app bar and floating action button for
 * each destination: which menu the bar holds, which icon and click action the button has, and
 * whether each is visible. onDestinationChanged picks the setup method by destination ID. Menu
 * clicks on the bar go first to the fragment currently shown in the nav host, then to
 * onOptionsItemSelected here, which only handles the settings item. onCreate must assign
 * navController before the bar is wired, because the click handlers and the home button both
 * navigate through it.
 */
package com.sollefen.dollarup

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton

import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity(),
    NavController.OnDestinationChangedListener {
    /**
     * Built in onCreate with home as the only top-level destination, so the bar shows an up button
     * on every other destination.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var navController: NavController

    /**
     * The nav host keeps the fragment of the current destination in its child fragment manager, so
     * the first entry there is the fragment on screen.
     */
    fun getCurrentNavigationFragment(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.fragments?.first()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        // If the controller already has a current destination, the listener runs at once for it;
        // otherwise it first runs on the next navigation. Either way the bar gets configured
        // without a separate call here.
        navController.addOnDestinationChangedListener(this)

        // setOpenableLayout(null) means there is no drawer. The fallback returning false leaves
        // navigate-up unhandled when there is nothing left to pop.
        appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.navigation_home
            )
        )
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()

        findViewById<BottomAppBar>(R.id.bottonAppBar).setupWithNavController(
            navController, appBarConfiguration
        )
        // Launched on the main thread and run at once, so the listener is set before onCreate
        // returns.
        lifecycleScope.launch {
            // The fragment's return value is ignored; the activity's result is what the bar gets.
            // A fragment that handles preference_menu itself still triggers navigation to settings
            // here.
            findViewById<BottomAppBar>(R.id.bottonAppBar).setOnMenuItemClickListener { menuItem ->
                getCurrentNavigationFragment()?.onOptionsItemSelected(menuItem)
                onOptionsItemSelected(menuItem)
            }
        }
    }

    /**
     * Only preference_menu is consumed here. Any other ID falls to the superclass, which does not
     * navigate.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.preference_menu -> {
                navController.navigate(R.id.settingsFragment)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setBottomAppBarForCalculator() {
        if (findViewById<BottomAppBar>(R.id.bottonAppBar).visibility != View.VISIBLE) {
            findViewById<BottomAppBar>(R.id.bottonAppBar).visibility = View.VISIBLE
        }
        // replaceMenu swaps the whole menu, so items from the previous destination never remain on
        // the bar.
        findViewById<BottomAppBar>(R.id.bottonAppBar).replaceMenu(R.menu.appearance_menu)
        val fab = findViewById<FloatingActionButton>(R.id.floatingActionButton2)
        fab.setImageResource(R.drawable.ic_round_share_60)
        if (fab.visibility != View.VISIBLE) {
            // The button is hidden by the average and settings destinations, so it has to be shown
            // again here.
            fab.show()
        }
        fab.contentDescription = "Share"
    }

    private fun setBottomAppBarForHome() {
        if (findViewById<BottomAppBar>(R.id.bottonAppBar).visibility != View.VISIBLE) {
            findViewById<BottomAppBar>(R.id.bottonAppBar).visibility = View.VISIBLE
        }
        findViewById<BottomAppBar>(R.id.bottonAppBar).replaceMenu(R.menu.search_settings_home_menu)
        findViewById<FloatingActionButton>(R.id.floatingActionButton2)
            .setImageResource(R.drawable.ic_icon_calculador)
        findViewById<FloatingActionButton>(R.id.floatingActionButton2).contentDescription =
            "Calculator"
        if (findViewById<FloatingActionButton>(R.id.floatingActionButton2).visibility != View.VISIBLE) {
            findViewById<FloatingActionButton>(R.id.floatingActionButton2).show()
        }
        // Set on every visit to home, replacing any earlier listener. The action ID starts at
        // home, so it navigates correctly only while home is the current destination.
        findViewById<FloatingActionButton>(R.id.floatingActionButton2).setOnClickListener {
            navigateToCalculator()
        }
    }

    private fun setBottomAppBarForAvg() {
        // Hiding the button while the bar stays visible leaves this destination with the bar and
        // avg_menu only.
        findViewById<FloatingActionButton>(R.id.floatingActionButton2).hide()
        if (findViewById<BottomAppBar>(R.id.bottonAppBar).visibility != View.VISIBLE) {
            findViewById<BottomAppBar>(R.id.bottonAppBar).visibility = View.VISIBLE
        }
        findViewById<BottomAppBar>(R.id.bottonAppBar).replaceMenu(R.menu.avg_menu)
    }

    /**
     * Both the bar and the button are hidden for settings. Each other setup method therefore
     * checks and restores the bar's visibility.
     */
    private fun setConfigForSettings() {
        findViewById<FloatingActionButton>(R.id.floatingActionButton2).hide()
        if (findViewById<BottomAppBar>(R.id.bottonAppBar).visibility == View.VISIBLE) {
            findViewById<BottomAppBar>(R.id.bottonAppBar).visibility = View.GONE
        }
    }

    private fun navigateToCalculator() {
        navController.navigate(R.id.action_nav_home_to_calculator)
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // Destinations not listed leave the bar and button exactly as the previous destination
        // configured them.
        when (destination.id) {
            R.id.navigation_home -> setBottomAppBarForHome()
            R.id.averageVeFragment -> setBottomAppBarForAvg()
            R.id.navigation_calculator -> setBottomAppBarForCalculator()
            R.id.settingsFragment -> setConfigForSettings()
            else -> {
            }
        }
    }
}

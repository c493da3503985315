/*
 * Builds NavDirections for the three actions that leave the home screen: to the calculator, to
 * settings and to averageVeFragment. The class cannot be instantiated, so callers use the
 * companion functions and pass the result to a NavController.
 */
package com.sollefen.dollarup.ui.home

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.sollefen.dollarup.R

public class HomeFragmentDirections private constructor() {
  public companion object {
    public fun actionNavHomeToCalculator(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_home_to_calculator)

    public fun actionNavigationHomeToSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_home_to_settingsFragment)

    public fun actionNavigationHomeToAverageVeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_home_to_averageVeFragment)
  }
}

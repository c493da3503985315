/*
 * Wraps the calculator screen's one navigation action, going back to home, as a NavDirections
 * value that a NavController can navigate with.
 */
package com.sollefen.dollarup.ui.calculator

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.sollefen.dollarup.R

public class CalculatorFragmentDirections private constructor() {
  public companion object {
    public fun navigationBackHome(): NavDirections =
        ActionOnlyNavDirections(R.id.navigation_back_home)
  }
}

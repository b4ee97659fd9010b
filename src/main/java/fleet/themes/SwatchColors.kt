package fleet.themes

import androidx.compose.ui.graphics.Color

/**
 * Colors for the default, hovered and pressed states.
 */
data class SwatchColors(
  val default: Color,
  val hovered: Color,
  val pressed: Color
)

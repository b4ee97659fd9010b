/*
 * Groups named colors under a prefix, and empty always returns the same shared palette with no
 * colors.
 */
package fleet.themes

import androidx.compose.ui.graphics.Color

data class Palette(
  val prefix: String,
  val colors: Map<String, Color>
) {
  companion object {
    private val Empty = Palette("", emptyMap())
    val empty get() = Empty
  }
}

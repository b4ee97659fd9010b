/*
 * Builds Compose colours from CSS hex strings, making six-digit ones opaque.
 */
package fleet.compose.theme.graphics

import androidx.compose.ui.graphics.Color

/**
 * Parses a CSS hex colour without '#': "RRGGBB" or "RRGGBBAA", alpha last. Anything else throws.
 */
fun Color.Companion.css(hex: String): Color {
  require(hex.length == 6 || hex.length == 8) { "Not a CSS hex colour: $hex" }
  val value = hex.hexToLong()
  // For example, "FF000080" gives 0x00FF0000 or 0x80000000, which is ARGB 0x80FF0000.
  return Color(if (hex.length == 6) value or 0xFF000000 else (value ushr 8) or ((value and 0xFF) shl 24))
}

/*
 * Wraps a string-keyed map of Compose colors; empty holds no entries.
 */
package fleet.themes

import androidx.compose.ui.graphics.Color

data class Colors(val colors: Map<String, Color>) {
  companion object {
    val empty: Colors = Colors(emptyMap())
  }
}

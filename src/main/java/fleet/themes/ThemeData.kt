/*
 * Holds one parsed theme file. merge layers one file over another and takes the other's palette
 * prefix, and toMap flattens the result into name-keyed theme values.
 */
package fleet.themes

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.text.TextSpec

data class ThemeData(
  val meta: Map<ThemeKey<*>, Any>,
  val colors: Colors,
  val textAttributes: Map<String, PTextSpec>?,
  val palette: Palette
) {
  /**
   * Other's entries win key by key; null leaves this as it is.
   */
  fun merge(other: ThemeData?): ThemeData = if (other == null) this else ThemeData(
    meta + other.meta,
    Colors(colors.colors + other.colors.colors),
    other.textAttributes?.let { textAttributes.orEmpty() + it } ?: textAttributes,
    other.palette.copy(colors = palette.colors + other.palette.colors)
  )

  /**
   * The meta entries, then each colour and each readable text attribute under a key of its name.
   */
  fun toMap(): Map<ThemeKey<*>, Any> = buildMap {
    putAll(meta)
    // Keys compare by name alone, so a colour named like a meta key replaces it, and a text
    // attribute below replaces a same-named colour.
    colors.colors.forEach { (name, color) -> put(ThemeKey<Color>(name), color) }
    textAttributes?.forEach { (name, spec) -> spec.asTextSpec()?.let { put(ThemeKey<TextSpec>(name), it) } }
  }

  companion object {
    val MINIMAL: ThemeData = ThemeData(emptyMap(), Colors.empty, null, Palette.empty)
  }
}

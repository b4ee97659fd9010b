/*
 * Turns theme JSON into ThemeData. Palette colours are resolved first with no names to refer to.
 * The "colors" section is then resolved against that palette, so an entry can name a palette
 * colour instead of giving a hex value.
 */
package fleet.themes

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.ThemeKey
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Reads a theme file: "meta", "palette", "colors" and "textAttributes". With dynamic themes on, the
 * section "palette.<editedFileName>" is laid over the main palette before colours are resolved.
 * Throws when the text is not a JSON object.
 */
internal class ParseTheme(
  private val text: String,
  private val dynamicThemeParams: DynamicThemeParams?
) {
  operator fun invoke(): ThemeData {
    val root = Json.parseToJsonElement(text).jsonObject
    val meta = HashMap<ThemeKey<*>, Any>()
    // A missing meta section leaves meta empty; one that is not an object throws.
    root["meta"]?.jsonObject?.collectMetaTo(meta)
    var palette = root.colorSection(MAIN_PALETTE_HEADER, emptyMap())
    if (dynamicThemeParams != null && dynamicThemeParams.featureFlagEnabled && dynamicThemeParams.enabled) {
      // Map plus replaces matching keys, so overlay entries win. This must happen before the
      // colors section is resolved, or colours would still point at the main palette's values.
      palette += root.colorSection("$MAIN_PALETTE_HEADER.${dynamicThemeParams.editedFileName()}", emptyMap())
    }
    // Absent textAttributes stays null, not an empty map, and decoding throws if entries don't fit
    // PTextSpec. The stored palette includes any overlay.
    return ThemeData(
      meta,
      Colors(root.colorSection("colors", palette)),
      root["textAttributes"]?.let { Json.decodeFromJsonElement<Map<String, PTextSpec>>(it) },
      Palette(MAIN_PALETTE_HEADER, palette)
    )
  }

  // Values that give no colour are dropped.
  private fun JsonObject.colorSection(name: String, keyToColor: Map<String, Color>): Map<String, Color> =
    get(name)?.jsonObject.orEmpty().mapNotNull { (key, value) ->
      stringToColor(value.jsonPrimitive.content, keyToColor)?.let { key to it }
    }.toMap()
}

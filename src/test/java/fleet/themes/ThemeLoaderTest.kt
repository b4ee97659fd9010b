/*
 * Tests theme loading through in-memory loaders over the built-in dark and light defaults,
 * checking values by name. The tests also cover fallback to the dark default, the editable copy
 * round trip, colour string parsing, edited names, dynamic palette overlays and dropping bad meta
 * values.
 */
package fleet.themes

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.Theme
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.ThemeKind
import fleet.compose.theme.text.TextSpec
import fleet.dock.api.ThemeId
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class ThemeLoaderTest {
  private val defaults = DefaultTheme(THEME_DEFAULT_DARK, THEME_DEFAULT_LIGHT)

  private fun themeFile(text: String?) = FleetTheme(ThemeId("test"), ThemeLoader { text?.encodeToByteArray() })

  private fun Theme.color(name: String) = values[ThemeKey<Color>(name)]

  /**
   * The fixture has a palette reference, a literal colour, a translucent palette colour, an
   * unparseable value and a numeric-suffixed name.
   */
  private val lightTheme = """
    {
      "meta": {"name": "Sea (2)", "kind": "Light", "version": 8},
      "palette": {"sea": "#00FFFF", "glass.sea": "#00FFFF80"},
      "colors": {"background": "sea", "text": "#112233", "shadow": "glass.sea", "broken": "nope"}
    }
  """

  @Test
  fun `a theme file wins over the default theme of its kind`() = runBlocking {
    val theme = themeFile(lightTheme).loadFleetTheme(defaults)
    val light = getLightTheme()
    assertEquals(Color(0xFF00FFFF), theme.color("background"))
    assertEquals(Color(0xFF112233), theme.color("text"))
    // Keys missing from the file come from the light default, because the file's kind is Light.
    assertEquals(light.color("selection"), theme.color("selection"))
    assertEquals(light.values[ThemeKey<TextSpec>("editor")], theme.values[ThemeKey<TextSpec>("editor")])
    assertNull(theme.color("broken"))
    assertEquals("Sea (2)", theme.values[ThemeKeys.themeName])
  }

  @Test
  fun `content that cannot be loaded falls back to the default dark theme`() = runBlocking {
    val dark = getDarkTheme()
    // Missing content, invalid JSON and a file whose meta lacks a kind all yield the dark default
    // unchanged, and the file's own colours are discarded.
    for (content in listOf(null, "not json", """{"meta": {"name": "No kind"}, "colors": {"text": "#FF0000"}}""")) {
      assertEquals(dark, loadFleetTheme(content, false, "test", defaults), "content: $content")
    }
    // With the second argument true, the file loads alone: only its own colour appears, with no
    // defaults and no meta.
    val alone = loadFleetTheme("""{"colors": {"text": "#FF0000"}}""", true, "test", defaults)
    assertEquals(mapOf<ThemeKey<*>, Any>(ThemeKey<Color>("text") to Color.Red), alone.values)
  }

  @Test
  fun `the built-in themes and their palettes`() = runBlocking {
    assertEquals(ThemeKind.Dark, getDarkTheme().values[ThemeKeys.themeKind])
    assertEquals(ThemeKind.Light, getLightTheme().values[ThemeKeys.themeKind])
    assertEquals(getDarkThemePalette().colors["grey.900"], getDarkTheme().color("background"))
    assertEquals(getLightThemePalette().colors["grey.100"], getLightTheme().color("background"))
    assertEquals(MAIN_PALETTE_HEADER, getDarkThemePalette().prefix)
  }

  @Test
  fun `an editable copy is written in theme format and loads back`() = runBlocking {
    val theme = themeFile(lightTheme)
    val content = theme.createEditableThemeContent()
    // The copy strips the numeric suffix and appends " - Edited" to the name, while kind and
    // version carry over.
    assertTrue(""""name": "Sea - Edited"""" in content, content)
    assertTrue(""""kind": "Light"""" in content && """"version": 8""" in content, content)
    assertTrue(""""background": "sea",""" in content && """"text": "#112233",""" in content, content)
    // Expects a blank line between the sea and glass.sea palette entries in the written text.
    assertTrue(""""sea": "#00FFFF",""" + "\n\n" + """    "glass.sea": "#00FFFF80"""" in content, content)
    // Loading the copy gives the same theme apart from the name, which is put back before
    // comparing.
    assertEquals(theme.loadFleetTheme(defaults), loadFleetTheme(content, false, "copy", defaults).let { copy ->
      Theme(copy.values + (ThemeKeys.themeName to "Sea (2)"))
    })
  }

  @Test
  fun `canBeParsed and readThemeFile`() = runBlocking {
    assertFalse((null as FleetTheme?).canBeParsed())
    assertFalse(themeFile(null).canBeParsed())
    assertFalse(themeFile("{").canBeParsed())
    assertTrue(themeFile(lightTheme).canBeParsed())
    assertNull(FleetTheme(ThemeId("broken"), ThemeLoader { error("unreadable") }).readThemeFile())
  }

  @Test
  fun `colour strings, names and text specs`() {
    assertEquals(Color(0xFFFF8000), stringToColor("#FF8000"))
    // Eight hex digits read alpha last, so FF800080 is ARGB 0x80FF8000.
    assertEquals(Color(0x80FF8000), stringToColor("FF800080"))
    // A trailing percent reads the last two digits as a decimal percentage, so 50% sets alpha to
    // 0.5.
    assertEquals(Color(0xFFFF8000).copy(alpha = 0.5f), stringToColor("FF800050%"))
    // Null, empty, wrong lengths, non-hex digits, a sign and a non-numeric percentage all give
    // null.
    for (bad in listOf(null, "", "#FF80", "FF80000", "GG8000", "-F8000", "FF8000XX%")) {
      assertNull(stringToColor(bad), "input: $bad")
    }
    assertEquals("Ocean", removeNumericSuffixFromThemeName("Ocean (12)"))
    assertEquals("Ocean(2)", removeNumericSuffixFromThemeName("Ocean(2)"))
    // The edited name is the mode, then the accent, with -Colorized appended when the last flag is
    // true.
    assertEquals("Dark-Teal", DynamicThemeParams(true, true, AccentColor.Teal, ThemeMode.Dark, false).editedFileName())
    assertEquals("Light-Violet-Colorized",
      DynamicThemeParams(true, true, AccentColor.Violet, ThemeMode.Light, true).editedFileName())
    assertNull(PTextSpec().asTextSpec())
    assertNull(PTextSpec(PFontSpec(family = "Mono")).asTextSpec())
    // A null lineSpacing leaves lineHeight null, while a null letterSpacing falls back to the
    // default.
    val spec = PTextSpec(PFontSpec("Mono", 12f), lineSpacing = null, letterSpacing = null, baselineShift = 0.5f).asTextSpec()!!
    assertEquals(TextSpec.defaultLetterSpacing, spec.letterSpacing)
    assertNull(spec.lineHeight)
    assertEquals(0.5f, spec.baselineShift.multiplier)
  }

  @Test
  fun `a dynamic palette applies only when flag and setting are both on`() = runBlocking {
    val theme = themeFile("""
      {
        "meta": {"kind": "Dark"},
        "palette": {"accent": "#0000FF"},
        "palette.Dark-Teal-Colorized": {"accent": "#008080"},
        "colors": {"accent": "accent"}
      }
    """)
    fun params(flag: Boolean, enabled: Boolean) = DynamicThemeParams(flag, enabled, AccentColor.Teal, ThemeMode.Dark, true)
    // The Dark-Teal-Colorized palette overrides accent only when both the feature flag and the
    // setting are on.
    assertEquals(Color(0xFF008080), theme.loadFleetTheme(defaults, params(true, true)).color("accent"))
    assertEquals(Color.Blue, theme.loadFleetTheme(defaults, params(false, true)).color("accent"))
    assertEquals(Color.Blue, theme.loadFleetTheme(defaults, params(true, false)).color("accent"))
    assertEquals(Color.Blue, theme.loadFleetTheme(defaults).color("accent"))
  }

  @Test
  fun `meta values that fail to parse are dropped`() {
    // An unknown kind and a non-numeric version are dropped without failing the parse, while the
    // name survives.
    val data = ParseTheme("""{"meta": {"name": "X", "kind": "Purple", "version": "eight"}}""", null)()
    assertEquals(mapOf<ThemeKey<*>, Any>(ThemeKeys.themeName to "X"), data.meta)
  }
}

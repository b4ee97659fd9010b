/*
 * Shared keys for a theme's name, kind and version, typed by value.
 */
package fleet.compose.theme.keys

import fleet.compose.theme.ThemeKey

/**
 * The meta keys of a theme file.
 */
object ThemeKeys {
  val themeName = ThemeKey<String>("name")
  val themeKind = ThemeKey<ThemeKind>("kind")
  val themeVersion = ThemeKey<Int>("version")
}

/*
 * Pairs dark and light themes, and defines the two built-in defaults.
 */
package fleet.themes

import fleet.dock.api.ThemeId

data class DefaultTheme(
  val dark: FleetTheme,
  val light: FleetTheme
)

/**
 * Loader defaults to ThemeLoader.fromId.
 */
val THEME_DEFAULT_DARK: FleetTheme = FleetTheme(ThemeId("dark"), isDefaultTheme = true)

val THEME_DEFAULT_LIGHT: FleetTheme = FleetTheme(ThemeId("light"), isDefaultTheme = true)

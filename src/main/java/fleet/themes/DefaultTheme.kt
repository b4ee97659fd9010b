package fleet.themes

/**
 * Holds one theme per appearance, dark and light, kept side by side.
 */
data class DefaultTheme(
  val dark: FleetTheme,
  val light: FleetTheme
)

/*
 * Holds the settings of a generated theme and derives a name for its edited file from mode, accent
 * and background flag.
 */
package fleet.themes

data class DynamicThemeParams(
  val featureFlagEnabled: Boolean,
  val enabled: Boolean,
  val accentColor: AccentColor,
  val mode: ThemeMode,
  val colorizeBackgrounds: Boolean
) {
  /**
   * Example: Dark, Teal, colorized gives "Dark-Teal-Colorized"; without colorizing it gives
   * "Dark-Teal".
   */
  fun editedFileName(): String {
    val modeString = when (mode) {
      ThemeMode.Dark -> "Dark"
      ThemeMode.Light -> "Light"
    }
    val accentColorString = when (accentColor) {
      AccentColor.Blue -> "Blue"
      AccentColor.Teal -> "Teal"
      AccentColor.Green -> "Green"
      AccentColor.Yellow -> "Yellow"
      AccentColor.Orange -> "Orange"
      AccentColor.Magenta -> "Magenta"
      AccentColor.Purple -> "Purple"
      AccentColor.Violet -> "Violet"
    }
    // Empty when off, so the name then ends at the accent.
    val colorizeBackgroundsString = if (colorizeBackgrounds) "-Colorized" else ""
    return "$modeString-$accentColorString$colorizeBackgroundsString"
  }
}

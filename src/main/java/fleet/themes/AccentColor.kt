/*
 * Eight serializable accent colors; DynamicThemeParams maps each to a file-name part.
 */
package fleet.themes

import kotlinx.serialization.Serializable

@Serializable
enum class AccentColor {
  Blue,
  Teal,
  Green,
  Yellow,
  Orange,
  Magenta,
  Purple,
  Violet
}

/*
 * Whether a theme is dark or light, as read from meta.
 */
package fleet.compose.theme.keys

enum class ThemeKind {
  Dark,
  Light
}

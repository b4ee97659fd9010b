/*
 * Dark or light mode choice passed in dynamic theme parameters.
 */
package fleet.themes

enum class ThemeMode {
  Dark,
  Light
}

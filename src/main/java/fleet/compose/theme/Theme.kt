/*
 * Holds a loaded theme as one map from key to value.
 */
package fleet.compose.theme

data class Theme(val values: Map<ThemeKey<*>, Any>)

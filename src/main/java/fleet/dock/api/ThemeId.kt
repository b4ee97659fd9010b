/*
 * Wraps a theme's string identifier; equal when the strings are equal.
 */
package fleet.dock.api

data class ThemeId(val id: String)

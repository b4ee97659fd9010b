/*
 * Pairs a theme key with a string parser and a value check.
 */
package fleet.themes

import fleet.compose.theme.ThemeKey

internal data class KeyRetriever<T>(
  val key: ThemeKey<T>,
  val retrieve: (String) -> T,
  val validate: (T) -> Boolean
)

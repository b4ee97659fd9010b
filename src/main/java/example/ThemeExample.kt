/*
 * Command-line demo that prints, for each path, its parse check, each loaded key and value, and
 * its editable copy. Each theme's id is the file name without its extension.
 */
package example

import fleet.dock.api.ThemeId
import fleet.themes.DefaultTheme
import fleet.themes.FleetTheme
import fleet.themes.THEME_DEFAULT_DARK
import fleet.themes.THEME_DEFAULT_LIGHT
import fleet.themes.ThemeLoader
import fleet.themes.canBeParsed
import fleet.themes.createEditableThemeContent
import fleet.themes.loadFleetTheme
import java.io.File
import kotlinx.coroutines.runBlocking

/**
 * For each theme file named: whether it parses, its values over the built-in themes, and its editable copy.
 */
fun main(args: Array<String>) = runBlocking {
  val defaultTheme = DefaultTheme(THEME_DEFAULT_DARK, THEME_DEFAULT_LIGHT)
  for (path in args) {
    // readBytes runs inside the loader lambda, so the file is read only when the theme asks for
    // bytes, not here.
    val theme = FleetTheme(ThemeId(File(path).nameWithoutExtension), ThemeLoader { File(path).readBytes() })
    println("$path can be parsed: ${theme.canBeParsed()}")
    theme.loadFleetTheme(defaultTheme).values.forEach { (key, value) -> println("  ${key.name} = $value") }
    println(theme.createEditableThemeContent())
  }
}

package fleet.themes

import fleet.dock.api.ThemeId

/**
 * The loader default is computed per construction from the given id.
 */
class FleetTheme(
  val id: ThemeId,
  val loader: ThemeLoader = ThemeLoader.fromId(id),
  val parentThemeId: ThemeId? = null,
  val isDefaultTheme: Boolean = false,
)

/**
 * Reads the classpath resource "themes/<id>.json"; a caller with a theme file hands in its own.
 */
class ThemeLoader(val inputProvider: suspend () -> ByteArray?) {
  companion object {
    fun fromId(id: ThemeId): ThemeLoader = ThemeLoader {
      ThemeLoader::class.java.getResourceAsStream("/themes/${id.id}.json")?.use { it.readBytes() }
    }
  }
}

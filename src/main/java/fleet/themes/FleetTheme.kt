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

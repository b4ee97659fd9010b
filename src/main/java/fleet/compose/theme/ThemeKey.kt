package fleet.compose.theme

/**
 * Keys are equal when their names are, whatever their value type.
 */
data class ThemeKey<T>(val name: String)

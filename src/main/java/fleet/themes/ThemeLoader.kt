/*
 * Turns theme file text into `Theme` objects by parsing it into `ThemeData` and merging it, in
 * order, after a minimal base and, for non-default themes, after the bundled light or dark default
 * that matches its kind. Any read or parse failure other than cancellation falls back to the
 * default dark theme, and cancellation is always rethrown. A loaded theme can also be written back
 * out as editable JSON with meta, colors, text attributes and palette sections. Meta values are
 * read through a fixed list of retrievers, and color strings are parsed either as palette names or
 * as hex literals.
 */
package fleet.themes

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.Theme
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.graphics.css
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.ThemeKind
import fleet.reporting.shared.tracing.span
import fleet.reporting.shared.tracing.spannedScope
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlin.coroutines.cancellation.CancellationException

internal val logger: KLogger by lazy { KLoggers.logger(FleetTheme::class) }
/**
 * Matches whitespace followed by parenthesized digits at the end of a name, so "Nord (3)" becomes
 * "Nord", while "Nord(3)" is left unchanged because the whitespace is required.
 */
private val themeOriginalNameRegex = Regex("""\s\(\d+\)$""")

/**
 * Each retriever turns a raw meta string into a typed value, and every validator accepts anything.
 * `themeKind` must exactly match an enum constant name, and a non-integer version throws;
 * `collectMetaTo` catches both of these and drops the value.
 */
private val metaRetrievers: List<KeyRetriever<*>> = listOf(
    KeyRetriever(ThemeKeys.themeName, { it }, { true }),
    KeyRetriever(ThemeKeys.themeKind, { ThemeKind.valueOf(it) }, { true }),
    KeyRetriever(ThemeKeys.themeVersion, { it.toInt() }, { true }),
)

internal const val MAIN_PALETTE_HEADER = "palette"
private const val CURRENT_THEME_VERSION = 8

public suspend fun FleetTheme.loadFleetTheme(defaultTheme: DefaultTheme, dynamicThemeParams: DynamicThemeParams? = null): Theme {
    return loadFleetTheme(
        readThemeFile(),
        isDefaultTheme,
        id.id,
        defaultTheme,
        dynamicThemeParams
    )
}


/**
 * A default theme is merged only onto `MINIMAL`, even when its content is null. A non-default
 * theme with no content gets the dark default; otherwise the default is chosen by the theme's own
 * kind.
 */
public suspend fun loadFleetTheme(
    themeContent: String?,
    isDefaultTheme: Boolean,
    idForLogging: String,
    defaultTheme: DefaultTheme,
    dynamicThemeParams: DynamicThemeParams? = null
): Theme = spannedScope("loadNoriaTheme") {
    try {
        val thisData = themeContent?.let { loadData(it, dynamicThemeParams) }
        logger.debug { "Loading theme: ${idForLogging}, data==null: ${thisData == null}" }
        if (isDefaultTheme) {
            Theme(ThemeData.MINIMAL.merge(thisData).toMap())
        } else {
            if (thisData == null) {                 //always fallback to default dark theme
                Theme(ThemeData.MINIMAL.merge(defaultTheme.dark.loadData(dynamicThemeParams)).toMap())
            } else {
                // If the meta has no kind, the cast throws, and the catch below falls back to the
                // dark default.
                val defaultThemeData = when (thisData.meta[ThemeKeys.themeKind] as ThemeKind) {
                    ThemeKind.Light -> defaultTheme.light.loadData(dynamicThemeParams)
                    ThemeKind.Dark -> defaultTheme.dark.loadData(dynamicThemeParams)
                }
                Theme(ThemeData.MINIMAL.merge(defaultThemeData).merge(thisData).toMap())
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so that the broad `Throwable` catch below does not swallow coroutine
        // cancellation.
        throw e
    } catch (e: Throwable) {
        //Fall back to the default dark theme when the theme can't be loaded
        logger.error(e) { "Unable to load $idForLogging theme" }
        // This fallback runs outside the try, so if the default dark theme itself fails to load,
        // the error reaches the caller.
        Theme(ThemeData.MINIMAL.merge(defaultTheme.dark.loadData(dynamicThemeParams)).toMap())
    }
}

public suspend fun getLightTheme(): Theme = Theme(ThemeData.MINIMAL
    .merge(THEME_DEFAULT_LIGHT.loadData())
    .toMap())

public suspend fun getDarkTheme(): Theme = Theme(ThemeData.MINIMAL
    .merge(THEME_DEFAULT_DARK.loadData())
    .toMap())

public suspend fun getLightThemePalette(): Palette = ThemeData.MINIMAL.merge(THEME_DEFAULT_LIGHT.loadData()).palette

public suspend fun getDarkThemePalette(): Palette = ThemeData.MINIMAL.merge(THEME_DEFAULT_DARK.loadData()).palette

/**
 * Only a trailing " (n)" is removed, using the regex above.
 */
public fun removeNumericSuffixFromThemeName(themeName: String): String = themeName.replace(themeOriginalNameRegex, "")

public suspend fun FleetTheme.createEditableThemeContent(
    nameSuffix: String = " - Edited",
    originalName: String? = null,
    dynamicThemeParams: DynamicThemeParams? = null
): String {
    // Merging onto `MINIMAL` supplies the meta, color and palette entries that the loaded file may
    // lack; a theme that cannot be read gives null here.
    val themeData = ThemeData.MINIMAL.merge(loadData(dynamicThemeParams))

    fun Json.quote(s: String): String = encodeToString(s)

    val json = Json {
        encodeDefaults = true
    }
    return with(json) {
        buildString {
            appendLine("{")

            //meta
            appendLine("""  "meta": {""")

            // The name comes first from `originalName`, then from the theme's name meta, then from
            // its id; the numeric suffix is stripped before the suffix is added, so "Dark (2)"
            // becomes "Dark - Edited".
            val name = removeNumericSuffixFromThemeName(originalName ?: (themeData.meta[ThemeKeys.themeName] as? String) ?: id.id) + nameSuffix
            val kind = themeData.meta[ThemeKeys.themeKind].toString()
            // This throws if the merged meta has no integer version.
            val version = themeData.meta[ThemeKeys.themeVersion] as Int
            appendLine("""    ${encodeToString(ThemeKeys.themeName.name)}: ${quote(name)},""")
            appendLine("""    ${encodeToString(ThemeKeys.themeKind.name)}: ${quote(kind)},""")
            // There is no trailing comma, because the version is the last meta entry and JSON
            // forbids trailing commas.
            appendLine("""    ${encodeToString(ThemeKeys.themeVersion.name)}: ${encodeToString(version)}""")

            appendLine("""  },""")


            //colors
            appendLine(encodeThemeSection(json, "colors", themeData.colors.colors.map { (key, value) ->
                key to value.toFleetThemeFormat(themeData.palette.colors)
            }) + ",")

            //text-attributes
            appendLine(
                encodeThemeSection(json, "textAttributes", themeData.textAttributes?.toList() ?: listOf()) + ","
            )

            //palette
            appendLine(encodeThemeSection(json, MAIN_PALETTE_HEADER, themeData.palette.colors
                .map { (key, value) -> key to value.toFleetThemeFormat() }))

            //footer
            appendLine()
            appendLine("}")
        }
    }
}

private inline fun <reified T> encodeThemeSection(json: Json, name: String, items: List<Pair<String, T>>): String = with(json) {
    buildString {
        appendLine("""  ${encodeToString(name)}: {""")

        // The comma is left off only for the entry whose key equals the last key.
        val lastItem = items.lastOrNull()?.first
        var lastSection: String? = null
        items.forEach { (key, value) ->
            // Keys are grouped by their first dot-separated segment; groups are separated by an empty line
            val section = key.split(".").firstOrNull()
            // A blank line is added when the first dot segment changes, so "editor.bg",
            // "editor.fg", "tab.bg" get a blank line before "tab.bg". Keys without a dot never get
            // one before them, but they still update `lastSection`.
            if (lastSection != null && lastSection != section && section != key) {
                appendLine()
            }
            lastSection = section
            appendLine(
                "${encodeToString(key)}: ${encodeToString(value)}"
                    .prependIndent("    ")
                        + if (key != lastItem) "," else ""
            )
        }
        append("""  }""")
    }
}

/**
 * Gives a palette name when one has exactly the same color. Otherwise it gives uppercase hex, with
 * alpha appended only when the color is not fully opaque.
 */
private fun Color.toFleetThemeFormat(paletteColors: Map<String, Color>? = null): String {
    fun Float.hex(): String {
        // Channels are truncated, not rounded, and padded to two digits: 0.5 becomes 127 ("7F"),
        // and 0.02 becomes 5 ("05").
        return (this * 255.0f).toLong().toHexString(HexFormat {
            number {
                removeLeadingZeros = true
                minLength = 2
            }
        })
    }

    if (paletteColors != null) {
        // Scans the whole palette for each color and returns the first exact match in the map's
        // iteration order.
        val colorName = paletteColors.filterValues { it == this }.keys.firstOrNull()
        if (colorName != null) {
            return colorName
        }
    }

    val alpha = if (alpha == 1f) "" else alpha.hex()
    return "#${red.hex()}${green.hex()}${blue.hex()}$alpha".uppercase()
}

@Suppress("SpellCheckingInspection")
internal fun JsonObject.collectMetaTo(result: MutableMap<ThemeKey<*>, Any>) {
    // Keys with no matching retriever are ignored. `jsonPrimitive` sits outside the try, so a
    // nested object or array value throws to the caller.
    forEach { (key, v) ->
        val value = v.jsonPrimitive
        @Suppress("UNCHECKED_CAST")
        val retriever = metaRetrievers.firstOrNull { it.key.name == key } as? KeyRetriever<Any>
        if (retriever != null) {
            val retrieved = try {
                retriever.retrieve(value.content)
            }
            catch (e: Throwable) {
                null
            }
            if (retrieved != null && retriever.validate(retrieved)) {
                result[retriever.key] = retrieved
            }
        }
    }
}

/**
 * A null theme gives false. Otherwise the result is true only when input exists and parsing
 * completes without throwing, because `parseTheme` always returns a non-null value.
 */
public suspend fun FleetTheme?.canBeParsed(): Boolean {
    return if (this == null) {
        false
    }
    else {
        try {
            loader.inputProvider()?.decodeToString()?.let { parseTheme(it) } != null
        }
        catch (e: CancellationException) {
            throw e
        }
        catch (e: Throwable) {
            logger.error(e) { "Unable to parse $id theme" }
            false
        }
    }
}

private suspend fun FleetTheme.loadData(dynamicThemeParams: DynamicThemeParams? = null): ThemeData? = readThemeFile()?.let { loadData(it, dynamicThemeParams) }

private fun loadData(themeContent: String, dynamicThemeParams: DynamicThemeParams? = null): ThemeData = parseTheme(themeContent, dynamicThemeParams)

/**
 * A failed read is logged and turned into null, which `loadFleetTheme` treats as a theme with no
 * content.
 */
public suspend fun FleetTheme.readThemeFile(): String? = try {
    loader.inputProvider()?.decodeToString()
}
catch (e: CancellationException) {
    throw e
}
catch (e: Throwable) {
    logger.warn(e) { "Unable to read theme ${id}" }
    null
}

private fun parseTheme(text: String, dynamicThemeParams: DynamicThemeParams? = null): ThemeData = span("parseTheme") {
    ParseTheme(text, dynamicThemeParams)()
}

/**
 * The string is tried first as a key in `keyToColor` and is parsed as a color literal only when
 * that lookup misses.
 */
internal fun stringToColor(color: String?, keyToColor: Map<String, Color>): Color? =
    color?.let { keyToColor[it] } ?: stringToColor(color)

public fun stringToColor(colorString: String?): Color? {
    if (colorString == null) {
        return null
    }
    return try {
        val color = if (colorString.startsWith("#")) colorString.substring(1) else colorString
        // For example, "#3C3F4180%" splits into "3C3F41" and "80", giving alpha 0.8. Any
        // exception, such as from a string that is too short or a bad number, makes the result
        // null.
        if (color.endsWith("%")) {
            // Six hex digits followed by an alpha percentage
            val mainPart = color.substring(0, 6)
            val alpha = color.substring(6).trimEnd('%')
            Color.css(mainPart).copy(alpha = alpha.toFloat() / 100)
        } else {
            Color.css(color)
        }
    }
    catch (e: Throwable) {
        null
    }
}

/*
 * Converts a serializable text style made of optional fields into a TextSpec, and returns null
 * with a warning when no font can be built.
 */
package fleet.themes

import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.unit.sp

import fleet.compose.theme.text.TextSpec

import kotlinx.serialization.Serializable

@Serializable
data class PTextSpec(
  val fontSpec: PFontSpec? = null,
  val lineSpacing: Float? = TextSpec.defaultLineHeight,
  val letterSpacing: Float? = TextSpec.defaultLetterSpacing.value,
  val wordSpacing: Float? = TextSpec.defaultWordSpacing.value,
  val baselineShift: Float? = null
) {
  fun asTextSpec(): TextSpec? {
    val fontSpec = this.fontSpec?.asFontSpec()
    if (fontSpec == null) {
      logger.warn {
        "Cannot read text spec. Required field `fontSpec` is undefined. $this"
      }
      return null
    }

    // A null lineSpacing passes through unchanged, while null letter or word spacing takes the
    // TextSpec default and a null baselineShift becomes None.
    return TextSpec(
      fontSpec, lineSpacing,
      letterSpacing?.sp ?: TextSpec.defaultLetterSpacing,
      wordSpacing?.sp ?: TextSpec.defaultWordSpacing,
      baselineShift?.let { BaselineShift(it) } ?: BaselineShift.None
    )
  }
}

/*
 * Font and text styling for theme text attributes. A null lineHeight stays distinct from the 1.2
 * default held in the companion.
 */
package fleet.compose.theme.text

import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

data class FontSpec(val family: String, val size: TextUnit)

data class TextSpec(
  val fontSpec: FontSpec,
  val lineHeight: Float?,
  val letterSpacing: TextUnit,
  val wordSpacing: TextUnit,
  val baselineShift: BaselineShift
) {
  companion object {
    val defaultLineHeight: Float = 1.2f
    val defaultLetterSpacing: TextUnit = 0.sp
    val defaultWordSpacing: TextUnit = 0.sp
  }
}

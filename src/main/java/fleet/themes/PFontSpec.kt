/*
 * Serializable font entry of a theme file. Both fields are optional so partial entries decode, and
 * it becomes a FontSpec only when complete.
 */
package fleet.themes

import androidx.compose.ui.unit.sp
import fleet.compose.theme.text.FontSpec
import kotlinx.serialization.Serializable

@Serializable
data class PFontSpec(
  val family: String? = null,
  val size: Float? = null
) {
  /**
   * Returns null when the family or the size is missing.
   */
  fun asFontSpec(): FontSpec? = if (family == null || size == null) null else FontSpec(family, size.sp)
}

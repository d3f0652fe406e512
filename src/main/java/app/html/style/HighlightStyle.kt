/*
 * Pairs the mark type with the colour that styleFor picks for an annotation type.
 */
package app.html.style

import app.html.model.HtmlColor
import app.html.model.MarkType

data class HighlightStyle(val mark: MarkType, val color: HtmlColor)

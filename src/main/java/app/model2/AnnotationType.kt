/*
 * Closed set of annotation kinds, where the four highlight colours form their own sealed subgroup
 * so that a `when` over HighlightColor alone can be exhaustive.
 */
package app.model2

sealed class AnnotationType {
    data object Bookmark : AnnotationType()
    sealed class HighlightColor : AnnotationType() {
        data object Yellow : HighlightColor()
        data object Green : HighlightColor()
        data object Blue : HighlightColor()
        data object Pink : HighlightColor()
    }
    data object Underline : AnnotationType()
    data object Strikethrough : AnnotationType()

    data object Graphic : AnnotationType()

    companion object {
        /**
         * Gives the yellow highlight, so the default kind is always a highlight colour.
         */
        fun defaultColor(): AnnotationType = HighlightColor.Yellow

    }
}

package model

/** A PDF page's content and the text of its lines. */
class PageData(val content: ByteArray, val textList: List<TextElement>) {
    data class TextElement(val number: Int, val text: String)
}

// Stand-in for the backend's document downloads (the real one cannot be had here): a version's
// data, pages, media, search index and HTML archive, and the covers. Contents are derived from the
// versions in stubs/data/library.json and the media in stubs/data/documents/media.json; what the
// app decrypts is encrypted with the signed-in reader's key and the version id, by the app's cipher.
package stubs.server

import app.files.CipherStreams
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.crypto.Cipher
import javax.imageio.ImageIO
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

class DocumentRoutes(private val server: StubServer) : StubServer.Routes {
    private val media = server.data("documents/media.json")
        .getValue("media").jsonArray.map { it.jsonObject }
    private val pageLinks = server.data("documents/media.json")
        .getValue("pageLinks").jsonArray.map { it.jsonObject }

    override fun answer(request: okhttp3.mockwebserver.RecordedRequest, path: String, body: JsonObject?): MockResponse? = with(server) {
        val prefix = "mobile/api/v1/"
        if (request.method != "GET" || !path.startsWith(prefix)) return null
        val route = path.removePrefix(prefix).split("/")
        val url = request.requestUrl!!
        // Covers are public, like the shop's; everything else is the signed-in reader's.
        if (route.size == 3 && route[2] == "cover" && route[0] in setOf("versions", "documents")) {
            val id = route[1].toLongOrNull() ?: return unknownVersion()
            val title = if (route[0] == "versions") version(route[1])?.title() else
                versions.values.firstOrNull { it.getValue("documentId").jsonPrimitive.long == id }?.title()
            return image(title ?: return unknownVersion())
        }
        val known = route[0] == "versions" && (route.getOrNull(1) in setOf("info", "index", "html", "media")) ||
            route[0] == "pages" && route.size == 2
        if (!known) return null
        val account = session(request) ?: return notSignedIn()
        val versionId = url.queryParameter("versionId")?.toLongOrNull() ?: return unknownVersion()
        val version = versions[versionId] ?: return unknownVersion()
        val format = url.queryParameter("format") ?: "PDF"
        val entitled = account.library.map { it.jsonObject }.firstOrNull { it.long("id") == versionId }
            ?.getValue("labels")?.jsonArray?.map { it.jsonObject }
            ?.any { it.string("label") == format && (it.bool("own") || it.bool("trial")) } == true
        if (!entitled) return error(403, "version.not.entitled", "The reader may not download this version")
        val pages = version.getValue("pages").jsonArray.map { it.jsonObject }
        val seal = { bytes: ByteArray -> encrypt(bytes, account.key, versionId) }
        when (route.drop(1).joinToString("/")) {
            "info" -> json(versionData(versionId, pages))
            "index" -> binary(seal(pages.joinToString("\n\n") { "${it.getValue("number")}-${it.string("text")}" }.toByteArray()))
            "html/index" -> binary(seal(pages.joinToString("\n\n") { "page${it.getValue("number")}.html-${it.string("text")}" }.toByteArray()))
            "html" -> binary(htmlArchive(version, pages, seal))
            else -> when {
                route[0] == "pages" -> pages.firstOrNull { it.long("id") == route[1].toLongOrNull() }
                    ?.let { binary(seal(pdf(it.string("text").orEmpty()))) } ?: error(404, "page.not.found", "No such page")
                route.size == 3 && route[1] == "media" -> media.firstOrNull { it.long("id") == route[2].toLongOrNull() && it.long("versionId") == versionId }
                    ?.let { binary(seal(png(it.string("caption").orEmpty()))) } ?: error(404, "media.not.found", "No such media")
                else -> null
            }
        }
    }

    /** Media links and table of contents of a PDF version: one entry per page, titled by its first sentence. */
    private fun versionData(versionId: Long, pages: List<JsonObject>) = buildJsonObject {
        val links = media.filter { it.getValue("versionId").jsonPrimitive.long == versionId }
        put("pagesInfo", buildJsonArray {
            links.forEach { add(buildJsonObject { put("pageId", it.getValue("pageId")); put("uri", "media://content/${it.getValue("id")}") }) }
        })
        // The media links, the links to other pages (no uri, the page number they lead to) and to images and videos (their address).
        put("linkInfoList", buildJsonArray {
            val index = { link: JsonObject -> pages.indexOfFirst { it.getValue("id") == link.getValue("pageId") } }
            links.forEach { link ->
                add(buildJsonObject {
                    put("uri", "media://content/${link.getValue("id")}")
                    put("pageIndex", index(link))
                    put("annotationBounds", buildJsonArray { listOf(50, 100, 200, 60).forEach { add(JsonPrimitive(it)) } })
                })
            }
            pageLinks.filter { it.getValue("versionId").jsonPrimitive.long == versionId }.forEach { link ->
                add(buildJsonObject {
                    listOf("page", "uri").forEach { key -> link[key]?.let { put(key, it) } }
                    put("pageIndex", index(link))
                    put("annotationBounds", buildJsonArray { listOf(50, 200, 200, 60).forEach { add(JsonPrimitive(it)) } })
                })
            }
        })
        put("tocElements", buildJsonArray {
            pages.forEach { page -> add(buildJsonObject { put("title", page.string("text").orEmpty().substringBefore('.')); put("page", page.getValue("number").jsonPrimitive.content.toInt()) }) }
        })
        put("authorExists", true)
    }

    /** An HTML version: one page per text with links to its media, the media, its descriptor and table of contents; every entry encrypted. */
    private fun htmlArchive(version: JsonObject, pages: List<JsonObject>, seal: (ByteArray) -> ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            fun entry(name: String, text: String) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(seal(text.toByteArray()))
                zip.closeEntry()
            }
            val titled = pages.map { "page${it.getValue("number")}.html" to it.string("text").orEmpty().substringBefore('.') }
            val versionMedia = media.filter { it.getValue("versionId") == version.getValue("metadata").jsonObject.getValue("id") }
            titled.zip(pages).forEach { (page, data) ->
                val links = versionMedia.filter { it.getValue("pageId") == data.getValue("id") }
                    .joinToString("") { "<p><a href=\"media/${it.getValue("id")}.png\">${it.string("caption")}</a></p>" }
                entry(page.first, "<html><head><title>${page.second}</title></head><body><p>${data.string("text")}</p>$links</body></html>")
            }
            versionMedia.forEach { zip.putNextEntry(ZipEntry("media/${it.getValue("id")}.png")); zip.write(seal(png(it.string("caption").orEmpty()))); zip.closeEntry() }
            entry("descriptor.json", buildJsonObject {
                put("pages", buildJsonArray { titled.forEach { (path, title) -> add(buildJsonObject { put("path", path); put("title", title) }) } })
            }.toString())
            entry("toc.json", buildJsonArray {
                titled.forEach { (path, title) -> add(buildJsonObject { put("title", title); put("path", path) }) }
            }.toString())
        }
        return out.toByteArray()
    }

    private fun encrypt(bytes: ByteArray, key: String, versionId: Long) =
        CipherStreams.cipher(Cipher.ENCRYPT_MODE, key, versionId).doFinal(bytes)

    /** A one-page PDF that shows the text. */
    private fun pdf(text: String): ByteArray {
        val content = "BT /F1 12 Tf 72 770 Td (${text.replace("(", "\\(").replace(")", "\\)")}) Tj ET"
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${content.length} >>\nstream\n$content\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        )
        val sb = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> sb.length.also { sb.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = sb.length
        sb.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { sb.append("%010d 00000 n \n".format(it)) }
        sb.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return sb.toString().toByteArray()
    }

    /** An image with the caption on it. */
    private fun png(caption: String): ByteArray {
        val image = BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color(0xE8EEF4); fillRect(0, 0, 240, 160)
            color = Color.DARK_GRAY; drawString(caption, 10, 80)
            dispose()
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun image(title: String) = binary(png(title), "image/png")

    private fun binary(bytes: ByteArray, type: String = "application/octet-stream") =
        MockResponse().setResponseCode(200).setHeader("Content-Type", type).setBody(Buffer().write(bytes))

    private fun JsonObject.title() = getValue("metadata").jsonObject.string("title")

    private fun JsonObject.bool(key: String) = this[key]?.jsonPrimitive?.content == "true"
}

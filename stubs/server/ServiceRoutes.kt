// Stand-in for the backend's service endpoints (part of the stand-in backend in StubServer.kt):
// media folder teasers and linked files from stubs/data/services.json, the signed-in reader's
// backups (kept in memory), the statistics the app reports (checked, not kept) and the legal texts.
package stubs.server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal class ServiceRoutes(private val server: StubServer) : StubServer.Routes {
    private val data = server.data("services.json")
    private val folders = data.getValue("mediaFolders").jsonArray.map { it.jsonObject }
    private val files = data.getValue("files").jsonArray.map { it.jsonObject }
        .associate { it.getValue("id").jsonPrimitive.long to it.getValue("content").jsonPrimitive.content }
    private val legal = data.getValue("legal").jsonObject
    private val backups = mutableMapOf<String, MutableMap<String, String>>()

    override fun answer(request: RecordedRequest, path: String, body: kotlinx.serialization.json.JsonObject?): MockResponse? {
        val parts = path.split("/")
        return with(server) {
            when {
                TEASER.matches(path) && request.method == "GET" -> {
                    val format = request.requestUrl!!.queryParameter("format")
                    val folder = folders.firstOrNull {
                        it.getValue("versionId").jsonPrimitive.long == parts[4].toLong() &&
                            it.getValue("folderId").jsonPrimitive.long == parts[7].toLong() &&
                            JsonPrimitive(format) in it.getValue("formats").jsonArray
                    } ?: return error(404, "media.not.found", "No such media folder")
                    ok().setBody(folder.getValue("teaser").jsonPrimitive.content)
                }
                parts.size == 2 && parts[0] == "legal" && request.method == "GET" ->
                    legal[parts[1]]?.let { ok().setBody(it.jsonPrimitive.content) } ?: error(404, "legal.not.found", "No legal document ${parts[1]}")
                path.startsWith("mobile/api/v1/files/") && request.method == "GET" ->
                    files[parts.last().toLongOrNull()]?.let { ok().setBody(it) } ?: error(404, "file.not.found", "No such file")
                path == "mobile/api/v1/profile/backups" && request.method == "GET" -> {
                    val account = session(request) ?: return notSignedIn()
                    json(JsonArray(backups[account.login].orEmpty().keys.sorted().map { JsonPrimitive(it) }))
                }
                path.startsWith("mobile/api/v1/profile/backups/") -> {
                    val account = session(request) ?: return notSignedIn()
                    val name = parts.last()
                    when (request.method) {
                        "PUT" -> ok().also { backups.getOrPut(account.login) { mutableMapOf() }[name] = body.toString() }
                        "GET" -> backups[account.login]?.get(name)?.let { ok().setHeader("Content-Type", "application/json").setBody(it) }
                            ?: error(404, "backup.not.found", "No backup $name")
                        else -> null
                    }
                }
                path == "mobile/api/v1/statistics" && request.method == "POST" ->
                    body?.let { it.getValue("statistic").jsonPrimitive; ok() }
                        ?: error(400, "statistics.empty", "No statistic")
                else -> null
            }
        }
    }

    private companion object {
        val TEASER = Regex("mobile/api/v1/versions/\\d+/media/folders/\\d+/teaser")
    }
}

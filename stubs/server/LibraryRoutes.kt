// Stand-in for the backend's library endpoints (the real backend cannot be had here): the signed-in
// reader's library with the activation codes the app sends, the publications it covers with their
// documents and files, and the publications by id; all worked out from stubs/data.
package stubs.server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/** [data]: the server's library.json, whose publications and activation codes are answered here. */
class LibraryRoutes(private val server: StubServer, data: JsonObject) : StubServer.Routes {
    private val publications = data.getValue("publications").jsonArray.map { it.jsonObject }.associateBy { it.getValue("id").jsonPrimitive.long }
    private val codes = data.getValue("activationCodes").jsonArray.map { it.jsonObject }.associateBy { it.getValue("code").jsonPrimitive.content }
    /** By account: the codes the last answer asked the reader to confirm; the request sent again gives their versions. */
    private val asked = mutableMapOf<String, Set<String>>()

    override fun answer(request: RecordedRequest, path: String, body: JsonObject?): MockResponse? = with(server) {
        when {
            path == "mobile/api/v2/library" && request.method == "POST" -> {
                val account = session(request) ?: return notSignedIn()
                account.libraryMessage?.let { return error(403, "reader.library.locked", it) }
                library(account, body ?: JsonObject(emptyMap()))
            }
            path == "mobile/api/v1/documents" && request.method == "GET" ->
                json(JsonArray(ids(request.requestUrl!!.queryParameter("ids")).mapNotNull { publications[it] }))
            else -> null
        }
    }

    /**
     * The account's library, plus trial access to the versions of every known code sent, in the
     * formats asked for; the publications of those versions; and whether a code sent asks the
     * reader to confirm. A code that asks gives its versions only on the request sent again after
     * the answer that asked; the server cannot tell that request from the next sync's.
     */
    private fun StubServer.library(account: StubServer.Account, body: JsonObject): MockResponse {
        val sent = (body["activationCodes"] as? JsonArray).orEmpty().map { it.jsonObject.getValue("code").jsonPrimitive.content }
        val unconfirmed = sent.filter { (codes[it]?.get("requiresConfirmation") as? JsonPrimitive)?.boolean == true } - asked[account.login].orEmpty()
        asked[account.login] = unconfirmed.toSet()
        val formats = (body["formats"] as? JsonArray)?.map { it.jsonPrimitive.content } ?: listOf("PDF", "HTML")
        val labels = linkedMapOf<Long, List<JsonObject>>()
        account.library.forEach { entry ->
            labels[entry.jsonObject.getValue("id").jsonPrimitive.long] = entry.jsonObject.getValue("labels").jsonArray.map { it.jsonObject }
        }
        (sent - unconfirmed).mapNotNull { codes[it] }.flatMap { it.getValue("versions").jsonArray.map { id -> id.jsonPrimitive.long } }.forEach { id ->
            labels.getOrPut(id) {
                versions.getValue(id).getValue("metadata").jsonObject.getValue("formatSizes").jsonArray.map { size ->
                    buildJsonObject { put("label", size.jsonObject.getValue("label")); put("own", false); put("trial", true) }
                }
            }
        }
        val entries = labels.mapValues { (_, list) -> list.filter { it.getValue("label").jsonPrimitive.content in formats } }
            .filterValues { it.isNotEmpty() }
        val library = entries.map { (id, list) ->
            buildJsonObject {
                put("id", id)
                put("labels", JsonArray(list))
                put("title", versions.getValue(id).getValue("metadata").jsonObject.getValue("title"))
                put("mimetype", if (list.any { it.getValue("label").jsonPrimitive.content == "PDF" }) "application/pdf" else "text/html")
            }
        }
        val byPublication = entries.keys.groupBy { versions.getValue(it).getValue("documentId").jsonPrimitive.long }
        val publicationList = byPublication.map { (publicationId, versionIds) ->
            val publication = publications.getValue(publicationId)
            buildJsonObject {
                put("id", publicationId)
                put("version", publication.getValue("version"))
                put("title", publication.getValue("title"))
                put("description", publication["description"] ?: JsonNull)
                put("documents", JsonArray(versionIds.map { id -> document(id, entries.getValue(id), account.key) }))
                put("itemIds", JsonArray(versionIds.map { JsonPrimitive(it) }))
            }
        }
        val activations = sent.map { code ->
            buildJsonObject { put("code", code); put("isValid", code in codes); put("isTrial", code in codes) }
        }
        return json(buildJsonObject {
            put("library", JsonArray(library))
            put("activations", JsonArray(activations))
            put("publications", JsonArray(publicationList))
            put("requiresConfirmation", if (unconfirmed.isNotEmpty()) JsonPrimitive(true) else JsonNull)
        })
    }

    /** A version as a document of its publication: one encrypted file per format the reader may read. */
    private fun StubServer.document(id: Long, labels: List<JsonObject>, key: String) = versions.getValue(id).let { version ->
        val metadata = version.getValue("metadata").jsonObject
        buildJsonObject {
            put("id", id)
            put("version", version.getValue("revision"))
            put("title", metadata.getValue("title"))
            put("description", metadata["description"] ?: JsonNull)
            put("files", JsonArray(labels.map { label ->
                buildJsonObject {
                    put("file", buildJsonObject { put("isActive", true); put("fileType", label.getValue("label")) })
                    put("isEncrypted", true)
                    put("key", key)
                }
            }))
        }
    }
}

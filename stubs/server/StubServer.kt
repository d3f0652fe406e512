// Stand-in for the app's backend (the real one cannot be had here). It answers the endpoints the
// app's APIs call, working over the data files in stubs/data: accounts with passwords, devices and
// libraries; versions with their pages, prices and products. State changes (registrations, sign-ins,
// freed devices) live in memory until the server stops. HTTP is done by OkHttp's MockWebServer.
// Start: mvn -q test-compile exec:java@stub-server [-Dstub.port=PORT]   (listens on localhost:8080 by default)
package stubs.server

import java.io.File
import java.util.UUID
import java.util.concurrent.CountDownLatch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class StubServer(private val dataDir: File = File("stubs/data")) : Dispatcher() {

    internal class Account(
        val login: String,
        var password: String?,
        /** The key the account's downloads are encrypted with. */
        val key: String,
        val socnetIds: MutableSet<Long>,
        val maxInstallations: Int,
        val installations: MutableList<Long>,
        val library: JsonArray,
        /** The server's message refusing the account's library; null where it is given. */
        val libraryMessage: String? = null,
    )

    internal val accounts: MutableList<Account>
    private val socialNetworks: JsonArray
    private val platformKeys: Set<String>
    private val mailedCodes = mutableMapOf<String, String>()
    internal val versions: Map<Long, JsonObject>
    private val sessions = mutableMapOf<String, Account>()
    private val server = MockWebServer()

    /** The endpoints of one area of the backend; null for a request it does not answer. */
    fun interface Routes {
        fun answer(request: RecordedRequest, path: String, body: JsonObject?): MockResponse?
    }

    /** The areas answered beside the ones above, each in its own file (a Routes over this server). */
    private val routes: List<Routes>

    init {
        val accountData = data("accounts.json")
        accounts = accountData.getValue("accounts").jsonArray.map { it.jsonObject }.map { a ->
            Account(
                login = a.string("login")!!,
                password = a.string("password"),
                key = a.string("key")!!,
                socnetIds = a.getValue("socnetIds").jsonArray.map { it.jsonPrimitive.long }.toMutableSet(),
                maxInstallations = a.getValue("maxInstallations").jsonPrimitive.content.toInt(),
                installations = a.getValue("installations").jsonArray.map { it.jsonPrimitive.long }.toMutableList(),
                library = a.getValue("library").jsonArray,
                libraryMessage = a.string("libraryMessage"),
            )
        }.toMutableList()
        socialNetworks = accountData.getValue("socialNetworks").jsonArray
        platformKeys = accountData.getValue("platformKeys").jsonArray.map { it.jsonPrimitive.content }.toSet()
        val libraryData = data("library.json")
        versions = libraryData.getValue("versions").jsonArray.map { it.jsonObject }
            .associateBy { it.getValue("metadata").jsonObject.getValue("id").jsonPrimitive.long }
        routes = listOf(AnnotationRoutes(this), ServiceRoutes(this), LibraryRoutes(this, libraryData), DocumentRoutes(this))
    }

    /** The JSON object of data file [name] (a path under the data directory). */
    internal fun data(name: String): JsonObject = Json.parseToJsonElement(File(dataDir, name).readText()).jsonObject

    /** Starts listening on [port] (0: any free port); the base URL the app takes is [url]. */
    fun start(port: Int = 0): StubServer = apply {
        server.dispatcher = this
        server.start(port)
    }

    val url: String get() = server.url("/").toString()

    fun stop() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this) {
        val url = request.requestUrl!!
        val path = url.encodedPath.removePrefix("/")
        val body = request.body.readUtf8().takeIf { it.isNotBlank() }?.let { Json.parseToJsonElement(it).jsonObject }
        when {
            path == "mobile/api/v1/readers/login" && request.method == "POST" -> login(body!!)
            path == "mobile/api/v1/readers" && request.method == "POST" -> register(body!!)
            path == "mobile/api/v1/readers/logout" -> {
                session(request)?.let { sessions.values.remove(it) }
                ok()
            }
            path == "mobile/api/v1/readers/forgotPassword" && request.method == "PUT" -> {
                val account = accounts.firstOrNull { it.login.equals(body!!.string("email"), ignoreCase = true) }
                    ?: return error(404, "reader.not.found", "No account for ${body!!.string("email")}")
                // The code would go out by mail; it is kept for the sign-in it allows.
                mailedCodes[account.login] = (100000..999999).random().toString()
                ok()
            }
            path == "mobile/api/v1/socialNetworks" && request.method == "GET" -> json(socialNetworks)
            path == "mobile/api/v1/tokens" && request.method == "POST" -> {
                if (body!!.string("platform") !in platformKeys) return error(403, "token.platform.unknown", "Unknown platform")
                // The network vouches for the identity, which may have no account yet.
                val login = body.string("login") ?: return error(400, "token.login.missing", "No login")
                json(buildJsonObject { put("login", accounts.firstOrNull { it.login.equals(login, ignoreCase = true) }?.login ?: login) })
            }
            path == "mobile/api/v1/readers/installations" && request.method == "POST" -> {
                val account = signedIn(body, request).getOrElse { return it }
                json(buildJsonObject { put("installations", JsonArray(account.installations.map { JsonPrimitive(it) })) })
            }
            path == "mobile/api/v1/readers/password" && request.method == "PUT" -> {
                val account = session(request) ?: return notSignedIn()
                if (account.password != body!!.string("oldPassword")) return error(401, "reader.wrong.password", "Wrong password")
                account.password = body.string("newPassword")
                ok()
            }
            path == "mobile/api/v1/readers/accountPage" && request.method == "POST" -> {
                val account = session(request) ?: return notSignedIn()
                json(buildJsonObject { put("url", "${this@StubServer.url}account/${account.login}") })
            }
            path.startsWith("mobile/api/v1/readers/installations/") && request.method == "PUT" ->
                freeInstallation(path.substringAfterLast('/').toLong(), body, request)
            path == "mobile/api/v1/versions" && request.method == "GET" ->
                json(JsonArray(ids(url.queryParameter("ids")).mapNotNull { versions[it]?.getValue("metadata") }))
            path == "mobile/api/v2/search" && request.method == "POST" -> search(body!!)
            path == "mobile/api/v1/pages" && request.method == "GET" -> {
                val version = version(url.queryParameter("versionId")) ?: return unknownVersion()
                json(buildJsonObject {
                    put("pages", buildJsonArray {
                        version.getValue("pages").jsonArray.forEach { page ->
                            add(buildJsonObject {
                                put("id", page.jsonObject.getValue("id"))
                                put("number", page.jsonObject.getValue("number"))
                            })
                        }
                    })
                })
            }
            path == "mobile/api/v1/pages/sharing" -> {
                version(url.queryParameter("versionId")) ?: return unknownVersion()
                json(buildJsonObject {
                    put("content", "${this@StubServer.url}share/${url.queryParameter("versionId")}/${url.queryParameter("pageNumber")}")
                })
            }
            path == "mobile/api/v1/printshops/price" -> {
                val price = version(url.queryParameter("versionId"))?.get("price") ?: return unknownVersion()
                json(price)
            }
            // The print shop's order page, for the versions it prints.
            path == "mobile/api/v1/printshops/landingPage" -> {
                val id = url.queryParameter("versionId")
                printShopVersion(id) ?: return error(404, "printshop.not.available", "The print shop does not print this version")
                json(buildJsonObject { put("url", "${this@StubServer.url}printshop/$id") })
            }
            path.startsWith("printshop/") -> {
                val version = printShopVersion(path.substringAfter('/')) ?: return error(404, "printshop.not.available", "No such page")
                ok().setHeader("Content-Type", "text/html").setBody("<h1>${version.getValue("metadata").jsonObject.string("title")}</h1>")
            }
            path == "mobile/api/v1/googleplay/products" && request.method == "GET" -> {
                val version = version(url.queryParameter("versionId")) ?: return unknownVersion()
                json(buildJsonObject { put("products", version.getValue("products")) })
            }
            else -> routes.firstNotNullOfOrNull { it.answer(request, path, body) }
                ?: error(404, "not.found", "No such endpoint: ${request.method} /$path")
        }
    }

    private fun login(body: JsonObject): MockResponse {
        val account = authenticate(body).getOrElse { return it }
        val installation = body.long("installationId")
        if (installation != null && installation !in account.installations) {
            if (account.installations.size >= account.maxInstallations) {
                return error(403, "reader.max.installation.limit", "reader.max.installation.limit")
            }
            account.installations += installation
        }
        val token = UUID.randomUUID().toString()
        sessions[token] = account
        return json(buildJsonObject { put("key", account.key) }).addHeader("Set-Cookie", "session=$token; Path=/; HttpOnly")
    }

    private fun register(body: JsonObject): MockResponse {
        val login = body.string("username")!!
        val socnet = body.long("socnetId")
        if (accounts.any { it.login.equals(login, ignoreCase = true) }) {
            return error(409, "reader.already.exists", "An account for $login exists")
        }
        val key = UUID.randomUUID().toString().replace("-", "").take(16)
        accounts += Account(login, body.string("password"), key, listOfNotNull(socnet).toMutableSet(), 2, mutableListOf(), JsonArray(emptyList()))
        return ok()
    }

    /** Replaces installation [id] of the account by the device the body names, or frees it. */
    private fun freeInstallation(id: Long, body: JsonObject?, request: RecordedRequest): MockResponse {
        val account = signedIn(body, request).getOrElse { return it }
        if (!account.installations.remove(id)) return error(404, "reader.installation.not.found", "No installation $id")
        body?.long("installationId")?.let { if (it !in account.installations) account.installations += it }
        return ok()
    }

    /** The account the body signs in with; without a body, the session's. */
    private fun signedIn(body: JsonObject?, request: RecordedRequest): Result<Account, MockResponse> =
        if (body != null) authenticate(body) else session(request)?.let { Result.Ok(it) } ?: Result.Error(notSignedIn())

    private fun authenticate(body: JsonObject): Result<Account, MockResponse> {
        val login = body.string("login")
        val account = accounts.firstOrNull { it.login.equals(login, ignoreCase = true) }
            ?: return Result.Error(error(404, "reader.not.found", "No account for $login"))
        val socnet = body.long("socnetId")
        val password = body.string("password")
        // A linked network vouches for the reader, whatever password it hands on.
        if (socnet != null && socnet in account.socnetIds) return Result.Ok(account)
        if (password != null || socnet == null) {
            if (password == null || (account.password != password && mailedCodes[account.login] != password)) {
                return Result.Error(error(401, "reader.wrong.password", "Wrong password"))
            }
            // A network named with the right password is linked to the account.
            socnet?.let { account.socnetIds += it }
        } else if (socnet !in account.socnetIds) {
            return Result.Error(error(401, "reader.socnet.not.linked", "Not linked"))
        }
        return Result.Ok(account)
    }

    /**
     * Finds the query in the pages of the versions asked for, best match first: a page is a hit when
     * it holds every word, or the one exact run a query in angle brackets names. A version searched
     * as HTML (the first of the preferred formats it has) names the hit's page file.
     */
    private fun search(body: JsonObject): MockResponse {
        val query = body.string("query").orEmpty()
        val exact = query.startsWith("<") && query.endsWith(">")
        val terms = if (exact) listOf(query.substring(1, query.length - 1)) else query.split(Regex("\\W+"))
        val patterns = terms.filter { it.isNotBlank() }
            .map { Regex(if (exact) Regex.escape(it) else "\\b${Regex.escape(it)}\\b", RegexOption.IGNORE_CASE) }
        val preferred = (body["preferredFormats"] as? JsonArray)?.map { it.jsonPrimitive.content }.orEmpty()
        val scope = (body["versions"] as? JsonArray)?.map { it.jsonPrimitive.long } ?: versions.keys.toList()
        val hits = scope.mapNotNull { versions[it] }.flatMap { version ->
            val metadata = version.getValue("metadata").jsonObject
            val versionId = metadata.getValue("id").jsonPrimitive.long
            val labels = metadata.getValue("formatSizes").jsonArray.map { it.jsonObject.string("label") }
            val html = preferred.firstOrNull { it in labels } == "HTML"
            version.getValue("pages").jsonArray.mapIndexedNotNull { index, page ->
                val text = page.jsonObject.string("text").orEmpty()
                val found = patterns.map { pattern -> pattern.findAll(text).map { it.range }.toList() }
                if (found.isEmpty() || found.any { it.isEmpty() }) return@mapIndexedNotNull null
                val ranges = found.flatten().sortedBy { it.first }
                buildJsonObject {
                    put("id", versionId.toString())
                    if (html) put("path", "page${page.jsonObject.getValue("number")}.html")
                    put("bestFragment", text)
                    put("pageNumber", page.jsonObject.getValue("number"))
                    put("pageIndex", index)
                    put("score", ranges.size.toFloat() / text.length)
                    put("termRanges", JsonArray(ranges.map { buildJsonObject { put("start", it.first); put("length", it.last - it.first + 1) } }))
                }
            }
        }.sortedByDescending { it.getValue("score").jsonPrimitive.content.toFloat() }
        return json(buildJsonObject {
            put("entries", JsonArray(hits))
            put("totalHitCount", hits.size)
        })
    }

    private sealed class Result<out T, out E> {
        class Ok<T>(val value: T) : Result<T, Nothing>()
        class Error<E>(val error: E) : Result<Nothing, E>()
    }

    private inline fun <T, E> Result<T, E>.getOrElse(onError: (E) -> Nothing): T = when (this) {
        is Result.Ok -> value
        is Result.Error -> onError(error)
    }

    internal fun session(request: RecordedRequest): Account? =
        request.getHeader("Cookie")?.split(";")?.map { it.trim() }?.firstOrNull { it.startsWith("session=") }
            ?.let { sessions[it.removePrefix("session=")] }

    internal fun version(id: String?): JsonObject? = id?.toLongOrNull()?.let { versions[it] }

    private fun printShopVersion(id: String?) = version(id)?.takeIf { it.getValue("metadata").jsonObject["printShop"] == JsonPrimitive(true) }

    internal fun ids(value: String?): List<Long> = value.orEmpty().split(",").mapNotNull { it.trim().toLongOrNull() }

    internal fun ok() = MockResponse().setResponseCode(200)

    internal fun json(element: JsonElement) =
        MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json").setBody(element.toString())

    internal fun error(status: Int, code: String, message: String) = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json")
        .setBody(buildJsonObject { put("code", code); put("message", message) }.toString())

    internal fun notSignedIn() = error(401, "reader.not.logged.in", "Sign in first")

    internal fun unknownVersion() = error(404, "version.not.found", "No such version")
}

internal fun JsonObject.string(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

internal fun JsonObject.long(key: String): Long? = (this[key] as? JsonPrimitive)?.longOrNull

fun main(args: Array<String>) {
    val server = StubServer().start((args.firstOrNull() ?: System.getProperty("stub.port", "8080")).toInt())
    println("Stand-in backend listening at ${server.url}")
    CountDownLatch(1).await()
}

// Stand-in for the backend's client-state area (the real one cannot be had here): keeps each signed-in
// reader's client state (categories and their documents) in memory while the server runs.
package stubs.server

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.putJsonArray
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

class AnnotationRoutes(private val server: StubServer) : StubServer.Routes {
    private val clientStates = mutableMapOf<String, JsonObject>()

    override fun answer(request: RecordedRequest, path: String, body: JsonObject?): MockResponse? = with(server) {
        if (path != "mobile/api/v1/readers/clientState") return null
        val account = session(request) ?: return notSignedIn()
        when (request.method) {
            "GET" -> json(clientStates[account.login] ?: buildJsonObject { putJsonArray("categories") {} })
            "PUT" -> {
                clientStates[account.login] = body ?: return error(400, "client.state.missing", "No state given")
                ok()
            }
            else -> null
        }
    }
}

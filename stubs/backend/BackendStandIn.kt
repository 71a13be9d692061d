/*
 * Stand-in for the app's own server (cc.join.backend's API and app status host), which can't be
 * had. A plain HTTP server on 127.0.0.1 (a free port unless one is given) that keeps JSON in
 * memory by path: GET returns what is stored (404 if nothing), PATCH merges the sent object into
 * it, POST and PUT store the sent body, DELETE removes it. What it holds at start comes from the
 * seed it is given (tests pass their own; `main` reads a seed file). Every path but /status.json
 * needs an Authorization header, else 401. Point the app at it with the settings of
 * cc.join.backend.ApiConfig (pointAppHere, or JOIN_API_BASE_URL / JOIN_STATUS_URL).
 */
package backend

import cc.join.backend.ApiConfig
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class BackendStandIn(seed: Map<String, String> = emptyMap(), port: Int = 0) : AutoCloseable {
    /** A request as the server saw it. */
    data class Received(val method: String, val path: String, val query: String?,
        val headers: Map<String, String>, val body: String)

    private val json = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()
    private val store = ConcurrentHashMap<String, Any>()
    val received: MutableList<Received> = CopyOnWriteArrayList()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    init {
        seed.forEach { (path, body) -> store[path] = json.fromJson(body)!! }
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): BackendStandIn = apply { server.start() }

    /** Points the app's URL settings at this server. */
    fun pointAppHere(): BackendStandIn = apply {
        System.setProperty(ApiConfig.BASE_URL_SETTING, url)
        System.setProperty(ApiConfig.STATUS_URL_SETTING, url)
    }

    /** What is stored under [path], as JSON, or null. */
    fun stored(path: String): String? = store[path]?.let { json.toJson(it) }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val method = exchange.requestMethod
        val body = exchange.requestBody.readBytes().decodeToString()
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") }
        received += Received(method, path, exchange.requestURI.rawQuery, headers, body)
        if (path != "/status.json" && headers["authorization"].isNullOrBlank()) {
            return respond(exchange, 401, null)
        }
        val sent = body.takeIf { it.isNotBlank() }?.let { json.fromJson(it) }
        when (method) {
            "GET" -> respond(exchange, if (store[path] != null) 200 else 404, store[path])
            "PATCH" -> {
                val old = store[path] as? Map<*, *> ?: emptyMap<Any, Any>()
                val merged = old + (sent as? Map<*, *> ?: return respond(exchange, 400, null))
                store[path] = merged
                respond(exchange, 200, merged)
            }
            "POST", "PUT" -> {
                store[path] = sent ?: emptyMap<String, Any>()
                respond(exchange, 200, store[path])
            }
            "DELETE" -> respond(exchange, if (store.remove(path) != null) 200 else 404, null)
            else -> respond(exchange, 405, null)
        }
    }

    private fun respond(exchange: HttpExchange, code: Int, value: Any?) {
        val bytes = (value?.let { json.toJson(it) } ?: "{}").encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        /** A seed file is one JSON object whose keys are paths and whose values are their JSON. */
        fun seedFrom(file: File): Map<String, String> {
            val json = Moshi.Builder().build().adapter(Any::class.java)
            return (json.fromJson(file.readText()) as Map<*, *>).entries
                .associate { (path, value) -> path as String to json.toJson(value) }
        }

        /** Runs the stand-in: args are the seed file (default stubs/backend/seed.json) and the port. */
        @JvmStatic
        fun main(args: Array<String>) {
            val seed = seedFrom(File(args.getOrElse(0) { "stubs/backend/seed.json" }))
            val standIn = BackendStandIn(seed, args.getOrNull(1)?.toInt() ?: 0).start()
            println("${ApiConfig.BASE_URL_SETTING}=${standIn.url}")
        }
    }
}

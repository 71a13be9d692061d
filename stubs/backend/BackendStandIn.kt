/*
 * Stand-in for the app's own server (cc.join.backend's API, the legacy REST API of DefaultRestManager
 * and the app status host), which can't be had. A plain HTTP server on 127.0.0.1 (a free port unless
 * one is given). It answers the endpoints of cc.join.backend.services and the legacy ones in the shapes
 * the app parses:
 * - sign-in: a magic-link login mails its token to stdout; a new address is answered "create" with
 *   empty userDetails for the names typed next, and /v2/users/create makes the account, names empty when
 *   not given. A Google login reads the e-mail from its ID token's payload (header.payload.signature): that
 *   e-mail's account is signed straight in, else one is made with the names sent; an unreadable token is
 *   invalid. The account is the one whose token the Authorization header carries: /v2/users/{id}/profile
 *   reads it, updateProfile (PUT, or POST as the private switch and the photo send it) merges the change
 *   into it and answers the profile, /v2/users/delete removes it.
 * - training: it keeps what the app sends (readiness, menstrual cycle, the workout chosen for a day, an
 *   uploaded activity: stage, then confirm, and its feedback) and returns it where the app reads it back
 *   (overview, training history, feedback template: an activity without feedback until it is given, then
 *   a player workout whose template holds the feedback, which can be edited). An activity of a workout
 *   the seed marks "performanceTest" carries its best 20-minute means and thresholds at 95 % of them; its
 *   feedback sets the athletic profile's thresholds.
 * - plan (paid; unpaid, training status and plan answer 403): the goal (seeded, or set by setGoal from the
 *   seeded goals and events) spans its date (else the stand-in's first day) to its event or training period;
 *   the plan's days (a week either side of the date asked) give each day within it a quick ride, a chosen
 *   performance test or a workout (the user's, a shuffled one, else the first seeded one that fits the day's
 *   availability), none while paused,
 *   and the feedback given that day (kept, edited, deleted; a feedback's workout score compares it with
 *   the workout). Phases, availability (kept, refused or forced below the goal's weekly minimum), goal
 *   suggestion and the overview's summary follow the goal. Seeded vouchers redeem once a user, unpaid.
 * - social (each account acts as itself: another user is another account's token): /v2/groups/new,
 *   /v2/routes/create and /v2/rides/create store what was sent under a new id (a ride with its route and
 *   organizers), answered as {"groupId": n}, {"routeId": n} and [ride], so /v2/groups/{id}, /v2/routes/{id} and
 *   /v2/rides/{id} read them back. Rides, groups and events (seeded, or a seeded goal's) are joined and left
 *   (their counts follow), and read with whether the reader is in them; their users list the organizer or
 *   administrators and who joined, with their role. The organizer updates and deletes a ride, an administrator
 *   updates a group and makes administrators. /v2/rides and /v2/routes answer the stored ones by id (in the
 *   order asked), or those placed in the bounds sent (and the rides' filters), each with its location. Follows
 *   (a request to a private user) change profiles' status and counts and the follower lists (the seeded ones
 *   first); the user search filters by q, noFollowing and fromRides, and it and the lists carry the role in the
 *   ride, group or event asked (rideRole, groupRole, isEventParticipant). What users do to each other becomes
 *   the other's notification (follow or follow request, invitation, joining or leaving one's ride, group or
 *   event, a ride or group changed, a ride deleted), listed newest first before the seeded ones under
 *   invitations, requests or all, and counted in the status (over its seeded counts); accepting an invitation
 *   joins, accepting a follow request makes a follower.
 * - route servers (pointAppHere points GoogleMapsAPIManager and StravaAPIManager here): Directions answers a
 *   straight route from origin to destination with its distance and points, Elevation the height of each location
 *   of the encoded polyline on a made-up terrain. /v2/strava/accessToken hands out a token while the seeded
 *   connections say Strava is connected; with it, /api/v3/athlete/routes (paged) and /api/v3/routes/{id} answer
 *   the seeded Strava routes with their distance and climb worked out from their polylines.
 * - promos seeded under /v2/promos/{id}: status says eligible or why not (closed, already registered or
 *   subscribed, device used); register answers success once per user and device, else 409 with the reason.
 * Every other path falls back to JSON kept in memory by path: GET returns what is stored (404 if nothing),
 * PATCH merges the sent object into it (athletic profile, running and feature settings), POST and PUT store
 * the sent body, DELETE removes it. Content (workout categories, workouts, goals, articles, promos, ...)
 * comes from the seed it is given (`main` reads stubs/backend/seed.json). Every path but status and sign-in
 * needs an Authorization header, else 401 (also for the account's own calls when the token is no account's).
 * The user is unpaid unless a test sets [subscribed] or a signed-in user's purchase reaches
 * /v2/users/subscribe (orderId, productId, purchaseToken; kept in [received]); while unpaid, training
 * history and workout detail answer 403 (paid, a workout's intervals carry their power in watts of the
 * user's threshold power too), the overview has no training summary and /v2/users/subscriptionStatus says so
 * (paid, it carries the end date, a month ahead). Point the app at it with the settings of
 * cc.join.backend.ApiConfig (pointAppHere, or JOIN_API_BASE_URL / JOIN_STATUS_URL; JOIN_MAPS_API_URL and
 * JOIN_STRAVA_API_URL, without the trailing slash, for the route servers).
 */
package backend

import cc.join.backend.ApiConfig
import cc.join.join_cycling.classes.managers.GoogleMapsAPIManager
import cc.join.join_cycling.classes.managers.StravaAPIManager
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.Period
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin

private typealias Json = Map<String, Any?>

class BackendStandIn(seed: Map<String, String> = emptyMap(), port: Int = 0) : AutoCloseable {
    /** A request as the server saw it. */
    data class Received(val method: String, val path: String, val query: String?,
        val headers: Map<String, String>, val body: String)

    /** The user's subscription; nothing but a test sets it. */
    @Volatile var subscribed = false

    private val json = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()
    private val store = ConcurrentHashMap<String, Any>()
    private val ids = AtomicInteger(100)
    private val users = ConcurrentHashMap<String, Json>()
    private val registered = ConcurrentHashMap<String, MutableSet<String>>()
    /** Who joined a ride, group or event (by its path) here; its organizer or administrators are counted apart. */
    private val members = ConcurrentHashMap<String, MutableList<Json>>()
    /** Who follows whom ("follower>followed"; the seeded lists' first), and follow requests to private users. */
    private val follows = ConcurrentHashMap.newKeySet<String>()
    private val seededFollows = mutableSetOf<String>()
    private val requests = ConcurrentHashMap.newKeySet<String>()
    /** The people the seed names (a profile first, else their first mention), by id. */
    private val seededPeople = ConcurrentHashMap<Int, Json>()
    /** Notifications as kept: to whom, type, date, from whom, and the path and copy of the ride, group or event. */
    private val notifications: MutableList<Json> = CopyOnWriteArrayList()
    private val mailed = ConcurrentHashMap<String, String>()
    private val deviceTokens = ConcurrentHashMap.newKeySet<String>()
    private val sent = ConcurrentHashMap<String, Json>()
    private val chosen = ConcurrentHashMap<String, Int>()
    private val staged = ConcurrentHashMap<Int, Json>()
    private val activities = ConcurrentHashMap<String, Json>()
    private val feedbacks = ConcurrentHashMap<Int, Json>()
    private val shuffled = ConcurrentHashMap<String, Int>()
    private val tests = ConcurrentHashMap<String, Int>()
    private val quickRides = ConcurrentHashMap<String, Json>()
    private val redeemed = ConcurrentHashMap.newKeySet<String>()
    private val stravaTokens = ConcurrentHashMap.newKeySet<String>()
    @Volatile private var paused = false
    /** The day a goal without a date of its own starts. */
    private val startedOn = LocalDate.now()
    val received: MutableList<Received> = CopyOnWriteArrayList()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    init {
        seed.forEach { (path, body) -> store[path] = json.fromJson(body)!! }
        store.entries.sortedBy { !it.key.endsWith("/profile") }.forEach { (path, value) ->
            walk(value) { if (it["userId"] is Number && it["name"] is String) seededPeople.putIfAbsent(idOf(it["userId"]), person(it)) }
            val list = (value as? Json)?.get("data") as? List<*>
            Regex("/v2/users/(\\d+)/(followers|following)").matchEntire(path)?.destructured?.let { (userId, side) ->
                list.orEmpty().map { "${idOf((it as Json)["userId"])}" }.forEach { seededFollows += if (side == "following") "$userId>$it" else "$it>$userId" }
            }
        }
        follows += seededFollows
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): BackendStandIn = apply { server.start() }

    /** Points the app's URL settings at this server. */
    fun pointAppHere(): BackendStandIn = apply {
        System.setProperty(ApiConfig.BASE_URL_SETTING, url)
        System.setProperty(ApiConfig.STATUS_URL_SETTING, url)
        System.setProperty(GoogleMapsAPIManager.URL_SETTING, url.removeSuffix("/"))
        System.setProperty(StravaAPIManager.URL_SETTING, url.removeSuffix("/"))
    }

    /** What is stored under [path], as JSON, or null. */
    fun stored(path: String): String? = store[path]?.let { json.toJson(it) }

    /** The token of a login link mailed to [email] and not used yet, or null. */
    fun mailedToken(email: String): String? = mailed.entries.firstOrNull { it.value == email }?.key

    override fun close() = server.stop(0)

    @Suppress("UNCHECKED_CAST")
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val method = exchange.requestMethod
        val body = exchange.requestBody.readBytes().decodeToString()
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") }
        received += Received(method, path, exchange.requestURI.rawQuery, headers, body)
        if (path !in anonymous && headers["authorization"].isNullOrBlank() ||
            path.startsWith("/api/v3/") && headers["authorization"]?.removePrefix("Bearer ") !in stravaTokens) {
            return respond(exchange, 401, null)
        }
        // a bare key (hideAdmins) reads as ""
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        // a body that is no JSON (a multipart photo) is read as no fields
        val value = body.takeIf { it.isNotBlank() }?.let { runCatching { json.fromJson(it) }.getOrNull() }
        val account = users.entries.firstOrNull { it.value["authorization"] == headers["authorization"] }
        val (code, answer) = answer("$method $path", query, (value as? Json).orEmpty(), account) ?: generic(method, path, value)
        respond(exchange, code, answer)
    }

    /** The endpoints with rules of their own; null for the generic store. */
    @Suppress("UNCHECKED_CAST")
    private fun answer(call: String, query: Map<String, String>, body: Json, account: MutableMap.MutableEntry<String, Json>?): Pair<Int, Any?>? {
        val id = call.substringAfterLast('/')
        val me = account?.value
        return when {
            call == "POST /v2/users/preLogin" -> {
                val email = body["email"] as? String ?: return 400 to null
                val token = UUID.randomUUID().toString().also { mailed[it] = email }
                println("Login link for $email: token=$token")
                ok
            }
            call == "POST /v2/users/login" -> {
                val email = mailed.remove(body["token"]) ?: return 200 to invalid
                // an address without an account gets a token to create one with
                200 to (users[email] ?: UUID.randomUUID().toString().let { mailed[it] = email
                    mapOf("status" to "create", "token" to it, "userDetails" to mapOf("firstName" to null, "lastName" to null)) })
            }
            call == "POST /v2/users/create" -> {
                val email = mailed.remove(body["token"]) ?: return 200 to invalid
                200 to newUser(email, body["name"], body["surname"], body["locale"]).also { users[email] = it }
            }
            call == "POST /v2/users/googleLogin" -> {
                // the ID token's payload (header.payload.signature, base64url JSON) names the account's e-mail
                val email = runCatching { (json.fromJson(Base64.getUrlDecoder().decode((body["googleToken"] as String).split('.')[1])
                    .decodeToString()) as Json)["email"] as String }.getOrNull() ?: return 200 to invalid
                val details = (body["userDetails"] as? Json).orEmpty()
                200 to users.getOrPut(email) { newUser(email, details["firstName"], details["lastName"], body["locale"]) }
            }
            call == "POST /v2/users/logout" -> ok.also { deviceTokens.remove(body["deviceToken"]) }
            call == "POST /v2/deviceTokens/addDeviceToken" -> ok.also { (body["token"] as? String)?.let(deviceTokens::add) }
            me == null && call.matches(mine) -> 401 to null
            call == "GET /v2/users/subscriptionStatus" -> 200 to mapOf("isSubscribed" to subscribed, "isAutoRenewing" to subscribed,
                "hasGoal" to (subscribed && goal() != null), "endDate" to LocalDate.now().plusMonths(1).toString().takeIf { subscribed })
            call == "POST /v2/users/subscribe" -> if (body["orderId"] == null || body["purchaseToken"] == null) 400 to null
                else ok.also { subscribed = true }
            call == "PUT /v2/users/updateProfile" || call == "POST /v2/users/updateProfile" -> {
                // the location comes as location.name/.lat/.lon; the photo's file is not kept
                val change = body.mapKeys { (key, _) -> if (key == "location.name") "location" else key.removePrefix("location.") } - "photo"
                account!!.setValue(me!! + change)
                200 to profile(account.value)
            }
            call == "DELETE /v2/users/delete" -> ok.also { users.remove(account!!.key) }
            call.matches(Regex("GET /v2/users/\\d+/profile")) -> (users.values.firstOrNull { "${it["userId"]}" == call.split('/')[3] }
                ?.let(::profile) ?: store[call.substringAfter(' ')] as? Json ?: seededPeople[call.split('/')[3].toInt()])?.let { 200 to seenProfile(it, me) }
            call.matches(Regex("POST /v2/users/\\d+/(follow|unfollow|acceptFollowRequest|declineFollowRequest)")) ->
                follow(call.split('/')[3].toInt(), id, me!!)
            call.matches(Regex("GET /v2/users/\\d+/(followers|following)")) -> {
                val (them, user) = if (id == "followers") 0 to 1 else 1 to 0
                200 to page(query, follows.map { it.split('>') }.filter { it[user] == call.split('/')[3] }.mapNotNull { listedPerson(it[them].toInt(), me, query) })
            }
            call == "GET /v2/users" -> {
                // the search: by name, not the user, not followed (noFollowing), met on rides (fromRides)
                val myId = idOf(me?.get("userId"))
                val met = items("rideId").filter { joined(pathOf(it), it, myId) }
                    .flatMap { leaders(it) + members[pathOf(it)].orEmpty().map { p -> idOf(p["userId"]) } }
                200 to page(query, (users.values.map { idOf(it["userId"]) } + seededPeople.keys).distinct().sorted().filter { userId ->
                    userId != myId && (people(userId)!!.let { "${it["name"]} ${it["surname"]}" }.contains(query["q"].orEmpty().trim(), true)) &&
                        ("noFollowing" !in query || "$myId>$userId" !in follows) && ("fromRides" !in query || userId in met)
                }.mapNotNull { listedPerson(it, me, query) })
            }
            call.matches(Regex("(GET|POST) /v2/promos/[^/]+/(status|register)")) -> promo(call.split('/')[3], id, query, me!!)
            call == "POST /v2/groups/new" -> {
                val groupId = ids.incrementAndGet()
                store["/v2/groups/$groupId"] = body + mapOf("groupId" to groupId, "created" to System.currentTimeMillis() / 1000,
                    "administrators" to listOf(person(me!!)), "numUsers" to 1, "numRides" to 0)
                200 to mapOf("groupId" to groupId)
            }
            call == "POST /v2/routes/create" -> 200 to mapOf("routeId" to newRoute(body)["routeId"])
            call == "POST /v2/rides/create" -> 200 to listOf(seen(newRide(body, me!!), me))
            call == "POST /v2/photos/new" -> 200 to mapOf("photoURL" to "${UUID.randomUUID()}.jpg")
            call == "GET /v2/rides" -> 200 to located("rideId", query).map { seen(it, me) }
            call == "GET /v2/routes" -> 200 to located("routeId", query)
            call.matches(Regex("GET /v2/(rides|groups|events)/\\d+")) -> find(call.substringAfter(' '))?.let { 200 to seen(it, me) } ?: (404 to null)
            call.matches(Regex("GET /v2/(rides|groups|events)/\\d+/users")) -> find(call.substringAfter(' ').substringBeforeLast('/'))?.let { item ->
                // a group's administrators and members (hideAdmins, hideSelf), a ride's organizer and riders, an event's participants
                val path = pathOf(item)
                val hidden = listOfNotNull(idOf(me?.get("userId")).takeIf { "hideSelf" in query }) + leaders(item).filter { "hideAdmins" in query }
                200 to page(query, listed(call, "userId", (leaders(item) + members[path].orEmpty().map { idOf(it["userId"]) }).distinct()
                    .filter { it !in hidden }.mapNotNull { listedPerson(it, me, mapOf("path" to path)) }))
            } ?: (404 to null)
            call.matches(Regex("GET /v2/(rides|groups)/\\d+/users/\\d+")) ->
                listedPerson(id.toInt(), me, mapOf("path" to call.substringAfter(' ').substringBefore("/users")))?.let { 200 to it } ?: (404 to null)
            call.matches(Regex("POST /v2/(rides|groups|events)/\\d+/(join|leave|acceptInvitation|ignoreInvitation)")) -> {
                val path = call.substringAfter(' ').substringBeforeLast('/')
                notifications.removeIf { it["to"] == idOf(me!!["userId"]) && it["path"] == path && it["type"] in invitations }
                if (id == "ignoreInvitation") ok else membership(path, id != "leave", me!!)
            }
            call.matches(Regex("POST /v2/(rides|groups|events)/\\d+/invite")) -> find(call.substringAfter(' ').substringBeforeLast('/'))?.let { item ->
                (body["users"] as? List<*>).orEmpty().map(::idOf).forEach { notify(it, invitations[listOf("rides", "groups", "events")
                    .indexOf(call.split('/')[2])], me!!, pathOf(item)) }
                ok
            } ?: (404 to null)
            call.matches(Regex("POST /v2/rides/\\d+/(delete|update)")) -> ride(call.split('/')[3], id, body, me!!)
            call.matches(Regex("POST /v2/groups/\\d+/(update|addAdministrators)")) -> group(call.split('/')[3], id, body, me!!)
            call.matches(Regex("GET /v2/groups/\\d+/futureRides")) -> 200 to page(query, listed(call, "rideId", items("rideId")
                .filter { "${((it["groupOrganizer"] as? Json)?.get("groupId") as? Number)?.toInt()}" == call.split('/')[3]
                    && ((it["date"] as? Number)?.toLong() ?: 0) > System.currentTimeMillis() / 1000 }).map { seen(it, me) })
            call.matches(Regex("GET /v2/users/\\d+/groups")) -> 200 to page(query, listed(call, "groupId", items("groupId")
                .filter { joined(pathOf(it), it, call.split('/')[3].toInt()) }).map { seen(find(pathOf(it)) ?: it, me) })
            call == "GET /v2/groups/notMy" -> 200 to page(query, listed(call, "groupId", items("groupId")).map { find(pathOf(it)) ?: it }
                .filter { !joined(pathOf(it), it, idOf(me?.get("userId"))) && "${it["name"]}".contains(query["q"].orEmpty().trim(), true) }.map { seen(it, me) })
            call == "GET /v2/events" -> events().filter { "${it["name"]}".contains(query["q"].orEmpty().trim(), true) }.map { seen(it, me) }
                .let { 200 to if ("page" in query) page(query, it) else it }
            call.matches(Regex("GET /v2/notifications/user\\w*Notifications")) -> {
                val kinds = when (id) { "userInvitationNotifications" -> invitations; "userRequestsNotifications" -> listOf(16); else -> null }
                val made = notifications.filter { it["to"] == idOf(me?.get("userId")) && (kinds == null || it["type"] in kinds) }.reversed()
                page(query, made.map { shownNotification(it, me) } + ((store[call.substringAfter(' ')] as? Json)?.get("items") as? List<Json>).orEmpty())
                    .let { 200 to mapOf("total" to it["total"], "items" to it["data"]) }
            }
            // the seeded counts, and the invitations and follow requests made here
            call == "GET /v2/notifications/status" -> (store[call.substringAfter(' ')] as? Json).orEmpty().let { seeded ->
                val mine = notifications.filter { it["to"] == idOf(me?.get("userId")) }
                200 to mapOf("numInvitations" to idOf(seeded["numInvitations"]) + mine.count { it["type"] in invitations },
                    "numRequests" to idOf(seeded["numRequests"]) + mine.count { it["type"] == 16 })
            }
            !subscribed && (call.startsWith("GET /v2/trainingHistory") || call.startsWith("GET /v3/workouts/")) -> 403 to null
            call == "GET /v2/trainingAdvice/overview" -> 200 to overview()
            call.matches(Regex("GET /v3/workouts/\\d+")) -> workout(id.toInt())?.let { 200 to withWatts(it) } ?: (404 to null)
            call == "POST /v2/trainingAdvice/readiness" || call == "POST /v2/trainingAdvice/menstrualCycle" ->
                ok.also { sent[id] = body }
            call == "POST /v2/trainingAdvice/workouts/userSelected" ->
                ok.also { chosen[body["date"] as String] = (body["workoutId"] as Number).toInt() }
            call == "POST /v3/activities/upload/stage" -> stage(body)
            call == "POST /v3/activities/upload/confirm" -> confirm(body)
            call == "GET /v2/trainingHistory" -> 200 to mapOf("hasMore" to false, "results" to activities.keys
                .mapNotNull { shown(it, "summary") }.filter { it["date"] as String in query["startDate"].orEmpty()..query["endDate"].orEmpty() }
                .sortedByDescending { it["date"] as String })
            call.startsWith("GET /v2/trainingHistory/details/") -> shown(id, "detail")?.let { 200 to it } ?: (404 to null)
            call.startsWith("GET /v2/trainingAdvice/feedback/template/") -> shown(id, "template")?.let { 200 to it } ?: (404 to null)
            call.startsWith("DELETE /v2/activities/") -> if (activities.remove(id) != null) ok.also { feedbackOf(id)?.let { feedbacks.remove(it["id"]) } } else 404 to null
            call == "POST /v2/trainingAdvice/feedback" -> feedback(body)
            call.matches(Regex("(GET|POST|DELETE) /v2/trainingAdvice/feedback/\\d+")) -> feedbacks[id.toInt()]?.let { kept ->
                when (call.substringBefore(' ')) {
                    "GET" -> 200 to kept
                    "DELETE" -> ok.also { feedbacks.remove(id.toInt()) }
                    else -> updateFeedback(kept, body)
                }
            } ?: (404 to null)
            call.matches(Regex("GET /v3/trainingFeedback/\\d+/workoutScore")) -> workoutScore(call.split('/')[3])
            call == "POST /v2/users/redeemVoucher" -> 200 to mapOf("status" to voucher((body["code"] as? String)?.trim().orEmpty(), me!!))
            !subscribed && (call == "GET /v2/users/trainingStatus" || call == "GET /v2/trainingAdvice/trainingPlan") -> 403 to null
            call == "GET /v2/users/trainingStatus" -> 200 to mapOf("hasGoal" to (goal() != null),
                "currentLevel" to level()["currentF"], "isOnDefaultGoal" to (goal()?.get("isDefault") == true))
            call == "GET /v2/trainingAdvice/trainingPlan" -> 200 to plan(query["date"]?.let(LocalDate::parse) ?: LocalDate.now())
            call == "POST /v2/trainingAdvice/workouts/shuffle" -> shuffle(body["date"] as? String ?: return 400 to null)
            call == "POST /v2/trainingAdvice/pause" || call == "POST /v2/trainingAdvice/unpause" -> ok.also { paused = id == "pause" }
            call == "POST /v2/trainingAdvice/performanceTest" -> ok.also { tests["${body["date"] ?: query["date"]}"] = ids.incrementAndGet() }
            // the app removes a chosen test and a quick ride by GET
            call.matches(Regex("(GET|DELETE) /v2/trainingAdvice/performanceTest")) -> if (tests.remove(query["date"]) != null) ok else 404 to null
            call == "POST /v2/trainingAdvice/resetPlanOnDate" -> ok.also { query["date"]?.let { date ->
                listOf(chosen, shuffled, tests, quickRides).forEach { it.remove(date) } } }
            call == "POST /v2/trainingAdvice/quickRide" -> ok.also { quickRides["${body["date"]}"] = body + ("quickRideId" to ids.incrementAndGet()) }
            call.matches(Regex("(GET|DELETE|PUT) /v2/trainingAdvice/quickRide/\\d+")) ->
                quickRides.entries.firstOrNull { "${(it.value["quickRideId"] as? Number)?.toInt()}" == id }?.let { ride ->
                    ok.also { if (call.startsWith("PUT")) ride.setValue(ride.value + body) else quickRides.remove(ride.key) }
                } ?: (404 to null)
            call == "GET /v2/trainingAdvice/currentPlanPhases" -> goal()?.let { 200 to phases(it) } ?: (404 to null)
            call == "POST /v2/trainingAdvice/calculatePlanPhases" -> 200 to phases(goalFrom(body))
            call == "POST /v2/trainingAdvice/setGoal" -> ok.also { store["/v2/trainingAdvice/goal"] = goalFrom(body) }
            call == "GET /v2/trainingAdvice/goalSuggestion" -> goals().firstOrNull { it["isDefault"] == true }?.let { goal ->
                200 to mapOf("type" to "suggestedPlan", "suggestedPlan" to goal.filterKeys { it in setOf("name", "description", "goalId") })
            } ?: (404 to null)
            call == "POST /v2/trainingAdvice/setAvailability" -> setAvailability(body, query["withCheck"] == "true")
            call == "POST /v2/memberGetMember/sharePromo" ->
                UUID.randomUUID().toString().let { 200 to mapOf("url" to "${url}promo/$it", "token" to it) }
            call == "GET /v2/strava/accessToken" ->
                if (((store["/v2/thirdparty/connections"] as? Json)?.get("strava") as? Json)?.get("isConnected") != true) 404 to null
                else 200 to mapOf("stravaAccessToken" to UUID.randomUUID().toString().also { stravaTokens += it })
            call == "GET /api/v3/athlete/routes" -> {
                val perPage = query["per_page"]?.toIntOrNull() ?: 30
                200 to stravaRoutes().drop(((query["page"]?.toIntOrNull() ?: 1) - 1) * perPage).take(perPage)
            }
            call.startsWith("GET /api/v3/routes/") -> stravaRoutes().firstOrNull { "${(it["id"] as Number).toLong()}" == id }
                ?.let { 200 to it } ?: (404 to null)
            call == "GET /maps/api/directions/json" -> 200 to directions(query["origin"].orEmpty(), query["destination"].orEmpty())
            call == "GET /maps/api/elevation/json" -> 200 to mapOf("status" to "OK", "results" to
                PolyUtil.decode(query["locations"].orEmpty().removePrefix("enc:")).map { mapOf("elevation" to elevation(it),
                    "location" to mapOf("lat" to it.latitude, "lng" to it.longitude)) })
            call.endsWith("/disconnect") -> {
                val connections = store["/v2/thirdparty/connections"] as? Json ?: return 404 to null
                val name = connections.keys.firstOrNull { it.equals(call.split('/')[2], true) } ?: return 404 to null
                store["/v2/thirdparty/connections"] = connections + (name to (connections[name] as Json + ("isConnected" to false)))
                ok
            }
            else -> null
        }
    }

    /** The stored items (/v2/{kind}/{id}) that have [key] (their id). */
    @Suppress("UNCHECKED_CAST")
    private fun items(key: String): List<Json> = store.filterKeys { it.matches(Regex("/v2/\\w+/\\d+")) }.values
        .filterIsInstance<Map<*, *>>().filter { key in it } as List<Json>

    /** The events: those stored under /v2/events/{id}, then the seeded goals' events. */
    @Suppress("UNCHECKED_CAST")
    private fun events(): List<Json> = (items("eventId") + ((store["/v2/trainingAdvice/allGoals"] as? Json)?.get("events") as? List<Json>).orEmpty())
        .distinctBy { idOf(it["eventId"]) }

    /** The ride, group or event at [path]. */
    @Suppress("UNCHECKED_CAST")
    private fun find(path: String): Json? = store[path] as? Json ?: events().firstOrNull { pathOf(it) == path }.takeIf { path.startsWith("/v2/events/") }

    /** Where a ride, group or event is kept: /v2/rides/{rideId}, /v2/groups/{groupId}, /v2/events/{eventId}. */
    private fun pathOf(item: Json): String = listOf("rideId", "groupId", "eventId").first { it in item }.let { "/v2/${it.removeSuffix("Id")}s/${idOf(item[it])}" }

    /** Who leads a ride (its organizer, or its group's administrators) or a group (its administrators); no one an event. */
    @Suppress("UNCHECKED_CAST")
    private fun leaders(item: Json): List<Int> = (listOfNotNull(item["userOrganizer"] as? Json) + (item["administrators"] as? List<Json>).orEmpty() +
        ((item["groupOrganizer"] as? Json)?.get("administrators") as? List<Json>).orEmpty()).map { idOf(it["userId"]) }

    /** Whether [userId] is in the ride, group or event at [path]: as its leader, or as one who joined it. */
    private fun joined(path: String, item: Json, userId: Int): Boolean =
        userId in leaders(item) || members[path].orEmpty().any { idOf(it["userId"]) == userId }

    /** A ride, group or event as [viewer] sees it: whether they are in it (an event also lists who joined it). */
    private fun seen(item: Json, viewer: Json?): Json {
        val path = pathOf(item)
        val joined = viewer != null && joined(path, item, idOf(viewer["userId"]))
        return if (path.startsWith("/v2/events/")) item + mapOf("hasJoined" to joined,
            "users" to members[path].orEmpty().mapNotNull { personFor(idOf(it["userId"]), viewer) })
        else item + ("joinStatus" to if (joined) "joined" else "none")
    }

    /**
     * How [viewer] sees [userId] in a list, with their role in the ride, group or event the [query] names (path, rideId, groupId
     * or eventId): rideRole, groupRole or isEventParticipant.
     */
    private fun listedPerson(userId: Int, viewer: Json?, query: Map<String, String>): Json? {
        val path = query["path"] ?: listOf("rideId", "groupId", "eventId").firstOrNull { it in query }?.let { "/v2/${it.removeSuffix("Id")}s/${query[it]}" }
        val item = path?.let(::find)
        val role = item?.let { it -> val joined = joined(path, it, userId)
            when (path.split('/')[2]) {
                "rides" -> "rideRole" to if (userId in leaders(it)) "organizer" else if (joined) "participant" else "none"
                "groups" -> "groupRole" to if (userId in leaders(it)) "admin" else if (joined) "member" else "none"
                else -> "isEventParticipant" to joined
            } }
        return personFor(userId, viewer)?.plus(listOfNotNull(role))
    }

    /** Someone by id: an account, else someone the seed names. */
    private fun people(userId: Int): Json? = users.values.firstOrNull { idOf(it["userId"]) == userId }?.let(::person) ?: seededPeople[userId]

    /** [userId] as [viewer] sees them: whether [viewer] follows them (asked to, or is followed by them). */
    private fun personFor(userId: Int, viewer: Json?): Json? = people(userId)?.let { it + ("followingStatus" to followingStatus(viewer, userId)) }

    private fun followingStatus(viewer: Json?, userId: Int): String {
        val myId = idOf(viewer?.get("userId"))
        return when {
            myId == userId || "$myId>$userId" in follows -> "following"
            "$myId>$userId" in requests -> "pending"
            "$userId>$myId" in follows -> "follower"
            else -> "not_following"
        }
    }

    /** A profile as [viewer] sees it: whether they follow it, its counts moved by the follows made here. */
    private fun seenProfile(profile: Json, viewer: Json?): Json {
        val userId = idOf(profile["userId"])
        fun moved(key: String, side: (String) -> Boolean) = idOf(profile[key]) + follows.count(side) - seededFollows.count(side)
        return profile + mapOf("followingStatus" to followingStatus(viewer, userId),
            "numFollowers" to moved("numFollowers") { it.endsWith(">$userId") }, "numFollowing" to moved("numFollowing") { it.startsWith("$userId>") })
    }

    private fun idOf(value: Any?): Int = (value as? Number)?.toInt() ?: 0

    /** Calls [visit] on each object in [value] and in what it holds. */
    private fun walk(value: Any?, visit: (Json) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        if (value is Map<*, *>) visit(value as Json)
        (value as? Map<*, *>)?.values?.forEach { walk(it, visit) } ?: (value as? List<*>)?.forEach { walk(it, visit) }
    }

    /** A list's seeded entries (under its path, as {"data": [...]}), then those of [made] the seed lacks (by [key]). */
    @Suppress("UNCHECKED_CAST")
    private fun listed(call: String, key: String, made: List<Json>): List<Json> {
        val seeded = ((store[call.substringAfter(' ')] as? Json)?.get("data") as? List<Json>).orEmpty()
        val known = seeded.map { (it[key] as? Number)?.toInt() }
        return seeded + made.filter { (it[key] as? Number)?.toInt() !in known }
    }

    /**
     * The stored rides or routes ([key] their id) with the ids asked, else those whose place (a ride's meeting point or
     * route's start, else its route's start) lies in the bounds sent and that pass the filters sent (distance in metres,
     * bike, experience); each with its place as its location.
     */
    @Suppress("UNCHECKED_CAST")
    private fun located(key: String, query: Map<String, String>): List<Json> {
        val ids = query["id"]?.split(',')
        fun number(name: String) = query[name]?.toDoubleOrNull()
        val bounds = LatLngBounds(LatLng(number("swLat") ?: -90.0, number("swLon") ?: -180.0), LatLng(number("neLat") ?: 90.0, number("neLon") ?: 180.0))
        return items(key).sortedBy { ids?.indexOf("${idOf(it[key])}") ?: idOf(it[key]) }.mapNotNull { item ->
            val route = if (key == "routeId") item else item["route"] as? Json
            val place = (item["meetingPoint"] as? Json)?.let { latLng(it["lat"], it["lon"]) } ?: route?.let { latLng(it["lat"], it["lon"])
                ?: (it["polyline"] as? String)?.let { line -> PolyUtil.decode(line).firstOrNull() } }
            val distance = ((item["distance"] ?: route?.get("distance")) as? Number)?.toDouble() ?: 0.0
            val shown = if (ids != null) "${(item[key] as Number).toInt()}" in ids else place != null && bounds.contains(place) &&
                distance in (number("minDistance") ?: 0.0)..(number("maxDistance") ?: Double.MAX_VALUE) &&
                listOf("bikeType", "experienceType").all { number(it) == null || number(it) == (item[it] as? Number)?.toDouble() }
            (item + listOfNotNull(place?.let { "location" to mapOf("lat" to it.latitude, "lon" to it.longitude) })).takeIf { shown }
        }
    }

    private fun latLng(lat: Any?, lon: Any?): LatLng? =
        if (lat is Number && lon is Number) LatLng(lat.toDouble(), lon.toDouble()) else null

    /** The seeded Strava routes (/api/v3/routes/{id}: id, name, map.polyline) with their distance and climb worked out. */
    @Suppress("UNCHECKED_CAST")
    private fun stravaRoutes(): List<Json> = store.filterKeys { it.matches(Regex("/api/v3/routes/\\d+")) }.values.map { it as Json }
        .sortedBy { (it["id"] as Number).toLong() }.map { route ->
            val points = PolyUtil.decode((route["map"] as Json)["polyline"] as String)
            route + mapOf("distance" to SphericalUtil.computeLength(points), "elevation_gain" to points.map(::elevation)
                .zipWithNext { a, b -> (b - a).coerceAtLeast(0.0) }.sum())
        }

    /** A straight route from [origin] to [destination] ("lat,lon"), a point every 200 m or so, with its distance. */
    private fun directions(origin: String, destination: String): Json {
        val (from, to) = listOf(origin, destination).map { place -> place.split(',').map { it.trim().toDouble() }.let { LatLng(it[0], it[1]) } }
        val metres = SphericalUtil.computeDistanceBetween(from, to)
        val steps = (metres / 200).toInt().coerceIn(1, 100)
        val points = (0..steps).map { SphericalUtil.interpolate(from, to, it.toDouble() / steps) }
        return mapOf("status" to "OK", "routes" to listOf(mapOf("legs" to listOf(mapOf(
            "distance" to mapOf("value" to metres.roundToInt(), "text" to "${(metres / 1000).roundToInt()} km"))),
            "overview_polyline" to mapOf("points" to PolyUtil.encode(points)))))
    }

    /** The made-up terrain's height at [place], in metres: hills of up to 60 m about 2 km apart. */
    private fun elevation(place: LatLng): Double = 100 + 60 * sin(place.latitude * 300) * cos(place.longitude * 300)

    /** One page of [items], as the lists answer: {"total": all of them, "data": the page}. */
    private fun page(query: Map<String, String>, items: List<Json>): Json {
        val perPage = query["perPage"]?.toIntOrNull() ?: 20
        return mapOf("total" to items.size, "data" to items.drop(((query["page"]?.toIntOrNull() ?: 1) - 1) * perPage).take(perPage))
    }

    /** A new account; names not given are empty. */
    private fun newUser(email: String?, name: Any?, surname: Any?, locale: Any?): Json = mapOf("userId" to ids.incrementAndGet(),
        "name" to (name ?: ""), "surname" to (surname ?: ""), "email" to email, "locale" to (locale ?: "en"), "photoURL" to null,
        "private" to false, "authorization" to UUID.randomUUID().toString())

    /** How others see a user: in lists, as organizer or administrator. */
    private fun person(user: Json): Json = user.filterKeys { it in setOf("userId", "name", "surname", "photoURL", "private") }

    /** A user's profile: the account (over a seeded profile) without its token, with the athletic profile it edits. */
    @Suppress("UNCHECKED_CAST")
    private fun profile(user: Json): Json = mapOf("numFollowers" to 0, "numFollowing" to 0) +
        (store["/v2/users/${user["userId"]}/profile"] as? Json).orEmpty() + user - "authorization" + mapOf(
        "athleticProfile" to (store["/v2/users/athleticProfile"] as? Json).orEmpty()
            + listOf("gender", "bikeType", "experienceType").mapNotNull { key -> user[key]?.let { key to it } })

    /** A promo seeded under /v2/promos/{id}: each user and each device registers once, while it is open. */
    private fun promo(promoId: String, step: String, query: Map<String, String>, me: Json): Pair<Int, Any?> {
        val promo = store["/v2/promos/$promoId"] as? Json ?: return 404 to null
        val taken = registered.getOrPut(promoId) { ConcurrentHashMap.newKeySet() }
        val reason = when {
            promo["isOpen"] != true -> "promo_closed"
            subscribed || "user:${me["userId"]}" in taken -> "user_has_previous_subscription"
            query["deviceId"]?.let { "device:$it" in taken } == true -> "device_already_used_for_promo"
            else -> null
        }
        return when {
            step == "status" -> 200 to mapOf("status" to if (reason == null) "eligible" else "not_eligible", "reason" to reason)
            reason != null -> 409 to mapOf("status" to "failure", "reason" to reason)
            else -> 200 to mapOf("status" to "success").also {
                taken += "user:${me["userId"]}"
                query["deviceId"]?.let { taken += "device:$it" }
            }
        }
    }

    /** The organizer deletes or edits (its fields, meeting point, route) the ride stored under /v2/rides/{rideId}; its riders are told. */
    private fun ride(rideId: String, step: String, sent: Json, me: Json): Pair<Int, Any?> {
        val path = "/v2/rides/$rideId"
        val ride = store[path] as? Json ?: return 404 to null
        if (idOf(me["userId"]) !in leaders(ride)) return 403 to null
        members[path].orEmpty().forEach { notify(idOf(it["userId"]), if (step == "delete") 17 else 11, me, path) }
        store[path] = when (step) {
            "delete" -> return ok.also { store.remove(path); members.remove(path) }
            else -> ride + sent.filterKeys { it in rideFields } +
                (if ("lat" in sent) mapOf("meetingPoint" to mapOf("lat" to sent["lat"], "lon" to sent["lon"])) else emptyMap()) +
                (if ("routeSourceType" in sent) mapOf("route" to rideRoute(sent)) else emptyMap())
        }
        return ok
    }

    /** An administrator edits the group stored under /v2/groups/{groupId} (its members are told), or makes members administrators. */
    @Suppress("UNCHECKED_CAST")
    private fun group(groupId: String, step: String, sent: Json, me: Json): Pair<Int, Any?> {
        val path = "/v2/groups/$groupId"
        val group = store[path] as? Json ?: return 404 to null
        if (idOf(me["userId"]) !in leaders(group)) return 403 to null
        if (step == "update") {
            store[path] = group + sent.filterKeys { it in groupFields }
            members[path].orEmpty().forEach { notify(idOf(it["userId"]), 26, me, path) }
        } else {
            val added = (sent["users"] as? List<*>).orEmpty().map(::idOf).filter { it !in leaders(group) }
            val joined = members[path].orEmpty().count { idOf(it["userId"]) in added }
            members[path]?.removeIf { idOf(it["userId"]) in added }
            store[path] = group + mapOf("administrators" to (group["administrators"] as? List<Json>).orEmpty() + added.mapNotNull(::people),
                "numUsers" to idOf(group["numUsers"]) + added.size - joined)
        }
        return ok
    }

    /**
     * [me] joins or leaves the ride, group or event at [path]: its count follows (numParticipants, numUsers), and its organizer or
     * administrators (an event: [me]'s followers) are told. An administrator leaves a group as such; an organizer can't leave a ride.
     */
    @Suppress("UNCHECKED_CAST")
    private fun membership(path: String, join: Boolean, me: Json): Pair<Int, Any?> {
        val item = find(path) ?: return 404 to null
        val myId = idOf(me["userId"])
        if (join == joined(path, item, myId)) return ok
        if (!join && path.startsWith("/v2/rides/") && myId in leaders(item)) return 409 to null
        val list = members.getOrPut(path) { CopyOnWriteArrayList() }
        if (join) list += person(me) else list.removeIf { idOf(it["userId"]) == myId }
        val count = if (path.startsWith("/v2/rides/")) "numParticipants" else "numUsers"
        store[path] = item + (count to idOf(item[count]) + if (join) 1 else -1) +
            listOfNotNull((item["administrators"] as? List<Json>)?.let { admins -> "administrators" to admins.filter { idOf(it["userId"]) != myId } })
        val told = if (path.startsWith("/v2/events/")) follows.filter { it.endsWith(">$myId") }.map { it.substringBefore('>').toInt() } else leaders(item)
        val type = mapOf("rides" to 2, "groups" to 24, "events" to 29).getValue(path.split('/')[2]) + if (join) 0 else 1
        told.forEach { notify(it, type, me, path) }
        return ok
    }

    /** [me] follows [userId] (asks to, when private; either way [userId] is told), unfollows, or answers [userId]'s request to follow [me]. */
    private fun follow(userId: Int, step: String, me: Json): Pair<Int, Any?> {
        val myId = idOf(me["userId"])
        val private = (people(userId) ?: return 404 to null)["private"] == true
        when (step) {
            "follow" -> if ("$myId>$userId" !in follows && "$myId>$userId" !in requests) {
                (if (private) requests else follows) += "$myId>$userId"
                notify(userId, if (private) 16 else 0, me)
            }
            "unfollow" -> {
                follows -= "$myId>$userId"
                if (requests.remove("$myId>$userId")) notifications.removeIf { it["to"] == userId && it["from"] == myId && it["type"] == 16 }
            }
            else -> {
                if (!requests.remove("$userId>$myId")) return 404 to null
                if (step == "acceptFollowRequest") follows += "$userId>$myId"
                notifications.removeIf { it["to"] == myId && it["from"] == userId && it["type"] == 16 }
            }
        }
        return ok
    }

    /** Keeps a notification of kind [type] for the user [to] from [from], about the ride, group or event at [path] (a copy, should it go). */
    private fun notify(to: Int, type: Int, from: Json, path: String? = null) {
        if (to == idOf(from["userId"])) return
        notifications.removeIf { it["to"] == to && it["from"] == idOf(from["userId"]) && it["type"] == type && it["path"] == path }
        notifications += mapOf("to" to to, "type" to type, "date" to System.currentTimeMillis() / 1000, "from" to idOf(from["userId"]),
            "path" to path, "copy" to path?.let(::find))
    }

    /** A kept notification as [me] reads it: its sender, and the ride, group or event it is about as it is now. */
    @Suppress("UNCHECKED_CAST")
    private fun shownNotification(kept: Json, me: Json?): Json {
        val about = (kept["path"] as? String)?.let { path -> (find(path) ?: kept["copy"] as Json).let { path.split('/')[2].dropLast(1) to seen(it, me) } }
        return mapOf("type" to kept["type"], "date" to kept["date"], "user" to personFor(kept["from"] as Int, me)) + listOfNotNull(about)
    }

    /** Stores a route as sent (the polyline encoded) under a new id. */
    private fun newRoute(sent: Json): Json {
        val routeId = ids.incrementAndGet()
        return (sent + mapOf("routeId" to routeId, "isBookmarked" to false, "numBookmarks" to 0)).also { store["/v2/routes/$routeId"] = it }
    }

    /** A ride's route: none without a polyline or source, a stored route of the app, else one stored from the sent fields. */
    private fun rideRoute(sent: Json): Json? = when {
        (sent["polyline"] as? String).isNullOrEmpty() && sent["routeSourceId"] == null -> null
        else -> (store["/v2/routes/${sent["routeSourceId"]}"] as? Json)?.takeIf { (sent["routeSourceType"] as? Number)?.toInt() == 6 }
            ?: newRoute(mapOf("sourceType" to sent["routeSourceType"], "sourceId" to sent["routeSourceId"], "distance" to sent["distance"],
                "elevation" to sent["elevation"], "polyline" to sent["polyline"], "bikeType" to sent["bikeType"],
                "lat" to sent["lat"], "lon" to sent["lon"]))
    }

    /** Stores a ride as sent under a new id: its route, its organizers. */
    private fun newRide(sent: Json, me: Json): Json {
        val rideId = ids.incrementAndGet()
        val route = rideRoute(sent)
        val groupPath = "/v2/groups/${(sent["groupId"] as? Number)?.toInt()}"
        val group = (store[groupPath] as? Json)?.let { it + ("numRides" to ((it["numRides"] as? Number)?.toInt() ?: 0) + 1) }
        group?.let { store[groupPath] = it }
        val ride = sent.filterKeys { it in rideFields } +
            mapOf("rideId" to rideId, "route" to route, "meetingPoint" to mapOf("lat" to sent["lat"], "lon" to sent["lon"]),
                "userOrganizer" to person(me), "groupOrganizer" to group,
                "numParticipants" to 1, "isLiked" to false, "numberLikes" to 0)
        return ride.also { store["/v2/rides/$rideId"] = it }
    }

    /** The seeded overview; a paid user's training summary carries today's choice, readiness and cycle. */
    @Suppress("UNCHECKED_CAST")
    private fun overview(): Json {
        val base = store["/v2/trainingAdvice/overview"] as? Json ?: emptyMap()
        val planned = chosen[LocalDate.now().toString()]?.let { mapOf("workout" to mapOf("name" to workout(it)?.get("name"))) }
        val readiness = sent["readiness"]?.let {
            val ready = (it["recoveryScore"] as? Number ?: 0).toInt() >= 50 && it["soreness"] != "much"
            it - "date" + ("readiness" to if (ready) "ready_to_train" else "not_ready")
        }
        val summary = (base["trainingSummary"] as? Json)?.takeIf { subscribed }
            ?.let { seeded -> goal()?.let { goal -> seeded + summary(goal) + ("static" to seeded["static"] as Json + summary(goal)["static"] as Json) } ?: seeded }
            ?.plus(listOf("readiness" to readiness, "menstrualCycle" to sent["menstrualCycle"]?.minus("date")))
        val ended = subscribed && goal()?.let { span(it).second < LocalDate.now() } == true
        return base + ("planned" to (planned ?: base["planned"])) + ("trainingSummary" to summary) +
            ("isTrainingPlanComplete" to (ended || base["isTrainingPlanComplete"] == true))
    }

    @Suppress("UNCHECKED_CAST")
    private fun workout(id: Any?): Json? = store["/v3/workouts/${(id as? Number)?.toInt()}"] as? Json

    /** [workout] with each interval's relative power also in watts (power.absolute) of the user's threshold power, else the workout's. */
    @Suppress("UNCHECKED_CAST")
    private fun withWatts(workout: Json): Json {
        val ftp = (((store["/v2/users/athleticProfile"] as? Json)?.get("thresholdPower") ?: workout["usingThresholdPower"]) as Number).toDouble()
        return workout + ("blocks" to (workout["blocks"] as List<Json>).map { block -> block + ("intervals" to (block["intervals"] as List<Json>).map { interval ->
            val power = interval["power"] as? Json
            val relative = power?.get("relative") as? Json ?: return@map interval
            interval + ("power" to power + ("absolute" to relative.mapValues { (key, value) -> if (key == "unit") "watts" else ((value as Number).toDouble() * ftp).roundToInt() }))
        }) })
    }

    /** Works out the staged activity's figures from its samples (one a second) and its workout. */
    @Suppress("UNCHECKED_CAST")
    private fun stage(body: Json): Pair<Int, Any?> {
        val workout = workout(body["workoutId"]) ?: return 404 to null
        val samples = body["samples"] as? List<Json> ?: return 400 to null
        fun average(key: String) = samples.mapNotNull { (it[key] as? Number)?.toDouble() }.takeIf { it.isNotEmpty() }?.average()
        val power = samples.map { (it["powerWatts"] as? Number)?.toDouble() ?: 0.0 }
        val normalized = power.windowed(power.size.coerceIn(1, 30)).map { it.average().pow(4) }.average().pow(0.25)
        val seconds = ((samples.lastOrNull()?.get("offsetMilliseconds") as? Number)?.toInt() ?: 0) / 1000
        val rpe = expectedRpe(workout)
        val date = (body["startDateTimeLocal"] as String).take(10)
        // a performance test's best 20 minutes (one sample a second), thresholds at 95 % of them
        fun best20(key: String) = samples.map { (it[key] as? Number)?.toDouble() ?: 0.0 }.takeIf { values -> values.any { it > 0 } }
            ?.let { values -> values.windowed(values.size.coerceAtMost(1200)).maxOf { it.average() }.roundToInt() }
        val test = if (workout["performanceTest"] != true) null else testResults(best20("powerWatts"), best20("heartRateBpm"))
        val id = ids.incrementAndGet()
        val response = mapOf("stagedActivityId" to id, "averageHeartRateBpm" to average("heartRateBpm")?.roundToInt(),
            "normalizedPowerWatts" to normalized.takeIf { it > 0 }?.roundToInt(), "averagePowerWatts" to average("powerWatts")?.roundToInt(),
            "expectedRpe" to rpe.roundToInt(), "averageCadenceRpm" to average("cadenceRpm")?.roundToInt(),
            "estimatedDistanceMillimeters" to null, "energyExpenditureKcal" to average("powerWatts")?.let { (it * seconds / 1000).roundToInt() },
            "isSuggestedForPlannedActivity" to (chosen[date] == (body["workoutId"] as Number).toInt()),
            "isEligibleForPlannedActivity" to chosen.containsKey(date))
        staged[id] = response + ("test" to test) + ("request" to body + ("durationInSeconds" to seconds) + ("sportType" to workout["sportType"])
            + ("title" to (body["workoutName"] ?: workout["name"])))
        return 200 to response
    }

    /** Confirms a staged activity: it joins the training history with its detail and feedback template. */
    @Suppress("UNCHECKED_CAST")
    private fun confirm(body: Json): Pair<Int, Any?> {
        val figures = staged.remove((body["stagedActivityId"] as? Number)?.toInt()) ?: return 404 to null
        val request = figures["request"] as Json
        val id = ids.incrementAndGet()
        val local = request["startDateTimeLocal"] as String
        val common = mapOf("title" to request["title"], "date" to local.take(10), "startTime" to local.drop(11),
            "sportType" to request["sportType"], "isFeedbackEditable" to true)
        activities["$id"] = mapOf(
            "summary" to common + mapOf("detailId" to "$id", "durationInSeconds" to request["durationInSeconds"]),
            "detail" to common + mapOf("activitySource" to "join", "metrics" to mapOf("durationInSeconds" to request["durationInSeconds"],
                "expectedRpe" to figures["expectedRpe"], "normalizedPower" to figures["normalizedPowerWatts"],
                "averageHeartRate" to figures["averageHeartRateBpm"]) + (figures["test"] as? Json).orEmpty()
                    .filterKeys { it.startsWith("calculated") }),
            "test" to figures["test"], "workoutId" to request["workoutId"],
            "template" to mapOf("date" to local.take(10), "feedback" to null, "activity" to mapOf("activityId" to id,
                "sportType" to request["sportType"], "sourceType" to "join", "localTime" to local,
                "expectedRpe" to figures["expectedRpe"], "isEligibleForPlannedActivity" to figures["isEligibleForPlannedActivity"],
                "isSuggestedForPlannedActivity" to figures["isSuggestedForPlannedActivity"])))
        return 200 to mapOf("activityId" to id)
    }

    /** A performance test's results: the best 20-minute means, thresholds at 95 % of them. */
    private fun testResults(power: Any?, heartRate: Any?): Json = mapOf("meanMaximalPower20Min" to power,
        "meanMaximalHeartRate20Min" to heartRate, "calculatedThresholdPower" to (power as? Number)?.let { (it.toDouble() * 0.95).roundToInt() },
        "calculatedThresholdHeartRate" to (heartRate as? Number)?.let { (it.toDouble() * 0.95).roundToInt() })

    /** The feedback given on the activity [activityId], if any. */
    private fun feedbackOf(activityId: String): Json? = feedbacks.values.firstOrNull { "${(it["activityId"] as? Number)?.toInt()}" == activityId }

    /**
     * An activity's [part] (summary, detail or template) as it reads now: an activity without feedback until
     * its feedback is given, then a player workout whose detail carries the feedback's rpe and whose template
     * holds the feedback instead of the activity.
     */
    @Suppress("UNCHECKED_CAST")
    private fun shown(activityId: String, part: String): Json? {
        val value = activities[activityId]?.get(part) as? Json ?: return null
        val feedback = feedbackOf(activityId)
        val type = "itemType" to if (feedback == null) "activity_without_feedback" else "workout_player"
        return when (part) {
            "summary" -> value + type
            "detail" -> value + type + ("metrics" to value["metrics"] as Json + listOfNotNull(feedback?.get("rpe")?.let { "rpe" to it }))
            else -> feedback?.let { mapOf("date" to value["date"], "activity" to null, "feedback" to it) } ?: value
        }
    }

    /**
     * Feedback, kept with a new id and answered: on a confirmed activity (its figures filled in from the
     * activity's), or on a plan day. A performance test's feedback (the activity's, or sent 20-minute means)
     * carries its results, sets the athletic profile's thresholds and answers how they changed.
     */
    @Suppress("UNCHECKED_CAST")
    private fun feedback(sent: Json): Pair<Int, Any?> {
        val activity = (sent["activityId"] as? Number)?.let { activities["${it.toInt()}"] ?: return 404 to null }
        val metrics = (activity?.get("detail") as? Json)?.get("metrics") as? Json
        val template = activity?.get("template") as? Json
        val test = activity?.get("test") as? Json ?: sent["meanMaximalPower20Min"]?.let { testResults(it, sent["meanMaximalHeartRate20Min"]) }
        val feedback = (mapOf("id" to ids.incrementAndGet(), "date" to template?.get("date"),
            "isEligibleForPlannedActivity" to (template?.get("activity") as? Json)?.get("isEligibleForPlannedActivity"),
            "duration" to metrics?.get("durationInSeconds"), "normalizedPower" to metrics?.get("normalizedPower"),
            "averageHeartRate" to metrics?.get("averageHeartRate")) + (sent - means) + ("performanceTestResults" to test)).filterValues { it != null }
        feedbacks[feedback["id"] as Int] = feedback
        val profile = (store["/v2/users/athleticProfile"] as? Json).orEmpty()
        val changes = test?.let {
            store["/v2/users/athleticProfile"] = profile + mapOf("thresholdPower" to it["calculatedThresholdPower"],
                "thresholdHeartRate" to it["calculatedThresholdHeartRate"]).filterValues { value -> value != null }
            mapOf("performanceResults" to mapOf(
                "ftpChange" to mapOf("oldValue" to profile["thresholdPower"], "newValue" to it["calculatedThresholdPower"]),
                "thresholdHrChange" to mapOf("oldValue" to profile["thresholdHeartRate"], "newValue" to it["calculatedThresholdHeartRate"])))
        }
        return 200 to feedback + changes.orEmpty()
    }

    /** An edit of a kept feedback: the sent fields replace its own, a test's 20-minute means its results. */
    private fun updateFeedback(feedback: Json, sent: Json): Pair<Int, Any?> {
        val test = (feedback["performanceTestResults"] as? Json)?.let { results ->
            val merged = results + sent.filterKeys { it in means }
            testResults(merged["meanMaximalPower20Min"], merged["meanMaximalHeartRate20Min"])
        }
        val edited = feedback + (sent - means - "id") + listOfNotNull(test?.let { "performanceTestResults" to it })
        feedbacks[(feedback["id"] as Number).toInt()] = edited
        return 200 to edited
    }

    /** A workout's [value] of its intervals, averaged over their time. */
    @Suppress("UNCHECKED_CAST")
    private fun weighted(workout: Json, value: (Json) -> Double): Double {
        val intervals = (workout["blocks"] as List<Json>).flatMap { block ->
            (block["intervals"] as List<Json>).map { it to (block["numRepeats"] as Number).toDouble() * (it["durationInSeconds"] as Number).toDouble() }
        }
        return intervals.sumOf { (interval, seconds) -> seconds * value(interval) } / intervals.sumOf { it.second }
    }

    /** A workout's rpe target averaged over its time. */
    private fun expectedRpe(workout: Json): Double = weighted(workout) { ((it["rpe"] as Json)["target"] as Number).toDouble() }

    /** The seeded goals (allGoals). */
    @Suppress("UNCHECKED_CAST")
    private fun goals(): List<Json> = ((store["/v2/trainingAdvice/allGoals"] as? Json)?.get("goals") as? List<Json>).orEmpty()

    /** The user's goal: the seeded one until setGoal sets another. */
    private fun goal(): Json? = store["/v2/trainingAdvice/goal"] as? Json

    private fun level(): Json = (store["/v2/trainingAdvice/level"] as? Json).orEmpty()

    /** The goal [sent] describes (setGoal, calculatePlanPhases): one of the catalogue, or an event's, from its date on. */
    @Suppress("UNCHECKED_CAST")
    private fun goalFrom(sent: Json): Json {
        val events = ((store["/v2/trainingAdvice/allGoals"] as? Json)?.get("events") as? List<Json>).orEmpty()
        val event = events.firstOrNull { sent["eventGoalId"] != null && (it["eventId"] as? Number)?.toInt() == (sent["eventGoalId"] as Number).toInt() }
        val goalId = ((sent["goalId"] ?: event?.get("goalId")) as? Number)?.toInt()
        return goals().firstOrNull { (it["goalId"] as? Number)?.toInt() == goalId }.orEmpty() + (sent - "eventGoalId") +
            ("date" to (sent["date"] ?: LocalDate.now().toString())) + listOfNotNull(event?.let { "eventGoal" to it })
    }

    /** A goal's first and target day: its date (else the stand-in's first day) to its event's date, else its training period on. */
    @Suppress("UNCHECKED_CAST")
    private fun span(goal: Json): Pair<LocalDate, LocalDate> {
        val start = (goal["date"] as? String)?.let(LocalDate::parse) ?: startedOn
        val target = ((goal["eventGoal"] as? Json)?.get("date") as? String)?.let(LocalDate::parse)
            ?: start.plus(runCatching { Period.parse(goal["trainingPeriod"] as String) }.getOrDefault(Period.ofWeeks(12)))
        return start to target
    }

    /** The plan's progress, days to target and static details, as the plan and the overview's summary carry them. */
    @Suppress("UNCHECKED_CAST")
    private fun summary(goal: Json): Json {
        val (start, target) = span(goal)
        val total = ChronoUnit.DAYS.between(start, target).toInt().coerceAtLeast(1)
        val left = ChronoUnit.DAYS.between(LocalDate.now(), target).toInt().coerceIn(0, total)
        return mapOf("progress" to 100 * (total - left) / total, "daysToTarget" to left, "isPaused" to paused,
            "static" to mapOf("goalId" to goal["goalId"], "goalName" to goal["name"], "eventName" to (goal["eventGoal"] as? Json)?.get("name"),
                "startDate" to "$start", "targetDate" to "$target", "endDate" to "$target", "totalNrOfDaysToTarget" to total,
                "isDefaultPlan" to (goal["isDefault"] == true)))
    }

    /** The seconds the user can train on each week day (setAvailability; seeded before), as the app sends them. */
    private fun availability(): Map<String, Int> = weekDays.associateWith {
        ((store["/v2/trainingAdvice/availability"] as? Json)?.get(it) as? Number)?.toInt() ?: 0
    }

    /** The seconds the user can train on [date]'s week day. */
    private fun availableOn(date: LocalDate): Int = availability()[weekDays[date.dayOfWeek.value - 1]] ?: 0

    /**
     * Keeps the week's availability. Below the goal's weekly minimum (a seed field, "minimumWeeklyMinutes")
     * it is refused when checked, else kept anyway; either way the answer says how many seconds are missing.
     */
    private fun setAvailability(sent: Json, check: Boolean): Pair<Int, Any?> {
        val missing = ((goal()?.get("minimumWeeklyMinutes") as? Number)?.toInt() ?: 0) * 60 -
            sent.filterKeys { it in weekDays }.values.sumOf { (it as? Number)?.toInt() ?: 0 }
        if (missing <= 0 || !check) store["/v2/trainingAdvice/availability"] = sent.filterKeys { it in weekDays }
        return 200 to when {
            missing <= 0 -> mapOf("status" to "SAVED_OK")
            check -> mapOf("status" to "NOT_SAVED_TOO_LOW_OVERALL", "durationToAddMinimum" to missing)
            else -> mapOf("status" to "SAVE_FORCED_TOO_LOW_OVERALL", "durationToAddMinimum" to missing)
        }
    }

    /** The seeded workouts a plan suggests (cycling, no tests), by id. */
    @Suppress("UNCHECKED_CAST")
    private fun catalogue(): List<Json> = store.filterKeys { it.matches(Regex("/v3/workouts/\\d+")) }.values.map { it as Json }
        .filter { it["sportType"] == "cycling" && it["performanceTest"] != true }.sortedBy { (it["workoutId"] as Number).toInt() }

    /** The catalogue's first workout that fits [seconds], else its shortest. */
    private fun suggested(seconds: Int): Json? = catalogue().firstOrNull { (it["durationInSeconds"] as Number).toInt() <= seconds }
        ?: catalogue().minByOrNull { (it["durationInSeconds"] as Number).toInt() }

    /** A workout as a plan day shows it, with how it was picked. */
    private fun overviewOf(workout: Json, selection: String): Json = workout.filterKeys {
        it in setOf("workoutId", "name", "description", "imageUrl", "intensity", "stress", "sportType")
    } + mapOf("duration" to workout["durationInSeconds"], "selectionType" to selection)

    /**
     * What the plan holds on [date]: a quick ride, a performance test or a workout (the user's choice, a
     * shuffled one, else the catalogue's first that fits the day's availability); nothing on a day without
     * availability, nor from today on while the plan is paused.
     */
    private fun planned(date: LocalDate): Json? {
        val day = "$date"
        if (paused && date >= LocalDate.now()) return null
        quickRides[day]?.let { return mapOf("quickRide" to it, "plannedBy" to "user") }
        tests[day]?.let { testId ->
            val workout = store.values.filterIsInstance<Map<*, *>>().firstOrNull { it["performanceTest"] == true } as? Json ?: return null
            val done = feedbacks.values.any { it["date"] == day && it["performanceTestResults"] != null }
            val state = if (done) "completed" else if (date < LocalDate.now()) "not_completed" else "planned"
            return mapOf("performanceTest" to mapOf("performanceTestId" to testId, "state" to state, "plannedBy" to "user",
                "workout" to overviewOf(workout, "userSelected")), "plannedBy" to "user", "replacesActivityOfType" to "workout",
                "expectedRpe" to expectedRpe(workout).roundToInt())
        }
        val seconds = availableOn(date)
        val (workout, selection) = chosen[day]?.let { workout(it) to "userSelected" }
            ?: shuffled[day]?.takeIf { seconds > 0 }?.let { workout(it) to "shuffled" }
            ?: (suggested(seconds).takeIf { seconds > 0 } to "suggested")
        return workout?.let { mapOf("workout" to overviewOf(it, selection), "isShuffleAllowed" to true,
            "expectedRpe" to expectedRpe(it).roundToInt()) }
    }

    /** Another workout of the catalogue on [date]: the next one that fits after the day's own. */
    @Suppress("UNCHECKED_CAST")
    private fun shuffle(date: String): Pair<Int, Any?> {
        val seconds = availableOn(LocalDate.parse(date))
        val fitting = catalogue().filter { (it["durationInSeconds"] as Number).toInt() <= seconds }.ifEmpty { catalogue() }
        val current = ((planned(LocalDate.parse(date))?.get("workout") as? Json)?.get("workoutId") as? Number)?.toInt()
        val next = fitting[(fitting.indexOfFirst { (it["workoutId"] as Number).toInt() == current } + 1) % fitting.size]
        shuffled[date] = (next["workoutId"] as Number).toInt()
        chosen.remove(date)
        return ok
    }

    /** The plan's days from a week before [date] to a week after, each with what is planned and the feedback given. */
    private fun plan(date: LocalDate): Json {
        val goal = goal()
        val (start, target) = goal?.let { span(it) } ?: (LocalDate.MAX to LocalDate.MIN)
        val days = (-7L..7L).map { date.plusDays(it) }.map { day ->
            val given = feedbacks.values.filter { it["date"] == "$day" }.sortedBy { (it["id"] as Number).toInt() }
            val planned = planned(day).takeIf { day in start..target }
            mapOf("date" to "$day", "isFeedbackPending" to (day < LocalDate.now() && planned != null && given.isEmpty()),
                "planned" to planned, "feedbackItems" to given, "pendingActivities" to emptyList<Any>())
        }
        val phase = goal?.let { phases(it)["phases"] as List<*> }.orEmpty().map { it as Json }
            .firstOrNull { "${LocalDate.now()}" in it["startDate"] as String..it["endDate"] as String }?.get("phase") ?: "normal"
        return goal?.let { summary(it) }.orEmpty() + mapOf("phase" to phase, "nrOfDaysUntilLevelAvailable" to 0,
            "level" to level(), "days" to days)
    }

    /**
     * The goal's weeks as phases: a ramp-up week, normal weeks with every fourth a rest week, a taper week before
     * the target (an event's week last); each with its share of the week's availability, a performance test in the
     * first week and after each rest week, and the level growing a tenth a training week.
     */
    private fun phases(goal: Json): Json {
        val (start, target) = span(goal)
        val weekly = availability().values.sum() / 60
        val weeks = generateSequence(start) { it.plusWeeks(1) }.takeWhile { it <= target }.toList()
        val startLevel = (level()["initialF"] as? Number)?.toDouble() ?: 1.0
        var level = startLevel
        val phases = weeks.mapIndexed { i, from ->
            val phase = when {
                i == weeks.lastIndex && goal["eventGoal"] != null -> "event"
                i == 0 -> "ramp_up"
                i >= weeks.lastIndex - (if (goal["eventGoal"] != null) 1 else 0) -> "taper"
                (i + 1) % 4 == 0 -> "rest"
                else -> "normal"
            }
            val minutes = (weekly * when (phase) { "normal" -> 1.0; "ramp_up" -> 0.8; "rest" -> 0.6; else -> 0.5 }).roundToInt()
            if (phase == "normal" || phase == "ramp_up") level += 0.1
            mapOf("startDate" to "$from", "endDate" to "${minOf(from.plusDays(6), target)}", "phase" to phase,
                "trainingDuration" to "PT${minutes / 60}H${minutes % 60}M", "hasPerformanceTest" to (i == 0 || (i > 0 && (i % 4) == 0)),
                "level" to (level * 10).roundToInt() / 10.0)
        }
        return mapOf("startDate" to "$start", "endDate" to "$target", "phases" to phases, "startLevel" to startLevel)
    }

    /**
     * How a feedback's ride went against its workout (the activity's, else the one planned that day): duration,
     * rpe, intensity (normalized power over threshold) and training stress, each expected against done, and a
     * total of 100 less the mean shortfall or excess.
     */
    @Suppress("UNCHECKED_CAST")
    private fun workoutScore(feedbackId: String): Pair<Int, Any?> {
        val feedback = feedbacks[feedbackId.toIntOrNull()] ?: return 404 to null
        val workout = activities["${(feedback["activityId"] as? Number)?.toInt()}"]?.get("workoutId")?.let(::workout)
            ?: ((planned(LocalDate.parse(feedback["date"] as String))?.get("workout") as? Json)?.get("workoutId"))?.let(::workout)
            ?: return 404 to null
        fun execution(type: String, expected: Double, actual: Double?) = actual?.let { mapOf("type" to type, "expectedRatio" to 1.0,
            "actualRatio" to it / expected, "expectedTotal" to expected.roundToInt(), "actualTotal" to it.roundToInt()) }
        val hours = (workout["durationInSeconds"] as Number).toDouble() / 3600
        val doneHours = (feedback["duration"] as? Number)?.toDouble()?.div(3600)
        val intensity = weighted(workout) { (((it["power"] as? Json)?.get("relative") as? Json)?.get("target") as? Number)?.toDouble() ?: 0.0 }
        val threshold = ((store["/v2/users/athleticProfile"] as? Json)?.get("thresholdPower") as? Number)?.toDouble()
        val doneIntensity = (feedback["normalizedPower"] as? Number)?.toDouble()?.let { power -> threshold?.let { power / it } }
        val parts = mapOf(
            "totalDuration" to execution("durationSeconds", hours * 3600, doneHours?.times(3600)),
            "rpe" to execution("rpe", expectedRpe(workout), (feedback["rpe"] as? Number)?.toDouble()),
            "intensityFactor" to execution("intensity100", intensity * 100, doneIntensity?.times(100)),
            "trainingLoad" to execution("tss", hours * intensity * intensity * 100,
                doneIntensity?.let { i -> doneHours?.let { it * i * i * 100 } }))
        val ratios = parts.values.mapNotNull { (it?.get("actualRatio") as? Double) }
        val total = (100 - ratios.map { abs(1 - it) }.average().takeIf { !it.isNaN() }.let { it ?: 1.0 } * 100).coerceIn(0.0, 100.0)
        return 200 to parts + ("total" to total.roundToInt())
    }

    /** A seeded voucher (/v2/vouchers/{code}: validUntil) redeemed: once a user, and not while subscribed. */
    private fun voucher(code: String, me: Json): String {
        val voucher = store["/v2/vouchers/$code"] as? Json ?: return "invalid"
        return when {
            (voucher["validUntil"] as? String)?.let { LocalDate.parse(it) < LocalDate.now() } == true -> "expired"
            subscribed || !redeemed.add("$code:${me["userId"]}") -> "ineligible"
            else -> "valid"
        }
    }

    private fun generic(method: String, path: String, sent: Any?): Pair<Int, Any?> = when (method) {
        "GET" -> (if (store[path] != null) 200 else 404) to store[path]
        "PATCH" -> {
            val merged = (store[path] as? Map<*, *> ?: emptyMap<Any, Any>()) + (sent as? Map<*, *> ?: return 400 to null)
            store[path] = merged
            200 to merged
        }
        "POST", "PUT" -> 200 to (sent ?: emptyMap<String, Any>()).also { store[path] = it }
        "DELETE" -> (if (store.remove(path) != null) 200 else 404) to null
        else -> 405 to null
    }

    private fun respond(exchange: HttpExchange, code: Int, value: Any?) {
        val bytes = (value?.let { json.toJson(it) } ?: "{}").encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        private val anonymous = setOf("/status.json", "/v2/users/preLogin", "/v2/users/login", "/v2/users/create", "/v2/users/googleLogin",
            "/maps/api/directions/json", "/maps/api/elevation/json")
        private val ok = 200 to emptyMap<String, Any>()
        /** Calls that act on the signed-in user's account: 401 when the token is no account's. */
        private val mine = Regex("\\S+ /v2/(users/(updateProfile|delete|redeemVoucher|subscribe|setLocation|subscriptionStatus)|promos/.*|" +
            "groups/new|rides/create|routes/create)|POST /v2/(users|rides|groups|events)/\\d+/\\w+")
        /** The kinds of notification that invite to a ride, group or event; 16 asks to follow. */
        private val invitations = listOf(1, 23, 28)
        private val groupFields = setOf("name", "description", "address", "location", "lat", "lon", "privacyType", "coverPhoto", "photo")
        private val means = setOf("meanMaximalPower20Min", "meanMaximalHeartRate20Min")
        private val weekDays = listOf("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday")
        private val rideFields = setOf("title", "description", "distance", "bikeType", "experienceType", "date", "timezoneOffset")
        private val invalid = mapOf("status" to "invalid")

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

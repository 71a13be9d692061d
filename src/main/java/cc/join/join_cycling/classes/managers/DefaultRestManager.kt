/*
 * Sends the app's HTTP requests to the legacy API through OkHttp and hands each outcome to an
 * OnResponseReceivedListener. Each verb helper builds a Request, appending the service path to
 * baseUrl except post, which takes a full URL. callRequest then adds per-call headers and timeouts
 * and an asynchronous callback. Results reach the listener on the main thread unless runDirectly
 * is true, when they run on OkHttp's callback thread. A 401 clears the session and broadcasts
 * forceLogoutLB instead of calling the listener, while downloadFile skips OkHttp and hands the
 * file to the system DownloadManager.
 */
package cc.join.join_cycling.classes.managers

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.utils.BitmapUtils
import cc.join.logging.logger

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit

import cc.join.backend.ApiConfig
import cc.join.backend.urlSetting
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

/**
 * OkHttp-backed default implementation of [RestManager].
 */
object DefaultRestManager : RestManager {
    /**
     * Base client: each request makes a configured copy with newBuilder, which in OkHttp shares
     * this client's connection pool and dispatcher.
     */
    private val client = OkHttpClient()

    /**
     * Content type for the Gson-produced bodies of put, postJson and patch.
     */
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * The legacy API's address, read on each request: the base-URL setting (ApiConfig), e.g. a
     * server on this machine, else the API's own host.
     */
    private val baseUrl: String
        get() = urlSetting(ApiConfig.BASE_URL_SETTING, "https://api.backend.example").trimEnd('/')

    /**
     * Internal request executor. Builds an OkHttp `Call` from the supplied request
     * and wires its callback into the caller's [OnResponseReceivedListener].
     */
    private fun callRequest(
        request: Request,
        listener: OnResponseReceivedListener,
        runDirectly: Boolean,
        useFormHeaders: Boolean
    ): Call {
        // Headers are built anew for every call, so the current auth token is read at send time.
        // useFormHeaders picks the form headers, which have no User-Agent, over the JSON headers.
        val interceptor = createInterceptor(
            if (useFormHeaders) formHeaders() else jsonHeaders()
        )
        // Connect waits up to 60 s and reads up to 300 s. These limits and the interceptor apply
        // to this call only and leave the shared client unchanged.
        val client = client
            .newBuilder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(300, TimeUnit.SECONDS)
            .addInterceptor(interceptor)
            .build()

        val handler = Handler(Looper.getMainLooper())
        val call = client.newCall(request)

        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // OkHttp reports a call cancelled through the returned Call with this message, so
                // cancelling produces no listener callback at all.
                if (e.message == "Canceled") return
                val errorHandler = {
                    val error = RestError(
                        null,
                        JOINApplication.appContext.getString(R.string.request_failure)
                    )
                    listener.onResponseReceived(null, error)
                }
                // With runDirectly the listener runs on OkHttp's worker thread, not the main
                // thread.
                if (runDirectly) errorHandler()
                else handler.post { errorHandler() }
            }

            override fun onResponse(call: Call, response: Response) {
                val responseBody = try {
                    // A missing body becomes an empty string, but reading the stream can still
                    // fail.
                    response.body?.string() ?: ""
                } catch (e: IOException) {
                    // A failed body read is reported like a network failure, with a null status
                    // and the generic failure text.
                    onFailure(call, e)
                    return
                }
                val responseErrorBody = responseBody
                val statusCode = response.code
                val responseHandler = {
                    if (response.isSuccessful)
                        dispatchResponse(responseBody, statusCode, listener)
                    else {
                        // Session expired (401): clear credentials and notify the app via LocalBroadcast.
                        if (statusCode == 401) {
                            // On 401 the listener is never called, so a caller waiting on it gets
                            // no response. The app reacts through the forceLogoutLB local
                            // broadcast instead.
                            DefaultSessionManager.clearSession()
                            val intent = Intent("forceLogoutLB")
                            LocalBroadcastManager.getInstance(JOINApplication.appContext)
                                .sendBroadcast(intent)
                        } else {
                            // Other non-2xx statuses give the listener both the raw body and a
                            // RestError carrying the status. For example, 404 yields the server's
                            // body plus RestError(404, request_error text).
                            val error = RestError(
                                statusCode,
                                JOINApplication.appContext.getString(R.string.request_error)
                            )
                            listener.onResponseReceived(responseErrorBody, error)
                        }
                    }
                }
                if (runDirectly) responseHandler()
                else handler.post { responseHandler() }
            }
        })
        return call
    }

    // Headers for form-encoded requests.
    private fun formHeaders(): MutableMap<String, String> {
        // Used only by post(). The token, if present, is sent exactly as stored, with no auth
        // scheme added.
        val headers = mutableMapOf(
            "Accept" to "application/x-www-form-urlencoded",
            "Content-Type" to "application/x-www-form-urlencoded"
        )
        if (!DefaultSessionManager.authToken.isNullOrEmpty()) {
            headers["Authorization"] = DefaultSessionManager.authToken!!
        }
        return headers
    }

    // Headers for JSON requests.
    private fun jsonHeaders(): MutableMap<String, String> {
        // Token handling matches formHeaders, plus a User-Agent built from the app resources.
        val headers = mutableMapOf(
            "Accept" to "application/json",
            "Content-Type" to "application/json",
            "User-Agent" to UserAgentFactory.buildUserAgent(JOINApplication.appContext.resources)
        )
        if (!DefaultSessionManager.authToken.isNullOrEmpty()) {
            headers["Authorization"] = DefaultSessionManager.authToken!!
        }
        return headers
    }

    private fun createInterceptor(headers: Map<String, String>): RestInterceptor {
        return RestInterceptor(headers)
    }

    /**
     * Turns a 2xx body into either data or an error. A JSON object with a string error_description
     * becomes an error despite the success status: {"error_description":"invalid_grant"} on a 200
     * gives RestError(200, "invalid_grant") and a null body. Bodies that are not a JSON object,
     * such as an empty string or an array, fail to parse and are passed on as data.
     */
    private fun dispatchResponse(responseBody: String, statusCode: Int, listener: OnResponseReceivedListener) {
        val responseJson = try {
            JSONObject(responseBody)
        } catch (e: Exception) {
            null
        }

        if (responseJson != null && responseJson.has("error_description") && responseJson["error_description"] is String) {
            val error = RestError(
                statusCode,
                responseJson["error_description"] as String
            )
            listener.onResponseReceived(null, error)
        } else {
            listener.onResponseReceived(responseBody, null)
        }
    }

    /**
     * POST with a JSON body, delivered on the main thread.
     */
    override fun enqueueRequest(service: String, body: Map<String, Any?>?, onResponseReceivedListener: OnResponseReceivedListener): Call =
        postJson(service, body, onResponseReceivedListener, runDirectly = false)

    /**
     * GET, delivered on the main thread.
     */
    override fun enqueueSimpleRequest(service: String, onResponseReceivedListener: OnResponseReceivedListener): Call =
        getInternal(service, onResponseReceivedListener, runDirectly = false)

    fun delete(service: String, onResponseReceivedListener: OnResponseReceivedListener, runDirectly: Boolean = false): Call {
        // No separator is inserted, and baseUrl has its trailing slashes trimmed, so service
        // carries its own leading slash. For example, a base ending in "/api/" and service
        // "/rides/5" give ".../api/rides/5".
        val apiUrl = "$baseUrl$service"
        val request = Request.Builder().url(apiUrl).delete().build()
        return callRequest(request, onResponseReceivedListener, runDirectly, useFormHeaders = false)
    }

    /**
     * The system DownloadManager saves the file under fileName in the public Downloads folder and
     * shows a completion notification. Returns the download id, or null if the service is
     * unavailable. No listener is involved, and a 401 here does not clear the session.
     */
    fun downloadFile(service: String, fileName: String): Long? {
        val uri = Uri.parse("$baseUrl$service")
        val request = DownloadManager.Request(uri)
        request.setTitle(fileName)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        request.setVisibleInDownloadsUi(true)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)


        request.addRequestHeader("User-Agent", UserAgentFactory.buildUserAgent(JOINApplication.appContext.resources))
        request.addRequestHeader("Accept-Encoding", "gzip")
        if (DefaultSessionManager.authToken.isNullOrEmpty().not()) {
            request.addRequestHeader("Authorization", DefaultSessionManager.authToken!!)
        }

        val downloadManager = JOINApplication.appContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
        return downloadManager?.enqueue(request)
    }

    fun getInternal(service: String, onResponseReceivedListener: OnResponseReceivedListener, runDirectly: Boolean): Call {
        val apiUrl = "$baseUrl$service"
        val request = Request.Builder().url(apiUrl).build()
        return callRequest(request, onResponseReceivedListener, runDirectly, useFormHeaders = false)
    }

    fun put(service: String, body: Map<String, Any?>?, onResponseReceivedListener: OnResponseReceivedListener, runDirectly: Boolean = false): Call {
        val apiUrl = "$baseUrl$service"
        val gson = GsonHelper.buildDeserializerGson()
        // A serialization exception falls back to an empty body instead of propagating, and a null
        // map serializes to the text null.
        val requestBody = try {
            gson.toJson(body)!!
        } catch (e: Exception) {
            ""
        }
        val request = Request.Builder().url(apiUrl).put(requestBody.toRequestBody(jsonMediaType)).build()
        return callRequest(request, onResponseReceivedListener, runDirectly, useFormHeaders = false)
    }

    fun postJson(
        service: String,
        body: Map<String, Any?>?,
        onResponseReceivedListener: OnResponseReceivedListener,
        runDirectly: Boolean = false
    ): Call {
        val apiUrl = "$baseUrl$service"
        val gson = GsonHelper.buildDeserializerGson()
        val requestBody = try {
            gson.toJson(body)!!
        } catch (e: Exception) {
            ""
        }
        val request = Request.Builder().url(apiUrl).post(requestBody.toRequestBody(jsonMediaType)).build()
        return callRequest(request, onResponseReceivedListener, runDirectly, useFormHeaders = false)
    }

    fun post(
        service: String,
        body: Map<String, Any?>?,
        onResponseReceivedListener: OnResponseReceivedListener,
        runDirectly: Boolean = false
    ): Call {
        val formBodyBuilder = FormBody.Builder()
        // Only the "code" entry is sent. A null map, a missing code or a non-String value makes
        // this cast throw before any request is made.
        formBodyBuilder.add("code", body?.get("code") as String)
        val formBody = formBodyBuilder.build()
        // Unlike the other helpers, service is used as the whole URL and is not appended to
        // baseUrl.
        val request = Request.Builder().url(service).post(formBody).build()
        return callRequest(request, onResponseReceivedListener, runDirectly, useFormHeaders = true)
    }

    fun postMultipart(service: String, body: Map<String, Any?>?, onResponseReceivedListener: OnResponseReceivedListener, runDirectly: Boolean = false): Call {
        val apiUrl = "$baseUrl$service"
        val textMediaType = "text/plain".toMediaType()
        val imageMediaType = "image/jpeg".toMediaType()
        val multipartBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)

        // This runs on the calling thread: bitmap scaling, JPEG encoding and file I/O all finish
        // before the request is enqueued.
        body?.forEach { (k, v) ->
            if (v is Bitmap) {
                // A random name keeps concurrent uploads from sharing one temp file.
                val jpegFile = File(JOINApplication.appContext.filesDir, UUID.randomUUID().toString() + ".jpg")
                try {
                    FileOutputStream(jpegFile).use { out ->
                        val scaledBmp = BitmapUtils.scaleBitmap(v, 1024)
                        scaledBmp.compress(Bitmap.CompressFormat.JPEG, 80, out)
                        out.flush()
                    }
                    // The part filename is the key plus .jpg, so key avatar gives avatar.jpg. The
                    // bytes are copied into memory before the file is deleted.
                    multipartBodyBuilder.addFormDataPart(k, k + ".jpg", jpegFile.readBytes().toRequestBody(imageMediaType))
                } catch (e: Exception) {
                    // If encoding fails, that part is left out and the request is still sent
                    // without it.
                    logger.logErrorWithThrowable("RestManager/Multipart", e, "Failed to handle bitmap")
                } finally {
                    // The temp file is removed whether or not encoding succeeded.
                    jpegFile.delete()
                }
            } else {
                // Non-bitmap values are sent as text through string templating, so null becomes
                // "null" and 42 becomes "42".
                multipartBodyBuilder.addFormDataPart(k, null, "$v".toRequestBody(textMediaType))
            }
        }

        val request = Request.Builder().url(apiUrl).post(multipartBodyBuilder.build()).build()
        return callRequest(request, onResponseReceivedListener, runDirectly, useFormHeaders = false)
    }

    fun patch(service: String, body: Map<String, Any?>?, onResponseReceivedListener: OnResponseReceivedListener, runDirectly: Boolean = false): Call {
        val apiUrl = "$baseUrl$service"
        // This is the only helper that builds Gson with true; all other steps match put.
        val gson = GsonHelper.buildDeserializerGson(true)
        val requestBody = try {
            gson.toJson(body)!!
        } catch (e: Exception) {
            ""
        }
        val request = Request.Builder().url(apiUrl).patch(requestBody.toRequestBody(jsonMediaType)).build()
        return callRequest(request, onResponseReceivedListener, runDirectly, useFormHeaders = false)
    }
}

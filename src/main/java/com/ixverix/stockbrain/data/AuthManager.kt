/*
 * Runs a browser-based sign-in against an HTTP auth service and keeps the resulting session in
 * private SharedPreferences. signIn opens the provider's start page and raises isSigningIn. The
 * app later passes the callback link to handleCallback, which checks the session by fetching the
 * account and then stores the tokens, expiry and account JSON and publishes the account on user.
 * refreshIfNeeded renews an expired session with the refresh token. Every network call goes
 * through request, which maps 401 to null so callers can tell a refusal from a failure.
 */
package com.ixverix.stockbrain.data

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixverix.stockbrain.Config
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Signs the user in with the sign-in service through the browser and keeps the session.
 *
 * The browser step ends on the "rork-<project id>" callback link, which MainActivity hands to
 * [handleCallback]. The session (tokens, expiry and account) is persisted, so the user stays signed
 * in across an app restart.
 */
class AuthManager(private val application: Application) {

    /**
     * One preferences file holds all four session keys, so clearing it signs the user out
     * completely.
     */
    private val prefs = application.getSharedPreferences("sb.auth", Context.MODE_PRIVATE)

    private val _user = MutableStateFlow<AuthUser?>(null)
    /** The signed-in account, or null when signed out. */
    val user: StateFlow<AuthUser?> = _user.asStateFlow()

    private val _isSigningIn = MutableStateFlow(false)
    /** True from [signIn] until the callback completes or the sign-in fails. */
    val isSigningIn: StateFlow<Boolean> = _isSigningIn.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    /** The last sign-in failure, shown until [clearError]. */
    val error: StateFlow<String?> = _error.asStateFlow()

    /**
     * The service's address. The stockbrain.authUrl system property points runs and tests at a
     * local stand-in instead.
     */
    private val baseUrl: String
        get() = (System.getProperty("stockbrain.authUrl") ?: Config.EXPO_PUBLIC_RORK_AUTH_URL).trimEnd('/')

    /**
     * Only the account is restored here; the session and its expiry stay in preferences until
     * refreshIfNeeded reads them.
     */
    init {
        // A stored account that no longer decodes counts as signed out.
        _user.value = prefs.getString(KEY_USER, null)?.let { runCatching { parseUser(it) }.getOrNull() }
    }

    fun clearError() {
        _error.value = null
    }

    /**
     * Opens the provider's sign-in page in the browser and returns. [isSigningIn] stays true until
     * [handleCallback] runs.
     */
    suspend fun signIn(provider: AuthProvider) {
        _error.value = null
        _isSigningIn.value = true
        // The redirect URI is percent-encoded because it is itself a URL carried inside a query
        // parameter.
        val url = "$baseUrl/auth/${provider.wireName}/start?redirect_uri=${Uri.encode(REDIRECT_URI)}"
        try {
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK; a
            // failure here, such as no app that can open the link, is reported on error instead of
            // thrown.
            application.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Opening sign in failed: ${e.javaClass.simpleName}")
            _error.value = "Could not open the sign in page."
            _isSigningIn.value = false
        }
    }

    /**
     * Completes the sign-in from the callback link: the service's error goes to [error]; a session
     * is kept and its account fetched into [user].
     */
    suspend fun handleCallback(uri: Uri) {
        // A service error takes precedence over any session in the same link.
        val failure = uri.getQueryParameter("error")
        val session = uri.getQueryParameter("session")
        try {
            when {
                failure != null -> _error.value = failure
                session == null -> _error.value = "Sign in failed: no session was returned."
                else -> {
                    // null means the service refused the session it just issued.
                    val body = request("GET", "/auth/me", token = session)
                    if (body == null) {
                        _error.value = "Sign in failed: the session was refused."
                    } else {
                        // parseUser runs before anything is stored, so an account reply without an
                        // id throws into the catch and leaves the previous session untouched.
                        val account = parseUser(body)
                        // A missing refresh parameter stores null, and a missing expires_in stores
                        // the current time, so the next refreshIfNeeded renews at once.
                        prefs.edit()
                            .putString(KEY_SESSION, session)
                            .putString(KEY_REFRESH, uri.getQueryParameter("refresh"))
                            .putLong(KEY_EXPIRES_AT, expiresAt(uri.getQueryParameter("expires_in")))
                            .putString(KEY_USER, body)
                            .apply()
                        _user.value = account
                    }
                }
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Sign in failed: ${e.javaClass.simpleName}")
            _error.value = "Sign in failed. Check your connection and try again."
        } finally {
            // Runs on every path, including thrown errors, so isSigningIn returns to false
            // whatever the outcome.
            _isSigningIn.value = false
        }
    }

    /**
     * Renews the stored session once it has expired; when the service refuses, the user is signed
     * out. A network failure leaves the session as it is, to be tried after the next sync.
     */
    suspend fun refreshIfNeeded() {
        if (prefs.getString(KEY_SESSION, null) == null) return
        // With no stored expiry, the default 0 makes the session count as expired at once; a
        // session written at time t with expires_in 3600 refreshes from t + 3,600,000 ms on.
        if (System.currentTimeMillis() < prefs.getLong(KEY_EXPIRES_AT, 0L)) return
        try {
            val refresh = prefs.getString(KEY_REFRESH, null).orEmpty()
            val body = request("POST", "/auth/refresh", form = "refresh_token=${Uri.encode(refresh)}")
            // A 401 means the refresh token was refused: the account and every stored key are
            // dropped.
            if (body == null) {
                _user.value = null
                prefs.edit().clear().apply()
                return
            }
            // A reply without a session throws here and is only logged, so the old session stays;
            // otherwise a missing refresh stores null and a missing expires_in marks the session
            // expired again.
            val renewed = Json.parseToJsonElement(body).jsonObject
            prefs.edit()
                .putString(KEY_SESSION, renewed.getValue("session").jsonPrimitive.content)
                .putString(KEY_REFRESH, renewed.text("refresh"))
                .putLong(KEY_EXPIRES_AT, expiresAt(renewed.text("expires_in")))
                .apply()
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Session refresh failed: ${e.javaClass.simpleName}")
        }
    }

    /** One call to the service. Returns the response body, or null when the service answers 401. */
    private suspend fun request(method: String, path: String, token: String? = null, form: String? = null): String? =
        withContext(Dispatchers.IO) {
            // Runs on Dispatchers.IO because HttpURLConnection blocks, so callers may suspend from
            // the main thread.
            val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = method
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
                // Only the refresh call sends a form body; doOutput must be set before the output
                // stream is opened.
                if (form != null) {
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                    connection.outputStream.use { it.write(form.toByteArray()) }
                }
                // Reading responseCode sends the request. Any status other than 401 or 2xx becomes
                // an IOException, which the callers catch as a connection failure.
                when (val code = connection.responseCode) {
                    HttpURLConnection.HTTP_UNAUTHORIZED -> null
                    in 200..299 -> connection.inputStream.bufferedReader().use { it.readText() }
                    else -> throw IOException("HTTP $code")
                }
            } finally {
                // Runs whether the call returned a body, returned null or threw.
                connection.disconnect()
            }
        }

    /** The account JSON {id, email, name, picture}; only the id is required. */
    private fun parseUser(body: String): AuthUser {
        // Throws when the body is not a JSON object or has no id; a missing email becomes an empty
        // string, while name and picture stay null.
        val json = Json.parseToJsonElement(body).jsonObject
        return AuthUser(
            id = json.getValue("id").jsonPrimitive.content,
            email = json.text("email").orEmpty(),
            name = json.text("name"),
            picture = json.text("picture"),
        )
    }

    /**
     * Returns null for an absent key or a JSON null; an object or array under the key throws.
     */
    private fun JsonObject.text(key: String): String? = this[key]?.jsonPrimitive?.contentOrNull

    /** A missing or unreadable lifetime counts as already expired. */
    private fun expiresAt(expiresIn: String?): Long =
        System.currentTimeMillis() + (expiresIn?.toLongOrNull() ?: 0L) * 1000

    /**
     * Renaming any of these keys signs out everyone who is signed in.
     */
    private companion object {
        const val TAG = "StockBrainAuth"
        /**
         * Must match the callback link MainActivity receives, since the service sends the browser
         * back to this address.
         */
        const val REDIRECT_URI = "rork-${Config.EXPO_PUBLIC_PROJECT_ID}://auth/callback"
        /**
         * Applies to connecting and to reading separately, 10 seconds each.
         */
        const val TIMEOUT_MS = 10_000
        const val KEY_SESSION = "sb.auth.session"
        const val KEY_REFRESH = "sb.auth.refresh"
        const val KEY_EXPIRES_AT = "sb.auth.expiresAt"
        const val KEY_USER = "sb.auth.user"
    }
}

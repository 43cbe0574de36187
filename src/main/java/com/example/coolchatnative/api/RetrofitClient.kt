/*
 * Builds one shared Retrofit instance and ApiService that send every call to SERVER_ORIGIN's /api/
 * path through a single OkHttp client. Each request carries a Bearer header taken from
 * currentToken at send time. A 401 clears the in-memory login and, when appContext is set, also
 * clears the saved login, restarts MainActivity and shows a toast. saveTokenLocally and
 * restoreToken keep the token and user id in the "coolchat_login" preferences, so restoring them
 * before authenticated calls lets requests carry the token.
 */
package com.example.coolchatnative.api

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.atomic.AtomicBoolean

object RetrofitClient {
    /** The server origin, from the JVM system property coolchat.server (e.g. http://127.0.0.1:3000). */
    val SERVER_ORIGIN: String = System.getProperty("coolchat.server") ?: "https://chat-server.example"
    /**
     * Retrofit requires a base URL that ends in a slash, so relative endpoint paths resolve under
     * /api/.
     */
    private val BASE_URL = "$SERVER_ORIGIN/api/"
    val SOCKET_URL = SERVER_ORIGIN

    /**
     * authInterceptor reads this on every request, so a change applies from the next call on;
     * restoreToken sets it and a 401 clears it.
     */
    var currentToken: String? = null
    var currentUserId: String? = null
    /**
     * Only the 401 handling reads this; while it is null, that handling clears the in-memory
     * values and nothing else.
     */
    var appContext: Context? = null

    private val authInterceptor = Interceptor { chain ->
        val originalRequest = chain.request()
        val newRequest = originalRequest.newBuilder()
        // With no token the request goes out unchanged; header() replaces any Authorization value
        // already present.
        currentToken?.let { token ->
            newRequest.header("Authorization", "Bearer $token")
        }
        chain.proceed(newRequest.build())
    }

    // Token 过期/认证错误拦截器：自动清除本地 token 并跳转登录页
    private val isRedirecting = AtomicBoolean(false)
    /**
     * As a network interceptor it runs after authInterceptor, so it sees the request with its
     * header added.
     */
    private val tokenExpiryInterceptor = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        // compareAndSet lets only one of several concurrent 401s run the logout; the others just
        // pass their response through.
        if (response.code == 401 && isRedirecting.compareAndSet(false, true)) {
            // 清除内存 token
            currentToken = null
            currentUserId = null
            val ctx = appContext
            if (ctx != null) {
                // 清除本地存储的 token
                ctx.getSharedPreferences("coolchat_login", Context.MODE_PRIVATE)
                    .edit().remove("saved_token").remove("saved_user_id").apply()
                // 跳转到登录页（通过反射加载 MainActivity）
                try {
                    val cls = Class.forName("com.example.coolchatnative.MainActivity")
                    val intent = Intent(ctx, cls).apply {
                        // NEW_TASK is needed to start an activity from a non-activity context, and
                        // CLEAR_TASK drops the existing back stack.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    ctx.startActivity(intent)
                    // Interceptors run on an OkHttp worker thread, so the toast is posted to the
                    // main looper.
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(ctx, "登录已过期，请重新登录", Toast.LENGTH_LONG).show()
                    }
                } catch (_: Exception) {}
                // 3 秒后重置标志，允许下次 401 再触发
                Handler(Looper.getMainLooper()).postDelayed({ isRedirecting.set(false) }, 3000)
            }
        }
        // The 401 response is still returned, so the caller's own error handling also runs.
        response
    }

    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        // HEADERS leaves out the bodies, which carry passwords and tokens. Authorization is redacted
        // so tokens stay out of logs.
        level = HttpLoggingInterceptor.Level.HEADERS
        redactHeader("Authorization")
    }

    // OkHttp client with 15 second connect and 20 second read timeout
    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(authInterceptor)
        .addNetworkInterceptor(tokenExpiryInterceptor)
        .addInterceptor(loggingInterceptor)
        .connectTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
        .readTimeout(20, java.util.concurrent.TimeUnit.SECONDS)
        .build()

    /**
     * The adapter applies only to LastMessageDto; every other type keeps Gson's default reflective
     * reading.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(LastMessageDto::class.java, JsonDeserializer<LastMessageDto> { json, typeOfT, context ->
            when {
                // Example: {"content":"hi","createdAt":null} yields content "hi" and a null
                // createdAt, while a plain string such as "abc" takes the else branch and yields
                // null.
                json.isJsonObject -> {
                    val obj = json.asJsonObject
                    LastMessageDto(
                        // A JSON null reads as null, like a missing field.
                        content = obj.get("content")?.takeUnless { it.isJsonNull }?.asString,
                        createdAt = obj.get("createdAt")?.takeUnless { it.isJsonNull }?.asString
                    )
                }
                else -> null // 非对象数据（如字符串）直接返回 null
            }
        })
        .create()

    /**
     * Built on first access; apiService below is created from it, also lazily.
     */
    val instance: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }
    
    // 保存 token 到 SharedPreferences（持久化存储，App 重启不丢失）
    fun saveTokenLocally(ctx: Context, token: String, userId: String) {
        // This uses the same file and keys that restoreToken reads and the 401 handler removes;
        // apply() writes asynchronously and leaves currentToken untouched.
        ctx.getSharedPreferences("coolchat_login", Context.MODE_PRIVATE)
            .edit()
            .putString("saved_token", token)
            .putString("saved_user_id", userId)
            .apply()
    }
    
    // 从 SharedPreferences 恢复 token
    fun restoreToken(ctx: Context): Boolean {
        val prefs = ctx.getSharedPreferences("coolchat_login", Context.MODE_PRIVATE)
        val token = prefs.getString("saved_token", null)
        val userId = prefs.getString("saved_user_id", null)
        // Both values must be non-empty; a token saved without a user id returns false and leaves
        // the in-memory values as they were.
        if (!token.isNullOrEmpty() && !userId.isNullOrEmpty()) {
            currentToken = token
            currentUserId = userId
            return true
        }
        return false
    }

    val apiService: ApiService by lazy {
        // Every call made through this service passes through the interceptors above.
        instance.create(ApiService::class.java)
    }
}

/*
 * Shared UI and network helpers: status-bar colouring, clickable spans, permission checks,
 * visibility, toasts, navigation that tolerates failures, and DataResult plumbing. A Retrofit call
 * is turned into a DataResult by getResult. getResult suspends until Retrofit's callback fires,
 * maps a parsed body through mapToResult and turns any other outcome into a Failure with a
 * message. The loading, success and failure setters publish those results into MutableLiveData.
 * observeNetworkCalls then dispatches them in a fragment and toasts any error message. getBASE_URL
 * picks the API host from an environment name.
 */
@file:JvmName("ExtentionUtilsKt")

package `in`.pelravex.lending.hybrid.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import `in`.pelravex.lending.hybrid.R
import `in`.pelravex.lending.hybrid.api.DataResult
import `in`.pelravex.lending.hybrid.models.BaseResponse
import `in`.pelravex.lending.hybrid.models.ErrorMessage
import androidx.annotation.ColorRes
import androidx.core.widget.TextViewCompat
import retrofit2.Callback
import retrofit2.Response
import androidx.core.content.ContextCompat
import retrofit2.HttpException
import retrofit2.Call
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

fun Activity.colorStatusBar(@ColorRes colorId: Int) {
    window.run {
        // statusBarColor only takes effect when the window draws system-bar backgrounds and the
        // status bar is not translucent, so both flags are set first.
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        statusBarColor = ContextCompat.getColor(context, colorId)
    }
}

/**
 * links and leadingMargin are paired by index, so leadingMargin needs at least as many entries as
 * links. Each link text must occur in linkText, because indexOf returns -1 when it is absent and
 * setSpan rejects that. Only the first occurrence of each link gets its span.
 */
fun makeLinks(
    textView: TextView,
    linkText: String?,
    links: Array<String>,
    leadingMargin: Array<ClickableSpan>
) {
    // A null linkText becomes the four-letter text null through toString.
    val spannableString = SpannableString(linkText.toString())
    links.forEachIndexed { elementIndex, _ ->
        val clickableSpan: Any = leadingMargin[elementIndex]
        val startIndexOfLink = linkText.toString().indexOf(links[elementIndex])
        spannableString.setSpan(
            clickableSpan,
            startIndexOfLink,
            startIndexOfLink + links[elementIndex].length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    TextViewCompat.setTextAppearance(textView,
        R.style.FBLendingAppTheme_PelraVex_TextSecondary
    )
    // The transparent highlight stops a tapped link from flashing a background. LinkMovementMethod
    // is what makes the ClickableSpans receive taps.
    textView.highlightColor = Color.TRANSPARENT
    textView.movementMethod = LinkMovementMethod.getInstance()
    textView.setText(spannableString, TextView.BufferType.SPANNABLE)
    // This is set after TextViewCompat.setTextAppearance, so this size is the one that stays.
    textView.textSize = 14f
}

internal fun permissionGranted(permission: String, context: Context) =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

/**
 * An empty array gives true, since all holds vacuously.
 */
internal fun allPermissionGranted(permissions: Array<String>, context: Context) =
    permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

/**
 * Null entries are skipped, so optional views can be passed directly.
 */
fun setVisibilities(visibility: Int, vararg views: View?) {
    for (view in views) {
        view?.visibility = visibility
    }
}

fun Fragment.showToast(text: String) {
    Toast.makeText(this.context, text, Toast.LENGTH_LONG).show()
}

fun navigateTo(view: View, navDirections: NavDirections, navOptions: Navigator.Extras? = null) {
    val navController = Navigation.findNavController(view)
    safeNavigate(navController, navDirections, navOptions)
}

fun navigateTo(
    fragment: Fragment,
    navDirections: NavDirections,
    navOptions: Navigator.Extras? = null
) {
    val navController = NavHostFragment.findNavController(fragment)
    safeNavigate(navController, navDirections, navOptions)
}

/**
 * Uses the extras overload only when extras are given. An IllegalArgumentException from navigate,
 * for example when the current destination can't resolve the direction's action, is printed and
 * swallowed, so navigation simply doesn't happen.
 */
fun safeNavigate(
    navController: NavController,
    navDirections: NavDirections,
    navOptions: Navigator.Extras? = null
) {
    try {
        when {
            navOptions != null -> navController.navigate(navDirections, navOptions)
            else -> navController.navigate(navDirections)
        }
    } catch (exception: IllegalArgumentException) {
        exception.printStackTrace()
    }
}

fun <T> Fragment.observeNetworkCalls(
    liveData: LiveData<DataResult<T>>,
    onSuccess: (data: T) -> Unit,
    onFailure: (error: Throwable) -> Unit = {},
) {
    // Observing with viewLifecycleOwner means this must be called once the fragment's view exists.
    // The observer is removed when that view is destroyed.
    liveData.observe(viewLifecycleOwner, { dataResult ->
        when (dataResult) {
            is DataResult.Success -> onSuccess(dataResult.data)
            is DataResult.Failure -> {
                // A toast is shown only for a non-empty message, but onFailure runs for every
                // Failure. Loading and any other states are ignored.
                if (dataResult.error.message.isNullOrEmpty().not()) {
                    showToast(dataResult.error.message!!)
                }
                onFailure(dataResult.error)
            }
            else -> {}
        }
    })
}

fun <T> loading(data: MutableLiveData<DataResult<T>>, status: Boolean) {
    // These setters use LiveData's value setter, so they must be called on the main thread.
    data.value = DataResult.loading(status)
}

fun <T : Any> success(data: MutableLiveData<DataResult<T>>, value: T) {
    data.value = DataResult.success(value)
}

fun <T> failure(data: MutableLiveData<DataResult<T>>, error: Throwable) {
    data.value = DataResult.failure(error)
}

/**
 * Enqueues the call and suspends until one Retrofit callback resumes the continuation. Every path
 * resumes exactly once. A null throwable or a null response becomes a plain Network error failure.
 */
suspend fun <T : Any> Call<BaseResponse<T>>.getResult(): DataResult<T> {
    return suspendCoroutine { continuation ->
        this@getResult.enqueue(object : Callback<BaseResponse<T>> {
            override fun onFailure(call: Call<BaseResponse<T>>?, t: Throwable?) {
                t?.let {
                    continuation.resume(DataResult.Failure(it))
                } ?: continuation.resume(
                    DataResult.Failure(Exception("Network error"))
                )
            }

            override fun onResponse(
                call: Call<BaseResponse<T>>?,
                response: Response<BaseResponse<T>>?
            ) {
                // A non-null body() is mapped straight to the result.
                response?.body()?.let {
                    // The return matters because without it the error branches below would resume
                    // the continuation a second time, and that throws IllegalStateException.
                    continuation.resume(it.mapToResult())
                    return
                }

                if (response != null) {
                    // When there is no error body either, the elvis branch below resumes with an
                    // HttpException for the response.
                    response.errorBody()?.let { apiError ->
                        try {
                            // The bodies of 502 and 404 responses are not parsed, and they get a
                            // fixed user-facing message instead.
                            if (response.code() == 502 || response.code() == 404) {
                                continuation.resume(
                                    DataResult.Failure(
                                        Exception("Something went wrong please try again later.")
                                    )
                                )
                            } else {
                                // The error body is parsed as ErrorMessage, and its error field
                                // becomes the failure message. An empty body makes Gson return
                                // null, which falls through to HttpException.
                                val type = object : TypeToken<ErrorMessage>() {}.type
                                val errorMessage: ErrorMessage? =
                                    Gson().fromJson(apiError.string(), type)
                                if (errorMessage != null) {
                                    continuation.resume(
                                        DataResult.Failure(Exception(errorMessage.error))
                                    )
                                } else {
                                    continuation.resume(
                                        DataResult.Failure(HttpException(response))
                                    )
                                }
                            }
                        } catch (e: JsonSyntaxException) {
                            // Malformed or mismatched JSON, and an IllegalStateException while
                            // parsing, all fall back to an HttpException that carries the response
                            // code.
                            e.printStackTrace()
                            continuation.resume(
                                DataResult.Failure(HttpException(response))
                            )
                        } catch (e: JsonParseException) {
                            e.printStackTrace()
                            continuation.resume(
                                DataResult.Failure(HttpException(response))
                            )
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                            continuation.resume(
                                DataResult.Failure(HttpException(response))
                            )
                        }
                    } ?: continuation.resume(
                        DataResult.Failure(HttpException(response))
                    )
                } else {
                    // A null response is treated the same as a network failure.
                    continuation.resume(
                        DataResult.Failure(Exception("Network error"))
                    )
                }
            }
        })
    }
}

internal fun getBASE_URL(env: String?): String {
    // A JVM system property named pelravex.lending.baseUrl, when set, is returned before env is
    // looked at.
    System.getProperty("pelravex.lending.baseUrl")?.let { return it } // a stand-in server (README)
    // The match is case-insensitive and anchored only at the start, and the host is built from the
    // whole lowercased value. For example, UAT2 becomes the lending host with uat2, DEVX matches
    // dev and becomes the lending host with devx, and prod picks the production host. A null env
    // turns into the text null, matches nothing and falls to the uat default.
    val pattern = "^(DEV|UAT)[0-9]?".toRegex(RegexOption.IGNORE_CASE)
    val lowerCaseValue = env?.lowercase()
    return if (lowerCaseValue == "prod") {
        "https://lendingapis.service.example"
    } else if (pattern.containsMatchIn(lowerCaseValue.toString())) {
        "https://lending" + lowerCaseValue + ".service.example"
    } else {
        "https://lendinguat.service.example"
    }
}

/*
 * Stateless helpers for the network code: readable error text from failed responses, Base64 in and
 * out, MD5 and SHA-256 hashing, and gzip for OkHttp bodies and byte arrays. errorMessage reads a
 * body and passes the text to parseFailureResponse, which pulls a message out of JSON or maps
 * known network phrases. getHash chains the stored access token, the salt, MD5, SHA-256 and
 * Base64. Static methods reach the instance methods through INSTANCE.
 */
package in.pelravex.common.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Keep;

import in.pelravex.common.pref.AccountPref;
import okio.BufferedSink;
import okio.GzipSink;
import okhttp3.MediaType;
import in.pelravex.mobileriskmanager.MaybeNull;
import okio.Okio;
import in.pelravex.mobileriskmanager.PublicApi;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPOutputStream;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public final class CommonUtil {

    /**
     * With DBG false, every Log call guarded by it is skipped, so failures in this class pass
     * silently.
     */
    private static final boolean DBG = false;

    @NotNull private static final String saltString = "SALT_PLACEHOLDER";

    private static final String TAG = CommonUtil.class.getSimpleName();

    /**
     * Mask that turns a signed byte into 0..255 before hex formatting, so byte -1 becomes ff
     * rather than ffffffff.
     */
    private static final int HEX_255 = 0x000000FF;

    /**
     * JSON keys searched for an error text, and the lowercase one is tried first.
     */
    @NotNull private static final String ERROR_JSON_MESSAGE_SMALL_CASE = "message";

    @NotNull private static final String ERROR_JSON_MESSAGE_PASCAL_CASE = "Message";

    @NotNull public static final CommonUtil INSTANCE = new CommonUtil();

    private CommonUtil() {
        // do nothing
    }

    /**
     * Uses the body text when it can be read and is non-empty, and otherwise falls back to
     * defaultMessage. Either way the result goes through parseFailureResponse.
     */
    @PublicApi
    @NotNull
    public static final String errorMessage(@MaybeNull ResponseBody responseBody, @NotNull String defaultMessage) {
        String responseString = null;

        try {
            if (responseBody != null) {
                // string() reads and consumes the whole body, so the body cannot be read again
                // after this call.
                responseString = responseBody.string();
            }
        } catch (IOException | OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (responseString != null && !(responseString.length() == 0)) {
            return parseFailureResponse(responseString);
        }
        return parseFailureResponse(defaultMessage);
    }

    @PublicApi
    @NotNull
    public static final String getBase64Decode(@NotNull String str) {
        // The decoded bytes are read as UTF-8, and input that is not valid Base64 makes
        // Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(str, Base64.NO_WRAP), Charsets.UTF_8);
    }

    @PublicApi
    @Keep
    @NotNull
    public static final String getBase64Encode(@NotNull String str) {
        // Example: "hi" becomes the UTF-8 bytes 0x68 0x69 and is encoded as aGk=, with no line
        // breaks.
        return INSTANCE.getBase64Encode(str.getBytes(Charsets.UTF_8));
    }

    @PublicApi
    @MaybeNull
    public static final String getHash(@NotNull Context context) {
        AccountPref accountPref = new AccountPref(context);
        String token = accountPref.getAccessToken();
        // With no stored token an empty string is hashed, so the result then comes from the salt
        // alone.
        if (token == null) {
            token = "";
        }

        String string = token + saltString;
        StringBuilder hash = new StringBuilder();
        // MD5 of token plus salt gives 32 hex characters. The salt is appended again and the whole
        // is hashed with SHA-256, whose 32 bytes become a 44-character Base64 string.
        hash.append(CommonUtil.getMd5Hash(string));
        hash.append(saltString);
        return INSTANCE.get256Encoded(hash.toString());
    }

    @PublicApi
    public static final long getMaxTime(long currentTime, long longTime) {
        // When longTime is zero or negative, the clock time is returned and currentTime is
        // ignored. Otherwise the larger argument wins: (100, 250) gives 250, and (300, 250) gives
        // 300.
        long maxTime = System.currentTimeMillis();

        if (longTime > 0)
            maxTime = Math.max(currentTime, longTime);

        return maxTime;
    }

    @PublicApi
    @MaybeNull
    public static final String getMd5Hash(@NotNull String str) {
        try {
            MessageDigest messageDigestAlgorithm = MessageDigest.getInstance("MD5");
            messageDigestAlgorithm.update(str.getBytes(Charsets.UTF_8));
            byte[] messageDigest = messageDigestAlgorithm.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte byteVal : messageDigest) {
                // Each digest byte becomes one or two hex digits, padded to two (10 gives a, then
                // 0a), so the 16-byte digest yields 32 lowercase characters.
                StringBuilder formattedString = new StringBuilder(Integer.toHexString(HEX_255 & byteVal));
                while (formattedString.length() < 2) {
                    formattedString.insert(0, "0");
                }
                hexString.append(formattedString);
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            if (DBG) {
                Log.e(TAG, "No Such Algorithm: " + e.getMessage());
            }
        }

        return null;
    }

    @PublicApi
    @NotNull
    public static final RequestBody gzip(@NotNull RequestBody requestBody) {
        return new RequestBody() {
            @Override
            @MaybeNull
            public MediaType contentType() {
                return requestBody.contentType();
            }

            @Override
            public long contentLength() {
                // -1 marks the length as unknown, because the compressed size is only known after
                // writing, and OkHttp then sends the body chunked.
                return -1;
            }

            @Override
            public void writeTo(@NotNull BufferedSink bufferedSink) throws IOException {
                BufferedSink gzip = Okio.buffer(new GzipSink(bufferedSink));
                requestBody.writeTo(gzip);
                // Closing flushes the compressed data and writes the gzip trailer, so the stream
                // is complete.
                gzip.close();
            }
        };
    }

    @PublicApi
    @NotNull
    public static final String parseFailureResponse(@MaybeNull String str) {
        // A null string gets a fixed message, and non-null text is tried as a JSON object first.
        if (str == null) {
            return "Server Response is empty";
        } else {
            try {
                JSONObject jsonObject = new JSONObject(str);

                // For example, {"message":"Bad token"} returns Bad token, while a message holding
                // the hostname phrase is replaced by a fixed text. The phrase check is
                // case-sensitive because ignoreCase is false.
                if (jsonObject.has(ERROR_JSON_MESSAGE_SMALL_CASE)) {
                    str = jsonObject.getString(ERROR_JSON_MESSAGE_SMALL_CASE);
                    if (!StringsKt.contains(str, "Hostname api.example not verified", false)) {
                        return str;
                    } else {
                        return "Status Message: Hostname is not verified";
                    }
                } else if (jsonObject.has(ERROR_JSON_MESSAGE_PASCAL_CASE)) {
                    str = jsonObject.getString(ERROR_JSON_MESSAGE_PASCAL_CASE);
                    if (!StringsKt.contains(str, "Hostname api.example not verified", false)) {
                        return str;
                    } else {
                        return "Status Message: Hostname is not verified";
                    }
                }
            } catch (JSONException e) {
                // For non-JSON text, the phrases are tried in this order through contains, and the first
                // match decides the reply.
                if (StringsKt.contains(str, "Unable to resolve host", false)) {
                    return "Unable to resolve host";
                } else if (StringsKt.contains(str, "Hostname api.example not verified", false)) {
                    return "Hostname is not verified";
                } else if (StringsKt.contains(str, "Software caused connection abort", false)) {
                    return "Software caused connection abort";
                } else if (StringsKt.contains(str, "Connection timed out", false)) {
                    return "Connection timed out";
                } else {
                    // Text matching no known phrase falls out of the catch and is returned
                    // unchanged.
                    if (DBG) {
                        Log.e(TAG, "Parse Failure Error Message: " + e.getMessage());
                    }
                }
            }
        }

        // Also reached for valid JSON with neither key, so {"code":5} comes back as the raw text.
        return str;
    }

    @Keep
    @MaybeNull
    public final String get256Encoded(@NotNull String str) {
        try {
            // never runs; lets the UnsupportedEncodingException handler below compile
            if (false) {
                throw new UnsupportedEncodingException();
            }
            // Returns null only if SHA-256 is unavailable. Otherwise the 32-byte digest is
            // Base64-encoded without line breaks.
            MessageDigest messageDigestAlgorithm = MessageDigest.getInstance("SHA-256");
            messageDigestAlgorithm.update(str.getBytes(Charsets.UTF_8));
            byte[] messageDigest = messageDigestAlgorithm.digest();
            return getBase64Encode(messageDigest);
        } catch (NoSuchAlgorithmException e) {
            if (DBG) {
                Log.e(TAG, "No Such Algorithm: " + e.getMessage());
            }
        } catch (UnsupportedEncodingException e) {
            if (DBG) {
                Log.e(TAG, "Un Supported Encoding Exception: " + e.getMessage());
            }
        }

        return null;
    }

    @Keep
    @NotNull
    public final String getBase64Encode(@NotNull byte[] bytes) {
        // NO_WRAP keeps the output on one line, whereas the DEFAULT flag would add a newline every
        // 76 characters.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    @NotNull
    public final byte[] gzip(@NotNull byte[] content) {
        // Content is the data that we want to gzip
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzipout = null;

        try {
            gzipout = new GZIPOutputStream(bos);
            // If a write fails, the bytes produced so far are still returned.
            gzipout.write(content);
        } catch (IOException e) {
            if (DBG) {
                Log.e(TAG, "IO Exception: " + e.getMessage());
            }
        } finally {
            if (gzipout != null) {
                try {
                    // Closing finishes the gzip stream and writes its trailer into bos, so
                    // toByteArray below must come after it.
                    gzipout.close();
                } catch (IOException e) {
                    if (DBG) {
                        Log.e(TAG, "IO Exception: " + e.getMessage());
                    }
                }
            }
        }

        return bos.toByteArray();
    }
}

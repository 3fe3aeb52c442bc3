package `in`.pelravex.mobileriskmanager

import java.io.IOException
import okhttp3.internal.http2.ErrorCode

/** The message includes the error type. */
internal class StreamResetException(
  @JvmField val errorCode: ErrorCode
) : IOException("stream was reset: $errorCode")

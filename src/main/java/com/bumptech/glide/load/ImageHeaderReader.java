/*
 * Asks a list of ImageHeaderParser instances, in list order, for an image's orientation or its
 * ImageType, and keeps the first answer that is not the "no answer" value (-1 or
 * ImageType.UNKNOWN). Each public entry point wraps one source (a ParcelFileDescriptorRewinder, an
 * InputStream or a ByteBuffer) in a callback, and findOrientation or findImageType runs that
 * callback over the parsers. Between attempts the source is restored for the next parser. Streams
 * are marked once and reset after each parser, while descriptor sources open a fresh buffered
 * stream per parser and call rewindAndGet again afterwards.
 */
package com.bumptech.glide.load;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderReader {
  /**
   * Read-ahead allowed after mark: 5 * 1024 * 1024 = 5,242,880 bytes, so a parser may consume up
   * to that much of the header and reset can still return to the mark for the next parser.
   */
  private static final int MAX_MARK_LIMIT = 5 * 1024 * 1024;

  /**
   * Only static methods are offered; the class is never instantiated.
   */
  private ImageHeaderReader() {}

  /**
   * Each parser reads through its own buffered stream over the descriptor returned by
   * rewindAndGet, so one parser's read position is never handed to the next.
   */
  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  public static int getOrientation(
      @NonNull List<ImageHeaderParser> parsers, @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    return findOrientation(parsers, new OrientationCallback() {
      @Override
      public int parse(ImageHeaderParser parser) throws IOException {
        InputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(new FileInputStream(
              rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
          return parser.getOrientation(is, byteArrayPool);
        } finally {
          if (is != null) {
            // A failure to close is swallowed so it cannot replace the parser's result or the
            // exception it threw.
            try {
              is.close();
            } catch (IOException e) {
            }
          }
          // Called in finally, so it runs even when the parser throws, before the next parser or
          // the caller uses the descriptor.
          rewinder.rewindAndGet();
        }
      }
    });
  }

  // Returns -1 when no parser recognises the stream.
  public static int getOrientation(@NonNull List<ImageHeaderParser> parsers,
      @Nullable InputStream is, @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return -1;
    }
    // The per-parser reset below needs mark support; without it, the second parser would start
    // where the first one stopped.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    is.mark(MAX_MARK_LIMIT);
    // Copied into a final local so the anonymous callback can capture it.
    final InputStream markedStream = is;

    return findOrientation(parsers, new OrientationCallback() {
      @Override
      public int parse(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getOrientation(markedStream, byteArrayPool);
        } finally {
          // Resetting in finally returns to the mark even when the parser throws, so later parsers
          // and the caller see the stream from the marked position.
          markedStream.reset();
        }
      }
    });
  }

  /**
   * Returns the first result other than -1; an empty list, or every parser answering -1, gives -1.
   * An IOException from any parser ends the search and propagates.
   */
  private static int findOrientation(@NonNull List<ImageHeaderParser> parsers,
      OrientationCallback callback) throws IOException {
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      int result = callback.parse(parser);
      if (result != -1) {
        return result;
      }
    }
    return -1;
  }

  private interface OrientationCallback {
    int parse(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Follows the same open, close and rewind pattern as the descriptor-based getOrientation, but
   * asks each parser for getType.
   */
  @NonNull
  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  public static ImageType getImageType(
      @NonNull List<ImageHeaderParser> parsers, @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    return findImageType(parsers, new ImageTypeCallback() {
      @Override
      public ImageType parse(ImageHeaderParser parser) throws IOException {
        InputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(new FileInputStream(
              rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
          return parser.getType(is);
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException e) {
            }
          }
          rewinder.rewindAndGet();
        }
      }
    });
  }

  /**
   * A null stream gives UNKNOWN; otherwise the stream is marked once and reset after each parser,
   * as in the stream-based getOrientation.
   */
  @NonNull
  public static ImageType getImageType(
      @NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return ImageType.UNKNOWN;
    }
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    is.mark(MAX_MARK_LIMIT);
    final InputStream markedStream = is;

    return findImageType(parsers, new ImageTypeCallback() {
      @Override
      public ImageType parse(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getType(markedStream);
        } finally {
          markedStream.reset();
        }
      }
    });
  }

  @NonNull
  public static ImageType getImageType(
      @NonNull List<ImageHeaderParser> parsers, @Nullable final ByteBuffer buffer) throws IOException {
    if (buffer == null) {
      return ImageType.UNKNOWN;
    }

    // No rewind happens here between parsers: each one receives the same buffer instance that was
    // passed in.
    return findImageType(parsers, new ImageTypeCallback() {
      @Override
      public ImageType parse(ImageHeaderParser parser) throws IOException {
        return parser.getType(buffer);
      }
    });
  }

  /**
   * If the first parser returns UNKNOWN and the second a known type, that type is returned and no
   * later parser is called.
   */
  @NonNull
  private static ImageType findImageType(@NonNull List<ImageHeaderParser> parsers,
          ImageTypeCallback callback) throws IOException {
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageType result = callback.parse(parser);
      if (result != ImageType.UNKNOWN) {
        return result;
      }
    }

    return ImageType.UNKNOWN;
  }

  private interface ImageTypeCallback {
    ImageType parse(ImageHeaderParser parser) throws IOException;
  }
}

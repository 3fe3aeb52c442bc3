/*
 * Checks that ImageHeaderReader reports a JPEG's type and EXIF orientation when given a list
 * holding only the default parser and streams that cannot be marked. Each call gets a fresh stream
 * over the same bytes, because reading the header consumes the stream. A null stream must give
 * UNKNOWN rather than throw.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageHeaderReaderTest {
  // SOI, APP1 "Exif" with a big-endian TIFF IFD holding one entry: orientation (0x0112) = 6, EOI.
  private static final byte[] JPEG_ROTATED_90 = {
      (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34,
      'E', 'x', 'i', 'f', 0, 0,
      'M', 'M', 0, 42, 0, 0, 0, 8,
      0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0,
      0, 0, 0, 0,
      (byte) 0xFF, (byte) 0xD9};

  /** A stream without mark support, so the reader has to wrap it before asking the parsers. */
  private static InputStream unmarkable(byte[] bytes) {
    // The inner ByteArrayInputStream does support marks; overriding only markSupported makes the
    // wrapper report that it cannot reset.
    return new FilterInputStream(new ByteArrayInputStream(bytes)) {
      @Override
      public boolean markSupported() {
        return false;
      }
    };
  }

  @Test
  public void readsTypeAndExifOrientationOfAJpegStream() throws Exception {
    List<ImageHeaderParser> parsers = Collections.singletonList(new DefaultImageHeaderParser());
    ArrayPool pool = new LruArrayPool();

    assertEquals(ImageType.JPEG, ImageHeaderReader.getImageType(parsers, unmarkable(JPEG_ROTATED_90), pool));
    assertEquals(6, ImageHeaderReader.getOrientation(parsers, unmarkable(JPEG_ROTATED_90), pool));
    // The cast fixes which getImageType overload receives the null.
    assertEquals(ImageType.UNKNOWN, ImageHeaderReader.getImageType(parsers, (InputStream) null, pool));
  }
}

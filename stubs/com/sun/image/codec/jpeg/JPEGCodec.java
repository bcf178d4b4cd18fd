/*
 * Remplaçant (stand-in) du codec JPEG de Sun (com.sun.image.codec.jpeg,
 * retiré du JDK 7) : fabrique de codeurs reposant sur javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.InputStream;
import java.io.OutputStream;

public class JPEGCodec {

  public static JPEGImageDecoder createJPEGDecoder(InputStream in) {
    return new JPEGImageDecoder(in);
  }

  public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
    return new JPEGImageEncoder(out);
  }
}

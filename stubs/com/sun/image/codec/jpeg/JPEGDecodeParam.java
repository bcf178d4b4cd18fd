/*
 * Remplaçant (stand-in) de com.sun.image.codec.jpeg.JPEGDecodeParam (codec JPEG
 * de Sun) : densité JFIF lue dans l'image.
 */
package com.sun.image.codec.jpeg;

public interface JPEGDecodeParam {
  int DENSITY_UNIT_ASPECT_RATIO = 0;
  int DENSITY_UNIT_DOTS_INCH = 1;
  int DENSITY_UNIT_DOTS_CM = 2;

  int getXDensity();
  int getYDensity();
  int getDensityUnit();
}

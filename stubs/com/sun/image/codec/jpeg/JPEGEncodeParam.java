/*
 * Remplaçant (stand-in) de com.sun.image.codec.jpeg.JPEGEncodeParam (codec JPEG
 * de Sun) : qualité et densité JFIF à écrire.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam implements JPEGDecodeParam {

  protected float m_qualite = 0.75f;
  protected int m_densiteX = 1, m_densiteY = 1, m_unite = DENSITY_UNIT_ASPECT_RATIO;

  /**
   * forceBaseline is ignored here; Sun's codec uses it to limit quantization tables.
   */
  public void setQuality(float qualite, boolean forceBaseline) { m_qualite = qualite; }
  public float getQuality() { return m_qualite; }
  public void setXDensity(int d) { m_densiteX = d; }
  public void setYDensity(int d) { m_densiteY = d; }
  public void setDensityUnit(int u) { m_unite = u; }
  public int getXDensity() { return m_densiteX; }
  public int getYDensity() { return m_densiteY; }
  public int getDensityUnit() { return m_unite; }
}

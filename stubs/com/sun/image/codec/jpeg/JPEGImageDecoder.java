/*
 * Remplaçant (stand-in) de com.sun.image.codec.jpeg.JPEGImageDecoder (codec
 * JPEG de Sun) : décode par javax.imageio et lit la densité JFIF.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JPEGImageDecoder {

  protected InputStream m_in;
  protected JPEGEncodeParam m_param = new JPEGEncodeParam();

  JPEGImageDecoder(InputStream in) {
    m_in = in;
  }

  public BufferedImage decodeAsBufferedImage() throws IOException {
    ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
    try (ImageInputStream iis = ImageIO.createImageInputStream(m_in)) {
      reader.setInput(iis);
      BufferedImage bi = reader.read(0);
      IIOMetadata md = reader.getImageMetadata(0);
      m_param.setXDensity(0);
      m_param.setYDensity(0);
      NodeList l = ((Element) md.getAsTree("javax_imageio_jpeg_image_1.0"))
          .getElementsByTagName("app0JFIF");
      if (l.getLength() > 0) {
        Element jfif = (Element) l.item(0);
        m_param.setDensityUnit(Integer.parseInt(jfif.getAttribute("resUnits")));
        // sans unite (rapport d'aspect seul), pas de densite
        if (m_param.getDensityUnit() != JPEGDecodeParam.DENSITY_UNIT_ASPECT_RATIO) {
          m_param.setXDensity(Integer.parseInt(jfif.getAttribute("Xdensity")));
          m_param.setYDensity(Integer.parseInt(jfif.getAttribute("Ydensity")));
        }
      }
      return bi;
    }
    finally {
      reader.dispose();
      m_in.close();
    }
  }

  public JPEGDecodeParam getJPEGDecodeParam() {
    return m_param;
  }
}

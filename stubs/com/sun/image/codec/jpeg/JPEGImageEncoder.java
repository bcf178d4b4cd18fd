/*
 * Remplaçant (stand-in) de com.sun.image.codec.jpeg.JPEGImageEncoder (codec
 * JPEG de Sun) : code par javax.imageio avec la qualité et la densité JFIF.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Element;

public class JPEGImageEncoder {

  protected OutputStream m_out;
  protected JPEGEncodeParam m_param = new JPEGEncodeParam();

  JPEGImageEncoder(OutputStream out) {
    m_out = out;
  }

  public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage bi) {
    // The image is ignored here and fixed defaults come back, whereas Sun's codec builds them from
    // the image's colour model.
    return new JPEGEncodeParam();
  }

  public void setJPEGEncodeParam(JPEGEncodeParam param) {
    m_param = param;
  }

  public OutputStream getOutputStream() {
    return m_out;
  }

  public void encode(BufferedImage bi) throws IOException {
    ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
    ImageWriteParam p = writer.getDefaultWriteParam();
    p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    p.setCompressionQuality(m_param.getQuality());
    IIOMetadata md = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(bi), p);
    String format = "javax_imageio_jpeg_image_1.0";
    Element arbre = (Element) md.getAsTree(format);
    Element jfif = (Element) arbre.getElementsByTagName("app0JFIF").item(0);
    jfif.setAttribute("resUnits", Integer.toString(m_param.getDensityUnit()));
    jfif.setAttribute("Xdensity", Integer.toString(m_param.getXDensity()));
    jfif.setAttribute("Ydensity", Integer.toString(m_param.getYDensity()));
    md.setFromTree(format, arbre);
    ImageOutputStream ios = ImageIO.createImageOutputStream(m_out);
    try {
      writer.setOutput(ios);
      writer.write(null, new IIOImage(bi, null, md), p);
    }
    finally {
      writer.dispose();
      ios.flush();
    }
  }
}

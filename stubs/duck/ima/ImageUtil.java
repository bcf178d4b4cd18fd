/*
 * Remplaçant (stand-in) de duck.ima.ImageUtil (bibliothèque privée "duck") :
 * produit entièrement une image en BufferedImage.
 */
package duck.ima;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

public class ImageUtil {

  /** Attend la production complete de l'image et la rend en BufferedImage. */
  public static Image produce(Image in) throws Exception {
    if (in instanceof BufferedImage) return in;
    PixelGrabber pg = new PixelGrabber(in, 0, 0, -1, -1, true);
    if (!pg.grabPixels() || (pg.getStatus() & (java.awt.image.ImageObserver.ABORT
                                              | java.awt.image.ImageObserver.ERROR)) != 0)
      throw new Exception("Image illisible ou introuvable : " + in);
    int w = pg.getWidth(), h = pg.getHeight();
    if (w <= 0 || h <= 0) throw new Exception("Image vide ou introuvable : " + in);
    BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    bi.setRGB(0, 0, w, h, (int[]) pg.getPixels(), 0, w);
    in.flush();
    return bi;
  }
}

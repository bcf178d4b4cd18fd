/*
 * Remplaçant (stand-in) de lizard.tiff.Tiff (décodeur TIFF "lizard") :
 * confie la lecture au lecteur TIFF de javax.imageio.
 */
package lizard.tiff;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class Tiff {

  protected List<Image> m_pages = new ArrayList<Image>();

  public Tiff() {
  }

  /** Lit toutes les pages du flux TIFF. */
  public void readInputStream(InputStream in) throws IOException {
    ImageInputStream iis = ImageIO.createImageInputStream(in);
    Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName("tiff");
    if (iis == null || !it.hasNext()) throw new IOException("Lecteur TIFF absent");
    ImageReader reader = it.next();
    try {
      reader.setInput(iis);
      int n = reader.getNumImages(true);
      for (int i = 0; i < n; i++) m_pages.add(reader.read(i));
    }
    finally {
      reader.dispose();
      iis.close();
      in.close();
    }
  }

  public int getPageCount() {
    return m_pages.size();
  }

  public Image getImage(int page) {
    return m_pages.get(page);
  }
}

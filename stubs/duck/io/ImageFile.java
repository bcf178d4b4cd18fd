/*
 * Remplaçant (stand-in) de duck.io.ImageFile (bibliothèque privée "duck") :
 * lecture des images PNM (P2, P3, P5, P6) et écriture en PPM binaire (P6).
 */
package duck.io;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageFile {

  protected String m_nom;

  public ImageFile(String nom) {
    m_nom = nom;
  }

  /** Lit l'image PPM ou PGM du fichier. */
  public Image load() throws Exception {
    try (InputStream in = new BufferedInputStream(new FileInputStream(m_nom))) {
      if (in.read() != 'P') throw new IOException("Fichier PNM attendu : " + m_nom);
      int type = in.read() - '0';
      if (type != 2 && type != 3 && type != 5 && type != 6)
        throw new IOException("Type PNM P" + type + " non lu : " + m_nom);
      int w = entier(in), h = entier(in), max = entier(in);
      if (w <= 0 || h <= 0 || max <= 0 || max > 65535)
        throw new IOException("Entete PNM incorrecte : " + m_nom);
      boolean couleur = type == 3 || type == 6, binaire = type >= 5;
      BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
          int r = valeur(in, binaire, max), g = r, b = r;
          if (couleur) { g = valeur(in, binaire, max); b = valeur(in, binaire, max); }
          bi.setRGB(x, y, (r * 255 / max) << 16 | (g * 255 / max) << 8 | (b * 255 / max));
        }
      return bi;
    }
  }

  /** Enregistre l'image en PPM binaire. */
  public void save(Image img) throws Exception {
    BufferedImage bi;
    if (img instanceof BufferedImage) bi = (BufferedImage) img;
    else {
      bi = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);
      Graphics g = bi.getGraphics();
      g.drawImage(img, 0, 0, null);
      g.dispose();
    }
    int w = bi.getWidth(), h = bi.getHeight();
    try (OutputStream out = new BufferedOutputStream(new FileOutputStream(m_nom))) {
      out.write(("P6\n" + w + " " + h + "\n255\n").getBytes("US-ASCII"));
      for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
          int rgb = bi.getRGB(x, y);
          out.write(rgb >> 16 & 0xFF);
          out.write(rgb >> 8 & 0xFF);
          out.write(rgb & 0xFF);
        }
    }
  }

  private static int valeur(InputStream in, boolean binaire, int max) throws IOException {
    if (!binaire) return entier(in);
    int v = lit(in);
    if (max > 255) v = v << 8 | lit(in);
    return v;
  }

  private static int lit(InputStream in) throws IOException {
    int c = in.read();
    if (c < 0) throw new EOFException("Fichier PNM tronque");
    return c;
  }

  /** Lit un entier en texte, en sautant les blancs et les commentaires. */
  private static int entier(InputStream in) throws IOException {
    int c = lit(in);
    while (Character.isWhitespace(c) || c == '#') {
      if (c == '#') while (c != '\n' && c != '\r') c = lit(in);
      c = lit(in);
    }
    int v = 0;
    while (c >= '0' && c <= '9') {
      v = v * 10 + c - '0';
      c = in.read();
    }
    return v;
  }
}

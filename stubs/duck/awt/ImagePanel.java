/*
 * Remplaçant (stand-in) de la classe duck.awt.ImagePanel de la bibliothèque
 * privée "duck", introuvable : seuls les membres appelés par Obnofen.
 */
package duck.awt;

import java.awt.Canvas;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;

/** Composant affichant une image, dimensionné sur celle-ci. */
public class ImagePanel extends Canvas implements Runnable {

  protected Image image;
  protected int m_selection = 0;

  public ImagePanel() {
  }

  public ImagePanel(String nomImage) {
  }

  public ImagePanel(Image img, int w, int h) {
    if (img != null && (img.getWidth(null) != w || img.getHeight(null) != h)) {
      BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      Graphics g = bi.createGraphics();
      g.drawImage(img, 0, 0, w, h, null);
      g.dispose();
      img = bi;
    }
    set(img, w, h);
  }

  /** Memorise l'image et dimensionne le composant a sa taille. */
  public void set(Image img) {
    if (img == null) {
      set(null, 0, 0);
      return;
    }
    if (img.getWidth(null) < 0 || img.getHeight(null) < 0) {
      MediaTracker mt = new MediaTracker(this);
      mt.addImage(img, 0);
      try { mt.waitForID(0); } catch (InterruptedException e) { }
    }
    set(img, img.getWidth(null), img.getHeight(null));
  }

  public void set(Image img, int w, int h) {
    image = img;
    setSize(Math.max(w, 0), Math.max(h, 0));
    invalidate();
    Container parent = getParent();
    if (parent != null) {
      parent.validate();
      if (parent.getParent() != null) parent.getParent().validate();
    }
    repaint();
  }

  public Image get() {
    return image;
  }

  public void setSelection(int mode) {
    m_selection = mode;
  }

  /** Action a la fin d'une selection a la souris : a redefinir. */
  public void run() {
  }

  public Image createImage(int w, int h) {
    Image im = super.createImage(w, h);
    return im != null ? im : new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
  }

  public Dimension getPreferredSize() {
    return image == null ? new Dimension(0, 0) : getSize();
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public void paint(Graphics g) {
    if (image != null) g.drawImage(image, 0, 0, this);
  }
}

/*
 * Checks that Carte writes a JPEG whose file size follows the requested quality and whose density
 * is read back as the image definition. It also checks how the definition is found when a JPEG has
 * no density unit or gives its density per centimetre. The test installs the shared OptionCarto
 * before building the Carte, because the definition expected for a JPEG without units is that
 * option's getDPIEcran.
 */
package obnofen.carte;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.ScrollPane;
import java.io.File;

import org.junit.Test;

import obnofen.Essai;
import obnofen.options.OptionCarto;

/** Enregistrement JPEG de la carte : la densite de l'image et la qualite demandee sont gardees. */
public class CarteImageTest {

  @Test
  public void densiteEtQualiteJpeg() throws Exception {
    File dir = Essai.dossier();
    Frame f = new Frame();
    OptionCarto opt = new OptionCarto(f);
    OptionCarto.setOption(opt);
    Carte carte = new Carte(f, new ScrollPane());
    carte.miseAJourFormat();
    carte.ouvreFichImage(Essai.image(dir, "a.png", 300, 200).getPath());
    carte.setDefinitionImage(300);
    File fort = new File(dir, "fort.jpg"), faible = new File(dir, "faible.jpg");
    // The same map is saved at quality 95 and at quality 5, and the higher quality must give the
    // larger file.
    carte.enregistreFichierImg(fort.getPath(), 95.0, true, true);
    carte.enregistreFichierImg(faible.getPath(), 5.0, true, true);
    assertTrue(fort.length() > faible.length());
    // Reopening the file written with definition 300 must give 300 back, with the pixel width
    // unchanged.
    carte.ouvreFichImage(fort.getPath());
    assertEquals(300, carte.getDefinitionImage());
    assertEquals(300, carte.getSize().width);
    // JPEG sans unite de densite : resolution par defaut, comme pour un PNG
    carte.ouvreFichImage(Essai.image(dir, "sans.jpg", 30, 20).getPath());
    assertEquals(opt.getDPIEcran(), carte.getDefinitionImage());
    // JPEG de 118 points par centimetre : 300 dpi
    java.awt.image.BufferedImage bi = new java.awt.image.BufferedImage(30, 20, java.awt.image.BufferedImage.TYPE_INT_RGB);
    File cm = new File(dir, "cm.jpg");
    try (java.io.FileOutputStream out = new java.io.FileOutputStream(cm)) {
      // Written through the com.sun codec so that the JFIF density unit can be set to dots per
      // centimetre.
      com.sun.image.codec.jpeg.JPEGImageEncoder enc = com.sun.image.codec.jpeg.JPEGCodec.createJPEGEncoder(out);
      com.sun.image.codec.jpeg.JPEGEncodeParam p = enc.getDefaultJPEGEncodeParam(bi);
      p.setDensityUnit(com.sun.image.codec.jpeg.JPEGDecodeParam.DENSITY_UNIT_DOTS_CM);
      p.setXDensity(118);
      p.setYDensity(118);
      enc.setJPEGEncodeParam(p);
      enc.encode(bi);
    }
    carte.ouvreFichImage(cm.getPath());
    // 118 dots per cm is 118 × 2.54 = 299.72 dots per inch, which must come out as 300.
    assertEquals(300, carte.getDefinitionImage());
  }
}

/*
 * Runs the application's command-line and window entry points end to end: FenCarto built directly,
 * Run's help listing, the HTML help window, and Run launched through Essai.lance with an argument
 * list. Most tests take a folder from Essai.dossier and write their inputs there with Essai.ecrit,
 * Essai.image or Essai.carteCTO. They then check the shared option object, the FenCarto map and
 * state fields, or the files and text a run produced. OptionCarto.getOption, Run.lang and
 * Run.country are static, so a test that changes them affects later tests unless it puts them
 * back, as aideEnFrancais does in its finally block.
 */
package obnofen;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

import obnofen.calque.Calque;
import obnofen.options.OptionCarto;

/** Les travaux de la ligne de commande, par Run et FenCarto. */
public class RunTest {

  @Test
  public void demarreSansOptionEtAvecFichierOptions() throws Exception {
    File dir = Essai.dossier();
    // With no option file the main grid size keeps its default, 1.0 on X. Building a second
    // FenCarto with a file path then replaces the global option returned by OptionCarto.getOption.
    new FenCarto(null, false);
    assertEquals(1.0, OptionCarto.getOption().getCarroyPrincSizeX(), 0);
    // Minimal option file: the #OPTIONCARTO and #VERSION header lines, then the [CARROYAGE]
    // section, whose SIZE_X and SIZE_Y keys are read back as 500.0 and 250.0.
    File ini = Essai.ecrit(dir, "obnofen.ini", "#OPTIONCARTO", "#VERSION=1.3.0",
                           "[CARROYAGE]", "SIZE_X=500.0", "SIZE_Y=250.0");
    new FenCarto(ini.getPath(), false);
    assertEquals(500.0, OptionCarto.getOption().getCarroyPrincSizeX(), 0);
    assertEquals(250.0, OptionCarto.getOption().getCarroyPrincSizeY(), 0);
  }

  @Test
  public void aideEnFrancais() throws Exception {
    Essai.dossier();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream sortie = System.out;
    // Standard output is captured with auto-flush and UTF-8, so the text can be decoded with the
    // same charset once the listing is printed.
    System.setOut(new PrintStream(out, true, "UTF-8"));
    Run.lang = "en";
    Run.country = "GB";
    try {
      Run.afficheLstParam();
    }
    finally {
      // Restored in finally even if the listing throws, since System.out and the language fields
      // are static and would otherwise carry over into later tests.
      System.setOut(sortie);
      Run.lang = Run.country = null;
    }
    String aide = out.toString("UTF-8");
    assertTrue(aide.contains("Usage : java obnofen.Run"));
    // Each option must start a line after one space, so the check looks for a newline and a space
    // before the name, not just the name anywhere in the text.
    for (String opt : new String[] {"-option", "-carte", "-image", "-points", "-enregImage", "-fermer",
                                    "-invisible", "-traceFile", "-lang", "-country", "-help"})
      assertTrue(opt, aide.contains("\n " + opt));
    // The literal HELPTXT must not appear anywhere in the printed help.
    assertFalse(aide.contains("HELPTXT"));
  }

  @Test
  public void pageAideEtSesAncres() throws Exception {
    // The path is relative to the working directory, so the test must run from the folder that
    // holds help/help.html.
    String page = new String(Files.readAllBytes(new File("help/help.html").toPath()), "UTF-8");
    for (String ancre : new String[] {"_Calib_Topo", "_Styles_de_points", "FenetreStyleCarroyage"})
      assertTrue(ancre, page.contains("<a name=\"" + ancre + "\">"));
    FenHtmlPanel aide = new FenHtmlPanel(new File("help/help.html").toURI() + "#FenetreStyleCarroyage");
    javax.swing.text.Document doc = aide.editorPane.getDocument();
    // Waits up to 50 rounds of 100 ms, 5 s in all, because the page text may not be in the
    // document yet when the constructor returns. The assertion below fails if the text never
    // shows.
    for (int i = 0; i < 50 && !doc.getText(0, doc.getLength()).contains("Taille du carroyage"); i++)
      Thread.sleep(100);
    assertTrue(doc.getText(0, doc.getLength()).contains("Taille du carroyage"));
    aide.dispose();
  }

  @Test
  public void optionInconnueEtTraceFile() throws Exception {
    File dir = Essai.dossier();
    String sortie = Essai.lance(dir, "-inconnue");
    // An unknown option is echoed between quotes and followed by the usage text.
    assertTrue(sortie.contains("'-inconnue'"));
    assertTrue(sortie.contains("Usage"));
    Essai.image(dir, "a.png", 20, 10);
    // -traceFile makes the run write trace.txt in the test folder. -invisible and -fermer are
    // passed so the run ends by itself.
    Essai.lance(dir, "-traceFile", "-image", "a.png", "-invisible", "-fermer");
    String trace = new String(Files.readAllBytes(new File(dir, "trace.txt").toPath()), "UTF-8");
    assertTrue(trace.contains("a.png"));
    assertFalse(trace.contains("keyword is missing"));
  }

  @Test
  public void ouvreImagesJpgPngTifPpm() throws Exception {
    File dir = Essai.dossier();
    FenCarto fen = new FenCarto(null, false);
    // A plain-text P3 image, 3 by 2 pixels, with a comment line in its header. Its first pixel is
    // pure red (255 0 0).
    Essai.ecrit(dir, "d.ppm", "P3", "# essai", "3 2", "255", "255 0 0  0 255 0  0 0 255", "0 0 0  9 9 9  255 255 255");
    Essai.image(dir, "a.jpg", 40, 30);
    Essai.image(dir, "b.png", 50, 20);
    Essai.image(dir, "c.tif", 60, 10);
    // Expected width and height, in the same order as noms. d.ppm comes last, so the map still
    // holds it when its first pixel is checked after the loop.
    int[][] tailles = {{40, 30}, {50, 20}, {60, 10}, {3, 2}};
    String[] noms = {"a.jpg", "b.png", "c.tif", "d.ppm"};
    for (int i = 0; i < noms.length; i++) {
      // The file name and its folder are passed as separate arguments.
      fen.ouvreFichImage(noms[i], dir.getPath());
      assertEquals(noms[i], tailles[i][0], fen.m_carte.getSize().width);
      assertEquals(noms[i], tailles[i][1], fen.m_carte.getSize().height);
    }
    // getRGB puts alpha in the top byte, so the mask keeps only RGB; 0xFF0000 is the red first
    // pixel of d.ppm.
    assertEquals(0xFF0000, ((BufferedImage) fen.m_carte.get()).getRGB(0, 0) & 0xFFFFFF);
    assertTrue(fen.m_etat.isFileImage());
  }

  @Test
  public void ouvreCartesCtoBayoGeoTiff() throws Exception {
    File dir = Essai.dossier();
    FenCarto fen = new FenCarto(null, false);
    // The CTO map from Essai.carteCTO must bring 4 calibration points, a projection and one point
    // layer with 2 topographic points, and must leave the window in the calibrated state.
    assertTrue(fen.ouvreFichCarte(Essai.carteCTO(dir).getPath()));
    assertEquals(4, fen.m_carte.getPtCalibList().length);
    assertNotNull(fen.m_carte.getProjection());
    assertEquals(1, fen.m_carte.getListCalque(Calque.LISTE_POINTS).length);
    assertEquals(2, fen.m_carte.getNbPtsTopo());
    assertTrue(fen.m_etat.isCalibrated());

    Essai.image(dir, "bayo.jpg", 200, 100);
    // A .car file gives the terrain bounds of the 200 by 100 image: 10000 m across and 5000 m up.
    Essai.ecrit(dir, "bayo.car", "Xmin=850000", "Xmax=860000", "Ymin=3150000", "Ymax=3155000", "Zoom=1");
    assertTrue(fen.ouvreFichCarte(new File(dir, "bayo.car").getPath()));
    assertEquals(200, fen.m_carte.getSize().width);
    // Pixel rows grow downward, so the bottom edge, y = 100, maps to Ymin, 3150000.
    assertEquals(3150000.0, fen.m_carte.getProjection().pixels2Lambert(new java.awt.Point(0, 100)).y, 1e-6);

    Essai.image(dir, "geo.tif", 100, 100);
    // A GeoTIFF information file lists the four corners of the 100 by 100 image, spanning 1000 to
    // 2000 on both axes.
    Essai.ecrit(dir, "geo.tif.lgo", "Geotiff_Information:", "Corner Coordinates:",
                "Upper Left  (  1000.000, 2000.000)", "Lower Left  (  1000.000, 1000.000)",
                "Upper Right (  2000.000, 2000.000)", "Lower Right (  2000.000, 1000.000)");
    assertTrue(fen.ouvreFichCarte(new File(dir, "geo.tif.lgo").getPath()));
    // The upper right pixel (100, 0) maps to the right edge, x = 2000.
    assertEquals(2000.0, fen.m_carte.getProjection().pixels2Lambert(new java.awt.Point(100, 0)).x, 1e-6);
  }

  @Test
  public void calqueDePointsSeulementSurCarteCalibree() throws Exception {
    File dir = Essai.dossier();
    FenCarto fen = new FenCarto(null, false);
    Essai.carteCTO(dir);
    // A points file holding one tab-separated point of type PTTOPO.
    File pts = Essai.ecrit(dir, "autres.txt", "#FICHPTS", "#VERSION=2.6.0",
                           "A1\t853000.0\t3153000.0\t10.0\tUn\tPTTOPO");
    // Opened as a plain image, the map has no calibration, and adding the point layer must leave
    // the list empty.
    fen.ouvreFichImage(new File(dir, "carte.jpg").getPath(), "");
    fen.addFirstCalque(pts.getPath());
    assertEquals(0, fen.m_carte.getListCalque(Calque.LISTE_POINTS).length);
    fen.ouvreFichCarte(new File(dir, "carte.cto").getPath());
    fen.addFirstCalque(pts.getPath());
    // Once the CTO is open, its own layer plus the added one make 2 layers, and the topographic
    // points go from 2 to 3.
    assertEquals(2, fen.m_carte.getListCalque(Calque.LISTE_POINTS).length);
    assertEquals(3, fen.m_carte.getNbPtsTopo());
  }

  @Test
  public void enregistreImageJpgEtPpmPuisFerme() throws Exception {
    File dir = Essai.dossier();
    Essai.carteCTO(dir);
    // With -fermer the run is expected to end by itself and print Fin automatique.
    String sortie = Essai.lance(dir, "-carte", "carte.cto", "-enregImage", "out.jpg", "-invisible", "-fermer");
    assertTrue(sortie, sortie.contains("Fin automatique"));
    assertFalse(sortie, sortie.contains("keyword is missing"));
    BufferedImage jpg = ImageIO.read(new File(dir, "out.jpg"));
    // 1000 is the width of the image behind carte.cto.
    assertEquals(1000, jpg.getWidth());
    Essai.lance(dir, "-carte", "carte.cto", "-enregImage", "out.ppm", "-invisible", "-fermer");
    byte[] ppm = Files.readAllBytes(new File(dir, "out.ppm").toPath());
    // The binary PPM header is P6, then 1000 1000, then 255, each ending in a newline, which takes
    // 3 + 10 + 4 = 17 bytes.
    assertEquals("P6\n1000 1000\n255\n", new String(ppm, 0, 17, "US-ASCII"));
    // Three bytes per pixel follow the header: 17 + 3 × 1000 × 1000 = 3000017.
    assertEquals(17 + 3 * 1000 * 1000, ppm.length);
  }
}

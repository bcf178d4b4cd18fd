/*
 * Tests map layers by painting the map off-screen and counting pure red pixels where a layer
 * should be drawn. The layers covered are image layers calibrated on two points, VisualTopo survey
 * traces, and the toggling and removal of layers. Layer files are written line by line with
 * Essai.ecrit, so each test shows the exact text that addFichierCalqueImage and ajouteTrace read.
 * Every window is disposed after each test.
 */
package obnofen;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.After;
import org.junit.Test;

import obnofen.calque.Calque;

/** Calques : dessin de topographie calibre, trace VisualTopo, affichage et suppression. */
public class FenCartoCalquesTest {

  FenCarto fen;

  @After
  public void ferme() {
    for (Window w : Window.getWindows()) w.dispose();
  }

  /**
   * The window is 20 pixels around (110, 510). The entrance at (851000, 3155000) projects to (100,
   * 500), and a 200-unit leg east spans about 20 pixels at 10 ground units per pixel.
   */
  static int rouges(FenCarto fen) {
    return rouges(fen, 110, 510, 20);
  }

  /** Nombre de pixels rouges de la carte dessinee a moins de d pixels de (cx, cy) */
  static int rouges(FenCarto fen, int cx, int cy, int d) {
    // The image is fixed at 1000 by 1000, the test map at scale 1, so the scanned window must lie
    // inside it.
    BufferedImage bi = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
    fen.m_carte.paint(bi.getGraphics());
    int n = 0;
    // Only exact 0xFF0000 counts, so blended edge pixels are ignored.
    for (int x = cx - d; x < cx + d; x++)
      for (int y = cy - d; y < cy + d; y++)
        if ((bi.getRGB(x, y) & 0xFFFFFF) == 0xFF0000) n++;
    return n;
  }

  @Test
  public void calqueImageEnregistreAvecLaCarte() throws Exception {
    File dir = Essai.dossier();
    fen = Essai.fenetreCarte(dir, false);
    Essai.image(dir, "topo.jpg", 300, 200);
    // Two-point calibration, TYPECAL=2: image pixel (120, 80) is tied to G001's coordinates and
    // image pixel (620, 480) to the second ground point.
    File clq = Essai.ecrit(dir, "topo.clq", "#FICHIMAGE", "#VERSION=1.0.0", "TOPO=\"topo.jpg\"", "CODE=\"G001\"",
                           "X=851000.0", "Y=3155000.0", "X_IMG=120", "Y_IMG=80", "TYPECAL=2", "PT2X_IMG=620",
                           "PT2Y_IMG=480", "PT2X=851200.0", "PT2Y=3154840.0");
    assertTrue(fen.m_carte.addFichierCalqueImage(clq.getPath()));
    assertEquals(1, fen.m_carte.getListCalque(Calque.IMAGE).length);
    // Saving the map and reopening it in a new window must restore the image layer, so the layer
    // travels with the .cto file.
    assertTrue(fen.enregistreFichCarte(new File(dir, "carte.cto").getPath(), false));
    FenCarto relue = new FenCarto(Essai.options(dir).getPath(), false);
    relue.ouvreFichCarte(new File(dir, "carte.cto").getPath());
    assertEquals(1, relue.m_carte.getListCalque(Calque.IMAGE).length);
  }

  @Test
  public void calqueImageDeuxPointsModifie() throws Exception {
    File dir = Essai.dossier();
    fen = Essai.fenetreCarte(dir, true);
    // dessin 200 x 120 : entree E en (20, 20), point P (carre rouge) en (180, 100)
    BufferedImage bi = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics g = bi.getGraphics();
    g.setColor(java.awt.Color.white);
    g.fillRect(0, 0, 200, 120);
    g.setColor(java.awt.Color.red);
    g.fillRect(178, 98, 5, 5);
    javax.imageio.ImageIO.write(bi, "png", new File(dir, "topo.png"));
    // E at image (20, 20) is tied to (851000, 3155000), and P at image (180, 100) to (852600,
    // 3154200). The ground offset of 1600 east and 800 south is 160 by 80 map pixels, the same as
    // in the image. So the drawing is unrotated and P lands near (260, 580).
    File clq = Essai.ecrit(dir, "nord.clq", "#FICHIMAGE", "#VERSION=1.0.0", "TOPO=\"topo.png\"", "CODE=\"G001\"",
                           "X=851000.0", "Y=3155000.0", "X_IMG=20", "Y_IMG=20", "TYPECAL=2", "PT2X_IMG=180",
                           "PT2Y_IMG=100", "PT2X=852600.0", "PT2Y=3154200.0");
    assertTrue(fen.m_carte.addFichierCalqueImage(clq.getPath()));
    assertTrue(rouges(fen, 260, 580, 8) > 5);
    // dessin dans un contexte deja mis a l'echelle, comme a l'impression : le calque suit la carte
    BufferedImage demi = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics2D g2 = demi.createGraphics();
    // At half scale the square expected at (260, 580) falls at (130, 290), the centre of the 8 by
    // 8 window scanned below.
    g2.scale(0.5, 0.5);
    fen.m_carte.paint(g2);
    int n = 0;
    for (int x = 126; x < 134; x++)
      for (int y = 286; y < 294; y++)
        if ((demi.getRGB(x, y) & 0xFFFFFF) == 0xFF0000) n++;
    assertTrue(n > 0);
    // P deplace au nord-est de E : le dessin tourne
    Essai.repond(new String[] {"OK"});
    fen.modifieCalqueImage();
    // The calibration dialog is found by its Aide button, and its handler by its OK button's first
    // listener.
    FenCalibTopo calib = (FenCalibTopo) Essai.bouton(FenCartoSourisTest.dialogue("Aide"), "OK").getActionListeners()[0];
    calib.i_tfPtCalP_X.setText("852600.0");
    // P is now 800 north of E instead of south, so the square moves to (260, 420) and nothing red
    // remains at (260, 580).
    calib.i_tfPtCalP_Y.setText("3155800.0");
    calib.actionPerformed(new java.awt.event.ActionEvent(calib, 0, "OK"));
    // A single image layer remains, still named nord, so modifying the layer replaces it rather
    // than adding one.
    assertArrayEquals(new String[] {"nord"}, fen.m_carte.getListCalque(Calque.IMAGE));
    assertTrue(rouges(fen, 260, 420, 8) > 5);
    assertEquals(0, rouges(fen, 260, 580, 8));
  }

  /** Calage nord : l'axe glisse reste celui du calque apres le clic qui place l'entree */
  @Test
  public void calqueImageNordParGlisse() throws Exception {
    File dir = Essai.dossier();
    fen = Essai.fenetreCarte(dir, true);
    Essai.image(dir, "topo.png", 200, 120);
    obnofen.points.style.PtFormat fmt = fen.m_carte.getFormatAffichage().getDefaultFormat();
    // The dialog is built directly on a point at G001's coordinates, with no layer file, so only
    // the mouse input below sets the image points.
    FenCalibTopo calib = new FenCalibTopo(fen, new obnofen.points.PtCarte(851000.0, 3155000.0, 0.0,
        new java.awt.Point(0, 0), "G001", "G001", fmt), new File(dir, "topo.png").getPath(), fmt, fen.m_carte.getProjection());
    java.awt.Component c = calib.i_imgPanel;
    // A drag from (100, 100) to (100, 20) draws the north axis. The press, release and click at
    // (30, 40) then place the entrance, in the order a real button sends them.
    int[][] souris = {{MouseEvent.MOUSE_DRAGGED, 100, 100}, {MouseEvent.MOUSE_DRAGGED, 100, 20},
                      {MouseEvent.MOUSE_RELEASED, 100, 20}, {MouseEvent.MOUSE_PRESSED, 30, 40},
                      {MouseEvent.MOUSE_RELEASED, 30, 40}, {MouseEvent.MOUSE_CLICKED, 30, 40}};
    for (int[] m : souris)
      c.dispatchEvent(new MouseEvent(c, m[0], 0, 0, m[1], m[2], 1, false, MouseEvent.BUTTON1));
    calib.actionPerformed(new java.awt.event.ActionEvent(calib, 0, "OK"));
    obnofen.calque.CalqueImage calque = (obnofen.calque.CalqueImage) calib.getCalqueResult();
    // The entrance comes from the click, while points 2 and 3 still hold the drag's start and end,
    // so the click does not overwrite the axis.
    assertEquals(30, calque.getCoordXImg());
    assertArrayEquals(new int[] {100, 100, 100, 20}, new int[] {calque.getCoordXImgPt2(), calque.getCoordYImgPt2(),
                                                              calque.getCoordXImgPt3(), calque.getCoordYImgPt3()});
  }

  @Test
  public void traceVisualTopo() throws Exception {
    File dir = Essai.dossier();
    fen = Essai.fenetreCarte(dir, false);
    // Neither pts.txt nor a .tro with non-numeric shot values is accepted as a trace. Both calls
    // return false and add no layer and no red.
    assertFalse(fen.ajouteTrace(new File(dir, "pts.txt").getPath()));
    // The header gives G001's position divided by 1000. The shots are 200 at 90 degrees and 100 at
    // 180 degrees, and the Param line carries the colour 255,0,0 that rouges counts.
    File tro = Essai.ecrit(dir, "gouffre.tro", "Trou Gouffre,851.000,3155.000,1250,LT3", "Entree 0",
                           "Param Deca Degd Clino Degd 0.0000 Dir,Dir,Dir Arr Inc 255,0,0",
                           "0 1 200.00 90.00 0.00 * * * *", "1 2 100.00 180.00 0.00 * * * *");
    assertFalse(fen.ajouteTrace(Essai.ecrit(dir, "faux.tro", "Trou X,1,2,3,LT3", "0 1 a b c").getPath()));
    assertEquals(0, fen.m_carte.getListCalque(Calque.TRACE).length);
    assertEquals(0, rouges(fen));
    assertTrue(fen.ajouteTrace(tro.getPath()));
    assertEquals(1, fen.m_carte.getListCalque(Calque.TRACE).length);
    // At least 20 red pixels, matching the 200-unit leg east at 10 units per pixel.
    assertTrue(rouges(fen) >= 20);
  }

  @Test
  public void afficheMasqueEtSupprimeLesCalques() throws Exception {
    File dir = Essai.dossier();
    fen = Essai.fenetreCarte(dir, false);
    fen.ajouteTrace(Essai.ecrit(dir, "g.tro", "Trou G,851.000,3155.000,1250,LT3", "Entree 0",
                                "Param Deca Degd Clino Degd 0.0000 Dir,Dir,Dir Arr Inc 255,0,0",
                                "0 1 200.00 90.00 0.00 * * * *").getPath());
    // The trace is the second layer, at index 1, and it is active once added.
    assertEquals(2, fen.m_carte.getInfoListCalque(Calque.ALL).length);
    assertTrue(fen.m_carte.isCalqueActif(1));
    // basculeCalque toggles: the first call hides the trace and the second shows it again.
    fen.basculeCalque(1);
    assertFalse(fen.m_carte.isCalqueActif(1));
    assertEquals(0, rouges(fen));
    fen.basculeCalque(1);
    assertTrue(rouges(fen) > 0);
    // Removing the layer named at index 1 leaves one layer and erases the trace from the drawing.
    fen.m_carte.removeCalque(fen.m_carte.getListCalque(Calque.ALL)[1]);
    assertEquals(1, fen.m_carte.getInfoListCalque(Calque.ALL).length);
    assertEquals(0, rouges(fen));
  }
}

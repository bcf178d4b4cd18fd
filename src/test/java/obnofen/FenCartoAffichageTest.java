/*
 * Drives a FenCarto window through its public methods and menu handlers, then checks the result by
 * painting the map into an off-screen image and sampling pixels, or by reading back scale, size,
 * projection and point styles. The static helpers pixel, proche and coche are shared with other
 * classes of the package; FenCartoSourisTest calls pixel. Each test builds its own folder and
 * window. ferme disposes every open AWT window after each test, so dialogs left open do not reach
 * the next one.
 */
package obnofen;

import static org.junit.Assert.*;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.After;
import org.junit.Test;

import obnofen.points.style.PtFormat;

/** Affichage et styles : elements affiches, echelle et recadrage, carroyage, styles de points. */
public class FenCartoAffichageTest {

  /**
   * Window under test, assigned by each test; windows opened to read a saved map back are disposed
   * along with it by ferme.
   */
  FenCarto fen;

  @After
  public void ferme() {
    for (Window w : Window.getWindows()) w.dispose();
  }

  /** Couleur de la carte dessinee en (x, y), ou de son voisin de gauche ou de droite s'il n'est pas blanc */
  static int pixel(FenCarto fen, int x, int y) {
    // The size is read from the map component at call time, so after changeEchelle or recadre the
    // image follows the new map size.
    BufferedImage bi = new BufferedImage(fen.m_carte.getSize().width, fen.m_carte.getSize().height,
                                         BufferedImage.TYPE_INT_RGB);
    // Painting into a fresh image on each call means every sample reflects the current display
    // settings, not what is on screen.
    fen.m_carte.paint(bi.getGraphics());
    // Scans x-1, x, then x+1 and returns the first colour that is not white, with the alpha byte
    // masked off. This one-pixel tolerance lets a thin grid line beside the sampled column still
    // count. x must be at least 1, since x-1 is always read.
    for (int i = x - 1; i <= x + 1; i++)
      if ((bi.getRGB(i, y) & 0xFFFFFF) != 0xFFFFFF) return bi.getRGB(i, y) & 0xFFFFFF;
    return 0xFFFFFF;
  }

  /**
   * Accepts a projected point within one pixel on each axis, which absorbs rounding in the
   * projection.
   */
  static void proche(Point attendu, Point p) {
    assertEquals(attendu.x, p.x, 1);
    assertEquals(attendu.y, p.y, 1);
  }

  /**
   * setState alone fires no ItemEvent, so itemStateChanged is called directly with the matching
   * SELECTED or DESELECTED change. cle must key a CheckboxMenuItem in m_items, or the cast fails.
   */
  static void coche(FenCarto fen, String cle, boolean etat) {
    CheckboxMenuItem cb = (CheckboxMenuItem) fen.m_items.get(cle);
    cb.setState(etat);
    fen.itemStateChanged(new ItemEvent(cb, ItemEvent.ITEM_STATE_CHANGED, cb,
                                       etat ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
  }

  @Test
  public void elementsAffichesEtFondDeCarte() throws Exception {
    File dir = Essai.dossier();
    fen = new FenCarto(Essai.options(dir).getPath(), false);
    File cto = Essai.carteCTO(dir);
    fen.ouvreFichCarte(cto.getPath());
    // (100, 50) lies on a grid line. It is drawn while the grid is shown, is white once the grid
    // is hidden, and stays white after the map is reopened, so the display choice survives
    // ouvreFichCarte.
    assertNotEquals(0xFFFFFF, pixel(fen, 100, 50));
    coche(fen, "IHM_AFF_CARROYAGE", false);
    assertEquals(0xFFFFFF, pixel(fen, 100, 50));
    fen.ouvreFichCarte(cto.getPath());
    assertEquals(0xFFFFFF, pixel(fen, 100, 50));
    coche(fen, "IHM_AFF_CARROYAGE", true);
    assertNotEquals(0xFFFFFF, pixel(fen, 100, 50));
    // fond de carte : la diagonale de l'image disparait puis revient
    assertNotEquals(0xFFFFFF, pixel(fen, 333, 333));
    fen.masqueFond();
    assertEquals(0xFFFFFF, pixel(fen, 333, 333));
    fen.afficheFond();
    assertNotEquals(0xFFFFFF, pixel(fen, 333, 333));
    // calibration effacee : ni lignes ni libelles du carroyage, qui revient a la calibration suivante
    assertNotEquals(0xFFFFFF, pixel(fen, 20, 206));
    fen.effaceCalibration();
    assertEquals(0xFFFFFF, pixel(fen, 100, 50));
    assertEquals(0xFFFFFF, pixel(fen, 20, 206));
    // calibre(null) must succeed right after the calibration is cleared, and the grid is drawn
    // again at (100, 50).
    assertTrue(fen.calibre(null));
    assertNotEquals(0xFFFFFF, pixel(fen, 100, 50));
  }

  @Test
  public void echelleTailleOrigineEtRecadrage() throws Exception {
    File dir = Essai.dossier();
    fen = Essai.fenetreCarte(dir, false);
    // Doubling the scale value halves the width, from 1000 at scale 1 to 500. The reference point
    // moves from (100, 500) to (50, 250).
    fen.changeEchelle((int) Math.round(fen.m_carte.getCurrentScale() * 2));
    assertEquals(500, fen.m_carte.getSize().width, 1);
    proche(new Point(50, 250), fen.m_carte.getProjection().project(851000, 3155000));
    fen.changeEchelle(1);
    assertEquals(1000, fen.m_carte.getSize().width);
    proche(new Point(100, 500), fen.m_carte.getProjection().project(851000, 3155000));
    // The drag from (50, 60) to (350, 560) is cropped by recadre to a width of 300. This shifts
    // the reference point by the zone corner: (100 - 50, 500 - 60) = (50, 440).
    Essai.clic(fen, 50, 60, new Point(350, 560));
    fen.recadre();
    assertEquals(300, fen.m_carte.getSize().width);
    proche(new Point(50, 440), fen.m_carte.getProjection().project(851000, 3155000));
    // A plain click with no end point clears the zone, and the status bar shows the ground
    // coordinates under the cursor.
    Essai.clic(fen, 100, 100, null);
    assertNull(fen.m_zone);
    assertTrue(fen.i_lbEtat.getText(), fen.i_lbEtat.getText().startsWith("X = "));
  }

  @Test
  public void tailleDuCarroyage() throws Exception {
    File dir = Essai.dossier();
    fen = Essai.fenetreCarte(dir, false);
    // (150, 20) is white with the starting grid. A 500 by 500 grid puts a line there, and 500 is
    // read back as the first size.
    assertEquals(0xFFFFFF, pixel(fen, 150, 20));
    fen.appliqueCarroyage(new double[] {500, 500, 0, 0});
    assertNotEquals(0xFFFFFF, pixel(fen, 150, 20));
    assertEquals(500, fen.m_carte.getTailleCarroyage()[0], 0);
  }

  @Test
  public void stylesEnregistresPuisRelus() throws Exception {
    File dir = Essai.dossier();
    String ini = Essai.options(dir).getPath();
    fen = new FenCarto(ini, false);
    fen.ouvreFichCarte(Essai.carteCTO(dir).getPath());
    // The default format is the one G001 carries once the map is reread. updateFormatPoints(true,
    // true) pushes the change to the points before the save-styles menu command writes them.
    PtFormat f = fen.m_carte.getFormatAffichage().getDefaultFormat();
    f.setColorPt(false, Color.orange);
    f.setSymbolPt(24);
    fen.m_carte.updateFormatPoints(true, true);
    fen.actionPerformed(new ActionEvent(fen, 0, "IHM_MENU_SAUVE_STYLES"));
    // A second window on the same options file must find the orange colour and symbol 24 on G001
    // after reopening carte.cto.
    FenCarto relue = new FenCarto(ini, false);
    relue.ouvreFichCarte(new File(dir, "carte.cto").getPath());
    PtFormat g = relue.m_carte.getPtCarte("G001").getFormat();
    assertEquals(Color.orange, g.getColorPt(false));
    assertEquals(24, g.getSymbolPt());
  }

  @Test
  public void dialogueDesStylesGardeEtModifieLePremierStyle() throws Exception {
    File dir = Essai.dossier();
    fen = Essai.fenetreCarte(dir, true);
    fen.m_carte.getFormatAffichage().getDefaultFormat().setSymbolPt(24);
    fen.stylesPoints();
    // The styles dialog is the showing dialog with a Quitter button. Its handler is recovered as
    // the first listener of its OK button. OK applies the colour and Quitter closes the dialog.
    FenFormatPts dlg = (FenFormatPts) Essai.bouton(FenCartoSourisTest.dialogue("Quitter"), "OK").getActionListeners()[0];
    dlg.i_ccCouleurPt.selectColor(Color.orange);
    dlg.actionPerformed(new ActionEvent(dlg, 0, "OK"));
    dlg.actionPerformed(new ActionEvent(dlg, 0, "Quitter"));
    PtFormat g = fen.m_carte.getPtCarte("G001").getFormat();
    // Symbol 24, set before the dialog opened, must survive, since only the colour was changed in
    // the dialog.
    assertEquals(24, g.getSymbolPt());
    assertEquals(Color.orange, g.getColorPt(false));
  }

  @Test
  public void nouveauStyleDuPointGardeDansLaListe() throws Exception {
    File dir = Essai.dossier();
    fen = Essai.fenetreCarte(dir, true);
    fen.selectionnePoint(fen.m_carte.getPtCarte("G001"));
    fen.stylePoint();
    FenFormatPts dlg = (FenFormatPts) Essai.bouton(FenCartoSourisTest.dialogue("OK"), "OK").getActionListeners()[0];
    // Nouveau, a name, then OK creates format GROTTE, gives it to the selected point and registers
    // it in the format list.
    dlg.actionPerformed(new ActionEvent(dlg, 0, "Nouveau"));
    dlg.i_tfNomFormat.setText("GROTTE");
    dlg.actionPerformed(new ActionEvent(dlg, 0, "OK"));
    assertEquals("GROTTE", fen.m_carte.getPtCarte("G001").getFormat().getName());
    assertNotNull(fen.m_carte.getFormatAffichage().getFormatPt("GROTTE"));
  }
}

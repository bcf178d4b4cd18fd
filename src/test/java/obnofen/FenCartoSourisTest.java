/*
 * Tests the mouse modes of the main window: calibration, point insertion, selection by click or
 * drag, attached images and measuring. Dialogs are answered in advance through Essai.repond, and
 * clicks go through Essai.clic. dialogue finds a showing dialog by one of its button labels, and
 * the other test classes also use it to reach dialogs and their handlers. Every window is disposed
 * after each test.
 */
package obnofen;

import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.TextField;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import obnofen.points.PtCarte;

/** Souris et points : calibration, points topo, selection, listes, annexes, mesure. */
public class FenCartoSourisTest {

  FenCarto fen;

  @After
  public void ferme() {
    for (Window w : Window.getWindows()) w.dispose();
  }

  @Test
  public void calibrationAuClic() throws Exception {
    File dir = Essai.dossier();
    fen = new FenCarto(Essai.options(dir).getPath(), true);
    fen.ouvreFichImage(Essai.image(dir, "scan.png", 1000, 1000).getPath(), "");
    fen.setModeSouris(FenCarto.CALIBRATION);
    // Cancelling the coordinate dialog adds no calibration point.
    Essai.repond(new String[] {"Annuler"});
    Essai.clic(fen, 10, 10, null);
    assertEquals(0, fen.m_carte.getPtCalibList().length);
    // Three image corners tied to a 10000 by 10000 ground square calibrate the map, so pixel (500,
    // 500) maps to x 855000 within 15.
    Essai.repond(new String[] {"OK", "850000", "3160000"}, new String[] {"OK", "860000", "3160000"},
                 new String[] {"OK", "850000", "3150000"});
    Essai.clic(fen, 0, 0, null);
    Essai.clic(fen, 1000, 0, null);
    Essai.clic(fen, 0, 1000, null);
    assertTrue(fen.m_etat.isCalibrated());
    assertEquals(855000, fen.m_carte.getProjection().pixels2Lambert(new java.awt.Point(500, 500)).x, 15);
    // After point index 2 is removed, two points remain and there is no projection.
    fen.supprimePtCalib(2);
    assertNull(fen.m_carte.getProjection());
    // un troisieme point aligne est refuse
    Essai.repond(new String[] {"OK", "855000", "3160000"}, new String[] {"OK"});
    Essai.clic(fen, 500, 0, null);
    assertNull(fen.m_carte.getProjection());
  }

  @Test
  public void insereModifieSupprimePoint() throws Exception {
    File dir = Essai.dossier();
    fen = Essai.fenetreCarte(dir, true);
    assertFalse(fen.m_carte.isCalqueModified());
    fen.setModeSouris(FenCarto.INSERTION);
    // Code Z10, name Nouveau and Z 100 insert a third point at (330, 270). It lies near x 853300,
    // that is 851000 at pixel 100 plus 230 pixels at 10 units, and becomes the selected point.
    Essai.repond(new String[] {"OK", "Z10", "Nouveau", null, null, "100"});
    Essai.clic(fen, 330, 270, null);
    assertEquals(3, fen.m_carte.getNbPtsTopo());
    PtCarte pt = fen.m_carte.getPtTopoSelected();
    assertEquals("Z10", pt.getCode());
    assertEquals(853300, pt.getX(), 15);
    // Only the second field changes, renaming the point Renomme.
    Essai.repond(new String[] {"OK", null, "Renomme"});
    fen.modifiePtTopo();
    // en sortie, le calque de points modifie est enregistre sur reponse Oui
    Essai.repond(new String[] {"Oui"});
    fen.fermeture();
    FenCarto relue = new FenCarto(Essai.options(dir).getPath(), false);
    relue.ouvreFichCarte(new File(dir, "carte.cto").getPath());
    PtCarte lu = relue.m_carte.getPtCarte("Z10");
    assertEquals("Renomme", lu.getName());
    assertEquals(100, lu.getZ(), 1e-6);
    assertEquals(pt.getFormat().getName(), lu.getFormat().getName());
    // The first window still draws after fermeture. Deleting the point blanks (330, 270) and
    // clears the selection.
    assertNotEquals(0xFFFFFF, FenCartoAffichageTest.pixel(fen, 330, 270));
    fen.supprimePtTopo(fen.m_carte.getPtTopoSelected());
    assertEquals(2, fen.m_carte.getNbPtsTopo());
    assertEquals(0xFFFFFF, FenCartoAffichageTest.pixel(fen, 330, 270));
    assertNull(fen.m_carte.getPtTopoSelected());
  }

  @Test
  public void insertionSansCalqueDePoints() throws Exception {
    File dir = Essai.dossier();
    fen = new FenCarto(Essai.options(dir).getPath(), true);
    // A blank map has no points layer, so the insertion click only raises a message, answered OK,
    // and adds nothing.
    fen.creeCarteVierge(850000, 855000, 3150000, 3154000);
    fen.setModeSouris(FenCarto.INSERTION);
    Essai.repond(new String[] {"OK"});
    Essai.clic(fen, 100, 100, null);
    assertEquals(0, fen.m_carte.getNbPtsTopo());
  }

  @Test
  public void selectionEtListesDePoints() throws Exception {
    File dir = Essai.dossier();
    fen = Essai.fenetreCarte(dir, true);
    fen.setModeSouris(FenCarto.SELECTION);
    // The click at (250, 590) selects S002. The drag from (50, 450) to (300, 650) frames two
    // points and selects the first of them.
    Essai.clic(fen, 250, 590, null);
    assertEquals("S002", fen.m_carte.getPtTopoSelected().getCode());
    Essai.repond(new String[] {"OK"});
    Essai.clic(fen, 50, 450, new java.awt.Point(300, 650));
    assertEquals(2, fen.m_carte.extraitListPtTopo(fen.m_zone).getNb());
    assertSame(fen.m_carte.extraitListPtTopo(fen.m_zone).elementAt(0), fen.m_carte.getPtTopoSelected());
    assertEquals(2, fen.m_carte.getListPtsCarte(true).length);
    // getListPtsCarte(false) lists the points outside the map, here only X009.
    String[] dehors = fen.m_carte.getListPtsCarte(false);
    assertEquals(1, dehors.length);
    assertTrue(dehors[0].contains("X009"));
    // une coordonnee vide : point incomplet
    Essai.repond(new String[] {"OK"});
    fen.addFirstCalque(Essai.ecrit(dir, "d.txt", "#FICHPTS", "#VERSION=2.6.0", "D001\t852000.0\t3152000.0\t1.0\tUn\tPTTOPO",
                                   "D004\t852800.0\t\t400.0\tTrou\tPTTOPO").getPath());
    // D004 lacks its Y, so it is reported as incomplete and is not counted among the points
    // outside the map.
    assertEquals(1, fen.m_carte.getAllCoordIncomplete().length);
    assertEquals(1, fen.m_carte.getListPtsCarte(false).length);
  }

  @Test
  public void annexesDuPoint() throws Exception {
    File dir = Essai.dossier();
    fen = Essai.fenetreCarte(dir, true);
    Essai.image(dir, "photo.png", 40, 30);
    // The fields after the type give A1 the path of photo.png, followed by *.
    fen.addFirstCalque(Essai.ecrit(dir, "annexes.txt", "#FICHPTS", "#VERSION=2.6.0",
        "A1\t853000.0\t3153000.0\t10.0\tGouffre du Test\tPTTOPO\t" + new File(dir, "photo.png") + "\t*").getPath());
    fen.selectionnePoint(fen.m_carte.getPtCarte("A1"));
    fen.afficheImageAnnexe();
    // The viewer's title joins code and name. G001 has no image, so an OK message appears and no
    // viewer opens.
    assertEquals("A1 Gouffre du Test", dialogue("Fermer").getTitle());
    dialogue("Fermer").dispose();
    fen.selectionnePoint(fen.m_carte.getPtCarte("G001"));
    Essai.repond(new String[] {"OK"});
    fen.afficheImageAnnexe();
    assertNull(dialogue("Fermer"));
  }

  static Dialog dialogue(String bouton) {
    // Windows are checked in the order of Window.getWindows, and the first showing dialog with
    // such a button is returned.
    for (Window w : Window.getWindows())
      if (w instanceof Dialog && w.isShowing() && Essai.bouton(w, bouton) != null) return (Dialog) w;
    return null;
  }

  @Test
  public void mesureDistanceEtDirection() throws Exception {
    File dir = Essai.dossier();
    fen = Essai.fenetreCarte(dir, true);
    fen.setModeSouris(FenCarto.MESURE);
    // The clicks are 300 by 400 pixels apart, which is 5000 units at 10 per pixel. The bearing
    // from north is 180 - atan(300/400) = 143.130 degrees, and it is expected in the field right
    // after the distance.
    Essai.clic(fen, 100, 100, null);
    Essai.clic(fen, 400, 500, null);
    List<TextField> champs = new ArrayList<TextField>();
    Essai.remplit(dialogue("Effacer"), champs);
    List<String> textes = new ArrayList<String>();
    for (TextField t : champs) textes.add(t.getText());
    assertTrue(textes.toString(), textes.contains("5000.000"));
    assertEquals("143.130", textes.get(textes.indexOf("5000.000") + 1));
  }
}

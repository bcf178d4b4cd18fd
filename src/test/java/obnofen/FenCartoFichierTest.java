/*
 * Tests the File menu of the main window: new blank map, opening and the recent-files list, saving
 * with or without copying files, saving a selection or an image, printing, map information,
 * options and saving on exit. Answers to the dialogs each call opens are queued with Essai.repond
 * before the call, one array per dialog. Only fen is disposed after each test.
 */
package obnofen;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

import obnofen.calque.Calque;
import obnofen.options.OptionCarto;

/** Menu Fichier de la fenetre principale. */
public class FenCartoFichierTest {

  /**
   * Window disposed by ferme when set.
   */
  FenCarto fen;

  @After
  public void ferme() {
    if (fen != null) fen.dispose();
  }

  @Test
  public void nouvelleCarteVierge() throws Exception {
    File dir = Essai.dossier();
    fen = new FenCarto(Essai.options(dir).getPath(), true);
    // Annuler as the first answer cancels the new-map dialog, so no image is set. With OK and
    // bounds 850000 to 855000 by 3150000 to 3154000, a 5000 by 4000 ground area at 10 units per
    // pixel gives 500 by 400 pixels, four calibration points, and a top edge at 3154000.
    Essai.repond(new String[] {"Annuler", "1", "2", "3", "4"});
    fen.nouvelleCarte();
    assertFalse(fen.m_etat.isFileImage());
    Essai.repond(new String[] {"OK", "850000", "855000", "3150000", "3154000"});
    fen.nouvelleCarte();
    assertEquals(500, fen.m_carte.getSize().width);
    assertEquals(400, fen.m_carte.getSize().height);
    assertEquals(4, fen.m_carte.getPtCalibList().length);
    assertEquals(3154000, fen.m_carte.getProjection().pixels2Lambert(new java.awt.Point(0, 0)).y, 1e-3);
    // A points layer can be the first layer of a blank map. A1 lies inside its bounds and counts
    // as one topo point.
    fen.addFirstCalque(Essai.ecrit(dir, "p.txt", "#FICHPTS", "#VERSION=2.6.0",
                                   "A1\t851000.0\t3151000.0\t10.0\tUn\tPTTOPO").getPath());
    assertEquals(1, fen.m_carte.getNbPtsTopo());
  }

  @Test
  public void ouvertureEtDerniersFichiers() throws Exception {
    File dir = Essai.dossier();
    File cto = Essai.carteCTO(dir);
    // These options turn on opening the last file at start, OUVERTAUTO=O, and keep 4 recent files.
    fen = new FenCarto(Essai.options(dir, "[OPTION]", "OUVERTAUTO=O", "NBLAST=4").getPath(), false);
    assertTrue(fen.ouvreFichCarte(cto.getPath()));
    // Opening records the absolute path as recent file 1 and as the first recent-files menu item,
    // whose action command is OUVRE followed by that path.
    assertEquals(cto.getAbsolutePath(), OptionCarto.getOption().getLastFichOpen(1));
    assertEquals("OUVRE " + cto.getAbsolutePath(), fen.i_menuDerniers.getItem(0).getActionCommand());
    // Opening a bare image drops the projection. Replaying the menu item's command through
    // actionPerformed reopens the calibrated map.
    fen.ouvreFichImage("carte.jpg", dir.getPath());
    assertNull(fen.m_carte.getProjection());
    fen.actionPerformed(new java.awt.event.ActionEvent(fen, 0, fen.i_menuDerniers.getItem(0).getActionCommand()));
    assertNotNull(fen.m_carte.getProjection());
    // ouverture automatique du dernier fichier au demarrage, donne par un nom relatif
    String relatif = new File("").getAbsoluteFile().toPath().relativize(cto.getAbsoluteFile().toPath()).toString();
    File ini = Essai.ecrit(dir, "auto.ini", "#OPTIONCARTO", "#VERSION=1.3.0", "[OPTION]", "OUVERTAUTO=O",
                           "NBLAST=4", "LAST1=\"" + relatif + "\"");
    FenCarto auto = new FenCarto(ini.getPath(), false);
    assertEquals(cto.getCanonicalPath(), new File(auto.m_carte.getNomFichCarte()).getCanonicalPath());
    assertEquals(4, OptionCarto.getOption().getNbLastFich());
    // Only LAST1 is given, so entry 2 stays null.
    assertNull(OptionCarto.getOption().getLastFichOpen(2));
  }

  @Test
  public void enregistreRelitEtExporte() throws Exception {
    File dir = Essai.dossier();
    String ini = Essai.options(dir).getPath();
    fen = new FenCarto(ini, false);
    // A blank map saved and reread must keep the same calibration points and size.
    fen.creeCarteVierge(850000, 855000, 3150000, 3154000);
    File vierge = new File(dir, "vierge.cto");
    assertTrue(fen.enregistreFichCarte(vierge.getPath(), false));
    FenCarto relue = new FenCarto(ini, false);
    assertTrue(relue.ouvreFichCarte(vierge.getPath()));
    assertArrayEquals(fen.m_carte.getPtCalibList(), relue.m_carte.getPtCalibList());
    assertEquals(fen.m_carte.getSize(), relue.m_carte.getSize());

    fen.ouvreFichCarte(Essai.carteCTO(dir).getPath());
    File autre = new File(dir, "export");
    autre.mkdir();
    // With true as the second argument, saving into another folder copies the map image and the
    // points file beside the copy. The copy then opens with its points layer and both topo points.
    assertTrue(fen.enregistreFichCarte(new File(autre, "copie.cto").getPath(), true));
    assertTrue(new File(autre, "carte.jpg").exists());
    assertTrue(new File(autre, "pts.txt").exists());
    relue = new FenCarto(ini, false);
    assertTrue(relue.ouvreFichCarte(new File(autre, "copie.cto").getPath()));
    assertEquals(1, relue.m_carte.getListCalque(Calque.LISTE_POINTS).length);
    assertEquals(2, relue.m_carte.getNbPtsTopo());
  }

  @Test
  public void enregistreLaSelection() throws Exception {
    File dir = Essai.dossier();
    fen = new FenCarto(Essai.options(dir).getPath(), true);
    fen.ouvreFichCarte(Essai.carteCTO(dir).getPath());
    // The drag from (50, 60) to (350, 260) selects a 300 by 200 zone.
    Essai.clic(fen, 50, 60, new java.awt.Point(350, 260));
    assertEquals(new Rectangle(50, 60, 300, 200), fen.m_zone);
    assertTrue(fen.m_etat.isZoneSelected());
    Essai.repond(new String[] {"OK", "80"});
    // Writes part.jpg at the zone's 300-pixel width, with part.cto beside it, and leaves the open
    // map on carte.jpg. In part.cto, pixel x 50 maps to 851000, the ground x of pixel 100 in the
    // whole map, since the crop starts at x 50.
    fen.enregistreSelection(new File(dir, "part").getPath());
    assertEquals(300, ImageIO.read(new File(dir, "part.jpg")).getWidth());
    assertEquals("carte.jpg", new File(fen.m_carte.getNomFichImg()).getName());
    FenCarto relue = new FenCarto(Essai.options(dir).getPath(), false);
    assertTrue(relue.ouvreFichCarte(new File(dir, "part.cto").getPath()));
    assertEquals(851000, relue.m_carte.getProjection().pixels2Lambert(new java.awt.Point(50, 0)).x, 1);
  }

  @Test
  public void enregistreEnImage() throws Exception {
    File dir = Essai.dossier();
    fen = new FenCarto(Essai.options(dir).getPath(), true);
    fen.ouvreFichCarte(Essai.carteCTO(dir).getPath());
    File jpg = new File(dir, "vue.jpg");
    // The first call, answered 150, then OK, then Annuler, writes no file. The second call,
    // answered 60 and 200, writes the image at the map's 1000-pixel width and keeps 200 as the
    // image definition.
    Essai.repond(new String[] {"OK", "150"}, new String[] {"OK"}, new String[] {"Annuler"});
    fen.enregistreImage(jpg.getPath());
    assertFalse(jpg.exists());
    Essai.repond(new String[] {"OK", "60", "200"});
    fen.enregistreImage(jpg.getPath());
    assertEquals(1000, ImageIO.read(jpg).getWidth());
    assertEquals(200, fen.m_carte.getDefinitionImage());
  }

  @Test
  public void dialogueDImpressionALEcranPourUneCarteCarree() throws Exception {
    File dir = Essai.dossier();
    fen = Essai.fenetreCarte(dir, true);
    // After imprime returns on Annuler, the print-quality dialog must still be listed and must fit
    // within 1280 by 1024.
    Essai.repond(new String[] {"Annuler"});
    fen.imprime();
    java.awt.Window d = null;
    for (java.awt.Window w : java.awt.Window.getWindows())
      if (w instanceof java.awt.Dialog
          && ((java.awt.Dialog) w).getTitle().equals(obnofen.lang.ResourceManager.get("IHM_QUALITE_IMPRESSION")))
        d = w;
    assertTrue(d.getSize().toString(), d.getWidth() <= 1280 && d.getHeight() <= 1024);
    // echelle d'impression choisie, impression annulee : la carte reprend sa taille
    final java.util.concurrent.atomic.AtomicBoolean fini = new java.util.concurrent.atomic.AtomicBoolean();
    new Thread() {
      public void run() {
        try {
          java.awt.Dialog d = null;
          while ((d = FenCartoSourisTest.dialogue("Tracer le d\u00e9coupage")) == null) Thread.sleep(50);
          FenPrint fp = (FenPrint) Essai.bouton(d, "OK").getActionListeners()[0];
          fp.i_echelle.select(fp.i_echelle.getItemCount() - 1);
          // invokeLater runs the button action on the event thread rather than on the helper
          // thread.
          java.awt.EventQueue.invokeLater(() -> fp.actionPerformed(new java.awt.event.ActionEvent(fp, 0, "OK")));
          // dialogues du systeme d'impression fermes sans imprimer
          while (!fini.get()) {
            Thread.sleep(100);
            for (java.awt.Window w : java.awt.Window.getWindows())
              if (w instanceof javax.swing.JDialog && w.isShowing())
                java.awt.EventQueue.invokeLater(() -> w.dispatchEvent(
                    new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING)));
          }
        } catch (InterruptedException e) {}
      }
    }.start();
    fen.imprime();
    fini.set(true);
    assertEquals(1000, fen.m_carte.getSize().width);
    // marges changees puis OK sans retracer le decoupage : les pages suivent les marges
    Essai.repond(new String[] {"OK"});
    // sizeX with the default margins. Answering 50 in the third field of the next dialog must
    // reduce sizeX by exactly 100.
    double large = new FenPrint(fen, new java.awt.Point(0, 0), 100, null, new java.awt.Dimension(1000, 1000), 1.0)
        .getParamPrinting().sizeX;
    Essai.repond(new String[] {"OK", null, "50"});
    assertEquals(large - 100, new FenPrint(fen, new java.awt.Point(0, 0), 100, null, new java.awt.Dimension(1000, 1000),
                                           1.0).getParamPrinting().sizeX, 0.01);
  }

  @Test
  public void informationsSurLaCarte() throws Exception {
    File dir = Essai.dossier();
    fen = new FenCarto(Essai.options(dir).getPath(), false);
    fen.ouvreFichCarte(Essai.carteCTO(dir).getPath());
    // The test map is 10000 ground units wide, with two points inside it and one outside.
    String info = fen.getTexteInfo();
    assertTrue(info, info.contains("Largeur (unit\u00e9s terrain) : 10000"));
    assertTrue(info, info.contains("Points sur la carte : 2"));
    assertTrue(info, info.contains("Points hors de la carte : 1"));
  }

  @Test
  public void optionsAppliqueesPuisEcritesEnSortie() throws Exception {
    File dir = Essai.dossier();
    // A second grid size set in the options file must survive the save on exit that follows the
    // changed options.
    File ini = Essai.options(dir, "SECONDSIZE_X=12500000.0");
    fen = new FenCarto(ini.getPath(), false);
    java.util.List<java.awt.TextField> champs = new java.util.ArrayList<java.awt.TextField>();
    fen.m_option.getPanelFichier();
    java.awt.Panel avance = fen.m_option.getPanelAvance();
    // seule la taille du pixel change : elle est ecrite en sortie
    Essai.remplit(fen.m_option.getPanelEchelle(), champs);
    champs.get(2).setText("5.0");
    assertTrue(fen.appliqueOptions());
    // fermeture writes the options. The new window reads back both the changed pixel size and the
    // untouched SECONDSIZE_X.
    fen.fermeture();
    new FenCarto(ini.getPath(), false);
    assertEquals(5.0, OptionCarto.getOption().getTaillePixelDefaut(), 1e-6);
    assertEquals(12500000.0, OptionCarto.getOption().getCarroySecondSizeX(), 1e-6);
    champs.clear();
    Essai.remplit(avance, champs);
    // appliqueOptions refuses 9 in the third advanced field and accepts 3, which becomes the
    // pointing-window zoom after a reload.
    champs.get(2).setText("9");
    assertFalse(fen.appliqueOptions());
    champs.get(2).setText("3");
    assertTrue(fen.appliqueOptions());
    fen.fermeture();
    FenCarto relue = new FenCarto(ini.getPath(), false);
    assertEquals(3, OptionCarto.getOption().getZoomFenPointage());
  }

  @Test
  public void quitterEnregistreSelonLaReponse() throws Exception {
    File dir = Essai.dossier();
    fen = new FenCarto(Essai.options(dir).getPath(), true);
    File cto = Essai.carteCTO(dir);
    Essai.image(dir, "autre.jpg", 100, 100);
    fen.ouvreFichCarte(cto.getPath());
    fen.ouvreFichImage("autre.jpg", dir.getPath());
    // Naming carte.cto after opening another image leaves an unsaved image change. fermeture with
    // Non leaves the file without autre.jpg, and with Oui rewrites it with #FICH=autre.jpg.
    fen.m_carte.setNomFichCarte(cto.getPath());
    Essai.repond(new String[] {"Non"});
    fen.fermeture();
    assertFalse(new String(java.nio.file.Files.readAllBytes(cto.toPath())).contains("autre.jpg"));
    Essai.repond(new String[] {"Oui"});
    fen.fermeture();
    assertTrue(new String(java.nio.file.Files.readAllBytes(cto.toPath())).contains("#FICH=autre.jpg"));
  }

  @Test
  public void quitterEnregistreLaCalibration() throws Exception {
    File dir = Essai.dossier();
    fen = Essai.fenetreCarte(dir, true);
    // In calibration mode, a click at (500, 500) answered 855000, 3155000 adds a calibration
    // point.
    fen.setModeSouris(FenCarto.CALIBRATION);
    Essai.repond(new String[] {"OK", "855000", "3155000"});
    Essai.clic(fen, 500, 500, null);
    // enregistrement impossible : la carte reste a enregistrer
    Essai.repond(new String[] {"OK"}, new String[] {"OK"});
    // Saving into a missing folder fails, and its two messages are answered OK. The map stays
    // unsaved, so fermeture with Oui writes carte.cto, which then holds five pttopo occurrences.
    assertFalse(fen.enregistreFichCarte(new File(dir, "absent/carte.cto").getPath(), false));
    Essai.repond(new String[] {"Oui"});
    fen.fermeture();
    String cto = new String(java.nio.file.Files.readAllBytes(new File(dir, "carte.cto").toPath()));
    assertEquals(5, cto.split("pttopo").length - 1);
  }
}

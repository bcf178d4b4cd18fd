package obnofen;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import obnofen.lang.ResourceManager;

/** Donnees d'essai faites par les tests, et lancement du programme. */
public class Essai {

  public static File dossier() throws Exception {
    new ResourceManager("fr", "FR");
    return Files.createTempDirectory("obnofen").toFile();
  }

  public static File ecrit(File dir, String nom, String... lignes) throws Exception {
    File f = new File(dir, nom);
    try (FileWriter w = new FileWriter(f)) {
      for (String l : lignes) w.write(l + "\n");
    }
    return f;
  }

  /** Une image w x h avec une diagonale, au format du suffixe (png, jpg, tif). */
  public static File image(File dir, String nom, int w, int h) throws Exception {
    BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics g = bi.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, w, h);
    g.setColor(Color.blue);
    g.drawLine(0, 0, w, h);
    File f = new File(dir, nom);
    ImageIO.write(bi, nom.substring(nom.lastIndexOf('.') + 1).replace("jpg", "jpeg").replace("tif", "tiff"), f);
    return f;
  }

  /** Options pour une carte en metres (grille de 1 km, pixel de 10 m) et fichier de styles. */
  public static File options(File dir, String... autres) throws Exception {
    new obnofen.points.style.PtFormatList(null).ecritFichierFormat(new File(dir, "style.fpt").getPath());
    List<String> l = new ArrayList<String>(Arrays.asList("#OPTIONCARTO", "#VERSION=1.3.0", "[DEFAULT]",
        "STYLEPTS=\"" + new File(dir, "style.fpt").getPath() + "\"", "[CARROYAGE]", "SIZE_X=1000.0",
        "SIZE_Y=1000.0", "COEFFPOUCE=0.0254", "TAILLEPIXELDEFAUT=10.0"));
    l.addAll(Arrays.asList(autres));
    return ecrit(dir, "obnofen.ini", l.toArray(new String[0]));
  }

  /** Carte CTO 1000 x 1000 pixels couvrant 850000..860000 x 3150000..3160000 (m). */
  public static File carteCTO(File dir) throws Exception {
    image(dir, "carte.jpg", 1000, 1000);
    ecrit(dir, "pts.txt", "#FICHPTS", "#VERSION=2.6.0",
          "G001\t851000.0\t3155000.0\t1250.0\tGouffre\tPTTOPO",
          "S002\t852500.0\t3154100.0\t980.0\tSource\tPTTOPO",
          "X009\t990000.0\t3155000.0\t100.0\tLoin\tPTTOPO");
    new obnofen.points.style.PtFormatList(null).ecritFichierFormat(new File(dir, "style.fpt").getPath());
    return ecrit(dir, "carte.cto", "#CARTE", "#VERSION=2.1", "#FICH=carte.jpg", "#PTSTOPO=pts.txt", "#STYLEPTS=style.fpt",
                 "#CAR1X=1000.0", "#CAR1Y=1000.0", "#CAR2X=0.0", "#CAR2Y=0.0",
                 "pttopo\t850000.0\t3160000.0\t0.0\t0.0\t0.0\t \tCARROYAGE",
                 "pttopo\t860000.0\t3160000.0\t0.0\t1000.0\t0.0\t \tCARROYAGE",
                 "pttopo\t860000.0\t3150000.0\t0.0\t1000.0\t1000.0\t \tCARROYAGE",
                 "pttopo\t850000.0\t3150000.0\t0.0\t0.0\t1000.0\t \tCARROYAGE");
  }

  /** Fenetre principale (montree ou non) sur la carte CTO d'essai */
  public static FenCarto fenetreCarte(File dir, boolean visible) throws Exception {
    FenCarto fen = new FenCarto(options(dir).getPath(), visible);
    fen.ouvreFichCarte(carteCTO(dir).getPath());
    return fen;
  }

  /** Lance obnofen.Run dans une autre JVM, dans le dossier donne ; rend sa sortie. */
  public static String lance(File dir, String... args) throws Exception {
    List<String> cmd = new ArrayList<String>(Arrays.asList(
        new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Dfile.encoding=UTF-8", "-cp", System.getProperty("java.class.path"), "obnofen.Run"));
    cmd.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
    StringBuilder sb = new StringBuilder();
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"))) {
      for (String l; (l = r.readLine()) != null; ) sb.append(l).append('\n');
    }
    p.waitFor();
    return sb.toString();
  }

  /**
   * Repond aux dialogues modaux, dans un autre fil : pour chaque etape {bouton, textes...},
   * attend le dernier dialogue montre qui porte ce bouton, remplit ses champs de texte
   * dans l'ordre (null : inchange) et presse le bouton.
   */
  public static Thread repond(final String[]... etapes) {
    Thread t = new Thread() {
      public void run() {
        for (String[] etape : etapes) {
          try {
            Button b = null;
            for (int essai = 0; essai < 200 && b == null; essai++) {
              Thread.sleep(50);
              Window[] fen = Window.getWindows();
              for (int i = fen.length - 1; i >= 0 && b == null; i--)
                if (fen[i] instanceof Dialog && fen[i].isShowing()) b = bouton(fen[i], etape[0]);
            }
            Container fen = b.getParent();
            while (!(fen instanceof Window)) fen = fen.getParent();
            List<TextField> champs = new ArrayList<TextField>();
            remplit(fen, champs);
            for (int i = 1; i < etape.length; i++)
              if (etape[i] != null) champs.get(i - 1).setText(etape[i]);
            java.awt.List liste = liste(fen);
            if (liste != null && liste.getSelectedIndex() < 0 && liste.getItemCount() > 0) liste.select(0);
            final Button cible = b;
            EventQueue.invokeLater(new Runnable() {
              public void run() {
                cible.dispatchEvent(new ActionEvent(cible, ActionEvent.ACTION_PERFORMED, cible.getActionCommand()));
              }
            });
            Thread.sleep(300);
          }
          catch (InterruptedException e) {
            return;
          }
        }
      }
    };
    t.start();
    return t;
  }

  static Button bouton(Container c, String libelle) {
    for (Component x : c.getComponents()) {
      if (x instanceof Button && ((Button) x).getLabel().equals(libelle)) return (Button) x;
      if (x instanceof Container) {
        Button b = bouton((Container) x, libelle);
        if (b != null) return b;
      }
    }
    return null;
  }

  static java.awt.List liste(Container c) {
    for (Component x : c.getComponents()) {
      if (x instanceof java.awt.List) return (java.awt.List) x;
      if (x instanceof Container && liste((Container) x) != null) return liste((Container) x);
    }
    return null;
  }

  static void remplit(Container c, List<TextField> l) {
    for (Component x : c.getComponents()) {
      if (x instanceof TextField) l.add((TextField) x);
      else if (x instanceof Container) remplit((Container) x, l);
    }
  }

  /** Clic gauche (ou glisse jusqu'a 'fin' si non nul) sur la carte de la fenetre */
  public static void clic(FenCarto fen, int x, int y, java.awt.Point fin) {
    Component c = fen.m_carte;
    long t = System.currentTimeMillis();
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_MASK, x, y, 1, false));
    if (fin != null)
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t, InputEvent.BUTTON1_MASK, fin.x, fin.y, 0, false));
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, InputEvent.BUTTON1_MASK,
                                   fin == null ? x : fin.x, fin == null ? y : fin.y, 1, false));
  }
}

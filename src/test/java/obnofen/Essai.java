package obnofen;

import java.awt.Color;
import java.awt.Graphics;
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

  /** Carte CTO 1000 x 1000 pixels couvrant 850000..860000 x 3150000..3160000 (m). */
  public static File carteCTO(File dir) throws Exception {
    image(dir, "carte.jpg", 1000, 1000);
    ecrit(dir, "pts.txt", "#FICHPTS", "#VERSION=2.6.0",
          "G001\t851000.0\t3155000.0\t1250.0\tGouffre\tPTTOPO",
          "S002\t852500.0\t3154100.0\t980.0\tSource\tPTTOPO",
          "X009\t990000.0\t3155000.0\t100.0\tLoin\tPTTOPO");
    return ecrit(dir, "carte.cto", "#CARTE", "#VERSION=2.1", "#FICH=carte.jpg", "#PTSTOPO=pts.txt",
                 "#CAR1X=1000.0", "#CAR1Y=1000.0", "#CAR2X=0.0", "#CAR2Y=0.0",
                 "pttopo\t850000.0\t3160000.0\t0.0\t0.0\t0.0\t \tCARROYAGE",
                 "pttopo\t860000.0\t3160000.0\t0.0\t1000.0\t0.0\t \tCARROYAGE",
                 "pttopo\t860000.0\t3150000.0\t0.0\t1000.0\t1000.0\t \tCARROYAGE",
                 "pttopo\t850000.0\t3150000.0\t0.0\t0.0\t1000.0\t \tCARROYAGE");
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
}

package obnofen.calque.trace;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;

import org.junit.Test;

import obnofen.Essai;

/** Lecture et ecriture des topographies VisualTopo ; sans options, la carte est en metres. */
public class TraceVTopoTest {

  static File tro(File dir, String... visees) throws Exception {
    String[] l = new String[visees.length + 4];
    l[0] = "Version 5.02";
    // The entrance 851.000,3155.000 at altitude 1250 ends up at X 851000, Y 3155000, as the
    // station checks below show.
    l[1] = "Trou Gouffre, du Test,851.000,3155.000,1250,LT3";
    l[2] = "Entree 0";
    // Degrees for azimuth and slope, a declination of 2.0, direct shots and blue (0,0,255) for the
    // following lines.
    l[3] = "Param Deca Degd Clino Degd 2.0000 Dir,Dir,Dir Arr Inc 0,0,255";
    System.arraycopy(visees, 0, l, 4, visees.length);
    return Essai.ecrit(dir, "g.tro", l);
  }

  @Test
  public void stationsDepuisLEntree() throws Exception {
    File dir = Essai.dossier();
    TraceVTopo t = new TraceVTopo();
    assertTrue(t.litFichierPoints(tro(dir,
        "0 1 10.00 88.00 0.00 1.5 2 * *",                   // declinaison 2 : plein est
        "1 2 10.00 0.00 -30.00 * * * *",
        "Param Deca Gra Clino Degd 0.0000 Inv,Dir,Dir Arr Inc 255,0,0",
        "3 1 5.00 100.00 0.00 * * * *",                     // grades, sens inverse, vers une station connue
        "[Configuration]", "n'importe quoi").getPath()));
    TraceStandard[] traces = t.getTrace();
    assertEquals(2, traces.length);
    WaitPoint un = traces[0].elementAt(1), deux = traces[0].elementAt(2);
    // Azimuth 88 plus declination 2 gives 90, due east: X grows by the full 10 m and Y is
    // unchanged.
    assertEquals(851010, un.X, 1e-6);
    assertEquals(3155000, un.Y, 1e-6);
    assertEquals("1", un.label);
    assertEquals(1.5, un.larg_gauche, 0);
    assertEquals(Color.blue, un.couleur);
    // A 10 m shot at -30 degrees covers 10 cos 30, about 8.66 m, horizontally at azimuth 0 + 2,
    // and drops 10 sin 30 = 5 m.
    assertEquals(851010 + 10 * Math.cos(Math.toRadians(30)) * Math.sin(Math.toRadians(2)), deux.X, 1e-6);
    assertEquals(1250 - 5, deux.Z, 1e-6);
    // The new Param line starts a second trace in red; in grades 100 is due east, and the reversed
    // first field puts station 3 5 m east of station 1.
    WaitPoint trois = traces[1].elementAt(0);
    assertEquals("3", trois.label);
    assertEquals(851015, trois.X, 1e-6);
    assertEquals(Color.red, trois.couleur);
  }

  @Test
  public void lignesIncorrectesRefusees() throws Exception {
    File dir = Essai.dossier();
    // Refused cases: a length that is not a number, a shot from an unknown station, and a points
    // file that is not a topography.
    assertFalse(new TraceVTopo().litFichierPoints(tro(dir, "0 1 dix 88.00 0.00").getPath()));
    assertFalse(new TraceVTopo().litFichierPoints(tro(dir, "5 6 10.0 0 0").getPath()));
    assertFalse(new TraceVTopo().litFichierPoints(Essai.ecrit(dir, "pts.tro", "A1\t1.0\t2.0").getPath()));
  }

  @Test
  public void traceEcritePuisRelue() throws Exception {
    File dir = Essai.dossier();
    TraceVTopo t = new TraceVTopo();
    t.litFichierPoints(tro(dir, "0 1 10.00 45.00 -10.00 1 1 * *", "1 2 8.5 120 5 1 1 * *",
                           "1 3 20 300 0 1 1 * *").getPath());
    File copie = new File(dir, "copie.tro");
    assertTrue(t.ecritTrace(copie.getPath(), t.getTrace()));
    // A null file name gives false.
    assertFalse(t.ecritTrace(null, t.getTrace()));
    TraceVTopo relue = new TraceVTopo();
    assertTrue(relue.litFichierPoints(copie.getPath()));
    assertEquals(t.getTrace().length, relue.getTrace().length);
    // Only the first two points of each trace are compared, to within 1 cm.
    for (int i = 0; i < t.getTrace().length; i++)
      for (int j = 0; j < 2; j++) {
        WaitPoint a = t.getTrace()[i].elementAt(j), b = relue.getTrace()[i].elementAt(j);
        assertEquals(a.label, b.label);
        assertEquals(a.X, b.X, 0.01);
        assertEquals(a.Y, b.Y, 0.01);
        assertEquals(a.Z, b.Z, 0.01);
      }
  }
}

/*
 * Checks Proj, which links terrain coordinates to image pixels from two matching point lists,
 * terrain first and pixels second. It covers three points solved exactly, five points with one
 * noisy point fitted by least squares, and collinear points refused. Every test first builds a
 * ResourceManager for fr/FR.
 */
package obnofen.math;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.geom.Point2D;

import org.junit.Test;

import obnofen.lang.ResourceManager;

/** Calibration : terrain vers pixels, 3 points exacts, 4 et plus aux moindres carres. */
public class ProjTest {

  /**
   * Pairs consecutive values into points, x then y. An odd trailing value is dropped, since the
   * length is halved by integer division.
   */
  static Point2D.Double[] points(double... xy) {
    Point2D.Double[] p = new Point2D.Double[xy.length / 2];
    for (int i = 0; i < p.length; i++) p[i] = new Point2D.Double(xy[2 * i], xy[2 * i + 1]);
    return p;
  }

  @Test
  public void troisPointsReproduitsEtInverse() throws Exception {
    new ResourceManager("fr", "FR");
    // 10000 m across map to 1000 pixels, 0.1 pixel per metre. The north edge, 3160000, maps to row
    // 0, and 3150000 maps to row 1000.
    Proj p = new Proj(points(850000, 3160000, 860000, 3160000, 850000, 3150000),
                      points(0, 0, 1000, 0, 0, 1000), null);
    assertEquals(1000, p.projX(860000, 3160000), 0.01);
    // 3155000 lies halfway between 3160000 and 3150000, hence row 500.
    assertEquals(500, p.projY(855000, 3155000), 0.01);
    // Inverse: pixel (250, 750) is 2500 m east of 850000 and 7500 m south of 3160000, so (852500,
    // 3152500).
    Point2D.Double l = p.pixels2Lambert(new Point(250, 750));
    assertEquals(852500, l.x, 0.5);
    assertEquals(3152500, l.y, 0.5);
  }

  @Test
  public void quatrePointsMoindresCarres() throws Exception {
    new ResourceManager("fr", "FR");
    // rotation de 30 degres, 0.1 pixel par metre, un point bruite d'un pixel
    double c = 0.1 * Math.cos(Math.PI / 6), s = 0.1 * Math.sin(Math.PI / 6);
    double[] x = {851000, 859000, 858000, 852000, 855000}, y = {3151000, 3152000, 3159000, 3158000, 3155000};
    double[] pix = new double[10];
    for (int i = 0; i < 5; i++) {
      // Each point's offset from (850000, 3150000) is rotated by 30 degrees, scaled to 0.1 pixel
      // per metre, then shifted by (300, 20).
      pix[2 * i] = c * (x[i] - 850000) - s * (y[i] - 3150000) + 300;
      pix[2 * i + 1] = s * (x[i] - 850000) + c * (y[i] - 3150000) + 20;
    }
    // One pixel of error on the first point, so the five points no longer fit exactly and the
    // result is a least-squares fit.
    pix[0] += 1;
    Proj p = new Proj(points(x[0], y[0], x[1], y[1], x[2], y[2], x[3], y[3], x[4], y[4]), points(pix), null);
    Point q = p.project(856000, 3153000);
    // For (856000, 3153000) the offsets are 6000 and 3000. Despite the noise, the fitted pixel
    // must stay within 1 pixel of the exact one.
    assertEquals(c * 6000 - s * 3000 + 300, q.x, 1);
    assertEquals(s * 6000 + c * 3000 + 20, q.y, 1);
    // The fifth point's pixel is truncated to int, and at 10 m per pixel that alone can shift the
    // result by several metres, hence the 15 m tolerance.
    Point2D.Double l = p.pixels2Lambert(new Point((int) pix[8], (int) pix[9]));
    assertEquals(855000, l.x, 15);
  }

  @Test
  public void pointsAlignesRefuses() throws Exception {
    new ResourceManager("fr", "FR");
    try {
      // Every point in both lists lies on one line, so there is no unique solution and
      // construction must throw.
      new Proj(points(0, 0, 10, 10, 20, 20, 30, 30), points(0, 0, 1, 1, 2, 2, 3, 3), null);
      fail("points alignes acceptes");
    }
    catch (Exception e) {
      // attendu
    }
    try {
      new Proj(points(0, 0, 10, 10, 20, 20), points(0, 0, 1, 1, 2, 2), null);
      fail("3 points alignes acceptes");
    }
    catch (Exception e) {
      // attendu
    }
  }
}

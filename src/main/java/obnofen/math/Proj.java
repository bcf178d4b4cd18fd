/*
 * Fits a 2D affine transform between pairs of matching points and applies it, with an extra
 * scale-and-offset layer for display zoom. The constructor computes proj from src and dest, using
 * a closed form for exactly three pairs and LocalSolve.leastsquare for more. It then derives
 * projInv from proj, and neither changes afterwards. project, projX and projY apply proj and then
 * m_MatZoom, while pixels2Lambert removes m_MatZoom and then applies projInv. changeCoeffZoom,
 * addTranslation and removeZoomMatrix edit only m_MatZoom, so zooming never alters the fitted
 * transform.
 */
package obnofen.math;

import duck.math.LocalSolve;

import java.awt.Frame;
import java.awt.Point;
import java.awt.geom.Point2D;

import obnofen.lang.ResourceManager;
import obnofen.outils.MsgInfo;

public class Proj {

  /**
   * Top two rows of a 3x3 affine matrix in row order: x' = proj[0]x + proj[1]y + proj[2] and y' =
   * proj[3]x + proj[4]y + proj[5].
   */
  double[] proj 	 = new double[6];
  /**
   * Same layout as proj, holding its inverse so that points on the dest side map back to src
   * space.
   */
  double[] projInv = new double[6];
  double coeffZoom = 1.0;
  // c'est une transformation translation / homothétie
  double[] m_MatZoom = new double[6];

  public String toString() {
    return
        new String(
            "Matrice de projection :\n" + proj[0] + " " + proj[1] + " " + proj[2]
            + "\n" + proj[3] + " " + proj[4] + " " + proj[5] + "\n0 0 1");
  }

  public Proj(Point2D[] src, Point2D[] dest, Frame frame) throws Exception {
    // Only indices 0 and 4 (x and y scale) and 2 and 5 (x and y offset) of m_MatZoom are read.
    // Starting at scale 1 and offset 0 makes it the identity, which isZoom reports as false.
    m_MatZoom[0] = 1.0; m_MatZoom[4] = 1.0;
    System.out.println("Class Proj.java v1.3");
    // Each pair gives two equations for six unknowns, so at least three pairs are required, and
    // the two arrays must pair up one to one.
    if (src.length != dest.length || src.length < 3) {
      throw new Exception(ResourceManager.get("LOGTRACE_DATA_INCOHERENT"));
    }

    if (src.length != 3) {
      try {
        System.out.println(
            ResourceManager.get("LOGTRACE_CALIB_SUR") + ' ' + src.length + ' ' +
            ResourceManager.get("LOGTRACE_POINTS"));
        int m = src.length, n = 6;
        System.out.println(m);
        // Variables pour calculer la matrice de projection
        double[] a = new double[2 * m * n], b = new double[2 * m];
        // Each pair fills two rows of the 2m-by-6 row-major matrix a. Row 2i is [x y 1 0 0 0]
        // against dest x, and row 2i+1 is [0 0 0 x y 1] against dest y; all other cells stay 0
        // from allocation.
        for (int i = 0; i < m; i++) {
          b[2 * i] = dest[i].getX();
          b[2 * i + 1] = dest[i].getY();
          a[0 + 2 * i * n] = src[i].getX();
          a[1 + 2 * i * n] = src[i].getY();
          a[2 + 2 * i * n] = 1;
          a[3 + (2 * i + 1) * n] = src[i].getX();
          a[4 + (2 * i + 1) * n] = src[i].getY();
          a[5 + (2 * i + 1) * n] = 1;
        }
        // The system, with 2m rows and 6 columns, is passed to LocalSolve.leastsquare, and the
        // returned array replaces proj as the coefficient array.
        proj = LocalSolve.leastsquare(a, b, 2 * m, n);
        String s1 = new String(ResourceManager.get("LOGTRACE_MATRICE_PROJ") + ' ');
        System.out.println(s1 + proj[0] + " " + proj[1] + " " + proj[2] + " ");
        String s2 = "";
        // Pads the second printed row with spaces to the label's length so that both matrix rows
        // line up in the log.
        for (int j = 0; j < s1.length(); j++) {
          s2 += ' ';
        }
        System.out.println(s2 + proj[3] + " " + proj[4] + " " + proj[5] + " ");
      }
      catch (Exception e) {
        System.out.println(e);
        new MsgInfo(frame, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_VERIF_ALIGN_PTS"));
        // Any failure is shown in an error dialog and then rethrown, so the caller never receives
        // a half-built Proj.
        throw e;
      }
    }
    else {
      try {
        System.out.println(ResourceManager.get("LOGTRACE_CALIB_3_PTS"));
        // c is the determinant of the rows [x y 1] of the three src points, twice their signed
        // triangle area. A value near 0 means the points are almost collinear and no unique
        // transform exists; for example, (0,0),(1,0),(0,1) gives c = 1.
        double c = -src[2].getY() * src[0].getX() + src[2].getY() * src[1].getX() -
            src[0].getY() * src[1].getX() +
            src[1].getY() * src[0].getX() + src[0].getY() * src[2].getX() -
            src[1].getY() * src[2].getX();
        if (Math.abs(c) < 1e-4) {
          throw new Exception(ResourceManager.get("LOGTRACE_DIVISION_0"));
        }
        // Cramer's rule for the exact fit through the three pairs, with each coefficient rounded
        // to float. Example: src (0,0),(1,0),(0,1) to dest (10,20),(12,20),(10,23) gives proj =
        // [2, 0, 10, 0, 3, 20].
        proj[0] = (float) ( (-src[1].getY() * dest[2].getX() -
                             src[0].getY() * dest[1].getX() +
                             src[2].getY() * dest[1].getX() + src[1].getY() * dest[0].getX() +
                             src[0].getY() * dest[2].getX() - src[2].getY() * dest[0].getX()) / c);
        proj[1] = (float) ( -( -src[1].getX() * dest[2].getX() + src[2].getX() * dest[1].getX() +
                              src[1].getX() * dest[0].getX() - src[0].getX() * dest[1].getX() +
                              src[0].getX() * dest[2].getX() - src[2].getX() * dest[0].getX()) /
                           c);
        proj[2] = (float) ( (src[2].getX() * src[0].getY() * dest[1].getX() -
                             src[1].getX() * src[0].getY() * dest[2].getX() +
                             src[1].getY() * src[0].getX() * dest[2].getX() + src[2].getY() * src[1].getX() * dest[0].getX() -
                             src[2].getY() * src[0].getX() * dest[1].getX() - src[1].getY() * src[2].getX() * dest[0].getX()) /
                           c);
        proj[3] = (float) ( -1 / c * (src[1].getY() * dest[2].getY() - src[0].getY() * dest[2].getY() -
                                      src[2].getY() * dest[1].getY() - src[1].getY() * dest[0].getY() +
                                      src[0].getY() * dest[1].getY() + src[2].getY() * dest[0].getY()));
        proj[4] = (float) ( (src[1].getX() * dest[2].getY() - src[1].getX() * dest[0].getY() +
                             src[0].getX() * dest[1].getY() - src[0].getX() * dest[2].getY() + src[2].getX() * dest[0].getY() -
                             src[2].getX() * dest[1].getY()) / c);
        proj[5] = (float) ( -(src[2].getY() * src[0].getX() * dest[1].getY() -
                              src[2].getY() * src[1].getX() * dest[0].getY() + src[1].getY() * src[2].getX() * dest[0].getY() -
                              src[1].getY() * src[0].getX() * dest[2].getY() + src[1].getX() * src[0].getY() * dest[2].getY() -
                              src[2].getX() * src[0].getY() * dest[1].getY()) / c);
      }
      catch (Exception e) {
        // The collinearity exception thrown above also lands here, so it shows the point-alignment
        // message before propagating.
        new MsgInfo(frame, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_VERIF_ALIGN_PTS"));
        throw e;
      }
    }
    try {
      // c is minus the determinant of the 2x2 linear part. Near 0, the map flattens the plane and
      // cannot be inverted.
      double c = -proj[0] * proj[4] + proj[3] * proj[1];
      if (Math.abs(c) < 1e-4) {
        throw new Exception(ResourceManager.get("LOGTRACE_DIVISION_0"));
      }
      // Closed-form inverse of the affine map. For proj [2,0,10,0,3,20], c = -6 and projInv =
      // [0.5, 0, -5, 0, 1/3, -20/3], so dest (10,20) maps back to (0,0).
      projInv[0] = -proj[4] / c;
      projInv[1] = proj[1] / c;
      projInv[2] = -(proj[1] * proj[5] - proj[4] * proj[2]) / c;
      projInv[3] = proj[3] / c;
      projInv[4] = -proj[0] / c;
      projInv[5] = (proj[0] * proj[5] - proj[3] * proj[2]) / c;
    }
    catch (Exception e) {
      new MsgInfo(frame, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_ERR_INV_CALIB"));
      throw e;
    }
  }

  /**
   * Applies proj and then the zoom scale and offset. The int casts truncate toward zero, so
   * negative results move up (for example, -2.7 becomes -2).
   */
  public Point project(Point pos) {
    double xLoc = proj[0] * pos.x + proj[1] * pos.y + proj[2];
    double yLoc = proj[3] * pos.x + proj[4] * pos.y + proj[5];
    return (new Point( (int) (m_MatZoom[0] * xLoc + m_MatZoom[2]),
                       (int) (m_MatZoom[4] * yLoc + m_MatZoom[5])));
  }

  public Point project(double x, double y) {
    double xLoc = x * proj[0] + y * proj[1] + proj[2];
    double yLoc = x * proj[3] + y * proj[4] + proj[5];
    return (new Point( (int) (m_MatZoom[0] * xLoc + m_MatZoom[2]),
                       (int) (m_MatZoom[4] * yLoc + m_MatZoom[5])));
  }

  /**
   * Reverses project before truncation by removing the zoom offset, dividing by the zoom scale and
   * then applying projInv. A zoom scale of 0 would give infinite or NaN coordinates.
   */
  public Point2D.Double pixels2Lambert(Point pos) {
    double xLoc = (pos.x - m_MatZoom[2]) / m_MatZoom[0];
    double yLoc = (pos.y - m_MatZoom[5]) / m_MatZoom[4];
    return new Point2D.Double(projInv[0] * xLoc + projInv[1] * yLoc + projInv[2],
                              projInv[3] * xLoc + projInv[4] * yLoc + projInv[5]);
  }

  public Point2D.Double pixels2Lambert(Point2D pos) {
    double xLoc = (pos.getX() - m_MatZoom[2]) / m_MatZoom[0];
    double yLoc = (pos.getY() - m_MatZoom[5]) / m_MatZoom[4];
    return new Point2D.Double(projInv[0] * xLoc + projInv[1] * yLoc + projInv[2],
                              projInv[3] * xLoc + projInv[4] * yLoc + projInv[5]);
  }

  /**
   * The unrounded x part of project, for callers that need sub-pixel values, such as ProjZoom.
   */
  public double projX(double x, double y) {
    double xLoc = x * proj[0] + y * proj[1] + proj[2];
    return m_MatZoom[0] * xLoc + m_MatZoom[2];
  }

  public double projY(double x, double y) {
    double yLoc = x * proj[3] + y * proj[4] + proj[5];
    return m_MatZoom[4] * yLoc + m_MatZoom[5];
  }

  /**
   * A fresh array resets the zoom to identity, dropping all accumulated scale and translation.
   */
  public void removeZoomMatrix() {
    m_MatZoom = new double[6];
    m_MatZoom[0] = m_MatZoom[4] = 1.0;
  }

  /// Applique un zoom
  public void changeCoeffZoom(double ratioZoom) {
    // Offsets are scaled along with the factors, so the displayed image scales about the screen
    // origin. Example: scale 1 and offset 10 with ratio 2 become scale 2 and offset 20, so a point
    // at 5 moves from 15 to 30.
    m_MatZoom[0] *= ratioZoom;
    m_MatZoom[2] *= ratioZoom;
    m_MatZoom[4] *= ratioZoom;
    m_MatZoom[5] *= ratioZoom;
  }

  public void addTranslation(int diffX, int diffY) {
    // Offsets are subtracted, so content moves by minus the given amounts. Translations accumulate
    // and are rescaled only by a later changeCoeffZoom.
    m_MatZoom[2] -= diffX;
    m_MatZoom[5] -= diffY;
  }

  /**
   * Uses exact comparisons, so a zoom followed by an unzoom that returns to 1.0 only up to
   * rounding still counts as zoomed.
   */
  public boolean isZoom() {
    return (m_MatZoom[0] != 1.0 || m_MatZoom[4] != 1.0 ||
            m_MatZoom[2] != 0.0 || m_MatZoom[5] != 0.0);
  }

}

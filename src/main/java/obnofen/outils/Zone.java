/*
 * Keeps a rectangle of doubles whose bounds are sorted on construction, then tests whether a point
 * lies inside it, edges included.
 */
package obnofen.outils;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Rectangle de reels, en pixels ou en coordonnees terrain.
 */
public class Zone {

  protected double m_xmin, m_ymin, m_xmax, m_ymax;

  public Zone(Rectangle r) {
    this(r.x, r.y, r.x + r.width, r.y + r.height);
  }

  public Zone(double x1, double y1, double x2, double y2) {
    // Corners may come in any order: Zone(5,2,1,8) gives x from 1 to 5 and y from 2 to 8.
    m_xmin = Math.min(x1, x2);
    m_xmax = Math.max(x1, x2);
    m_ymin = Math.min(y1, y2);
    m_ymax = Math.max(y1, y2);
  }

  public boolean dedans(double x, double y) {
    return x >= m_xmin && x <= m_xmax && y >= m_ymin && y <= m_ymax;
  }

  public boolean dedans(Point p) {
    return dedans(p.x, p.y);
  }
}

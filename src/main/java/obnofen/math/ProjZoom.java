/*
 * Wraps a Proj with a viewport step: the Proj results are shifted by the visible rectangle's
 * origin and then multiplied by m_scale. The reverse path divides by m_scale, adds the origin back
 * and hands the point to Proj.pixels2Lambert, so the Proj's own zoom applies underneath. Example:
 * offsetX 100 and scale 2 turn a Proj x of 150 into (150-100)*2 = 100, and 100/2+100 returns 150.
 */
package obnofen.math;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class ProjZoom {

  Proj   m_Proj;
  double m_offsetX;
  double m_offsetY;
  double m_scale;

  public ProjZoom(Proj proj, Rectangle visibleRect, double scale) {
    m_Proj = proj;
    m_offsetX = visibleRect.x; // location part of viewport in computer coordinate
    m_offsetY = visibleRect.y;
    m_scale = scale;
  }

  public Point project(Point pos) {
    return (new Point( (int) ( (m_Proj.projX(pos.x, pos.y) - m_offsetX) * m_scale),
          (int) ( (m_Proj.projY(pos.x, pos.y) - m_offsetY) * m_scale)));
  }

  public Point project(double x, double y) {
    return (new Point( (int) ( (m_Proj.projX(x, y) - m_offsetX) * m_scale),
          (int) ( (m_Proj.projY(x, y) - m_offsetY) * m_scale)));
  }

  /**
   * An m_scale of 0 divides by zero here, giving infinite coordinates.
   */
  public Point2D.Double pixels2Lambert(Point pos) {
    Point2D.Double point = new Point2D.Double( pos.x / m_scale + m_offsetX, pos.y / m_scale + m_offsetY);
    return m_Proj.pixels2Lambert(point);
  }

  public Point2D.Double pixels2Lambert( Point2D pos) {
    Point2D.Double point = new Point2D.Double(pos.getX() / m_scale + m_offsetX, pos.getY() / m_scale + m_offsetY);
    return m_Proj.pixels2Lambert(point);
  }

  public double projX(double x, double y) {
    return ( (m_Proj.projX(x, y)) - m_offsetX) * m_scale;
  }

  public double projY(double x, double y) {
    return ( (m_Proj.projY(x, y)) - m_offsetY) * m_scale;
  }

  public Point2D zoom(Point2D p2d) {
    return new Point2D.Double( (p2d.getX() - m_offsetX) * m_scale,
                              (p2d.getY() - m_offsetY) * m_scale);

  }

  public Point2D zoomInverse(Point2D p2d) {
    return new Point2D.Double(p2d.getX() / m_scale + m_offsetX,
                              p2d.getY() / m_scale + m_offsetY);
  }

  /**
   * Changes only the scale; the offset stays that of the rectangle given at construction.
   */
  public void setZoom(double scale){
    m_scale = scale;
  }

}

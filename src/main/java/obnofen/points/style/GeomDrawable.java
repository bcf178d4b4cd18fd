/*
 * Builds map drawing primitives as CarteDrawable objects: labels with an optional white halo,
 * rectangles, crosses, plus signs, sight marks, lines, triangles, diamonds, ellipses, circles,
 * arcs and a pointed segment. Each shape is turned into integer polygon vertices that are passed
 * to CartePolygon with a fill flag. Thicker strokes are drawn in one of two ways: a single polygon
 * that traces the outer border and then the inner border, filled so only the band between them is
 * painted, or several one-pixel shapes joined with add. Every method is static and shares no
 * state, and the shorter overloads call the fuller ones with default values.
 */
package obnofen.points.style;

import java.awt.Color;
import java.awt.Font;
import java.awt.Polygon;
import java.awt.Rectangle;

import obnofen.outils.Utils;

/**
 * GraphicObjects pour la cartographie
 * 
 * */
public class GeomDrawable extends CarteDrawable {

	/**
	 * Label
	 */
	public static CarteDrawable libelle(int x, int y, String text1,
			Font font, char position, boolean getHalo) {
		// With a halo, the label is built first so its bounds can size a white filled rectangle
		// under the text, and the label is returned with the halo attached as a child.
		if (getHalo) {
			CarteDrawable label = new CarteLabelDrawable(x, y, text1, font,
					position);
			CarteDrawable halo = CarteColor(Color.white);
			Rectangle bounds = label.getBounds();
			// The box grows one pixel on each side and moves down one pixel. For example, bounds
			// (10,20,50,12) become (9,21,52,12).
			bounds.x--;
			bounds.y += 1;
			bounds.width += 2;
			halo.add(CarteRectangle(bounds, true, 1));
			label.add(halo);
			return label;
		}
		return new CarteDrawable.CarteLabelDrawable(x, y, text1, font, position);
	}

	/**
	 * Rectangles
	 */

	public static CarteDrawable CarteRectangle(Rectangle rect, boolean filled,
			int linewidth) {
		Polygon poly = new Polygon();
		// Only unfilled outlines wider than one pixel need extra work. Filled rectangles and
		// one-pixel outlines use the closed five-point outline below.
		if (!filled && linewidth > 1) {
			if (linewidth == 2) {
				// simple (par superposition de deux rectangles vides, aucun
				// inconv?)
				CarteDrawable square = CarteRectangle(rect, false, 1);
				// Width 2 adds a second one-pixel outline inset by one pixel, with its size
				// clamped to at least 1. For example, rect (0,0,10,10) gives outlines (0,0,10,10)
				// and (1,1,8,8).
				square.add(CarteRectangle(new Rectangle(rect.x + 1, rect.y + 1,
						Math.max(rect.width - 2, 1),
						Math.max(rect.height - 2, 1)), false, 1));
				return square;
			} else {
				// Width 3 or more traces the outer border grown by halflw, steps in along the left
				// edge, traces the inner border and closes back. For linewidth 3 on rect
				// (0,0,10,10), the outer corners are (-1,-1) and (11,11) and the inner corners are
				// (1,1) and (9,9).
				int halflw = linewidth / 2;
				poly.addPoint(rect.x - halflw, rect.y - halflw);
				poly.addPoint(rect.x + rect.width + halflw, rect.y - halflw);
				poly.addPoint(rect.x + rect.width + halflw, rect.y + rect.height
						+ halflw);
				poly.addPoint(rect.x - halflw, rect.y + rect.height + halflw);
				poly.addPoint(rect.x - halflw, rect.y - halflw + linewidth - 1);
				poly.addPoint(rect.x - halflw + linewidth - 1, rect.y - halflw
						+ linewidth - 1);
				poly.addPoint(rect.x - halflw + linewidth - 1, rect.y
						+ rect.height + halflw - linewidth + 1);
				poly.addPoint(rect.x + rect.width + halflw - linewidth + 1,
						rect.y + rect.height + halflw - linewidth + 1);
				poly.addPoint(rect.x + rect.width + halflw - linewidth + 1,
						rect.y - halflw + linewidth - 1);
				poly.addPoint(rect.x - halflw, rect.y - halflw + linewidth - 1);
				poly.addPoint(rect.x - halflw, rect.y - halflw);
				// The frame polygon must be filled, or only its two contours would be drawn.
				filled = true;
			}
		} else {
			poly.addPoint(rect.x, rect.y);
			poly.addPoint(rect.x + rect.width, rect.y);
			poly.addPoint(rect.x + rect.width, rect.y + rect.height);
			poly.addPoint(rect.x, rect.y + rect.height);
			poly.addPoint(rect.x, rect.y);
		}
		return CartePolygon(poly, filled);
	}

	public static CarteDrawable CarteRectangle(Rectangle rect, int linewidth) {
		return CarteRectangle(rect, false, linewidth);
	}

	public static CarteDrawable CarteRectangle(int x, int y, int lx, int ly,
			boolean filled, int linewidth) {
		// (x, y) is the centre, and integer division rounds the half sizes down, so lx 5 puts the
		// left edge at x-2.
		return CarteRectangle(new Rectangle(x - lx / 2, y - ly / 2, lx, ly),
				filled, linewidth);
	}

	/**
	 * Croix et mire
	 */

	public static CarteDrawable CarteCross(int x, int y, int a, int linewidth) {
		// The thick cross is filled only above width 2. At width 2 its twelve-sided contour is
		// just outlined.
		boolean filled = linewidth > 2;
		Polygon poly = new Polygon();
		// Width 1 draws both diagonals as one open path that passes back through the centre.
		if (linewidth == 1) {
			poly.addPoint(x - a, y - a);
			poly.addPoint(x + a, y + a);
			poly.addPoint(x, y);
			poly.addPoint(x - a, y + a);
			poly.addPoint(x + a, y - a);
			poly.addPoint(x, y);
		} else {
			int halflw = linewidth / 2;
			int ahalflw = linewidth - halflw - 1;
			// The arms are diagonal, so the notches where they meet sit further out by a factor of
			// sqrt(2). For linewidth 3 this gives halflw 1, ahalflw 1, ha1lw 2 and ha2lw 2.
			int ha1lw = (int) (linewidth * Math.sqrt(2) / 2.);
			int ha2lw = (int) (linewidth * Math.sqrt(2) - ha1lw);
			// The vertices run clockwise round the X, alternating between the corners at the arm
			// ends and the inner notches on the axes, and end on the first point again.
			poly.addPoint(x - a + ahalflw, y - a - ahalflw);
			poly.addPoint(x, y - ha1lw);
			poly.addPoint(x + a - halflw, y - a - ahalflw);
			poly.addPoint(x + a + ahalflw, y - a + halflw);
			poly.addPoint(x + ha2lw, y);
			poly.addPoint(x + a + ahalflw, y + a - ahalflw);
			poly.addPoint(x + a - halflw, y + a + halflw);
			poly.addPoint(x, y + ha2lw);
			poly.addPoint(x - a + ahalflw, y + a + halflw);
			poly.addPoint(x - a - halflw, y + a - halflw);
			poly.addPoint(x - ha1lw, y);
			poly.addPoint(x - a - halflw, y - a + halflw);
			poly.addPoint(x - a + ahalflw, y - a - ahalflw);
		}
		return CartePolygon(poly, filled);
	}

	public static CarteDrawable CartePlus(int x, int y, int a, int linewidth) {
		if (linewidth == 1) {
			Polygon poly = new Polygon();
			poly.addPoint(x, y - a);
			poly.addPoint(x, y + a);
			poly.addPoint(x, y);
			poly.addPoint(x - a, y);
			poly.addPoint(x + a, y);
			poly.addPoint(x, y);
			return CartePolygon(poly, false);
		}
		// Above width 1 the plus is two rectangles centred on (x, y), one (linewidth-1) by 2a and
		// one 2a by (linewidth-1), each with a one-pixel outline.
		boolean filled = linewidth > 2;
		CarteDrawable Rect = CarteRectangle(x, y, linewidth - 1, a * 2, filled,
				1);
		Rect.add(CarteRectangle(x, y, a * 2, linewidth - 1, filled, 1));
		return Rect;
	}

	public static CarteDrawable CarteMire(int x, int y, int gap, int linewidth) {
		// Each of the four strokes runs from gap/2 to 3*gap/2 away from the centre, so gap 10
		// leaves the middle empty and draws from 5 to 15 pixels out.
		CarteDrawable Mire = CarteLine(x + gap / 2, y, x + 3 * gap / 2, y,
				linewidth);
		Mire.add(CarteLine(x - gap / 2, y, x - 3 * gap / 2, y, linewidth));
		Mire.add(CarteLine(x, y - gap / 2, x, y - 3 * gap / 2, linewidth));
		Mire.add(CarteLine(x, y + gap / 2, x, y + 3 * gap / 2, linewidth));
		return Mire;
	}

	/**
	 * Ligne
	 */

	public static CarteDrawable CarteLine(int x1, int y1, int x2, int y2,
			int linewidth) {
		if (linewidth == 1) {// cas sans interet
			Polygon poly = new Polygon();
			poly.addPoint(x1, y1);
			poly.addPoint(x2, y2);
			return CartePolygon(poly, false);
		}
		int halflw = linewidth / 2;
		Rectangle rect;
		// Horizontal and vertical lines become a rectangle linewidth-1 thick, centred by halflw.
		// It is filled above width 2 and drawn with a one-pixel outline.
		if (x1 == x2)
			rect = new Rectangle(x1 - halflw, Math.min(y1, y2),
					linewidth - 1, Math.abs(y1 - y2));
		else if (y1 == y2)
			rect = new Rectangle(Math.min(x1, x2), y1 - halflw,
					Math.abs(x1 - x2), linewidth - 1);
		else {
			int dx = Math.abs(x2 - x1);
			int dy = Math.abs(y2 - y1);
			// d and h are the horizontal and vertical offsets to the stroke edge. For (0,0) to
			// (3,4) at width 4, the length is 5, d is 16/5/2 = 1.6 and h is 1.6*3/4 = 1.2.
			double d = linewidth * dy / Math.sqrt(1. * dx * dx + dy * dy) / 2.;
			double h = d * dx / dy;
			int hx = (int) d, hy = (int) h;
			// Truncation can make the stroke too thin, so the larger offset is raised to
			// linewidth/2 when doubling it gives less than linewidth. In the example, hx goes from
			// 1 to 2.
			if (h <= d) {
				if (hx * 2 < linewidth)
					hx = linewidth / 2;
			} else {
				if (hy * 2 < linewidth)
					hy = linewidth / 2;
			}
			// With a negative slope the vertical offsets change sign, so the corners stay on the
			// two sides of the segment.
			int sgn = 1;
			if (((y2 - y1) * (x2 - x1)) < 0)
				sgn = -1;
			Polygon poly = new Polygon();
			// These are the four corners of a filled parallelogram round the segment, closed by
			// repeating the first point.
			poly.addPoint(x1 - hx, y1 + sgn * hy);
			poly.addPoint(x1 + hx, y1 - sgn * hy);
			poly.addPoint(x2 + hx, y2 - sgn * hy);
			poly.addPoint(x2 - hx, y2 + sgn * hy);
			poly.addPoint(x1 - hx, y1 + sgn * hy);
			return CartePolygon(poly, true);
		}
		// Only the horizontal and vertical cases reach this line, because the diagonal case has
		// already returned.
		return CarteRectangle(rect, linewidth > 2, 1);
	}

	/**
	 * Formes convexes
	 */
	public static CarteDrawable CarteSquare(int x, int y, int a, boolean filled,
			int linewidth) {
		return CarteRectangle(x, y, a, a, filled, linewidth);
	}

	public static CarteDrawable CarteTriangle(int x, int y, int a,
			boolean filled, int linewidth) {
		Polygon poly = new Polygon();
		// The base is at y + h/2 and the apex at y - h. For a = 6, h is 8, the base is at y+4, the
		// apex at y-8 and the base runs from x-6 to x+6.
		int h = 4 * a / 3;
		int yb = y + h / 2;
		int y1 = y - 2 * h / 2;
		// A thick unfilled outline traces the outer triangle, then the inner one through an inner
		// apex, and is filled above width 2. For linewidth 3, halflw is 1, h1lw is 4, h2 is 2 and
		// y2 is y1-2.
		if (linewidth != 1 && !filled) {
			int halflw = linewidth / 2;
			int h1lw = (int) (linewidth * Math.sqrt(2));
			int y2 = y1 - h1lw / 2;
			int h2 = linewidth - halflw;
			poly.addPoint(x, y2);
			poly.addPoint(x + a + halflw, yb + halflw - 1);
			poly.addPoint(x - a - halflw, yb + halflw - 1);
			poly.addPoint(x, y2);
			poly.addPoint(x, y2 + h1lw);
			poly.addPoint(x - a + h2, yb - h2);
			poly.addPoint(x + a - h2, yb - h2);
			poly.addPoint(x, y2 + h1lw);
			poly.addPoint(x, y2);
			return CartePolygon(poly, linewidth > 2);
		} else {
			poly.addPoint(x - a, yb);
			poly.addPoint(x + a, yb);
			poly.addPoint(x, y1);
			poly.addPoint(x - a, yb);
			return CartePolygon(poly, filled);
		}
	}

	public static CarteDrawable CarteTriangleBas(int x, int y, int a,
			boolean filled, int linewidth) {
		// This is the upside-down version of CarteTriangle: the base is at y - h/2 and the apex
		// points down to y + h.
		Polygon poly = new Polygon();
		int h = 4 * a / 3;
		int yb = y - h / 2;
		int y1 = y + 2 * h / 2;
		if (linewidth != 1 && !filled) {
			int halflw = linewidth / 2;
			int h1lw = (int) (linewidth * Math.sqrt(2));
			int y2 = y1 + h1lw / 2;
			int h2 = linewidth - halflw;
			poly.addPoint(x, y2);
			poly.addPoint(x + a + halflw, yb - halflw + 1);
			poly.addPoint(x - a - halflw, yb - halflw + 1);
			poly.addPoint(x, y2);
			poly.addPoint(x, y2 - h1lw + h2);
			poly.addPoint(x - a + h2, yb + h2);
			poly.addPoint(x + a - h2, yb + h2);
			poly.addPoint(x, y2 - h1lw + h2);
			poly.addPoint(x, y2);
			return CartePolygon(poly, linewidth > 2);

		} else {
			poly.addPoint(x + a, yb);
			poly.addPoint(x - a, yb);
			poly.addPoint(x, y1);
			poly.addPoint(x + a, yb);
			return CartePolygon(poly, filled);
		}
	}

	public static CarteDrawable CarteLozange(int x, int y, int a,
			boolean filled, int linewidth) {
		Polygon poly = new Polygon();
		// A thick outline traces the diamond grown by halflw, then the diamond shrunk by h2, and
		// the two are joined at the left vertex.
		if (linewidth != 1 && !filled) {
			int halflw = linewidth / 2;
			int h2 = linewidth - halflw;
			poly.addPoint(x - a - halflw, y);
			poly.addPoint(x, y + a + halflw);
			poly.addPoint(x + a + halflw, y);
			poly.addPoint(x, y - a - halflw);
			poly.addPoint(x - a - halflw, y);
			poly.addPoint(x - a + h2, y);
			poly.addPoint(x, y + a - h2);
			poly.addPoint(x + a - h2, y);
			poly.addPoint(x, y - a + h2);
			poly.addPoint(x - a + h2, y);
			poly.addPoint(x - a - halflw, y);
			return CartePolygon(poly, linewidth > 2);

		} else {
			poly.addPoint(x - a, y);
			poly.addPoint(x, y + a);
			poly.addPoint(x + a, y);
			poly.addPoint(x, y - a);
			poly.addPoint(x - a, y);
			return CartePolygon(poly, filled);
		}
	}

	/**
	 * Ellipses et arcs de cercles
	 */
	public static CarteDrawable CarteEllipse(int x, int y, double b, int ri,
			int rj, double e, boolean filled, double phi0, double phi1) {
		Polygon s = new Polygon();
		// nc and ns rotate each point by angle b (ns is sin(-b)). The step d starts at pi/64 and
		// then adapts to the radius.
		double nc = Math.cos(b), ns = Math.sin(-b), d = Math.PI / 64, d1, oc, os;
		// The loop stops once phi would pass phi1, so the last point can fall short of phi1 by up
		// to one step.
		for (double phi = phi0; phi <= phi1; phi += d) {
			oc = ri * Utils.pow(Math.cos(phi), e / 2.);
			os = rj * Utils.pow(Math.sin(phi), e / 2.);
			double xi = nc * oc - ns * os;
			double xj = ns * oc + nc * os;
			s.addPoint((int) (x + xi), (int) (y + xj));
			d1 = Math.sqrt(xi * xi + xj * xj);
			if (d1 == 0)
				break;
			// The step aims at about one pixel of arc (1/radius radians) but is never under one
			// degree. Radius 100 steps one degree and radius 20 steps 0.05 rad. A point on the
			// centre stops the loop, which avoids dividing by zero.
			d = Math.max(Math.PI / 180, 1. / d1);
		}
		return CartePolygon(s, filled);
	}

	protected static CarteDrawable CarteArcCercle(int x, int y, int r,
			double phi0, double phi1) {
		// Draws a one-pixel arc as an unfilled polyline on a new polygon.
		return CartePolygon(CarteArcCercle(x, y, r, phi0, phi1, new Polygon()),
				false);
	}

	protected static CarteDrawable CarteArcCercle(int x, int y, int r,
			double phi0, double phi1, int linewidth) {
		if (linewidth == 1)
			return CarteArcCercle(x, y, r, phi0, phi1);
		int halflw = linewidth / 2;
		int h2 = linewidth - halflw;
		// The concentric arcs run from r+halflw down to r-h2+1. Linewidth 3 gives radii r+1, r and
		// r-1.
		CarteDrawable c = CarteArcCercle(x, y, r + halflw, phi0, phi1);
		for (int d = -halflw + 1; d < h2; d++)
			c.add(CarteArcCercle(x, y, r - d, phi0, phi1));
		return c;
	}

	/**
	 * Adds points to the given polygon and returns it, so callers can pass a new polygon or extend
	 * one.
	 */
	protected static Polygon CarteArcCercle(int x, int y, int r, double phi0,
			double phi1, Polygon s) {
		double d = Math.PI / 64;
		double nox, noy, d1;
		for (double phi = phi0; phi <= phi1; phi += d) {
			nox = r * Math.cos(phi);
			noy = r * Math.sin(phi);
			s.addPoint((int) (x + nox), (int) (y + noy));
			d1 = Math.sqrt(nox * nox + noy * noy);
			if (d1 == 0)
				break;
			d = Math.max(Math.PI / 180, 1. / d1);
		}
		return s;
	}

	public static CarteDrawable CarteEllipse(int x, int y, double b, int ri,
			int rj, double e, boolean filled, double phi0, double phi1,
			int linewidth) {
		// Thick unfilled ellipses use concentric one-pixel ellipses, with both radii offset the
		// same way as in CarteArcCercle.
		if (linewidth == 1 || filled)
			return CarteEllipse(x, y, b, ri, rj, e, filled, phi0, phi1);
		int halflw = linewidth / 2;
		int h2 = linewidth - halflw;
		CarteDrawable c = CarteEllipse(x, y, b, ri + halflw, rj + halflw, e,
				false, phi0, phi1);
		for (int d = -halflw + 1; d < h2; d++)
			c.add(CarteEllipse(x, y, b, ri - d, rj - d, e, false, phi0, phi1));
		return c;
	}

	public static CarteDrawable CarteEllipse(int x, int y, double b, int ri,
			int rj, double e, boolean filled) {
		// un peu plus d'un tour complet pour fermer la courbe
		return CarteEllipse(x, y, b, ri, rj, e, filled, 0., 6.383185307179586);
	}

	public static CarteDrawable CarteEllipse(int x, int y, double b, int ri,
			int rj, boolean filled) {
		// Sets the exponent e to 2 for an ordinary ellipse.
		return CarteEllipse(x, y, b, ri, rj, 2, filled);
	}

	public static CarteDrawable CarteEllipse(int x, int y, int radius,
			double e, boolean filled) {
		return CarteEllipse(x, y, 0, radius, radius, e, filled);
	}

	/**
	 * Cercle
	 */

	public static CarteDrawable CarteCircle(int x, int y, int radius,
			boolean filled, int linewidth) {
		// A filled or one-pixel circle is a single polygon. Otherwise lines are stacked at radii r
		// to r+linewidth-1, so radius 10 at width 4 uses radii 8, 9, 10 and 11.
		if (linewidth == 1 || filled)
			return CartePolygon(
					CarteArcCercle(x, y, radius, 0, 6.383185307179586, new Polygon()),
					filled);
		int r = radius - linewidth / 2;
		CarteDrawable cer = CarteArcCercle(x, y, r, 0, 6.383185307179586);
		for (int i = r + 1; i < r + linewidth; i++)
			cer.add(CarteArcCercle(x, y, i, 0, 6.383185307179586));
		return cer;
	}

	public static CarteDrawable CarteEllipse(int x, int y, double a, double b,
			double c, boolean filled) {
		// a, b and c are the entries of the symmetric matrix [[a,b],[b,c]]. theta is the turn
		// angle of its axes, r is sqrt((a-c)^2+4b^2), and the radii are the eigenvalues (a+c±r)/2
		// cut down to integers. For a = c = 5 and b = 0 this gives a circle of radius 5.
		double theta = Math.atan2(2 * b, c - a) / 2;
		double r = Math.sqrt((a + c) * (a + c) - 4 * (a * c - b * b));
		return CarteEllipse(x, y, theta, (int) ((a + c + r) / 2),
				(int) ((a + c - r) / 2), 2, filled);
	}

	/**
	 * Fleche
	 */

	public static CarteDrawable CarteArray(int x1, int y1, int x2, int y2,
			int blunter, int radiusTip, boolean filled) {
		Polygon arc = new Polygon();
		double bx, by, dx = x2 - x1, dy = y2 - y1;
		// Returns null when the endpoints are less than a pixel apart on both axes, so callers
		// must check for null.
		if (Math.max(Math.abs(dx), Math.abs(dy)) < 1.)
			return null;
		// (bx, by) follows the segment's direction, scaled so its larger part equals blunter. From
		// (0,0) to (10,5) with blunter 4, this gives bx 4 and by 2.
		if (Math.abs(dx) > Math.abs(dy)) {
			by = blunter * dy / Math.abs(dx);
			bx = dx > 0 ? blunter : -blunter;
		} else {
			bx = blunter * dx / Math.abs(dy);
			by = dy > 0 ? blunter : -blunter;
		}
		// The path draws a short stroke through the start point, goes back to the start, runs to
		// the end, and adds two tip strokes that meet at the end point. In the example above the
		// tips sit at (-6,-2) and (2,-6) from the end.
		arc.addPoint(x1 - (int) bx, y1 + (int) by);
		arc.addPoint(x1 + (int) bx, y1 - (int) by);
		arc.addPoint(x1, y1);
		arc.addPoint(x2, y2);
		arc.addPoint(x2 - (int) bx - (int) by, y2 + (int) by - (int) bx);
		arc.addPoint(x2, y2);
		arc.addPoint(x2 + (int) bx - (int) by, y2 - (int) by - (int) bx);
		return CartePolygon(arc, filled);
	}
}

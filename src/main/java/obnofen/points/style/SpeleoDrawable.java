/*
 * Builds cave-survey map symbols as CarteDrawable shapes around a centre point (xcur, ycur), sized
 * by a half-extent and a stroke thickness. Each static method is independent. It either assembles
 * an AWT Polygon and hands it to CarteDrawable.CartePolygon, or starts from one GeomDrawable line,
 * arc or circle and appends more pieces with add. Thick outlines are drawn as closed polygons.
 * Their outer edge sits epaisseur/2 outside the nominal path and their inner edge sits epaisseur -
 * epaisseur/2 - 1 inside it, so the band spans epaisseur pixels counted inclusively.
 */
package obnofen.points.style;

import java.awt.Polygon;

public class SpeleoDrawable extends GeographDrawable {

	public static CarteDrawable CarteSource(int xcur, int ycur, int size,
			boolean fill, int epaisseur) {
		Polygon p = new Polygon();
		// Thickness 1 or a fill request uses the plain path, and thicker unfilled symbols use the
		// hollow band below. The seven points trace the top edge, the left slant down to the apex
		// (xcur, ycur + size), then the base segment out to both corners and back, then the right
		// slant up. The base line at ycur + size is therefore part of the outline, with screen y
		// growing downward.
		if (epaisseur == 1 || fill) {
			// triangle simple pointe en bas, avec trait de base
			p.addPoint(xcur + size, ycur - size);
			p.addPoint(xcur - size, ycur - size);
			p.addPoint(xcur, ycur + size);
			p.addPoint(xcur + size, ycur + size);
			p.addPoint(xcur - size, ycur + size);
			p.addPoint(xcur, ycur + size);
			p.addPoint(xcur + size, ycur - size);
			return CarteDrawable.CartePolygon(p, fill);
		} else {
			// contour epais, non rempli
			// chemin boucle d'abord clockwise puis counter clockwise
			int epb = epaisseur / 2;
			int epaisseur2 = epaisseur - epb - 1;
			p.addPoint(xcur, ycur - size - epb);
			p.addPoint(xcur - size - epb, ycur - size - epb);
			p.addPoint(xcur - epb, ycur + size - epb);
			p.addPoint(xcur - size, ycur + size - epb);
			p.addPoint(xcur - size, ycur + size + epaisseur2);
			p.addPoint(xcur + size, ycur + size + epaisseur2);
			p.addPoint(xcur + size, ycur + size - epb);
			p.addPoint(xcur + epb, ycur + size - epb);
			p.addPoint(xcur + size + epb, ycur - size - epb);
			p.addPoint(xcur, ycur - size - epb);
			p.addPoint(xcur, ycur - size + epaisseur2);
			p.addPoint(xcur + size - epaisseur2, ycur - size + epaisseur2);
			p.addPoint(xcur, ycur + size - epaisseur2);
			p.addPoint(xcur - size + epaisseur2, ycur - size + epaisseur2);
			p.addPoint(xcur, ycur - size + epaisseur2);
			p.addPoint(xcur, ycur - size - epb);
			// The band is filled only when epaisseur exceeds 2; at 2 (epb 1, epaisseur2 0) the
			// path is passed unfilled.
			return CarteDrawable.CartePolygon(p, epaisseur > 2);
		}
	}

	public static CarteDrawable CartePerte(int xcur, int ycur, int size,
			boolean fill, int epaisseur) {
		// Delegates with unchanged arguments to SymbolPerte.
		return SymbolPerte(xcur, ycur, size, fill, epaisseur);
	}

	public static CarteDrawable CarteOmega(int xcur, int ycur, int rayon,
			int epaisseur) {
		// The arc runs from 2π/3 to 7π/3, a 5π/3 sweep that leaves a 60-degree opening between the
		// angles π/3 and 2π/3.
		CarteDrawable cr = GeomDrawable.CarteArcCercle(xcur, ycur, rayon, Math.PI * 2 / 3.,
				Math.PI * 7 / 3, epaisseur);
		// rajoute lignes au-dessous
		double dist = Math.sqrt(3.);
		// rayon/2 and rayon·√3/2 are the horizontal and vertical distances of the 60- and
		// 120-degree end points from the centre, so each foot starts under an arc end and runs
		// rayon further outward. The int cast is applied before halving: rayon 10 gives (int)
		// 17.32 = 17, then 17 / 2 = 8.
		int yp = (int) (rayon * dist) / 2;
		// Each foot starts epaisseur/2 inward from the end point, so it overlaps the arc's stroke
		// instead of leaving a gap.
		cr.add(GeomDrawable.CarteLine(xcur + rayon / 2 - epaisseur / 2, ycur
				+ yp, xcur + rayon / 2 + rayon, ycur + yp, epaisseur));
		cr.add(GeomDrawable.CarteLine(xcur - rayon / 2 + epaisseur / 2, ycur
				+ yp, xcur - rayon / 2 - rayon, ycur + yp, epaisseur));
		return cr;
	}

	public static CarteDrawable CarteFaille0(int x1, int y, int size,
			int epaisseur) {
		// ajout decrochements
		int sd2 = size / 4 + epaisseur;
		// Tick length grows with both size and thickness and never drops below 2: size 8 and
		// epaisseur 1 give 8/4 + 1 = 3.
		if (sd2 < 2) {
			sd2 = 2;
		}
		// allonge la faille selon l'epaisseur pour ameliorer la lisibilite
		int x = x1;
		// The main line extends epaisseur/3 past each nominal end (x ± size) so thick strokes stay
		// readable; the ticks still start at x ± size.
		CarteDrawable cr = GeomDrawable.CarteLine(x - size - epaisseur / 3, y,
				x + size + epaisseur / 3, y, epaisseur);
		// Each end gets a pair of 45-degree ticks, one up and one down, splaying outward away from
		// the centre.
		cr.add(GeomDrawable.CarteLine(x - size, y, x - size - sd2, y + sd2,
				epaisseur));
		cr.add(GeomDrawable.CarteLine(x - size, y, x - size - sd2, y - sd2,
				epaisseur));
		cr.add(GeomDrawable.CarteLine(x + size, y, x + size + sd2, y + sd2,
				epaisseur));
		cr.add(GeomDrawable.CarteLine(x + size, y, x + size + sd2, y - sd2,
				epaisseur));
		return cr;
	}

	public static CarteDrawable CarteFaille45(int x1, int y1, int size,
			int epaisseur) {
		// allonge la faille selon l'epaisseur pour ameliorer la lisibilite
		int x = x1;
		int y = y1;
		// The line goes from the lower-left (x - size, y + size) to the upper-right (x + size, y -
		// size), with screen y growing downward.
		CarteDrawable cr = GeomDrawable.CarteLine(x - size - epaisseur / 3, y
				+ size + epaisseur / 3, x + size + epaisseur / 3, y - size
				- epaisseur / 3, epaisseur);
		// ajout decrochements
		int sd2 = size / 4 + epaisseur;
		if (sd2 < 2) {
			sd2 = 2;
		}
		// These ticks are axis-aligned, which puts them at 45 degrees to the slanted line. The
		// lower-left end gets one pointing left and one down, and the upper-right end one right
		// and one up.
		cr.add(GeomDrawable.CarteLine(x - size, y + size, x - size - sd2, y
				+ size, epaisseur));
		cr.add(GeomDrawable.CarteLine(x - size, y + size, x - size, y + size
				+ sd2, epaisseur));
		cr.add(GeomDrawable.CarteLine(x + size, y - size, x + size + sd2, y
				- size, epaisseur));
		cr.add(GeomDrawable.CarteLine(x + size, y - size, x + size, y - size
				- sd2, epaisseur));
		return cr;
	}

	public static CarteDrawable CarteFaille90(int x1, int y1, int size,
			int epaisseur) {
		int x = x1;
		int y = y1;
		// Vertical variant: the ticks at each end splay diagonally away from the centre, like
		// CarteFaille0 turned a quarter turn.
		CarteDrawable cr = GeomDrawable.CarteLine(x, y - size - epaisseur / 3,
				x, y + size + epaisseur / 3, epaisseur);
		// ajout decrochements
		int sd2 = size / 4 + epaisseur;
		if (sd2 < 2) {
			sd2 = 2;
		}
		cr.add(GeomDrawable
				.CarteLine(x, y - size, x - sd2, y - size - sd2, epaisseur));
		cr.add(GeomDrawable
				.CarteLine(x, y - size, x + sd2, y - size - sd2, epaisseur));
		cr.add(GeomDrawable
				.CarteLine(x, y + size, x - sd2, y + size + sd2, epaisseur));
		cr.add(GeomDrawable
				.CarteLine(x, y + size, x + sd2, y + size + sd2, epaisseur));
		return cr;
	}

	public static CarteDrawable CarteFaille135(int x1, int y1, int size,
			int epaisseur) {
		int x = x1;
		int y = y1;

		// Mirror of CarteFaille45: the line runs from upper-left to lower-right, with left and up
		// ticks at the upper-left end and right and down ticks at the lower-right end.
		CarteDrawable cr = GeomDrawable.CarteLine(x - size - epaisseur / 3, y
				- size - epaisseur / 3, x + size + epaisseur / 3, y + size
				+ epaisseur / 3, epaisseur);
		// ajout decrochements
		int sd2 = size / 4 + epaisseur;
		if (sd2 < 2) {
			sd2 = 2;
		}
		cr.add(GeomDrawable.CarteLine(x - size, y - size, x - size - sd2, y
				- size, epaisseur));
		cr.add(GeomDrawable.CarteLine(x - size, y - size, x - size, y - size
				- sd2, epaisseur));
		cr.add(GeomDrawable.CarteLine(x + size, y + size, x + size + sd2, y
				+ size, epaisseur));
		cr.add(GeomDrawable.CarteLine(x + size, y + size, x + size, y + size
				+ sd2, epaisseur));
		return cr;
	}

	public static CarteDrawable CarteDesob(int xcur, int ycur, int size,
			boolean fill, int epaisseur) {
		// six cercles : deux au centre, un en haut, trois en bas
		int renf = 2;
		int r1 = size / 4 + epaisseur;

		CarteDrawable cr = GeomDrawable.CarteCircle(xcur - r1 - renf, ycur, r1,
				fill, epaisseur);
		cr.add(GeomDrawable.CarteCircle(xcur + r1 + renf, ycur, r1, fill,
				epaisseur));
		cr.add(GeomDrawable.CarteCircle(xcur, ycur - r1 * 2 - renf * 2, r1,
				fill, epaisseur));
		cr.add(GeomDrawable.CarteCircle(xcur - r1 * 2 - renf * 2, ycur + r1 * 2
				+ renf * 2, r1, fill, epaisseur));
		cr.add(GeomDrawable.CarteCircle(xcur, ycur + r1 * 2 + renf * 2, r1,
				fill, epaisseur));
		cr.add(GeomDrawable.CarteCircle(xcur + r1 * 2 + renf * 2, ycur + r1 * 2
				+ renf * 2, r1, fill, epaisseur));

		return cr;
	}

	// Cavite artificielle : ouverture rectangulaire prolongee par des traits
	// horizontaux de part et d'autre
	public static CarteDrawable CarteCaviteArtificielle(int xcur, int ycur,
			int size, boolean fill, int epaisseur) {
		CarteDrawable carte;
		Polygon p = new Polygon();
		// The thin variant is five connected lines: left ledge, left wall, roof, right wall, right
		// ledge. fill is not used on this branch.
		if (epaisseur == 1) {
			carte = GeomDrawable.CarteLine(xcur - size * 2, ycur, xcur - size,
					ycur, epaisseur);
			carte.add(GeomDrawable.CarteLine(xcur - size, ycur, xcur - size,
					ycur - size, epaisseur));
			carte.add(GeomDrawable.CarteLine(xcur - size, ycur - size, xcur
					+ size, ycur - size, epaisseur));
			carte.add(GeomDrawable.CarteLine(xcur + size, ycur - size, xcur
					+ size, ycur, epaisseur));
			carte.add(GeomDrawable.CarteLine(xcur + size, ycur, xcur + size * 2,
					ycur, epaisseur));
			return carte;
		} else {
			// contour epais
			int epb = epaisseur / 2;
			int epaisseur2 = epaisseur - epb - 1;
			p.addPoint(xcur - size * 2 - epb, ycur + epb);
			p.addPoint(xcur - size * 2 - epb, ycur - epb);
			p.addPoint(xcur - size - epb, ycur - epb);
			p.addPoint(xcur - size - epb, ycur - size - epb);
			p.addPoint(xcur + size + epb, ycur - size - epb);
			p.addPoint(xcur + size + epb, ycur - epb);
			p.addPoint(xcur + size * 2 + epb, ycur - epb);
			p.addPoint(xcur + size * 2 + epb, ycur + epaisseur2);
			p.addPoint(xcur + size - epaisseur2, ycur + epaisseur2);
			p.addPoint(xcur + size - epaisseur2, ycur - size + epaisseur2);
			p.addPoint(xcur - size + epaisseur2, ycur - size + epaisseur2);
			p.addPoint(xcur - size + epaisseur2, ycur + epaisseur2);
			p.addPoint(xcur - size * 2 - epb, ycur + epaisseur2);
			return CarteDrawable.CartePolygon(p, fill);
		}
	}
}

/*
 * Builds map symbols for geographic features as CarteDrawable objects, using the shape helpers
 * inherited from GeomDrawable and CarteDrawable.CartePolygon. Every method is static and keeps no
 * state: it takes a symbol centre x, y, a size nrayon and a stroke thickness epaisseur, and
 * returns one drawable, often a first primitive to which further parts are chained with add. At
 * thickness 1 a shape is usually an outline polygon. For thicker strokes, many methods trace an
 * outer contour, then an inner contour offset by the thickness, and fill the result, so the stroke
 * width lives in the geometry. Where selectionne is honoured, a white filled background is added,
 * wrapped in CarteColor(Color.white).
 */
package obnofen.points.style;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * Dessins spécifiques de symboles géographiques.
 */
public class GeographDrawable extends GeomDrawable {

    /**
     * Dessin de la maison.
     */
    public static CarteDrawable CarteMaison(int x, int y, int nrayon, boolean filled, int epaisseur) {
        Polygon p = new Polygon();
        // The roof overhang grows with size. For nrayon 8, toit is 3, so the eaves stick out 3 px
        // past each wall and the apex sits at y - 19; the +1 keeps an overhang of at least 1 when
        // nrayon is below 4.
        int toit = nrayon / 4 + 1;
        // A thin or filled house is one closed outline from the bottom-left corner round the walls
        // and roof back to its start; only the filled flag decides whether it is painted.
        if (epaisseur == 1 || filled) {
            p.addPoint(x - nrayon, y + nrayon);
            p.addPoint(x + nrayon, y + nrayon);
            p.addPoint(x + nrayon, y - nrayon);
            p.addPoint(x + nrayon + toit, y - nrayon);
            p.addPoint(x, y - 2 * nrayon - toit); // sommet
            p.addPoint(x - nrayon - toit, y - nrayon);
            p.addPoint(x - nrayon, y - nrayon);
            p.addPoint(x - nrayon, y + nrayon);

            return CarteDrawable.CartePolygon(p, filled);
        } else {
            // The stroke is split: e2 pushes the outer contour out, e21 pulls the inner one in,
            // and e22 approximates the thickness along the 45-degree roof slopes. For epaisseur 3,
            // e2 = 1, e21 = 1 and e22 = 4.
            int e2 = epaisseur / 2;
            int e22 = (int) (epaisseur * Math.sqrt(2));
            int e21 = epaisseur - e2 - 1;
            p.addPoint(x - nrayon - e2, y + nrayon + e2);
            p.addPoint(x + nrayon + e2, y + nrayon + e2);
            p.addPoint(x + nrayon + e2, y - nrayon + e2);
            p.addPoint(x + nrayon + e2 + toit, y - nrayon + e2);
            p.addPoint(x, y - 2 * nrayon - e2 - toit); // sommet
            p.addPoint(x - nrayon - e2 - toit, y - nrayon + e2);
            p.addPoint(x - nrayon - e2, y - nrayon + e2);
            p.addPoint(x - nrayon - e2, y + nrayon + e2);

            // The inner contour follows the same path shrunk by e21. The last point goes back to
            // the outer start, so the polygon becomes a ring whose interior is the hole.
            p.addPoint(x - nrayon + e21, y + nrayon - e21);
            p.addPoint(x + nrayon - e21, y + nrayon - e21);
            p.addPoint(x + nrayon - e21, y - nrayon - e2 + e22 / 2);
            p.addPoint(x + nrayon - e21 + toit, y - nrayon - e2 + e22 / 2);
            p.addPoint(x, y - 2 * nrayon + e21 - toit); // sommet
            p.addPoint(x - nrayon + e21 - toit, y - nrayon - e2 + e22 / 2);
            p.addPoint(x - nrayon + e21, y - nrayon - e2 + e22 / 2);
            p.addPoint(x - nrayon + e21, y + nrayon - e21);
            p.addPoint(x - nrayon - e2, y + nrayon + e2);

            // The ring is filled only from epaisseur 3 up; at epaisseur 2 both contours are just
            // outlined.
            return CarteDrawable.CartePolygon(p, epaisseur > 2);
        }
    }

    /**
     * Dessin de la borne.
     */
    public static CarteDrawable CarteBorne(int x, int y, int nrayon, boolean filled, int epaisseur) {
        // A base-class triangle gets a centre mark. Up to nrayon 8 it is a one-pixel line acting
        // as a dot; above that it is a filled circle of radius nrayon / 9 + 1, e.g. 3 for nrayon
        // 18.
        CarteDrawable dr = CarteTriangle(x, y, nrayon, filled, epaisseur);
        if (nrayon <= 8) {
            dr.add(CarteLine(x, y, x, y - 1, 1));
        } else {
            dr.add(CarteCircle(x, y, nrayon / 9 + 1, true, 1));
        }
        return dr;
    }

    /**
     * Dessin du drapeau.
     */
    public static CarteDrawable CarteDrapeau(int x, int y, int nrayon, boolean filled, int epaisseur) {
        Polygon p = new Polygon();
        // Thin pennant: a triangle whose point lies 1.5 nrayon right of a pole running from y -
        // nrayon to y + nrayon. For nrayon 10, the tip is at (x + 15, y - 5).
        if (epaisseur == 1) {
            p.addPoint(x, y);
            p.addPoint(x + nrayon * 3 / 2, y - nrayon / 2);
            p.addPoint(x, y - nrayon);
            p.addPoint(x, y + nrayon);
            p.addPoint(x, y);
            return CarteDrawable.CartePolygon(p, filled);
        } else {
            // The pole is e2 + e21 = epaisseur wide, centred on x. For epaisseur 3, e2 = 1 and e21
            // = 2, so the pole spans x - 1 to x + 2.
            int e2 = epaisseur / 2;
            int e21 = epaisseur - e2;
            int x2 = x - e2;
            int x21 = x + e21;
            p.addPoint(x21, y + e21);
            p.addPoint(x21 + nrayon * 3 / 2, y - nrayon / 2);
            p.addPoint(x21, y - nrayon - e21);
            p.addPoint(x2, y - nrayon - e21);
            p.addPoint(x2, y + nrayon + e21);
            p.addPoint(x21, y + nrayon + e21);
            // For an unfilled flag, the outline continues along an inner contour, with the tip
            // pulled back by about √2·epaisseur for the slanted sides, so only a band is painted.
            if (!filled) {
                p.addPoint(x21, y - nrayon + e2);
                int xv = x + nrayon * 3 / 2 - (int) (Math.sqrt(2) * epaisseur);
                p.addPoint(xv, y - nrayon / 2);
                p.addPoint(x21, y - e2);
                p.addPoint(x21, y + e21);
            }
            // Always filled, because in this branch the stroke is already part of the polygon.
            return CarteDrawable.CartePolygon(p, true);
        }
    }

    /**
     * Dessin de la tente.
     */
    public static CarteDrawable CarteTente(int x, int y, int nrayon, boolean filled, int epaisseur) {
        // larg is the half-width of the ground line, yo its height below the centre and yp the
        // peak of the poles. For nrayon 6 and epaisseur 1: larg 12, yo = y + 8, yp = y - 16, xc =
        // 2.
        int larg = nrayon + epaisseur + 5;
        int yo = y + larg * 2 / 3;
        int yp = y - (nrayon + epaisseur + 5) * 4 / 3;
        int xc = nrayon / 5 + epaisseur;
        // A filled tent grows the central triangle by half a stroke and raises the pole peak by a
        // full stroke. larg and yo were computed before this, so the ground line does not move.
        if (filled) {
            nrayon += epaisseur / 2;
            yp -= epaisseur;
        }
        CarteDrawable dr = CarteTriangle(x, y, nrayon, filled, epaisseur);
        // Each pole starts outside the opposite ground end and ends xc past the centre at yp -
        // 3xc, so the tops cross. With the numbers above, they end at x ± 2, y - 22.
        dr.add(CarteLine(x - larg - epaisseur, yo, x + xc, yp - xc * 3, epaisseur));
        dr.add(CarteLine(x + larg + epaisseur, yo, x - xc, yp - xc * 3, epaisseur));
        // Short ground strokes run 2xc outward from each end of the base, 4 px for xc 2.
        dr.add(CarteLine(x + larg, yo, x + larg + xc * 2, yo, epaisseur));
        dr.add(CarteLine(x - larg - xc * 2, yo, x - larg, yo, epaisseur));
        return dr;
    }

    /**
     * Dessin de la voiture.
     */
    public static CarteDrawable CarteVoiture(int x, int y, int nrayon, boolean filled, int epaisseur) {
        Polygon p = new Polygon();
        // An outlined thick car widens rayon by half a stroke before the ring below is cut inward
        // by epaisseur.
        int rayon = nrayon;
        if (epaisseur > 1 && !filled) {
            rayon += epaisseur / 2;
        }

        // The body runs from x + 3 rayon to x - 4 rayon, with the cabin roof from x - rayon to x +
        // rayon at y - rayon. For rayon 4, the car is 28 px long and 8 px tall.
        p.addPoint(x + 2 * rayon, y);
        p.addPoint(x + 3 * rayon, y);
        p.addPoint(x + 3 * rayon, y + rayon);
        p.addPoint(x + 2 * rayon, y + rayon);

        // The arc helper is handed the polygon under construction between two straight points,
        // placing a wheel arch of radius rayon / 2 on the sill line.
        CarteArcCercle(x + rayon * 3 / 2, y + rayon, rayon / 2, 0, Math.PI, p); // Avant

        p.addPoint(x + rayon, y + rayon);
        p.addPoint(x - 2 * rayon, y + rayon);

        CarteArcCercle(x - rayon * 5 / 2, y + rayon, rayon / 2, 0, Math.PI, p); // Arrière

        p.addPoint(x - 3 * rayon, y + rayon);
        p.addPoint(x - 4 * rayon, y + rayon);
        p.addPoint(x - 4 * rayon, y);
        p.addPoint(x - 2 * rayon, y);
        p.addPoint(x - rayon, y - rayon);
        p.addPoint(x + rayon, y - rayon);
        p.addPoint(x + 2 * rayon, y);

        // The inner contour is offset by epaisseur around the body and cabin, and closes at the
        // start of the inner loop.
        if (epaisseur > 1 && !filled) {
            p.addPoint(x + 2 * rayon - epaisseur, y + epaisseur);
            p.addPoint(x + rayon - epaisseur, y - rayon + epaisseur);
            p.addPoint(x - rayon + epaisseur, y - rayon + epaisseur);
            p.addPoint(x - 2 * rayon + epaisseur, y + epaisseur);
            p.addPoint(x - 4 * rayon + epaisseur, y + epaisseur);
            p.addPoint(x - 4 * rayon + epaisseur, y + rayon - epaisseur);
            p.addPoint(x + 3 * rayon - epaisseur, y + rayon - epaisseur);
            p.addPoint(x + 3 * rayon - epaisseur, y + epaisseur);
            p.addPoint(x + 2 * rayon - epaisseur, y + epaisseur);
        }
        return CarteDrawable.CartePolygon(p, filled || epaisseur > 1);
    }

    /**
     * Dessin de la ruine.
     */
    public static CarteDrawable CarteRuine(int x, int y, int nrayon, int epaisseur) {
        // Four strokes form a square 3·nrayon wide and 2·nrayon tall, with gaps: the bottom stops
        // nrayon short of the right side, and the top stops nrayon short of the left. For nrayon
        // 4: x1 = x - 6, x2 = x + 6, the bottom runs to x + 2 and the top from x - 2.
        int x1 = x - nrayon * 3 / 2;
        int x2 = x + nrayon * 3 / 2;
        CarteDrawable dr = CarteLine(x1, y - nrayon, x1, y + nrayon, epaisseur);

        dr.add(CarteLine(x1, y + nrayon, x2 - nrayon, y + nrayon, epaisseur));
        dr.add(CarteLine(x2, y + nrayon, x2, y - nrayon, epaisseur));
        dr.add(CarteLine(x2, y - nrayon, x1 + nrayon, y - nrayon, epaisseur));
        return dr;
    }

    /**
     * A dome of radius nrayon over a base of height nrayon; CarteBorie uses it for its outlined
     * form.
     */
    protected static CarteDrawable SymbolPerte(int x, int y, int nrayon, boolean filled, int epaisseur) {
        // Thin or filled: the upper half circle, angles π to 2π, is inserted into the polygon
        // between the two wall tops.
        if (epaisseur == 1 || filled) {
            Polygon p = new Polygon();
            p.addPoint(x - nrayon, y + nrayon);
            p.addPoint(x - nrayon, y);
            CarteArcCercle(x, y, nrayon, Math.PI, Math.PI * 2, p);
            p.addPoint(x + nrayon, y);
            p.addPoint(x + nrayon, y + nrayon);
            p.addPoint(x - nrayon, y + nrayon);

            return CarteDrawable.CartePolygon(p, filled);
        } else {
            // demi-cercle légèrement prolongé de chaque côté
            CarteDrawable dr = CarteArcCercle(x, y, nrayon, 3.041592653589793, 6.383185307179586,
                    epaisseur);
            // The walls reach epaisseur / 2 below the base line so their ends meet the base stroke
            // at the corners.
            dr.add(CarteLine(x - nrayon, y + nrayon + epaisseur / 2, x - nrayon, y, epaisseur));
            dr.add(CarteLine(x + nrayon, y, x + nrayon, y + nrayon + epaisseur / 2, epaisseur));
            dr.add(CarteLine(x + nrayon, y + nrayon, x - nrayon, y + nrayon, epaisseur));
            return dr;
        }
    }

    /**
     * Dessin de la borie.
     */
    public static CarteDrawable CarteBorie(int x, int y, int nrayon, boolean filled, int epaisseur) {
        // Filled hut: the dome and base outline, then a doorway traced back inside the base. For
        // nrayon 8, e2 = 4, so the door is 8 px wide, goes straight up to y + 4 and narrows to x ±
        // 1 at y.
        if (filled) {
            Polygon p = new Polygon();
            p.addPoint(x - nrayon, y + nrayon);
            p.addPoint(x - nrayon, y);
            CarteArcCercle(x, y, nrayon, Math.PI, Math.PI * 2, p);
            p.addPoint(x + nrayon, y);
            p.addPoint(x + nrayon, y + nrayon); // dessous
            int e2 = nrayon / 2;
            p.addPoint(x + e2, y + nrayon);
            p.addPoint(x + e2, y + e2);
            p.addPoint(x + e2 / 2, y + e2 / 3);
            p.addPoint(x + e2 / 4, y);
            p.addPoint(x - e2 / 4, y);
            p.addPoint(x - e2 / 2, y + e2 / 3);
            p.addPoint(x - e2, y + e2);
            p.addPoint(x - e2, y + nrayon);
            // The door outline returns to its first corner, and the base is retraced to the left
            // wall, closing the polygon at its start.
            p.addPoint(x + e2, y + nrayon);
            p.addPoint(x - nrayon, y + nrayon);
            return CarteDrawable.CartePolygon(p, filled);
        } else {
            // Outlined hut: the full dome plus an unfilled dome of half size whose centre is
            // nrayon / 2 lower. For even nrayon, both bases lie on y + nrayon.
            CarteDrawable dr = SymbolPerte(x, y, nrayon, filled, epaisseur);
            dr.add(SymbolPerte(x, y + nrayon / 2, nrayon / 2, false, epaisseur));
            return dr;
        }
    }

    /**
     * Dessin du parking.
     */
    public static CarteDrawable CarteParking(int x, int y, int nrayon, boolean selectionne, int epaisseur) {
        CarteDrawable dr = CarteLine(x, y + nrayon, x, y - nrayon, epaisseur);
        // decr is the frame margin around the letter. For nrayon 8 and epaisseur 2, decr = 3 + 4 =
        // 7, giving a frame at (x - 7, y - 15), 17 wide and 30 tall.
        int decr = 3 * epaisseur / 2 + nrayon / 2;
        Rectangle r = new Rectangle(x - decr, y - nrayon - decr, nrayon + decr + epaisseur, ((nrayon + decr) * 2));
        // When selected, a white filled copy of the frame rectangle is added in its own colour
        // group.
        if (selectionne) {
            CarteDrawable drc = CarteDrawable.CarteColor(Color.white);
            drc.add(CarteRectangle(r, true, 1));
            dr.add(drc);
        }
        // The bowl of the P is the right half (-π/2 to π/2) of an ellipse with radii 3·nrayon / 4
        // and nrayon / 2, centred on the upper half of the stem and shifted by half a stroke.
        dr.add(CarteEllipse(x + epaisseur / 2, y - nrayon / 2 + epaisseur / 2, 0.0,
                (nrayon * 3) / 4, (nrayon) / 2, 2.0, false, -Math.PI / 2, Math.PI / 2, epaisseur));
        dr.add(CarteRectangle(r, false, epaisseur));
        return dr;
    }

    /**
     * Dessin de la doline.
     */
    public static CarteDrawable CarteDoline(int x, int y, int nrayon, int epaisseur) {
        // A circle with three spokes 120 degrees apart; t = nrayon·√3 / 2 is the horizontal reach
        // of the two lower spokes. For nrayon 10, t = 8, with spokes to (x, y - 10) and (x ± 8, y
        // + 5).
        CarteDrawable dr = CarteCircle(x, y, nrayon, false, epaisseur);
        int t = (int) (nrayon * Math.sqrt(3)) / 2;
        dr.add(CarteLine(x, y, x, y - nrayon, epaisseur));
        dr.add(CarteLine(x, y, x + t, y + nrayon / 2, epaisseur));
        dr.add(CarteLine(x, y, x - t, y + nrayon / 2, epaisseur));
        return dr;
    }

    /**
     * Dessin du pylone.
     */
    public static CarteDrawable CartePylone(int x, int y, int nrayon, boolean selectionne, int epaisseur) {
        // Dots of radius 3·epaisseur sit at the four corners of a 2·nrayon square and at its
        // centre, joined by the two diagonals.
        CarteDrawable dr = CarteCircle(x - nrayon, y - nrayon, epaisseur * 3, true, 1);
        if (selectionne) {
            CarteDrawable drc = CarteDrawable.CarteColor(Color.white);
            // The white background square extends 6·epaisseur beyond each corner; for nrayon 5 and
            // epaisseur 1, it spans x - 11 to x + 11.
            drc.add(CarteRectangle(new Rectangle(x - nrayon - 6 * epaisseur, y - nrayon - 6 * epaisseur, (nrayon
                    + epaisseur * 6) * 2, (nrayon + epaisseur * 6) * 2), true, 1));
            dr.add(drc);
        }
        dr.add(CarteCircle(x - nrayon, y + nrayon, epaisseur * 3, true, 1));
        dr.add(CarteCircle(x + nrayon, y - nrayon, epaisseur * 3, true, 1));
        dr.add(CarteCircle(x + nrayon, y + nrayon, epaisseur * 3, true, 1));
        dr.add(CarteCircle(x, y, epaisseur * 3, true, 1));

        dr.add(CarteLine(x - nrayon, y - nrayon, x + nrayon, y + nrayon, epaisseur));
        dr.add(CarteLine(x + nrayon, y - nrayon, x - nrayon, y + nrayon, epaisseur));
        return dr;
    }

    /**
     * Dessin d'un col de 0 degré.
     */
    public static CarteDrawable CarteCol0(int x, int y, int nrayon, int epaisseur) {
        // Two brackets sit on either side of x with their arms pointing outward: t is the arm
        // length and r2 the half gap between the bars. For nrayon 9, t = 4 and r2 = 4, so the left
        // bar is at x - 4 with arms reaching x - 8.
        int t = nrayon / 3 + 1;
        int r2 = nrayon / 2;
        Polygon p = new Polygon();
        if (epaisseur == 1) {
            p.addPoint(x - t - r2, y - nrayon);
            p.addPoint(x - r2, y - nrayon);
            p.addPoint(x - r2, y + nrayon);
            p.addPoint(x - t - r2 - 1, y + nrayon);

            CarteDrawable dr = CarteDrawable.CartePolygon(p, false);
            Polygon p2 = new Polygon();
            p2.addPoint(x + t + r2, y - nrayon);
            p2.addPoint(x + r2, y - nrayon);
            p2.addPoint(x + r2, y + nrayon);
            p2.addPoint(x + t + r2 + 1, y + nrayon);

            return dr.add(CarteDrawable.CartePolygon(p2, false));
        } else {
            // A thick bracket is one filled ring. x1 is the inner face of the bar and x11 the
            // outer end of the arms; the return points at x11 + t leave a bar and arms each
            // epaisseur thick. For nrayon 9 and epaisseur 3, the bar spans x - 6 to x - 3.
            int x1 = x - r2 + epaisseur / 2;
            int x11 = x1 - t - epaisseur;
            int y1 = y - nrayon - epaisseur / 2;
            int y2 = y1 + nrayon + nrayon + epaisseur;

            p.addPoint(x11, y1);
            p.addPoint(x1, y1);
            p.addPoint(x1, y2);
            p.addPoint(x11, y2);

            p.addPoint(x11, y2 - epaisseur);

            p.addPoint(x11 + t, y2 - epaisseur);
            p.addPoint(x11 + t, y1 + epaisseur);
            p.addPoint(x11, y1 + epaisseur);

            CarteDrawable dr = CarteDrawable.CartePolygon(p, true);

            Polygon p2 = new Polygon();
            // The right bracket is mirrored around x, with its arms pointing to larger x.
            x1 = x + r2 - epaisseur / 2;
            x11 = x1 + t + epaisseur;

            p2.addPoint(x11, y1);
            p2.addPoint(x1, y1);
            p2.addPoint(x1, y2);
            p2.addPoint(x11, y2);

            p2.addPoint(x11, y2 - epaisseur);

            p2.addPoint(x11 - t, y2 - epaisseur);
            p2.addPoint(x11 - t, y1 + epaisseur);
            p2.addPoint(x11, y1 + epaisseur);

            dr.add(CarteDrawable.CartePolygon(p2, true));
            return dr;
        }
    }

    /**
     * Dessin du col de 45 degrés.
     */
    public static CarteDrawable CarteCol45(int x, int y, int nrayon, int epaisseur) {
        // The same brackets rotated 45 degrees. r2 = nrayon / (2√2) moves each bar along the
        // diagonal by about nrayon / 2, e.g. r2 = 3 for nrayon 9.
        int t = nrayon / 3 + 1;
        int r2 = (int) (nrayon / (Math.sqrt(2) * 2));
        Polygon p = new Polygon();
        if (epaisseur == 1) {
            // The first bar rises from lower left to upper right, shifted r2 up and left, with
            // arms t long at each end; the second bar is shifted r2 down and right.
            p.addPoint(x - nrayon - r2 - t, y - t - r2 + nrayon);
            p.addPoint(x - nrayon - r2, y - r2 + nrayon);
            p.addPoint(x + nrayon - r2, y - r2 - nrayon);
            p.addPoint(x + nrayon - r2 - t - 1, y - t - r2 - 1 - nrayon);

            CarteDrawable dr = CarteDrawable.CartePolygon(p, false);
            Polygon p2 = new Polygon();
            p2.addPoint(x - nrayon + r2 + t, y + t + r2 + nrayon);
            p2.addPoint(x - nrayon + r2, y + r2 + nrayon);
            p2.addPoint(x + nrayon + r2, y + r2 - nrayon);
            p2.addPoint(x + nrayon + r2 + t + 1, y + t + r2 + 1 - nrayon);

            return dr.add(CarteDrawable.CartePolygon(p2, false));
        } else {
            // Thick form: x1..x2 and y1..y2 bound the bar's diagonal, widened by half a stroke.
            // The outer contour adds the arms, and the inner contour, offset by 2·epaisseur,
            // leaves the band that gets filled.
            int y1 = y - r2 - nrayon - epaisseur / 2;
            int y2 = y1 + nrayon + nrayon + epaisseur;
            int x1 = x - nrayon - r2 - epaisseur / 2;
            int x2 = x1 + nrayon + nrayon + epaisseur;

            p.addPoint(x1 - t - epaisseur, y2 - t - epaisseur);
            p.addPoint(x1, y2);
            p.addPoint(x2, y1);
            p.addPoint(x2 - t - epaisseur, y1 - t - epaisseur);

            p.addPoint(x2 - t - 2 * epaisseur, y1 - t);
            p.addPoint(x2 - 2 * epaisseur, y1);
            p.addPoint(x1, y2 - 2 * epaisseur);
            p.addPoint(x1 - t, y2 - t - 2 * epaisseur);

            CarteDrawable dr = CarteDrawable.CartePolygon(p, true); // Rayon 1

            Polygon p2 = new Polygon();
            y1 = y + r2 - nrayon - epaisseur / 2;
            y2 = y1 + nrayon + nrayon + epaisseur;
            x1 = x - nrayon + r2 - epaisseur / 2;
            x2 = x1 + nrayon + nrayon + epaisseur;

            p2.addPoint(x1 + t + epaisseur, y2 + t + epaisseur);
            p2.addPoint(x1, y2);
            p2.addPoint(x2, y1);
            p2.addPoint(x2 + t + epaisseur, y1 + t + epaisseur);

            p2.addPoint(x2 + t, y1 + t + 2 * epaisseur);
            p2.addPoint(x2, y1 + 2 * epaisseur);
            p2.addPoint(x1 + 2 * epaisseur, y2);
            p2.addPoint(x1 + t + 2 * epaisseur, y2 + t);

            dr.add(CarteDrawable.CartePolygon(p2, true)); // Rayon 2
            return dr;
        }
    }

    /**
     * Dessin du col de 90 degrés.
     */
    public static CarteDrawable CarteCol90(int x, int y, int nrayon, int epaisseur) {
        // The brackets become horizontal bars above and below the centre, with arms pointing away
        // from it, e.g. bars at y ∓ 4 for nrayon 9.
        int t = nrayon / 3 + 1;
        int r2 = nrayon / 2;
        Polygon p = new Polygon();
        if (epaisseur == 1) {
            p.addPoint(x - nrayon, y - t - r2);
            p.addPoint(x - nrayon, y - r2);
            p.addPoint(x + nrayon, y - r2);
            p.addPoint(x + nrayon, y - t - r2 - 1);

            CarteDrawable dr = CarteDrawable.CartePolygon(p, false);
            Polygon p2 = new Polygon();
            p2.addPoint(x - nrayon, y + t + r2);
            p2.addPoint(x - nrayon, y + r2);
            p2.addPoint(x + nrayon, y + r2);
            p2.addPoint(x + nrayon, y + t + r2 + 1);

            return dr.add(CarteDrawable.CartePolygon(p2, false));
        } else {
            // The upper bracket is a filled ring: y1 is the bar's lower face, y11 the arm ends,
            // and the inner points step in by epaisseur at each side.
            int y1 = y - r2 + epaisseur / 2;
            int y11 = y1 - t - epaisseur;

            int x1 = x - nrayon - epaisseur / 2;
            int x2 = x1 + nrayon + nrayon + epaisseur;

            p.addPoint(x1, y11);
            p.addPoint(x1, y1);
            p.addPoint(x2, y1);
            p.addPoint(x2, y11);

            p.addPoint(x2 - epaisseur, y11);
            p.addPoint(x2 - epaisseur, y11 + t);
            p.addPoint(x1 + epaisseur, y11 + t);
            p.addPoint(x1 + epaisseur, y11);

            CarteDrawable dr = CarteDrawable.CartePolygon(p, true);

            Polygon p2 = new Polygon();
            // The lower bracket is mirrored across y, with its arms toward larger y.
            y1 = y + r2 - epaisseur / 2;
            int y2 = y1 + t + epaisseur;
            x1 = x - nrayon - epaisseur / 2;
            x2 = x1 + nrayon + nrayon + epaisseur;

            p2.addPoint(x1, y2);
            p2.addPoint(x1, y1);
            p2.addPoint(x2, y1);
            p2.addPoint(x2, y2);

            p2.addPoint(x2 - epaisseur, y2);
            p2.addPoint(x2 - epaisseur, y2 - t);
            p2.addPoint(x1 + epaisseur, y2 - t);
            p2.addPoint(x1 + epaisseur, y2);

            dr.add(CarteDrawable.CartePolygon(p2, true));
            return dr;
        }
    }

    /**
     * Dessin du col de 135 degrés.
     */
    public static CarteDrawable CarteCol135(int x, int y, int nrayon, int epaisseur) {
        // The bars lie on the other diagonal, from upper left to lower right, offset as in the
        // 45-degree case.
        int t = nrayon / 3 + 1;
        int r2 = (int) (nrayon / (Math.sqrt(2) * 2));
        Polygon p = new Polygon();
        if (epaisseur == 1) {
            p.addPoint(x - nrayon - r2 - t, y + r2 - nrayon + t);
            p.addPoint(x - nrayon - r2, y + r2 - nrayon);
            p.addPoint(x + nrayon - r2, y + r2 + nrayon);
            p.addPoint(x + nrayon - r2 - t - 1, y + r2 + nrayon + t + 1);

            CarteDrawable dr = CarteDrawable.CartePolygon(p, false);
            Polygon p2 = new Polygon();
            p2.addPoint(x - nrayon + r2 + t, y - r2 - nrayon - t);
            p2.addPoint(x - nrayon + r2, y - r2 - nrayon);
            p2.addPoint(x + nrayon + r2, y - r2 + nrayon);
            p2.addPoint(x + nrayon + r2 + t + 1, y - r2 + nrayon - t - 1);

            return dr.add(CarteDrawable.CartePolygon(p2, false));
        } else {
            // Built like the 45-degree thick form, with x1..x2 and y1..y2 bounding the bar along
            // the descending diagonal.
            int y1 = y + r2 - nrayon - epaisseur / 2;
            int y2 = y1 + nrayon + nrayon + epaisseur;
            int x2 = x + nrayon - r2 + epaisseur / 2;
            int x1 = x2 - nrayon - nrayon - epaisseur;

            p.addPoint(x2 - t - epaisseur, y2 + t + epaisseur);
            p.addPoint(x2, y2);
            p.addPoint(x1, y1);
            p.addPoint(x1 - t - epaisseur, y1 + t + epaisseur);

            p.addPoint(x1 - t, y1 + t + 2 * epaisseur);
            p.addPoint(x1, y1 + 2 * epaisseur);
            p.addPoint(x2 - 2 * epaisseur, y2);
            p.addPoint(x2 - 2 * epaisseur - t, y2 + t);

            CarteDrawable dr = CarteDrawable.CartePolygon(p, true); // Rayon 1

            Polygon p2 = new Polygon();
            y1 = y - r2 - nrayon - epaisseur / 2;
            y2 = y1 + nrayon + nrayon + epaisseur;
            x2 = x + nrayon + r2 + epaisseur / 2;
            x1 = x2 - nrayon - nrayon - epaisseur;

            p2.addPoint(x2 + t + epaisseur, y2 - t - epaisseur);
            p2.addPoint(x2, y2);
            p2.addPoint(x1, y1);
            p2.addPoint(x1 + t + epaisseur, y1 - t - epaisseur);

            p2.addPoint(x1 + t + 2 * epaisseur, y1 - t);
            p2.addPoint(x1 + 2 * epaisseur, y1);
            p2.addPoint(x2, y2 - 2 * epaisseur);
            p2.addPoint(x2 + t, y2 - t - 2 * epaisseur);

            dr.add(CarteDrawable.CartePolygon(p2, true)); // Rayon 2
            return dr;
        }
    }

    /**
     * Dessin du calvaire.
     */
    public static CarteDrawable CarteCalvaire(int x, int y, int nrayon, boolean selectionne, int epaisseur) {
        // The base dot has radius 1.5·epaisseur cut to an integer, e.g. 4 for epaisseur 3. The
        // upright rises 3·nrayon above y, and the crossbar, 2·nrayon wide, sits at 2·nrayon.
        int r = (int) (epaisseur * 1.5);
        CarteDrawable dr = CarteCircle(x, y, r, true, 1);
        dr.add(CarteLine(x, y, x, y - nrayon * 3, epaisseur));
        dr.add(CarteLine(x - nrayon, y - nrayon * 2, x + nrayon, y - nrayon * 2, epaisseur));
        return dr;
    }

    /**
     * Dessin de la borne frontière.
     */
    public static CarteDrawable CarteBorneFrontiere(int x, int y, int nrayon, boolean selectionne, int epaisseur) {
        // An outlined triangle comes first; when selected, a white filled triangle of the same
        // size is added after it in its own colour group.
        CarteDrawable dr = CarteTriangle(x, y, nrayon, false, epaisseur);
        if (selectionne) {
            CarteDrawable drc = CarteDrawable.CarteColor(Color.white);
            drc.add(CarteTriangle(x, y, nrayon, true, 1));
            dr.add(drc);
        }
        // The cross has arms n = 2·nrayon / 3: horizontal through y, vertical from y - 2n to y +
        // n. For nrayon 9, n = 6, giving x ± 6 and y - 12 to y + 6.
        int n = 2 * nrayon / 3;
        dr.add(CarteLine(x - n, y, x + n, y, epaisseur));
        dr.add(CarteLine(x, y - n * 2, x, y + n, epaisseur));
        return dr;
    }
}

/*
 * Builds a tree of drawable map elements. Each node holds an optional list of children, and
 * painting, bounds and text description recurse through those children in insertion order.
 * Subclasses add a text label, a polygon outline or fill, and a colour node that sets the Graphics
 * colour only while its children paint. Factory methods create the nodes, and add() chains
 * children onto any node, so a colour node wrapping polygons and labels draws them all in its
 * colour.
 */
package obnofen.points.style;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class CarteDrawable {
	
    /**
     * Children of this node, created lazily by add(); it stays null for a leaf.
     */
    protected Vector m_vectDrawable = null;
    
    public String toString() {
    	String ret = "";
    	if (m_vectDrawable != null) {
    		Enumeration elems = m_vectDrawable.elements();
    		while (elems.hasMoreElements()) ret += ((CarteDrawable) elems.nextElement()).toString();
    	}
		// A description longer than 300 characters is printed to standard output and replaced by
		// an empty string.
		if (ret.length () > 300) {
			System.out.println("CarteDrawable " + ret);
			return "";
		}
		else 
			return ret;
	}
 
    public void paint(Graphics g) {
        if (m_vectDrawable != null) {
            Enumeration elems = m_vectDrawable.elements();
            while (elems.hasMoreElements())
                ((CarteDrawable) elems.nextElement()).paint(g);
        }
    }

    /**
     * Returns the union of all children's bounds, or null when there are no children; subclasses
     * merge their own shape into this result.
     */
    public Rectangle getBounds () {
    	Rectangle r = null;
    	if (m_vectDrawable != null) {
            Enumeration elems = m_vectDrawable.elements();
            while (elems.hasMoreElements())
            	if (r == null) r = new Rectangle (((CarteDrawable) elems.nextElement()).getBounds());
            	else r.add (((CarteDrawable) elems.nextElement()).getBounds());
        }
    	return r;
    }
    
    /**
     * A null argument is ignored, and returning this allows chained calls such as c.add(a).add(b).
     */
    public CarteDrawable add (CarteDrawable Drawable) {
    	if (Drawable == null) return this;
    		if (m_vectDrawable == null) m_vectDrawable = new Vector ();
    		m_vectDrawable.addElement (Drawable);
    	
    	return this;
    }

    	// doit redéfini s'il y a des actif -> pas besoin
	public void run () {
		
	}
   
    public static CarteDrawable libelle (int x, int y, String lbl) {
    	return new CarteLabelDrawable (x, y, lbl, null, 'G');
    }
    public static CarteDrawable libelle (int x, int y, String lbl, Font f) {
    	return new CarteLabelDrawable (x, y, lbl, f, 'G');
    }
    
    static class CarteLabelDrawable extends CarteDrawable {
        int x;
        int y;
        String lbl;
        boolean alignADroite;
        Font f;
        FontMetrics fm = null;
        public String toString() {
        	return "libelle '" + lbl + "'";
        }
        CarteLabelDrawable(int x, int y, String lbl, Font f, char align) {
            this.x = x;
            this.y = y;
            this.alignADroite = false;
            this.lbl = lbl;
            // A null font falls back to Font.decode("Serif").
            this.f = (f != null) ? f : Font.decode("Serif");
            alignADroite = align == 'D';
        }
 
        public void paint(Graphics g) {
             super.paint(g);
      	   	if (g != null) {
                Font fprev = g.getFont();
                g.setFont(f);
                // The metrics are kept so that getBounds can later measure the label without a
                // Graphics.
                fm = g.getFontMetrics();
                // y is the label's vertical centre, so the baseline is y + height/2 - descent;
                // with height 16 and descent 4 the baseline is y+4. Alignment 'D' makes the text
                // end at x instead of start there.
                if (alignADroite) 
                	g.drawString(lbl, x - fm.stringWidth(lbl), y + (fm.getHeight()/2) - fm.getDescent());
                else
                	g.drawString(lbl, x, y + (fm.getHeight()/2) - fm.getDescent());
                g.setFont(fprev);
      	   	}
        }

        /**
         * The box height is the font height minus twice the descent; with height 16 and descent 4
         * the box is 8 high and its top is y-1-8+4 = y-5.
         */
        private Rectangle getRectangle () {
            if (alignADroite)
        		return new Rectangle (x-fm.stringWidth(lbl), y-1 - (fm.getHeight()/2)+fm.getDescent(),  fm.stringWidth(lbl), 
             			fm.getHeight() - (2 * fm.getDescent()));
            else
            	return new Rectangle (x, y-1 - (fm.getHeight()/2)+fm.getDescent(),  fm.stringWidth(lbl), 
             			fm.getHeight() - (2 * fm.getDescent()));
        }
        public Rectangle getBounds() {
        	Rectangle r = super.getBounds();
        	// When no paint has stored metrics, they are taken from DuckAwt.frame; without a frame
        	// only the children's bounds are returned.
        	if (fm == null && duck.awt.DuckAwt.frame!= null) fm = duck.awt.DuckAwt.frame.getFontMetrics(f);
        	else if(duck.awt.DuckAwt.frame== null) return r;
        	if (r == null) r = getRectangle();
        	else r.add(getRectangle());
        	return r;
        }
        
         public boolean clicked (int x, int y) {
        	Rectangle r = getBounds();
        	// Edges count as inside, and a hit triggers run().
        	if (x >= r.x && x <= r.x + r.width && y >= r.y && y <= r.y + r.height) {
            	run ();
            	return true;
            }
            else 
            	return false;
        }
    }
    
    static class polygonDrawable extends CarteDrawable {
 
        Polygon polygon;
        boolean plein = false;
        polygonDrawable(Polygon polygon, boolean plein) {
            this.polygon = polygon;
            this.plein = plein;
        }
 
        public void paint(Graphics g) {
            super.paint(g);
      	   	if (polygon != null && g != null) {
                // The outline is drawn as an open polyline, and plein additionally fills the
                // closed polygon.
                g.drawPolyline(polygon.xpoints, polygon.ypoints, polygon.npoints);
                if (plein) 
                	g.fillPolygon(polygon);
      	   	}
        }
       public Rectangle getBounds () {
        	Rectangle r = super.getBounds();
        	if (polygon != null)
        		if (r == null) r = new Rectangle (polygon.getBounds());
        		else r.add(polygon.getBounds());
        	return r;
        }
        public boolean clicked (int x, int y) {
        	// Each segment from point i to point i+1 is tested; the closing segment back to the
        	// first point is not.
        	for (int i=0; i < polygon.npoints-1; ++i) {
        		int x1 = polygon.xpoints[i]; int y1 = polygon.ypoints[i];
        		int x2 = polygon.xpoints[i+1]; int y2 = polygon.ypoints[i+1];
        		// U is the cross product and V the dot product against segment length squared W,
        		// so U*U <= W means within one pixel of the line and 0 <= V <= W means between the
        		// endpoints. Example: segment (0,0)-(10,0), click (5,1): U=-10, U*U=100, W=100,
        		// V=50, a hit.
        		int U = (y2-y1)*(x-x1)-(x2-x1)*(y-y1);
        		int V = (x2-x1)*(x-x1)+(y2-y1)*(y-y1);
        		int W = (x2-x1)*(x2-x1)+(y2-y1)*(y2-y1);
        		// A zero-length segment counts as a hit within one pixel of its point.
        		if (W == 0) {
        			if ((x-x1)*(x-x1)+(y-y1)*(y-y1) <= 1) {
        				run();
        				return true;
        			}
        		}
        		else if ((long) U*U <= W && V >= 0 && V <= W) {
 
            			run ();
           				return true;
        		}
        	}
        	return false;
        }
        public String toString () {
        	return "Polygon " + polygon;
        }
    	
    }
    public static CarteDrawable CartePolygon (Polygon polygon, boolean plein) {return new polygonDrawable (polygon, plein);}
   
    static class CarteColorDrawable extends CarteDrawable {
        Color couleur;
 
        CarteColorDrawable(Color couleur) {
            // A null colour becomes white.
            this.couleur = (couleur != null) ? couleur : Color.white;
        }
 
        public void paint(Graphics g) {
        	if (g != null) {
	            Color classCol = g.getColor();
	            // The colour is switched only when it differs, then restored after the children
	            // paint, so sibling nodes keep the outer colour.
	            if (!couleur.equals(classCol)) {
	                g.setColor(couleur);
	                super.paint(g);
	                g.setColor(classCol);
	            }
	            else super.paint(g);
        	}
        }
        public String toString () {
        	return "Color " + couleur;
        }
    	
    }
     public static CarteDrawable CarteColor (Color c) {return new CarteColorDrawable (c);}
}

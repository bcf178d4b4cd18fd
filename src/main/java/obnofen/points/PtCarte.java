/*
 * Represents one map point: real coordinates X,Y,Z, a pixel position x,y with precise calibration
 * values, a code, a name, optional image and link attachments, and a display format. Points are
 * parsed from a separated text line or built from coordinates, and written back with toStringPoint
 * or toStringCalib. The symbol and label drawables are computed lazily from the format and cached
 * along with their bounding rectangles, and changing the position or format recomputes or clears
 * them. SuperpositionLib compares those rectangles between two points, so that nextPositLib can
 * move an automatically placed label to its next position. Points sort by increasing pixel y.
 */
package obnofen.points;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.regex.Pattern;

import obnofen.lang.ResourceManager;
import obnofen.math.Proj;
import obnofen.points.style.CarteDrawable;
import obnofen.points.style.GeomDrawable;
import obnofen.points.style.PtFormat;
import obnofen.points.style.PtFormatList;

/**
 * Ordering uses pixel y only, while equals uses identity, so two distinct points with the same y
 * compare as 0 without being equal.
 */
public class PtCarte implements Comparable {
    //type des donnees
    private static String TEXTEVIDE = " ";

    
    //donnee intrinseque aux points topo
    private double m_X, m_Y, m_Z;
    /**
     * These are the truncated integer parts of m_xCalib and m_yCalib, and they are kept in step by
     * every setter of the calibration values.
     */
    private int m_x, m_y;
    private String m_name = null;
    private String m_code = null;
    

    //donnees calculees dependants du calque ET du prefs
    public int m_positLib = -1;
    /**
     * The cached drawables are null until computed. Getters rebuild them when they are null or
     * when the format reports a modification.
     */
    private CarteDrawable m_drawableLib = null;
    private CarteDrawable m_drawablePoint  = null;
    /**
     * These bounding rectangles of the cached drawables are what SuperpositionLib tests for
     * overlap.
     */
    private Rectangle m_zoneTexte = null;
    private Rectangle m_zonePoint = null;
    /**
     * This flag is set on both points by SuperpositionLib and cleared by nextPositLib and
     * resetPositLib.
     */
    private boolean m_isSuperposed  = false;        
    private PtFormat m_formatPt   = null;
 
    
    //variables sauvee lors de l'edition des points
    private boolean m_ptOk = true;
    private String m_nomCalque = null;
    private String m_fichImgAnnex   = null;
    private String m_fichUrlAnnex   = null;
    /**
     * These hold the precise map position, which is written to calibration lines to three
     * decimals.
     */
    private double m_xCalib, m_yCalib;

        
    /** Creation d'un point a partir d'une ligne de texte type du fichier topo
     **/
    public PtCarte (String labelligne, char separ, String calque, PtFormatList listStyle ) {
        try {
            //les champs vides sont gardes (coordonnee absente)
            String[] tokens = labelligne.replace(',', '.').split (Pattern.quote(separ+""), -1);
            // The limit -1 keeps trailing empty fields. Commas were turned into dots, so
            // "B12;100,5;200;15;Borne;std" with ';' gives 6 tokens: code B12, X 100.5, Y 200, Z
            // 15, name Borne, format std.
            int nbTokens = tokens.length, n = 0;
            
            m_code      = tokens[n++];                      //0
            if (m_code  == null) m_code = "";
            String tempCoord = tokens[n++];                 //1
            // An empty X or Y marks the point as not usable, but parsing goes on so the other
            // fields are still filled.
            if (tempCoord.equals("")) m_ptOk = false;
            else m_X     = Double.valueOf (tempCoord).doubleValue();
            tempCoord   = tokens[n++];                      //2
            if (tempCoord.equals("")) m_ptOk = false;
            else m_Y     = Double.valueOf (tempCoord).doubleValue();
            tempCoord   = tokens[n++];                      //3
            // Calibration pixel fields are taken only with more than 6 tokens and numeric fields 4
            // and 5. nbTokens then drops by 2 so that later counts match the plain layout. For
            // example, "C;1;2;3;10.7;20.2;P1;std" gives xCalib 10.7, x 10, name P1 and format std.
            try {
                m_Z     = Double.valueOf (tempCoord).doubleValue();
                //champ x,y
                if (nbTokens > 6 && estReel(tokens[4]) && estReel(tokens[5])) {
                    m_xCalib     = Double.valueOf (tokens[n++]).doubleValue();     //4
                    m_yCalib     = Double.valueOf (tokens[n++]).doubleValue();     //5
                    m_x = (int) m_xCalib;
                    m_y = (int) m_yCalib;
                    nbTokens-=2;
                } 
                m_name   = tokens[n++];                     //4 ou 6
            } catch (NumberFormatException e) {
                //ne contient pas de reel en z
                if (nbTokens<=5) {
                    System.out.println (ResourceManager.get("LOGTRACE_ERR_FICH_LIGNE")+" "+labelligne+" "+ResourceManager.get("LOGTRACE_ERR_MANQUE_Z")); 
                    m_name = tempCoord;
                }
            }
            if (m_name == null) m_name = "";
            String formatName = PtFormatList.getDefaultFormatName();
            // Without a sixth field, the list's default format name is used.
            if (nbTokens>5) formatName = tokens[n++]; //5 ou 7
            m_formatPt = listStyle.getFormatPt(formatName);
            // An unknown name falls back to the default format. If that is missing too, the
            // getSubFormat call below throws and the outer catch marks the point as not usable.
            if (m_formatPt == null) {
                System.out.println (ResourceManager.get("LOGTRACE_ERR_STYLE_INCONNU")+" '"+formatName+"' "+ResourceManager.get("LOGTRACE_ERR_INCONNU_DANS_FICH"));
                m_formatPt = listStyle.getDefaultFormat ();
                if (m_formatPt == null)
                    System.out.println (ResourceManager.get("LOGTRACE_ERR_FICH_STYLE")+" '"+PtFormatList.getDefaultFormatName() +"' "+ResourceManager.get("LOGTRACE_EST_INCONNU"));
            }
            // A code of a single space marks a calibration point, which uses the "ptcalib"
            // sub-format. Any other code selects the sub-format named after the code.
            if (this.m_code.equals (TEXTEVIDE)) m_formatPt = m_formatPt.getSubFormat("ptcalib");
            else m_formatPt = m_formatPt.getSubFormat(m_code); 
            if (nbTokens>6) {
                m_fichImgAnnex = tokens[n++];       //6 ou 8
                // An empty or single-space image field means no image. This matches the
                // placeholder written by toStringPoint when only a link exists.
                if (m_fichImgAnnex.equals("") || m_fichImgAnnex.equals(TEXTEVIDE)) m_fichImgAnnex = null;
            } 
            if (nbTokens>7) {      
                m_fichUrlAnnex = tokens[n++];       //7 ou 9
                if (m_fichUrlAnnex.equals("")) m_fichUrlAnnex = null;
            } 
        } catch (NumberFormatException e) {
            m_ptOk = false;
        } catch (Exception e) {
            m_ptOk = false;
        }
    }
        
    /** vrai si le champ est un reel (coordonnees pixel x,y d'un point de calibration) */
    private static boolean estReel (String champ) {
        try { Double.valueOf (champ); return true; }
        catch (NumberFormatException e) { return false; }
    }
        
    /**
     * Builds a point of code "pttopo". The name is still null at this point, so it starts as the
     * single-space placeholder.
     */
    public PtCarte (double x, double y, double z, Point pt, PtFormat style) {
        this.m_X = x;
        this.m_Y = y;
        this.m_Z = z;
        this.m_x = pt.x;
        this.m_y = pt.y;
        m_xCalib = m_x;
        m_yCalib = m_y;
        this.m_code = "pttopo";
        this.m_formatPt = style.getSubFormat(m_code);
       if (m_name == null) this.m_name =TEXTEVIDE;
       if (m_code == null) this.m_code =TEXTEVIDE;
    }
    
    /**
     * The code and name are replaced after delegating, but the format stays the "pttopo"
     * sub-format chosen by the other constructor.
     */
    public PtCarte (double x, double y, double z, Point pt, String Code, String nom, PtFormat style) {
        this (x, y, z, pt, style);
        this.m_name = nom;
        this.m_code = Code;
    }
    
    public String toString() {
        return "point topo code "+m_code+" nom "+m_name+" dans calque "+m_nomCalque;
    }

    public void setFormat (PtFormat nv_format) {
        // The given format is stored as it is, so changes to it reach this point. changeFormatTo
        // and setSubFormat store a renamed clone instead.
        m_formatPt = nv_format;
        // The label position must be set before calculDrawableLibelle, which uses it for automatic
        // placement.
        m_positLib = m_formatPt.getPositLib();
        calculDrawableLibelle();
        calculDrawablePoint();
    }
    
    //clone le format puis le renomme avec le code du point
    public void changeFormatTo (PtFormat format)  {
        // The clone is renamed to the point's code, so the format saved with this point is its own
        // sub-format.
        m_formatPt = (PtFormat) format.clone();
        m_formatPt.rename(m_code);
        m_positLib = m_formatPt.getPositLib();
        calculDrawableLibelle();
        calculDrawablePoint();
    }

    
    //fixe un style clone et renomme avec le code du point
    public void setSubFormat (PtFormat subst) {
        m_formatPt = (PtFormat) subst.clone();
        m_formatPt.rename(m_code);
        m_positLib = m_formatPt.getPositLib();
        calculDrawableLibelle();
        calculDrawablePoint();
    }

    
   public void updateFormatStandard (PtFormatList listStyles) {
       // The format's parent is relinked to the list entry that has the same name.
       m_formatPt.setPere(listStyles.getFormatPt(m_formatPt.getName()));
   }
    
   /** methode static qui determine le separateur par defaut
    *  selon l'extension du fichier
    **/
   public static char getSeparator (String extension) {
       // Null, "txt" and unknown extensions give a tab, and "csv" gives ';'. The comparison
       // ignores case.
       if (extension == null) return ('\t');
       if (extension.toLowerCase().equals ("txt")) return ('\t');
       if (extension.toLowerCase().equals ("csv")) return (';');
       return ('\t');
   }
    
   //set methods
   public void setX (double val)	{ m_X = val;	}
   public void setY (double val)	{ m_Y = val;	}
   public void setZ (double val)	{ m_Z = val;	}
   public void setName (String val)	{ m_name = val;	}
   public void setCode (String code) {
       this.m_code = code;
       // Only the label depends on the code, so the point drawable is left as it is.
       calculDrawableLibelle();
   }
 
   //get methods
    public String getStringFormat (char separ) {
        // A point with no code gives no format line. Otherwise the line is the code, the
        // separator, and the format's own serialisation.
        if (m_code == null || m_code.equals("")) return null;
        return m_code+separ+m_formatPt.StringPtFormat(separ);
    }
   
    public String toStringCalib (char separ) {
        String strCode = m_code;
        if (m_code == null || m_code.equals("")) strCode = TEXTEVIDE;
        String ligne1 = "";
        // The layout is code, X, Y, Z, xCalib, yCalib, name, format. These 8 fields satisfy the
        // constructor's calibration test, which needs more than 6. Attachments are not written.
        ligne1+= strCode+separ+m_X+separ+m_Y+separ+m_Z+separ+getDecimalValue(m_xCalib)+separ+getDecimalValue(m_yCalib)+separ;
        // An empty name is written as a single space so the field is not empty.
        if (m_name != null && !m_name.equals("")) ligne1+= m_name;
        else ligne1+= TEXTEVIDE;
        ligne1+=separ+m_formatPt.getName();
        return ligne1;
    }
    
    /**
     * Truncates to at most three decimals without rounding. 12.34567 gives "12.345", while 12.5
     * and text with no dot are returned unchanged.
     */
    static String getDecimalValue (double val) {
        String text = val+"";
        int pos = text.indexOf('.');
        if (pos < 0)  return text;
        if (pos+4 < text.length()) return text.substring(0,pos+4);
        return text;
    }
    
    public String toStringPoint (char separ) {
        String strCode = m_code;
        if (m_code == null || m_code.equals("")) strCode = TEXTEVIDE;
        String ligne1 = "";
        // X, Y and Z are written in full, unlike ShortString and the calibration fields.
        ligne1+= strCode+separ+m_X+separ+m_Y+separ+m_Z+separ;
        if (m_name != null && !m_name.equals("")) ligne1+= m_name;
        else ligne1+= TEXTEVIDE;
        ligne1+=separ+m_formatPt.getName();
        // With only a link present, a single space fills the image field. Reading the line back
        // then gives a null image and keeps the link in field 7.
        if (infoAnnexExist()) {
            if (m_fichImgAnnex != null) ligne1+=separ+m_fichImgAnnex;
            else ligne1+=separ+TEXTEVIDE;
            if (m_fichUrlAnnex != null) ligne1+=separ+m_fichUrlAnnex;
        }
         return ligne1;
   }
    
    public String ShortString () {
        String ssLigne1 = (" "+m_X);
        // A leading space is added, then the text is cut three places after the dot. X=12.34567
        // becomes " 12.345".
        if (ssLigne1.length() >(ssLigne1.indexOf('.')+4)) ssLigne1=ssLigne1.substring (0, ssLigne1.indexOf('.')+4);
        String ssLigne2 = (" "+m_Y);
        if (ssLigne2.length() >(ssLigne2.indexOf('.')+4)) ssLigne2=ssLigne2.substring (0, ssLigne2.indexOf('.')+4);
        return ssLigne1+ssLigne2+"   "+m_x+"  "+m_y;
    }
    
	////////////////////////// reception deS DONNEES ///////////////////////////////////////////
    public     PtFormat getFormat ()	{ return m_formatPt;}
    public     double getX ()	{ return m_X;}
    public     double getY ()	{ return m_Y;}
    public     double getZ ()	{ return m_Z;}
    public     String getName ()	{ return m_name;}
    public     String getCode ()  { return m_code;}
    public     int getx ()	{ return m_x;}
    public     int gety ()	{ return m_y;}
    public     String getInfoImgAnnex ()   {return m_fichImgAnnex;}
    public     String getInfoUrlAnnex ()   {return m_fichUrlAnnex;}
    public     Point2D getPointxyCalib ()      {return new Point2D.Double(m_xCalib, m_yCalib);}
    public     Point getPointxy ()      {return new Point(m_x, m_y);}
    public      void setNomCalque (String nomCalque)   { m_nomCalque = nomCalque;}
    public      String getNomCalque ()   { return m_nomCalque;}

    
    //change la projection des coordonnees x,y
    public void setPointxy (Point2D pt) {
        m_xCalib = pt.getX();
        m_yCalib = pt.getY();
        // intValue truncates toward zero, so 10.9 gives 10 and -0.5 gives 0.
        m_x = new Double(m_xCalib). intValue();
        m_y = new Double(m_yCalib). intValue();
        // The point is rebuilt before the label, and both use the new pixel position.
        calculDrawablePoint();
        calculDrawableLibelle();
    }
    // definit les coordonnees carte x,y a partir des coordonnees reelles X,Y
    public void changeRepereCarte (Proj proj) {
        // The real X,Y are projected into map coordinates, replacing any calibration values read
        // from the file.
        m_xCalib = proj.projX (m_X, m_Y);
	m_yCalib = proj.projY (m_X, m_Y);
        m_x = new Double(m_xCalib). intValue();
        m_y = new Double(m_yCalib). intValue();
        // The drawables are only cleared here, and the next getter or overlap test rebuilds them
        // at the new position.
        cleanCalculatedFormat();

    }
	/////////////////////////////// METHODES LIE AU SYSTEME DE CARTE //////////////////////////////////////
   //fonction de comparaison desfinee indirectement a partir de la coordonnee y croissante
    public int compareTo (Object o) {
        // A null argument gives -1, so this point sorts before null.
        if (o == null) return -1;
        return m_y - ((PtCarte) o).m_y;
    }
        
    //comparaison directe avec y
    public int compareTo (int valx, int valy) {
        // Only y is compared, and valx plays no part.
        return m_y - valy;
    }
    
    // renvoie l'egalite stricte des references
    public  boolean equals (Object o) {
        // Equality is identity, so two points with identical data are still distinct.
        return (this == (PtCarte) o);
    }

	/**** calcul des positions successives ****/
	
     public boolean nextPositLib () {
        // Nothing changes when the point is not flagged and already has a position above 0. A
        // fresh point at -1 still moves to 0.
        if (!m_isSuperposed && m_positLib > 0) return false;   //rien a faire
        if (m_formatPt.getPositLib() != PtFormat.POSITAUTO) return false;           //position imposee
        m_positLib++;
        // The manual position value is skipped by jumping to 8, and 10 wraps back to 0. So 9 gives
        // 10, which gives 0.
        if (m_positLib == PtFormat.POSITMANU)  m_positLib=8;
        else if (m_positLib ==10) m_positLib=0;
        calculDrawableLibelle();
        // The flag is cleared so that the next overlap pass decides again for the new position.
        m_isSuperposed = false;
        return true;
    }
    
    public void resetPositLib () {
        m_isSuperposed = false;
        // The label goes back to the format's position, which for automatic formats restarts the
        // cycle from that value.
        m_positLib = m_formatPt.getPositLib();
    }    

    /** efface le libelle et le point deja calcules */
    public void cleanCalculatedFormat() {
        // The rectangles are kept, but the drawables being null makes every getter and
        // SuperpositionLib rebuild them.
        m_drawableLib = null;
        m_drawablePoint = null;
    }

    /*******************LEGENDE **************************/
    private void calculDrawableLibelle () {
        String label = m_code;
        // type d'information affichee : 0 aucune, 1 code, 2 nom, 3 altitude
        switch (m_formatPt.getTypeInfoLabel()) {
            // Any type other than the four listed keeps the code as the label text.
            case PtFormat.CODELABEL:	label = m_code; break;
            case PtFormat.NAMELABEL:	label = m_name; break;
            // A Z of 152 gives the label "152.0".
            case PtFormat.ZLABEL:     label = m_Z+""; break;
            case PtFormat.NOLABEL:  m_drawableLib = null;
                                            // The label zone has zero size at the point.
                                            // Rectangle.intersects is false for empty rectangles,
                                            // so a point without a label never overlaps through
                                            // its text.
                                            m_zoneTexte = new Rectangle (m_x,m_y,0, 0);
                                            return;
        }
        // A fixed position overrides the cycled one. An automatic format keeps the value chosen by
        // nextPositLib.
        if (m_formatPt.getPositLib() != PtFormat.POSITAUTO) m_positLib = m_formatPt.getPositLib();
        // Null, empty or placeholder text gives an empty drawable instead of a formatted label.
        if (label== null || label.equals("") || label.equals(TEXTEVIDE)) m_drawableLib =new CarteDrawable();
        else m_drawableLib =  m_formatPt.getDrawableLibelle (getPointxy(), label, m_positLib);
        m_zoneTexte =m_drawableLib.getBounds();
    }
    
    public CarteDrawable getDrawableLibelle (boolean contexteSens) {
        // Calibration points, whose code is a single space, never draw a label.
        if (m_code.equals(TEXTEVIDE)) return new CarteDrawable();
        if (m_drawableLib == null || m_formatPt.isModified()) calculDrawableLibelle();
        // A colour drawable that depends on contexteSens is put in front of the cached label.
        return CarteDrawable.CarteColor (m_formatPt.getColorTxt(contexteSens)).add(m_drawableLib);
    }

	/* raccourci pour savoir des le depart si le libellle est visible */
    public CarteDrawable getVisibleLibelle (boolean contexteSens) {
        // When the format hides the point, nothing is returned unless contexteSens is true.
        // Calibration points return null in either case.
        if (!m_formatPt.isVisiblePoint() && !contexteSens) return null;
        if (m_code.equals(TEXTEVIDE)) return null;
		return getDrawableLibelle (contexteSens);        
    }	
    /**** POINT ******/
    private void calculDrawablePoint () {
        m_drawablePoint = m_formatPt.calculDrawablePoint (new Point (m_x, m_y));
        m_zonePoint=m_drawablePoint.getBounds();
    }
    
    public CarteDrawable getDrawablePoint (boolean contexteSens) {
        // The symbol is rebuilt when nothing is cached or when the format reports a modification.
        if (m_drawablePoint == null || m_formatPt.isModified()) calculDrawablePoint();
        return CarteDrawable.CarteColor (m_formatPt.getColorPt(contexteSens)).add(m_drawablePoint);
    }
    
	/* pour savoir en fonction des messages si on dessine la carte topo */
    public CarteDrawable getVisiblePoint (boolean contexteSens) {
        if (!m_formatPt.isVisiblePoint() && !contexteSens) return null;
		return getDrawablePoint (contexteSens);
    }

    public static CarteDrawable getDrawableCroix (Point ptLoc, boolean contexteSens) {
        // A cross is drawn in the default point colour at ptLoc, independent of any point's
        // format.
        return CarteDrawable.CarteColor (PtFormat.getdefaultColorPoint(contexteSens)).add (GeomDrawable.CarteCross (ptLoc.x, ptLoc.y, 10,1));
    }
         
    //return vrai si il y a un recouvrement et marque alors les deux points comme superposes
    public boolean SuperpositionLib (PtCarte pt) {
        
        // All four drawables are built first, so all four rectangles exist before any test.
        if (m_drawableLib  ==null) calculDrawableLibelle();
        if (m_drawablePoint  ==null) calculDrawablePoint();
        if (pt.m_drawableLib  ==null) pt.calculDrawableLibelle();
        if (pt.m_drawablePoint  ==null) pt.calculDrawablePoint();

        //regle la superposition local (pour conditionner l'affichage );
        if (m_zoneTexte.intersects(pt.m_zoneTexte)) {
            m_isSuperposed = pt.m_isSuperposed = true;
            return true;
        }  
        
        if (m_zoneTexte.intersects(pt.m_zonePoint)) {
            m_isSuperposed = pt.m_isSuperposed = true;
            return true;
        }
        if (m_zonePoint.intersects(pt.m_zoneTexte)) {
            m_isSuperposed = pt.m_isSuperposed = true;
            return true;
        }
        if (m_zonePoint.intersects(pt.m_zonePoint)) {
            // A positive orientLib0 means this label starts left of its point. orientLib1 has the
            // opposite sign convention, so their product is negative when both labels lie on the
            // same side.
            int orientLib0 = -m_zoneTexte.x + m_x;
            int orientLib1 = pt.m_zoneTexte.x - pt.m_x;
            int orientPt1 = pt.m_x-m_x ;
            // With this point's x=100 and text x=80, orientLib0 is 20. With the other point's
            // x=105 and text x=95, orientLib1 is -10. The product is -200, so both are flagged.
            if (orientLib0*orientLib1 <0) {
                m_isSuperposed = pt.m_isSuperposed = true;
                return true;
            }
            // This case flags a label that points toward the other point, for example a label to
            // the left with the other point further left. Zero values give a product of 0 and are
            // not flagged.
            if (orientLib0*orientPt1 <0) {
                m_isSuperposed = pt.m_isSuperposed = true;
                return true;
            }
        }
        return false;
    }
    
    //la fameuse pour la detection des zones d'affichage
    public int getDrawableMiny() {
        // Requires a computed label zone. For y=300 and a text height of 12, the result is
        // 300-28=272.
        return m_y - (m_zoneTexte.height +2)*2;
    }
    
    public  boolean isSuperposed	()	{ return m_isSuperposed;	}
    public  boolean isOk	()	{ return m_ptOk;	}
    public  boolean infoAnnexExist() { return (m_fichImgAnnex != null || m_fichUrlAnnex != null);	}
    public PtCarte copyTo (PtCarte pt) {
        // A null target is replaced by a new point. Every field is then copied, and the format,
        // drawables and rectangles are shared by reference rather than cloned.
        if (pt == null) pt = new PtCarte(m_X, m_Y, m_Z, new Point (m_x, m_y), m_formatPt);
        pt.m_X = m_X;
        pt.m_Y = m_Y;
        pt.m_Z = m_Z;
        pt.m_x = m_x; 
        pt.m_y = m_y;
        pt.m_formatPt = m_formatPt;
        pt.m_name = m_name;
        pt.m_code = m_code;
        pt.m_xCalib =m_xCalib;
        pt.m_yCalib = m_yCalib;
        pt.m_positLib = m_positLib;
        pt.m_drawableLib = m_drawableLib;
        pt.m_drawablePoint = m_drawablePoint;
        pt.m_zoneTexte = m_zoneTexte;
        pt.m_zonePoint = m_zonePoint;
        pt.m_isSuperposed = m_isSuperposed;
        pt.m_formatPt = m_formatPt;
        pt.m_ptOk = m_ptOk;
        pt.m_nomCalque = m_nomCalque;
        pt.m_fichImgAnnex = m_fichImgAnnex ;
        pt.m_fichUrlAnnex = m_fichUrlAnnex;
        return pt;
    }    
}

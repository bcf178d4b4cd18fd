/*
 * Holds one point layer backed by a PtCarteList and forwards most operations to it. Loading reads
 * the file, projects each point, drops those outside the projected extent, then sorts the list or
 * places labels automatically. Painting merges the point and label drawables into one. Saving and
 * export both write through enregistreFichierTopo. The layer's own flag and the list's flag
 * together decide isModified. The listing methods turn points into fixed-width text lines padded
 * by cadreString.
 */
package obnofen.calque;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import obnofen.carte.CarteSimple;
import obnofen.lang.ResourceManager;
import obnofen.math.Proj;
import obnofen.options.OptionCarto;
import obnofen.outils.Zone;
import obnofen.points.PtCarte;
import obnofen.points.PtCarteList;
import obnofen.points.style.CarteDrawable;
import obnofen.points.style.PtFormat;
import obnofen.points.style.PtFormatList;

/*====================================================
 *  Class : CalquePoint
 ======================================================
 * Gestion des calques de type points
 */
public class CalquePoint extends Calque {
  /**
   * Owns every point of the layer; all reads, edits, drawing and saving go through it, and its
   * name is kept equal to the layer name.
   */
  PtCarteList m_listePoint;

  /*======================================================
   * Constructeur du calquePoint
   *======================================================*/
  public CalquePoint(Frame pf, String nom, String file, String styleDefaut) {
    super(pf, nom, file, styleDefaut, LISTE_POINTS);
    m_listePoint = new PtCarteList(pf);
    m_listePoint.setNomCalque(nom);
  }
/*======================================================
 * fonction readFile
 *======================================================*/
  public boolean readFile(String nomFichier,Proj projection, Zone zprojExtend, Zone zoneCarte, PtFormatList format, String nomfichstyle) {
	  int i;
    // A read failure only raises a warning; whatever points were loaded are still projected and
    // filtered below.
    if(!m_listePoint.litFichier(nomFichier,zoneCarte, format, nomfichstyle))
		msgWarning(ResourceManager.get("LOGMSG_ERR_FORMAT_FICH_PT"));
    Point p;
    PtCarte pt;
    // Walks from the end so that removing index i does not shift the entries still to be visited.
    for(i=m_listePoint.getNb()-1;i>=0;i--) {
		pt = m_listePoint.elementAt(i);
		p = projection.project(pt.getX(),pt.getY());
		// Points whose projection falls outside zprojExtend are dropped; kept points get the
		// projected coordinates stored on them.
		if(!zprojExtend.dedans(p))
			m_listePoint.removeElementAt(i);
		else
			pt.setPointxy(p);
    }
    m_listePoint.setNomCalque(getNom());
    // Cleared after the projection pass so that loading alone does not make isModified report
    // true.
    m_listePoint.setModified(false);
    // An empty result, whether from a failed read or from every point lying outside the extent,
    // returns false and skips activation.
    if(m_listePoint.getNb()==0) {
    	System.out.println(ResourceManager.get("LOGTRACE_PAS_PT_TOPO_CARTE") + ' ' + getNom());
    	return false;
    }
    else
    	System.out.println(ResourceManager.get("LOGTRACE_IL_Y_A") + " : " + m_listePoint.getNb() + ' ' +
			       ResourceManager.get("LOGTRACE_NB_PTS_TOPO_CALQUE") + ' ' + getNom());
    // With the automatic label option, trierListe(true) recomputes label positions; otherwise
    // trierListe(false) only sorts.
    if(OptionCarto.getOption().isAutoPositLib())
    	recalculAutomatiquePositLibelle();
    else
    	m_listePoint.trierListe(false);
    setCalqueActif();
    return true;
  }
  /*======================================================
   * fonction setStyle
   *======================================================*/
  public boolean setStyle(PtFormatList format) {
  	m_listePoint.updateFormatForAll(format);
    return true;
  }

  /*======================================================
   * fonction writeFile
   *======================================================*/
  public boolean writeFile(String nomFichier, String nomFichCarte, String nomfichstyle) {
    return writeFile(nomFichier, nomFichCarte, false, nomfichstyle);
  }
    /*======================================================
   * fonction exportFile
   *======================================================*/
  public boolean exportFile(String nomFichCarte, String nomfichstyle) {
		String nomFichier = getFileNameForExport(getNomFichier(), nomFichCarte);
		return writeFile(nomFichier, nomFichCarte, true, nomfichstyle);
  }
  /*======================================================
   * fonction paint
   *======================================================*/
  public void paint(Graphics g, CarteSimple carte) {
	CarteDrawable drawable=null;
	if(isAfficheData())
		drawable=getDrawablePoint(null);
	// When both data and labels are shown, the label drawable is added to the point drawable so
	// one paint call draws both; with labels only, the label drawable is painted alone.
	if(isAfficheLabel()) {
		if(drawable==null)
			drawable=getDrawableLibelle(null);
		else
			drawable.add(getDrawableLibelle(null));
	}
	if(drawable!=null)
		drawable.paint(g);
  }

  /*======================================================
   * fonction getDrawablePoint
   *======================================================*/
  public CarteDrawable getDrawablePoint(Rectangle rectCarte) {
    // The rectangle is not used; the drawable covers the whole list.
    return m_listePoint.getDrawablePts();
  }

  /*======================================================
   * fonction getDrawableLibelle
   *======================================================*/
  public CarteDrawable getDrawableLibelle(Rectangle rectCarte) {
  	return m_listePoint.getDrawableTxt();
  }
  public void changeRepereCarte(Proj projection) {
  	m_listePoint.changeRepereCarte(projection);
  }

  public String[] getSuffixFiles() {
  	// The last suffix is read from the cartography options at each call.
  	return new String[] {"txt","tab",OptionCarto.getOption().getSuffixCarto()};
  }

  public void cleanCalculatedFormat() {
  	  m_listePoint.cleanCalculatedFormat();
  }
  
  public boolean recalculAutomatiquePositLibelle() {
  	return m_listePoint.trierListe(true);
  }
  /*======================================================
   * fonction exportFile
   *======================================================*/
  public boolean exportFile(String nomFichCarte, boolean exportMode, String nomfichstyle) {
		// Same as the two-argument export, but the caller chooses exportMode; the target name is
		// derived from the layer file and the map file name.
		String nomFichier = getFileNameForExport(getNomFichier(), nomFichCarte);
		return writeFile(nomFichier, nomFichCarte, exportMode, nomfichstyle);
	}

  public boolean writeFile(String nomFichier, String nomFichCarte, boolean exportMode, String nomfichstyle) {
  	// A null name falls back to the layer's own file; if that is null too, nothing is written and
  	// false is returned.
  	if(nomFichier==null) {
  		if(getNomFichier()==null)
			return false;
		else
			nomFichier=getNomFichier();
	}
  	return m_listePoint.enregistreFichierTopo(nomFichier,nomfichstyle,getNom(),exportMode);
  }
  public boolean isModified() {
    // True when either the layer itself or its point list has been changed.
    return m_isModified || m_listePoint.isModified();
  }
  public int getNbPoints() {
  	return m_listePoint.getNb();
  }
  public int getNbHorsCarte() {
  	return m_listePoint.getNbHorsCarte();
  }
  public String[] getListPtsCarte(boolean nomCalque, boolean sur_carte) {
      PtCarte pt;
      int nb;
      // sur_carte chooses between the points on the map, counted by getNb, and the off-map points,
      // counted by getNbHorsCarte; the loop uses the matching accessor.
      if(sur_carte)
      	nb=getNbPoints();
      else
      	nb=getNbHorsCarte();
  	  String liste[]=new String[nb];
	  for(int i=0;i<nb;i++) {
	  	 if(sur_carte)
			pt = m_listePoint.elementAt(i);
		 else
		 	pt = m_listePoint.elementHorsCarteAt(i);
		 // With nomCalque, each line is prefixed by the layer name padded to 10 characters, and
		 // the code column narrows from 10 to 6.
		 if(nomCalque)
			liste[i]=formatNomPointTopo(getNom(), pt);
		 else
		 	liste[i]=formatNomPointTopo(pt);
	  }
	  return liste;
	}

  public String[] getAllCoordIncomplete(boolean nomCalque) {
  	String[] liste;
  	liste = m_listePoint.getAllCoordIncomplete();
  	if(nomCalque) {
  		// Prefixes each entry in place with the layer name and four spaces.
  		for(int i = 0; i<liste.length; i++)
  			liste[i]=getNom() + "    " + liste[i];
  	}
  	return liste;
  }

  public void removeElement(PtCarte pCarte) {
    m_listePoint.removeElement(pCarte);
  }
  public void insertPtTopo(PtCarte pCarte, Proj projLocal, Zone zprojExtend, Zone zoneCarte) {
	m_listePoint.insertPtTopo(pCarte,projLocal, zprojExtend, zoneCarte);
  }
  public boolean modifPtTopo(PtCarte pCarteAvant, PtCarte pCarteApres){
		// Returns true whatever the list does with the change.
		m_listePoint.modifPtTopo(pCarteAvant,pCarteApres);
		return true;
	}

  public void extraitListPtTopo(Rectangle rectCarte, PtCarteList listePnt){
  	m_listePoint.extraitListPtTopo(rectCarte,listePnt);
  }
  public void setFormatForAll(PtFormat pStyleFixe) {
  	m_listePoint.setFormatForAll(pStyleFixe);
  }

public String getInfoCalque() {
 	// Gives text such as "(42 " followed by the IHM_PTS_SUR_CARTE text and ")", where 42 is the
 	// count of points kept on the map.
 	String nbstr="(" + m_listePoint.getNb();
 	nbstr += " " + ResourceManager.get("IHM_PTS_SUR_CARTE");
 	nbstr += ')';
 	return nbstr;
  }

public PtCarte getPtCarte(String nom) {
	return m_listePoint.getPtsTopo(nom);
}

/*======================================================
 * fonction formatNomPointTopo
 *======================================================*/
  protected String formatNomPointTopo(PtCarte pCarte) {
  	String code = pCarte.getCode();
	String nom = pCarte.getName();
	String x = "" + pCarte.getX(); x = cadreString(x,10);
	String y = "" + pCarte.getY(); y = cadreString(y,10);
	String z = "" + pCarte.getZ();

	code = cadreString(code,10);
	nom = cadreString(nom,35);
	// Columns are code 10, name 35, x and y 10 each, and z unpadded; cadreString only pads, so a
	// longer value widens its column and shifts the ones after it.
	return code + "  " + nom + "  " + x + "  " + y + "   " + z;
  }

/*======================================================
 * fonction formatNomPointTopo
 *======================================================*/
  protected String formatNomPointTopo(String nomCalque, PtCarte pCarte) {
  	String code = pCarte.getCode();
	String nom = pCarte.getName();
	String x = "" + pCarte.getX(); x = cadreString(x,10);
	String y = "" + pCarte.getY(); y = cadreString(y,10);
	String z = "" + pCarte.getZ();

	nomCalque = cadreString(nomCalque,10);
	code = cadreString(code,6);
	nom = cadreString(nom,35);
	return nomCalque + "  " + code + "  " + nom + "  " + x + "  " + y + "   " + z;
  }

/*======================================================
 * fonction cadreString
 *======================================================*/
  protected String cadreString(String ajout, int nb) {
    // Right-pads with spaces up to nb characters: "12.5" with nb 10 gets six spaces, and a string
    // already nb long or longer is returned unchanged.
    int i = nb - ajout.length();
    for(;i>0;i--)
		ajout = ajout + ' ';
    return ajout;
  }
}

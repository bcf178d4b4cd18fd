package obnofen.points;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import obnofen.lang.ResourceManager;
import obnofen.math.Proj;
import obnofen.options.OptionCarto;
import obnofen.outils.MsgInfo;
import obnofen.outils.NomFichier;
import obnofen.outils.Zone;
import obnofen.outils.ihm.FenScroll;
import obnofen.points.style.CarteDrawable;
import obnofen.points.style.PtFormat;
import obnofen.points.style.PtFormatList;

public class PtCarteList {

	private int TAILLE = 200; // maximum de point par défaut (est agrandi de moitié si besoin)
	
	private int TAILLEHORSCARTE = 1000; // maximum de point par défaut hors carte (est agrandi de moitié si besoin)
		
	///////////////// Attributs définissant une liste de Points Topo de la carte
	
    private Frame m_parent;
		
	private PtCarte     m_tabPtCarte[] = new PtCarte[TAILLE]; // le tableau des points de la carte
	
	private PtCarte     m_tabPtHorsCarte[] = new PtCarte[TAILLEHORSCARTE]; // le tableau des points hors carte
	
	private int         m_nbElemTableCarte = 0; // le nombre d'éléments dans le tableau de PtCarte
	
	private int         m_nbElemTableHorsCarte = 0; // le nombre d'éléments hors carte dans le tableau de PtCarte
	
	protected boolean   m_modified = false;
	
	private Vector      m_dataIncomplete = new Vector(30);             // le vecteur des data incomplètes du fichier source (avant editage)
	
////////////////////////// Méthodes 
	
	public PtCarteList(Frame p) {
		super();
		m_parent = p;
	}

	/** le nombre de points topo contenues dans la carte
	 * 
	 * @return le nombre de points topo contenues dans la carte
	 */
	public int getNb() { return m_nbElemTableCarte; }
	
	/** le nombre de points topo hors carte
	 * @return le nombre de points topo hors carte
	 */
	public int getNbHorsCarte() { return m_nbElemTableHorsCarte; }

	/** récupère le point topo à l'indice i
	 * 
	 * @param i l'indice du point topo
	 * @return le point topo
	 */
	public PtCarte elementAt(int i) { return m_tabPtCarte[i]; }
	
	/** récupère le point topo hors carte à l'indice i
	 * 
	 * @param i l'indice du point topo hors carte
	 * @return le point topo hors carte
	 */
	public PtCarte elementHorsCarteAt(int i) { return m_tabPtHorsCarte[i]; }
			
	/** renvoie le tableau de String des données incomplètes ou érronées dans le fichier chargé
	 * 
	 * @return un tableau de String correspondant à des données incomplètes ou érronées
	 */
	public String[] getAllCoordIncomplete() {
		// Returns a copy in reading order. Changing the array does not change the stored lines.
		Object o[] = m_dataIncomplete.toArray();
		String s[] = new String[o.length];
		for (int i=0; i<s.length; i++) s[i]=(String)o[i];
		return s;
	}
	
	/** supprime le point pt dans la liste des points de la carte (liste interne).
	 *  Attention, ce point n'est pas détruit sur le disque.
	 *  Il est "simplement"retiré de la liste et deviens un point hors carte.
	 *  En cas de succès, le booléen modified est passé à true 
	 *  
	 * @param pt le point à supprimer
	 * @return true si succès, false si pt n'était pas dans la liste
	 */
	public boolean removeElement(PtCarte pt) {
		int ind_pt = indexOf(pt);
		if (ind_pt<0) return false;
		// The removed point is not discarded; it is kept in the off-map table and saved with it.
		// Shifting left keeps the table contiguous, and the freed last slot is cleared.
		addElementHorsCarte(pt); // le point supprimé devient un point hors carte
		for (int i=ind_pt;i<m_nbElemTableCarte-1;i++) 
			m_tabPtCarte[i] = m_tabPtCarte[i+1];
		m_tabPtCarte[m_nbElemTableCarte-1] = null;
		m_nbElemTableCarte --;
		m_modified = true;
		return true;		
	}
		
	/** remplace dans la liste le point à l'indice i par newpt (pas de destruction de pt).
	 *  En cas de succès, le booléen modified est passé à true 
	 * @param newpt le nouveau point
	 * @param i l'indice à remplacer
	 */
	public void replaceElementAt(int i, PtCarte newpt) {
		m_tabPtCarte[i] = newpt;
		m_modified = true;
	}
	
	/** retire l'élément à l'indice i (pas de destruction du point)
	 * 
	 * @param i l'indice du point à retirer
	 * @return true si succès, false si échec (n'arrive jamais)
	 */
	public boolean removeElementAt(int i) {
		// removeElementAt does not set m_modified itself. It becomes true through
		// addElementHorsCarte, unless the point is null.
		addElementHorsCarte(elementAt(i)); // le point supprimé devient un point hors carte
		for (int j=i;j<m_nbElemTableCarte-1;j++) m_tabPtCarte[j] = m_tabPtCarte[j+1];
		m_tabPtCarte[m_nbElemTableCarte-1] = null;
		m_nbElemTableCarte --;
		return true;
	}
	
	/** crée un nouveau point et l'ajoute à la liste des points
	 *  En cas de succès, le booléen modified est passé à true 
	 *  
	 * @param x la coordonnée X
	 * @param y la coordonnée Y
	 * @param z la coordonnée Z
	 * @param pxy la coordonnée en pixel
	 */
	public void addElement(double x, double y, double z, Point pxy) {
		addElement(new PtCarte(x, y, z, pxy, null));
		m_modified = true;
	}
	
	/** ajoute le point topo pt dans la liste des points hors carte.
	 *  En cas de succès, le booléen modified est passé à true 
	 * @param pt le nouveau point topo
	 */
	private void addElementHorsCarte(PtCarte pt) {
		if (pt ==null) {
			System.out.println(ResourceManager.get("LOGTRACE_AJOUT_ELEM_HCARTE")+"["+m_nbElemTableHorsCarte+"] = null");
			return;
		}
		if (m_nbElemTableHorsCarte==TAILLEHORSCARTE) { // agrandissement du tableau
			// Same growth rule as the map table, for example 1000 → 1500.
			TAILLEHORSCARTE = (int)(TAILLEHORSCARTE*1.5);
			PtCarte[] temp = new PtCarte[TAILLEHORSCARTE];
			for (int i=0;i<m_nbElemTableHorsCarte;i++) temp[i] = m_tabPtHorsCarte[i];
			m_tabPtHorsCarte = temp;			
		}
		m_tabPtHorsCarte[m_nbElemTableHorsCarte] = pt;
		m_nbElemTableHorsCarte ++;
		m_modified = true;
	}
	
	private void addPtCoordIncomplete(String pt) {
		m_dataIncomplete.add(pt);
	}
	

	/** ajoute le point topo pt en fin de la liste de points.
	 *  En cas de succès, le booléen modified est passé à true 
	 *  ATTENTION: le point est ajouté inconditionnellement en fin de tableau de point 
	 * @param pt le nouveau point topo
	 */
	public void addElement(PtCarte pt) {			
		// agrandissement de la table des points si besoin
		if (m_nbElemTableCarte==TAILLE) { // agrandissement du tableau
			// Grows by half when full, for example 200 → 300 → 450. Existing references are copied
			// in order.
			TAILLE = (int)(TAILLE*1.5);
			PtCarte[] temp = new PtCarte[TAILLE];
			for (int i=0;i<m_nbElemTableCarte;i++) temp[i] = m_tabPtCarte[i];
			m_tabPtCarte = temp;
		}
		m_tabPtCarte[m_nbElemTableCarte] = pt;
		// A point without a format inherits a clone of the previous point's format, so the two do
		// not share one object. The first point keeps a null format. pt must not be null.
		if (pt.getFormat()==null && m_nbElemTableCarte>0) {
			// si le format est null, copie du précédent
			pt.setFormat((PtFormat)m_tabPtCarte[m_nbElemTableCarte-1].getFormat().clone());
		}
		m_nbElemTableCarte ++;
		m_modified = true;
	}

		
	/** methode d'insertion (ajout ou edition) d'un Point Topo interne dans une liste de Points Topo
	 * 
	 * @param pt Point Topo à ajouter à la liste (pt est réactualisé pour les cas d'affichages)
	 * @param proj le repère Proj
	 * @param zp Zone en pixel des dimensions de la carte
	 * @param zg Zone en coords de la carte
	 */
	public void insertPtTopo(PtCarte pt, Proj proj, Zone zp, Zone zg) {
		// On place le point dans les coordonnées en pixels	
		Point p = proj.project(pt.getX(),pt.getY());
		// si hors des limites, on dégage
		if (!zg.dedans(pt.getX(),pt.getY()) || !zp.dedans(p)) {
			new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGMGS_ERR_PT_HCARTE"));
			return;
		}
		// on repositionne le pt selon sa position réelle
		pt.setPointxy(p);
		// Pour corriger les codes en double et les codes en blanc ou dont le code n'existe pas
		String codePt = pt.getCode();
		// Codes must be unique. A null or empty code becomes "0", then a numbered suffix is added
		// until it is free. For example, if "A" and "A-1" exist, the point is renamed "A-2".
		if (codePt==null || codePt.equals("")) codePt = "0";
		String codeBase = codePt;
		int i=1;
		while (getPtsTopo(codePt)!=null) codePt = codeBase+"-"+(i++);
		if (!codePt.equals(pt.getCode())) {
			if (pt.getCode() == null || pt.getCode().equals("")) {
					msgWarning(ResourceManager.get("LOGMGS_CODE_OBLIGATOIRE"),
						   ResourceManager.get("LOGMGS_PT_RENOMME")+" '"+codePt+"'");									
			}
			else {
				msgWarning(ResourceManager.get("LOGMGS_PT_EXISTE_DEJA")+" '"+pt.getCode()+"' ",
							   ResourceManager.get("LOGMGS_PT_RENOMME")+" '"+codePt+"'");								
			}
			
			pt.setCode(codePt);
		}			
		// ajout du point à la liste des Points topo
		addElement(pt);
		// Sorting must happen before indexOf, which is a binary search. Labels are then recomputed
		// from the point's new index to the end.
		trierListe(false);	// tri de la liste (nécessaire à la recherche indexOf)
		// placement automatique ou non des libellés
		if (insertPtsLib(indexOf(pt))==false && OptionCarto.getOption().isAutoPositLib()) {
			new MsgInfo(m_parent, MsgInfo.WARNING, ResourceManager.get("LOGMGS_ERR_AFF_CHEVAUCHE"));					
		}
	}
	
	/** Modifie un point topo et le repositionne dans la liste des points de manière à préserver son intégrité
	*
	* @param ptModified le point topo modifié
	* @param ptOld l'ancien point topo
	* @return true si succès ou false
	*/
	public boolean modifPtTopo(PtCarte ptModified, PtCarte ptOld) {
		// 1- s'assurer qu'il y a cohérence avec les données
		int indPtOld = indexOf(ptOld);
		if (indPtOld<0) {
			msgWarning(ResourceManager.get("LOGMSG_PT_SELECT_HORS_LST"), ResourceManager.get("LOGMSG_DATA_INCOHERENT"));			
			return false;
		}
		// 2- s'assurer qu'il n'y a pas "redondance" avec un autre point topo
		PtCarte ptTrouve = getPtsTopo(ptModified.getCode());
		// The new code may equal the one already held by ptOld itself. Any other point with that
		// code blocks the change.
		if (ptTrouve!=ptOld && ptTrouve!=null) {
			msgWarning(ResourceManager.get("LOGMSG_CODE_EXISTE_DEJA"), ResourceManager.get("LOGMSG_CHANGER_CODE"));			
			return false;
		}
		// 3- Remplacement du point old par le point modifié
		replaceElementAt(indPtOld,ptModified);
		trierListe(false);	// tri de la liste (nécessaire à la recherche indexOf)
		// 4- Repositionnement du point
		int indPtModified = indexOf(ptModified);
		if (indPtModified<0) {
			msgWarning(ResourceManager.get("LOGMSG_PT_MODIF_HORS_LST"), ResourceManager.get("LOGMSG_DATA_INCOHERENT"));			
			return false;
		}
		// Labels are redone from the smaller of the old and new indices. Points before that index
		// did not move, so their labels stay valid.
		if (indPtModified<indPtOld) indPtOld = indPtModified;
		insertPtsLib(indPtOld);	// On ne retrace que les points qui ont changé de place
		return true;
	}

	public void addElement(double x, double y, double z, Point pxy, String code, String nomCalque) {
		addElement(new PtCarte(x,y,z,pxy,code,nomCalque, null));
	}
	
	/** efface intégralement la liste des points
	 */
	public void clearTable() {
		for (int i=0;i<m_nbElemTableCarte;i++)
			m_tabPtCarte[i] = null;
		for (int i=0;i<m_nbElemTableHorsCarte;i++)
			m_tabPtHorsCarte[i] = null;
		m_dataIncomplete.removeAllElements();
		m_nbElemTableHorsCarte = 0;
		m_nbElemTableCarte = 0;
		// A cleared list counts as unmodified, and the incomplete lines are dropped too.
		m_modified = false;
	}
	
	/** booléen indiquant si des ajouts ou suppressions ont étés faits
	 * 
	 * @return un booléen indiquant si des ajouts ou suppressions ont étés faits
	 */
	public boolean isModified() { return m_modified;	} 


	public CarteDrawable getDrawablePts() {
		CarteDrawable drawable = new CarteDrawable();
		// Drawables are collected from the last index to the first.
		for (int i=getNb()-1; i>=0; i--) {
			CarteDrawable symb = elementAt(i).getVisiblePoint(false);
			if (symb!=null) drawable.add(symb);
		}
		return drawable;
	}

	public CarteDrawable getDrawableTxt() {
		CarteDrawable drawable = new CarteDrawable();
		for (int i=getNb()-1; i>=0; i--) {
			CarteDrawable label = elementAt(i).getVisibleLibelle(false);
			if (label!=null) drawable.add(label);	
		}
		return drawable;
	}


	public void cleanCalculatedFormat() {
		for (int i=getNb()-1; i>=0; i--) elementAt(i).cleanCalculatedFormat();
	}

	/** applique le format pf comme sous-format à tous les points
	 * @param pf le format de point connu de cette liste
	 */
	public void setFormatForAll(PtFormat pf) {
		for (int i=getNb()-1; i>=0; i--) elementAt(i).setSubFormat(pf);
		m_modified = true;
	}
	
	/** change le format de tous les points pour le format pf
	 * @param pf le format de point connu de cette liste
	 */
	public void setFormatSpecifiqueForAll(PtFormat pf) {
		for (int i=getNb()-1; i>=0; i--) elementAt(i).changeFormatTo(pf);
		m_modified = true;
	}
		

	public void updateFormatForAll(PtFormatList lfp) {
		for (int i=getNb()-1; i>=0; i--) elementAt(i).updateFormatStandard(lfp);
		m_modified = true;
	}

	/** recontruire une liste de points (ptTopo) à partir d'un fichier
	 *
	 * @param nomfich nom du fichier des points à ouvrir
	 * @param zp Zone englobant l'ensemble des points lambert, si null pas de contrôle
	 * @param lfp liste des formats connus par cette liste
	 * @param nomfichstyle nom du fichier des styles spécifiques à ouvrir
	 * @return un booléen de réussite ou d'échec en cas d'erreur de lecture de fichier
	 */	
	public boolean litFichier(String nomfich, Zone zp, PtFormatList lfp, String nomfichstyle) {
		Object		      tmp = null;
		BufferedReader    b = null;
		String            ligne = "";
		boolean 	      res = true;
		int i = 1;
		try {
			b = new BufferedReader(new FileReader(nomfich));
			if (b == null) {
				new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_IMPOSSIBLE_OUVR_FICH")+" "+nomfich);
				return false;
			}
		}
		catch (IOException e) {
			new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_ERR_OUVRE_FICH")+" "+nomfich);
			return false;		
		}
		try {			
			// The list is cleared before reading, so a partial read leaves only the lines read so
			// far. Previous points are not kept.
			clearTable();
			char separateur = PtCarte.getSeparator(NomFichier.suffix(nomfich));
			char version = '1';
			while ((tmp = b.readLine()) != null) {
				try {
					ligne = (String)tmp;
					i ++;
					// Lines of 3 characters or fewer are skipped. Lines starting with '#' are
					// headers or markers written by enregistreFichierTopo.
					if (ligne.length() > 3) {
						if (ligne.charAt(0)=='#') { // vérif si entête
							// Only the first digit after "#VERSION=" is kept. For example,
							// "#VERSION=2.6.0" gives '2'.
							if (ligne.length() > 9 && ligne.substring(0,9).equals("#VERSION=")) 
								version = ligne.charAt(9);
						}
						else {
							PtCarte pt = new PtCarte(ligne, separateur, version+"", lfp);
							if (pt.isOk()) {
								// With no zone every point goes on the map. Otherwise points
								// outside zp go to the off-map table.
								if (zp == null) addElement(pt);
								else if (zp.dedans(pt.getX(),pt.getY()))
									addElement(pt);
								else
									addElementHorsCarte(pt);								
							}
							else {
								res = false;
								System.out.println(ResourceManager.get("LOGTRACE_ERR_LIGNE")+"="+i+" : '"+ligne+"'");
								// Unparsable lines are kept verbatim and written back at save
								// time, so they survive a load/save round trip.
								addPtCoordIncomplete(ligne);
							}
						}
					}
				} catch (Exception e) {
					new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_ERR_DATA_FICH")+" "+nomfich+" "+ResourceManager.get("LOGMGS_ERR_FRM_FICHIER2")+" "+i+" "+ResourceManager.get("LOGMGS_ERR_SYNTAX_FICH2")+" ='"+ligne+"'");
					res = false;
				}
			}
			b.close();
		}
		catch (Exception e) {
			new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_PB_LECT_FICH")+" "+nomfich+" "+ResourceManager.get("LOGMGS_ERR_SYNTAX_FICH2")+" "+i);
			e.printStackTrace();
			res = false;
		}
		// Every exit below does the same work. m_modified is cleared because addElement set it
		// while loading, and styles are read only when all lines parsed.
		try {b.close();}
		catch (Exception e) {
			m_modified=false; // La liste vient d'être recrée depuis le fichier
			if (res) {
				if (!litFormatPtsTopo(nomfichstyle, lfp))
					System.out.println(ResourceManager.get("LOGTRACE_STYLE_DEFAUT")+" "+PtFormatList.getDefaultFormatName());
			}
			return res;
		} catch (Throwable t) {
			m_modified=false; // La liste vient d'être recrée depuis le fichier
			if (res) {
				if (!litFormatPtsTopo(nomfichstyle, lfp))
					System.out.println(ResourceManager.get("LOGTRACE_STYLE_DEFAUT")+" "+PtFormatList.getDefaultFormatName());
			}
			return res;
		}
		m_modified=false; // La liste vient d'être recrée depuis le fichier
		if (res) {
			if (!litFormatPtsTopo(nomfichstyle, lfp))
				System.out.println(ResourceManager.get("LOGTRACE_STYLE_DEFAUT")+" "+PtFormatList.getDefaultFormatName());
		}
		return res;		
	}
		
	/** redéfinit les styles des points topo existants à partir d'un fichier spécifique
	 *
	 * @param nomfich fichier lu contenant les styles spécifiques
	 * @param lfp liste des formats connus par cette liste
	 * @return un booléen de réussite ou d'échec en cas d'erreur de lecture de fichier
	 */	
	protected boolean litFormatPtsTopo(String nomfich, PtFormatList lfp) {
		Object tmp = null;
		BufferedReader    b = null;
		boolean 	res = false;
		int i = 1;
		if (nomfich==null) {
			System.out.println(ResourceManager.get("LOGTRACE_PAS_STYLE_SPECIF"));
			return false;
		}
		try {
			b = new BufferedReader(new FileReader(nomfich));
			if (b == null) {
				new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_IMPOSSIBLE_OUVR_FICH")+" "+nomfich);
				return false;
			}
		}
		catch (Exception e) {
			System.out.println(ResourceManager.get("LOGTRACE_PAS_STYLE_SPECIF2")+" "+nomfich+" "+ResourceManager.get("LOGTRACE_INTROUVABLE"));
			return false;
		}
		try {
			char separateur = PtCarte.getSeparator(NomFichier.suffix(nomfich));
			// Vérification de la première ligne
			if ((tmp = b.readLine()) != null) {
				String ligne = (String)tmp;
				// The first line must be one of the two accepted style headers, otherwise the
				// whole file is refused.
				if (!ligne.equals("#FORMATPTSSPE") && !ligne.equals("#STYLEPTSSPE")) { // Compatibilité...
					b.close();
					new MsgInfo(m_parent, MsgInfo.ERREUR, "Le fichier"+nomfich+" n'est pas un fichier de style de point");
					return false;
				}
			}
			else {
				b.close();
				new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_ERR_LECT_FICH")+" "+nomfich+" "+ResourceManager.get("LOGMSG_PREMIERE_LIGNE"));
				return false;
			}
			char version = '1';
			while ((tmp = b.readLine()) != null) {
				i ++;
				try {
					String ligne = (String)tmp;
					// An empty line makes charAt throw. The line is then reported as incorrect and
					// reading continues.
					if (ligne.charAt(0)=='#') { // vérif si entête
						if (ligne.substring(0,9).equals("#VERSION=")) 
							version = ligne.charAt(9);					
						continue;
					}
					// A line is "code sep format", with the format possibly split in two at the
					// next separator. A whole format with no separator is always read as version
					// '2'.
					String cdpoint = ligne.substring(0,ligne.indexOf(separateur));
					String format  = ligne.substring(ligne.indexOf(separateur)+1);
					PtFormat pf;
					// format décomposé
					if (format.indexOf(separateur)>0) {
						String s1  = format.substring(0,format.indexOf(separateur));
						String s2  = format.substring(format.indexOf(separateur)+1);
						if (version=='1') pf = lfp.getNewFormatPoint(cdpoint,s1, s2,separateur, '1');
						else pf = lfp.getNewFormatPoint(cdpoint,s1, s2,separateur, version);
					}
					// format en une chaine
					else pf = lfp.getNewFormatPoint(cdpoint,format,"",separateur, '2');
					PtCarte pt = getPtsTopo(cdpoint);
					// Styles for codes not present on the map are ignored. Off-map points are not
					// searched.
					if (pt!=null) pt.setFormat(pf);
				} catch (Exception e) {					
					new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_PB_LECT_FICH")+" "+nomfich+" "+ResourceManager.get("LOGMGS_ERR_FRM_FICHIER2")+" "+i);
				    System.out.println(ResourceManager.get("LOGTRACE_LIGNE_INCORRECTE")+" "+nomfich+" "+ResourceManager.get("LOGTRACE_LIGNE_INCORRECTE2")+" "+i+" : '"+tmp+"'");
				}
			}
			b.close();
			res = true;
		}
		catch (Exception e) {
			new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_PB_LECT_FICH")+" "+nomfich+" "+ResourceManager.get("LOGMGS_ERR_FRM_FICHIER2")+" "+i);
			e.printStackTrace();
		}
		try {b.close();}
		catch (Exception e) {
			m_modified=false; // La liste vient d'être recrée depuis le fichier
			return res;
		} catch (Throwable t) {
			m_modified=false; // La liste vient d'être recrée depuis le fichier
			return res;
		}
		m_modified=false; // La liste vient d'être recrée depuis le fichier
		return res;		
	}
		
	/**  écriture du calque contenant les Points topo
	 *
	 * @param nomfich nom du fichier des points à sauvegarder
	 * @param nomfichstyle nom du fichier des styles spécifiques à sauvegarder
	 * @param nomCalque nom du calque dont font partie tous les points
	 * @param ajout true si le format de la liste spécifique doit s'ajouter ou être remplacé
	 * @return un booléen de réussite ou d'échec en cas d'erreur d'écriture du fichier
	 */		
	public boolean enregistreFichierTopo(String nomfich, String nomfichstyle, String nomCalque, boolean ajout){
		Object tmp = null;
		BufferedWriter b = null;
		boolean res = false;
		int is=0;
		int i = 0;
		try {
			b = new BufferedWriter(new FileWriter(nomfich));
			if (b == null) {
				new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_IMP_ECRIRE_FICH")+" "+nomfich);
				return false;
			}
		}
		catch ( IOException e ){
			new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_ERR_ECRITURE_FICH")+" "+nomfich);
			e.printStackTrace();
			return false;
		}
		try {
			// File layout: header, map points, then an optional "#" marker before the off-map
			// points and the incomplete raw lines. On reload, litFichier skips the markers and
			// sorts points again using its zone.
			tmp = "#FICHPTS"; b.write((String)tmp, 0, ((String)tmp).length());  b.newLine();
			tmp = "#VERSION=2.6.0"; b.write((String)tmp, 0, ((String)tmp).length());  b.newLine();		
			char separateur = PtCarte.getSeparator(NomFichier.suffix(nomfich));
			for (is=getNb()-1; is>=0; is--) {
				tmp = elementAt(is).toStringPoint(separateur);
				b.write((String)tmp, 0, ((String)tmp).length());  b.newLine();
				res = true;
				i++;
			}
			if (m_nbElemTableHorsCarte>0) {
				tmp = "# points hors carte";
				b.write((String)tmp, 0, ((String)tmp).length());  b.newLine();
			}
			for (is=m_nbElemTableHorsCarte-1; is>=0; is--) {
				tmp = m_tabPtHorsCarte[is].toStringPoint(separateur);
				b.write((String)tmp, 0, ((String)tmp).length());  b.newLine();
				res = true;
				i++;								
			}
			// écriture des données incomplètes
			Object[] ss = m_dataIncomplete.toArray();
			if (ss.length>0) {
				tmp = "# coordonnées incompletes";
				b.write((String)tmp, 0, ((String)tmp).length());  b.newLine();
			}
			int j=0;
			while (j<ss.length) {
				tmp = (String)ss[j];
				b.write((String)tmp, 0, ((String)tmp).length());  b.newLine();
				res = true;
				j++;	
				i++;									
			}
			// Maj du nom du calque
			for (is=getNb()-1; is>=0; is--) {
				elementAt(is).setNomCalque(nomCalque);
				i++;
			}
			for (is=m_nbElemTableHorsCarte-1; is>=0; is--) {
				m_tabPtHorsCarte[is].setNomCalque(nomCalque);
				i++;									
			}			
			System.out.println(ResourceManager.get("LOGTRACE_LST_PT_SAUVEE")+" "+nomfich);
			// Success holds even for an empty list, so the style file is still written. The
			// counter i counts items only to locate an error in the message.
			res = true;
		}
		catch (Exception e) {
			new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_ERR_ECR_FICH")+" "+nomfich+" "+ResourceManager.get("LOGMGS_ERR_FRM_FICHIER2")+" "+i);
			e.printStackTrace();
		}
		try {b.close();}
		catch (Exception e) {
			m_modified=false; // La liste vient d'être sauvegardée...
			// Styles are saved only when the point file succeeded, so a failed point write leaves
			// the style file untouched.
			if (res) // Si les points on pu êtres sauvegardés, il est possible de sauvegarder les styles spécifiques
				return enregistreFormatPtsTopo(nomfichstyle, ajout);
			return res;
		} catch (Throwable t) {
			m_modified=false; // La liste vient d'être sauvegardée...
			if (res) // Si les points on pu êtres sauvegardés, il est possible de sauvegarder les styles spécifiques
				return enregistreFormatPtsTopo(nomfichstyle, ajout);
			return res;
		}
		m_modified=false; // La liste vient d'être sauvegardée...
		if (res) // Si les points on pu êtres sauvegardés, il est possible de sauvegarder les styles spécifiques
			return enregistreFormatPtsTopo(nomfichstyle, ajout);
		return res;
	}
	
	
	/** écriture des styles topo des Points connus par cette liste de points
	 *
	 * @param nomfich nom du fichier des points à sauvegarder
	 * @param ajoute si remplace le fichier ou ajoute
	 * @return un booléen de réussite ou d'échec en cas d'erreur d'écriture de fichier
	 */	
	protected boolean enregistreFormatPtsTopo(String nomfich, boolean ajoute){
		Object tmp = null;
		BufferedWriter b = null;
		boolean res = false;
		int is=0;
		int i = 0;
		try {
			// With ajoute true the file is appended to and no header is written, so the header
			// from a first write is assumed.
			b = new BufferedWriter(new FileWriter(nomfich, ajoute));
			if (b == null) {
				new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_IMPOSSIBLE_OUVR_FICH")+" "+nomfich);
				return false;
			}
		}
		catch ( IOException e ){
			new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_ERR_ECRITURE_FICH")+" "+nomfich);
			return false;
		}
		try {
			if (!ajoute) {
				tmp = "#STYLEPTSSPE"; b.write((String)tmp, 0, ((String)tmp).length());  b.newLine();
				tmp = "#VERSION=2.0.0"; b.write((String)tmp, 0, ((String)tmp).length());  b.newLine();
			}			
			char separateur = PtCarte.getSeparator(NomFichier.suffix(nomfich));
			for (is=getNb()-1; is>=0; is--) {
				PtCarte ptDebut = elementAt(is);
				// ecriture du format du point (si le point a un format à écrire et un code)
				String f = ptDebut.getStringFormat(separateur); 
				// Points with no format string, or with a code of "" or " ", are not written.
				// getCode() must not be null here.
				if (f!=null && !ptDebut.getCode().equals("") && !ptDebut.getCode().equals(" ")) {
					i++;
					tmp = f;
					b.write((String)tmp, 0, ((String)tmp).length());  b.newLine();
				}
				res = true;
			}
			System.out.println(ResourceManager.get("LOGTRACE_LST_STYLE_SAUVEE")+" "+nomfich);
			res = true;
		}
		catch (Exception e) {
			new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_ERR_ECR_FICH")+" "+nomfich+" "+ResourceManager.get("LOGMGS_ERR_FRM_FICHIER2")+" "+i);
			e.printStackTrace();
		}
		try {b.close();}
		catch (Exception e) {
			m_modified=false; // La liste vient d'être sauvegardée...
			return res;
		} catch (Throwable t) {
			m_modified=false; // La liste vient d'être sauvegardée...
			return res;
		}
		m_modified=false; // La liste vient d'être sauvegardée...
		return res;		
	}
		
	
	/** extrait les points de la liste qui se trouvent dans le rectangle r (en pixels).
	 *  ATTENTION les coordonnées en pixels des points extraits sont relatives au rectangle r
	 *
	 * @param r Rectangle en pixels, si null tous les points sont pris
	 * @return les points contenus dans r
	 */	
	public PtCarte[] getListPointsCalib(Rectangle r) {
		// Two passes: count the points inside r, then fill an exactly sized array. The array is
		// filled from the end, so the order is reversed.
		int c=getNb();
		Zone rz=null;
		if (r!=null) {
			rz = new Zone(r);
			c = 0;
			for (int i=0; i<getNb(); i++)
				if (rz.dedans(elementAt(i).getPointxy())) c++;
		}
		PtCarte[] tpt = new PtCarte[c];
		if (r!=null) {
			c--;
			for (int i=0; i<getNb(); i++)
				if (rz.dedans(elementAt(i).getPointxy()))
					// On prend soin d'enlever la position du rectangle de calibration dans la fenêtre
					tpt[c--] = new PtCarte(elementAt(i).getX(),elementAt(i).getY(),elementAt(i).getZ(),
										   new Point(elementAt(i).getPointxy().x-r.x, elementAt(i).getPointxy().y-r.y),
										   elementAt(i).getFormat());
			return tpt;
		}
		for (int i=0; i<c; i++) tpt[i] = elementAt(i);
		return tpt;
	}
	
	/** Ajoute 5 points pour la calibration
	 *
	 * @param ptin les points déjà présents
	 * @param r Rectangle contenant les points à caler
	 * @param proj repère de la carte
	 * @return les points ptin suivis de 5 points calculés sur le rectangle r
	 */	
	public PtCarte[] addPointsCalib(PtCarte[] ptin, Rectangle r, Proj proj) {
		// 5 points sur le rectangle de calibration
		Point[] tpoint = new Point[5];
		// Four points inset 4 px from the corners plus the centre, in coordinates relative to r.
		// For example, a 100×60 rectangle gives (4,4), (4,56), (50,30), (96,4), (96,56).
		tpoint[0]= new Point(4,4);
		tpoint[1]= new Point(4,r.height-4);
		tpoint[2]= new Point(r.width/2, r.height/2);		
		tpoint[3]= new Point(r.width-4,4);
		tpoint[4]= new Point(r.width-4,r.height-4);
		PtCarte[] tpt = new PtCarte[ptin.length+tpoint.length];
		// les points déjà présents (restent inchangés)
		for (int i=0; i<ptin.length; i++)  tpt[i]=ptin[i];
		// ajout des nouveaux points qui sont situés dans r
		for (int i=0; i<tpoint.length; i++)  {
			// Projection needs window pixels, so r's offset is added back. The map list must be
			// non-empty because point 0's format is reused.
			Point2D p = proj.pixels2Lambert(new Point(tpoint[i].x+r.x,tpoint[i].y+r.y));
			tpt[ptin.length+i]=new PtCarte(p.getX(),p.getY(),0., tpoint[i], elementAt(0).getFormat());
		}
		return tpt;
	}
	
	
	/** complète une chaine de caractère par des espaces à droite
	 * 
	 * @param s chaine de caractère à aligner
	 * @param n nombre de cars d'alignement
	 * @return une chaine alignée
	 */
	private String aligne(String s, int n) {
		// Pads on the right up to n characters. Longer strings are returned unchanged, for example
		// ("AB",5) → "AB   ".
		String r = s;
		for (int i=r.length();i<n; i++) r+=" ";
		return r;
	}
	
	/** récupère la liste des codes et des noms des points
	 * 
	 * @param b si on doit insérer le nom du calque ou pas
	 * @return le tableau de string inclant code points et name points
	 */
	public String[] getListAffichage(boolean b) {
		String[] tsortie = new String[getNb()];
		if (b) {
			for (int i=0; i<getNb(); i++) {
				PtCarte p = elementAt(i);
				tsortie[i] = aligne(p.getNomCalque(), 10)+"  "+aligne(p.getCode(),10)+"  "+p.getName();
			}
			return tsortie;
		}
		else {
			for (int i=0; i<getNb(); i++) {
				PtCarte p = elementAt(i);
				tsortie[i] = aligne(p.getCode(),10)+"  "+p.getName();
			}			
			return tsortie;
		}		
	}
	
	/** Tri les points par ordre de x,y.
	 * @param insertLib true si les positions des libellés doivent être recalculées (voir insertPtsLib)
	 * @return le résultat de insertPtsLib si insertLib, sinon true
	 */
	public boolean trierListe(boolean insertLib) {		
		// Only occupied slots are sorted. The null slots past m_nbElemTableCarte never reach
		// compareTo.
		Arrays.sort(m_tabPtCarte, 0, m_nbElemTableCarte);
		
		return (insertLib ? insertPtsLib(0) : true);
	}

	/** Tuste si le point topo target appartient à la liste des points topo
	 * 
	 * @param target le point à tester
	 * @return l'indice du point si dans le tableau, sinon un nombre négatif
	 */
	public int indexOf(PtCarte target) {
		// Binary search over the sorted table, so trierListe must have run since the last add or
		// replace. Points that compare equal can still be distinct objects, so a match is
		// confirmed only by identity (==), never by compareTo alone.
		int left = 0;
		int right = m_nbElemTableCarte-1;
		if (m_tabPtCarte[left].compareTo(target) > 0) 
			return -1;
		if (m_tabPtCarte[right].compareTo(target) < 0) 
			return -1;
		while(true) {
			if (left >= right) {	
				// Once the range has collapsed, only the very same object counts as found. An
				// equal but distinct point gives -1.
				if (m_tabPtCarte[right]==target) return right;
				return -1;
			}
			int middle = (left + right) / 2;
			int rel = m_tabPtCarte[middle].compareTo(target);
			if (rel < 0) {
				left = middle + 1;
			} else if (rel > 0) {
				right = middle - 1;
			} else {
				// Bloc ajouté pour retrouver aussi les objets confondus mais non identiques
				// retour arrière sur les points confondus
				while(middle>0 && m_tabPtCarte[middle-1].compareTo(target)>=0) middle--;
				while(middle<=right) {
					if (m_tabPtCarte[middle]==target) return middle;
					else if (m_tabPtCarte[middle].compareTo(target)>0) return -1;
					middle++;
				}
				return -1;
			}
		}
	}
	
	/** recherche dichotomique de l'indice correspondant à l'insertion du point (x,y) dans le tableau des point
	 * 
	 * @param x la coordonnée x du point
	 * @param y la coordonnée y du point
	 * @return l'indice correspondant
	 */
	private int locatexy(int x, int y) {
		// Gives the index where a scan for pixel (x,y) may start. With fewer than two points the
		// answer is always 0. A point before the first one returns 0 and a point past the last
		// returns the last index.
		int left = 0;
		int right = m_nbElemTableCarte-1;
	    if (right <1) return 0;
	    if (m_tabPtCarte[left].compareTo(x,y) > 0) return left;
		if (m_tabPtCarte[right].compareTo(x,y) < 0) return right;
	    while(true) {
	    	if (left >= right)   break;
	    	int middle = (left + right) / 2;
	    	int rel = m_tabPtCarte[middle].compareTo(x,y);
	    	if (rel < 0) {
	    		left = middle + 1;
	    	} else if (rel > 0) {
	    		right = middle - 1;
	    	} else {
	    		// retour arrière sur les points confondus x,y
	    		while(middle>0) {
	    			if (m_tabPtCarte[middle-1].compareTo(x,y)<0) return middle;
	    			middle--;
	    		}
	    		return 0;
	    	}
	    }
	    if (right < 0 ) return 0;
	    return right;
	}
	
	/** extrait une liste de Point Topos de la liste des points de la carte dans un rectangle en Pixels
	 * 
	 * @param r rectangle en pixels dans droitesnoires
	 * @return une liste de PtCarte
	 */
	public PtCarteList extraitListPtTopo(Rectangle r) {		
		Zone z = new Zone(r); // zone en pixels
		PtCarteList pl = new PtCarteList(m_parent);
		int rx2= r.x+r.width;
		int ry2= r.y+r.height;
		// recherche rapide du premier point
		int ipf = locatexy(r.x,r.y);
		// Scans from the located start and stops at the first point outside r that compares
		// greater than r's bottom-right corner. Later points in sort order cannot fall inside r,
		// which holds only while the table is sorted.
		for (int i=ipf;i<m_nbElemTableCarte;i++) {			
			PtCarte p2 = m_tabPtCarte[i];
			if (z.dedans(p2.getPointxy())) {
				pl.addElement(p2);
			}
			else if (p2.compareTo(rx2, ry2)>0) return pl;
		}
		return pl;
	}
	
	/** extrait une liste d'indices de Point Topos par localisation
	 * @param r rectangle en pixels pour extraire une liste dans droitesnoires
	 * @return un Vector d'indice correspondant à la liste selon le rectangle r
	 */
	public Vector extraitListIndPtTopo(Rectangle r) {		
		Zone z = new Zone(r);
		Vector pl = new Vector(m_nbElemTableCarte);
		int rx2 = r.x+r.width;
		int ry2 = r.y+r.height;
		if (getNb()==0) return pl;
		// recherche rapide du premier point
		int ipf = locatexy(r.x,r.y);
		for (int i=ipf;i<m_nbElemTableCarte;i++) {			
			PtCarte p2 = m_tabPtCarte[i];
			if (z.dedans(p2.getPointxy())) {
				// Indices stay valid only until the next sort, insertion or removal.
				pl.addElement(new Integer(i));
			}
			else if (p2.compareTo(rx2, ry2)>0) return pl;
		}
		return pl;
	}
	
	/** retrouve dans la liste le point topo de code cd
	 *
	 * @param cd le code du point topo recherché
	 * @return le Point Topo correspondant (si trouvé) ou null
	 */
	public PtCarte getPtsTopo(String cd) {
		// Linear search that works on an unsorted table. cd must not be null, and with duplicate
		// codes the highest index wins.
		for (int i=getNb()-1; i>=0; i--) {				
			if (cd.equals(m_tabPtCarte[i].getCode())) return m_tabPtCarte[i];
		}
		return null;
	}
	
	/** passe la variable interne modified à true ou non.
	 *  Ne modifie pas automatiquement le format
	 *  d'écriture du fichier selon le nomcalque
	 * 
	 * @param b la nouvelle valeur du modified
	 */
	public void setModified(boolean b) { m_modified = b; }
	
	/** donne à tous les points le nom du calque
	 * 
	 * @param s le nom du calque
	 */
	public void setNomCalque(String s) {		
		for (int i=getNb()-1; i>=0; i--) {				
			m_tabPtCarte[i].setNomCalque(s);	
		}
		for (int i=getNbHorsCarte()-1; i>=0; i--) {				
			m_tabPtHorsCarte[i].setNomCalque(s);	
		}		
	}
	
	/** Applique le changement de repère à tous les points topos
	 * 
	 * @param pr le repère PRoj
	 */
	public void changeRepereCarte(Proj pr) {	
		for (int i=getNb()-1; i>=0; i--) {				
			m_tabPtCarte[i].changeRepereCarte(pr);	
		}		
	}
	
	/** ajoute dans la liste plc les points contenus dans le rectangle r (en pixels).
	 *  (les rectangles droitesnoires ne doivent pas avoir de longueurs, largeurs négatives.)
	 * @param r le rectangle en pixels contenant les points topos
 	 * @param plc la liste des point dans le rectangle
	 */
	public void extraitListPtTopo(Rectangle r, PtCarteList plc) {
		PtCarteList pl = extraitListPtTopo(r);
		// The same point objects end up in both lists, and adding them marks plc as modified.
		for (int i=pl.getNb()-1; i>=0; i--) 
			plc.addElement(pl.elementAt(i));
	}
	
	/** calcule les positions des libellés des points à partir de l'indice i0.
	 *  Les positions de libellés des points sont réinitialisées si cela empêche de placer les autres.
	 * @param i0 l'indice du premier point à placer
	 * @return false si des libellés restent superposés
	 */
	private boolean insertPtsLib(int i0) {
		// Places labels from i0 onwards with backtracking. When point i overlaps an earlier point
		// j, the labels between j and i are undone and j moves to its next position. Each point
		// may be reopened at most tailleMax times, and j must be above i0, so points before i0 are
		// never reopened.
		int cpt=0;
		int plsize = getNb();
		boolean autoPositLib = OptionCarto.getOption().isAutoPositLib();
		FenScroll fs = new FenScroll(m_parent, 0, plsize, ResourceManager.get("IHM_CALCUL_POSIT_LIB"));
		int i=i0;
		boolean fini = (i>=plsize);
		boolean res = true;
		int tailleMax = 10; // limitation a 10 tentative de placement de libellés par point
		int[] tcpt = new int[plsize];
		// Counters start at -1 so the first visit to a point brings it to 0. Backtracking resets
		// them to 0 rather than -1.
		for (int j=0; j<tcpt.length; j++) tcpt[j]=-1;
		// tentative de placement de tous les points
		while (!fini) {
			cpt++;
			// The progress window is refreshed only about every 21 loop turns, to limit redraw
			// cost.
			if (cpt>20) {
				fs.setPosition(i);
				cpt = 0;
			}
			tcpt[i]++;
			// Test du meilleur placement de libellé pour les points de la liste (teste tous les positionnements possible de libellé)
			if (chercherPositionLibelle(i, autoPositLib)) i++; // si ok, passer au prochain point à inserer
			else if (autoPositLib) {
				int j = indiceSuperposition(i);
				if (j>=0) {
					if (tcpt[j]<tailleMax && j>i0) {
						// Effacement des position depuis le point superposé
						while (i>j) {
							tcpt[i]=0;
							PtCarte p = elementAt(i);
							if (p.isSuperposed()) p.resetPositLib();					
							i--;
						}					
						i=j;
						elementAt(i).nextPositLib(); //on saute au point ayant provoqué la superposition		
					}				
					else {
						// Attention, plusieurs points peuvent partager la même position (étiquettes non représentées à l'écran)
						i++;
						res = false;	
					}
				}
				else i++;
			}
			else {
				// Attention, plusieurs points peuvent partager la même position (étiquettes non représentées à l'écran)
				res = false;
				i++;					
			}
			// Conditions d'arrêt
			fini = (i>=plsize);
		}
		fs.dispose();
		return res;
	}	
	
	/** teste, sur les sous points autour de l'indice de placement du libellé od'un point
	 * donné, si le libellé chevauche un libellé précédemment inséré
	 * 
	 * @param i l'indice du point
	 * @return vrai si superposition
	 */
	private boolean testSuperpositionLib(int i) {
		PtCarte p = elementAt(i);
		int miny = p.getDrawableMiny();
		// Scans earlier points backwards and stops at the first one whose gety() is below this
		// point's drawable minimum y. The early stop relies on the order set by trierListe, so the
		// table must be sorted.
		for (int j=i-1; j>=0; j--) {
			if (elementAt(j).SuperpositionLib(p)) return true;
			if (elementAt(j).gety()<miny) return false;
		}
		return false;
	}
	
	/** donne l'indice du premier point en superposition lib avec ce point !
	 * 
	 * @param i l'indice du point
	 * @return l'indice correspond au telle superposition ou -1 si aucune
	 */
	private int indiceSuperposition(int i) {
		PtCarte p = elementAt(i);
		int miny = p.getDrawableMiny();
		for (int j=i-1; j>=0; j--) {
			if (elementAt(j).SuperpositionLib(p)) return j;
			if (elementAt(j).gety() < miny) return -1;
		}
		return -1;
	}
	
	/** positionne la meilleure position à un libellé de Point Topo et indique si ceci réussi
	 *  (spécial traitement des points confondus)
	 * @param i l'indice du point concerné
	 * @param autoPositLib si le placement automatique des libellés est actif
	 * @return un booléen indiquant le succès ou l'échec de la recherche de place libre pour le libellé
	 */
	private boolean chercherPositionLibelle(int i, boolean autoPositLib) {
		PtCarte p = elementAt(i);
		// si pas d'affichage autoPositLib des libellés =>  ne pas faire de calcul, s'arrêter ici (prendre la position par defaut)
		if (!autoPositLib) return false; // la méthode indique alors qu'il n'y a plus de place possible
		// Tries at most 6 further label positions. When nextPositLib() returns false the current
		// position is kept, and a superposed point gets one final overlap test.
		for (int j=0; j<6; j++) {
			if (!p.nextPositLib()) {
				if (p.isSuperposed()) return !testSuperpositionLib(i); // dernier test
				return true;
			}
			if (!testSuperpositionLib(i)) return true;
		}
		// After 6 failed tries the point is advanced once more before failure is reported to
		// insertPtsLib.
		p.nextPositLib();
		return false;
	}

	/** message warning
	 * @param mesg le message 
	 */
	protected void msgWarning(String mesg) {
		new MsgInfo(m_parent, MsgInfo.WARNING, mesg);
	}

	/** message warning
	 * @param mesg le message 
	 * @param detail le détail
	 */
	protected void msgWarning(String mesg, String detail) {
		new MsgInfo(m_parent, MsgInfo.WARNING, 1, mesg, detail, new Point(0,0));
	}

}

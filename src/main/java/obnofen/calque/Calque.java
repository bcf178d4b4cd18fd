package obnofen.calque;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import obnofen.carte.CarteSimple;
import obnofen.math.Proj;
import obnofen.outils.MsgInfo;
import obnofen.outils.NomFichier;
import obnofen.outils.Zone;
import obnofen.points.PtCarte;
import obnofen.points.style.CarteDrawable;
import obnofen.points.style.PtFormatList;

/**
 * Classe g&eacute;n&eacute;rique de gestion des calques
 */
public abstract class Calque {

	/** Param&egrave;tre pour la m&eacute;thode paint */
	public static final int ALL = -1;
	/** Constante de type des calques de points */
	public static final int LISTE_POINTS = 0;
	/** Constante de type des images-calques */
	public static final int IMAGE = 1;
	/** Constante de type des calques de traces */
	public static final int TRACE = 2;

	/** Nom du calque */
	protected String m_nomCalque;
	/** Nom du fichier corrspondant au calque */
	protected String m_nomFichier;
	/** Indique si le calque est actif (affich&eacute;) */
	protected boolean m_isActif = false;
	/** Style de points par d&eacute;faut */
	protected String m_defaultStyle;
	/** Indique si le calque a &eacute;t&eacute; modifi&eacute; */
	protected boolean m_isModified;
	/** Type de calque */
	protected int m_calqueType;
	/** Permet de masquer/afficher les donn&eacute;es d'un calque */
	boolean m_afficheData = true;
	/** Permet de masquer/afficher les &eacute;tiquettes d'un calque */
	boolean m_afficheLabel = true;
	/** Frame Parent */
	protected Frame m_parent;
	
	/**
	 * Cr&eacute;e un calque
	 * @param parent Frame parent du calque
	 * @param nomCalque Nom du calque
	 * @param nomFichier Nom du ficher associ&eacute; au calque (g&eacute;n&eacute;ralement 
	 * null)
	 * @param styleDefaut Style par d&eacute;faut des points du calque
	 * @param calqueType Type de calque (constantes de cette classe)
	 */
	public Calque(Frame parent, String nomCalque, String nomFichier, 
				  String styleDefaut, int calqueType) {
		m_parent = parent;
		m_nomCalque = nomCalque;
		m_nomFichier = nomFichier;
		// Restates the field default: every layer starts hidden until setCalqueActif is called.
		// m_isModified is left at false.
		m_isActif = false;
		m_defaultStyle = styleDefaut;
		// Expected to be LISTE_POINTS, IMAGE or TRACE; the value is stored as given, with no
		// check.
		m_calqueType = calqueType;
	}

	/**
	 * Renvoie le nom du calque
	 * @return le nom du calque
	 */
	public String getNom() { return m_nomCalque; }

	/**
	 * Renvoie le nom du ficher associ&eacute; au calque
	 * @return le nom du fichier
	 */
	public String getNomFichier() { return m_nomFichier; }
	
	/**
	 * Indique si le calque est actuellement affich&eacute;
	 * @return vrai si le calque est actif
	 */
	public boolean isActif() { return m_isActif; }

	/**
	 * Indique que le calque est pr&eacute;sent&eacute; &agrave; l'&eacute;cran
	 */
	public void setCalqueActif() {
		m_isActif = true;
	}

	/**
	 * Indique que le calque n'est pas pr&eacute;sent&eacute; &agrave; l'&eacute;cran.
	 * @return Faux
	 */
	public boolean setCalqueNotActif() {
		// Always returns false, the value m_isActif now holds.
		m_isActif = false;
		return false;
	}

	/**
	 * Lecture du calque dans son fichier associ&eacute;
	 * @param filename Nom du fichier associ&eacute; au calque
	 * @param projection Repr&eacute;sentation de la projection utilis&eacute;e
	 * @param contenu Coordonn&eacute;es (en coordonn&eacute;es du rep&egrave;re carte) de la zone
	 * dans laquelle doivent &ecirc;tre contenus les points du calque
	 * @param zoneSortie Coordonn&eacute;es de la zone utilis&eacute;e pour l'affichage
	 * @param format Liste des styles utilis&eacute;s pour les points du calque
	 * @param nomfichstyle Nom du fichier des styles sp&eacute;cifiques de la carte
	 * @return Vrai si la lecture se d&eacute;roule sans anicroche, faux sinon
	 */
	public abstract boolean readFile(String filename, Proj projection, Zone contenu, 
									 Zone zoneSortie, PtFormatList format, 
									 String nomfichstyle);

	/**
	 * D&eacute;finit une nouvelle liste de styles pour les points du ficher
	 * @param format Nouvelle liste de style des points
	 * @return Vrai
	 */
	public abstract boolean setStyle(PtFormatList format);

	/**
	 * Ecriture du calque dans un fichier destination
	 * @param filename Nom du fichier de destination
	 * @param name Nom du projet
	 * @param nomfichstyle Nom du fichier des styles sp&eacute;cifiques de la carte
	 * @return Vrai si aucune erreur n'est intervenue
	 */
	public abstract boolean writeFile(String filename, String name, String nomfichstyle);

	/**
	 * Exporte le calque dans un fichier bas&eacute; sur un nouveau nom
	 * 
	 * @param name Nom du projet associ&eacute; au calque pour reconstituer le nom 
	 * du fichier exporter
	 * @param newRep R&eacute;pertoire o&ugrave; est export&eacute; le fichier rep&egrave;re
	 * g&eacute;ographique
	 * @return Vrai si l'export se d&eacute;roule sans encombre
	 */
	public abstract boolean exportFile(String name, String newRep);

	/**
	 * Renvoie l'objet CarteDrawable correspondant au calque concern&eacute;
	 * (liste de points - repre de lien notamment)
	 * @param clipZone Zone pr&eacute;sent&eacute;e &agrave; l'&eacute;cran, permet d'optimiser la
	 * r&eacute;cup&eacute;ration des donn&eacute;es
	 * @return Contenu des points du calque
	 */
	public abstract CarteDrawable getDrawablePoint(Rectangle clipZone);

	/**
	 * Renvoie l'objet CarteDrawable correspondant aux &eacute;tiquettes du calque
	 * (noms de points ou blocs associ&eacute;s)
	 * @param clipZone Zone pr&eacute;sent&eacute;e &agrave; l'&eacute;cran, permet d'optimiser la
	 * r&eacute;cup&eacute;ration des donn&eacute;es
	 * @return Contenu des &eacute;quettes du calque
	 */
	public abstract CarteDrawable getDrawableLibelle(Rectangle clipZone);

	/**
	 * Indique si le contenu global du calque a &eacute;t&eacute; modifi&eacute; par un 
	 * ajout ou une suppression de points
	 * @return Vrai si le calque a &eacute;t&eacute; modifi&eacute;
	 */
	public boolean isModified() { return m_isModified; }
	
	/**
	 * D&eacute;clare le calque comme modifi&eacute;
	 */
	public void setModified() {
		// Nothing in this class clears the flag; CalqueImage resets m_isModified only after a
		// successful readFile or writeFile.
		m_isModified = true ;
	}

	/**
	 * Renvoie le type de calque (LISTE_POINTS, IMAGE, TRACE)
	 * @return le type de calque
	 */
	public int getCalqueType() {
		return m_calqueType;
	}
	
	/**
	 * Recalcule les informations de coordonn&eacute;es des points du calques (projection des 
	 * latitude et longitude) lorsque le rep&egrave;re carte change
	 * @param matriceP Projection correspondant au nouveau rep&eacute;re
	 */
	public abstract void changeRepereCarte(Proj matriceP);
	
	/**
	 * Dessine le calque dans l'&eacute;cran
	 * @param g Graphique 2D destination concern&eacute;
	 * @param carteCourante Carte parente du calque
	 */
	public abstract void paint(Graphics g, CarteSimple carteCourante);
	
	/**
	 * Retourne un tableau contenant les suffixes associ&eacute;s &agrave; ce calque
	 * @return tableau des extensions possibles
	 * @see #isSuffixCompatible
	 */
	public abstract String[] getSuffixFiles();

	/**
	 * V&eacute;rifie si l'extension correspond au type de calque
	 * @param filename Nom du fichier concern&eacute;
	 * @return Vrai si l'extension correspond
	 */
	public boolean isSuffixCompatible(String filename) {
		String suffixToTest = NomFichier.suffix(filename);
		String[] sufVal = getSuffixFiles();
		
		// Both the file suffix and each declared suffix are lowercased, so "Plan.JPG" matches a
		// declared "jpg". An empty array from getSuffixFiles makes every file name incompatible.
		for (int i = 0 ; i < sufVal.length; i++) {
			if (suffixToTest.toLowerCase().equals(sufVal[i].toLowerCase()))
				return true;
		}
		return false;
	}
	
	/**
	 * Effacer les donn&eacute;es calcul&eacute;es du calque
	 */
	public abstract void cleanCalculatedFormat();

	/**
	 * Affichage d'un message utilisateur
	 * @param message Message d'alerte utilisateur
	 */
	protected void msgWarning(String message) {
		// The dialog object is not kept; it is created only to be shown, with m_parent as owner.
		new MsgInfo(m_parent, MsgInfo.WARNING, message);
	}

	/**
	 * Affichage d'un message utilisateur plus complet
	 * @param message Message d'alerte utilisateur
	 * @param detail D&eacute;tail du message
	 */
	protected void msgWarning(String message, String detail) {
		// Same warning kind as the one-argument form, with the detail text added; the other
		// arguments go to MsgInfo unchanged.
		new MsgInfo(m_parent, MsgInfo.WARNING, 1, 
					message, detail, new Point(0, 0));
	}
			
	
	/**
	 * Renvoie le nom de fichier associ&eacute; au calque concern&eacute; du projet s&eacute;lectionn&eacute;
	 * @param fName Nom du fichier pr&eacute;c&eacute;demment associ&eacute; au calque
	 * @param selectedProject Projet s&eacute;lectionn&eacute;
	 * @return Nom de fichier de sortie
	 */
	protected String getFileNameForExport(String fName, String selectedProject) {
		// The previous name is first reduced by NomFichier.getFileNameForExport, then rebuilt
		// through NomFichier against selectedProject. CalqueImage passes its export directory as
		// selectedProject.
		String nomFile = NomFichier.getFileNameForExport(fName);
		return new NomFichier(nomFile, selectedProject).toString();
	}

	/**
	 * D&eacute;finit si les donn&eacute;es du calque seront ou non affich&eacute;es.
	 * @param displayData Affichage ou masquage des donn&eacute;es du calque
	 */
	public void setAfficheData(boolean displayData) {
		// Independent of m_isActif: hiding the data does not make the layer inactive. Both display
		// flags start true.
		m_afficheData = displayData;
	}

	/**
	 * D&eacute;finit si les &eacute;tiquettes du calque seront ou non affich&eacute;es.
	 * @param displayLabel Affichage ou masquage des &eacute;tiquettes du calque
	 */
	public void setAfficheLabel(boolean displayLabel) {
		// Labels are switched separately from the data, so a layer can show its points without
		// their names.
		m_afficheLabel = displayLabel;
	}

	/**
	 * Renvoie si les donn&eacute;es du calque sont actuellement afichables.
	 * @return La donn&eacute;es du calque doivent &ecirc;tre affich&eacute;es ou non
	 */
	public boolean isAfficheData() {
		return m_afficheData;
	}

	/**
	 * Renvoie si les &eacute;tiquettes usuelles du calque sont actuellement afichables.
	 * @return Les &eacute;tiquettes du calque doivent &ecirc;tre affich&eacute;es ou non
	 */
	public boolean isAfficheLabel() {
		return m_afficheLabel;
	}
	
	/**
	 * Renvoie le type de calque et ses param&egrave;tres ou caract&eacute;ristiques
	 * particuli&egrave;res.
	 * @return le type de calque
	 */
	public abstract String getInfoCalque();

	/**
	 * Recherche un nom s&eacute;lectionn&eacute; dans le calque
	 * @param nom Nom &agrave; rechercher dans le calque
	 * @return le point correspondant au nom. Null si aucun point n'est associ&eacute; 
	 * &agrave; ce nom, si le point n'est pas dans le calque, ou si le calque ne 
	 * contient pas de points.
	 */
	public PtCarte getPtCarte(String nom) {
		// Base behaviour for every layer type: always null. A subclass that holds named points has
		// to override this for a lookup to find anything.
		return null;
	}
}

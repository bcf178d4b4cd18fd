package obnofen.carte.reader;

import duck.awt.ImagePanel;

import java.awt.Frame;
import java.awt.Point;

import obnofen.carte.CarteSimple;
import obnofen.lang.ResourceManager;
import obnofen.options.OptionCarto;
import obnofen.points.PtCarte;
import obnofen.points.style.PtFormatList;

/**
 * Classe lecture des cartes Geotiff. Les fichiers Geotiff son t des images
 * couplées avec un fichier de configuration portant le même nom plus
 * l'extension ".lgo".
 */
public class CarteReaderGeoTiff extends CarteInterface {

	/** Le suffixe du fichier de configuration. */
	public static String SUFFIX = "lgo";

	/** Liste des styles de points lus. */
	protected PtFormatList m_ptFormatList;

	/** Coordonnées des coins de la carte (0 tant qu'elles ne sont pas lues). */
	double m_Xmin = 0.0;
	/**
	 * Zero doubles as "not read yet", so a corner really at 0 counts as unread and the next
	 * corner's value is taken without a consistency check.
	 */
	double m_Xmax = 0.0;
	double m_Ymin = 0.0;
	double m_Ymax = 0.0;

	// ==============================================
	// Constructeur
	// ==============================================

	/**
	 * Constructeur.
	 * 
	 * @param parent La fenêtre principale du logiciel.
	 */
	public CarteReaderGeoTiff(Frame parent) {
		super(parent);
		m_ptFormatList = new PtFormatList(m_parent);
	}

	// ==============================================
	// Les méthodes Abstraites de l'interface
	// ==============================================

	/**
	 * Lecture du fichier de configuration
	 * 
	 * @return boolean Vrai si le fichier est correctement lu.
	 */
	public boolean readFile() {
		String ligne;
		boolean retour = true;
		try {
			ligne = m_buffer.readLine();
			// The first line must be exactly this header. On an empty file readLine returns null,
			// and the resulting exception is caught below, returning false.
			if (!ligne.equals("Geotiff_Information:")) {
				msgErreur(ResourceManager.get("LOGMSG_ERR_FICH_GEOTIFF") + " '."
						+ SUFFIX + ' ' + ResourceManager.get("LOGMSG_ERR_FICH_GEOTIFF2") + ' ' + m_nomFich + ' '
						+ ResourceManager.get("LOGMSG_ERR_FICH_GEOTIFF3"));
				m_buffer.close();
				return false;
			}
			// On se positionne sur les options
			while ((ligne = m_buffer.readLine()) != null) {
				if (ligne.equals("Corner Coordinates:"))
					break;
			}

			// Lecture des options
			while ((ligne = m_buffer.readLine()) != null) {
				// Lines of two characters or fewer are ignored. Every longer line must be a corner
				// line. After the first failure, && skips litOptions for the remaining lines.
				if (ligne.length() > 2)
					retour = retour && litOptions(ligne, m_nomFich);
			}

			// This must run before the check below because it derives m_nomFichImg. Because of &&,
			// a bad corner line skips it.
			retour = retour && configOptions();
			// Both axes need a non-zero extent. Equal bounds, including all four still at 0, are
			// rejected.
			if (m_nomFichImg != null && (m_Xmin != m_Xmax) && (m_Ymin != m_Ymax))
				retour = retour && creePtCalib();
			else {
				msgErreur(ResourceManager.get("LOGMSG_ERR_FORMAT_GEOTIFF") + ' ' + m_nomFich);
				retour = false;
			}
			m_buffer.close();
		} catch (Exception e) {
			msgErreur(ResourceManager.get("LOGMSG_PB_LECT_DONNEE") + ' ' + m_nomFich);
			e.printStackTrace();
			try {
				m_buffer.close();
			} catch (Exception ex) {
				System.out.println(ResourceManager.get("LOGMSG_IMPOSSIBLE_FERMER_FICH") + ' ' + m_nomFich);
			}
			return false;
		}
		return retour;
	}

	/**
	 * Sauvegarde du fichier de configuration : impossible pour ce format.
	 * 
	 * @return boolean toujours faux.
	 */
	public boolean saveFile(String nomFich) {
		msgErreur(ResourceManager.get("LOGMSG_SAUVEGARDE_IMPOSSIBLE") + ' ' + SUFFIX + ' '
				+ ResourceManager.get("LOGMSG_IMPOSSIBLE"));
		return false;
	}

	// ==============================================
	// Les méthodes Privées de l'objet
	// ==============================================

	/**
	 * Lecture des options.
	 * 
	 * @param ligne chaine de caractères correspondant à la ligne du fichier.
	 * @param nomFichier nom du fichier lu.
	 * @return Vrai si les options sont corrects.
	 */
	boolean litOptions(String ligne, String nomFichier) {
		String cle = "";

		String valeurs = null;

		// The key is the text before the first '('. If the line starts with '(' or has none, the
		// key stays empty, which ends in the syntax error.
		if (ligne.indexOf("(") > 0) {
			cle = ligne.substring(0, ligne.indexOf("("));
		}
		valeurs = ligne.substring(cle.length());

		cle = cle.trim();

		try {
			// Unreadable numbers come back as 0 rather than throwing, and 0 is then taken as "not
			// read".
			double[] pt = getValues(valeurs);
			// Each corner gives one x and one y, and corners sharing a bound must agree exactly
			// (double equality, no tolerance). For example, Upper Left and Lower Left must give
			// the same Xmin.
			if (cle.equals("Upper Left")) {
				if (m_Xmin == 0)
					m_Xmin = pt[0];
				else if (m_Xmin != pt[0]) {
					System.out.println(ResourceManager.get("LOGTRACE_ERR_DONNEE") + " Xmin=" + m_Xmin + "  " + ResourceManager.get("LOGTRACE_MAIS_LIGNE")
							+ '=' + ligne);
					return false;
				}
				if (m_Ymax == 0)
					m_Ymax = pt[1];
				else if (m_Ymax != pt[1]) {
					System.out.println(ResourceManager.get("LOGTRACE_ERR_DONNEE") + " Ymax=" + m_Ymax + "  " + ResourceManager.get("LOGTRACE_MAIS_LIGNE")
							+ '=' + ligne);
					return false;
				}
				return true;
			} else if (cle.equals("Lower Left")) {
				if (m_Xmin == 0)
					m_Xmin = pt[0];
				else if (m_Xmin != pt[0]) {
					System.out.println(ResourceManager.get("LOGTRACE_ERR_DONNEE") + " Xmin=" + m_Xmin + "  " + ResourceManager.get("LOGTRACE_MAIS_LIGNE")
							+ '=' + ligne);
					return false;
				}
				if (m_Ymin == 0)
					m_Ymin = pt[1];
				else if (m_Ymin != pt[1]) {
					System.out.println(ResourceManager.get("LOGTRACE_ERR_DONNEE") + " Ymin=" + m_Ymin + "  " + ResourceManager.get("LOGTRACE_MAIS_LIGNE")
							+ '=' + ligne);
					return false;
				}
				return true;
			} else if (cle.equals("Upper Right")) {
				if (m_Xmax == 0)
					m_Xmax = pt[0];
				else if (m_Xmax != pt[0]) {
					System.out.println(ResourceManager.get("LOGTRACE_ERR_DONNEE") + " Xmax=" + m_Xmax + "  " + ResourceManager.get("LOGTRACE_MAIS_LIGNE")
							+ '=' + ligne);
					return false;
				}
				if (m_Ymax == 0)
					m_Ymax = pt[1];
				else if (m_Ymax != pt[1]) {
					System.out.println(ResourceManager.get("LOGTRACE_ERR_DONNEE") + " Ymax=" + m_Ymax + "  " + ResourceManager.get("LOGTRACE_MAIS_LIGNE")
							+ '=' + ligne);
					return false;
				}
				return true;
			} else if (cle.equals("Lower Right")) {
				if (m_Xmax == 0)
					m_Xmax = pt[0];
				else if (m_Xmax != pt[0]) {
					System.out.println(ResourceManager.get("LOGTRACE_ERR_DONNEE") + " Xmax=" + m_Xmax + "  " + ResourceManager.get("LOGTRACE_MAIS_LIGNE")
							+ '=' + ligne);
					return false;
				}
				if (m_Ymin == 0)
					m_Ymin = pt[1];
				else if (m_Ymin != pt[1]) {
					System.out.println(ResourceManager.get("LOGTRACE_ERR_DONNEE") + " Ymin=" + m_Ymin + "  " + ResourceManager.get("LOGTRACE_MAIS_LIGNE")
							+ '=' + ligne);
					return false;
				}
				return true;
			}else {
				System.out.println(ResourceManager.get("LOGMGS_ERR_SYNTAX_FICH") + ' ' + nomFichier + ' ' + ResourceManager.get("LOGMGS_ERR_SYNTAX_FICH2")
						+ '=' + ligne + "' key='" + cle + "' ");
				return false;
			}
		} catch (NumberFormatException e) {
			System.out.println(ResourceManager.get("LOGTRACE_ERR_FRM_DATA") + " : '" + valeurs + "' " + ResourceManager.get("LOGTRACE_PAS_UN_CHIFFRE")
					+ ". Ligne='" + ligne + "'");
			return false;
		}
	}

	/**
	 * Extrait les valeurs d'une chaine de la forme "(X,Y)".
	 * Une valeur illisible reste à 0.
	 */
	double[] getValues(String ligne) {
		int lg;
		String mystr = null, mystr2 = null;
		double[] pt = new double[2];

		try {
			lg = ligne.indexOf('(');
			// x lies between the first '(' and the first ','. Double.valueOf trims blanks, so "(
			// 440720.000, 3751320.000)" gives 440720.0. With no ',' the exception is caught and
			// pt[0] stays 0.
			mystr = ligne.substring(lg + 1, ligne.indexOf(','));
			if (mystr != null && !mystr.equals(""))
				pt[0]= Double.valueOf(mystr).doubleValue();
		} catch (Exception e) {
			System.out.println(ResourceManager.get("LOGTRACE_ERR_FRM_DATA") + " '" + ligne + "'\t" + ResourceManager.get("LOGMSG_VALEUR_ATTENDU") + " : '(X,Y)'");
			System.out.println(ResourceManager.get("LOGTRACE_ERREUR") + '=' + e.getMessage());
		}
		try {

			lg = ligne.indexOf(',');
			// y lies between the first ',' and the first ')'. Any text after ')' is ignored.
			mystr2 = ligne.substring(lg + 1, ligne.indexOf(')'));
			if (mystr2 != null && !mystr2.equals(""))
				pt[1]= Double.valueOf(mystr2).doubleValue();
		} catch (Exception e) {
			System.out.println(ResourceManager.get("LOGTRACE_ERR_FRM_DATA") + ": '" + ligne + "'\t" + ResourceManager.get("LOGMSG_VALEUR_ATTENDU") + " : '(X,Y)'");
			System.out.println(ResourceManager.get("LOGTRACE_ERREUR") + '=' + e.getMessage());
		}
		return pt;
	}
	
	/**
	 * Crée les quatre points de calibration aux coins de l'image.
	 */
	boolean creePtCalib(){
		ImagePanel img= new ImagePanel();
		try{
			// The image is loaded only to learn its pixel size.
			img.set(CarteSimple.readImage(m_nomFichImg));
		}catch(Exception e){
			System.out.println(ResourceManager.get("LOGMSG_ERR_FICHIER") + ' ' + m_nomFichImg + " : " + e.getMessage());
			e.printStackTrace();
			return false;
		}
		// Pixel rows grow downward, so Ymax maps to row 0 and Ymin to row yi. xi and yi are the
		// outer edge, one past the last pixel.
		int xi=img.getSize().width;
		int yi=img.getSize().height;
		
		// Points are added in the order lower-left, upper-left, upper-right, lower-right.
		PtCarte pt= new PtCarte(m_Xmin, m_Ymin, 0, new Point(0,yi), m_ptFormatList.getFormatCarroyage());
		m_lstPtCalib.add( pt);
		
		pt= new PtCarte (m_Xmin, m_Ymax, 0, new Point(0,0), m_ptFormatList.getFormatCarroyage());
		m_lstPtCalib.add( pt);
		
		pt= new PtCarte (m_Xmax, m_Ymax, 0, new Point(xi,0), m_ptFormatList.getFormatCarroyage());
		m_lstPtCalib.add( pt);
		
		pt= new PtCarte (m_Xmax, m_Ymin, 0, new Point(xi,yi), m_ptFormatList.getFormatCarroyage());
		m_lstPtCalib.add( pt);
			
		return true;
	}
	
	/**
	 * Reprend les options du logiciel ; l'image porte le nom du fichier sans son suffixe.
	 */
	boolean configOptions(){
		OptionCarto opt= OptionCarto.getOption();
		opt.getCarroyPrincSizeX();
		m_nomFichFormat= opt.getFichFormat();
		m_carroyPrinc[0]= opt.getCarroyPrincSizeX();
		m_carroyPrinc[1]= opt.getCarroyPrincSizeY();
		m_carroySecond[0]= opt.getCarroySecondSizeX();
		m_carroySecond[1]= opt.getCarroySecondSizeY();

		// Strips "." plus SUFFIX, so "carte.tif.lgo" gives "carte.tif". A name shorter than the
		// suffix throws, and readFile catches it.
		m_nomFichImg= m_nomFich.substring(0,m_nomFich.length()-SUFFIX.length()-1);

		return true;
	}
}

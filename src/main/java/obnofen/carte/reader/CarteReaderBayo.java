package obnofen.carte.reader;

import duck.awt.ImagePanel;
import duck.ima.ImageUtil;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;

import obnofen.lang.ResourceManager;
import obnofen.options.OptionCarto;
import obnofen.outils.NomFichier;
import obnofen.points.PtCarte;
import obnofen.points.style.PtFormatList;

/**
 * Lecteur De Carte Format Bayo.
 * <p>
 * Le fichier carte (.car) donne les bornes Xmin, Xmax, Ymin, Ymax de la
 * carte; l'image associee est le fichier .jpg de meme nom.
 */
public class CarteReaderBayo extends CarteInterface {

	/**
	 * fichier suffix
	 */
	public static String SUFFIX = "car";

	/**
	 * liste des formats de points
	 */
	protected PtFormatList m_ptFormatList;

	/**
	 * position en x minimale de la carte
	 */
	double m_Xmin = 0;

	/**
	 * position en x maximale de la carte
	 */
	double m_Xmax = 0;

	/**
	 * position en y minimale de la carte
	 */
	double m_Ymin = 0;

	/**
	 * position en y maximale de la carte
	 */
	double m_Ymax = 0;


	/**
	 * Constructs the lecteur De Carte Format Bayo.
	 */
	public CarteReaderBayo(Frame parent) {
		super(parent);
		m_ptFormatList = new PtFormatList(m_parent);
	}

	/**
	 * lecture d'un fichier carte au format Bayo.
	 */
	public boolean readFile() {
		String ligne;
		boolean loadOk = true;
		try {
			while((ligne = m_buffer.readLine())!=null) {	// Chaque ligne est un champ du fichier donnees
				if (ligne.length() <=2) continue;
				// After the first bad line the rest are still read but no longer parsed.
				loadOk = loadOk && litOptions(ligne, m_nomFich);
			}

			// Must run after the loop; if a line failed it is skipped, m_nomFichImg stays null and
			// the format error below is shown too.
			loadOk = loadOk && configOptions();

			// A missing bound leaves both ends at 0, so an absent Xmin and Xmax is caught here as
			// an empty extent.
			if (m_nomFichImg==null || m_Xmin==m_Xmax || m_Ymin==m_Ymax) {
				loadOk = false;
				msgErreur(ResourceManager.get("LOGMSG_ERR_FORMAT_CARTE") + ' ' + m_nomFich);
			}
			else
				loadOk = loadOk && creePtCalib();

			m_buffer.close();
		} catch(Exception ex){
			msgErreur(ResourceManager.get("LOGMSG_PB_LECT_DONNEE") + ' ' + m_nomFich);
			ex.printStackTrace();
			try {	// Fermeture du fichier en cas d'erreur
				m_buffer.close();
			} catch(Exception ex2) {
				System.out.println(ResourceManager.get("LOGMSG_IMPOSSIBLE_FERMER_FICH") + ' ' +m_nomFich);
			}
			return false;
		}

		return loadOk;
	}

	public boolean saveFile(String nomFich) {
		msgErreur(ResourceManager.get("LOGMSG_SAUVEGARDE_IMPOSSIBLE") + ' ' + SUFFIX + ' ' + ResourceManager.get("LOGMSG_IMPOSSIBLE"));
		return false;
	}

	/**
	 * Récupére les valeurs d'une ligne "cle=valeur" du fichier carte
	 * @param line		Ligne du fichier carte
	 * @param nomFich	Nom du fichier carte
	 * @return			false si la ligne ne contient pas
	 * 					de valeurs attendues
	 */
	boolean litOptions(String line, String nomFich)    {
		String key="";

		if(line.indexOf("=")>0) {
			key = line.substring(0, line.indexOf("="));
		}
		// Without '=' past the first character, key stays empty and value is the line minus its
		// first character; the empty key then fails.
		String value = line.substring(key.length() + 1); // key + 1 pour enlever '='

		key = key.trim();
		
		try {
			// Decimal commas are accepted: "12,5" reads as 12.5.
			value = value.replace(',', '.').trim();
			if(key.equals("Xmin"))      m_Xmin = Double.valueOf(value).doubleValue();
			else if(key.equals("Xmax")) m_Xmax = Double.valueOf(value).doubleValue();
			else if(key.equals("Ymin")) m_Ymin = Double.valueOf(value).doubleValue();
			else if(key.equals("Ymax")) m_Ymax = Double.valueOf(value).doubleValue();
			else if(key.equals("Zoom")) ;
			else {
				System.out.println(	ResourceManager.get("LOGMGS_ERR_SYNTAX_FICH") +' '+ nomFich +' '+
									ResourceManager.get("LOGMGS_ERR_SYNTAX_FICH2") +
									" '" + line + "' key='" + key + "' ");
				return false;
			}
		} catch (NumberFormatException e) {
			System.out.println( ResourceManager.get("LOGTRACE_ERR_FRM_DATA") + " : '" + value + "' "+
								ResourceManager.get("LOGTRACE_PAS_UN_CHIFFRE") + " Ligne='" + line + "'");
			return false;
		}
		return true;
	}


	/**
	 * Enregistrement des PtCarte de calibration.
	 */
	boolean creePtCalib() {
		ImagePanel ip = new ImagePanel();
		try {	// La carte est chargee dans une image
			ip.set(ImageUtil.produce(Toolkit.getDefaultToolkit().getImage(m_nomFichImg)));
		} catch (Exception e) {
			System.out.println(ResourceManager.get("LOGMSG_ERR_LECT_FICH") +' '+ m_nomFichImg + " : " + e.getMessage());
			return false;
		}

		// The image y axis points down, so Ymin sits on pixel row H and Ymax on row 0; for an
		// 800x600 image Xmax maps to x 800, not 799.
		int W = ip.getSize().width;
		int H = ip.getSize().height;
		PtCarte pt = null;

//		Enregistrement des PtCarte de calibration (coins de l'image):
		pt = new PtCarte(m_Xmin , m_Ymin, 0.0, new Point(0,H), m_ptFormatList.getFormatCarroyage());
		// Corners are stored bottom-left, top-left, top-right, bottom-right.
		m_lstPtCalib.add(pt);

		pt = new PtCarte(m_Xmin , m_Ymax, 0.0, new Point(0,0), m_ptFormatList.getFormatCarroyage());
		m_lstPtCalib.add(pt);

		pt = new PtCarte(m_Xmax , m_Ymax, 0.0, new Point(W,0), m_ptFormatList.getFormatCarroyage());
		m_lstPtCalib.add(pt);

		pt = new PtCarte(m_Xmax , m_Ymin, 0.0, new Point(W,H), m_ptFormatList.getFormatCarroyage());
		m_lstPtCalib.add(pt);

		return true;
	}



	/**
	 * Configuration des options carroyPrinc,etc
	 */
	boolean configOptions() {
		OptionCarto opt = OptionCarto.getOption();
		opt.getCarroyPrincSizeX();
		// Format and grid sizes always come from OptionCarto; the .car keys only set the bounds.
		m_nomFichFormat = opt.getFichFormat();
		m_carroyPrinc[0] = opt.getCarroyPrincSizeX();
		m_carroyPrinc[1] = opt.getCarroyPrincSizeY();
		m_carroySecond[0] = opt.getCarroySecondSizeX();
		m_carroySecond[1] = opt.getCarroySecondSizeY();

		// The image is the .jpg with the map file's path and base name.
		m_nomFichImg = NomFichier.getPath(m_nomFich) +
							NomFichier.getFileName(m_nomFich) + ".jpg";
		return true;
	}
}

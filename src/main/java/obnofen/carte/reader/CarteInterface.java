package obnofen.carte.reader;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import obnofen.lang.ResourceManager;
import obnofen.options.OptionCarto;
import obnofen.outils.MsgInfo;
import obnofen.points.PtCarte;

/**
 * Lecture d'un fichier Carte.
 * <p>
 * Cette classe sert d'interface aux lecteurs de fichiers carte. Elle ouvre
 * le fichier, confie la lecture proprement dite au lecteur specifique
 * (readFile) et fournit les getteurs et setteurs des donnees lues:
 * <ul>
 * <li> Nom du fichier image de support de la carte
 * <li> Noms des fichiers de points topo et des fichiers calque
 * <li> Nom du fichier de format des points
 * <li> Points de calibration de la carte
 * <li> Tailles des carroyages principal et secondaire
 * </ul>
 * Sans format de points defini, celui d'OptionCarto est utilise.
 */
public abstract class  CarteInterface {

	/**
	 * Nom d'image indiquant une carte sans image de fond
	 */
	public static String FONDBLANC = "vide";

	/**
	 * nomFichier carte
	 */
	String m_nomFich;

	BufferedReader m_buffer = null;

	protected Frame m_parent;

	/**
	 * nomImg
	 */
	String m_nomFichImg;

	/**
	 * List of nomFichier PtsTopo
	 */
	Vector m_lstFichPtsTopo = new Vector();

	/**
	 * List of nomFichier Calque
	 */
	Vector m_lstFichCalque = new Vector();

	/**
	 * NomFichier ptFormat
	 */
	String m_nomFichFormat;

	/**
	 * Carroy princ
	 */
	double[] m_carroyPrinc = new double[2];

	/**
	 * Carroy secondaire
	 */
	double[] m_carroySecond = new double[2];

	/**
	 * List of PtCarte de calibration
	 */
	Vector m_lstPtCalib = new Vector();

	String m_version;



	public CarteInterface(Frame parent) {
		m_parent = parent;
	}

	public boolean openFile(String nomFich) {
		try {
			m_buffer = new BufferedReader(new FileReader(nomFich));
			if (m_buffer == null) {
				msgErreur(ResourceManager.get("LOGMSG_IMPOSSIBLE_OUVR_FICH") + ' ' + nomFich);
				return false;
			}
		} catch (IOException e) {
			msgErreur(ResourceManager.get("LOGMSG_ERR_OUVRE_FICH") + ' '+nomFich);
			return false;
		}
		// Set only after a successful open and before readFile, since the readers use it in
		// messages and to build file paths from it.
		m_nomFich = nomFich;

		return readFile();
	}

	/**
	 * Reads m_buffer to its end, fills the fields, closes m_buffer and returns false on any format
	 * error.
	 */
	public abstract boolean readFile();

	/**
	 * Writing is not supported by default.
	 */
	public boolean saveFile(String nomFich) {
		return false;
	}


	public String getNomFichImg() {
		return m_nomFichImg;
	}

	/**
	 * Builds a new array on each call, so changing it leaves the stored list untouched; every
	 * element must be a String.
	 */
	public String[] getLstFichPtsTopo() {
		String[] list = new String[m_lstFichPtsTopo.size()];
		for (int i=0; i<list.length; i++)
			list[i] = (String)m_lstFichPtsTopo.get(i);
		return list;
	}

	public String[] getLstFichCalque() {
		String[] list = new String[m_lstFichCalque.size()];
		for (int i=0; i<list.length; i++)
			list[i] = (String)m_lstFichCalque.get(i);
		return list;
	}

	/**
	 * Falls back to the OptionCarto format file whenever none was read or set; setting null
	 * restores the fallback.
	 */
	public String getNomFichFormat() {
		if(m_nomFichFormat==null) return OptionCarto.getOption().getFichFormat();
		else	return m_nomFichFormat;
	}

	/**
	 * Index 0 holds X and index 1 holds Y; both stay 0.0 until set.
	 */
	public double getCarroyPrincX() {
		return m_carroyPrinc[0];
	}
	public double getCarroyPrincY() {
		return m_carroyPrinc[1];
	}

	public double getCarroySecondX() {
		return m_carroySecond[0];
	}
	public double getCarroySecondY() {
		return m_carroySecond[1];
	}

	public PtCarte[] getLstPtCalib() {
		PtCarte[] list = new PtCarte[m_lstPtCalib.size()];
		for (int i=0; i<list.length; i++)
			list[i] = (PtCarte)m_lstPtCalib.get(i);
		return list;
	}

	public String getVersion() {
		return m_version;
	}


	public void setNomFichImg(String nom) {
		m_nomFichImg = nom;
	}

	/**
	 * Replaces the whole list; it is cleared before the array is read, so a null array leaves it
	 * empty before throwing.
	 */
	public void setLstFichPtsTopo(String[] list) {
		m_lstFichPtsTopo.clear();
		for (int i=0; i<list.length; i++)
			m_lstFichPtsTopo.add(list[i]);
	}

	public void setLstFichCalque(String[] list) {
		m_lstFichCalque.clear();
		for (int i=0; i<list.length; i++)
			m_lstFichCalque.add(list[i]);
	}

	public void setNomFichFormat(String nom) {
		m_nomFichFormat = nom;
	}

	public void setCarroyPrinc(double x,double y){
		m_carroyPrinc[0] = x;
		m_carroyPrinc[1] = y;
	}

	public void setCarroySecond(double x,double y){
		m_carroySecond[0] = x;
		m_carroySecond[1] = y;
	}

	public void setLstPtCalib(PtCarte[] list) {
		m_lstPtCalib.clear();
		for (int i=0; i<list.length; i++)
			m_lstPtCalib.add(list[i]);
	}


	/**
	 * Affiche un message d'erreur eventuel.
	 * Le message s'affiche dans une boite de dialogue.
	 */
	protected void msgErreur(String msg) {
		new MsgInfo(m_parent, MsgInfo.ERREUR, msg);
	}
}

/*
 * Reads and writes map files in the CTO format, which is a text format. The first line must be
 * "#CARTE". Lines starting with '#' carry the image name, the version and the options. Every other
 * line is a calibration point, parsed by PtCarte using a separator chosen from the file suffix.
 * readFile relies on m_buffer, which openFile in the parent class opens. saveFile opens bufferW
 * and then writes the lines back in the same order the reader expects, using ecritOptions and
 * ecritListElem.
 */
package obnofen.carte.reader;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import obnofen.lang.ResourceManager;
import obnofen.outils.MsgInfo;
import obnofen.outils.NomFichier;
import obnofen.points.PtCarte;
import obnofen.points.style.PtFormatList;

/**
 * Lecteur  format CTO
 * <p>
 * Fichier carte commencant par "#CARTE", contenant des options "#CLE=valeur"
 * et des lignes de points de calibration.
 */
public class CarteReaderCTO extends CarteInterface {


	/**
	 * Only valid inside saveFile, between its creation and close; ecritOptions and ecritListElem
	 * write through it.
	 */
	BufferedWriter bufferW;

	/**
	 * liste des formats de points
	 */
	protected PtFormatList m_ptFormatList;


	/**
	 * Constructs the lecteur CTO
	 */
	public CarteReaderCTO(Frame parent) {
		super(parent);
		m_ptFormatList = new PtFormatList(m_parent);
	}


	/**
	 * Lecture d'un fichier carte au format CTO.
	 */
	public boolean readFile() {
		String ligne;
		String key;
		boolean loadOk = true;
		char separator;
		try {
			// An empty file makes readLine return null, so the equals call throws; the catch below
			// reports it and returns false.
			if (!  (m_buffer.readLine()).equals("#CARTE")  ) {
				msgErreur(	ResourceManager.get("Erreur fichier CARTE attendu. Le fichier") +' ' +
							m_nomFich +' '+ ResourceManager.get("LOGMSG_ERR_FICH_CARTE2"));
				m_buffer.close();
				return false;
			}

			separator = PtCarte.getSeparator(NomFichier.suffix(m_nomFich));

			while( (ligne = m_buffer.readLine()) !=null) {
				if (ligne.length() > 0 && ligne.charAt(0) == '#') {	// Cas d'un debut de bloc
					key = "";
					if(ligne.indexOf("=")>0) {
						key = ligne.substring(0, ligne.indexOf("="));
					}
					if(key.equals("#FICH")) {
						// Index 6 skips the six characters of "#FICH=". Any name other than
						// FONDBLANC is resolved relative to the map file by NomFichier.
						String tmpStr = ligne.substring(6);
						if (!tmpStr.equals(FONDBLANC)) {	// l'image existe
							m_nomFichImg = new NomFichier(ligne.substring(6), m_nomFich).toString();
						} else {
							m_nomFichImg = tmpStr;
						}
					}
					else if(key.equals("#VERSION")) {
						// Index 9 is the first character after "#VERSION=", so only that one
						// character is kept: "#VERSION=2.1" gives "2". The version must come
						// before the point lines, since litPtCalib receives it when each point is
						// read.
						m_version = "" + ligne.charAt(9);
					}
					else
						loadOk = loadOk && litOptions(key, ligne, m_nomFich);
				}
				else {
					// Non-'#' lines shorter than three characters are skipped.
					if (ligne.length() < 3) continue;
					loadOk = loadOk && litPtCalib(ligne, separator, m_version);
				}
			}

			// With no image, the map is blank and placed only by its calibration points, so fewer
			// than three points triggers a format message.
			if (m_nomFichImg==null || m_nomFichImg.equals(FONDBLANC)) {
				m_nomFichImg = FONDBLANC;
				if (m_lstPtCalib.size() < 3) {
					msgErreur(ResourceManager.get("LOGMSG_ERR_FORMAT_CARTE")+' '+ m_nomFich);
				}
			}

			m_buffer.close();
		} catch(Exception ex){
			msgErreur(ResourceManager.get("LOGMSG_PB_LECT_DONNEE") +' '+ m_nomFich);
			ex.printStackTrace();
			try {	// Fermeture du fichier en cas d'erreur
				m_buffer.close();
			} catch(Exception ex2) {
				System.out.println(ResourceManager.get("LOGMSG_IMPOSSIBLE_FERMER_FICH") +' '+ m_nomFich);
			}
			return false;
		}

		return loadOk;
	}

	public boolean saveFile(String nomFich) {
		boolean saveOk = true;

		try {
			bufferW = new BufferedWriter(new FileWriter(nomFich));
			if (bufferW==null) {
				new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_IMPOSSIBLE_OUVR_FICH") + ' ' + nomFich);
				return false;
			}
		} catch (IOException e1) {
			new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_ERR_ECRITURE_FICH") +' '+ nomFich);
			e1.printStackTrace();
			return false;
		}

		try {
			String line;
			int i;
			// As on reading, the separator follows the suffix of the target file name.
			char separator = PtCarte.getSeparator(NomFichier.suffix(nomFich));

			line = "#CARTE";
			bufferW.write(line,0,line.length()); bufferW.newLine();

			// Always written as "2.1", so reading the file back gives the version "2".
			line = "#VERSION=2.1";
			bufferW.write(line,0,line.length()); bufferW.newLine();

			line = "#FICH="+ getNomFichImg();
			bufferW.write(line,0,line.length()); bufferW.newLine();

			// Options go between the header and the points, so the reader has them before any
			// point line.
			saveOk = saveOk && ecritOptions();

			// Enregistrement des PtCarte de calibration:
			for (i=0; i<m_lstPtCalib.size(); i++) {
				line = ((PtCarte)m_lstPtCalib.elementAt(i)).toStringCalib(separator);
				bufferW.write(line,0,line.length()); bufferW.newLine();
			}
		} catch (Exception ex) {
			new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_ERR_ECR_FICH") +' '+ nomFich);
			ex.printStackTrace();
			saveOk = false;
		}

		// The writer is closed in its own try so that a failed write still closes it; the finally
		// returns the combined status.
		try {
			bufferW.close();
		} catch(Exception ex) {
			saveOk = false;
		} finally {
			return saveOk;
		}

	}


	//---------------------------------------------------------------------------
	/**
	 * Récupére la valeur d'une option du fichier carte.
	 * @param key		Cle de l'option (partie avant '=')
	 * @param ligne		Ligne du fichier carte
	 * @param nomFich	Nom du fichier carte
	 * @return			false si la ligne ne contient pas
	 * 					de valeurs attendues
	 */
	boolean litOptions(String key, String ligne, String nomFich) {
		// Skips the key and its '=': "#CAR1X=500" gives "500". For the four grid keys, an
		// unparsable number keeps the previous value and still returns true.
		String value = ligne.substring(key.length() + 1); // key + 1 pour enlever '='
		if (key.equals("#PTSTOPO")) {
			m_lstFichPtsTopo.add( (new NomFichier(value, nomFich).toString()));
		}
		else if (key.equals("#CALQUE")) {
			m_lstFichCalque.add((new NomFichier(value, nomFich).toString()));
		}
		else if (key.equals("#FORMATPTS") || key.equals("#STYLEPTS")) {
			m_nomFichFormat = (new NomFichier(value, nomFich).toString());
		}
		else if (key.equals("#CAR1X")) {
			try {
				m_carroyPrinc[0] = Double.valueOf(value).doubleValue();
			}catch (Exception e) {;}
		}
		else if (key.equals("#CAR1Y")) {
			try {
				m_carroyPrinc[1] = Double.valueOf(value).doubleValue();
			}catch (Exception e) {;}
		}
		else if (key.equals("#CAR2X")) {
			try {
				m_carroySecond[0] = Double.valueOf(value).doubleValue();
			}catch (Exception e) {;}
		}
		else if (key.equals("#CAR2Y")) {
			try {
				m_carroySecond[1] = Double.valueOf(value).doubleValue();
			}catch (Exception e) {;}
		}
		else
			return false;

		return true;
	};

	/**
	 * Lecture et enregistrement des PtCarte de calibration.
	 */
	boolean litPtCalib(String ligne, char separator, String version) {
		// PtCarte parses the line using the separator, the version and the format list; isOk tells
		// whether it succeeded.
		PtCarte pt = new PtCarte(ligne, separator, version, m_ptFormatList);
		if (pt.isOk()) {
			m_lstPtCalib.add(pt);
			return true;
		}
		return false;
	}


	//---------------------------------------------------------------------------
	/**
	 * Enregistrement des options sous le format fichier carte CTO.
	 */
	boolean ecritOptions() throws Exception {
		String line;

		ecritListElem("#PTSTOPO=",getLstFichPtsTopo());
		ecritListElem("#CALQUE=",getLstFichCalque());

		// Written as "#STYLEPTS", which the reader accepts as well as "#FORMATPTS". When no format
		// was read, the getter falls back to the OptionCarto file.
		line = "#STYLEPTS="+ getNomFichFormat();
		bufferW.write(line,0,line.length()); bufferW.newLine();

		line = "#CAR1X="+ getCarroyPrincX();
		bufferW.write(line,0,line.length()); bufferW.newLine();

		line = "#CAR1Y="+ getCarroyPrincY();
		bufferW.write(line,0,line.length()); bufferW.newLine();

		line = "#CAR2X="+ getCarroySecondX();
		bufferW.write(line,0,line.length()); bufferW.newLine();

		line = "#CAR2Y="+ getCarroySecondY();
		bufferW.write(line,0,line.length()); bufferW.newLine();

		return true;
	}

	/**
	 * Writes one line per entry, for example "#CALQUE=" plus a name. The array is rewritten in
	 * place; the getters build a new array, so the stored lists stay unchanged.
	 */
	void ecritListElem(String balise, String[] list) throws Exception {
		for (int i=0; i<list.length; i++) {
			list[i] = balise + list[i];
			bufferW.write(list[i],0,list[i].length());
			bufferW.newLine();
		}
	}
}

package obnofen.points.style;

import java.awt.Frame;

import obnofen.lang.ResourceManager;
import obnofen.options.FichParam;
import obnofen.outils.MsgInfo;

/**
 * Cette classe gère la liste des formats de description des points (PtFormat).
 * C'est une liste ordonnée par ordre alphabétique des noms des PtFormat.
 * Elle contient aussi le PtFormat carroyage.
 * Des opérations de chargement/déchargement des données depuis des fichiers sont supportées.
 * Enfin, elle sait se dupliquer et se recopier automatiquement.
 */
public class PtFormatList {

	/**
	 * Slots 0 to m_nbFormat-1 are filled and kept sorted by name with String.compareTo. Slots past
	 * that may still hold old references after a deletion.
	 */
	protected PtFormat  [] m_tabFormat;			// tableau des PtFormat ordonnés par leur nom
	/**
	 * This format is kept outside m_tabFormat, so getNameList and index lookups never see it.
	 * getFormatPt(String), isModified, file writing and text resizing still reach it.
	 */
	protected PtFormat  m_formatCarroyage;		// PtFormat carroyage
	protected int		m_nbFormat;				// nombre de PtFormat dans le tableau
	private Frame       m_parent;               // classe parente

//-------------------------------------------------------------------
//	Méthodes publiques de cette classe
//-------------------------------------------------------------------
	/**
	 * Constructeur. Il initialise la liste minimum des PtFormat : le PtFormat carroyage,
	 * et le PtFormat correspondant au libellé donné par la méthode getDefaultFormatName.
	 */
	public PtFormatList(Frame parent) {
		super();
		m_parent = parent;
    // on crée le tableau des PtFormat
		m_tabFormat = new PtFormat[20];
    // on initialise les formats par défaut
		initDefaut();
	}
	
	public static String getDefaultFormatName() {
		return "PTTOPO";
	}
	/**
	 * Retourne le PtFormat par défaut
	 */
	public PtFormat getDefaultFormat() {
		// Null comes back only if the array no longer holds a format with this exact name.
		return getFormatPt(getDefaultFormatName());
	}
  
  /**
	 * Crée un nouveau PtFormat à partir du PtFormat rootName de la liste,
	 * avec le préfixe et les deux caractères séparateurs donnés.
	 * Si rootName n'existe pas, le PtFormat par défaut est utilisé.
  */
	public PtFormat getNewFormatPoint(String name, String rootName, String prefixe, char sep1, char sep2) {
		PtFormat rootFormat = getFormatPt(rootName);
		if (rootFormat==null) {
			System.out.println(ResourceManager.get("LOGTRACE_ERR_FORMATPT") + " '" + rootName +"' " + ResourceManager.get("LOGTRACE_ERR_FORMATPT2")); 
			rootFormat = getFormatPt(getDefaultFormatName());
			// The root name is replaced too, so the new format records the default as its root
			// rather than the missing name.
			rootName = getDefaultFormatName();
		}
		return new PtFormat(name, rootFormat, prefixe, sep1, sep2, rootName);
	}
	
	public String toString() {
		String str = "";
		for(int i=0; i<m_nbFormat; i++)
			str = str + " " + m_tabFormat[i].getName();
		return "PtFormatList : " + str;
	}
	
	/** 
	 * @return Le PtFormat correspondant au libellé donné. Null si pas trouvé.
	 */
	public PtFormat getFormatPt(String lib) {
		// Recherche simple
		for(int i=0; i<m_nbFormat; i++)
			if (m_tabFormat[i].getName().equals(lib))
				return m_tabFormat[i];
		// This check runs after the sorted array, so a list entry with the same name hides the
		// grid format. m_formatCarroyage must be non-null here, which clearTable does not ensure.
		if (lib.equals(m_formatCarroyage.getName()) )
			return m_formatCarroyage;
		return null;
	}

	/** 
	 * @return Le PtFormat correspondant à l'index donné. Null si pas trouvé.
	 */
	public PtFormat getFormatPt(int index) {
		// An index at or past m_nbFormat gives null instead of a leftover slot.
		if (index < m_nbFormat)
			return m_tabFormat[index];
		return null;
	}

	/**
	 * @return Le PtFormat carroyage
	 */
	public PtFormat getFormatCarroyage() {
		return m_formatCarroyage;
	}

	/**
	 * @return Vrai si un PtFormat a été modifié par rapport à la valeur sauvegardée,
	 * y compris le PtFormat carroyage.
	 */
	public boolean isModified() {
		for(int i=0; i<m_nbFormat; i++)
			if (m_tabFormat[i].isModified())
				return true;
		return m_formatCarroyage.isModified();
	}
	
	/**
	 * @return Un tableau contenant les libellés des PtFormat, triés par ordre alphabétique.
	 * Il n'y a pas le PtFormat carroyage.
	 */
	public String[] getNameList() {
		// The array is sized to the count, not the capacity, so it holds no trailing nulls.
		String [] tabString = new String[m_nbFormat];
		for(int i=0; i<m_nbFormat; i++)
			tabString[i] = m_tabFormat[i].getName();
		return tabString;
	}
	
	/**
	 * Ajoute un PtFormat à la liste tout en gardant l'ordre. Les PtFormat en double sont refusés.
	 * @return vrai si ajouté, faux sinon
	 */
	public boolean addFormatPt(PtFormat format) {
		String lib = format.getName();
		if (format.getName()==null) {
			return false;
		}
    // si le tableau doit être agrandi
		if (m_nbFormat==m_tabFormat.length) {
			// Growth happens before the duplicate check so the shift below can always write
			// m_tabFormat[i+1]. Capacity grows by 20 each time: 20, 40, 60.
			PtFormat[] tabNew = new PtFormat[m_nbFormat+20];
			for (int i = 0; i < m_nbFormat; i++)
				tabNew[i] = m_tabFormat[i];
			m_tabFormat = tabNew;
		}
		
		// Vérification des doublons
		for(int i=0; i < m_nbFormat; i++)
			if (m_tabFormat[i].getName().equalsIgnoreCase(lib))
				return false;

		// Duplicates are found ignoring case, but the order uses case-sensitive compareTo. So
		// "pttopo" is refused once "PTTOPO" exists, while "Zeta" sorts before "alpha".
		int posit = m_nbFormat;
		// décalage pour arriver au bon endroit
		for(int i = m_nbFormat-1; (i>=0)&&(m_tabFormat[i].getName().compareTo(lib)>0); i--){
			m_tabFormat[i+1] = m_tabFormat[i];
			posit = i;
		}

    // insertion du nouveau format
		m_tabFormat[posit] = format;
		m_nbFormat++;
		return true;
	}

	/**
	 * Vide le tableau des PtFormat, mais pas le PtFormat carroyage
	 */
	private void clearFormatPt() {
		for (int i = 0; i < m_nbFormat; i++) {
			m_tabFormat[i] = null;
		}
		m_nbFormat = 0;
	}
	
  /**
	 * Supprime un PtFormat de la liste
	 * @return vrai si la suppression a réussi, faux sinon
	 */
	public boolean deleteFormatPt(PtFormat format) {
		// Recherche de la position du PtFormat dans le tableau
		int posit = -1;
		// The default name is refused ignoring case, with an error box, so the list always keeps
		// it.
		if (format.getName().equalsIgnoreCase(getDefaultFormatName())) {
			new MsgInfo(m_parent,MsgInfo.ERREUR,ResourceManager.get("LOGMGS_ERR_DEL_FRM"));
			return false;
		}
		// Matching is by identity, not by name. An equal but distinct PtFormat is not found, and
		// false is returned.
		for(int i=0; i<m_nbFormat; i++)
			if (m_tabFormat[i]==format) {
				posit = i;
				break;
			}
		if (posit<0)
		  return false;

		// décalage des PtFormat restants
		for(int i = posit; i < m_nbFormat - 1; i++)
			m_tabFormat[i] = m_tabFormat[i+1];

		// Only m_nbFormat bounds the valid entries.
		m_nbFormat--;	// je ne libère pas le dernier élément dans le tableau
		
		// Contrôle du PtFormat par défaut. S'il a été effacé on le recrée.
		if (m_nbFormat==0){
			// The list is never left empty: a fresh default is put back when the last entry goes.
			m_tabFormat[0] = PtFormat.getRootFormat(getDefaultFormatName());
			m_nbFormat = 1;
		}
    
    return true;
	}
	

	/**
	 * Lecture d'un fichier des PtFormat. Si un problème survient,
	 * un message d'erreur est affiché et la liste en mémoire n'est pas modifiée.
	 * Le PtFormat nommé CARROYAGE devient le PtFormat carroyage.
	 * @return false si le fichier n'est pas chargé
	 */
	public boolean litFichParam(String nomFichier) {
		boolean val = true;
		FichParam fichParam=null;
		boolean continu = true;
		PtFormat   pFrmt = null;
		PtFormat   pFrmtCarroyage = null;
		PtFormat[] tabFormats;
		int nbFormat = 0;
		// le nombre de PtFormat lus dans le fichier est ici limité à 100
		tabFormats = new PtFormat[100];
		// Formats are gathered in tabFormats and copied into the list only after the whole file is
		// parsed, so any failure leaves memory untouched. A 101st non-grid section overflows
		// tabFormats, and the catch turns that exception into false.
		try {
			fichParam = new FichParam(m_parent);
			// Ouverture en lecture du fichier
			if (!fichParam.OpenRead(nomFichier)) {
				return false;
			}
			if (fichParam.read() == null) {
				fichParam.closeFile();
				return false;
			}
			// si pas les bonnes entêtes du fichier
			if (    !(fichParam.getCodeFich().equals("FORMATPT") || fichParam.getCodeFich().equals("STYLEPT")) 
				  || fichParam.getVersion().equals("")) {
				fichParam.closeFile();
				new MsgInfo(m_parent,MsgInfo.WARNING,ResourceManager.get("LOGMGS_ERR_FRM_ATTENDU") + ' ' + nomFichier+ ' ' +  ResourceManager.get("LOGMGS_ERR_FRM_ATTENDU2"), ResourceManager.get("LOGMGS_ERR_FRM_ATTENDU3"));
				return false;
			}
      
      // lecture de toutes les lignes
			while (continu && val) {
        // une ligne de donnée n'est acceptée que si un PtFormat est en cours de lecture
				if (pFrmt != null || fichParam.getTypeLine() < FichParam.VARIABLE) {

					// The outer test lets any line type below FichParam.VARIABLE through, even
					// before the first section. Every other type needs a current pFrmt.
					if (fichParam.getTypeLine()==FichParam.SECTION) {			// ligne du nom d'un nouveau PtFormat
						if (pFrmt!=null){
              // sauvegarde en mémoire du PtFormat précédent déjà lu.
							pFrmt.setNotModified();
							// A section named exactly CARROYAGE (case-sensitive) becomes the grid
							// format instead of a list entry. If it appears twice, the later one
							// wins.
							if (pFrmt.getName().equals("CARROYAGE") ) {
                pFrmtCarroyage = pFrmt;
              } else {
                tabFormats[nbFormat] = pFrmt;
                nbFormat++;
              }
						}
            // création d'un nouveau PtFormat
						pFrmt = PtFormat.getRootFormat(fichParam.getSection());
						// Each branch reads the next line only on success. continu turns false at
						// end of file, val turns false on any error, and either one ends the loop.
						continu = (fichParam.read() != null);
						
					} else if (fichParam.getTypeLine()==FichParam.VAR_ENUM) {	// ligne énuméré
						// A property that PtFormat rejects stops the whole load, not just this
						// line.
						if (pFrmt.addPropertyEnum(fichParam.getVarName(),fichParam.getEnumValue()) ) {
							continu = (fichParam.read() != null);
						} else {
							errTypeData(fichParam,nomFichier);
              val = false;
            }
            
					} else if (fichParam.getTypeLine()==FichParam.VAR_INT) {	// ligne entier
						if (pFrmt.addProperty(fichParam.getVarName(),fichParam.getIntValue()) ) {
							continu = (fichParam.read() != null);
						} else {
							errTypeData(fichParam,nomFichier);
              val = false;
            }
            
					} else if (fichParam.getTypeLine()==FichParam.VAR_FLOAT) {	// ligne nombre réel
						if (pFrmt.addProperty(fichParam.getVarName(),fichParam.getFloatValue()) ) {
							continu = (fichParam.read() != null);
						} else {
							errTypeData(fichParam,nomFichier);
              val = false;
            }
            
					} else if (fichParam.getTypeLine()==FichParam.VAR_STRING) {	// ligne chaine de caractères
						if (pFrmt.addProperty(fichParam.getVarName(),fichParam.getStringValue()) ) {
							continu = (fichParam.read() != null);
						} else {
							errTypeData(fichParam,nomFichier);
              val = false;
            }
            
					} else if (fichParam.getTypeLine()==FichParam.VAR_CHAR) {	// ligne caractère
						if (pFrmt.addProperty(fichParam.getVarName(),fichParam.getCharValue()) ) {
							continu = (fichParam.read() != null);
						} else {
							errTypeData(fichParam,nomFichier);
              val = false;
            }
            
					} else if (fichParam.getTypeLine()==FichParam.COMMENTAIRE) { 	// ligne à ignorer
						continu = (fichParam.read() != null);
					
					} else {		// erreur de syntaxe
						new MsgInfo(m_parent,MsgInfo.ERREUR,
							ResourceManager.get("LOGMGS_ERR_SYNTAX_FICH") + ' ' + nomFichier + ' ' + ResourceManager.get("LOGMGS_ERR_FRM_FICHIER2") + ' ' + fichParam.getIndLigne(),
							ResourceManager.get("LOGMGS_ERR_SYNTAX_FICH2") + " : '" + fichParam.getLastRead() + "'");
						val = false;
					}
            
				} else {	// Erreur : ligne de donnée avant tout nom de PtFormat
					new MsgInfo(m_parent,MsgInfo.ERREUR
								,ResourceManager.get("LOGMGS_ERR_FICHIER") + ' ' + nomFichier + ' ' + ResourceManager.get("LOGMGS_ERR_FRM_FICHIER2") + ' ' + fichParam.getIndLigne()
								,ResourceManager.get("LOGMGS_ERR_FRM_FICHIER3"));
					val = false;
				}
			}
			// on ferme le fichier
			fichParam.closeFile();
			if (!val)
				return false;
			// on sauvegarde le dernier PtFormat lu
			if (pFrmt!=null) {
				pFrmt.setNotModified();
				if (pFrmt.getName().equals("CARROYAGE") ) {
					pFrmtCarroyage = pFrmt;
        } else {
          tabFormats[nbFormat] = pFrmt;
          nbFormat++;
        }
			}
			
		} catch (Exception ex) {
			try{
				// If showing the box itself throws, the message falls back to the console.
				new MsgInfo(m_parent,MsgInfo.ERREUR,  ex.getMessage());
			} catch (Exception e2) {
				System.out.println(ResourceManager.get("LOGTRACE_ERREUR") + " : " +  ex.getMessage());
			}
			ex.printStackTrace();
			fichParam.closeFile();
			return false;
		}
		
	// tout s'est fini correctement
		if (nbFormat>0) {
      	// si le ptFormat carroyage n'a pas été défini par défaut on le définit
			if (pFrmtCarroyage==null)
				pFrmtCarroyage = PtFormat.getRootFormat("CARROYAGE");
      	// on efface la liste des PtFormat en mémoire
			clearFormatPt();
	      // le ptFormat carroyage lu reste définitif
			m_formatCarroyage = pFrmtCarroyage;
			// Re-adding through addFormatPt re-sorts the entries and silently drops names that
			// repeat ignoring case.
			for(int i=0; i<nbFormat; i++)
				addFormatPt(tabFormats[i]);
      // si pas de ptFormat par défaut, il est ajouté
			if (getFormatPt(getDefaultFormatName())==null) {
				// A file without the default format still loads; a fresh default is added so
				// getDefaultFormat keeps working.
				System.out.println(ResourceManager.get("LOGTRACE_ATT_STYLE") + ' ' + getDefaultFormatName() + ' ' + ResourceManager.get("LOGTRACE_ATT_STYLE2"));
				addFormatPt(PtFormat.getRootFormat(getDefaultFormatName()));
			}
			return true;
      
		} else {
			// A file with no sections, or only CARROYAGE, counts as a failure and the list is left
			// as it was.
			new MsgInfo(m_parent,MsgInfo.ERREUR, ResourceManager.get("LOGMSG_ERR_FICHIER") + ' ' + nomFichier + ResourceManager.get("LOGMSG_ERR_STYLE") );
		}
		return false;
	}
	
	/**
	 * Ecriture du fichier des formats
	 * @return false si le fichier n'est pas écrit
	 */
	public boolean ecritFichierFormat(String nomFichier) {
		if (nomFichier==null)
			return false;
		System.out.println(ResourceManager.get("LOGTRACE_ECR_FICH_STYLE") + ' ' + nomFichier);
		
		// On crée un objet FichParam pour l'écriture du fichier
		FichParam fichParam = new FichParam(m_parent);
    // écriture de l'entête du fichier
		try {
			if (!fichParam.OpenWrite(nomFichier))
				return false;
			// litFichParam accepts the CARROYAGE section wherever it appears, so writing it first
			// is not needed for reading back.
			fichParam.writeCommentaire("STYLEPT");
			fichParam.writeVersion("1.0.0");
      // écriture de chaque PtFormat
			m_formatCarroyage.writeToFile(fichParam);
			for(int i=0; i<m_nbFormat; i++)
				m_tabFormat[i].writeToFile(fichParam);
			
		} catch (Exception ex) {
			new MsgInfo(m_parent,MsgInfo.ERREUR,  ex.getMessage());
			ex.printStackTrace();
			fichParam.closeFile();
			return false;
		}
    //on ferme le fichier
		if (!fichParam.closeFile()) return false;
		
		return true;
	}
	
	/**
	 * Affichage d'un message d'erreur
	 */
	protected void errTypeData(FichParam fichParam, String nomFichier) {
	new MsgInfo(m_parent,MsgInfo.ERREUR,
    ResourceManager.get("LOGMSG_ERR_FICHIER") + ' ' + nomFichier + ' ' + ResourceManager.get("LOGMGS_ERR_SYNTAX_FICH2") + ' ' + fichParam.getIndLigne(), 
    ResourceManager.get("LOGMGS_ERR_SYNTAX_FICH2") + " : '" + fichParam.getLastRead()+ "'. " + ResourceManager.get("LOGMSG_ERR_VAR_INCORRECT"));
	}
	
	/**
	 * Vide et annule le tableau des PtFormat et le ptFormat carroyage
	 */
	protected void clearTable() {
		// Unlike clearFormatPt, this clears every slot and the grid format. Methods that use
		// m_formatCarroyage need initDefaut or a successful load afterwards.
		for (int i = 0; i<m_tabFormat.length;i++)
			m_tabFormat[i] = null;
		m_formatCarroyage = null;
		m_nbFormat = 0;
	}
	
	/**
	 * Initialise le PtFormat par défaut et le PtFormat carroyage
	 */
	protected void initDefaut() {
		m_formatCarroyage = PtFormat.getRootFormat("CARROYAGE");
		// The default sits in slot 0 with a count of 1; a single entry is trivially sorted.
		m_tabFormat[0] = PtFormat.getRootFormat(getDefaultFormatName());
		m_nbFormat = 1;
	}

	public Object clone() {
    // création d'une nouvelle liste
		PtFormatList copie = new PtFormatList(m_parent);
		// Without this, the copy would keep its fresh default, and the source's cloned default
		// would be refused as a duplicate.
		copie.clearFormatPt();   // sans le PtFormat par defaut de initDefaut
    // recopie des PtFormat en clone
		copie.m_formatCarroyage = (PtFormat)m_formatCarroyage.clone();
		for(int i=0; i<m_nbFormat; i++)
			copie.addFormatPt((PtFormat)m_tabFormat[i].clone());
		return copie;
	}

	/**
	 * Recopie toutes les valeurs de this dans la PtFormatList destination sans se dupliquer
	 * @car il n'y a pas de clonage des objets PtFormat, juste une obtention de leur référence
	 */
	protected PtFormatList copyTo(PtFormatList dest) {
		// dest ends up sharing this list's array and PtFormat objects. A later add or delete
		// through one list changes the shared slots, while each list keeps its own m_nbFormat.
		dest.m_parent          = m_parent;
		dest.m_formatCarroyage = m_formatCarroyage;
		dest.m_tabFormat       = m_tabFormat;
		dest.m_nbFormat        = m_nbFormat;
		return dest;
	}

	/**
	 * Recopie toutes les valeurs de this dans la PtFormatList destination sans se dupliquer
	 * @car il n'y a pas de clonage des objets PtFormat, juste une obtention de leur référence
	 */
	public PtFormatList transfertTo(PtFormatList dest) {
		return copyTo(dest);
	}

	/**
	 * Redimensionne les textes des PtFormat selon une échelle
	 */
	public void resizeTextes(double pourcent) {
		// The grid format is resized too, and restoreSizeTextes follows the same rule.
		for(int i=0; i<m_nbFormat; i++)
			m_tabFormat[i].resizeTextes(pourcent);
		m_formatCarroyage.resizeTextes(pourcent);
	}

	/**
	 * Restaure le tailles de textes d'origine
	 */
	public void restoreSizeTextes() {
		for(int i=0; i<m_nbFormat; i++)
			m_tabFormat[i].restoreSizeTextes();
		m_formatCarroyage.restoreSizeTextes();
	}
}

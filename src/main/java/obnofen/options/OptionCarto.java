package obnofen.options;

import java.awt.Frame;

import obnofen.lang.ResourceManager;
import obnofen.outils.MsgInfo;

/**
 * Cette classe contient les options de l'application.
 */
public class OptionCarto extends OptionCarroyage{
	/**
	 * Only set through setOption; getOption returns null until then.
	 */
	private static OptionCarto m_option=null; /* Instance du singleton sur les options */
	
	protected static final int FICHIER = 1; // fichier de données
	protected static final int OPTION  = 2; // choix d'option
	protected static final int CALIB   = 3; // Calibration
	protected static final int CARROY  = 4; // Carroayge
  protected static final int ECHELLE = 5; // Gestion des échelles
	/**
	 * Starts at 0, which matches no case, so properties read before any section header are
	 * refused.
	 */
	protected int section;                    /* Section courante de lecture */
  
  /** 
	 * Constructeur d'un gestionnaire d'options cartographiques
	 * @param m_parent La fenêtre parent
	 */
	public OptionCarto(Frame m_parent) {
		super(m_parent);
    lstLastFich = new String[11];
	}
  
	/**
	 * Fonction accesseur de l'instance Unique de l'option cartographique
	 * @return l'instance de la classe
	 */
	public static OptionCarto getOption() { return m_option; }
	
	/**
	 * Fonction de modification de l'instance Unique de l'option cartographique
	 * @param option la nouvelle instance de la classe
	 */
	public static void setOption(OptionCarto option) { m_option=option; }
	
  /**
	 * Fonction de lecture des options dans un fichier .ini
	 * @param fich nom du fichier contenant des options
	 * @return booléen de réussite
	 */
  public boolean readFileOption(String fich) {
    boolean res = true;
    boolean next = true;
    // Having no file name counts as success, with nothing read.
    if (fich == null) return true;
    System.out.println(ResourceManager.get( "LOGTRACE_LECT_FICH_OPTION")+' '+fich);
		FichParam fichier=new FichParam(m_parent);
    try {
    	if (!fichier.OpenRead(fich)) return false;
      if (fichier.read() == null) {
        fichier.closeFile();
        return false;
      }
      // The first line must carry the OPTIONCARTO code and a version, as writeFileOption writes
      // them.
      if (!fichier.getCodeFich().equals("OPTIONCARTO") || fichier.getVersion().equals("")) {
        fichier.closeFile();
        new MsgInfo(m_parent,MsgInfo.WARNING,ResourceManager.get( "LOGMGS_ERR_FRM_ATTENDU")+' '+fich+' '+ResourceManager.get( "LOGMGS_ERR_FRM_ATTENDU2"),ResourceManager.get( "LOGMGS_ERR_FRM_ATTENDU3"));
        return false;
      } 
      // An error on one line is reported and reading goes on, so every bad line is shown before
      // the call fails.
      while (next != false)
      {
        switch (fichier.getTypeLine())
        {
          case FichParam.COMMENTAIRE :
            break;
          case FichParam.SECTION :
            if (!setSection(fichier.getSection()))
            {
              new MsgInfo(m_parent,MsgInfo.ERREUR,
                          ResourceManager.get( "LOGMSG_ERR_FICHIER")+' '+fich+
                          ' '+ResourceManager.get( "LOGMGS_ERR_FRM_ATTENDU2")+
                          ' '+fichier.getIndLigne(),
                          ResourceManager.get( "LOGMSG_SECTION_INCONNUE")+" : '"+fichier.getSection() );
              res=false;
            }
            break;
          case FichParam.VAR_INT :
            if (!addProperty(fichier.getVarName(),fichier.getIntValue()))
            {
              errTypeData(fichier,fich);
              res=false;
            }
            break;
          case FichParam.VAR_FLOAT :
            if (!addProperty(fichier.getVarName(),fichier.getFloatValue()))
            {
              errTypeData(fichier,fich);
              res=false;
            }
            break;
          case FichParam.VAR_STRING :
            if (!addProperty(fichier.getVarName(),fichier.getStringValue()))
            {
              errTypeData(fichier,fich);
              res=false;
            }
            break;
          case FichParam.VAR_ENUM :
            if (!addPropertyEnum(fichier.getVarName(),fichier.getEnumValue()))
            {
              errTypeData(fichier,fich);
              res=false;
            }
            break;
          case FichParam.VAR_CHAR :
             if (!addProperty(fichier.getVarName(),fichier.getCharValue()))
             {
                errTypeData(fichier,fich);
                res=false;
             }
             break;
          default :
            new MsgInfo(m_parent,MsgInfo.ERREUR,
                        ResourceManager.get( "LOGMGS_ERR_SYNTAX_FICH")+' '+fich+
                        ' '+ResourceManager.get( "LOGMGS_ERR_FRM_ATTENDU2")+
                        ' '+fichier.getIndLigne(),
                        ResourceManager.get( "LOGMGS_ERR_SYNTAX_FICH2")+" : '"+fichier.getLastRead () );
            res=false;
        }
        next = (fichier.read() !=null);
      }
      fichier.closeFile();
      // On any line error the recent-file list is left unchanged and modified is not cleared,
      // though every value read before or after the bad line stays applied.
      if (!res) return false;
      stackListOpenFile();
    } catch( Exception e ) {
      new MsgInfo(m_parent,MsgInfo.ERREUR,e.getMessage());
      e.printStackTrace();
      fichier.closeFile();
      return false;
    }
    // Loading goes through the setters, which set modified. Clearing it here makes a freshly read
    // file count as unchanged.
    super.modified=false;
    return true;
  }
  
  /**
	 * Fonction d'écriture des options existantes dans un fichier .ini
	 * @param fich nom du fichier dans lequel écrire les options
	 * @return booléen de réussite
	 */
  public boolean writeFileOption(String fich) {
    if (fich == null) return true;
    System.out.println(ResourceManager.get( "LOGTRACE_ECR_FICH_OPTION")+' '+fich);
		FichParam fichier=new FichParam(m_parent);
    try
    {
    	if (!fichier.OpenWrite(fich)) return false;
    	
    	// The header is written first because readFileOption checks this code and version before
    	// anything else.
    	fichier.writeCommentaire("OPTIONCARTO");
      fichier.writeVersion("1.3.0");
      fichier.writeSection("DEFAULT");
      writeOptionFichier(fichier,fich);
      fichier.writeSection("OPTION");
      writeOptionAvance(fichier,fich);
      fichier.writeSection("CARROYAGE");
      writeOptionCarroyage(fichier);
    } catch( Exception e ) {
      new MsgInfo(m_parent,MsgInfo.ERREUR,ResourceManager.get( "LOGTRACE_ERR_SAUV_OPTION")+" :"+e.getMessage());
      e.printStackTrace();
      fichier.closeFile();
      return false;
    }
    // A close failure leaves modified set, so the options still count as unsaved.
    if (!fichier.closeFile()) return false;
    super.modified=false;
    return true;
  }
  
  
  /**
	 * Fonction de définition d'une section de lecture des options
	 * Cette fonction change la variable de section en interne et indique 
   * l'analyse de valeur des données suivantes
	 * @param section le nom de section lu dans le fichier .ini 
	 * @return booléen de réussite ( si le nom de section est bien une section connue)
	 */
	protected boolean setSection(String section) {
    // CALIBRATION and POINTAGE share the OPTION handlers, and ECHELLE shares the grid handlers, so
    // their keys reach the same setters as those main sections.
    if (section.equals("DEFAULT"))  this.section = FICHIER;
    else if (section.equals("OPTION"))  this.section = OPTION;
    else if (section.equals("CALIBRATION")) this.section = OPTION;
    else if (section.equals("POINTAGE")) this.section = OPTION;
    else if (section.equals("CARROYAGE")) this.section = CARROY;
    else if (section.equals("ECHELLE")) this.section = CARROY;
    else return false;
    return true;
  }
  
  /**
	 * Fonction d'ajout d'une propriété de la section courante
	 * @param nom nom de la propriété
	 * @param valeur valeur de la propriété
	 * @pre nom  est un nom de propriété de la section courante 
	 *      valeur est un texte 
	 * @return booléen de réussite
	 */
	protected boolean addProperty(String nom, String valeur) {
    switch (section)
    {
      case FICHIER: return addPropertyFichier(nom,valeur);
      case OPTION: return addPropertyAvance(nom,valeur); 
      case CARROY: return addPropertyCarroy(nom,valeur); 
      default : return false;
    }
	}
  /**
	 * Fonction d'ajout d'une propriété de la section courante
	 * @param nom nom de la propriété
	 * @param valeur valeur de la propriété
	 * @pre nom  est un nom de propriété de la section courante 
	 *      valeur est un caractère 
	 * @return booléen de réussite
	 */
	protected boolean addProperty(String nom, char valeur) {
    switch (section)
    {
      case FICHIER: return addPropertyFichier(nom,valeur);
      case OPTION: return addPropertyAvance(nom,valeur); 
      case CARROY: return addPropertyCarroy(nom,valeur); 
      default : return false;
    }
	}
  
  /**
	 * Fonction d'ajout d'une propriété de la section courante
	 * @param nom nom de la propriété
	 * @param valeur valeur de la propriété
	 * @pre nom  est un nom de propriété de la section courante 
	 *      valeur est une valeur entière 
	 * @return booléen de réussite
	 */
	protected boolean addProperty(String nom, int valeur) {
    switch (section)
    {
      case FICHIER: return addPropertyFichier(nom,valeur);
      case OPTION: return addPropertyAvance(nom,valeur); 
      case CARROY: return addPropertyCarroy(nom,valeur); 
      default : return false;
    }
	}
  
  /**
	 * Fonction d'ajout d'une propriété de la section courante
	 * @param nom nom de la propriété
	 * @param valeur valeur de la propriété
	 * @pre nom  est un nom de propriété de la section courante 
	 *      valeur est une valeur réelle 
	 * @return booléen de réussite
	 */
	protected boolean addProperty(String nom, double valeur) {
    switch (section)
    {
      case FICHIER: return addPropertyFichier(nom,valeur);
      case OPTION: return addPropertyAvance(nom,valeur); 
      case CARROY: return addPropertyCarroy(nom,valeur); 
      default : return false;
    }
	}
  
  /**
	 * Fonction d'ajout d'une propriété de la section courante
	 * @param nom nom de la propriété
	 * @param valeur valeur de la propriété
	 * @pre nom  est un nom de propriété de la section courante 
	 *      valeur est un attribut 
	 * @return booléen de réussite
	 */
	protected boolean addPropertyEnum(String nom, String valeur) {
    switch (section)
    {
      case FICHIER: return addPropertyEnumFichier(nom,valeur);
      case OPTION: return addPropertyEnumAvance(nom,valeur); 
      case CARROY: return addPropertyEnumCarroy(nom,valeur); 
      default : return false;
    }
	}
  
  /** Clonage */
  protected Object clone () {
    // The clone keeps the same parent window.
    return copyTo(new OptionCarto(m_parent));
  }

  /** Clonage */
  public OptionCarto copyTo (OptionCarto cible) {
    // The current reading section is copied too, then the parent classes copy their own fields.
    cible.section = section;
    return (OptionCarto) super.copyTo (cible);
  }
}//OptionCarto

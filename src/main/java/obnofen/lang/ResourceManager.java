package obnofen.lang;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Lecture des fichiers de ressources: 
 * 		nomResource_langue_Pays.properties	
 * ou par défaut: 
 * 		nomRessource_fr_FR.properties
 * Les fichiers de ressources se présentent sous la forme règlementaire :
 * 		mot1=Traduction mot 1
 * 		mot2=Traduction mot 2
 * 		mot3=Traduction mot 3
 */
public class ResourceManager  {


	/** Locale courant du logiciel. */
	Locale m_currentLocale;
	/** Locale français par défaut */
	Locale m_localFr= null;
	/** Référence sur les ressources importées. */
	static ResourceBundle m_Resources = null;
	/** Référence sur les ressources importées français par défaut. */
	static ResourceBundle m_ResourcesFr = null;

	/** Nom du fichier. */
	static String m_file = "";
	static String m_fileFr = "";

	/** Vrai si tout est correct. */
	boolean m_ok= false;
	
	// =======================================================================
	// CONSTRUCTOR
	// =======================================================================

	/**
	 * Constructeur de ResourceManager.
	 * 
	 * @param langue Code de la langue.
	 * @param pays Code du pays, peut être null.
	 */
	public ResourceManager( String langue, String pays) {
		/* set the current locale. default for the machine is used if we couldn't find one */
		try {
			// A null country gives a language-only locale.
			if (pays==null)
				m_currentLocale=  new Locale(langue);			
			else	
				m_currentLocale=  new Locale(langue, pays);
        	System.out.println("Language="+ langue + "   Country="+pays);
		} catch (Exception e) {
			m_currentLocale = Locale.getDefault();
			System.out.println( "Error : Language="+ langue + "   Country="+ pays + " not found. Set default value: " + m_currentLocale);
		}

		// The plain base name is tried before the package-qualified one.
		boolean ok= setRessource( "ObnofenTexte");
		if ( !ok)
			ok= setRessource( "obnofen.lang.ObnofenTexte");
		if ( ! ok){
			System.out.println( "Looking for default language");

			// If both names fail for the requested locale, retry with the JVM default locale.
			m_currentLocale = Locale.getDefault();
			ok= setRessource( "ObnofenTexte");
			if ( !ok)
				ok= setRessource( "obnofen.lang.ObnofenTexte");
		}
		boolean okFr;
		// The French bundle is kept only as a fallback for keys missing from the current one.
		if ( ok)
		{
			m_localFr= new Locale( "fr", "FR");
			okFr= setRessourceFr( "obnofen.lang.ObnofenTexte");
		}
		else
		{
			System.out.println( "Looking for default File : French Version");
			// Locale normalises case, so this is fr_FR. In this branch m_ResourcesFr stays null
			// and okFr reports the main bundle.
			m_currentLocale = new Locale( "FR", "fr");
			okFr= setRessource( "obnofen.lang.ObnofenTexte");
		}
		if ( ! okFr)
			System.out.println("No Ressource file found");
		
		// m_ok reflects only the French step. A loaded current bundle whose French fallback failed
		// still gives false.
		m_ok= okFr;		
	}


	public boolean isRessourceOK(){
		return m_ok;
	}
    
	/**
	 * Configure les ressources.
	 * 
	 * @param nomFichier Le nom du ficheir de ressources.
	 */
    boolean setRessource( String nomFichier) {

        try
        {
			// The bundles are static, so each new instance replaces them for every caller of get.
			// m_file records the requested locale, which may differ from the file getBundle
			// actually chose.
			m_Resources = ResourceBundle.getBundle( nomFichier, m_currentLocale);
			// get already uses the bundle assigned just above. A missing key prints a trace and
			// yields the key itself.
			System.out.println( get("LOGTRACE_FICH_RESSOURCE") + nomFichier+"_" +m_currentLocale.toString()+".properties");
			m_file= nomFichier+"_" +m_currentLocale.toString()+".properties";
			return true;
        } 
        catch ( MissingResourceException e)
        {
        	System.out.println( "missing resource exception : file="+ e.getClassName()+".properties");       
        } catch (Exception e) {
            // C'est moche mais ca marche.
            System.out.println("Error : "+ e.getMessage());
        }
        return false;
    }

    /**
     * Configure une ressource francaise.
     * 
     * @param nomFichier Le nom du ficheir de ressources.
     */
    boolean setRessourceFr( String nomFichier) {

        try
        {
			// m_localFr must be set before this call.
			m_ResourcesFr = ResourceBundle.getBundle( nomFichier, m_localFr);
			System.out.println( get("LOGTRACE_FICH_RESSOURCE") + nomFichier+"_" +m_localFr.toString()+".properties");
			m_fileFr= nomFichier+"_" +m_localFr.toString()+".properties";
			return true;
        } 
        catch ( MissingResourceException e)
        {
        	System.out.println( "missing resource exception : file="+ e.getClassName()+".properties");       
        } catch (Exception e) {
            // C'est moche mais ca marche.
            System.out.println("Error : "+ e.getMessage());
        }
        return false;
    }
	
	/**
	 * Récupération du texte d'un mot clé. Le mot clé doit exister impérativement dans les fichiers de ressources,
	 * que ce soit celui de la langue courante ou français par défaut. 
	 * 
	 * @param id Mot clé.
	 * @return Texte associé au mot clé.
	 */
	public static String get( String id) {
        try {
        	String texte;
        	if ( m_Resources == null)
        	{
        		// With no bundle loaded, the key itself is returned.
        		if ( m_ResourcesFr == null)
        			return id;
            	texte = m_ResourcesFr.getString(id);
        	}
        	else
        		texte = m_Resources.getString(id);
            
            return texte;
        } catch (Exception e) {
        	if ( m_Resources != null)
        		System.out.println( "'" + id + "' keyword is missing in file '" + m_file + "'");
        	else
        		System.out.println( "'" + id + "' keyword is missing in file '" + m_fileFr + "'");
        	// The French fallback applies only when a current bundle exists. Otherwise the key
        	// itself is returned.
        	if ( m_Resources != null && m_ResourcesFr != null && m_ResourcesFr.containsKey(id))
        		return m_ResourcesFr.getString(id);
        	return id;
        }
	}	
}

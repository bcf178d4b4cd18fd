/*
 * Maps point symbol codes to display labels, sorts them into three families (geometric,
 * geographic, speleological), and maps a fixed set of AWT colours to labels. A symbol code is a
 * direct index into m_tabLibSymbol, while each family array lists codes in display order, so a
 * position inside a family and a code are different numbers; the lookup methods convert between
 * the two. The label arrays start with built-in French text and are overwritten in place with
 * ResourceManager translations by the first getter that sees m_mustInitiate set. After that, every
 * lookup by label compares against the translated text. m_tabLibColor and m_tabColor are parallel,
 * so an index into one refers to the same colour in the other.
 */
package obnofen.points.style;

import java.awt.Color;

import obnofen.lang.ResourceManager;

/**
 * Gère les données se rapportant aux symboles tracés sur la carte.
 * Mise au point des tableaux ci-dessous.
 * Obtention des styles correspondant à chaque type de symbole et vice versa.
 */
public class PtSymbole {

	/**
	 * Family numbers used by the switch statements and as indexes into m_tabLibTypeSymb and
	 * m_tabIndexSymbol, so they must stay 0, 1 and 2 in that order.
	 */
	public static final int SYMB_GEOM = 0;
	public static final int SYMB_GEOGRAPH = 1;
	public static final int SYMB_SPELEO = 2;
	
//----------------------------------------------
// code des objets
//----------------------------------------------
	public static final int CERCLE = 0;
	public static final int CARRE = 1;
	public static final int RECTH = 2;
	public static final int RECTV = 3;
	public static final int TRIANGLE =4;
	public static final int PLUS = 5;
	public static final int CROIX = 6;
	public static final int LOZANGE = 7;
	public static final int TRIANGLEBAS = 8;

	/**
	 * Codes 0 to 35 are contiguous because each code is also the index of its label in
	 * m_tabLibSymbol and in the ressources keys of initTableaux.
	 */
	public static final int SOURCE = 9;
	public static final int GROTTE = 10;
	public static final int BORNE = 11;
	public static final int MIRE = 12;
	public static final int PARKING = 13;
	public static final int REFUGE = 14;
	public static final int BORIE = 15;
	public static final int RUINE = 16;
	public static final int PERTE = 17;
	public static final int DRAPEAU = 18;
	public static final int TENTE = 19;
	public static final int VOITURE = 20;
	public static final int DOLINE = 21;
	public static final int PYLONE = 22;
	public static final int AVEN = 23;
	public static final int COL0 = 24;
	public static final int COL45 = 25;
	public static final int COL90 = 26;
	public static final int COL135 = 27;
	public static final int CALVAIRE = 28;
	public static final int FAILLE0 = 29;
	public static final int FAILLE45 = 30;
	public static final int FAILLE90 = 31;
	public static final int FAILLE135 = 32;
	public static final int DESOB = 33;
	public static final int BFRONT = 34;
	public static final int CAVARTIF=35;
	
	/**
	 * TRAIT has no label and belongs to no family, so getTypeSymbole and getSymbolIndex fall back
	 * to 0 for it.
	 */
	public static final int TRAIT = 99;


//-------------------------------------------------------------------
//	Membres de classe
//-------------------------------------------------------------------
	//----------------------------------------------
	// Tableau des index d'objets géométriques
	//----------------------------------------------
	protected static int [] m_tabIndexSymbolGeom = {
					CARRE // 1
					,CERCLE // 0
					,CROIX // 6
					,LOZANGE // 7
					,MIRE // 12
					,PLUS // 5
					,RECTH // 2
					,RECTV // 3
					,TRIANGLE // 4
					,TRIANGLEBAS // 8
					};

	//----------------------------------------------
	// Tableau des index d'objets géographiques
	//----------------------------------------------
	protected static int [] m_tabIndexSymbolGeograph = {
					BORIE  // 15 : cabane de berger
					,BORNE // 11
					,BFRONT // 34 : borne frontiere
					,CALVAIRE // 28
					,COL0 // 24
					,COL45 // 25
					,COL90 // 26
					,COL135 // 27
					,DOLINE // 21
					,DRAPEAU // 18
					,PARKING // 13
					,PYLONE // 22
					,REFUGE // 14
					,RUINE // 16
					,TENTE // 19
					,VOITURE // 20
					};

	//----------------------------------------------
	// Tableau des index d'objets spéléologiques
	//----------------------------------------------
	protected static int [] m_tabIndexSymbolSpeleo = {
					AVEN // 23
					,CAVARTIF // 35 : Cavité artificielle
					,DESOB // 33
					,FAILLE0 // 29
					,FAILLE45 // 30
					,FAILLE90 // 31
					,FAILLE135 // 32
					,GROTTE // 10
					,PERTE // 17
					,SOURCE // 9
					};

	//----------------------------------------------
	// Libelles des types des objets ci-dessus
	//----------------------------------------------
	protected static String [] m_tabLibSymbol = {
							"CERCLE", "CARRE", "RECTH", "RECTV", "TRIANGLE"
							, "PLUS", "CROIX", "LOSANGE", "TRIANGLE BAS"
							
							, "SOURCE", "GROTTE", "BORNE", "MIRE", "PARKING"
							,"REFUGE", "BORIE", "RUINE", "PERTE"
							,"DRAPEAU", "TENTE", "VOITURE"
							
							,"DOLINE", "PYLONE", "AVEN"
							,"COL 0\u00b0", "COL 45\u00b0", "COL 90\u00b0", "COL 135\u00b0", "CALVAIRE"
							,"FAILLE 0\u00b0",  "FAILLE 45\u00b0", "FAILLE 90\u00b0",  "FAILLE 135\u00b0", "DESOB", "BORNE FRONTIERE", "CAVITE ARTIFICIELLE"};

	//----------------------------------------------
	// Libellés des types de symboles
	//----------------------------------------------
	protected static String [] m_tabLibTypeSymb = {"g\u00e9om\u00e9trique", "g\u00e9ographique", "sp\u00e9l\u00e9ologique"};

	//----------------------------------------------
	// Tableau des tableaux de types de symboles
	//----------------------------------------------
	protected static int [][] m_tabIndexSymbol = { m_tabIndexSymbolGeom, m_tabIndexSymbolGeograph, m_tabIndexSymbolSpeleo};


	//----------------------------------------------
	// Tableau des libelles de couleurs
	//----------------------------------------------
	protected static String []  m_tabLibColor = {"BLACK", "BLUE","CYAN","DARKGRAY","GRAY","GREEN","LIGHTGRAY","MAGENTA","ORANGE","PINK","RED","WHITE","YELLOW"};

	//----------------------------------------------
	// Tableau des couleurs
	//----------------------------------------------
	protected static Color []  m_tabColor = {Color.black, Color.blue, Color.cyan, Color.darkGray,Color.gray, Color.green, Color.lightGray, Color.magenta, Color.orange, Color.pink, Color.red, Color.white, Color.yellow};

	// Les libellés traduits sont chargés à la première utilisation
	private static boolean m_mustInitiate = true;

	/**
	 * Replaces the default labels position by position, so each ressources key must sit at the
	 * same index as its symbol code; for example, STYLE_GROTTE is at index 10 for GROTTE.
	 */
	private static void initTableaux() {
		String []  ressources = {
									 "STYLE_CERCLE", "STYLE_CARRE", "STYLE_RECTH", "STYLE_RECTV", "STYLE_TRIANGLE"
									, "STYLE_PLUS", "STYLE_CROIX", "STYLE_LOSANGE", "STYLE_TRIANGLE_BAS"
									
									, "STYLE_SOURCE", "STYLE_GROTTE", "STYLE_BORNE", "STYLE_MIRE", "STYLE_PARKING"
									, "STYLE_REFUGE", "STYLE_BORIE", "STYLE_RUINE", "STYLE_PERTE"
									, "STYLE_DRAPEAU", "STYLE_TENTE", "STYLE_VOITURE"
									
									, "STYLE_DOLINE", "STYLE_PYLONE", "STYLE_AVEN"
									, "STYLE_COL0", "STYLE_COL45", "STYLE_COL90", "STYLE_COL135", "STYLE_CALVAIRE"
									, "STYLE_FAILLE0", "STYLE_FAILLE45", "STYLE_FAILLE90", "STYLE_FAILLE135"
									, "STYLE_DESOB", "STYLE_BORNE_FRONT", "STYLE_CAV_ARTIF"
								};

		// The loop is bounded by the key array, so any label beyond its length would keep its
		// French default.
		for (int ind=0; ind<ressources.length; ind++) {
			m_tabLibSymbol[ind] = ResourceManager.get(ressources[ind]);
		}
		m_tabLibTypeSymb[0] = ResourceManager.get("STYLE_GEOMETRIQUE");
		m_tabLibTypeSymb[1] = ResourceManager.get("STYLE_GEOGRAPHIQUE");
		m_tabLibTypeSymb[2] = ResourceManager.get("STYLE_SPELEOLOGIQUE");

		String []  ressources1 = {
									  "STYLE_COLOR_BLACK", "STYLE_COLOR_BLUE","STYLE_COLOR_CYAN","STYLE_COLOR_DARKGRAY"
									,"STYLE_COLOR_GRAY","STYLE_COLOR_GREEN","STYLE_COLOR_LIGHTGRAY"
									,"STYLE_COLOR_MAGENTA","STYLE_COLOR_ORANGE","STYLE_COLOR_PINK"
									,"STYLE_COLOR_RED","STYLE_COLOR_WHITE","STYLE_COLOR_YELLOW"
								};
		for (int ind=0; ind<ressources1.length; ind++) {
			m_tabLibColor[ind] = ResourceManager.get(ressources1[ind]);
		}
		// Cleared only after every table is filled, so later calls skip the reload.
		m_mustInitiate = false;
	}
	
	//----------------------------------------------
	// Libellé du symbole en fonction de son index
	//----------------------------------------------
	public static String getLibSymbol(int ind) {
		// The code is used directly as an index; a code outside 0 to 35, such as TRAIT, throws
		// ArrayIndexOutOfBoundsException.
		if (m_mustInitiate) initTableaux();
		return m_tabLibSymbol[ind];
	}

	//----------------------------------------------
	// Index du symbole en fonction de son libellé
	//----------------------------------------------
	public static int getIndexSymbol(String str) {
		if (m_mustInitiate) initTableaux(); 
		// Linear search over translated labels that returns the code, or -1 if none match; a null
		// str throws NullPointerException.
		for(int i=0; i<m_tabLibSymbol.length; i++) { 
			if (str.equals(m_tabLibSymbol[i]))
				return i;
		} 
		return -1; 
	}

	//----------------------------------------------
	// Libellés des symboles d'un type donné
	//----------------------------------------------
	public static String [] getTabSymbols(int typeSymbole) {
		if (m_mustInitiate) initTableaux(); 
		int tableauSymbole[] = null;
		// typeSymbole must be one of the three SYMB_ constants; any other value leaves the array
		// null and the length access below throws.
		switch (typeSymbole) {
			case SYMB_GEOM: tableauSymbole = m_tabIndexSymbolGeom; break;
			case SYMB_GEOGRAPH: tableauSymbole = m_tabIndexSymbolGeograph; break;
			case SYMB_SPELEO: tableauSymbole = m_tabIndexSymbolSpeleo; break;
		}
		
		// Builds a new array, so callers can edit it without touching the static tables; for
		// SYMB_GEOM, the first entry is the label of CARRE, not CERCLE.
		String tableauString[] = new String[tableauSymbole.length]; 
		for(int i=0; i<tableauString.length; i++) 
				tableauString[i] = m_tabLibSymbol[tableauSymbole[i]];
		 return tableauString; 
	}

	//----------------------------------------------
	// Retourne l'index du style en fonction de l'index du symbole
	//----------------------------------------------
	public static int getTypeSymbole(int codeObj) {
		if (m_mustInitiate) initTableaux();
		// Scans the families in order 0 to 2 and returns the first one that holds the code; for
		// example, GROTTE (10) is found in the speleological array, giving 2.
		for(int i=0; i<m_tabIndexSymbol.length; i++) { 
			int tableauSymbole[] = getSymboles(i);
			for (int j=0; j<tableauSymbole.length; j++) { 
				if (tableauSymbole[j]==codeObj)
				return i;
			}
		}
		// An unknown code is reported as geometric rather than as an error.
		return 0;
	}

	//----------------------------------------------
	// Retourne le tableau de symboles du style
	//----------------------------------------------
	protected static int [] getSymboles(int typeSymbole) {
		if (m_mustInitiate) initTableaux();
		int tableauSymbole[] = null;
		switch (typeSymbole) {
			case SYMB_GEOM: tableauSymbole = m_tabIndexSymbolGeom; break;
			case SYMB_GEOGRAPH: tableauSymbole = m_tabIndexSymbolGeograph; break;
			case SYMB_SPELEO: tableauSymbole = m_tabIndexSymbolSpeleo; break;
		}
		return tableauSymbole;
	}

	//----------------------------------------------
	// Retourne le tableau des libellés de styles
	//----------------------------------------------
	public static String [] getTabStyleSymboles() {
		if (m_mustInitiate) initTableaux();
		// Returns a copy of the translated family labels, so the static array cannot be changed
		// through the result.
		String str[] = new String[m_tabLibTypeSymb.length];
		for(int i=0; i < str.length; i++)
			str[i] = m_tabLibTypeSymb[i];
		return str;
	}

	//----------------------------------------------
	// Index d'objet à partir de l'index par style
	//----------------------------------------------
	public static int getCorrespondingSymbol(int typeSymbole, int indice) {
		// Converts a family and a position in that family into a symbol code; for example,
		// (SYMB_GEOGRAPH, 2) gives BFRONT, 34. An invalid family or position throws.
		if (m_mustInitiate) initTableaux();
		int tableauSymboles[] = null;
		switch(typeSymbole) {
			case SYMB_GEOM: tableauSymboles = m_tabIndexSymbolGeom; break;
			case SYMB_GEOGRAPH: tableauSymboles = m_tabIndexSymbolGeograph; break;
			case SYMB_SPELEO: tableauSymboles = m_tabIndexSymbolSpeleo; break;
		}
		return tableauSymboles[indice];
	}
	
//----------------------------------------------------
//retourne l'index du symbole donné dans le tableau de son style
//----------------------------------------------------
	public static int getSymbolIndex(int codeSymbole) {
		if (m_mustInitiate) initTableaux();
		for (int i=0; i<m_tabIndexSymbol.length; i++) { 
			int tableauSymboles[] = getSymboles(i);
			// Returns the position inside the family, not the family; for example, MIRE (12) is at
			// position 4 of the geometric array, even though its code sits among the geographic
			// codes.
			for (int j=0; j<tableauSymboles.length; j++)
				if (tableauSymboles[j]==codeSymbole)
					return j;
		}
		// An unknown code is logged and mapped to position 0, so a caller cannot tell it apart
		// from the first symbol of a family.
		System.out.println(ResourceManager.get("LOGTRACE_ERR_SYMBOLE") + ' ' + codeSymbole + " : " + ResourceManager.get("LOGTRACE_ERR_SYMBOLE2"));
		return 0;
	}
	
	//--------------------------------------------
	//retourne la valeur interne d'une couleur donnée, null si inconnue
	//--------------------------------------------
	public static Color getColorValue(String str) {
		if (m_mustInitiate) initTableaux();

		// Matches against translated colour labels, so a label from another language, or an
		// untranslated one, returns null.
		for(int i=0; i<m_tabLibColor.length; i++) { 
			if (str.equals(m_tabLibColor[i])) {
			  return m_tabColor[i];
			}
		}
		return null;
	
	}
	public static Color getColorValue(int codeCouleur) {
		if (m_mustInitiate) initTableaux();
		// codeCouleur is an index into the parallel arrays and must be in 0 to getNbColor()-1.
		return m_tabColor[codeCouleur];
	}
	//--------------------------------------------
	//retourne le libellé dela couleur interne donnée
	//--------------------------------------------
	public static String getColorLib(Color couleur) {
		if (m_mustInitiate) initTableaux(); 
		for(int i=0; i<m_tabColor.length; i++) {
			// Compares references, so only the java.awt.Color constants themselves match; a new
			// Color with the same RGB does not.
			if (m_tabColor[i]==couleur) {
				return m_tabLibColor[i];
			}
		}
		// Any unmatched colour falls back to the first label, which is black's.
		return m_tabLibColor[0];
	}
	public static String getColorLib(int codeCouleur) {
		if (m_mustInitiate) initTableaux();
		return m_tabLibColor[codeCouleur];
	}
	//--------------------------------------------
	//retourne le nombre de couleurs
	//--------------------------------------------
	public static int getNbColor() {
		// Needs no initialisation because translation replaces entries but keeps the array length.
		return m_tabLibColor.length;
	}
	//--------------------------------------------
	//retourne l'index de la couleur interne donnée
	//--------------------------------------------
	public static int getColorIndex(Color couleur) {
		if (m_mustInitiate) initTableaux();
		for(int i=0; i<m_tabColor.length; i++) 
			if (m_tabColor[i]==couleur)
				return i;
		return 0;
	}
}

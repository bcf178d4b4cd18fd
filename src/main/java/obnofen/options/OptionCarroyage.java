package obnofen.options;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.Arrays;
import java.util.StringTokenizer;

import obnofen.lang.ResourceManager;
import obnofen.outils.Utils;

/**
 * Cette classe contient les options de l'application.
 * @pre OptionCarroyage est une classe qui contient les données la gestion des
 * réglages du carroyage
 */
public class OptionCarroyage extends OptionAvance {
	/**
	 * Main grid sizes. The setters keep them strictly above 0.
	 */
	protected double carPrincSizeX = 1.0; //paramètre de carroyage
	protected double carPrincSizeY = 1.0; //paramètre de carroyage
	/**
	 * Secondary grid sizes. The setters accept any value and store negatives as 0.
	 */
	protected double carSecondSizeX = 0.0; //paramètre de carroyage secondaire
	protected double carSecondSizeY = 0.0; //paramètre de carroyage secondaire
  
	// Constantes de gestion des échelles.
	protected double coeffPouce = 2.545e-05; 
	// Taille par défaut de l'affichage du pixel écran
	protected double taillePixelDefaut = 0.01;
	// Nombre de dpi de l'écran utilisateur
	protected int dpiEcran = Toolkit.getDefaultToolkit().getScreenResolution();
	// Liste des echelles de cartes du menu
	protected int[] lstEchellesCarte = {1000,5000,10000,25000,50000,100000};
	/**
	 * Next free slot in lstEchellesCarte for addEchelleEcran; it is reset to 0 by
	 * setNbEchelleEcran.
	 */
	protected int m_iEchelle = 0;

	/** Le pannel associé à la saisie des échelles */
	protected TextField i_tfCoeffPouce = new TextField("",10);
	protected TextField i_tfDpiEcran = new TextField("",4);
	protected TextField i_tfTaillePixel = new TextField("",7);
    protected TextArea i_taListeEchelle = new TextArea("",5,8,TextArea.SCROLLBARS_VERTICAL_ONLY);

    /** 
	 * Constructeur d'un gestionnaire d'options
	 * @param m_parent La fenêtre parent
	 */
	public OptionCarroyage(Frame m_parent) {
		super(m_parent);
	}
  
	/**
	 * Fonction d'écriture des options du carroyage
	 * @param param le fichier de paramètres dans lequel écrire
	 * @pre le fichier param est correctement ouvert
	 */
	public void writeOptionCarroyage(FichParam param) throws IOException {
		//écriture des données du carroyage principal
		param.write("SIZE_X", carPrincSizeX);
		param.write("SIZE_Y", carPrincSizeY);
		//écriture des données du carroyage secondaire
		param.writeEnum ("SECONDSIZE_X", Utils.double2string(carSecondSizeX));
		param.writeEnum ("SECONDSIZE_Y", Utils.double2string(carSecondSizeY));
		//écriture des données de gestion des échelles
		param.writeSection ("ECHELLE");
		param.write("COEFFPOUCE", coeffPouce);
		param.write("TAILLEPIXELDEFAUT", taillePixelDefaut);
		param.write("DPIECRAN", dpiEcran);
		// The count is written before the entries on purpose. Reading it back through
		// setNbEchelleEcran reallocates the list and resets the slot index, so any entry read
		// before it would be lost.
		param.write("NBECHELLEECRAN",lstEchellesCarte.length);
		for (int i=0;i<lstEchellesCarte.length;i++) {
			param.write("ECHELLEECRAN"+i, lstEchellesCarte[i]);
		}
	}

	/**
	 * Fonction d'ajout d'une propriété du carroyage
	 * @param nom nom de la propriété
	 * @param valeur valeur de la propriété
	 * @pre nom  est un nom de propriété du carroyage 
	 *      valeur est un texte 
	 * @return booléen de réussite
	 */
	protected boolean addPropertyCarroy(String nom, String valeur) {
		return false;
	}
  /**
	 * Fonction d'ajout d'une propriété du carroyage
	 * @param nom nom de la propriété
	 * @param valeur valeur de la propriété
	 * @pre nom  est un nom de propriété du carroyage 
	 *      valeur est un caractère 
	 * @return booléen de réussite
	 */
	protected boolean addPropertyCarroy(String nom, char valeur) {
		return false;
	}
  
  /**
	 * Fonction d'ajout d'une propriété du carroyage
	 * @param nom nom de la propriété
	 * @param valeur valeur de la propriété
	 * @pre nom  est un nom de propriété du carroyage 
	 *      valeur est une valeur entière du carroyage 
	 * @return booléen de réussite
	 */
	protected boolean addPropertyCarroy(String nom, int valeur) {
		// A DPIECRAN line is accepted but not stored, so the resolution read from the toolkit when
		// this object was built is kept.
		if(nom.equals("DPIECRAN")) return true;
		// The numeric suffix after ECHELLEECRAN is not used. Values fill the list in reading
		// order, and any value beyond the declared count is refused.
		if(nom.startsWith("ECHELLEECRAN")) return addEchelleEcran(valeur);
		if(nom.equals("NBECHELLEECRAN"))  return setNbEchelleEcran (valeur);
		return false;
	}
  
  /**
	 * Fonction d'ajout d'une propriété du carroyage
	 * @param nom nom de la propriété
	 * @param valeur valeur de la propriété
	 * @pre nom  est un nom de propriété du carroyage 
	 *      valeur est une valeur réelle du carroyage 
	 * @return booléen de réussite
	 */
	protected boolean addPropertyCarroy(String nom, double valeur) {
		if(nom.equals("SIZE_X")) return setCarroyPrincSizeX (valeur);
		if(nom.equals("SIZE_Y")) return setCarroyPrincSizeY (valeur);
		if(nom.equals("SECONDSIZE_X")) return setCarroySecondSizeX (valeur);
		if(nom.equals("SECONDSIZE_Y")) return setCarroySecondSizeY (valeur);
		if(nom.equals("COEFFPOUCE")) return setCoeffPouce (valeur);
		if(nom.equals("TAILLEPIXELDEFAUT")) return setTaillePixelDefaut(valeur);
		return false;
	}
  
  /**
	 * Fonction d'ajout d'une propriété du carroyage
	 * @param nom nom de la propriété
	 * @param valeur valeur de la propriété
	 * @pre nom  est un nom de propriété du carroyage 
	 *      valeur est un attribut du carroyage 
	 * @return booléen de réussite
	 */
	protected boolean addPropertyEnumCarroy(String nom, String valeur) {
		return false;
	}
  
  /**
	 * Fonction d'accés à la valeur du paramètre de carroyag:
	 * @pre --
	 * @return la taille du carroyage en X.
	 */
	public double getCarroyPrincSizeX(){
		return carPrincSizeX;
	}
	
  /**
	 * Fonction d'accés à la valeur du paramètre de carroyag:
	 * @pre --
	 * @return la taille du carroyage en Y.
	 */
	public double getCarroyPrincSizeY(){
		return carPrincSizeY;
	}
	
  /**
	 * Fonction d'accés à la valeur du paramètre de carroyag secondaire:
	 * @pre --
	 * @return la taille du carroyage à afficher en X.
	 */
	public double getCarroySecondSizeX(){
		return carSecondSizeX;
	}
	
  /**
	 * Fonction d'accés à la valeur du paramètre de carroyag secondaire:
	 * @pre --
	 * @return la taille du carroyage à afficher en Y.
	 */
	public double getCarroySecondSizeY(){
		return carSecondSizeY;
	}
	
	/**
	 * Fonction d'accès à la valeur du coefficient de passage pixel -mètre à 
   * l'échelle 1
	 * @pre --
	 * @return le coefficient de passage pixel -mètre à l'échelle 1
	 */
	public double getCoeffPouce(){
		return coeffPouce;
	}
	
	/**
	 * Fonction d'accès à la taille du pixel écran par défaut, pour la gestion 
   * graphique des échelles. 
   * Cette taille est définit en mètre.
	 * @pre --
	 * @return la taille du pixel écran par défaut en mètre
	 */
	public double getTaillePixelDefaut(){
		return taillePixelDefaut;
	}
  	
	/**
	 * Fonction d'accès au nombre de dpi de l'écran utilisateur
	 * @pre --
	 * @return le nombre de dpi de l'écran de l'utilisateur
	 */
	public int getDPIEcran() {
		return dpiEcran;
	}

	/**
	 * Fonction d'accès à la liste des échelles de la carte 
   * @pre --
	 * @return la liste des échelles de la carte
	 */
	public int[] getListeEchellesCarte() {
		// Returns the stored array itself, so changes made by the caller alter the options without
		// setting the modified flag.
		return lstEchellesCarte ;
	}
	
  /**
	 * Fonction de définition de la valeur du paramètre de carroyage:
	 * @pre carroyage > 0.
   * @param carroyag la taille du carroyage.
   * @return vrai si paramètre valide (supérieur à 0).
	 */
	public boolean setCarroyPrincSizeX(double carroyag){
    // Zero or negative sizes are refused without touching the stored value or the modified flag.
    if (carroyag <= 0) return false; 
		// The flag is sticky: once set it stays set until OptionCarto clears it after a file read
		// or write.
		modified = modified || (carPrincSizeX!=carroyag);
    carPrincSizeX = carroyag;
    return true;
	}
	
  /**
	 * Fonction de définition de la valeur du paramètre de carroyage:
	 * @pre carroyage > 0.
   * @param carroyag la taille du carroyage.
   * @return vrai si paramètre accepté.
	 */
	public boolean setCarroyPrincSizeY(double carroyag){
    if (carroyag <= 0) return false; 
		modified = modified || (carPrincSizeY!=carroyag);
    carPrincSizeY = carroyag;
    return true;
	}
	
  /**
	 * Fonction de définition de la valeur du paramètre de carroyage secondaire.
	 * @pre --
   * @param carroyag la taille du carroyage à afficher.
   * @return vrai si paramètre accepté.
	 */
	public boolean setCarroySecondSizeX(double carroyag){
		modified = modified || (carSecondSizeX!=carroyag);
    carSecondSizeX = carroyag;
    // Negative input is stored as 0, after the modified flag has already been updated from the raw
    // input.
    if (carSecondSizeX<0) carSecondSizeX=0;
    return true;
	}
	
  /**
	 * Fonction de définition de la valeur du paramètre de carroyage secondaire.
	 * @pre --
   * @param carroyag la taille du carroyage à afficher.
   * @return vrai si paramètre accepté.
	 */
	public boolean setCarroySecondSizeY(double carroyag){
		modified = modified || (carSecondSizeY!=carroyag);
    carSecondSizeY = carroyag;
    if (carSecondSizeY<0) carSecondSizeY=0;
    return true;
	}
  
	/**
	 * Fonction de définition du coefficient de passage pixel -mètre à l'échelle
   * 1
	 * Si la valeur courante qui a été fixée ne marche pas il faut tester le 
   * nombre de dpi de l'écran
	 * @pre --
   * @param pouce le coefficient de passage pixel -mètre à l'échelle 1
   * @return vrai
	 */
	public boolean setCoeffPouce (double pouce ){
	  modified = modified || (coeffPouce!=pouce);
	  coeffPouce = pouce;
    return true;
	}
	
	/** 
	 * Fonction de définition de la taille par défaut du pixel écran (en mètre).
   * Utilisée pour les affichages graphique des échelles de cartes. Ce n'est
   * qu'une taille par défaut.
	 * @pre taille > 0
   * @param taille la taille par défaut du pixel (en mètre).
   * @return vrai si paramètre accepté (supérieur à 0)
	 */
	public boolean setTaillePixelDefaut(double taille ){
	  if (taille <= 0) return false; 
	  modified = modified || (taillePixelDefaut!=taille);
	  taillePixelDefaut=taille;
    return true; 
	}
  
	/**
	 * Fonction de définition du nombre de dpi de l'écran utilisateur
	 * @pre --- 
   * @param dpi, le nombre de dpi de l'écran utilisateur
   * @return vrai
	 */
	public boolean setDPIEcran(int dpi) {
		modified = modified || (dpiEcran!=dpi);
		dpiEcran = dpi; 
    return true;
	}
	
	/**
	 * Fonction de définition du nombre d'échelle d'une carte à afficher 
  	 * @pre --- 
     * @param nb, le nombre d'échelle d'une carte à afficher
     * @return vrai
	 */
	public boolean setNbEchelleEcran(int nb) { 
    m_iEchelle=0;
		// Any current list is discarded. The array is replaced by nb zeros and filling restarts at
		// the first slot.
		lstEchellesCarte = new int[nb];
		for (int i=0; i<nb; i++) lstEchellesCarte[i]=0; 
		return true;
	}
	
	/**
	 * Fonction d'ajout d'une échelle pour l'affichage de carte
  	 * @pre --- 
     * @param ech, la valeur de l'échelle
     * @return vrai si il reste encore de la place dans le pannel d'échelle
	 */
	public boolean addEchelleEcran(int ech) { 
		boolean res;
    // Once the list holds the number of entries set by setNbEchelleEcran, further scales are
    // logged and refused.
    if (m_iEchelle < lstEchellesCarte.length) {
      lstEchellesCarte[m_iEchelle++] = ech;
      res = true;
    } else {
      System.out.println(ResourceManager.get("LOGTRACE_ERR_NB_MAX_ECHELLES")+' '+
                          m_iEchelle+ResourceManager.get("LOGTRACE_AJOUT_ECHELLE")+' '+ech+
                          " refus\u00e9e");
      res=false;
    }
		return res;
	}	

	/**
	 * Fonction d'accès au pannel des préférences : Echelles
  	 * @pre --- 
     * @return le panel des préférence échelle
	 */
	public Panel getPanelEchelle() {
		Panel pan = new Panel(new GridBagLayout());
		int i=0;
    ajouteLigne(pan,i++,new Label (ResourceManager.get("IHM_CONSTANTES_OBNOFEN")));
    ajouteLigneVide(pan,i++);
    ajouteLigne(pan,i++,new Label(ResourceManager.get("IHM_COEFF_POUCE")),i_tfCoeffPouce);
    ajouteLigne(pan,i++,new Label(ResourceManager.get("IHM_NB_DPI_ECRAN")),i_tfDpiEcran);
    // DPI is shown read-only, yet updateOptionsEchelle still parses it back.
    i_tfDpiEcran.setEnabled(false);
    ajouteLigne(pan,i++,new Label(ResourceManager.get("IHM_TAILLE_PIXEL_CARTE")),i_tfTaillePixel);
    ajouteLigneVide(pan,i++);
    ajouteLigne(pan,i,new Label(ResourceManager.get("IHM_LST_ECHELLES")));
    // The list spans five grid rows in the second column, starting on the same row as its label.
    pan.add(i_taListeEchelle ,new GridBagConstraints(1, i, 1, 5, 1.0, 0.0,
                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                      new Insets(0, 0, 0, 0), 0, 0));
    afficheOptionsEchelle();
    pan.doLayout();
		return pan;
	}

	/**
	 * Fonction d'accès au nom du pannel des préférences : Echelles
  	 * @pre --- 
     * @return le nom du panel des préférence échelle
	 */
	public String getNamePanelEchelle() {
		return  ResourceManager.get("IHM_CONSTANTES");
	}
  
  public void  afficheOptionsEchelle() {
    i_tfCoeffPouce.setText(""+getCoeffPouce());
    i_tfDpiEcran.setText(""+getDPIEcran());
    i_tfTaillePixel.setText(""+getTaillePixelDefaut());
    i_taListeEchelle.setText(""); 
    // Each scale sits on its own line, joined with the platform separator that
    // updateOptionsEchelle splits on.
    String br = System.getProperty("line.separator"); 
    for (int i=0; i<lstEchellesCarte.length;i++) {
      i_taListeEchelle.append(""+lstEchellesCarte[i]+br);
    }    
  }

  public boolean updateOptionsEchelle() {
    double val;
    int nb= 0; 
    try {
      val = Double.parseDouble(i_tfCoeffPouce.getText());
    } catch (Exception e1) {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_VAL_COEFF_POUCE"));
      return false;
    }
    // Fields are applied one by one. A failure on a later field leaves the earlier ones already
    // stored.
    if (!setCoeffPouce(val)) return false;
    try {
      nb = Integer.parseInt(i_tfDpiEcran.getText());
    } catch (Exception e2) {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_NB_DPI"));
      return false;
    }
    if (!setDPIEcran(nb)) return false;
    try {
      val = Double.parseDouble(i_tfTaillePixel.getText());
    } catch (Exception e3) {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_PIXEL_POUCE"));
      return false;
    }
    if (!setTaillePixelDefaut(val)) return false;
    // StringTokenizer treats each character of the separator as a delimiter and never returns
    // empty tokens, so blank lines are skipped.
    StringTokenizer tk2 = 
        new StringTokenizer(i_taListeEchelle.getText(),
                            System.getProperty("line.separator"));
    String [] listeEch= new String[tk2.countTokens()];
    int nbEch = 0;
    for (int i=0;i<listeEch.length;i++) {
      listeEch[i] = tk2.nextToken(); 
      if (listeEch[i].length() > 0) try {  
        if( Integer.parseInt(listeEch[i]) >0) nbEch++; 
      } catch (Exception e4) {  
         System.out.println(ResourceManager.get("LOGTRACE_ERR_FORMAT_ECHELLE")+" '"+ listeEch[i] +"'"); 
         MessageWarning(ResourceManager.get("LOGMSG_ERR_FORMAT_ECHELLE"));
         return false;
      }
    }
    int[] ancienneListe = lstEchellesCarte;
    lstEchellesCarte= new int[nbEch];
    nbEch = 0;
    // Second pass: it keeps the same positive values in their order. Parsing cannot fail here,
    // because the first pass already accepted every line.
    for (int i=0;i<listeEch.length;i++) {
      if (listeEch[i].length() > 0) {
        try {
          int ev = Integer.parseInt(listeEch[i]);
          if (ev>0)lstEchellesCarte[nbEch++] = ev;
        } catch (Exception e4) {/*code inaccessible*/}
      }
    }
    // The list counts as modified only if its contents changed, not merely because a new array was
    // built.
    modified = modified || !Arrays.equals(ancienneListe, lstEchellesCarte);
    return true;
  }	
  
  
  /** Clonage */
  public OptionCarroyage copyTo (OptionCarroyage cible) {
    cible.carPrincSizeX = carPrincSizeX; //paramètre de carroyage
	  cible.carPrincSizeY = carPrincSizeY; //paramètre de carroyage
	  cible.carSecondSizeX = carSecondSizeX; //paramètre de carroyage secondaire
	  cible.carSecondSizeY = carSecondSizeY; //paramètre de carroyage secondaire
    
    cible.coeffPouce = coeffPouce;
    cible.taillePixelDefaut = taillePixelDefaut;
    cible.dpiEcran = dpiEcran;
    // The array is shared, not copied. addEchelleEcran on either object writes into both, while
    // updateOptionsEchelle and setNbEchelleEcran replace the array and so end the sharing.
    cible.lstEchellesCarte = lstEchellesCarte;
    // Fields of the parent classes are copied by the chained call.
    return (OptionCarroyage) super.copyTo (cible);
  }

}//OptionCarroyage

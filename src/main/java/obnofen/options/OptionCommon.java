package obnofen.options;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.math.BigDecimal;
import java.math.RoundingMode;

import obnofen.lang.ResourceManager;
import obnofen.outils.MsgInfo;

/**
 * Cette classe contient les options de l'application.
 */
public class OptionCommon {
	
	protected boolean modified=false; /*<Variable à true si modif des options*/
	protected Frame m_parent;           /* Fenêtre de rattachement       */
  
  // Taille en largeur et hauteur de la fenêtre courante
  protected int m_fenWidth=0; 
  protected int m_fenHeight=0;

  /** 
	 * Constructeur d'un gestionnaire d'options
	 * @param m_parent La fenêtre parent
	 */
	public OptionCommon(Frame m_parent) {
		this.m_parent=m_parent;
	}
	
	/**
	 * Fonction booléenne de vérification si les options ont été modifiées
	 * @pre --
	 * @return vraie si les options ont été modifiées
	 */
	public boolean isModified(){
		return modified;
	}
  
  /** Clonage */
  public OptionCommon copyTo (OptionCommon cible) {
    cible.m_parent = m_parent;
    cible.modified= modified;
    cible.m_fenWidth=m_fenWidth;
    cible.m_fenHeight=m_fenHeight;
    return cible;
  }

  // Fonction de gestion de la taille des fenêtre. 
  public void setFenSize(Dimension dim) { 
   // Each dimension only grows: it keeps the largest value seen and never shrinks.
   if (m_fenWidth< dim.width) m_fenWidth= dim.width ;
   if (m_fenHeight <dim.height) m_fenHeight= dim.height;
  }
  
  public  Dimension getFenSize() {
    return new Dimension(m_fenWidth,m_fenHeight);
  } 

  /** 
	 * Fonction de gestion d'un message d'erreur de syntaxe lors de la lecture du
   * fichier d'option
   * @param fich le descripteur de fichier de lecture d'option
   * @param nomFich le nom du fichier en cours de lecture
	 */
  protected void errTypeData(FichParam fich, String nomFich) {
    new MsgInfo(m_parent,MsgInfo.ERREUR,
                          ResourceManager.get( "LOGMSG_ERR_FICHIER")+' '+nomFich+' '+ResourceManager.get( "LOGMGS_ERR_FRM_FICHIER2")+' '+fich.getIndLigne(),
                          ResourceManager.get( "LOGMGS_ERR_SYNTAX_FICH2")+" : '"+
                          fich.getLastRead()+"'.\n "+ResourceManager.get( "LOGMSG_ERR_VARIABLE_FICH_OPTION"));
  }
  
  /** Message d'erreur */
  protected void MessageWarning(String texte) {
     new MsgInfo(m_parent,MsgInfo.WARNING,texte);
  }

  /** Ajoute une ligne dans le pannel de gestion des options  */
  protected void ajouteLigne(Panel pan,int i, Label lg) {
    lg.setForeground(Color.black);
    pan.add(lg ,new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                      new Insets(0, 0, 0, 0), 0, 0));
  }
  
  /** Ajoute une variable dans le pannel de gestion des options  */
  protected void ajouteLigne(Panel pan,int i, Label lg, TextField tf) {
    lg.setForeground(Color.black);
    pan.add(lg ,new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                      new Insets(0, 0, 0, 0), 0, 0));
    // The field takes all extra width (weightx 1.0), while the label stays at its natural size in
    // column 0.
    pan.add(tf ,new GridBagConstraints(1, i, 1, 1, 1.0, 0.0,
                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                      new Insets(0, 0, 0, 0), 0, 0));
  }
  
  /** Ajoute une case cochable dans le pannel de gestion des options  */
  protected void ajouteLigne(Panel pan,int i, Checkbox lg) {
    // The checkbox spans both columns, since it carries its own text.
    pan.add(lg ,new GridBagConstraints(0, i, 2, 1, 0.0, 0.0,
                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                      new Insets(0, 0, 0, 0), 0, 0));
  }
  

  
  /** Ajoute un spacer dans le pannel de gestion des options  */
  protected void ajouteLigneVide(Panel pan,int i) {
    pan.add(new Panel() ,new GridBagConstraints(0, i, 2, 1, 0.0, 0.0,
                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                      new Insets(0, 0, 0, 0), 0, 0));
  }
  
  /**
   * Truncates to at most three decimals without rounding: 0.1234567 gives "0.123", and 12.5 stays
   * "12.5".
   */
  protected String double2string(double val)
  {
    String res = Double.toString(val);
    // Exponent forms are expanded first; 1.0E-5 becomes "0.000" and 1.0E10 becomes
    // "10000000000.000".
    if (res.indexOf('E') >= 0) res = new BigDecimal(res).setScale(3, RoundingMode.DOWN).toPlainString();
    int i=res.lastIndexOf(".")+4;
    // With no dot, lastIndexOf gives -1 and i is 3, so the whole string is kept.
    if (i < 4 || i >= res.length() ) i = res.length();
    res = res.substring(0,i);
    return res;
  }
}//OptionCommon

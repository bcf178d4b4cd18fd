/*
 * Holds the advanced user settings: auto-open and auto-save flags, relative paths, automatic
 * position labels, the pointing window and its zoom, the sizes of two annex windows, and a list of
 * recently opened files. Values arrive three ways: addPropertyAvance and addPropertyEnumAvance
 * while a parameter file is read, the public setters, or updateOptionsAvance from the AWT panel
 * built by getPanelAvance. writeOptionAvance writes them back under the same keywords. Each setter
 * ORs any real change into the inherited modified flag, and nothing here clears that flag. Range
 * checks sit in the setters, so file reading and panel input reject the same values.
 */
package obnofen.options;

import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.io.IOException;

import obnofen.lang.ResourceManager;
import obnofen.outils.NomFichier;

/**
 * Les options liées au logiciel, utilisation du pointage, zoom, display...
 * options avancées de l'utilisateur...
 */

public class OptionAvance extends OptionFichier
{
	//  Taux de zoom maximum de la fenêtre de pointage
	
	protected final static int MAXZOOMFEN = 4;
	
	//  Le projet est-il ouvert au démarrage  de Obnofen ?

	protected boolean ouvertureAuto = false;
	
	//  Le nom du fichier doit-il être relatif au fichier de paramètre ou en absolu ?

	protected boolean cheminRelatif = true;

	//  Lors de la cartographie d'une échelle, l'UTM p.ex., faut-il calculer et remplir 
	//  le libellé des positions en fonction du positionnement.

	protected boolean positLibAuto = false;	
	
	//  Sauvegarde automatique

	protected boolean enregAuto = false;
	
	//  Contrôle l'apparition ou non de la fenêtre de pointage.

	protected boolean fenPointage = true;

	//  Taille maximale de la fenêtre de pointage

	protected int tailleFenPoint = 200;
	
	//  Zoom de la fenêtre de pointage

	protected int zoomFenPoint = 1;
	
	// zoom rapide de la carte secondaire
	
	protected boolean zoomRapide = false;
	
	//  Taille maximale des fenêtres annexes 1 et 2

	protected int m_tailleFenAnnexe1 = 400;	
	/**
	 * The setters accept either annex size only between 50 and 1200, and both defaults lie inside
	 * that range.
	 */
	protected int m_tailleFenAnnexe2 = 800;	

	//  Liste des derniers fichiers ouvert
	
	protected int nbLastFich = 4;
	/**
	 * Recent file names live in slots 1 to nbLastFich, with nbLastFich at most 9, so LAST1 maps
	 * straight to slot 1 and slots 0 and 10 are not used.
	 */
	protected String lstLastFich[];
	
	//  Declaration des composants graphiques de l'interface associée aux options

	protected Checkbox 
			i_cbLibelleAuto = new Checkbox(' '+ResourceManager.get("IHM_CALCUL_LIB")),
			i_cbNomFichRelatif = new Checkbox(' '+ResourceManager.get("IHM_CHEMIN_REP_RELATIF")),
			i_cbOuvertureAuto = new Checkbox(' '+ResourceManager.get("IHM_OUVERTURE_AUTO")),
			i_cbEnregAuto = new Checkbox(' '+ResourceManager.get("IHM_SAUVEGARDE_AUTO")),
			i_cbFenPointage = new Checkbox(' '+ResourceManager.get("IHM_UTIL_FEN_POINTAGE")),
			i_cbZoomRapide = new Checkbox(' '+ResourceManager.get("IHM_ZOOM_RAPIDE_CARTE"));
	
	/**
	 * These fields are read back only by updateOptionsAvance, which stops at the first text that
	 * does not parse as an integer.
	 */
	protected TextField 
			i_tfTailleFenPoint = new TextField("",3),
			i_tfTailleFenAnnexe1 = new TextField("",3),
			i_tfTailleFenAnnexe2 = new TextField("",3),
			i_tfZoomFenPoint = new TextField("",1),
			i_tfNbLastFile = new TextField("",1);

	public OptionAvance(Frame f_parent)
	{
		super(f_parent);
		// The array must reach slot 9, the largest count setNbLastFich accepts, because the list
		// is 1-based.
		lstLastFich = new String[11];
	}

/**
 * NBLAST is written before the LAST entries. If the reader keeps file order, setLastFichOpen then
 * already knows the saved count and does not reject slots above the default of 4.
 */
public void writeOptionAvance(FichParam o_fp, String par_nomfich) throws IOException
{
	o_fp.write("OUVERTAUTO", isOuvertureAuto());
	o_fp.write("CHEMINRELATIF", isCheminRelatif());
	o_fp.write("POSITLIBAUTO", isAutoPositLib());
	o_fp.write("ENREGAUTO", isEnregAuto());
	o_fp.write("NBLAST", getNbLastFich());
	// Each recent path is stored relative to the absolute path of the parameter file being
	// written, through NomFichier.getRelatifFilePath.
	File f_tmp = new File(par_nomfich);
	String regAbs = f_tmp.getAbsolutePath();
	// Slots 1 to 9 are scanned, but getLastFichOpen returns null past nbLastFich, so names left in
	// the array beyond the count are not written.
	for(int i=1; i < 10; i++)
		if(getLastFichOpen(i) != null)
			o_fp.write("LAST"+String.valueOf(i), 
				NomFichier.getRelatifFilePath(getLastFichOpen(i), regAbs) );
		
	// The pointing-window keys go in their own POINTAGE section, after the general keys.
	o_fp.writeSection("POINTAGE");
	o_fp.write("FENPOINTAGE", isFenPointage());
	o_fp.write("TAILLEFEN", getTailleFenPointage());
	o_fp.write("TAILLEFENANNEX1", getTailleFenAnnexe1());
	o_fp.write("TAILLEFENANNEX2", getTailleFenAnnexe2());
	o_fp.write("ZOOMFEN", getZoomFenPointage());
	o_fp.write("ZOOMRAPIDE", isZoomRapide());	
}

protected boolean addPropertyAvance(String keyword, String value)
{
	// This matches LAST1 to LAST9, with the fifth character becoming the slot number: "LAST7"
	// gives '7'-'0' = 7. LAST0 and any other keyword fall through to false.
	if(keyword.substring(0, 4).equals("LAST")) {
		char aKr = keyword.charAt(4); 
		if(aKr >='1' && aKr <= '9')
			return setLastFichOpen(aKr-'0', value);
	}
	return false;
}

protected boolean addPropertyAvance(String keyword, char value)
{	return false;}

/**
 * Each keyword goes to its range-checked setter, so an out-of-range value returns false and leaves
 * the option as it was.
 */
protected boolean addPropertyAvance(String keyword, int value)
{	
	if(keyword.equals("TAILLEFEN"))
		return setTailleFenPointage(value);
	if(keyword.equals("TAILLEFENANNEX1"))
		return setTailleFenAnnexe1(value);
	if(keyword.equals("TAILLEFENANNEX2"))
		return setTailleFenAnnexe2(value);		
	if(keyword.equals("ZOOMFEN"))
		return setZoomFenPointage(value);
	if(keyword.equals("NBLAST"))
		return setNbLastFich(value);
	
	return false;
}

protected boolean addPropertyAvance(String keyword, double value)
{	return false;}

protected boolean addPropertyEnumAvance(String keyword, String value)
{
	// "O" or "Y" sets the flag to true and any other value sets it to false. Only an unknown
	// keyword returns false.
	if(keyword.equals("OUVERTAUTO"))
		setOuvertureAuto(value.equals("O") || value.equals("Y"));
	else if(keyword.equals("CHEMINRELATIF"))
		setCheminRelatif(value.equals("O") || value.equals("Y"));
	else if(keyword.equals("POSITLIBAUTO"))
		setAutoPositLib(value.equals("O") || value.equals("Y"));
	else if(keyword.equals("ENREGAUTO"))
		setEnregAuto(value.equals("O") || value.equals("Y"));
	else if(keyword.equals("FENPOINTAGE"))
		setFenPointage(value.equals("O") || value.equals("Y"));
	else if(keyword.equals("ZOOMRAPIDE"))
		setZoomRapide(value.equals("O") || value.equals("Y"));
	else {
		return false;
	} 
	return true;
}

public String getLastFichOpen(int i)
{
	// A slot above the current count reads as null even if the array still holds a name there.
	if(i < 1 || i > nbLastFich)
		return null;
	return lstLastFich[i];
}

public boolean isOuvertureAuto() 
	{ return ouvertureAuto;}
public boolean isCheminRelatif() 
	{ return cheminRelatif;}
public boolean isAutoPositLib()
	{ return positLibAuto;}
public boolean isEnregAuto()
	{ return enregAuto;}
public int getNbLastFich()
	{ return nbLastFich;}
public boolean isFenPointage()
	{ return fenPointage;}
public int getTailleFenPointage() 
	{ return tailleFenPoint;}
public int getTailleFenAnnexe1()
	{ return m_tailleFenAnnexe1;}
public int getTailleFenAnnexe2()
	{ return m_tailleFenAnnexe2;}
public int getZoomFenPointage()
	{ return zoomFenPoint;}
public boolean isZoomRapide()
	{ return zoomRapide;}
/**
 * Renseigne la liste 'derniers fichiers ouvert'
 * chaine vide pour effacer
 */
public boolean setLastFichOpen(int order, String theName)
{
	if(order < 1 || order > nbLastFich)
		return false;
	// An empty name clears the slot. This still counts as a change when the slot held null, since
	// "".equals(null) is false.
	if(theName.equals(""))
	{
		modified = modified || !theName.equals(lstLastFich[order]);
		lstLastFich[order] = theName;
		return true;
	}
	// The stored value is the string returned by NomFichier.testFileExiste. When that is null the
	// slot keeps its old value, yet the method still returns true, so true only means the order
	// number was valid.
	String filTest = NomFichier.testFileExiste(theName);
	if(filTest != null) {
		modified = modified || !filTest.equals(lstLastFich[order]);
		lstLastFich[order] = filTest;
	}
	return true;
}
/**
 * compresse la liste des derniers fichiers ouvert pour ne pas avoir de blanc.
 */
protected void stackListOpenFile()
{
	// j is the next slot to fill. With nbLastFich 4 and slots [a, null, "", b], the first loop
	// packs [a, b] and the second loop nulls slots 3 and 4.
	int j = 1;
	for(int i=1; i <= nbLastFich; i++)
		if(lstLastFich[i] != null && !lstLastFich[i].equals(""))
			lstLastFich[j++] = lstLastFich[i];
	for(; j <= nbLastFich; j++) lstLastFich[j] = null;
}
/**
 * Insère un nom de fichier en premier
 */
public boolean insertLastFichOpen(String pathName)
{
	// The name is checked before the size test. With the history switched off (nbLastFich 0), true
	// is returned and nothing is stored.
	String filTest = NomFichier.testFileExiste(pathName);
	if(nbLastFich < 1) return true;
	if(filTest != null) 
	{		
		// i is the slot to free: the first empty slot, or the one already holding this file (same
		// string, same given name, or same normalized absolute path). With a full list and no
		// match, i stays at nbLastFich and the oldest name drops out.
		int i = nbLastFich;
		for(int j=1; j <= nbLastFich; j++)
			if(lstLastFich[j] == null) {
				i = j; break;
			} else if(lstLastFich[j].equals(filTest) || lstLastFich[j].equals(pathName)
			          || new File(lstLastFich[j]).getAbsoluteFile().toPath().normalize().equals(
			                 new File(filTest).getAbsoluteFile().toPath().normalize())) {
				i =j; break;
			}
		// modified is raised only when slot 1 changes, so inserting the file that is already first
		// marks nothing.
		if(lstLastFich[1] == null)
			modified = true;
		else
			modified = modified || !lstLastFich[1].equals(filTest);
		// Entries from slot 1 to i-1 shift down one place and the new name takes slot 1. For [A,
		// B, C, D], inserting C gives i = 3 and [C, A, B, D], while inserting E gives [E, A, B,
		// C].
		for(int j=i; j > 1; j--)
			lstLastFich[j] = lstLastFich[j-1];
		lstLastFich[1] = filTest;		
		return true;
	}
	return false;	
}

public void setOuvertureAuto(boolean b)
	{ 
	modified = modified || this.ouvertureAuto != b;
	ouvertureAuto = b;
	}
public void setCheminRelatif(boolean b)
{
	modified = modified || this.cheminRelatif != b;
	cheminRelatif = b;
}
public void setAutoPositLib(boolean param)
{ 
	modified = modified || this.positLibAuto != param;
	positLibAuto = param;
}
public void setEnregAuto(boolean param)
{ 
	modified = modified || this.enregAuto != param;
	enregAuto = param;
}
public boolean setNbLastFich(int param)
{ 
	// Counts from 0 to 9 are accepted. Slots above the new count are cleared at once, so shrinking
	// and then growing the count does not bring old names back.
	if(param < 0 || param > 9) return false;
	modified = modified || this.nbLastFich != param;
	nbLastFich = param;
	for(int i=nbLastFich+1; i <= 9; i++)
		lstLastFich[i] = null;
	return true;
}

public void setFenPointage(boolean b) 
{ 
	modified = modified || this.fenPointage != b;
	fenPointage = b; 
}
public boolean setTailleFenPointage(int taille) 
{
	// The pointing window size must lie between 50 and 400.
	if(taille <50 || taille > 400) return false;
	modified = modified || this.tailleFenPoint != taille;
	tailleFenPoint = taille; 
	return true;
}
public boolean setTailleFenAnnexe1(int param)
{
	if(param <50 || param > 1200) return false;
	modified = modified || this.m_tailleFenAnnexe1 != param;
	m_tailleFenAnnexe1 = param; 
	return true;		
}
public boolean setTailleFenAnnexe2(int param)
{
	if(param <50 || param > 1200) return false;
	modified = modified || this.m_tailleFenAnnexe2 != param;
	m_tailleFenAnnexe2 = param; 
	return true;		
}
public boolean setZoomFenPointage(int taille) 
{
	// Zoom is bounded by MAXZOOMFEN, so it runs from 1 to 4.
	if(taille <1 || taille > MAXZOOMFEN) return false;
	modified = modified || this.zoomFenPoint != taille;
	zoomFenPoint = taille; 
	return true;
}
/**
 * Unlike the other boolean setters, this one returns a value, and it always returns true.
 */
public boolean setZoomRapide(boolean param) 
{
	modified = modified || this.zoomRapide != param;
	zoomRapide = param; 
	return true;
}

public Panel getPanelAvance()
{
	// Rows are numbered by i in the order they are added, with blank rows separating the groups.
	// The same checkbox and text field objects are placed on every call.
	Panel o_pl = new Panel(new GridBagLayout());
	int i = 0;
	ajouteLigne(o_pl, i++, new Label(ResourceManager.get("IHM_OPTIONS_AVANCEES")));			
	ajouteLigneVide(o_pl, i++);
	ajouteLigne(o_pl, i++, i_cbNomFichRelatif);
	ajouteLigne(o_pl, i++, i_cbLibelleAuto);
	ajouteLigneVide(o_pl, i++);	
	ajouteLigne(o_pl, i++, i_cbOuvertureAuto);
	ajouteLigne(o_pl, i++, i_cbEnregAuto);
	ajouteLigne(o_pl, i++,
		new Label(ResourceManager.get("IHM_TAILLE_HISTO_FICH")), i_tfNbLastFile);	
	ajouteLigneVide(o_pl, i++);	
	ajouteLigne(o_pl, i++, i_cbFenPointage);			
	ajouteLigne(o_pl, i++, i_cbZoomRapide);			
	ajouteLigne(o_pl, i++, 
		new Label(ResourceManager.get("IHM_TAILLE_IMG_POINTAGE")), i_tfTailleFenPoint);
	ajouteLigne(o_pl, i++, 
		new Label(ResourceManager.get("IHM_ZOOM_IMG_POINTAGE")), i_tfZoomFenPoint);
	ajouteLigne(o_pl, i++, 
		new Label(ResourceManager.get("IHM_TAILLE_FEN_ANNEXE1")), i_tfTailleFenAnnexe1);		
	ajouteLigne(o_pl, i++, 
		new Label(ResourceManager.get("IHM_TAILLE_FEN_ANNEXE2")), i_tfTailleFenAnnexe2);		
	// The widgets are filled from the current values after being placed, so the panel opens
	// showing the stored options.
	afficheOptionsAvance();			
	o_pl.doLayout();
	return o_pl;
}
/**
 * The tab name is a fixed string, not taken from ResourceManager.
 */
public String getNamePanelAvance()
	{return "Avancé";}

public void afficheOptionsAvance()
{
	i_cbLibelleAuto.setState(isAutoPositLib());
	i_cbNomFichRelatif.setState(isCheminRelatif());	
	i_cbOuvertureAuto.setState(isOuvertureAuto());	
	i_cbEnregAuto.setState(isEnregAuto());	
	i_cbZoomRapide.setState(isZoomRapide());	
	i_cbFenPointage.setState(isFenPointage());		
	i_tfTailleFenPoint.setText(getTailleFenPointage()+"");
	i_tfTailleFenAnnexe1.setText(getTailleFenAnnexe1()+"");
	i_tfTailleFenAnnexe2.setText(getTailleFenAnnexe2()+"");	
	i_tfZoomFenPoint.setText(getZoomFenPointage()+"");	
	i_tfNbLastFile.setText(getNbLastFich()+"");
}

public boolean updateOptionsAvance()
{
	// All checkbox states are applied first, whatever happens to the numeric fields below.
	setFenPointage(i_cbFenPointage.getState());
	setAutoPositLib(i_cbLibelleAuto.getState());
	setCheminRelatif(i_cbNomFichRelatif.getState());
	setOuvertureAuto(i_cbOuvertureAuto.getState());	
	setEnregAuto(i_cbEnregAuto.getState());	
	setZoomRapide(i_cbZoomRapide.getState());	
	// The numeric fields are parsed and set in a fixed order. The first bad or out-of-range one
	// returns false, but the fields before it stay applied; changing the history count here
	// already clears the slots above it.
	int nbre=0;
	try {
		nbre = Integer.parseInt(i_tfTailleFenPoint.getText());
	} catch (Exception e) {return false;}
	if(!setTailleFenPointage(nbre))
		return false;
	
	try {
		nbre = Integer.parseInt(i_tfZoomFenPoint.getText());
	} catch (Exception e) {return false;}
	if(!setZoomFenPointage(nbre))
		return false;	
	
	try {
		nbre = Integer.parseInt(i_tfNbLastFile.getText());
	} catch (Exception e) {return false;}
	if(!setNbLastFich(nbre))
		return false;
	
	try {
		nbre = Integer.parseInt(i_tfTailleFenAnnexe1.getText());
	} catch (Exception e) {return false;}
	if(!setTailleFenAnnexe1(nbre))
		return false;	
	
	try {
		nbre = Integer.parseInt(i_tfTailleFenAnnexe2.getText());
	} catch (Exception e) {return false;}
	if(!setTailleFenAnnexe2(nbre))
		return false;		
	return true;	
}

/**
 * Every option is copied into cible, including the parent and the modified flag. The recent-file
 * list gets a new array of the same length, so later slot changes in one object do not show in the
 * other. The superclass then copies its own fields.
 */
public OptionAvance copyTo(OptionAvance cible)
{
	cible.ouvertureAuto = this.ouvertureAuto;
	cible.cheminRelatif = this.cheminRelatif;
	cible.positLibAuto = this.positLibAuto;
	cible.enregAuto = this.enregAuto;
	cible.fenPointage = this.fenPointage;
	cible.tailleFenPoint = this.tailleFenPoint;
	cible.m_tailleFenAnnexe1 = this.m_tailleFenAnnexe1;
	cible.m_tailleFenAnnexe2 = this.m_tailleFenAnnexe2;
	cible.zoomFenPoint = this.zoomFenPoint;
	cible.zoomRapide = this.zoomRapide;
	cible.nbLastFich = this.nbLastFich;
	cible.m_parent = this.m_parent;
	cible.modified = this.modified;
	cible.lstLastFich = new String[this.lstLastFich.length];
	for(int i=0; i < this.lstLastFich.length; i++)
		cible.lstLastFich[i] = this.lstLastFich[i];
	return (OptionAvance) super.copyTo(cible);	
}
}

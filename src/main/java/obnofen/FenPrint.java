/*
 * Shows a modal print-setup dialog that gathers print options and page layout values into a
 * ParamPrint. It also previews, on a thumbnail of the map, how the map will be cut into printed
 * sheets. The constructor builds the widgets, reads the default printer page size, draws the first
 * preview, and then blocks in setVisible until the dialog is disposed, so the caller reads
 * getParamPrinting() only after the user has finished. The layout fields are parsed by
 * getParamMiseEnPage, which runs from both traceBordPages (at startup and on the refresh button)
 * and valider (on OK). Cancel and the window's close box both set the parameters to null.
 */
package obnofen;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.PageAttributes;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;

import obnofen.carte.CarteSimple;
import obnofen.lang.ResourceManager;
import obnofen.options.OptionCarto;
import obnofen.outils.MsgInfo;
import obnofen.points.style.CarteDrawable;
import obnofen.points.style.GeomDrawable;

public class FenPrint implements ActionListener, WindowListener {
  static public int TAILLEMAXIMG = 400;

  Dialog m_fen;
  Frame  m_parent;
  Button   i_btQuit = new Button(ResourceManager.get("IHM_OK")),
           i_btCancel = new Button(ResourceManager.get("IHM_ANNULER")),
           i_btRefresh = new Button(ResourceManager.get("IHM_TRACER_DECOUPE"));
  Checkbox i_cbMap = new Checkbox(ResourceManager.get("IHM_IMPRIME_FOND_CARTE"),true),
           i_cbVueEnsemble = new Checkbox(ResourceManager.get("IHM_IMPRIME_IMG_ENSEMBLE"),true),
           i_cbMiseEchelle = new Checkbox(ResourceManager.get("IHM_SYMBOLES_A_ECHELLE"),true),
           i_cbCouleur;
  CheckboxGroup i_cbgImpression = new CheckboxGroup();
  Checkbox i_cbNoirBlanc,i_cbQualNormal,i_cbQualDraft,i_cbQualSuper,
           i_cbFormatPortrait,i_cbFormatPaysage;
  CheckboxGroup i_cbgQualite,i_cbgFormat;
  TextField i_nbDpi,i_margeGD,i_margeHB,i_recouvrement,i_nbEx,i_nbFeuilles;
  Choice i_echelle;
  CarteSimple i_carte;

  /**
   * Filled in place by the dialog and handed to the caller; replaced by null on Cancel or window
   * close.
   */
  ParamPrint m_param = new ParamPrint();
  /**
   * Whole sheet size from the default printer page, in PageFormat units (1/72 inch), before
   * scaling to the chosen DPI.
   */
  long m_maxWidth,m_maxHeight;
  /**
   * Resolution the sheet size is taken to be in; sizes are multiplied by nbDpi divided by this
   * value to get printer dots.
   */
  int m_defautDefinition;
	/**
	 * Pixel size of the map image in the preview; together with the scale ratio it converts
	 * printer dots into preview pixels.
	 */
	Dimension m_tailleImg;
	/**
	 * Scale of the map currently shown, combined in traceBordPages with the printing scale picked
	 * in i_echelle.
	 */
	double m_currentEchelle;
	int m_nbDpi_origin;

  /**
   * Does not return until the dialog is closed, because the dialog is modal and shown at the very
   * end. dp is an offset from the parent's top-left corner on screen, and (0,0) means the parent's
   * centre. In that case the centre is written back into the caller's Point.
   */
  public FenPrint(Frame p,Point dp,int nbDpi, Image imgCarte,
  								Dimension ti, double ech) {
    i_cbCouleur = new Checkbox(ResourceManager.get("IHM_COULEUR"),i_cbgImpression,true);
    i_cbNoirBlanc = new Checkbox(ResourceManager.get("IHM_N_ET_B"),i_cbgImpression,false);
		i_cbgQualite = new CheckboxGroup();
		i_cbQualDraft = new Checkbox(ResourceManager.get("IHM_BROUILLON"),i_cbgQualite,false);
		i_cbQualNormal = new Checkbox(ResourceManager.get("IHM_NORMAL"),i_cbgQualite,true);
		i_cbQualSuper = new Checkbox(ResourceManager.get("IHM_SUPERIEUR"),i_cbgQualite,false);
		i_cbgFormat = new CheckboxGroup();
		i_cbFormatPortrait = new Checkbox(ResourceManager.get("IHM_PORTRAIT"),i_cbgFormat, true);
		i_cbFormatPaysage = new Checkbox(ResourceManager.get("IHM_PAYSAGE"),i_cbgFormat, false);
    i_nbDpi = new TextField("",5);
    i_echelle = new Choice();
    i_margeGD = new TextField("",5);
    i_margeHB = new TextField("",5);
    i_recouvrement = new TextField("",5);
    i_nbEx = new TextField("1",5);
    i_nbFeuilles = new TextField("1",5);

    m_fen = new Dialog(p,true);
    m_param.nbDpi = nbDpi;
    m_nbDpi_origin = nbDpi;
    m_parent = p;
    m_tailleImg=ti;
    m_currentEchelle=ech;

    Panel boutons = new Panel();
    boutons.setLayout(new GridLayout(1,2));
    boutons.add(i_btQuit);boutons.add(i_btCancel);

    m_fen.setTitle(ResourceManager.get("IHM_QUALITE_IMPRESSION"));
    i_carte = new CarteSimple(p,null);
    if (imgCarte!=null)
    	i_carte.set(imgCarte);

	  Panel pbtCarte = new Panel(new BorderLayout());
	  pbtCarte.add("North",i_carte);
	  // Set explicitly because actionPerformed tells this button apart by its command, while OK
	  // and Cancel keep their label as their command.
	  i_btRefresh.setActionCommand("Appliquer");
	  pbtCarte.add("South",i_btRefresh);
    m_fen.add("Center",pbtCarte);
    m_fen.add("West", getPanelOptions());
    m_fen.add("South",boutons);

    i_nbDpi.setText(""+nbDpi);
    i_margeGD.setText(""+m_param.margeGaucheDroite);
    i_margeHB.setText(""+m_param.margeHautBas);
    i_recouvrement.setText(""+m_param.recouvrementCartes);
    i_nbEx.setText(""+m_param.nbExemplaire);

    i_btQuit.addActionListener(this);
    i_btCancel.addActionListener(this);
    i_btRefresh.addActionListener(this);

    Point fp = p.getLocationOnScreen();
    if(dp.x==0 && dp.y==0){
      Dimension si = p.getSize();
      dp.x=si.width/2;dp.y=si.height/2;
    }
    m_fen.setLocation(dp.x+fp.x,dp.y+fp.y);


    m_fen.addWindowListener(this);

    // Page geometry must be known before the first traceBordPages call below, which multiplies by
    // the sheet size and divides by m_defautDefinition.
    PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
    Paper p2 = pf.getPaper();
    // Adds the left and top offsets of the printable area twice, so the whole sheet is rebuilt
    // from the printable size on the assumption that opposite margins are equal.
    m_maxWidth = (long)(pf.getImageableWidth() + 2*p2.getImageableX());
    m_maxHeight = (long)(pf.getImageableHeight() + 2*p2.getImageableY());
    m_defautDefinition = new PageAttributes().getPrinterResolution()[0];
    // pack lays out the dialog so the preview gets a real size; traceBordPages reads
    // i_carte.getSize(), and before layout every tile would scale to zero.
    m_fen.pack();

  	traceBordPages();

    m_fen.setModal(true);
    // Blocks here until valider, Cancel or the close box disposes the dialog.
    m_fen.setVisible(true);
  }

  /**
   * Builds the west column from top to bottom: a bold title, the what-to-print checkboxes, one row
   * each for the colour, quality and orientation radio groups, and then the numeric fields.
   */
  Panel getPanelOptions() {
    Panel quoi = new Panel(new GridBagLayout());
    Label lbl = new Label(ResourceManager.get("IHM_IMPRESSION"));
    Font fontLbl = lbl.getFont();
    Font fnt;
    // Uses a fixed bold font when the label has no font yet, which AWT allows before the label
    // sits in a displayed container.
    if(fontLbl==null)fnt =new Font("Arial",Font.BOLD,14);
    else fnt= new Font(fontLbl.getName(),Font.BOLD,fontLbl.getSize());
    lbl.setFont(fnt);
    quoi.add(lbl, new GridBagConstraints(
      0,0, 1,1, 0,0,
      GridBagConstraints.CENTER, GridBagConstraints.NONE,
      new Insets(0,0,0,0), 0,0
    ));
    Panel pQuoi= new Panel(new GridLayout(0,1));
    pQuoi.add(i_cbMap);  pQuoi.add(i_cbVueEnsemble); pQuoi.add(i_cbMiseEchelle);
    quoi.add(pQuoi, new GridBagConstraints(
      0,1, 1,1, 0,0,
      GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0,0,0,0), 0,0
    ));
    Panel ppage = new Panel(new GridBagLayout());
    // numC advances after each add, so each radio button takes the next column; numC then resets
    // and numL advances to start the next group's row.
    int numC = 0, numL = 0;
  	ppage.add(new Label(ResourceManager.get("IHM_IMPRESSION")),new GridBagConstraints(
	      numC++,numL, 1,1, 0,0,
	      GridBagConstraints.EAST, GridBagConstraints.NONE,
	      new Insets(0,0,0,0), 0,0
	    ));
  	ppage.add(i_cbCouleur,new GridBagConstraints(
	      numC++,numL, 1,1, 0,0,
	      GridBagConstraints.WEST, GridBagConstraints.NONE,
	      new Insets(0,0,0,0), 0,0
	    ));
    ppage.add(i_cbNoirBlanc,new GridBagConstraints(
	      numC++,numL, 1,1, 0,0,
	      GridBagConstraints.WEST, GridBagConstraints.NONE,
	      new Insets(0,0,0,0), 0,0
	    ));
    numC = 0; numL++;
    ppage.add(new Label(ResourceManager.get("IHM_QUALITE")),new GridBagConstraints(
	      numC++,numL, 1,1, 0,0,
	      GridBagConstraints.EAST, GridBagConstraints.NONE,
	      new Insets(0,0,0,0), 0,0
	    ));
  	ppage.add(i_cbQualDraft,new GridBagConstraints(
	      numC++,numL, 1,1, 0,0,
	      GridBagConstraints.WEST, GridBagConstraints.NONE,
	      new Insets(0,0,0,0), 0,0
	    ));
  	ppage.add(i_cbQualNormal,new GridBagConstraints(
	      numC++,numL, 1,1, 0,0,
	      GridBagConstraints.WEST, GridBagConstraints.NONE,
	      new Insets(0,0,0,0), 0,0
	    ));
  	ppage.add(i_cbQualSuper,new GridBagConstraints(
	      numC++,numL, 1,1, 0,0,
	      GridBagConstraints.WEST, GridBagConstraints.NONE,
	      new Insets(0,0,0,0), 0,0
	    ));
    numC = 0; numL++;
    ppage.add(new Label(ResourceManager.get("IHM_FORMAT")),new GridBagConstraints(
	      numC++,numL, 1,1, 0,0,
	      GridBagConstraints.EAST, GridBagConstraints.NONE,
	      new Insets(0,0,0,0), 0,0
	    ));
  	ppage.add(i_cbFormatPortrait,new GridBagConstraints(
	      numC++,numL, 1,1, 0,0,
	      GridBagConstraints.WEST, GridBagConstraints.NONE,
	      new Insets(0,0,0,0), 0,0
	    ));
  	ppage.add(i_cbFormatPaysage,new GridBagConstraints(
	      numC++,numL, 1,1, 0,0,
	      GridBagConstraints.WEST, GridBagConstraints.NONE,
	      new Insets(0,0,0,0), 0,0
	    ));
    quoi.add(ppage, new GridBagConstraints(
      0,2, 1,1, 0,0,
      GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0,0,0,0), 0,0
    ));
    {
	    Panel pval= new Panel(new GridBagLayout());
	    int ligne=0;
	    ajouteLigne(pval,ligne++,new Label(ResourceManager.get("IHM_NB_DPI_IMPRESSION")),i_nbDpi);
	    // Entry 0 means the map's own scale, and entries 1 onward follow getListeEchellesCarte in
	    // order, so valider and traceBordPages read that list at the selected index minus 1.
	    i_echelle.add(ResourceManager.get("IHM_IDEM_CARTE"));
	    int listeEchellesCarte[]= OptionCarto.getOption().getListeEchellesCarte();
	    for(int i=0;i<listeEchellesCarte.length;i++) {
	      i_echelle.add("1/"+listeEchellesCarte[i]);
	    }
	    ajouteLigne(pval,ligne++,new Label(ResourceManager.get("IHM_ECHELLE_IMPRIM")),i_echelle);
	    ajouteLigne(pval,ligne++,new Label(ResourceManager.get("IHM_MARGE_G_D")),i_margeGD);
	    ajouteLigne(pval,ligne++,new Label(ResourceManager.get("IHM_MARGE_H_B")),i_margeHB);
	    ajouteLigne(pval,ligne++,new Label(ResourceManager.get("IHM_RECOUVR_CARTE")),i_recouvrement);
	    ajouteLigne(pval,ligne++,new Label(ResourceManager.get("IHM_NB_EX_IMPRIME")),i_nbEx);
	    ajouteLigne(pval,ligne++,new Label(ResourceManager.get("IHM_NB_FEUILLE_CARTE")),i_nbFeuilles);
	    // Output only: traceBordPages writes the computed sheet count here.
	    i_nbFeuilles.setEnabled(false);
	    quoi.add(pval, new GridBagConstraints(
	      0,3, 1,1, 0,0,
	      GridBagConstraints.WEST, GridBagConstraints.NONE,
	      new Insets(0,0,0,0), 0,0
	    ));
    }
    return quoi;
  }

  /**
   * Places the label right-aligned in column 0 and the component in column 1 on row l; weightx 1
   * on the component gives any extra width to the second column.
   */
  private void ajouteLigne(Panel p,int l, Label lbl, Component c) {
    lbl.setForeground(Color.black);
    p.add(lbl, new GridBagConstraints(
      0,l, 1,1, 0,0,
      GridBagConstraints.EAST, GridBagConstraints.NONE,
      new Insets(0,0,0,0), 0,0
    ));
    p.add(c, new GridBagConstraints(
      1,l, 1,1, 1,0,
      GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0,0,0,0), 0,0
    ));
  }

  /**
   * Copies every control into m_param and then closes the dialog. At the first invalid field it
   * shows an error and returns with the dialog still open so the user can correct it, and the
   * values already copied stay in m_param.
   */
  void valider() {
  	m_param.withMap = i_cbMap.getState();
  	m_param.withSynthese = i_cbVueEnsemble.getState();
   	m_param.miseEchelleTexte = i_cbMiseEchelle.getState();
   	if(i_cbgImpression.getSelectedCheckbox() == i_cbNoirBlanc)
   		m_param.printColor = PageAttributes.ColorType.MONOCHROME;
  	else m_param.printColor = PageAttributes.ColorType.COLOR;
  	if(i_cbgQualite.getSelectedCheckbox() == i_cbQualSuper)
   		m_param.printQuality = PageAttributes.PrintQualityType.HIGH;
   	else if (i_cbgQualite.getSelectedCheckbox() == i_cbQualDraft)
    		m_param.printQuality = PageAttributes.PrintQualityType.DRAFT;
    if(i_cbgFormat.getSelectedCheckbox() == i_cbFormatPortrait)
  		m_param.orientationPage = ParamPrint.PORTRAIT;
  	else if(i_cbgFormat.getSelectedCheckbox() == i_cbFormatPaysage)
    		m_param.orientationPage = ParamPrint.LANDSCAPE;
    // traceBordPages parses the same fields again and refreshes sizeX, sizeY and the offsets from
    // the values being accepted.
    if(!getParamMiseEnPage()) return;
    traceBordPages();

    try {
      m_param.nbExemplaire = Integer.parseInt(i_nbEx.getText());
       // A copy count of zero or less is refused like a non-number.
       if(m_param.nbExemplaire<=0) {
        new MsgInfo(m_parent,MsgInfo.ERREUR,8,ResourceManager.get("LOGMSG_ERR_NB_EX_MINI"));
        return;
      }
    } catch(NumberFormatException nfe) {
        new MsgInfo(m_parent,MsgInfo.ERREUR,8,ResourceManager.get("LOGMSG_ERR_FORMAT_NB_EX"));
        return;
    }

    // 0 stands for printing at the map's current scale.
    if(i_echelle.getSelectedIndex()==0)
      m_param.echelleCarte = 0;
    else {
      int listeEchellesCarte[]= OptionCarto.getOption().getListeEchellesCarte();
      m_param.echelleCarte =listeEchellesCarte[i_echelle.getSelectedIndex()-1];
    }

  	// Disposing ends the modal wait in the constructor.
  	m_fen.setVisible(false);
  	m_fen.dispose();
  }

	/**
	 * Parses the four layout fields in order into m_param and returns false after an error message
	 * at the first non-integer one; fields parsed before it keep their new values. Negative
	 * numbers are accepted.
	 */
	boolean getParamMiseEnPage() {
	    try {
	      m_param.nbDpi = Integer.parseInt(i_nbDpi.getText());
	    } catch(NumberFormatException nfe) {
	        new MsgInfo(m_parent,MsgInfo.ERREUR,8,ResourceManager.get("LOGMSG_ERR_FORMAT_NB_DPI"));
	        return false;
	    }
	    try {
	      m_param.margeGaucheDroite = Integer.parseInt(i_margeGD.getText());
	    } catch(NumberFormatException nfe) {
	        new MsgInfo(m_parent,MsgInfo.ERREUR,8,ResourceManager.get("LOGMSG_ERR_FORMAT_MARGE_GD"));
	        return false;
	    }
	    try {
	      m_param.margeHautBas = Integer.parseInt(i_margeHB.getText());
	    } catch(NumberFormatException nfe) {
	        new MsgInfo(m_parent,MsgInfo.ERREUR,8,ResourceManager.get("LOGMSG_ERR_FORMAT_MARGE_HB"));
	        return false;
	    }
	    try {
	      m_param.recouvrementCartes = Integer.parseInt(i_recouvrement.getText());
	    } catch(NumberFormatException nfe) {
	        new MsgInfo(m_parent,MsgInfo.ERREUR,8,ResourceManager.get("LOGMSG_ERR_FORMAT_RECOUVR"));
	        return false;
	    }
    return true;
	}

  /**
   * Computes the sheet size and step in printer dots, then draws the tiling of sheets over the
   * preview and shows the sheet count. Portrait example: a sheet width of 612, nbDpi 144,
   * m_defautDefinition 72 and a margin of 10 give sizeX = 612*2 - 2*10 = 1204.
   */
  void traceBordPages() {
    if(!getParamMiseEnPage()) return;

		if(i_cbgFormat.getSelectedCheckbox() == i_cbFormatPortrait) {
	    m_param.sizeX = (m_maxWidth * ((double)m_param.nbDpi / (double) m_defautDefinition))
	    														- m_param.margeGaucheDroite*2;
	    m_param.sizeY = (m_maxHeight * ((double)m_param.nbDpi / (double) m_defautDefinition))
	    														- m_param.margeHautBas*2;
  	} else {
	    m_param.sizeX = (m_maxHeight * ((double)m_param.nbDpi / (double) m_defautDefinition))
	    														- m_param.margeHautBas*2;
	    m_param.sizeY = (m_maxWidth * ((double)m_param.nbDpi / (double) m_defautDefinition))
	    														- m_param.margeGaucheDroite*2;
  	}
  	// A lower bound of 50 dots keeps sizes positive when the margins exceed the sheet.
  	if(m_param.sizeX<50)m_param.sizeX = 50.0;
  	if(m_param.sizeY<50)m_param.sizeY = 50.0;

    // Consecutive sheets start one step apart, where the step is the sheet size minus the overlap,
    // so neighbours share recouvrementCartes dots; for example, 1204 - 40 gives a step of 1164.
    m_param.offsetX = m_param.sizeX-m_param.recouvrementCartes;
    m_param.offsetY = m_param.sizeY-m_param.recouvrementCartes;

  	CarteDrawable cdr= GeomDrawable.CarteColor(Color.blue);

  	// ech stays 1 for the map's own scale. Otherwise it is the printer-to-screen DPI ratio times
  	// the current scale divided by the chosen denominator; for example, nbDpi 300, screen 100,
  	// m_currentEchelle 25000 and 1/50000 give 3*25000/50000 = 1.5.
  	double ech=1;
  	if(i_echelle.getSelectedIndex()!=0) {
	    int listeEchellesCarte[]= OptionCarto.getOption().getListeEchellesCarte();
	    ech = ((double) m_param.nbDpi / OptionCarto.getOption().getDPIEcran()) * m_currentEchelle
	    		/ listeEchellesCarte[i_echelle.getSelectedIndex()-1];
	  }

  	double lg = i_carte.getSize().width,ht = i_carte.getSize().height;
		// Converts printer dots into preview pixels: the preview width stands for the image width
		// times ech dots.
		double coefX = lg/(ech*m_tailleImg.width);
		double coefY = ht/(ech*m_tailleImg.height);
  	int offX = (int) (m_param.offsetX*coefX);
  	int offY = (int) (m_param.offsetY*coefY);
  	int szX = (int) (m_param.sizeX*coefX);
  	int szY = (int) (m_param.sizeY*coefY);

  	// A minimum step of 2 pixels keeps the loops bounded when the sheets are tiny in the preview.
  	if(offX<2) offX =2;
  	if(offY<2) offY =2;
    int nbPages = 0;
  	// Columns start at 0, offX, 2*offX and so on while the start is still inside the preview, so
  	// the last sheet may run past the edge; a width of 200 and a step of 90 give starts 0, 90 and
  	// 180, which is three columns. Rows work the same way.
  	for(int x=0;(x*offX)<lg;x++)
	  	for(int y=0;(y*offY)<ht;y++) {
	  		cdr.add(GeomDrawable.CarteRectangle(new Rectangle(x*offX,y*offY,szX,szY),false,1));
	  		nbPages++;
	  	}
    i_nbFeuilles.setText(""+nbPages);
    // The overview image counts as one extra sheet, but only when the map needs more than one
    // sheet.
    if(i_cbVueEnsemble.getState()&& nbPages>1)
      i_nbFeuilles.setText(i_nbFeuilles.getText()+"+1");

    i_carte.setCarteDrawable(cdr);
  	i_carte.repaint();
  }

  /**
   * OK and Cancel are recognised by their label text, which AWT uses as the action command when
   * none is set.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("Appliquer")) traceBordPages();
  	else if (e.getActionCommand().equals(ResourceManager.get("IHM_OK"))) valider();
  	else if (e.getActionCommand().equals(ResourceManager.get("IHM_ANNULER"))) {
  		abortPrinting();
  		m_fen.dispose();
  	}
  }

  /**
   * A null parameter set is the caller's sign that printing was cancelled. This method hides the
   * dialog without disposing it, so each caller here disposes it afterwards.
   */
  public void abortPrinting() {
    m_param = null;
    m_fen.setVisible(false);
  }

  public ParamPrint getParamPrinting() {
    return m_param;
  }

  public void windowOpened(WindowEvent e) {}
  public void windowClosing(WindowEvent e) {abortPrinting(); m_fen.dispose();}
  public void windowClosed(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  /**
   * Puts focus on the first checkbox each time the dialog is activated.
   */
  public void windowActivated(WindowEvent e) { i_cbMap.requestFocus();}
  public void windowDeactivated(WindowEvent e) {}

}

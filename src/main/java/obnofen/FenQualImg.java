/*
 * Shows a modal dialog that asks for an image quality, a DPI value and whether to include the
 * background map when saving an image. The constructor blocks until the dialog is disposed, and
 * the caller then reads getQualite, getNbDpi and getWithMap. After a cancel or close, the quality
 * is -1 and the DPI is 0.
 */
package obnofen;

import duck.awt.GridPanel;
import duck.awt.IntInputPanel;
import duck.awt.LabelPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import obnofen.carte.CarteSimple;
import obnofen.lang.ResourceManager;
import obnofen.outils.MsgInfo;

public class FenQualImg implements ActionListener, WindowListener {
  Dialog m_fen;
  Frame  m_parent;
  Button   i_btQuit = new Button(ResourceManager.get("IHM_OK")),
           i_btCancel = new Button(ResourceManager.get("IHM_ANNULER"));
  IntInputPanel i_ipQualite = new IntInputPanel(
  													ResourceManager.get("IHM_QUALITE_IMG_JPG"),3,85,1,100);
  Checkbox i_cbMap = new Checkbox(ResourceManager.get("IHM_ENREG_FOND_CARTE"),true);

  CarteSimple i_carte;
  int m_nbDpi;
  boolean m_withMap = true;
  TextField i_nbDpi;

  /**
   * Stays -1 until OK succeeds, so reading it after a cancel or close gives -1.
   */
  protected double m_qualite = -1;


  /**
   * Returns only once the dialog is closed. dp is an offset from the parent's screen position, and
   * (0,0) centres the dialog on the parent and overwrites the caller's Point.
   */
  public FenQualImg(Frame p,Point dp,int nbDpi) {
  	i_nbDpi = new TextField("",5);
  	
    m_fen = new Dialog(p,true);
    m_nbDpi = nbDpi;
    m_parent = p;

    Panel boutons = new Panel();
    boutons.setLayout(new GridLayout(1,2));
    boutons.add(i_btQuit);boutons.add(i_btCancel);

    m_fen.setTitle(ResourceManager.get("IHM_PARAM_ENREG"));
    m_fen.add("West", getPanelOptions());
    m_fen.add("South",boutons);

    i_nbDpi.setText(""+m_nbDpi);

    i_btQuit.addActionListener(this);
    i_btCancel.addActionListener(this);

    Point fp = p.getLocationOnScreen();
    if(dp.x==0 && dp.y==0){
      Dimension si = p.getSize();
      dp.x=si.width/2;dp.y=si.height/2;
    }
    m_fen.setLocation(dp.x+fp.x,dp.y+fp.y);


    m_fen.addWindowListener(this);

    m_fen.pack();

    m_fen.setModal(true);
    m_fen.setVisible(true);
  }

  Panel getPanelOptions() {
		Panel panel = new Panel();
		Panel p1 = new Panel(new BorderLayout());
		GridPanel pQual=new GridPanel(1).add(new LabelPanel(" "));
		pQual.add(i_ipQualite);
		pQual.add(new LabelPanel(" "));
		panel.add(new Label(ResourceManager.get("IHM_NB_DPI_IMG")));
		panel.add(i_nbDpi);

		p1.add("North",pQual);
		p1.add("Center",panel);
		p1.add("South",i_cbMap);

  	return p1;
  }

  /**
   * Accepts a quality from 0 to 100 and an integer DPI. On an error the dialog stays open, but the
   * quality and map choice read before the DPI check are kept.
   */
  void bye() {
  	m_qualite = i_ipQualite.get();
    if (m_qualite<0 || m_qualite>100) {
	    new MsgInfo(m_parent,MsgInfo.ERREUR,8,ResourceManager.get("LOGMSG_ERR_VAL_QUAL"));
	    return;
    }
  	m_withMap = i_cbMap.getState();
    try {
      m_nbDpi = Integer.parseInt(i_nbDpi.getText());
    } catch(NumberFormatException nfe) {
        new MsgInfo(m_parent,MsgInfo.ERREUR,8,ResourceManager.get("LOGMSG_ERR_VAL_NB_DPI"));
        return;
    }

  	m_fen.setVisible(false);
  	m_fen.dispose();
  }

  public void actionPerformed(ActionEvent e) {
  	if (e.getActionCommand().equals(ResourceManager.get("IHM_OK"))) bye();
  	else if (e.getActionCommand().equals(ResourceManager.get("IHM_ANNULER"))) {
  		abortPrinting();
  		m_fen.dispose();
  	}
  }

  /**
   * m_withMap is left as it was, so only the quality and the DPI mark a cancel.
   */
  public void abortPrinting() {
  	m_qualite = -1;
  	m_nbDpi = 0;
    m_fen.setVisible(false);
  }

  public double getQualite() {
    return m_qualite;
  }

  public int getNbDpi() {
    return m_nbDpi;
  }

  public boolean getWithMap() {
    return m_withMap;
  }

  public void windowOpened(WindowEvent e) {}
  public void windowClosing(WindowEvent e) {abortPrinting(); m_fen.dispose();}
  public void windowClosed(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  /**
   * Moves focus to the quality input so the user can type at once.
   */
  public void windowActivated(WindowEvent e) { i_ipQualite.requestFocus();}
  public void windowDeactivated(WindowEvent e) {}

}

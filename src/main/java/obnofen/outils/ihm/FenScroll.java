/*
 * Shows a non-modal progress dialog over a parent frame. The dialog holds a title label, a
 * horizontal scrollbar used as a bar between a minimum and a maximum, and an OK button that closes
 * it. The constructor builds and shows the dialog at once. Callers then fill the bar with
 * setPosition, may widen its range with setMaximum, and close it with dispose or the button. If
 * the parent's screen position cannot be read, only a console line is printed and the dialog is
 * not shown.
 */
package obnofen.outils.ihm;

import duck.awt.LabelPanel;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obnofen.lang.ResourceManager;

public class FenScroll extends Thread implements ActionListener{
    private Scrollbar i_scroll;
    private int m_vMin, m_vMax;
    private Dialog m_fen;
    
	public FenScroll (Frame fen_princ, int min, int max, String titre) {
        super.setPriority (Thread.MAX_PRIORITY);
        Panel P = new Panel();
        m_vMin=min; m_vMax=max;
        
        m_fen = new Dialog(fen_princ, ResourceManager.get("IHM_CALCUL_EN_COURS")+" ..." );
        Button finCalcul = new Button (ResourceManager.get("IHM_OK"));
        finCalcul.addActionListener (this);
        
        P.setLayout (new GridLayout (0,1));
        P.add (new Label (""));
        if (titre.equals("")) P.add (new Label (ResourceManager.get("IHM_CALCUL_EN_COURS")));
        else P.add (new Label (titre));
        // The scrollbar starts with value min and a visible amount of min. setPosition keeps the
        // value at m_vMin and uses the visible amount as the filled part.
        i_scroll = new Scrollbar (Scrollbar.HORIZONTAL, min,min,min,max);
        P.add (i_scroll);
        P.add ( new LabelPanel (""));
        P.add (finCalcul);
        m_fen.add(P);
        m_fen.pack();
        
        try {
            Point posframe = fen_princ.getLocationOnScreen();
            Dimension tail = fen_princ.getSize();
            // The dialog's top-left corner, not its centre, goes to the frame's centre. For
            // example, a frame at (100,50) of size 800x600 puts the dialog at (500,350).
            Point pc = new Point (tail.width / 2, tail.height /2);
            m_fen.setLocation (pc.x+posframe.x, pc.y + posframe.y);
            m_fen.setSize (250,250);
            m_fen.setModal(false);
            m_fen.setVisible(true);
            P.repaint();
            super.setPriority (Thread.NORM_PRIORITY);
        } catch (Exception err) {
            System.out.println (ResourceManager.get("IHM_CALCUL_EN_COURS")+" .... "+titre);
        }
    }
    
	public void actionPerformed (ActionEvent ae) {
        m_fen.setModal(false);
        m_fen.setVisible (false);
        m_fen.dispose();
    }
    
	public void setPosition (int i) {
        // The value stays at m_vMin and the visible amount becomes i, so the thumb grows from the
        // left like a filled bar. With range 0..100 and i=40, about 40% is filled.
        i_scroll.setValues (m_vMin, i, m_vMin, m_vMax);
        i_scroll.repaint();
    }
    
	public void setMaximum (int val) {
        i_scroll.setMaximum (val);
        // m_vMax is stored so that later setPosition calls keep the widened range.
        m_vMax =val;
    }
    
	public void dispose () {
        m_fen.setModal(false);
        m_fen.setVisible (false);
        m_fen.dispose();
    }
}

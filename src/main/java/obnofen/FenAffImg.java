/*
 * Shows an image file in a non-modal dialog placed relative to a parent frame. The constructor
 * loads the image, and creerFenetre builds a scroll pane holding the image panel above a close
 * button. The constructor then sizes and shows the dialog. An image wider or taller than 500
 * pixels is shown in a viewport capped at that size, with scrollbars. Closing through the button
 * or the window frame goes through quitter, which hides and disposes the dialog.
 */
package obnofen;

import duck.ima.ImageUtil;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import obnofen.carte.CarteSimple;
import obnofen.lang.ResourceManager;
import obnofen.outils.MsgInfo;

class FenAffImg implements ActionListener, WindowListener{
    protected Dialog m_fen;
    protected Frame m_parent;
    protected Button i_btQuit = new Button(ResourceManager.get("IHM_FERMER"));
    protected CarteSimple i_imgPanel;
    ScrollPane i_scpanFenetre = new ScrollPane();
    private Image m_img;


    public FenAffImg(Frame fenP,Point point,String fileImg,String legende,int width, int height) {
     this(fenP,point,fileImg,legende);
     // m_fen stays null when the image failed to load, because the delegated constructor returns
     // before building the window.
     if (m_fen != null)
       m_fen.setSize(width,height);
    }

    public FenAffImg(Frame fenP,Point point,String fileImg,String legende) {
      try {
        m_img = ImageUtil.produce(Toolkit.getDefaultToolkit().getImage(fileImg));
       }catch (Exception e){
          System.out.println(ResourceManager.get("LOGMSG_ERR_OUVR_FICH_IMG")+' '+fileImg+" :"+e.getMessage());
          new MsgInfo(fenP,MsgInfo.ERREUR,ResourceManager.get("LOGMSG_ERR_OUVR_FICH_IMG")+' '+fileImg+" :"+e.getMessage());
          // Returning here skips window creation, so only the error message appears.
          return;
        }

      creerFenetre(fenP,point,m_img,legende);
      // The first pack gives the image panel its preferred size, which is read just below.
      m_fen.pack();


      int iW = i_imgPanel.getSize().width;
      int iH = i_imgPanel.getSize().height;
      boolean needasterik =false;
      int dW = 500;
      int dH = 500;

      if (iW>dW)  {iW=dW; needasterik=true;}
      if (iH>dH) {iH=dH; needasterik=true;}
      // The dialog is created modal; switching to non-modal before setVisible keeps the
      // constructor from blocking.
      m_fen.setModal(false);
      if (needasterik){
        // Example: an 800x300 image gives a 500x300 viewport, plus the scrollbar sizes and 25
        // pixels of margin each way; the dialog is then packed again around it.
        i_scpanFenetre.setSize(iW+i_scpanFenetre.getVScrollbarWidth()+25,iH+i_scpanFenetre.getHScrollbarHeight()+25);
        m_fen.pack();
        i_imgPanel.repaint();
        i_scpanFenetre.doLayout();
        m_fen.repaint();
      }
      m_fen.setVisible(true);
    }


    private void creerFenetre(Frame fenP,Point point,Image image,String legende){
        m_fen = new Dialog(fenP,true);
        Panel padTop=new Panel();

        m_parent = fenP;
        m_fen.setTitle(legende);
        i_imgPanel = new CarteSimple(m_parent,i_scpanFenetre);
        i_imgPanel.set(image);
        Panel padPlace= new Panel(new FlowLayout(FlowLayout.LEFT,1,1));

        padPlace.add(i_imgPanel);
        i_scpanFenetre.add(padPlace);



        m_fen.add("Center",i_scpanFenetre);
        padTop.add(i_btQuit);
        m_fen.add("South",padTop);

        i_btQuit.addActionListener(this);
        Point pFenP = m_parent.getLocationOnScreen();
        // point is an offset from the parent frame's screen position; a negative y is replaced by
        // 10 in the caller's own Point object.
        if (point.y < 0)
          point.y = 10;
        m_fen.setLocation(point.x+pFenP.x,point.y+pFenP.y);
        m_fen.addWindowListener(this);
        // This adapter, not the empty windowClosing of this class, closes the dialog from the
        // window frame.
        m_fen.addWindowListener(
             new WindowAdapter() {
                public void windowClosing(WindowEvent e){
                  quitter();
                }
               });
       }

    public void actionPerformed(ActionEvent ae){
      // A Button's action command defaults to its label, so this matches clicks on i_btQuit.
      if( ae.getActionCommand().equals(ResourceManager.get("IHM_FERMER"))){
        quitter();
      }
    }

    public void quitter() {
      m_fen.setVisible(false);
      m_fen.dispose();
    }
    public void windowOpened(WindowEvent windowEvent) {
    }
    public void windowClosing(WindowEvent windowEvent) {
    }
    public void windowClosed(WindowEvent windowEvent) {
    }
    public void windowIconified(WindowEvent windowEvent) {
    }
    public void windowDeiconified(WindowEvent windowEvent) {
    }
    public void windowActivated(WindowEvent windowEvent) {
    }
    public void windowDeactivated(WindowEvent windowEvent) {
    }

}

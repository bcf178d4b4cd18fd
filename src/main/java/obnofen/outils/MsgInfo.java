/*
 * Shows a modal AWT message dialog titled by level through ResourceManager, holding the message,
 * an optional read-only detail area and localized buttons, and records which button ended it. The
 * constructor itself blocks, since the Dialog is modal and setVisible(true) is its last step, so
 * reponse() is read once construction returns. If the parent's screen position cannot be obtained,
 * the text goes to standard output, no dialog is built and the answer stays 0.
 */
package obnofen.outils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import obnofen.lang.ResourceManager;

/**
 * Boite de message modale.
 * niveau 1 : question (boutons Oui / Non), 2 : avertissement, 3 : erreur (bouton OK).
 * reponse() rend le code du bouton presse : 2 Oui, 4 Non, 1 OK, 0 fenetre fermee.
 * Si la fenetre parente n'est pas affichee, le message va sur la console.
 */
public class MsgInfo implements ActionListener {

  public static final int QUESTION = 1;
  public static final int WARNING = 2;
  public static final int ERREUR = 3;

  protected Dialog m_fen;
  /**
   * Stays 0 until a button or the close box ends the dialog, and also in the console fallback.
   */
  protected int m_reponse = 0;

  public MsgInfo(Frame parent, int niveau, String message) {
    this(parent, niveau, niveau == QUESTION ? 6 : 1, message, null, new Point(0, 0));
  }

  public MsgInfo(Frame parent, int niveau, String message, String detail) {
    this(parent, niveau, niveau == QUESTION ? 6 : 1, message, detail, new Point(0, 0));
  }

  public MsgInfo(Frame parent, int niveau, int code, String message) {
    this(parent, niveau, code, message, null, new Point(0, 0));
  }

  public MsgInfo(Frame parent, int niveau, int code, String titre, String detail, Point pos) {
    // Level 1 picks the question title, 2 the warning title, and any other value, 3 included, the
    // error title.
    String titreFen = ResourceManager.get(niveau == QUESTION ? "IHM_QUESTION"
        : niveau == WARNING ? "IHM_ATTENTION" : "IHM_ERREUR");
    Point posFrame;
    try {
      // Throws when the parent is not showing on screen or is null; any exception leads to the
      // console fallback.
      posFrame = parent.getLocationOnScreen();
    }
    catch (Exception err) {
      System.out.println(titreFen + " : " + titre + (detail == null ? "" : "\n" + detail));
      return;
    }
    m_fen = new Dialog(parent, titreFen, true);
    m_fen.setLayout(new BorderLayout(5, 5));
    m_fen.add("North", new Label(titre));
    if (detail != null) {
      TextArea zone = new TextArea(detail, 6, 60, TextArea.SCROLLBARS_VERTICAL_ONLY);
      zone.setEditable(false);
      m_fen.add("Center", zone);
    }
    Panel boutons = new Panel();
    if (niveau == QUESTION) {
      // Each button's action command carries its code as text, which actionPerformed parses back
      // into m_reponse.
      ajouteBouton(boutons, "IHM_OUI", 2);
      ajouteBouton(boutons, "IHM_NON", 4);
    }
    else ajouteBouton(boutons, "IHM_OK", 1);
    m_fen.add("South", boutons);
    m_fen.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Closing from the title bar resets the answer to 0, even if a value was set before.
        m_reponse = 0;
        m_fen.dispose();
      }
    });
    // Packing first gives the dialog its real size, which the centring below needs.
    m_fen.pack();
    Dimension tail = parent.getSize(), d = m_fen.getSize();
    // With the parent at (100,50) sized 400x300, a 200x100 dialog and pos (0,0), x = 100+0+100 =
    // 200 and y = 50+0+100 = 150, so the dialog is centred and pos only shifts it.
    m_fen.setLocation(posFrame.x + pos.x + (tail.width - d.width) / 2,
                      posFrame.y + pos.y + (tail.height - d.height) / 2);
    // Returns only once actionPerformed or windowClosing hides or disposes the dialog.
    m_fen.setVisible(true);
  }

  private void ajouteBouton(Panel p, String cle, int code) {
    Button b = new Button(ResourceManager.get(cle));
    b.setActionCommand(Integer.toString(code));
    b.addActionListener(this);
    p.add(b);
  }

  public void actionPerformed(ActionEvent e) {
    m_reponse = Integer.parseInt(e.getActionCommand());
    m_fen.setVisible(false);
    m_fen.dispose();
  }

  /**
   * @return code du bouton presse (2 pour Oui), 0 si la fenetre est fermee
   */
  public int reponse() {
    return m_reponse;
  }
}

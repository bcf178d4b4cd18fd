package obnofen;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.File;

import obnofen.carte.Carte;
import obnofen.lang.ResourceManager;
import obnofen.options.OptionCarto;
import obnofen.outils.MsgInfo;
import obnofen.outils.NomFichier;

/**
 * Fenetre principale d'Obnofen : la carte dans un panneau deroulant.
 */
public class FenCarto extends Frame {

  /** Fichier d'options donne au demarrage, reecrit en sortie. */
  protected String m_fichOption;
  protected OptionCarto m_option;
  protected ScrollPane m_scroll;
  protected Carte m_carte;
  protected EtatOp m_etat = new EtatOp();
  protected Label i_lbEtat = new Label("");

  /**
   * @param option fichier d'options (ou null)
   * @param visible faux pour un traitement sans fenetre (-invisible)
   */
  public FenCarto(String option, boolean visible) {
    super(ResourceManager.get("IHM_TITRE_OBNOFEN"));
    m_fichOption = option;
    m_option = new OptionCarto(this);
    m_option.readFileOption(option);
    OptionCarto.setOption(m_option);
    duck.awt.DuckAwt.frame = this;

    m_scroll = new ScrollPane();
    Panel support = new Panel(new FlowLayout(FlowLayout.LEFT, 1, 1));
    m_carte = new Carte(this, m_scroll) {
      public void run() {
        actionSouris();
      }
    };
    support.add(m_carte);
    m_scroll.add(support);
    add("Center", m_scroll);
    add("South", i_lbEtat);
    m_carte.miseAJourFormat();

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        quitter();
      }
    });
    setSize(800, 600);
    if (visible) setVisible(true);
    else addNotify();
  }

  /**
   * Action a la fin d'une selection a la souris sur la carte.
   */
  protected void actionSouris() {
    if (!m_carte.buttonIsCliqued()) return;
    Point p = m_carte.getSelectedPoint();
    Point2D.Double l = m_carte.affichePt3D(p);
    i_lbEtat.setText("X = " + l.x + "   Y = " + l.y);
  }

  /** Repositionne le panneau deroulant apres un changement de taille de la carte. */
  protected void revalideScroll() {
    m_carte.invalidate();
    m_scroll.validate();
  }

  /**
   * Ouvre une image seule.
   * @param nom nom du fichier
   * @param dir repertoire du fichier, ou "" si le nom est complet
   */
  public void ouvreFichImage(String nom, String dir) {
    String fich = dir.equals("") ? nom : new File(dir, nom).getPath();
    try {
      m_carte.ouvreFichImage(fich);
    }
    catch (Throwable e) {
      new MsgInfo(this, 3, ResourceManager.get("LOGMSG_ERR_OUVRE_IMG") + ' ' + fich);
      return;
    }
    m_etat.Set(EtatOp.IMAGE);
    setTitle(ResourceManager.get("IHM_TITRE_OBNOFEN") + " - " + fich);
    revalideScroll();
  }

  /**
   * Ouvre une carte (cto, car, lgo).
   * @param nom nom du fichier
   * @return vrai si la carte est ouverte
   */
  public boolean ouvreFichCarte(String nom) {
    String fich = new File(nom).getAbsolutePath();
    if (!m_carte.ouvreFichCarte(fich)) return false;
    m_etat.Set(EtatOp.CARTE);
    if (m_carte.getProjection() != null) m_etat.Set(EtatOp.CALIBRE);
    if (m_carte.isPtTopo()) m_etat.Set(EtatOp.PTSTOPO);
    m_option.insertLastFichOpen(fich);
    m_option.setNewDirData(NomFichier.suffix(fich).toLowerCase(), NomFichier.getPath(fich));
    m_carte.afficheLstPtsCalib();
    setTitle(ResourceManager.get("IHM_TITRE_OBNOFEN") + " - " + fich);
    revalideScroll();
    return true;
  }

  /**
   * Ajoute un calque de points a une carte calibree.
   * @param nom fichier de points
   */
  public void addFirstCalque(String nom) {
    if (m_carte.getProjection() == null) {
      new MsgInfo(this, 3, ResourceManager.get("LOGMSG_CARTE_NON_CALIBREE") + ' ' + nom);
      return;
    }
    m_carte.addCalque(new File(nom).getAbsolutePath());
    if (m_carte.isPtTopo()) m_etat.Set(EtatOp.PTSTOPO);
    m_carte.raffraichitCarte();
  }

  /**
   * Enregistre la carte dessinee dans une image JPEG ou PPM.
   */
  public void enregistreImg(String nom, double qualite, boolean avecDonnees, boolean avecFond) {
    m_carte.enregistreFichierImg(nom, qualite, avecDonnees, avecFond);
  }

  /** Fin du programme. */
  protected void quitter() {
    if (m_option.isModified()) m_option.writeFileOption(m_fichOption);
    dispose();
    System.exit(0);
  }
}

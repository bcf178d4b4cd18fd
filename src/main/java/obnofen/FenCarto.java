/*
 * Main AWT window of the mapping tool: it builds the menus, routes every menu command and checkbox
 * to a handler, and turns mouse results on the map into calibration, point entry, selection or
 * measurement depending on the current mouse mode. The map component does the drawing and data
 * work, while this frame keeps the user-facing state: the options object, the selected rectangle,
 * the mouse mode and an EtatOp whose flags enable or disable menu groups in majMenus. Handlers
 * that change that state update EtatOp and m_zone first, then refresh menus, display flags and the
 * scroll pane. The constructor must read options before creating the map and the menus, since both
 * rely on them.
 */
package obnofen;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.Hashtable;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import obnofen.calque.Calque;
import obnofen.calque.CalqueImage;
import obnofen.calque.CalqueTrace;
import obnofen.calque.trace.TraceVTopo;
import obnofen.carte.CalqueList;
import obnofen.carte.Carte;
import obnofen.lang.ResourceManager;
import obnofen.options.OptionCarto;
import obnofen.outils.MsgInfo;
import obnofen.outils.NomFichier;
import obnofen.points.PtCarte;
import obnofen.points.PtCarteList;
import obnofen.points.style.PtFormatList;

/**
 * Fenetre principale d'Obnofen : la carte dans un panneau deroulant,
 * les menus et les actions de la souris sur la carte.
 */
public class FenCarto extends Frame implements ActionListener, ItemListener {

  /** Modes de la souris sur la carte */
  public static final int AUCUN = 0;
  /**
   * Mouse modes use values 1 to 4 so that setModeSouris can match each one to its checkbox by
   * position (mode == index + 1); keep this order in line with the array there.
   */
  public static final int CALIBRATION = 1;
  public static final int SELECTION = 2;
  public static final int INSERTION = 3;
  public static final int MESURE = 4;

  /** Elements affiches, dans l'ordre des constantes 0 a 6 d'ObjetsCarte */
  protected static final String[] AFFICHAGES = {"IHM_AFF_PTS_CALIB", "IHM_AFF_CARROYAGE",
      "IHM_AFF_LIB_CARROYAGE", "IHM_AFF_LIB_CARROYAGE_CENTRE", "IHM_AFF_CARROYAGE2",
      "IHM_AFF_PTS", "IHM_AFF_LIB_PTS"};
  /**
   * Must have one entry per AFFICHAGES key; creeMenus reads both arrays with the same index to set
   * each checkbox's initial state.
   */
  protected static final boolean[] AFFICHAGES_DEFAUT = {true, true, true, false, false, true, true};

  /** Menus actifs selon l'etat : image ouverte, carte calibree, zone selectionnee */
  protected static final String[] MENUS_IMAGE = {"IHM_MENU_ENREGISTRER", "IHM_MENU_ENREGISTRER_SOUS",
      "IHM_MENU_EXPORTER", "IHM_MENU_ENREG_IMAGE", "IHM_MENU_IMPRIMER", "IHM_MENU_MODE_CALIB",
      "IHM_MENU_PTS_CALIB", "IHM_MENU_SUPPR_PT_CALIB", "IHM_MENU_EFFACE_CALIB",
      "IHM_MENU_MASQUE_FOND", "IHM_MENU_AFFICHE_FOND"};
  /**
   * Each key in these three groups must have been registered in m_items by creeMenus, because
   * activeMenus looks it up and calls setEnabled on the result; IHM_MENU_ECHELLE is a submenu that
   * is stored there for this reason.
   */
  protected static final String[] MENUS_CALIBRE = {"IHM_MENU_INFO", "IHM_MENU_MODE_SELECTION",
      "IHM_MENU_MODE_INSERTION", "IHM_MENU_MODIF_PT", "IHM_MENU_SUPPR_PT", "IHM_MENU_LST_PTS_CARTE",
      "IHM_MENU_LST_PTS_DEHORS", "IHM_MENU_LST_PTS_INCOMPLETS", "IHM_MENU_IMG_ANNEXE",
      "IHM_MENU_URL_ANNEXE", "IHM_MENU_AJOUT_PTS", "IHM_MENU_NOUVEAU_CALQUE_PTS",
      "IHM_MENU_ENREG_CALQUES", "IHM_MENU_MODE_MESURE", "IHM_MENU_ECHELLE",
      "IHM_MENU_TAILLE_ORIGINE", "IHM_MENU_FORMAT_CARROY", "IHM_MENU_STYLE_CALQUE",
      "IHM_MENU_STYLE_PT", "IHM_MENU_CALQUE_IMAGE", "IHM_MENU_MODIF_CALQUE_IMAGE", "IHM_MENU_OUVRIR_CLQ",
      "IHM_MENU_AJOUT_TRACE", "IHM_MENU_AFFICHE_CALQUES", "IHM_MENU_SUPPR_CALQUE"};
  /**
   * Enabled only while a rectangle is selected, which is the precondition for saving the selection
   * and cropping, both of which use m_zone.
   */
  protected static final String[] MENUS_ZONE = {"IHM_MENU_ENREG_SELECTION", "IHM_MENU_RECADRER"};

  /** Fichier d'options donne au demarrage, reecrit en sortie. */
  protected String m_fichOption;
  /**
   * Also installed as the shared instance via OptionCarto.setOption, so other classes read the
   * same object that this window edits and writes on exit.
   */
  protected OptionCarto m_option;
  protected ScrollPane m_scroll;
  /**
   * Created as an anonymous subclass in the constructor so that its run method hands mouse results
   * back to actionSouris.
   */
  protected Carte m_carte;
  /**
   * Flags describing what is loaded (image, map, calibration, points, zone); majMenus derives menu
   * enabling from them.
   */
  protected EtatOp m_etat = new EtatOp();
  /**
   * Read by actionSouris to choose the click handler; changed only through setModeSouris so the
   * checkboxes stay in sync.
   */
  protected int m_modeSouris = AUCUN;
  /** Rectangle selectionne a la souris, null sinon */
  protected Rectangle m_zone = null;
  /**
   * Measurement window kept between clicks; mesure opens a new one when it is null or hidden.
   */
  protected FenMesure m_mesure = null;

  /**
   * Status line at the bottom, showing clicked coordinates or the selected point.
   */
  protected Label i_lbEtat = new Label("");
  /**
   * Every menu item and checkbox, keyed by its resource key (which is also its action command), so
   * that state can be changed later by key.
   */
  protected Hashtable<String, MenuItem> m_items = new Hashtable<String, MenuItem>();
  protected Menu i_menuDerniers;
  protected Menu i_menuEchelle;

  /**
   * @param option fichier d'options (ou null)
   * @param visible faux pour un traitement sans fenetre (-invisible)
   */
  public FenCarto(String option, boolean visible) {
    // The window title is looked up from the resource bundle, like every other label.
    super(ResourceManager.get("IHM_TITRE_OBNOFEN"));
    m_fichOption = option;
    m_option = new OptionCarto(this);
    // Options are loaded before the map and the menus are built, because the map format, the
    // recent files and the scale list all come from them.
    m_option.readFileOption(option);
    OptionCarto.setOption(m_option);
    // Registers this frame as the parent window for the duck.awt helpers.
    duck.awt.DuckAwt.frame = this;

    m_scroll = new ScrollPane();
    // A left-aligned FlowLayout keeps the map at its preferred size inside the scroll pane instead
    // of stretching it to the viewport.
    Panel support = new Panel(new FlowLayout(FlowLayout.LEFT, 1, 1));
    // Overriding run connects the map back to this frame: whenever Carte runs it, the mouse result
    // is processed by actionSouris.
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

    // Menus must exist before majDerniersFichiers and majMenus, which fill i_menuDerniers and look
    // up items in m_items.
    setMenuBar(creeMenus());
    majDerniersFichiers();
    majMenus();

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        quitter();
      }
    });
    setSize(800, 600);
    // In invisible mode, addNotify still creates the native peers, so that components can work
    // without a window being shown.
    if (visible) setVisible(true);
    else addNotify();

    // Auto-open uses entry 1 of the recent-file list, which insertLastFichOpen fills on each open
    // and save.
    if (m_option.isOuvertureAuto() && m_option.getLastFichOpen(1) != null)
      ouvreFichCarte(m_option.getLastFichOpen(1));
  }

  // ---------------------------------------------------------------------------
  //                                Menus
  // ---------------------------------------------------------------------------
  protected MenuBar creeMenus() {
    MenuBar barre = new MenuBar();
    Menu m = new Menu(ResourceManager.get("IHM_MENU_FICHIER"));
    ajouteItem(m, "IHM_MENU_NOUVELLE_CARTE");
    ajouteItem(m, "IHM_MENU_OUVRIR_CARTE");
    ajouteItem(m, "IHM_MENU_OUVRIR_IMAGE");
    // Filled later by majDerniersFichiers, which rebuilds it each time the list changes.
    i_menuDerniers = new Menu(ResourceManager.get("IHM_MENU_DERNIERS"));
    m.add(i_menuDerniers);
    m.addSeparator();
    ajouteItem(m, "IHM_MENU_ENREGISTRER");
    ajouteItem(m, "IHM_MENU_ENREGISTRER_SOUS");
    ajouteItem(m, "IHM_MENU_EXPORTER");
    ajouteItem(m, "IHM_MENU_ENREG_SELECTION");
    ajouteItem(m, "IHM_MENU_ENREG_IMAGE");
    m.addSeparator();
    ajouteItem(m, "IHM_MENU_IMPRIMER");
    ajouteItem(m, "IHM_MENU_INFO");
    ajouteItem(m, "IHM_MENU_OPTIONS");
    m.addSeparator();
    ajouteItem(m, "IHM_MENU_QUITTER");
    barre.add(m);

    m = new Menu(ResourceManager.get("IHM_MENU_CALIBRATION"));
    ajouteMode(m, "IHM_MENU_MODE_CALIB");
    ajouteItem(m, "IHM_MENU_PTS_CALIB");
    ajouteItem(m, "IHM_MENU_SUPPR_PT_CALIB");
    ajouteItem(m, "IHM_MENU_EFFACE_CALIB");
    barre.add(m);

    m = new Menu(ResourceManager.get("IHM_MENU_POINTS"));
    ajouteMode(m, "IHM_MENU_MODE_SELECTION");
    ajouteMode(m, "IHM_MENU_MODE_INSERTION");
    ajouteItem(m, "IHM_MENU_MODIF_PT");
    ajouteItem(m, "IHM_MENU_SUPPR_PT");
    m.addSeparator();
    ajouteItem(m, "IHM_MENU_LST_PTS_CARTE");
    ajouteItem(m, "IHM_MENU_LST_PTS_DEHORS");
    ajouteItem(m, "IHM_MENU_LST_PTS_INCOMPLETS");
    m.addSeparator();
    ajouteItem(m, "IHM_MENU_IMG_ANNEXE");
    ajouteItem(m, "IHM_MENU_URL_ANNEXE");
    barre.add(m);

    m = new Menu(ResourceManager.get("IHM_MENU_CALQUES"));
    ajouteItem(m, "IHM_MENU_AJOUT_PTS");
    ajouteItem(m, "IHM_MENU_NOUVEAU_CALQUE_PTS");
    ajouteItem(m, "IHM_MENU_ENREG_CALQUES");
    m.addSeparator();
    ajouteItem(m, "IHM_MENU_CALQUE_IMAGE");
    ajouteItem(m, "IHM_MENU_MODIF_CALQUE_IMAGE");
    ajouteItem(m, "IHM_MENU_OUVRIR_CLQ");
    ajouteItem(m, "IHM_MENU_AJOUT_TRACE");
    m.addSeparator();
    ajouteItem(m, "IHM_MENU_AFFICHE_CALQUES");
    ajouteItem(m, "IHM_MENU_SUPPR_CALQUE");
    barre.add(m);

    m = new Menu(ResourceManager.get("IHM_MENU_AFFICHAGE"));
    // Display checkboxes go to itemStateChanged, where their position in AFFICHAGES is the element
    // index passed to the map.
    for (int i = 0; i < AFFICHAGES.length; i++) {
      CheckboxMenuItem cb = new CheckboxMenuItem(ResourceManager.get(AFFICHAGES[i]), AFFICHAGES_DEFAUT[i]);
      cb.setActionCommand(AFFICHAGES[i]);
      cb.addItemListener(this);
      m_items.put(AFFICHAGES[i], cb);
      m.add(cb);
    }
    m.addSeparator();
    ajouteItem(m, "IHM_MENU_MASQUE_FOND");
    ajouteItem(m, "IHM_MENU_AFFICHE_FOND");
    m.addSeparator();
    i_menuEchelle = new Menu(ResourceManager.get("IHM_MENU_ECHELLE"));
    // Stored so MENUS_CALIBRE can enable the scale submenu as a whole; its entries are rebuilt by
    // majEchelles.
    m_items.put("IHM_MENU_ECHELLE", i_menuEchelle);
    m.add(i_menuEchelle);
    // Called here, and again after options change, because the scale list comes from the options.
    majEchelles();
    ajouteItem(m, "IHM_MENU_TAILLE_ORIGINE");
    ajouteItem(m, "IHM_MENU_RECADRER");
    barre.add(m);

    m = new Menu(ResourceManager.get("IHM_MENU_FORMAT"));
    ajouteItem(m, "IHM_MENU_FORMAT_CARROY");
    ajouteItem(m, "IHM_MENU_STYLES");
    ajouteItem(m, "IHM_MENU_STYLE_CALQUE");
    ajouteItem(m, "IHM_MENU_STYLE_PT");
    ajouteItem(m, "IHM_MENU_SAUVE_STYLES");
    ajouteItem(m, "IHM_MENU_RECALCUL_LIB");
    barre.add(m);

    m = new Menu(ResourceManager.get("IHM_MENU_OUTILS"));
    ajouteMode(m, "IHM_MENU_MODE_MESURE");
    barre.add(m);

    m = new Menu(ResourceManager.get("IHM_MENU_AIDE"));
    ajouteItem(m, "IHM_MENU_AIDE_CONTENU");
    // setHelpMenu lets the platform place the help menu in its usual position.
    barre.setHelpMenu(m);
    return barre;
  }

  /**
   * Registers a plain item whose action command is its resource key, so actionPerformed can
   * dispatch on the key no matter which language is shown; a key added twice replaces the earlier
   * entry in m_items.
   */
  protected MenuItem ajouteItem(Menu menu, String cle) {
    MenuItem mi = new MenuItem(ResourceManager.get(cle));
    mi.setActionCommand(cle);
    mi.addActionListener(this);
    m_items.put(cle, mi);
    menu.add(mi);
    return mi;
  }

  /**
   * Mode checkboxes start unchecked and report through itemStateChanged, not actionPerformed.
   */
  protected void ajouteMode(Menu menu, String cle) {
    CheckboxMenuItem cb = new CheckboxMenuItem(ResourceManager.get(cle), false);
    cb.setActionCommand(cle);
    cb.addItemListener(this);
    m_items.put(cle, cb);
    menu.add(cb);
  }

  /** Liste des derniers fichiers ouverts */
  protected void majDerniersFichiers() {
    // Entries are numbered from 1 to getNbLastFich; null or empty names are skipped, so the
    // submenu can hold fewer items than that count.
    i_menuDerniers.removeAll();
    for (int i = 1; i <= m_option.getNbLastFich(); i++) {
      String nom = m_option.getLastFichOpen(i);
      if (nom == null || nom.equals("")) continue;
      MenuItem mi = new MenuItem(nom);
      // The path follows a 6-character prefix that actionPerformed removes, so names containing
      // spaces come through intact.
      mi.setActionCommand("OUVRE " + nom);
      mi.addActionListener(this);
      i_menuDerniers.add(mi);
    }
  }

  /** Echelles d'affichage de la carte donnees par les options */
  protected void majEchelles() {
    i_menuEchelle.removeAll();
    int[] echelles = m_option.getListeEchellesCarte();
    for (int i = 0; i < echelles.length; i++) {
      // Each scale n is shown as 1/n and sent as "ECHELLE n"; for example, 25000 is shown as
      // 1/25000 and passed to changeEchelle(25000).
      MenuItem mi = new MenuItem("1/" + echelles[i]);
      mi.setActionCommand("ECHELLE " + echelles[i]);
      mi.addActionListener(this);
      i_menuEchelle.add(mi);
    }
  }

  /** Active les menus selon l'etat de la carte */
  protected void majMenus() {
    // The three groups are set independently, so an item's enabling depends only on the flag of
    // its own group.
    activeMenus(MENUS_IMAGE, m_etat.isFileImage());
    activeMenus(MENUS_CALIBRE, m_etat.isCalibrated());
    activeMenus(MENUS_ZONE, m_etat.isZoneSelected());
  }

  private void activeMenus(String[] cles, boolean actif) {
    for (int i = 0; i < cles.length; i++)
      m_items.get(cles[i]).setEnabled(actif);
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    // Prefix commands are tested first; "OUVRE " is 6 characters and "ECHELLE " is 8, so "ECHELLE
    // 5000" gives substring(8) = "5000". All other commands are compared with their full resource
    // key.
    if (cmd.startsWith("OUVRE ")) ouvreFichCarte(cmd.substring(6));
    else if (cmd.startsWith("ECHELLE ")) changeEchelle(Integer.parseInt(cmd.substring(8)));
    else if (cmd.equals("IHM_MENU_NOUVELLE_CARTE")) nouvelleCarte();
    else if (cmd.equals("IHM_MENU_OUVRIR_CARTE")) ouvreCarte();
    else if (cmd.equals("IHM_MENU_OUVRIR_IMAGE")) ouvreImage();
    else if (cmd.equals("IHM_MENU_ENREGISTRER")) enregistreCarte();
    else if (cmd.equals("IHM_MENU_ENREGISTRER_SOUS")) enregistreCarteSous(false);
    else if (cmd.equals("IHM_MENU_EXPORTER")) enregistreCarteSous(true);
    else if (cmd.equals("IHM_MENU_ENREG_SELECTION")) enregistreSelection();
    else if (cmd.equals("IHM_MENU_ENREG_IMAGE")) enregistreImage();
    else if (cmd.equals("IHM_MENU_IMPRIMER")) imprime();
    else if (cmd.equals("IHM_MENU_INFO")) infoCarte();
    else if (cmd.equals("IHM_MENU_OPTIONS")) options();
    else if (cmd.equals("IHM_MENU_QUITTER")) quitter();
    else if (cmd.equals("IHM_MENU_PTS_CALIB")) choisitPtsCalib();
    else if (cmd.equals("IHM_MENU_SUPPR_PT_CALIB")) supprimePtCalib();
    else if (cmd.equals("IHM_MENU_EFFACE_CALIB")) effaceCalibration();
    else if (cmd.equals("IHM_MENU_MODIF_PT")) modifiePtTopo();
    else if (cmd.equals("IHM_MENU_SUPPR_PT")) supprimePtTopo();
    else if (cmd.equals("IHM_MENU_LST_PTS_CARTE"))
      listePoints(m_carte.getListPtsCarte(true), cmd);
    else if (cmd.equals("IHM_MENU_LST_PTS_DEHORS"))
      listePoints(m_carte.getListPtsCarte(false), cmd);
    else if (cmd.equals("IHM_MENU_LST_PTS_INCOMPLETS"))
      listePoints(m_carte.getAllCoordIncomplete(), cmd);
    else if (cmd.equals("IHM_MENU_IMG_ANNEXE")) afficheImageAnnexe();
    else if (cmd.equals("IHM_MENU_URL_ANNEXE")) affichePageAnnexe();
    else if (cmd.equals("IHM_MENU_AJOUT_PTS")) ajouteFichierPoints();
    else if (cmd.equals("IHM_MENU_NOUVEAU_CALQUE_PTS")) nouveauCalquePoints();
    else if (cmd.equals("IHM_MENU_ENREG_CALQUES")) m_carte.enregistreInfoCarte();
    else if (cmd.equals("IHM_MENU_CALQUE_IMAGE")) nouveauCalqueImage();
    else if (cmd.equals("IHM_MENU_MODIF_CALQUE_IMAGE")) modifieCalqueImage();
    else if (cmd.equals("IHM_MENU_OUVRIR_CLQ")) ouvreCalqueImage();
    else if (cmd.equals("IHM_MENU_AJOUT_TRACE")) ajouteTrace();
    else if (cmd.equals("IHM_MENU_AFFICHE_CALQUES")) afficheCalques();
    else if (cmd.equals("IHM_MENU_SUPPR_CALQUE")) supprimeCalque();
    else if (cmd.equals("IHM_MENU_MASQUE_FOND")) masqueFond();
    else if (cmd.equals("IHM_MENU_AFFICHE_FOND")) afficheFond();
    else if (cmd.equals("IHM_MENU_TAILLE_ORIGINE")) changeEchelle(1);
    else if (cmd.equals("IHM_MENU_RECADRER")) recadre();
    else if (cmd.equals("IHM_MENU_FORMAT_CARROY")) formatCarroyage();
    else if (cmd.equals("IHM_MENU_STYLES")) stylesPoints();
    else if (cmd.equals("IHM_MENU_STYLE_CALQUE")) styleCalque();
    else if (cmd.equals("IHM_MENU_STYLE_PT")) stylePoint();
    else if (cmd.equals("IHM_MENU_SAUVE_STYLES")) m_carte.sauverFormatPts();
    else if (cmd.equals("IHM_MENU_RECALCUL_LIB")) m_carte.recalculAutomatiquePositLibelle();
    else if (cmd.equals("IHM_MENU_AIDE_CONTENU")) aide();
  }

  /** Cases a cocher : modes de la souris et elements affiches */
  public void itemStateChanged(ItemEvent e) {
    // Both display checkboxes and mode checkboxes arrive here; their action command tells them
    // apart.
    String cmd = ((CheckboxMenuItem) e.getSource()).getActionCommand();
    boolean coche = e.getStateChange() == ItemEvent.SELECTED;
    // For a display checkbox, its index in AFFICHAGES is the element number given to the map, and
    // the handler returns before any mode logic runs.
    for (int i = 0; i < AFFICHAGES.length; i++)
      if (cmd.equals(AFFICHAGES[i])) {
        m_carte.setElementsAffichage(i, coche);
        m_carte.raffraichitCarte();
        return;
      }
    // Unchecking the current mode leaves AUCUN, so clicks then only show coordinates.
    int mode = AUCUN;
    if (coche) {
      if (cmd.equals("IHM_MENU_MODE_CALIB")) mode = CALIBRATION;
      else if (cmd.equals("IHM_MENU_MODE_SELECTION")) mode = SELECTION;
      else if (cmd.equals("IHM_MENU_MODE_INSERTION")) mode = INSERTION;
      else if (cmd.equals("IHM_MENU_MODE_MESURE")) mode = MESURE;
    }
    // Applied even for AUCUN so the other mode checkboxes are cleared, which makes the modes
    // behave like radio buttons.
    setModeSouris(mode);
  }

  /**
   * Sets the mode and checks only the matching box; for example, INSERTION (3) checks modes[2]. In
   * AWT, a call to setState does not produce an ItemEvent, so this method does not re-enter
   * itemStateChanged.
   */
  protected void setModeSouris(int mode) {
    m_modeSouris = mode;
    String[] modes = {"IHM_MENU_MODE_CALIB", "IHM_MENU_MODE_SELECTION", "IHM_MENU_MODE_INSERTION",
                      "IHM_MENU_MODE_MESURE"};
    for (int i = 0; i < modes.length; i++)
      ((CheckboxMenuItem) m_items.get(modes[i])).setState(mode == i + 1);
  }

  /** Applique les elements affiches choisis, effaces a chaque ouverture */
  protected void appliqueAffichage() {
    // Reads the current checkbox states rather than the defaults, so the user's display choices
    // carry over to each newly opened or recalibrated map.
    for (int i = 0; i < AFFICHAGES.length; i++)
      m_carte.setElementsAffichage(i, ((CheckboxMenuItem) m_items.get(AFFICHAGES[i])).getState());
    m_carte.raffraichitCarte();
  }

  /** Repositionne le panneau deroulant apres un changement de taille de la carte. */
  protected void revalideScroll() {
    // Invalidating the map before validating the scroll pane makes the pane re-layout at the map's
    // new size, so scroll bars follow a zoom, a crop or a new image.
    m_carte.invalidate();
    m_scroll.validate();
    m_carte.repaint();
  }

  /** Boite de choix d'un fichier, null si abandon. */
  protected String choisitFichier(String cleTitre, String dir, String nom, int mode) {
    // The FileDialog is modal, so setVisible returns only after the user closes it; getFile is
    // null when the dialog is cancelled.
    FileDialog fd = new FileDialog(this, ResourceManager.get(cleTitre), mode);
    if (dir != null) fd.setDirectory(new File(dir).getAbsolutePath());
    if (nom != null) fd.setFile(nom);
    fd.setVisible(true);
    if (fd.getFile() == null) return null;
    // The chosen directory and file name are joined into one path.
    return new File(fd.getDirectory(), fd.getFile()).getPath();
  }

  // ---------------------------------------------------------------------------
  //                              Fichier
  // ---------------------------------------------------------------------------
  protected void nouvelleCarte() {
    // A null from the bounds dialog means the user cancelled, and nothing is created.
    double[] bornes = new FenNewCarte(this).getBorneCarte();
    if (bornes != null) creeCarteVierge(bornes[0], bornes[1], bornes[2], bornes[3]);
  }

  /**
   * Carte blanche couvrant le secteur, calibree par ses quatre coins.
   */
  public boolean creeCarteVierge(double x1, double x2, double y1, double y2) {
    // A null size means the map could not create the blank image; state stays as it was.
    Dimension d = m_carte.creerCarteVierge(x1, x2, y1, y2);
    if (d == null) return false;
    // The bounds may be given in either order, so they are sorted first; for example, x1 = 500 and
    // x2 = 100 give xmin = 100 and xmax = 500.
    double xmin = Math.min(x1, x2), xmax = Math.max(x1, x2);
    double ymin = Math.min(y1, y2), ymax = Math.max(y1, y2);
    PtFormatList fmt = m_carte.getFormatAffichage();
    // Pixel y grows downward, so the lowest y coordinate maps to the bottom row (d.height) and the
    // highest to row 0; the four corners go counterclockwise from bottom-left.
    m_carte.addPtCalib(new PtCarte(xmin, ymin, 0.0, new Point(0, d.height), fmt.getFormatCarroyage()));
    m_carte.addPtCalib(new PtCarte(xmin, ymax, 0.0, new Point(0, 0), fmt.getFormatCarroyage()));
    m_carte.addPtCalib(new PtCarte(xmax, ymax, 0.0, new Point(d.width, 0), fmt.getFormatCarroyage()));
    m_carte.addPtCalib(new PtCarte(xmax, ymin, 0.0, new Point(d.width, d.height), fmt.getFormatCarroyage()));
    m_etat.Set(EtatOp.IMAGE);
    m_etat.Set(EtatOp.CARTE);
    m_zone = null;
    // Calibrates on all four corner points, which also refreshes the display and the menus.
    calibre(null);
    setTitle(ResourceManager.get("IHM_TITRE_OBNOFEN"));
    revalideScroll();
    return true;
  }

  protected void ouvreCarte() {
    String f = choisitFichier("IHM_MENU_OUVRIR_CARTE", m_option.getDirCarte(),
                              "*." + m_option.getSuffixCarto(), FileDialog.LOAD);
    if (f != null) ouvreFichCarte(f);
  }

  protected void ouvreImage() {
    String f = choisitFichier("IHM_MENU_OUVRIR_IMAGE", m_option.getDirImage(), null, FileDialog.LOAD);
    if (f != null) ouvreFichImage(new File(f).getName(), new File(f).getParent());
  }

  /**
   * Ouvre une image seule.
   * @param nom nom du fichier
   * @param dir repertoire du fichier, ou "" si le nom est complet
   */
  public void ouvreFichImage(String nom, String dir) {
    // An empty dir means nom is already a full path; otherwise the two are joined.
    String fich = dir.equals("") ? nom : new File(dir, nom).getPath();
    try {
      // Throwable is caught so that any failure while decoding the image, including errors, ends
      // in a message and leaves state and title unchanged.
      m_carte.ouvreFichImage(fich);
    }
    catch (Throwable e) {
      new MsgInfo(this, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_ERR_OUVRE_IMG") + ' ' + fich);
      return;
    }
    // A new image has no known calibration, so any previous projection is dropped before the IMAGE
    // flag is set.
    m_carte.clearProjection();
    m_etat.Set(EtatOp.IMAGE);
    m_zone = null;
    // Remembers the directory for this file type, keyed by the lowercase suffix.
    m_option.setNewDirData(NomFichier.suffix(fich).toLowerCase(), NomFichier.getPath(fich));
    appliqueAffichage();
    setTitle(ResourceManager.get("IHM_TITRE_OBNOFEN") + " - " + fich);
    majMenus();
    revalideScroll();
  }

  /**
   * Ouvre une carte (cto, car, lgo) et la note dans les derniers fichiers.
   * @param nom nom du fichier
   * @return vrai si la carte est ouverte
   */
  public boolean ouvreFichCarte(String nom) {
    // Made absolute so the recent-file list, the title and later saves all use the full path.
    String fich = new File(nom).getAbsolutePath();
    // On failure nothing is changed here and false is returned; any error message is left to the
    // map.
    if (!m_carte.ouvreFichCarte(fich)) return false;
    m_etat.Set(EtatOp.IMAGE);
    m_etat.Set(EtatOp.CARTE);
    // CALIBRE and PTSTOPO are set only when the loaded file provides a projection and points.
    if (m_carte.getProjection() != null) m_etat.Set(EtatOp.CALIBRE);
    if (m_carte.isPtTopo()) m_etat.Set(EtatOp.PTSTOPO);
    m_zone = null;
    m_option.insertLastFichOpen(fich);
    m_option.setNewDirData(NomFichier.suffix(fich).toLowerCase(), NomFichier.getPath(fich));
    majDerniersFichiers();
    m_carte.afficheLstPtsCalib();
    appliqueAffichage();
    setTitle(ResourceManager.get("IHM_TITRE_OBNOFEN") + " - " + fich);
    majMenus();
    revalideScroll();
    return true;
  }

  protected void enregistreCarte() {
    // With no name, or a name whose suffix is not the native one (checked without regard to case),
    // saving falls back to save-as, so a map loaded from another format is not overwritten in
    // place.
    String nom = m_carte.getNomFichCarte();
    if (nom == null || !NomFichier.suffix(nom).equalsIgnoreCase(m_option.getSuffixCarto()))
      enregistreCarteSous(false);
    else enregistreFichCarte(nom, false);
  }

  protected void enregistreCarteSous(boolean exporter) {
    String f = choisitFichier(exporter ? "IHM_MENU_EXPORTER" : "IHM_MENU_ENREGISTRER_SOUS",
                              m_option.getDirCarte(), "*." + m_option.getSuffixCarto(), FileDialog.SAVE);
    if (f == null) return;
    // Adds the native suffix when it is missing; for example, with suffix cto, "plan" becomes
    // "plan.cto", while "plan.CTO" is kept as it is.
    if (!NomFichier.suffix(f).equalsIgnoreCase(m_option.getSuffixCarto()))
      f += "." + m_option.getSuffixCarto();
    enregistreFichCarte(f, exporter);
  }

  /**
   * Enregistre la carte au format CTO ; en export, l'image et les calques
   * sont copies a cote du nouveau fichier.
   */
  public boolean enregistreFichCarte(String nom, boolean exporter) {
    // The name, the recent list and the title are updated only after a successful write.
    if (!m_carte.enregistreFichierCarte(nom, exporter)) return false;
    m_carte.setNomFichCarte(nom);
    m_option.insertLastFichOpen(nom);
    majDerniersFichiers();
    setTitle(ResourceManager.get("IHM_TITRE_OBNOFEN") + " - " + nom);
    return true;
  }

  /** Enregistre la zone selectionnee comme nouvelle carte et nouvelle image */
  protected void enregistreSelection() {
    String f = choisitFichier("IHM_MENU_ENREG_SELECTION", m_option.getDirCarte(),
                              "*." + m_option.getSuffixCarto(), FileDialog.SAVE);
    if (f != null) enregistreSelection(f);
  }

  public void enregistreSelection(String nom) {
    // A negative quality means the quality dialog was cancelled.
    FenQualImg fq = new FenQualImg(this, new Point(0, 0), m_carte.getDefinitionImage());
    if (fq.getQualite() < 0) return;
    // The map file and the JPEG image share the same base path and name, differing only in suffix.
    String cto = NomFichier.getPath(nom) + NomFichier.getFileName(nom) + "." + m_option.getSuffixCarto();
    String img = NomFichier.getPath(nom) + NomFichier.getFileName(nom) + ".jpg";
    // Uses m_zone, which is non-null here because this command is enabled only while a zone is
    // selected.
    m_carte.enregistrePortionCarte(cto, img, m_zone, fq.getQualite(), false);
  }

  protected void enregistreImage() {
    String f = choisitFichier("IHM_MENU_ENREG_IMAGE", m_option.getDirImage(), "*.jpg", FileDialog.SAVE);
    if (f != null) enregistreImage(f);
  }

  /** Qualite, resolution et fond demandes, puis image JPEG ou PPM selon le suffixe */
  public void enregistreImage(String f) {
    FenQualImg fq = new FenQualImg(this, new Point(0, 0), m_carte.getDefinitionImage());
    if (fq.getQualite() < 0) return;
    // The chosen resolution is applied to the map before writing, so it affects the saved image.
    m_carte.setDefinitionImage(fq.getNbDpi());
    // Data drawn on the map is always included; the background depends on the dialog's choice.
    enregistreImg(f, fq.getQualite(), true, fq.getWithMap());
  }

  /**
   * Enregistre la carte dessinee dans une image JPEG ou PPM.
   */
  public void enregistreImg(String nom, double qualite, boolean avecDonnees, boolean avecFond) {
    m_carte.enregistreFichierImg(nom, qualite, avecDonnees, avecFond);
  }

  protected void imprime() {
    // When a rectangle is selected, only that part is printed.
    if (m_zone != null) m_carte.print(m_zone);
    else m_carte.print();
  }

  protected void infoCarte() {
    new MsgInfo(this, MsgInfo.WARNING, 1, ResourceManager.get("IHM_MENU_INFO"), getTexteInfo(), new Point(0, 0));
  }

  /** Texte des informations sur la carte */
  public String getTexteInfo() {
    // The array is read by position: 0 width, 1 height, 2 resolution, 3 scale denominator, 4 layer
    // count. Width, height and scale are rounded, and the layer count is truncated to an int.
    double[] info = m_carte.getInfoCarte();
    return ResourceManager.get("IHM_INFO_IMAGE") + " : " + m_carte.getNomFichImg() + "\n"
        + ResourceManager.get("IHM_INFO_CARTE") + " : " + m_carte.getNomFichCarte() + "\n"
        + ResourceManager.get("IHM_INFO_LARGEUR") + " : " + Math.round(info[0]) + "\n"
        + ResourceManager.get("IHM_INFO_HAUTEUR") + " : " + Math.round(info[1]) + "\n"
        + ResourceManager.get("IHM_INFO_RESOLUTION") + " : " + info[2] + "\n"
        + ResourceManager.get("IHM_INFO_ECHELLE") + " : 1/" + Math.round(info[3]) + "\n"
        + ResourceManager.get("IHM_INFO_NB_CALQUES") + " : " + (int) info[4] + "\n"
        + ResourceManager.get("IHM_INFO_PTS_CARTE") + " : " + m_carte.getNbPtsTopo() + "\n"
        + ResourceManager.get("IHM_INFO_PTS_DEHORS") + " : " + m_carte.getNbPtsDehors();
  }

  /** Fenetre des options : les trois panneaux des classes d'options */
  protected void options() {
    // Modal dialog, so setVisible at the end blocks until OK or Cancel disposes it.
    final Dialog fen = new Dialog(this, ResourceManager.get("IHM_MENU_OPTIONS"), true);
    final CardLayout cartes = new CardLayout();
    final Panel panneaux = new Panel(cartes);
    final Choice choix = new Choice();
    // Names and panels are paired by index; each panel is added to the CardLayout under its name,
    // and the Choice shows it by that name.
    String[] noms = {m_option.getNamePanelFichier(), m_option.getNamePanelAvance(),
                     m_option.getNamePanelEchelle()};
    Panel[] p = {m_option.getPanelFichier(), m_option.getPanelAvance(), m_option.getPanelEchelle()};
    for (int i = 0; i < p.length; i++) {
      panneaux.add(p[i], noms[i]);
      choix.add(noms[i]);
    }
    choix.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        cartes.show(panneaux, choix.getSelectedItem());
      }
    });
    Button ok = new Button(ResourceManager.get("IHM_OK"));
    Button annuler = new Button(ResourceManager.get("IHM_ANNULER"));
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The dialog stays open when the entered values are rejected, so the user can correct
        // them.
        if (appliqueOptions()) fen.dispose();
      }
    });
    annuler.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fen.dispose();
      }
    });
    fen.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        fen.dispose();
      }
    });
    Panel boutons = new Panel();
    boutons.add(ok);
    boutons.add(annuler);
    fen.add("North", choix);
    fen.add("Center", panneaux);
    fen.add("South", boutons);
    fen.pack();
    // Placed 40 pixels right of and below the main window's top-left corner.
    fen.setLocation(getLocationOnScreen().x + 40, getLocationOnScreen().y + 40);
    fen.setVisible(true);
  }

  /** Reprend les valeurs saisies dans les panneaux d'options */
  public boolean appliqueOptions() {
    // A failure in the file panel returns without showing the warning below.
    if (!m_option.updateOptionsFichier()) return false;
    // Because of short-circuit evaluation, the scale panel is not read when the advanced panel
    // fails.
    if (!m_option.updateOptionsAvance() || !m_option.updateOptionsEchelle()) {
      new MsgInfo(this, MsgInfo.WARNING, ResourceManager.get("LOGMSG_ERR_VALEUR_SAISIE"));
      return false;
    }
    // After acceptance, everything derived from options is rebuilt: map format, recent files,
    // scale submenu and display.
    m_carte.miseAJourFormat();
    majDerniersFichiers();
    majEchelles();
    appliqueAffichage();
    return true;
  }

  /** Fin du programme, apres enregistrement eventuel */
  protected void quitter() {
    // Unsaved work is handled before the window is disposed and the JVM exits.
    fermeture();
    dispose();
    System.exit(0);
  }

  /**
   * Enregistre ce qui a change (ou le demande) puis les options.
   */
  protected void fermeture() {
    // Saving runs only if an image is loaded, something has changed, and either auto-save is on or
    // the question dialog returns 2.
    if (m_etat.isFileImage()
        && (m_carte.isModified() || m_carte.isCalqueModified() || m_carte.isFormatsModified())
        && (m_option.isEnregAuto()
            || new MsgInfo(this, MsgInfo.QUESTION, 6, ResourceManager.get("LOGMSG_ENREG_MODIFS")).reponse() == 2)) {
      // A changed map is saved in full, which may open the save-as dialog; layer info is saved on
      // its own only when the map itself has not changed.
      if (m_carte.isModified()) enregistreCarte();
      else if (m_carte.isCalqueModified()) m_carte.enregistreInfoCarte();
      // Point formats are checked apart from the map and layers.
      if (m_carte.isFormatsModified()) m_carte.sauverFormatPts();
    }
    // Options are written back to the file given at start, only when they have changed.
    if (m_option.isModified()) m_option.writeFileOption(m_fichOption);
  }

  // ---------------------------------------------------------------------------
  //                         Souris sur la carte
  // ---------------------------------------------------------------------------
  /**
   * Action a la fin d'une selection a la souris sur la carte, selon le mode.
   */
  protected void actionSouris() {
    // A rectangle drag takes priority over a click and is handled in selectionneZone, whatever the
    // mode.
    if (m_carte.rectangleIsSelected()) {
      selectionneZone(m_carte.MouseSelection());
      return;
    }
    if (!m_carte.buttonIsCliqued()) return;
    Point p = m_carte.getSelectedPoint();
    // Any click drops the current zone, which disables the zone menus again.
    if (m_zone != null) {
      m_zone = null;
      m_etat.deSelecteZone();
      majMenus();
    }
    switch (m_modeSouris) {
      case CALIBRATION : saisiePtCalib(p); break;
      case INSERTION : saisiePtTopo(p); break;
      case MESURE : mesure(p); break;
      // Selection by click uses an 11 by 11 box centred on the pixel, from p.x - 5 to p.x + 5.
      case SELECTION : selectionnePoints(new Rectangle(p.x - 5, p.y - 5, 11, 11)); break;
      default :
        // With no mode, the click only shows its coordinates, converted by the map, in the status
        // line.
        Point2D.Double l = m_carte.affichePt3D(p);
        i_lbEtat.setText("X = " + l.x + "   Y = " + l.y);
    }
  }

  /** Rectangle trace a la souris : zone de travail, et choix de points en mode selection */
  public void selectionneZone(Rectangle r) {
    // The SELECTZONE flag is set only when going from no zone to a zone; replacing a zone just
    // swaps the rectangle.
    if (m_zone == null) m_etat.Set(EtatOp.SELECTZONE);
    m_zone = r;
    majMenus();
    if (m_modeSouris == SELECTION) selectionnePoints(r);
  }

  // ---------------------------------------------------------------------------
  //                              Calibration
  // ---------------------------------------------------------------------------
  /** Rectangle de la fenetre de pointage centre sur le point */
  protected Rectangle getRectPointage(Point p) {
    // Square of side t centred on p; with t = 50 and p = (200, 300), it covers (175, 275) to (225,
    // 325). For odd t, integer division puts the extra pixel on the right and bottom.
    int t = m_option.getTailleFenPointage();
    return new Rectangle(p.x - t / 2, p.y - t / 2, t, t);
  }

  protected void saisiePtCalib(Point p) {
    PtFormatList fmt = m_carte.getFormatAffichage();
    Rectangle r = getRectPointage(p);
    // The extract around the click is passed to the coordinate dialog for precise pointing.
    Image img = m_carte.getSelectedZone(r, true, false);
    FenAskCoord f = new FenAskCoord(this, p, m_scroll.getScrollPosition(), FenAskCoord.PTCALIB, fmt, img,
                                    new PtCarte(0, 0, 0, p, fmt.getFormatCarroyage()), r,
                                    m_carte.getProjection(), m_option.getZoomFenPointage(), null);
    // The result is read right after the dialog is built; a null result is ignored by
    // ajoutePtCalib.
    ajoutePtCalib(f.getPtTopo());
  }

  /** Ajoute un point de calibration ; la carte est calibree des 3 points. */
  public void ajoutePtCalib(PtCarte pt) {
    if (pt == null) return;
    m_carte.addPtCalib(pt);
    // The map is recalibrated on all points each time a point is added, once there are at least
    // three.
    if (m_carte.getPtCalibList().length >= 3) calibre(null);
  }

  /**
   * Calibre la carte sur les points d'indices donnes (tous si null).
   */
  public boolean calibre(int[] idx) {
    // On failure, flags, display and menus are left unchanged.
    if (!m_carte.calibreCarte(idx)) return false;
    m_etat.Set(EtatOp.CALIBRE);
    if (m_carte.isPtTopo()) m_etat.Set(EtatOp.PTSTOPO);
    // Points are re-placed under the new calibration before the display flags are applied again.
    m_carte.updateFormatPoints(true, false);
    appliqueAffichage();
    majMenus();
    return true;
  }

  protected void choisitPtsCalib() {
    FenSelPt f = new FenSelPt(this, m_carte.getPtCalibList(), new Point(20, 20), true, true, false,
                              ResourceManager.get("IHM_MENU_PTS_CALIB"));
    // Calibrates only on the chosen indices, and only when the selection result is positive.
    if (f.getSelection() > 0) calibre(f.getLstIndex());
  }

  protected void supprimePtCalib() {
    FenSelPt f = new FenSelPt(this, m_carte.getPtCalibList(), new Point(20, 20), false, true, false,
                              ResourceManager.get("IHM_MENU_SUPPR_PT_CALIB"));
    if (f.getSelection() >= 0) supprimePtCalib(f.getSelection());
  }

  public void supprimePtCalib(int idx) {
    m_carte.removePtCalib(idx);
    // With three or more points left, the map is recalibrated on all of them; with fewer, the
    // calibration is cleared.
    if (m_carte.getPtCalibList().length >= 3) calibre(null);
    else effaceCalibration();
  }

  public void effaceCalibration() {
    // The projection is dropped and the points are re-placed, so the map goes back to an
    // uncalibrated state.
    m_carte.clearProjection();
    m_etat.Set(EtatOp.CARTE);
    m_carte.updateFormatPoints(true, false);
    appliqueAffichage();
    majMenus();
  }

  // ---------------------------------------------------------------------------
  //                              Points topo
  // ---------------------------------------------------------------------------
  protected void saisiePtTopo(Point p) {
    // A point can only be entered into an existing points layer; without one, the user is warned
    // and nothing happens.
    String[] calques = m_carte.getListCalque(Calque.LISTE_POINTS);
    if (calques.length == 0) {
      new MsgInfo(this, MsgInfo.WARNING, ResourceManager.get("LOGMSG_PAS_CALQUE_PTS"));
      return;
    }
    Point2D.Double l = m_carte.affichePt3D(p);
    PtFormatList fmt = m_carte.getFormatAffichage();
    // The proposed point starts at the clicked map coordinates with z 0, an empty code and name,
    // and the default format; a cancelled dialog returns null, which insereePtTopo ignores.
    insereePtTopo(demandePtTopo(p, new PtCarte(l.x, l.y, 0, p, "", "", fmt.getDefaultFormat()), calques));
  }

  /** Fenetre de saisie d'un point topo autour du pixel p */
  protected PtCarte demandePtTopo(Point p, PtCarte pt, String[] calques) {
    // The pointing window is built the same way as for calibration, but in 3D-point mode and with
    // the list of layers to choose from.
    Rectangle r = getRectPointage(p);
    Image img = m_carte.getSelectedZone(r, true, false);
    return new FenAskCoord(this, p, m_scroll.getScrollPosition(), FenAskCoord.PT3D,
                           m_carte.getFormatAffichage(), img, pt, r, m_carte.getProjection(),
                           m_option.getZoomFenPointage(), calques).getPtTopo();
  }

  public void insereePtTopo(PtCarte pt) {
    if (pt == null) return;
    m_carte.insertPtTopo(pt);
    // The new point becomes the selected one, so it can be edited or deleted right away.
    m_carte.setPtTopoSelected(pt);
    m_etat.Set(EtatOp.PTSTOPO);
    majMenus();
  }

  /** Point topo selectionne ; s'il n'y en a pas, le dit et rend null */
  protected PtCarte getPtSelectionne() {
    PtCarte pt = m_carte.getPtTopoSelected();
    // Warns the user itself, so callers only need to return on null.
    if (pt == null) new MsgInfo(this, MsgInfo.WARNING, ResourceManager.get("LOGMSG_ERR_PT_TOPO_NULL"));
    return pt;
  }

  protected void modifiePtTopo() {
    PtCarte ancien = getPtSelectionne();
    if (ancien == null) return;
    // The point's map coordinates are projected back to pixels so the edit window is centred on
    // where the point is drawn.
    Point p = m_carte.getProjection().project(ancien.getX(), ancien.getY());
    PtCarte pt = demandePtTopo(p, ancien, m_carte.getListCalque(Calque.LISTE_POINTS));
    if (pt != null) m_carte.modifPtTopo(pt);
  }

  protected void supprimePtTopo() {
    PtCarte pt = getPtSelectionne();
    if (pt == null) return;
    // The point is removed only when the question dialog's reply is 2, the same value fermeture
    // treats as accepting.
    if (new MsgInfo(this, MsgInfo.QUESTION, 6, ResourceManager.get("LOGMSG_SUPPRIME_PT") + ' ' + pt.getCode() + " ?")
        .reponse() == 2)
      supprimePtTopo(pt);
  }

  public void supprimePtTopo(PtCarte pt) {
    m_carte.removePtCarte(pt);
    // The selection is cleared after removal so that it no longer refers to the deleted point.
    m_carte.cleanSelection();
    m_carte.raffraichitCarte();
  }

  /** Points de la zone : un seul est selectionne, sinon on le choisit dans la liste */
  public void selectionnePoints(Rectangle r) {
    PtCarteList lst = m_carte.extraitListPtTopo(r);
    // An empty or null extraction ends the selection silently.
    if (lst == null || lst.getNb() == 0) return;
    int idx = 0;
    // With several points under the box, the user picks one from a list, and a negative result
    // cancels; a single point is taken directly as index 0.
    if (lst.getNb() > 1) {
      idx = new FenSelPt(this, lst.getListAffichage(m_carte.isMultiCalque()), new Point(20, 20), false,
                         true, false, ResourceManager.get("IHM_MENU_MODE_SELECTION")).getSelection();
      if (idx < 0) return;
    }
    selectionnePoint(lst.elementAt(idx));
  }

  public void selectionnePoint(PtCarte pt) {
    m_carte.setPtTopoSelected(pt);
    // Shows the point's code and X, Y, Z in the status line.
    i_lbEtat.setText(pt.getCode() + "  X = " + pt.getX() + "   Y = " + pt.getY() + "   Z = " + pt.getZ());
  }

  /** Liste de points affichee, avec son bouton d'enregistrement */
  protected void listePoints(String[] lst, String cleTitre) {
    // The list window is built with its save option on and selection off.
    new FenSelPt(this, lst, new Point(20, 20), false, false, true, ResourceManager.get(cleTitre));
  }

  protected void afficheImageAnnexe() {
    PtCarte pt = m_carte.getPtTopoSelected();
    if (pt == null || pt.getInfoImgAnnex() == null) {
      new MsgInfo(this, MsgInfo.WARNING, ResourceManager.get("LOGMSG_PAS_ANNEXE"));
      return;
    }
    int t = m_option.getTailleFenAnnexe1();
    // A relative annex image path is resolved against the annex image directory from the options.
    new FenAffImg(this, new Point(20, 20), getFichierAnnexe(pt.getInfoImgAnnex(), m_option.getDirImgAnnex()),
                  pt.getCode() + " " + pt.getName(), t, t);
  }

  protected void affichePageAnnexe() {
    PtCarte pt = m_carte.getPtTopoSelected();
    if (pt == null || pt.getInfoUrlAnnex() == null) {
      new MsgInfo(this, MsgInfo.WARNING, ResourceManager.get("LOGMSG_PAS_ANNEXE"));
      return;
    }
    String url = pt.getInfoUrlAnnex();
    if (url.indexOf(':') < 2)
      url = new File(getFichierAnnexe(url, m_option.getDirUrlAnnex())).toURI().toString();
    int t = m_option.getTailleFenAnnexe2();
    new FenHtmlPanel(url, getLocationOnScreen(), t, t).setVisible(true);
  }

  /** Fichier annexe d'un point, relatif au repertoire donne par les options */
  protected String getFichierAnnexe(String nom, String dir) {
    // An absolute name is kept; a relative one is joined to dir.
    return new File(nom).isAbsolute() ? nom : new File(dir, nom).getPath();
  }

  // ---------------------------------------------------------------------------
  //                               Calques
  // ---------------------------------------------------------------------------
  protected void ajouteFichierPoints() {
    String f = choisitFichier("IHM_MENU_AJOUT_PTS", m_option.getDirPtsTopo(),
                              "*." + m_option.getSuffixPtsTopo(), FileDialog.LOAD);
    if (f != null) addFirstCalque(f);
  }

  /**
   * Ajoute un calque de points a une carte calibree.
   * @param nom fichier de points
   */
  public void addFirstCalque(String nom) {
    // Layer points need a projection to be placed, so an uncalibrated map refuses the file with an
    // error.
    if (m_carte.getProjection() == null) {
      new MsgInfo(this, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_CARTE_NON_CALIBREE") + ' ' + nom);
      return;
    }
    // The file is added by its absolute path.
    m_carte.addCalque(new File(nom).getAbsolutePath());
    if (m_carte.isPtTopo()) m_etat.Set(EtatOp.PTSTOPO);
    m_option.setNewDirData(NomFichier.suffix(nom).toLowerCase(), NomFichier.getPath(nom));
    appliqueAffichage();
    majMenus();
  }

  protected void nouveauCalquePoints() {
    String f = choisitFichier("IHM_MENU_NOUVEAU_CALQUE_PTS", m_option.getDirPtsTopo(),
                              "*." + m_option.getSuffixPtsTopo(), FileDialog.SAVE);
    if (f == null) return;
    // The points suffix is added if missing, as for map files.
    if (!NomFichier.suffix(f).equalsIgnoreCase(m_option.getSuffixPtsTopo()))
      f += "." + m_option.getSuffixPtsTopo();
    m_carte.creerNouveauCalquePoint(f);
  }

  /** Dessin de topographie pose sur la carte, l'entree etant le point selectionne */
  protected void nouveauCalqueImage() {
    // Needs a selected point, which FenCalibTopo uses as the anchor of the drawing.
    PtCarte pt = getPtSelectionne();
    if (pt == null) return;
    String f = choisitFichier("IHM_MENU_CALQUE_IMAGE", m_option.getDirImage(), null, FileDialog.LOAD);
    if (f == null) return;
    // The layer is added only when the dialog fires its change event, so cancelling adds nothing.
    new FenCalibTopo(this, pt, f, m_carte.getFormatAffichage().getDefaultFormat(), m_carte.getProjection())
        .setChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
            ajouteCalque((Calque) e.getSource());
          }
        });
  }

  public void ajouteCalque(Calque calque) {
    m_carte.addNewCalque(calque);
    m_carte.raffraichitCarte();
  }

  protected void modifieCalqueImage() {
    String[] noms = m_carte.getListCalque(Calque.IMAGE);
    FenSelPt f = new FenSelPt(this, noms, new Point(20, 20), false, true, false,
                              ResourceManager.get("IHM_MENU_MODIF_CALQUE_IMAGE"));
    if (f.getSelection() < 0) return;
    // The cast holds because the names come from the list filtered with Calque.IMAGE.
    CalqueImage calque = (CalqueImage) m_carte.getCalque(noms[f.getSelection()]);
    new FenCalibTopo(this, calque, calque.getFichierImage(), m_carte.getFormatAffichage().getDefaultFormat(),
                     m_carte.getProjection())
        .setChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
            // The edited layer replaces the existing one instead of being added again.
            m_carte.replaceCalque((Calque) e.getSource());
            m_carte.raffraichitCarte();
          }
        });
  }

  protected void ouvreCalqueImage() {
    String f = choisitFichier("IHM_MENU_OUVRIR_CLQ", m_option.getDirCarte(),
                              "*." + m_option.getSuffixCalque(), FileDialog.LOAD);
    if (f != null) m_carte.addFichierCalqueImage(f);
  }

  protected void ajouteTrace() {
    String f = choisitFichier("IHM_MENU_AJOUT_TRACE", m_option.getDirPtsTopo(), "*." + TraceVTopo.SUFFIX,
                              FileDialog.LOAD);
    if (f != null) ajouteTrace(f);
  }

  /** Calque de trace VisualTopo ; un fichier illisible n'ajoute rien */
  public boolean ajouteTrace(String f) {
    // The layer name comes from the file name, and the default point format is used.
    CalqueTrace calque = new CalqueTrace(this, CalqueList.getNomCalque(f), f, PtFormatList.getDefaultFormatName());
    // If reading fails, an error is shown and the layer is not added.
    if (!calque.readFile(f, m_carte.getProjection(), null, null, m_carte.getFormatAffichage(), null)) {
      new MsgInfo(this, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_ERR_FORMAT_FICH_PT") + ' ' + f);
      return false;
    }
    ajouteCalque(calque);
    return true;
  }

  /** Liste de tous les calques : celui choisi est affiche ou masque */
  protected void afficheCalques() {
    String[] infos = m_carte.getInfoListCalque(Calque.ALL);
    // Each entry is prefixed with "+ " if visible or "- " if hidden; this assumes entry i of the
    // info list is the layer at index i.
    for (int i = 0; i < infos.length; i++)
      infos[i] = (m_carte.isCalqueActif(i) ? "+ " : "- ") + infos[i];
    FenSelPt f = new FenSelPt(this, infos, new Point(20, 20), false, true, false,
                              ResourceManager.get("IHM_MENU_AFFICHE_CALQUES"));
    if (f.getSelection() >= 0) basculeCalque(f.getSelection());
  }

  public void basculeCalque(int idx) {
    // Toggles visibility, so choosing a hidden layer shows it and choosing a visible one hides it.
    m_carte.setCalqueActif(idx, !m_carte.isCalqueActif(idx));
    m_carte.raffraichitCarte();
  }

  protected void supprimeCalque() {
    FenSelPt f = new FenSelPt(this, m_carte.getInfoListCalque(Calque.ALL), new Point(20, 20), false, true,
                              false, ResourceManager.get("IHM_MENU_SUPPR_CALQUE"));
    if (f.getSelection() < 0) return;
    // The chosen index from the info list is used to pick a name from getListCalque(Calque.ALL),
    // so both lists must be in the same order.
    m_carte.removeCalque(m_carte.getListCalque(Calque.ALL)[f.getSelection()]);
    m_carte.raffraichitCarte();
  }

  // ---------------------------------------------------------------------------
  //                              Affichage
  // ---------------------------------------------------------------------------
  protected void masqueFond() {
    try {
      // Replaces the background with blank white; on failure, an error message is shown.
      m_carte.afficheFondCarteBlanc();
    }
    catch (Exception e) {
      new MsgInfo(this, MsgInfo.ERREUR, ResourceManager.get("LOGTRACE_ERR_CARTE_VIERGE"));
    }
  }

  protected void afficheFond() {
    try {
      // Reloads the background image from its file.
      m_carte.reouvreFichImage();
    }
    catch (Exception e) {
      new MsgInfo(this, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_ERR_OUVRE_IMG") + ' ' + m_carte.getNomFichImg());
    }
  }

  /**
   * Affiche la carte a l'echelle 1/n, ou a sa taille d'origine pour n = 1.
   */
  public void changeEchelle(int n) {
    // The display flags are applied again after rescaling, then the scroll pane is resized to the
    // new map size.
    m_carte.changeEchelleCarte(n);
    appliqueAffichage();
    revalideScroll();
  }

  /** Reduit la carte au rectangle selectionne */
  public void recadre() {
    // Crops to the selected rectangle, then clears the selection, zone and flag, since the old
    // rectangle no longer matches the cropped map.
    m_carte.recadreCarte();
    m_carte.cleanSelection();
    m_zone = null;
    m_etat.deSelecteZone();
    majMenus();
    appliqueAffichage();
    revalideScroll();
  }

  // ---------------------------------------------------------------------------
  //                         Carroyage et styles
  // ---------------------------------------------------------------------------
  protected void formatCarroyage() {
    // The preview is the map resized to the dialog's minimum image size.
    Dimension t = FenFormatCarroy.getMinImageSize();
    FenFormatCarroy fen = new FenFormatCarroy(this, m_carte.getFormatAffichage().getFormatCarroyage(),
                                              m_carte.getTailleCarroyage(),
                                              m_carte.getImageResized(t.width, t.height, false));
    fen.setChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // The new sizes are read from FenFormatCarroy when the dialog reports a change.
        appliqueCarroyage(FenFormatCarroy.getTailleCarroyage());
      }
    });
  }

  /** Nouvelles tailles du carroyage, redessine avec son style */
  public void appliqueCarroyage(double[] tailles) {
    m_carte.setTailleCarroyage(tailles);
    m_carte.updateFormatPoints(true, false);
    appliqueAffichage();
  }

  /** Extrait de la carte pour l'apercu des styles, centre sur le point donne */
  protected Rectangle getRectApercu(Point centre) {
    // Same centring as getRectPointage, but using the preview size of the style dialog.
    int t = FenFormatPts.tailleImage();
    return new Rectangle(centre.x - t / 2, centre.y - t / 2, t, t);
  }

  /** Extrait du centre de la carte pour l'apercu des styles */
  protected Image getImageApercu() {
    Dimension d = m_carte.getSize();
    // Uses the centre of the whole map, not the visible part.
    return m_carte.getSelectedZone(getRectApercu(new Point(d.width / 2, d.height / 2)), false, false);
  }

  protected void stylesPoints() {
    int t = FenFormatPts.tailleImage();
    // The preview's reference point is its centre, t/2 by t/2.
    new FenFormatPts(this, getImageApercu(), new Point(t / 2, t / 2), m_carte.getFormatAffichage())
        .setChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
            m_carte.updateFormatPoints(true, true);
          }
        });
  }

  protected void styleCalque() {
    FenSelPt f = new FenSelPt(this, m_carte.getListCalque(Calque.LISTE_POINTS), new Point(20, 20), false,
                              true, false, ResourceManager.get("IHM_MENU_STYLE_CALQUE"));
    if (f.getSelection() < 0) return;
    // Kept final so the listener can apply the style to this layer after the dialog changes.
    final String nom = m_carte.getListCalque(Calque.LISTE_POINTS)[f.getSelection()];
    int t = FenFormatPts.tailleImage();
    final FenFormatPts fen = new FenFormatPts(this, getImageApercu(), new Point(t / 2, t / 2),
                                              m_carte.getFormatAffichage(), nom);
    fen.setChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        m_carte.setStylePtCalque(nom, fen.getStylePoint());
        m_carte.updateFormatPoints(true, true);
      }
    });
  }

  protected void stylePoint() {
    PtCarte pt = getPtSelectionne();
    if (pt == null) return;
    // The selected point is projected to pixels so the preview is centred on it.
    Point p = m_carte.getProjection().project(pt.getX(), pt.getY());
    Rectangle r = getRectApercu(p);
    Image img = m_carte.getSelectedZone(r, false, false);
    // The point's position inside the preview is its offset from the extract's corner; with a size
    // of 100 and p = (300, 200), the extract starts at (250, 150) and the point sits at (50, 50).
    // The points under that single pixel are also passed to the dialog.
    new FenFormatPts(this, img, new Point(p.x - r.x, p.y - r.y), pt, m_carte.getFormatAffichage(),
                     m_carte.extraitListPtTopo(new Rectangle(p.x, p.y, 1, 1)))
        .setChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
            m_carte.updateFormatPoints(true, true);
          }
        });
  }

  // ---------------------------------------------------------------------------
  //                            Mesure et aide
  // ---------------------------------------------------------------------------
  /** Clic en mode mesure : distance et direction depuis le point de depart */
  public void mesure(Point p) {
    // The first click, or a click after the window was closed, opens a new measurement window at
    // that point and sets the segment start.
    if (m_mesure == null || !m_mesure.isVisible()) {
      Point2D.Double l = m_carte.affichePt3D(p);
      m_mesure = new FenMesure(this, l.x, l.y);
      m_carte.setStartSegment(p);
      return;
    }
    // When the window reports its start as cleared, this click becomes the new start.
    if (m_mesure.isStartCleared()) m_carte.setStartSegment(p);
    Point2D.Double l = m_carte.affichePt3D(p);
    m_mesure.setPointPosition(l.x, l.y);
    // With the curvimeter active, segments are added to the path; otherwise a single segment from
    // the start is shown.
    if (m_mesure.isCurvimetreActif()) m_carte.ajouteSegment(p);
    else m_carte.afficheSegment(p);
  }

  protected void aide() {
    // Help is read from help/help.html under the working directory.
    String fich = System.getProperty("user.dir") + File.separator + "help" + File.separator + "help.html";
    // A null result from testFileExiste is treated as a missing file, and only a warning with the
    // path is shown.
    if (NomFichier.testFileExiste(fich) == null) {
      new MsgInfo(this, MsgInfo.WARNING, ResourceManager.get("LOGMSG_FICHIER_AIDE") + " " + fich + " "
                  + ResourceManager.get("LOGMSG_FICHIER_AIDE2"));
      return;
    }
    new FenHtmlPanel(new File(fich).toURI().toString()).setVisible(true);
  }
}

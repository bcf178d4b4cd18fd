/*
 * A non-modal AWT dialog that edits how a grid and its calibration points are drawn: a PtFormat
 * and a four-entry array of main and secondary grid sizes. The constructor clones the format and
 * copies the sizes into local working copies, builds the form, fills it through afficheFormat and
 * draws a preview through miseAJourGraphique. updateFormat reads the widgets back into the local
 * copies; the Apply button uses it only to redraw the preview, while Valider writes the local
 * copies into the caller's objects and then notifies the ChangeListener. Cancel disposes the
 * dialog and leaves the caller's objects unchanged.
 */
package obnofen;

import duck.awt.ImagePanel;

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
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import obnofen.carte.CarteSimple;
import obnofen.lang.ResourceManager;
import obnofen.outils.MsgInfo;
import obnofen.outils.NomFichier;
import obnofen.outils.Utils;
import obnofen.outils.ihm.ChoiceColor;
import obnofen.outils.ihm.DoubleField;
import obnofen.outils.ihm.IntField;
import obnofen.points.PtCarte;
import obnofen.points.style.CarteDrawable;
import obnofen.points.style.GeomDrawable;
import obnofen.points.style.PtFormat;
import obnofen.points.style.PtSymbole;

class FenFormatCarroy
    extends Dialog implements ActionListener, WindowListener {

  /**
   * Owner frame; it places the dialog, is handed to the preview panel and is the parent of every
   * warning box.
   */
  private Frame m_parent;
  /**
   * Side in pixels of the square preview; the preview geometry uses half of it, 150, as the
   * centre, and getMinImageSize reports it.
   */
  protected static int m_tailleImage = 300;
  /**
   * The caller's format object; Valider writes into it with copyTo, so the caller's reference
   * stays valid.
   */
  protected PtFormat m_formatCarroy;
  //travail sur un format local a copier si OK
  protected PtFormat m_localFormat;

  /**
   * Static and holding the caller's own array, not a copy: indices 0 and 1 are the main grid X and
   * Y, 2 and 3 the secondary grid X and Y. Valider writes into it, and getTailleCarroyage returns
   * the array passed to the most recent constructor.
   */
  protected static double m_tailleCarre[];
  //travail sur un format local a copier si OK
  protected double m_localTailleCarre[];
  /**
   * Stays null until setChangeListener is called; Valider skips the notification while it is null.
   */
  protected ChangeListener m_changeListener = null;
  /**
   * Colour pickers for, in order, the calibration points, the secondary grid, selected points and
   * the label text.
   */
  protected ChoiceColor m_ccCouleurPtCalib = new ChoiceColor(),
      m_ccCouleurCarroy2 = new ChoiceColor(),
      m_ccSelectedPtCalib = new ChoiceColor(),
      m_ccCouleurTxt = new ChoiceColor();
  /**
   * The symbol list is refilled with the symbols of the selected type each time the type radio
   * changes; the font list holds the names of every installed font.
   */
  protected Choice i_cFormatPtCalib = new Choice(),
      i_cFontTxt = new Choice();
  /**
   * Integer fields whose values are accepted or refused by the matching PtFormat setters in
   * updateFormat.
   */
  protected IntField i_tfTaillePt = new IntField(2),
      i_ifEpaisseurTrait = new IntField(2),
      i_tfTailleTxt = new IntField(2),
      i_tfDecalX = new IntField(2),
      i_tfDecalY = new IntField(2);
  /**
   * Grid sizes as doubles; updateFormat refuses negative values and accepts zero.
   */
  protected DoubleField i_tfCarroy1X = new DoubleField(6),
      i_tfCarroy1Y = new DoubleField(6),
      i_tfCarroy2X = new DoubleField(6),
      i_tfCarroy2Y = new DoubleField(6);
  /**
   * One radio per symbol type; each radio's name is set to its label so getIndexTypeSymbole can
   * map a label back to a type index.
   */
  protected Checkbox[]       i_cbTypeSymbole;
  protected CheckboxGroup    i_cbGrpTypeSymbole = new CheckboxGroup();
  protected Checkbox i_cbPtCalibPlein = new Checkbox(' ' + ResourceManager.get(
      "IHM_SYMBOL_PLEIN")),
      i_cbFontItalic = new Checkbox(' ' + ResourceManager.get(
      "IHM_TEXTE_ITALIQUE")),
      i_cbFontGras = new Checkbox(' ' + ResourceManager.get("IHM_TEXTE_GRAS")),
      i_cbTxtFondBl = new Checkbox(' ' + ResourceManager.get(
      "IHM_TEXTE_FOND_BLANC"));

  protected CarteSimple i_imgPanel;

  /**
   * Each button's localized label is also its action command, and actionPerformed compares against
   * the same resource strings.
   */
  Button i_btOk = new Button(ResourceManager.get("IHM_OK")),
      i_btCancel = new Button(ResourceManager.get("IHM_ANNULER")),
      i_btHelp = new Button(ResourceManager.get("IHM_AIDE")),
      i_btUpdate = new Button(ResourceManager.get("IHM_APPLIQUER"));

  public FenFormatCarroy(final Frame parent, final PtFormat format,
                         final double [] carroy, Image carte) {
    // false makes the dialog non-modal, so the parent frame stays usable while it is open.
    super(parent, false);

    int i, j;
    Panel panButton = new Panel();
    Button tabButton[] =
        new Button[] {
        i_btOk, i_btCancel, i_btHelp, i_btUpdate};
    Utils.aligneLongeurBoutons(tabButton);

    m_formatCarroy = format;
    // Edits go to this clone, so the caller's format changes only when Valider succeeds.
    m_localFormat = (PtFormat) m_formatCarroy.clone();
    m_parent = parent;

    // The local array has the same length as the caller's, which lets Valider copy it back index
    // by index; afficheFormat reads indices 0 to 3, so at least four entries are required.
    m_localTailleCarre = new double[carroy.length];
    m_tailleCarre = carroy;
    for (int l = 0; l < carroy.length; l++) {
      m_localTailleCarre[l] = carroy[l];
    }

    setTitle(ResourceManager.get("IHM_STYLE_CARROY"));

    GraphicsEnvironment grape = GraphicsEnvironment.getLocalGraphicsEnvironment();
    Font[] allFonts = grape.getAllFonts();
    for (i = 0; i < allFonts.length; i++) {
      i_cFontTxt.add(allFonts[i].getName());
    }

    // One radio per symbol type, all in one group so only one can be on; none is selected here,
    // and afficheFormat selects one later.
    String[] tabTypeSymbole = PtSymbole.getTabStyleSymboles();
    i_cbTypeSymbole = new Checkbox[tabTypeSymbole.length];
    for (i = 0; i < i_cbTypeSymbole.length; i++) {
      i_cbTypeSymbole[i] = new Checkbox(tabTypeSymbole[i], i_cbGrpTypeSymbole,
                                        false);
      i_cbTypeSymbole[i].setName(tabTypeSymbole[i]);
    }

    // Rows are counted in i; ajouteLigne puts a label in column j and its editor in column j+1.
    Panel pLeft = new Panel(new GridBagLayout());
    //Label pour le style des symboles
    pLeft.add(new Label(ResourceManager.get("IHM_STYLE_PT_CALIB")),
              new GridBagConstraints(0, i = 0, 2, 1,
                                     0.0, 0.0, GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 0), 0, 0));

    //Radio button des types de symboles
    ajouteLigne(pLeft, ++i, 0,
                new Label(ResourceManager.get("IHM_TYPE_SYMBOL") + " :"),
                i_cbTypeSymbole[0]);
    // les autres types suivent le premier, sur les colonnes 1 a 3
    j = 2;
    // Columns 2 and 3 are filled, then the layout wraps to column 1 of the next row. With five
    // types: type 0 goes in row 1 column 1, types 1 and 2 in row 1 columns 2 and 3, then j reaches
    // 4 and resets to 1 with i becoming 2, so types 3 and 4 go in row 2 columns 1 and 2.
    for (int ii = 1; ii < i_cbTypeSymbole.length; ii++) {
      pLeft.add(i_cbTypeSymbole[ii],
                new GridBagConstraints(j, i, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.EAST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));
      j++;
      if (j > 3) {
        j = 1;
        i++;
      }
    }

    //Champ d'edition pour le Symbole des points de calibration
    ajouteLigne(pLeft, ++i , 0,
                new Label(ResourceManager.get("IHM_SYMBOLE") + " :"),
                i_cFormatPtCalib);
    //Champ d'edition pour la taille des points de calib
    ajouteLigne(pLeft, i , 2,
                new Label(ResourceManager.get("IHM_TAILLE") + " :"),
                i_tfTaillePt);

    //Champ d'edition pour la couleur des points de calibration
    ajouteLigne(pLeft, ++i, 0,
                new Label(ResourceManager.get("IHM_COULEUR") + " :"),
                m_ccCouleurPtCalib);
    //Champ d'edition pour l'epaisseur du trait des symboles de ptsCalibration
    ajouteLigne(pLeft, i, 2 ,
                new Label(ResourceManager.get("IHM_EPAISS") + " :"),
                i_ifEpaisseurTrait);
    //Champ d'edition pour la couleur des points selectionnes
    ajouteLigne(pLeft, ++i, 0 ,
                new Label(ResourceManager.get("IHM_COULEUR_SELECT") + " :"),
                m_ccSelectedPtCalib);
    //Checkbox pour savoir si les symboles de pt sont pleins
    pLeft.add(i_cbPtCalibPlein,
              new GridBagConstraints(2, i, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 0), 0, 0));

    //Champ d'edition pour la couleur des points de carroiage secondaires
    ajouteLigne(pLeft, ++i, 0,
                new Label(ResourceManager.get("IHM_CARROYAGE_SECOND") + " :"),
                m_ccCouleurCarroy2);

    // This section header spans three columns and starts a new row, so it is not placed beside the
    // radios.
    pLeft.add(new Label(ResourceManager.get("IHM_STYLE_DU_TEXTE")),
              new GridBagConstraints(0, ++i, 3, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 0), 0, 0));

    pLeft.add(new Label("Font    :"),
              new GridBagConstraints(0, ++i, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.EAST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 0), 0, 0));

    //Menu des choix de Font
    pLeft.add(i_cFontTxt,
              new GridBagConstraints(1, i, 3, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 0), 0, 0));

    //Cases a cochers pour la police d'ecriture
    pLeft.add(i_cbFontGras,
              new GridBagConstraints(0, ++i, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 0), 0, 0));
    pLeft.add(i_cbFontItalic,
              new GridBagConstraints(1, i, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 0), 0, 0));
    pLeft.add(i_cbTxtFondBl,
              new GridBagConstraints(2, i, 2, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 0), 0, 0));

    //Champ d'edtion pour la taille du Text
    ajouteLigne(pLeft, ++i, 0,
                new Label(ResourceManager.get("IHM_TAILLE") + " :"),
                i_tfTailleTxt);

    //Champ d'edition pour la couleur du texte affiche avec les points
    ajouteLigne(pLeft, i, 2,
                new Label(ResourceManager.get("IHM_COULEUR") + " :"),
                m_ccCouleurTxt);

    //Champ d'edtion pour le decalage x du text par rapport au pt
    ajouteLigne(pLeft, ++i, 0,
                new Label(ResourceManager.get("IHM_DECAL_X") + " :"),
                i_tfDecalX);

    //Champ d'edition pour le decalage y du text par rapport au pt
    ajouteLigne(pLeft, i, 2,
                new Label(ResourceManager.get("IHM_DECAL_Y") + " :"),
                i_tfDecalY);

    //Label pour la taille de carroy
    pLeft.add(new Label(ResourceManager.get("IHM_TAILLE_CARROY")),
              new GridBagConstraints(0, ++i, 2, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 0), 0, 0));
    //Label pour le carroyage principal
    pLeft.add(new Label(ResourceManager.get("IHM_CARROYAGE_PRINC")),
              new GridBagConstraints(0, ++i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 0), 0, 0));
    //Zone d'edition pour le carroyage principal
    Panel pCar1 = new Panel();
    // X and Y are laid out side by side in a flow panel around the localized "by" word, and the
    // panel spans columns 1 to 3.
    pCar1.add(i_tfCarroy1X);
    pCar1.add(new Label(" " + ResourceManager.get("IHM_PAR") + " "));
    pCar1.add(i_tfCarroy1Y);
    pLeft.add(pCar1,
              new GridBagConstraints(1, i, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 0), 0, 0));
    //Label pour le carroyage secondaire
    pLeft.add(new Label(ResourceManager.get("IHM_CARROYAGE_SECOND")),
              new GridBagConstraints(0, ++i, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 0), 0, 0));
    //Zone d'edition pour le carroyage secondaire
    Panel pCar2 = new Panel();
    pCar2.add(i_tfCarroy2X);
    pCar2.add(new Label(" " + ResourceManager.get("IHM_PAR") + " "));
    pCar2.add(i_tfCarroy2Y);
    pLeft.add(pCar2,
              new GridBagConstraints(1, i, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 0), 0, 0));
    //Initialisation du choix de symbole de la carte
    String[] tabTypeSymbol = PtSymbole.getTabSymbols(0);

    // The list is first filled with the symbols of type 0; afficheFormat then replaces them with
    // the symbols of the format's own type.
    for (i = 0; i < tabTypeSymbol.length; i++) {
      i_cFormatPtCalib.add(tabTypeSymbol[i]);
    }

    // construction du panel pour l'image
    Panel pRight = new Panel(new BorderLayout());
    Panel buttonPanel = new Panel();
    buttonPanel.add(i_btUpdate);
    // The preview is a map panel made from the supplied image, with m_tailleImage used for both
    // dimensions.
    i_imgPanel = new CarteSimple(m_parent, null);
    i_imgPanel.set(new ImagePanel(carte, m_tailleImage, m_tailleImage).get());
    pRight.add("North", i_imgPanel);
    pRight.add("Center", buttonPanel);

    //panneau du bas
    panButton.add(i_btCancel);
    panButton.add(i_btOk);
    panButton.add(i_btHelp);

    //définition de commande associées a chaque bouton
    i_btOk.setActionCommand(ResourceManager.get("IHM_OK"));
    i_btCancel.setActionCommand(ResourceManager.get("IHM_ANNULER"));
    i_btHelp.setActionCommand(ResourceManager.get("IHM_AIDE"));
    i_btUpdate.setActionCommand(ResourceManager.get("IHM_APPLIQUER"));

    //composition du dialogue
    this.add("West", pLeft);
    this.add("East", pRight);
    this.add("South", panButton);

    i_btHelp.addActionListener(this);
    i_btCancel.addActionListener(this);
    i_btOk.addActionListener(this);
    i_btUpdate.addActionListener(this);

    // getLocationOnScreen needs the parent to be showing. The dialog opens 60 pixels right of and
    // below the parent, so a parent at (100, 50) puts it at (160, 110).
    Point pt = m_parent.getLocationOnScreen();
    this.setLocation(60 + pt.x, 60 + pt.y);

    // The WindowListener methods of this class are empty; closing is handled by the
    // FenFormatCarroyClosure added below.
    addWindowListener(this);

    this.i_tfTaillePt.addActionListener(this);
    this.i_tfTailleTxt.addActionListener(this);
    this.i_tfDecalX.addActionListener(this);
    this.i_tfDecalY.addActionListener(this);
    this.i_ifEpaisseurTrait.addActionListener(this);

    // A single listener instance serves every type radio and refills the symbol list when one is
    // selected.
    ListenerTypeSymbole list = new ListenerTypeSymbole();
    for (i = 0; i < i_cbTypeSymbole.length; i++) {
      i_cbTypeSymbole[i].addItemListener(list);
    }

    // Passage des valeurs du format a editer
    afficheFormat();
    addWindowListener(new FenFormatCarroyClosure(this));

    // The constructor shows the dialog itself, so a listener set with setChangeListener is
    // attached after the dialog is already visible.
    miseAJourGraphique();
    pack();

    this.setVisible(true);
  }

  /**
   * setChangeListener.
   *
   * @param cl ChangeListener
   */
  public void setChangeListener(final ChangeListener cl) {
    // Replaces any listener set before; only one is notified.
    this.m_changeListener = cl;
  }

  /**
   * Returns the same array object the caller passed in, changed in place by Valider; it is null
   * before any dialog has been built.
   */
  public static double[] getTailleCarroyage() {
    return m_tailleCarre;
  }

  public static Dimension getMinImageSize() {
    return new Dimension(m_tailleImage, m_tailleImage);
  }

  /**
   * When any field is refused, the warnings have already been shown and the dialog stays open with
   * the caller's objects untouched.
   */
  public void Valider() {
    if (!updateFormat()) {
      return;
    }
    // The format is written before the sizes, and both are written before the listener runs, so
    // the listener sees the new values.
    m_localFormat.copyTo(m_formatCarroy);

    for (int l = 0; l < m_tailleCarre.length; l++) {
      m_tailleCarre[l] = m_localTailleCarre[l];
    }

    // appelle le listener pour signaler le changement de format
    this.setModal(false);
    this.setVisible(false);
    if (m_changeListener != null) {
      m_changeListener.stateChanged(new ChangeEvent(m_formatCarroy));
    }

    this.setModal(false);
    this.setVisible(false);
  }

  /**
   * dispose
   *
   * @override dispose in class Window
   */
  public void dispose() {
    // Modality is cleared and the window hidden before the AWT dispose releases its resources.
    this.setModal(false);
    this.setVisible(false);
    super.dispose();
  }

  /**
   * Colours, font, sizes and offsets are read from the caller's format, while the symbol type and
   * the check boxes are read from the local copy, which is a clone of it made in the constructor.
   */
  protected void afficheFormat() {

    m_ccCouleurPtCalib.selectColor(m_formatCarroy.getColorPt(false));
    m_ccCouleurCarroy2.selectColor(m_formatCarroy.getColorPt2(false));
    m_ccSelectedPtCalib.selectColor(m_formatCarroy.getColorPt(true));
    m_ccCouleurTxt.selectColor(m_formatCarroy.getColorTxt(false));

    // The type index is used directly as a radio index, so it must lie between 0 and the radio
    // count minus one.
    int tParams = PtSymbole.getTypeSymbole(m_localFormat.getSymbolPt());
    i_cbGrpTypeSymbole.setSelectedCheckbox(i_cbTypeSymbole[tParams]);
    // Selecting a radio in code fires no ItemEvent in AWT, so the symbol list is refilled
    // explicitly. This must come before the symbol index is selected, because the refill resets
    // the selection to 0.
    miseAJourListeSymboles(i_cbTypeSymbole[tParams].getName());
    i_cFormatPtCalib.select(PtSymbole.getSymbolIndex(m_formatCarroy.
        getSymbolPt()));

    i_cFontTxt.select(m_formatCarroy.getFontTxt().getName());

    i_tfTaillePt.setValue(m_formatCarroy.getTaillePt());
    i_tfTailleTxt.setValue(m_formatCarroy.getTailleTxt());

    i_ifEpaisseurTrait.setValue(m_formatCarroy.getEpaisseurTrait());
    i_tfDecalX.setValue(m_formatCarroy.getOffsetTxtX());
    i_tfDecalY.setValue(m_formatCarroy.getOffsetTxtY());

    i_cbPtCalibPlein.setState(m_localFormat.getPtPlein());
    i_cbFontGras.setState(m_localFormat.getFontGras());
    i_cbFontItalic.setState(m_localFormat.getFontItalic());
    i_cbTxtFondBl.setState(m_localFormat.getTxtFondBlanc());
    //Format du Carroyage
    i_tfCarroy1X.setValue(m_localTailleCarre[0]);
    i_tfCarroy1Y.setValue(m_localTailleCarre[1]);
    i_tfCarroy2X.setValue(m_localTailleCarre[2]);
    i_tfCarroy2Y.setValue(m_localTailleCarre[3]);
  }

  /**
   * Every field is processed even after one fails, so all problems are reported in one pass, each
   * in its own warning box. Check boxes, colours, symbol and font are always copied. Each numeric
   * value is kept only when its setter or sign check accepts it; a refused value leaves the
   * previous local value in place.
   */
  protected boolean updateFormat() {
    boolean isOk = true; // par défaut

    m_localFormat.setPtPlein(i_cbPtCalibPlein.getState());
    m_localFormat.setFontGras(i_cbFontGras.getState());
    m_localFormat.setFontItalic(i_cbFontItalic.getState());
    m_localFormat.setTxtFondBlanc(i_cbTxtFondBl.getState());

    m_localFormat.setColorPt(false, m_ccCouleurPtCalib.getColor());
    m_localFormat.setColorPt2(false, m_ccCouleurCarroy2.getColor());
    m_localFormat.setColorTxt(false, m_ccCouleurTxt.getColor());
    m_localFormat.setColorPt(true, m_ccSelectedPtCalib.getColor());

    // Assumes a type radio is selected, which afficheFormat ensures before the first call. The
    // symbol is found from the radio's type index and its position in the symbol list.
    m_localFormat.setSymbolPt(PtSymbole.getCorrespondingSymbol(
        getIndexTypeSymbole
        (i_cbGrpTypeSymbole.getSelectedCheckbox().getName()),
        i_cFormatPtCalib.getSelectedIndex()));

    // Lecture de la taille des points
    if (!m_localFormat.setTaillePt(i_tfTaillePt.getValue())) {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_TAILLE_PT_CALIB"));
      isOk = false;
    }

    // Lecture de l'epaisseur du trait
    if (!m_localFormat.setEpaisseurTrait(i_ifEpaisseurTrait.getValue())) {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_EPAISS_TRACE"));
      isOk = false;
    }

    if (!m_localFormat.setTailleTxt(i_tfTailleTxt.getValue())) {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_TAILLE_POLICE_CAR"));
      isOk = false;
    }

    if (!m_localFormat.setOffsetTxtX(i_tfDecalX.getValue())) {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_OFFSET_X_COORD"));
      isOk = false;
    }

    if (!m_localFormat.setOffsetTxtY(i_tfDecalY.getValue())) {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_OFFSET_Y_COORD"));
      isOk = false;
    }

    m_localFormat.setFontTxt(i_cFontTxt.getSelectedItem());

    // Example: a main grid X of -5 shows a warning, leaves index 0 unchanged and makes the method
    // return false; 0 is accepted.
    if (i_tfCarroy1X.getValue() < 0) {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_TAILLE_CARROY_PRINC_X"));
      isOk = false;
    }
    else {
      m_localTailleCarre[0] = i_tfCarroy1X.getValue();
    }

    if (i_tfCarroy1Y.getValue() < 0) {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_TAILLE_CARROY_PRINC_Y"));
      isOk = false;
    }
    else {
      m_localTailleCarre[1] = i_tfCarroy1Y.getValue();
    }

    if (i_tfCarroy2X.getValue() < 0) {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_TAILLE_CARROY_SECOND_X"));
      isOk = false;
    }
    else {
      m_localTailleCarre[2] = i_tfCarroy2X.getValue();
    }

    if (i_tfCarroy2Y.getValue() < 0) {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_TAILLE_CARROY_SECOND_Y"));
      isOk = false;
    }
    else {
      m_localTailleCarre[3] = i_tfCarroy2Y.getValue();
    }

    return isOk;
  }

  /**
   * Lorsque l'on ajoute un objet avec la fonction ajouteLigne, les objets sous
   * forme d'edition sont regroupes.
   * @param p Objet auquel on rajoute des données.
   * @param i Ligne a la quelle ajouter les données.
   * @param j Colonne du libelle
   * @param l Libelle de la colonne sous forme Label
   * @param c Composant d'edition
   */
  private void ajouteLigne(Panel p, int i, int j, Label l, Component c) {
    l.setForeground(Color.black);
    p.add(l,
          new GridBagConstraints(j, i, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                 GridBagConstraints.NONE,
                                 new Insets(0, 0, 0, 0), 0, 0));
    p.add(c,
          new GridBagConstraints(j + 1, i, 1, 1, 1.0, 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.NONE,
                                 new Insets(0, 0, 0, 0), 0, 0));

  }

  /**
   * Lorsque l'on ajoute un objet avec la fonction ajouteLigne, les objets sous
   * forme d'edition sont regroupes.
   * @param p Objet auquel on rajoute des données.
   * @param i Ligne a la quelle ajouter les données.
   * @param j Colonne du libelle
   * @param l Libelle de la colonne sous forme Label
   * @param c Choix de couleur
   */
  private void ajouteLigne(Panel p, int i, int j, Label l, ChoiceColor c) {
    // Same placement as the Component overload, used when the editor is a colour picker.
    l.setForeground(Color.black);
    p.add(l,
          new GridBagConstraints(j, i, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                 GridBagConstraints.NONE,
                                 new Insets(0, 0, 0, 0), 0, 0));
    p.add(c,
          new GridBagConstraints(j + 1, i, 1, 1, 1.0, 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.NONE,
                                 new Insets(0, 0, 0, 0), 0, 0));

  }

  /**
   * Lorsque l'on ajoute un objet avec la fonction ajouteLigne, les objets sous
   * forme d'edition sont regroupes.
   * @param p Objet auquel on rajoute des données.
   * @param i Ligne a la quelle ajouter les données.
   * @param j Colonne du libelle
   * @param l Libelle de la colonne sous forme Label
   * @param c Champ d'edition entier
   */
  private void ajouteLigne(Panel p, int i, int j, Label l, IntField c) {
    // Same placement as the Component overload, used when the editor is an integer field.
    l.setForeground(Color.black);
    p.add(l,
          new GridBagConstraints(j, i, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                 GridBagConstraints.NONE,
                                 new Insets(0, 0, 0, 0), 0, 0));
    p.add(c,
          new GridBagConstraints(j + 1, i, 1, 1, 1.0, 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.NONE,
                                 new Insets(0, 0, 0, 0), 0, 0));

  }

  /**
   * The preview draws two lines crossing at the centre in the point colour, using the line
   * thickness, plus an unselected point at the centre and four sample labels. It calls
   * updateFormat and ignores its result, so refused fields still raise warnings and the preview
   * uses the last accepted values.
   */
  protected void miseAJourGraphique() {
    // Lecture du format saisi
    updateFormat();
    CarteDrawable cd = GeomDrawable.CarteColor(m_localFormat.getColorPt(false));
    cd.add(GeomDrawable.CarteLine(m_tailleImage / 2, 0, m_tailleImage / 2,
                                  m_tailleImage,
                                  m_localFormat.getEpaisseurTrait()));
    cd.add(GeomDrawable.CarteLine(0, m_tailleImage / 2, m_tailleImage,
                                  m_tailleImage / 2,
                                  m_localFormat.getEpaisseurTrait()));
    PtCarte point = new PtCarte(0, 0, 0,
                                new Point(m_tailleImage / 2, m_tailleImage / 2),
                                m_localFormat);
    cd.add(point.getDrawablePoint(false));
    CarteDrawable cdText = GeomDrawable.CarteColor(m_localFormat.getColorTxt(
        false));
    // Labels go above, below, left and right of the centre. With offsets X=5 and Y=10 they sit at
    // (155, 10), (155, 295), (5, 160) and (295, 160); the right-hand label is measured from the
    // right edge and passes 'D' instead of 'G'.
    cdText.add(GeomDrawable.libelle(m_localFormat.getOffsetTxtX() +
                                    m_tailleImage / 2,
                                    m_localFormat.getOffsetTxtY(), "2100",
                                    m_localFormat.getFontTxt(), 'G',
                                    m_localFormat.getTxtFondBlanc()));
    cdText.add(GeomDrawable.libelle(m_localFormat.getOffsetTxtX() +
                                    m_tailleImage / 2,
                                    m_tailleImage -
                                    m_localFormat.getOffsetTxtY() + 5,
                                    "2100",
                                    m_localFormat.getFontTxt(), 'G',
                                    m_localFormat.getTxtFondBlanc()));
    cdText.add(GeomDrawable.libelle(m_localFormat.getOffsetTxtX(),
                                    m_tailleImage / 2 +
                                    m_localFormat.getOffsetTxtY(), "3100",
                                    m_localFormat.getFontTxt(), 'G',
                                    m_localFormat.getTxtFondBlanc()));
    cdText.add(GeomDrawable.libelle(m_tailleImage -
                                    m_localFormat.getOffsetTxtX(),
                                    m_tailleImage / 2 +
                                    m_localFormat.getOffsetTxtY(), "3100",
                                    m_localFormat.getFontTxt(), 'D',
                                    m_localFormat.getTxtFondBlanc()));
    // The text drawables are nested inside the line group so the preview receives everything in
    // one setCarteDrawable call.
    cd.add(cdText);
    i_imgPanel.setCarteDrawable(cd);
    i_imgPanel.repaint();
  }

  /**
   * MessageWarning
   *
   * @param s String
   */
  private void MessageWarning(String s) {
    // Every warning is parented to the owner frame rather than to this dialog.
    new MsgInfo(m_parent, MsgInfo.WARNING, s);
  }

  /**
   * Linear search by radio name; an unknown name falls back to type 0 instead of failing.
   */
  protected int getIndexTypeSymbole(String name) {
    for (int i = 0; i < i_cbTypeSymbole.length; i++) {
      if (i_cbTypeSymbole[i].getName().equals(name)) {
        return i;
      }
    }
    return 0;
  }

  /**
   * Replaces the symbol list with the symbols of the named type and selects the first one.
   * PtSymbole.getTabSymbols must return at least one entry, because Choice.select(0) throws on an
   * empty list.
   */
  void miseAJourListeSymboles(String name) {
    int tIndex = getIndexTypeSymbole(name);

    for (int i = 0; i < i_cbTypeSymbole.length; i++) {
      if (i_cbTypeSymbole[i].getName().equals(name)) {
        tIndex = i;
        break;
      }
    }

    i_cFormatPtCalib.removeAll();
    String[] tabTypeSymbol = PtSymbole.getTabSymbols(tIndex);

    for (int i = 0; i < tabTypeSymbol.length; i++) {
      i_cFormatPtCalib.add(tabTypeSymbol[i]);
    }

    i_cFormatPtCalib.select(0);
  }

  /**
   * Only the listener added in the constructor needs these callbacks, so they are left empty.
   */
  public void windowOpened(WindowEvent e) {}

  public void windowClosing(WindowEvent e) {}

  public void windowClosed(WindowEvent e) {}

  public void windowIconified(WindowEvent e) {}

  public void windowDeiconified(WindowEvent e) {}

  public void windowActivated(WindowEvent e) {}

  public void windowDeactivated(WindowEvent e) {}

  /**
   * Dispatches on the localized command string. OK validates, Cancel discards the local copies,
   * Help opens the help page at the grid-style anchor, and Apply only redraws the preview from the
   * local copies.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals(ResourceManager.get("IHM_OK"))) {
      Valider();
    }
    else if (e.getActionCommand().equals(ResourceManager.get("IHM_ANNULER"))) {
      this.setVisible(false);
      dispose();
    }
    else if (e.getActionCommand().equals(ResourceManager.get("IHM_AIDE"))) {
      afficheHelp(System.getProperty("user.dir") + File.separatorChar +
                  "help" +
                  File.separatorChar + "help.html", "#FenetreStyleCarroyage");
    }
    else if (e.getActionCommand().equals(ResourceManager.get("IHM_APPLIQUER"))) {
      this.miseAJourGraphique();
    }
  }

  /**
   * NomFichier.testFileExiste returning null means the file is missing, which shows a warning.
   * Otherwise the page opens in its own window at a "file:" URL with the anchor appended, for
   * example "file:" + the working directory + "/help/help.html#FenetreStyleCarroyage".
   */
  public void afficheHelp(String file, String url) {
    // Si le fichier d'aide n'existe pas, on le signale en output
    if (NomFichier.testFileExiste(file) == null) {
      new MsgInfo(m_parent,
                  MsgInfo.WARNING, ResourceManager.get("LOGMSG_FICHIER_AIDE") +
                  ' ' +
                  file + ' ' + ResourceManager.get("LOGMSG_FICHIER_AIDE2"));
    }
    else { // Sinon, onl'affiche
      // Modality is cleared so the help window can be used while this dialog stays open.
      this.setModal(false);
      JFrame fen = new FenHtmlPanel("file:" + file + url);
      fen.pack();
      fen.setVisible(true);
    }
  }

  /**
   * For a Checkbox, the ItemEvent item is its label, which equals the radio's name, so the lookup
   * in miseAJourListeSymboles matches. Deselect events are ignored, so each change refills the
   * list only once.
   */
  class ListenerTypeSymbole
      implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        String state = (String) e.getItem();
        miseAJourListeSymboles(state);
      }
    }
  }

  /**
   * Calls Valider when Enter is pressed in the component it is attached to; all other key events
   * are ignored.
   */
  class MySpy
      implements KeyListener {

    public void keyTyped(KeyEvent e) {}

    public void keyPressed(KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        Valider();
      }
    }

    public void keyReleased(KeyEvent e) {}
  }

}

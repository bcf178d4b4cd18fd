/*
 * Calibrates an image layer against one surveyed point in a non-modal AWT dialog. The user clicks
 * the image to place the entry point E, then either drags a north axis and types an angle and a
 * scale, or clicks a second point P and types its ground coordinates. The constructors build the
 * form through init_ihm and load the image into a CarteSimple inside a scroll pane; the dialog is
 * shown only when a survey point is given. The inner ZoomListener turns mouse events into
 * m_ptCarteE, m_ptCarteP or m_tabPtNord and redraws the overlay through miseAJourGraphique. OK
 * calls valider, which builds a new CalqueImage from this state, checks it, closes the dialog and
 * hands the layer to the ChangeListener.
 */
package obnofen;

import duck.awt.IntInputPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import obnofen.calque.Calque;
import obnofen.calque.CalqueImage;
import obnofen.carte.CalqueList;
import obnofen.carte.CarteSimple;
import obnofen.lang.ResourceManager;
import obnofen.math.Proj;
import obnofen.outils.MsgInfo;
import obnofen.outils.NomFichier;
import obnofen.outils.Utils;
import obnofen.outils.ihm.ChoiceColor;
import obnofen.outils.ihm.IntField;
import obnofen.points.PtCarte;
import obnofen.points.style.CarteDrawable;
import obnofen.points.style.GeomDrawable;
import obnofen.points.style.PtFormat;
import obnofen.points.style.PtFormatList;

class FenCalibTopo implements ActionListener, WindowListener, ItemListener {

  protected Dialog m_fen;
  private Frame m_parent;
  /**
   * Survey point being calibrated; its ground X and Y go into the result layer, and its X, Y and Z
   * are copied into both E and P.
   */
  protected PtCarte m_ptTopo;
  /**
   * Entry point E holding the clicked image position; valider refuses to build a layer while it is
   * null.
   */
  protected PtCarte m_ptCarteE;
  /**
   * Second point P for the two-point mode; only its image position is used, because valider reads
   * P's ground coordinates from i_tfPtCalP_X and i_tfPtCalP_Y.
   */
  protected PtCarte m_ptCarteP;
  protected PtFormat m_defaultFormat;
  /**
   * Assigned at the start of valider and set back to null by annuler; getCalqueResult returns it.
   */
  protected CalqueImage m_calqueResult = null;
  protected CalqueImage m_calqueModifie = null;   // calque d'image modifie, null pour un nouveau
  protected String m_nomFichImg;
  /**
   * Set by getDoubleValue when a text does not parse; valider clears it before reading the fields
   * and checks it afterwards.
   */
  protected boolean m_getValueError = false;
  protected Proj m_P;
  protected ChangeListener m_changeListener = null;
  protected CarteSimple i_imgPanel;
  ScrollPane i_scpanFenetre = new ScrollPane();
  protected TextField i_tfPtCode = new TextField("", 15);
  protected TextField i_tfPtX = new TextField("", 15);
  protected TextField i_tfPtY = new TextField("", 15);
  protected TextField i_tfPtZ = new TextField("", 15);
  protected TextField i_tfPtCalXY = new TextField("", 15);
  /**
   * Index 0 is the second-point mode and index 1 the north-and-scale mode; the code finds the mode
   * by comparing the group's selected checkbox with these entries by identity.
   */
  protected Checkbox i_cbTypeCalage[] = new Checkbox[2];
  protected CheckboxGroup i_cbGrpTypeCalage = new CheckboxGroup();
  protected TextField i_tfNord = new TextField("0", 15);
  protected TextField i_tfEchelle = new TextField("1", 15);
  protected TextField i_tfPtCalP_XY = new TextField("", 15);
  protected TextField i_tfPtCalP_X = new TextField("", 15);
  protected TextField i_tfPtCalP_Y = new TextField("", 15);
  /**
   * Exactly one of these two panels is meant to be visible; mouseClicked uses the visibility of
   * i_pCalNord to know the mode.
   */
  protected Panel i_pCalNord = new Panel(new GridBagLayout());
  protected Panel i_pCalPoint = new Panel(new GridBagLayout());
  /**
   * Start and end image points of the north axis, set by afficheAxe; null until an axis is dragged
   * or loaded from an edited layer.
   */
  protected Point m_tabPtNord[] = null;
  ZoomListener m_carteListener;

  Button i_btOk = new Button(ResourceManager.get("IHM_OK"));
  Button i_btCancel = new Button(ResourceManager.get("IHM_ANNULER"));
  Button i_btHelp = new Button(ResourceManager.get("IHM_AIDE"));

  /**
   * Creates a new layer for fptTopo; a null point makes init_ihm show an error and dispose the
   * dialog at once.
   */
  public FenCalibTopo(Frame fenetre_parent, PtCarte fptTopo, String nomFichImg,
      PtFormat format, Proj proj) {
    m_ptTopo = fptTopo;
    init_ihm(fenetre_parent, nomFichImg, format, proj);
  }

  // constructeur pour la modification du calque d'image
  public FenCalibTopo(Frame fenetre_parent, CalqueImage calque,
      String nomFichImg, PtFormat format, Proj proj) {
    m_calqueModifie = calque;
    // Rebuilds a survey point from the stored ground coordinates, with Z 0 and image position
    // (0,0); the layer's entry name serves as both code and label.
    m_ptTopo = new PtCarte(calque.getCoordXTerrain(), calque.getCoordYTerrain(),
        0.0, new Point(0, 0), calque.getNomEntree(), calque.getNomEntree(),
        format);
    init_ihm(fenetre_parent, nomFichImg, format, proj);
    // Must come after init_ihm, because miseAjourDataEntry uses m_defaultFormat, which init_ihm
    // sets.
    miseAjourDataEntry(new Point(calque.getCoordXImg(), calque.getCoordYImg()));

    // Restores the saved mode. In north mode the stored pt2 and pt3 image points become the axis;
    // otherwise pt2 is point P and its ground coordinates fill the text fields.
    if (calque.getTypeCalib() == CalqueImage.CALIB_NORD) {
      i_cbGrpTypeCalage.setSelectedCheckbox(i_cbTypeCalage[1]);
      i_tfNord.setText("" + calque.getAngleNord());
      i_tfEchelle.setText("" + calque.getEchelle());
      afficheAxe(new Point(calque.getCoordXImgPt2(), calque.getCoordYImgPt2()),
          new Point(calque.getCoordXImgPt3(), calque.getCoordYImgPt3()));
    } else {
      i_cbGrpTypeCalage.setSelectedCheckbox(i_cbTypeCalage[0]);
      i_tfPtCalP_X.setText("" + calque.getCoordXTerrainPt2());
      i_tfPtCalP_Y.setText("" + calque.getCoordYTerrainPt2());
      miseAjourDataCalage(new Point(calque.getCoordXImgPt2(), calque
          .getCoordYImgPt2()));
      // Setting the selected checkbox in code does not fire an ItemEvent in AWT, so the panels are
      // swapped here instead of in itemStateChanged.
      i_pCalNord.setVisible(false);
      i_pCalPoint.setVisible(true);
      miseAJourGraphique();
    }

  }

  /**
   * Builds the form on the left, the scrollable image in the centre and the buttons at the bottom.
   * It wires the listeners, loads the image, and then either shows the dialog or cancels it.
   */
  protected void init_ihm(Frame fenetre_parent, String nomFichImg,
      PtFormat format, Proj proj) {

    Panel boutons = new Panel();
    m_fen = new Dialog(fenetre_parent, false);
    m_parent = fenetre_parent;
    m_defaultFormat = format;
    m_P = proj;

    Utils.aligneLongeurBoutons(new Button[] { i_btOk, i_btCancel, i_btHelp });

    Panel pCalc = new Panel(new GridBagLayout());

    // Row counter: each ajouteLigne or add call takes the next GridBag row of pCalc.
    int i = 0;

    ajouteLigne(pCalc, i++, 0, new Label(ResourceManager.get("IHM_POINT_TOPO") + " :"),
        i_tfPtCode);
    ajouteLigne(pCalc, i++, 0, new Label("X :"), i_tfPtX);
    ajouteLigne(pCalc, i++, 0, new Label("Y :"), i_tfPtY);
    ajouteLigne(pCalc, i++, 0, new Label("Z :"), i_tfPtZ);
    // The survey point fields only display m_ptTopo and cannot be edited.
    i_tfPtCode.setEditable(false);
    i_tfPtX.setEnabled(false);
    i_tfPtY.setEnabled(false);
    i_tfPtZ.setEnabled(false);

    // An empty label serves as a spacer row.
    pCalc.add(new Label(""), new GridBagConstraints(0, i++, 1, 1, 0, 0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));

    pCalc.add(new Label(ResourceManager.get("IHM_POINT_CALAGE") + " (E)"), new GridBagConstraints(0, i++,
        1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));

    ajouteLigne(pCalc, i++, 0, new Label("(x,y) :"), i_tfPtCalXY);
    i_tfPtCalXY.setEnabled(false);

    pCalc.add(new Label(""), new GridBagConstraints(0, i++, 1, 1, 0, 0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));

    pCalc.add(new Label(ResourceManager.get("IHM_MODE_CALIBRATION")),
        new GridBagConstraints(0, i++, 1, 1, 0, 0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    // The group makes these two checkboxes act as radio buttons; north mode starts selected, which
    // matches hiding i_pCalPoint below.
    i_cbTypeCalage[0] = new Checkbox(ResourceManager.get("IHM_POINT_CALAGE") + " (P)",
        i_cbGrpTypeCalage, false);
    i_cbTypeCalage[1] = new Checkbox(ResourceManager.get("IHM_NORD_ET_ECHELLE"),
        i_cbGrpTypeCalage, true);
    i_cbTypeCalage[0].addItemListener(this);
    i_cbTypeCalage[1].addItemListener(this);
    ajouteLigne(pCalc, i++, 0, i_cbTypeCalage[0],
        i_cbTypeCalage[1]);

    // Each mode panel has its own grid, so its row counter starts again at zero.
    int x = 0;
    ajouteLigne(i_pCalNord, x++, 0, new Label(ResourceManager.get("IHM_DECALAGE_NORD")),
        i_tfNord);
    ajouteLigne(i_pCalNord, x++, 0, new Label(ResourceManager.get("IHM_ECHELLE_TOPO") + " :"), i_tfEchelle);

    x = 0;
    ajouteLigne(i_pCalPoint, x++, 0, new Label("(x,y) :"), i_tfPtCalP_XY);
    i_tfPtCalP_XY.setEnabled(false);
    ajouteLigne(i_pCalPoint, x++, 0, new Label(ResourceManager.get("IHM_COORDONNEE_X") + " :"), i_tfPtCalP_X);
    ajouteLigne(i_pCalPoint, x++, 0, new Label(ResourceManager.get("IHM_COORDONNEE_Y") + " :"), i_tfPtCalP_Y);

    Panel pGrid = new Panel(new BorderLayout());

    // The common form sits on top and both mode panels below it; toggling their visibility then
    // pack resizes the dialog.
    pGrid.add("North", pCalc);
    pGrid.add("Center", i_pCalNord);
    pGrid.add("South", i_pCalPoint);
    i_pCalPoint.setVisible(false);

    m_fen.add("West", pGrid);
    i_imgPanel = new CarteSimple(m_parent, null);

    // FlowLayout keeps the image panel at its preferred size, so the scroll pane scrolls it
    // instead of stretching it.
    Panel pflow = new Panel(new FlowLayout(FlowLayout.LEFT, 1, 1));
    pflow.add(i_imgPanel);
    i_scpanFenetre.add(pflow);
    i_scpanFenetre.setSize(400, 350);

    m_fen.add("Center", i_scpanFenetre);

    boutons.add(i_btCancel);
    boutons.add(i_btOk);
    boutons.add(i_btHelp);

    // The action commands are the localized labels, and actionPerformed compares against the same
    // ResourceManager keys, so both places must use matching keys.
    i_btOk.setActionCommand(ResourceManager.get("IHM_OK"));
    i_btHelp.setActionCommand(ResourceManager.get("IHM_AIDE"));
    i_btCancel.setActionCommand(ResourceManager.get("IHM_ANNULER"));

    m_fen.add("South", boutons);
    i_btHelp.addActionListener(this);
    i_btCancel.addActionListener(this);
    i_btOk.addActionListener(this);

    m_parent.getLocationOnScreen();
    m_fen.addWindowListener(this);

    // One listener instance handles clicks and drags; valider later asks it for the last dragged
    // axis.
    m_carteListener = new ZoomListener();
    i_imgPanel.addMouseListener(m_carteListener);
    i_imgPanel.addMouseMotionListener(m_carteListener);

    m_fen.addWindowListener(new FenCalibTopoClosure(this));

    // If loading fails, an error is shown but the dialog still opens and m_nomFichImg stays null.
    try {
      i_imgPanel.ouvrirFichierImage(nomFichImg);
      m_nomFichImg = nomFichImg;
    } catch (Exception e) {
      new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGMSG_ERR_OUVR_FICH_IMG")+' '+ nomFichImg);
      e.printStackTrace();
    }

    // The dialog is packed and shown only with a survey point; otherwise annuler hides and
    // disposes it.
    if (m_ptTopo != null) {
      showValues(m_ptTopo);
      m_fen.pack();
      m_fen.setTitle(ResourceManager.get("IHM_CALIB_CALQUE") + ' ' + nomFichImg);
      m_fen.setVisible(true);
    } else {
      new MsgInfo(m_parent, MsgInfo.ERREUR,
          ResourceManager.get("LOGMSG_ERR_PT_TOPO_NULL"));
      annuler();
    }

  }

  /**
   * Puts a right-aligned label in column j and the component left-aligned in column j+1; weightx 1
   * on the second cell gives any extra width to the field column.
   */
  private void ajouteLigne(Panel pCalc, int i, int j, Label comp1,
      Component comp2) {
    comp1.setForeground(Color.black);

    pCalc.add(comp1, new GridBagConstraints(j, i, 1, 1, 0, 0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));
    pCalc.add(comp2, new GridBagConstraints(j + 1, i, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));
  }

  /**
   * Checkbox variant: both cells are left-aligned so the two radio buttons sit side by side.
   */
  private void ajouteLigne(Panel pCalc, int i, int j, Checkbox comp1,
      Checkbox comp2) {
    pCalc.add(comp1, new GridBagConstraints(j, i, 1, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));
    pCalc.add(comp2, new GridBagConstraints(j + 1, i, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));
  }

  protected void showValues(PtCarte pCarte) {
    i_tfPtCode.setText(pCarte.getCode());
    i_tfPtX.setText("" + pCarte.getX());
    i_tfPtY.setText("" + pCarte.getY());
    i_tfPtZ.setText("" + pCarte.getZ());
  }

  /**
   * Replaces E on every click: the ground coordinates always come from m_ptTopo and only the image
   * position changes. A click at (120,45) shows "(120,45)".
   */
  void miseAjourDataEntry(Point pCal) {

    i_tfPtCalXY.setText("(" + pCal.x + "," + pCal.y + ")");
    m_ptCarteE = new PtCarte(m_ptTopo.getX(), m_ptTopo.getY(),
        m_ptTopo.getZ(), pCal, " E ", ResourceManager.get("IHM_ENTREE"), m_defaultFormat);

  }

  /**
   * Same as for E, but builds P; its copied ground coordinates are not used by valider.
   */
  void miseAjourDataCalage(Point pCal) {

    i_tfPtCalP_XY.setText("(" + pCal.x + "," + pCal.y + ")");
    m_ptCarteP = new PtCarte(m_ptTopo.getX(), m_ptTopo.getY(),
        m_ptTopo.getZ(), pCal, " P ", ResourceManager.get("IHM_CALAGE"), m_defaultFormat);

  }

  /**
   * Builds the result layer and checks the inputs. Any failed check shows a warning and returns,
   * leaving the dialog open so the user can correct the input.
   */
  public void valider() {

    // The default name is derived from the image file; an edited layer keeps its own name and
    // file.
    String nomCalque = CalqueList.getNomCalque(m_nomFichImg);
    String nomFichier = null;
    if (m_calqueModifie != null) { // le calque modifie garde son nom et son fichier
      nomCalque = m_calqueModifie.getNom();
      nomFichier = m_calqueModifie.getNomFichier();
    }

    m_calqueResult = new CalqueImage(m_parent, nomCalque, nomFichier, m_nomFichImg,
        PtFormatList.getDefaultFormatName());
    m_calqueResult.setNomEntree(m_ptTopo.getCode());

    m_calqueResult.setCoordXTerrain(m_ptTopo.getX());
    m_calqueResult.setCoordYTerrain(m_ptTopo.getY());
    m_calqueResult.setMatriceProj(m_P);
    m_calqueResult.setCalqueActif();

    // E must be placed before either mode can be checked.
    if (m_ptCarteE == null) {
      messageWarning(ResourceManager.get("LOGMSG_POSITONNER_PT_TOPO"));
      return;
    }

    m_calqueResult.setCoordXImg(m_ptCarteE.getx());
    m_calqueResult.setCoordYImg(m_ptCarteE.gety());

    // get values
    m_getValueError = false;

    if (i_cbTypeCalage[1] == i_cbGrpTypeCalage.getSelectedCheckbox()) {

      m_calqueResult.setTypeCalib(CalqueImage.CALIB_NORD);

      // An empty north angle is replaced with "0" so it parses, while an empty scale fails to
      // parse.
      if (i_tfNord.getText().equals("")) {
        i_tfNord.setText("0");
      }
      m_calqueResult.setAngleNord(getDoubleValue(i_tfNord.getText()));
      m_calqueResult.setEchelle(getDoubleValue(i_tfEchelle.getText()));

      // getDoubleValue returns 0 on a parse failure, so a scale of "abc" gives 0 and this scale
      // warning appears instead of the generic input error.
      if (getDoubleValue(i_tfEchelle.getText()) == 0) {
        messageWarning(ResourceManager.get("IHM_INDIQUE_ECHELLE"));
        return;
      }
      // recupere les points de l'axe
      Point p = m_carteListener.getPointDebut();
      // A freshly dragged axis takes precedence; otherwise the axis loaded from the edited layer
      // is used.
      if (p == null && m_tabPtNord != null)
        p = m_tabPtNord[0];
      if (p == null) {
        messageWarning(ResourceManager.get("IHM_INDIQUE_AXE_NORD"));
        return;
      }
      m_calqueResult.setCoordXImgPt2(p.x);
      m_calqueResult.setCoordYImgPt2(p.y);

      p = m_carteListener.getPointFin();
      if (p == null && m_tabPtNord != null)
        p = m_tabPtNord[1];
      if (p == null) {
        messageWarning(ResourceManager.get("IHM_INDIQUE_AXE_NORD"));
        return;
      }
      m_calqueResult.setCoordXImgPt3(p.x);
      m_calqueResult.setCoordYImgPt3(p.y);

    } else {
      m_calqueResult.setTypeCalib(CalqueImage.CALIB_2PTS);

      if (i_cbTypeCalage[0] != i_cbGrpTypeCalage.getSelectedCheckbox()
          || m_ptCarteP == null) {
        messageWarning(ResourceManager.get("LOGMSG_POSIT_SECOND_POINT"));
        return;
      }
      m_calqueResult.setCoordXImgPt2(m_ptCarteP.getx());
      m_calqueResult.setCoordYImgPt2(m_ptCarteP.gety());
      // Empty or non-numeric ground coordinates only set m_getValueError, which is checked below.
      m_calqueResult.setCoordXTerrainPt2(getDoubleValue(i_tfPtCalP_X.getText()));
      m_calqueResult.setCoordYTerrainPt2(getDoubleValue(i_tfPtCalP_Y.getText()));
    }

    if (m_getValueError == true) {
      messageWarning(ResourceManager.get("LOGMSG_ERR_VALEUR_SAISIE"));
      return;
    }

    // The dialog is closed before the listener receives the layer as the event source.
    m_fen.setModal(false);
    m_fen.setVisible(false);
    m_fen.dispose();
    if (m_changeListener != null)
      m_changeListener
          .stateChanged(new ChangeEvent((Object) m_calqueResult));
  }

  /**
   * Returns 0 and sets m_getValueError on any parse failure, printing a trace; callers must check
   * the flag rather than the value.
   */
  private double getDoubleValue(String data) {
    double val = 0;
    try {
      val = Double.parseDouble(data);
    } catch (Exception e) {
      System.out.println(ResourceManager.get("LOGTRACE_ERR_VALEUR")+" '"+data+"' "+ResourceManager.get("LOGTRACE_PAS_UN_CHIFFRE"));
      m_getValueError = true;
    }
    return val;
  }

  /**
   * Clears the result so getCalqueResult returns null after a cancel.
   */
  public void annuler() {

    m_fen.setModal(false);
    m_fen.setVisible(false);
    m_calqueResult = null;
    m_fen.dispose();
  }

  /**
   * Each Ligne overload puts two components side by side in a panel with default FlowLayout.
   */
  private Panel Ligne(Label lab, IntField tf) {
    Panel p = new Panel();
    p.add(lab);
    p.add(tf);
    return p;
  }

  private Panel Ligne(Label lab, ChoiceColor cc) {
    Panel p = new Panel();
    p.add(lab);
    p.add(cc);
    return p;
  }

  private Panel Ligne(Label lab, Choice ch) {
    Panel p = new Panel();
    p.add(lab);
    p.add(ch);
    return p;
  }

  private Panel Ligne(IntInputPanel lab, Panel ch) {
    Panel p = new Panel();
    p.add(lab);
    p.add(ch);
    return p;
  }

  private Panel Ligne(Checkbox cb1, Checkbox cb2) {
    Panel p = new Panel();
    p.add(cb1);
    p.add(cb2);
    return p;
  }

  /**
   * Chains all overlay shapes into one CarteDrawable: E with its label, then P with its label in
   * point mode, or else the north arrow when an axis exists. A null drawing clears the overlay.
   */
  protected void miseAJourGraphique() {

    CarteDrawable draw = null;
    if (m_ptCarteE != null) {
      draw = m_ptCarteE.getDrawablePoint(false);
      draw.add(m_ptCarteE.getDrawableLibelle(false));
    }

    // P is drawn only while the point mode is selected, so switching modes hides or shows it
    // without losing it.
    if (m_ptCarteP != null
        && i_cbTypeCalage[0] == i_cbGrpTypeCalage.getSelectedCheckbox()) {
      CarteDrawable dPt = m_ptCarteP.getDrawablePoint(false);

      if (draw == null) {
        draw = dPt;
      } else {
        draw.add(dPt);
      }
      draw.add(m_ptCarteP.getDrawableLibelle(false));
    } else {
      if (m_tabPtNord != null) {
        CarteDrawable dPt = GeomDrawable.CarteArray(m_tabPtNord[0].x,
            m_tabPtNord[0].y, m_tabPtNord[1].x, m_tabPtNord[1].y, 8, 1, false);
        if (draw == null) {
          draw = dPt;
        } else {
          draw.add(dPt);
        }
      }

    }
    i_imgPanel.setCarteDrawable(draw);
    i_imgPanel.repaint();
  }

  /**
   * Stores the axis and redraws; called on mouse release and when an edited north-mode layer is
   * loaded.
   */
  void afficheAxe(Point ptd, Point ptf) {
    m_tabPtNord = new Point[2];
    m_tabPtNord[0] = ptd;
    m_tabPtNord[1] = ptf;
    miseAJourGraphique();
  }

  private void messageWarning(String message) {
    new MsgInfo(m_parent, MsgInfo.WARNING, message);
  }

  public Calque getCalqueResult() {
    return m_calqueResult;
  }

  public void setChangeListener(ChangeListener m_changeListener) {
    this.m_changeListener = m_changeListener;
  }

  /* --------------------------- */
  /* Gestion des ecouteurs des boutons */
  /* --------------------------- */
  public void windowOpened(WindowEvent e) {
  }

  public void windowClosing(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowActivated(WindowEvent e) {
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void actionPerformed(ActionEvent evt) {
    if (evt.getActionCommand().equals(ResourceManager.get("IHM_OK"))) {
      valider();
    } else if (evt.getActionCommand().equals(ResourceManager.get("IHM_ANNULER"))) {
      annuler();
    } else if (evt.getActionCommand().equals(ResourceManager.get("IHM_AIDE"))) {
      // The help file is looked up under the working directory at help/help.html and opened at
      // this section's anchor.
      String nomFich = System.getProperty("user.dir") + File.separatorChar
          + "help" + File.separatorChar + "help.html";
      afficheHelp(nomFich, "#_Calib_Topo");
    }
  }

  /**
   * Opens the HTML file as a file: URL with the anchor appended, or shows a warning naming the
   * missing file.
   */
  public void afficheHelp(String nomFich, String posAncre) {
    if (NomFichier.testFileExiste(nomFich) != null) {
      JFrame f = new FenHtmlPanel("file:" + nomFich + posAncre);
      f.pack();
      f.setVisible(true);
    } else {
      new MsgInfo(m_parent, MsgInfo.WARNING,
          ResourceManager.get("LOGMSG_FICHIER_AIDE") + ' ' + nomFich + ' '
              + ResourceManager.get("LOGMSG_FICHIER_AIDE2"));
    }
  }

  /* --------------------------- */
  /* Gestion des Items class Checkbox */
  /* --------------------------- */
  public void itemStateChanged(ItemEvent e) {
    // Shows the panel that matches the selected mode, packs the dialog to fit, and redraws so P
    // appears only in point mode.
    if (i_cbTypeCalage[1] == i_cbGrpTypeCalage.getSelectedCheckbox()) {
      i_pCalNord.setVisible(true);
      i_pCalPoint.setVisible(false);
    } else {
      i_pCalNord.setVisible(false);
      i_pCalPoint.setVisible(true);
    }
    m_fen.pack();
    miseAJourGraphique();
  }

  /*************************************************************************
   * 
   * traitement des evenements souris : placement des points et trace de
   * l'axe nord
   *  
   */

  public class ZoomListener implements MouseListener, MouseMotionListener {

    /**
     * ptStart and ptCour track the drag in progress; the last_ fields keep the most recent
     * finished axis for valider.
     */
    protected Point ptStart = null;
    protected Point ptCour = null;
    protected Point last_ptStart = null;
    protected Point last_ptCour = null;

    public void mousePressed(MouseEvent e) {
    }

    /**
     * ptCour is set only by a drag, so a plain click leaves it null and draws nothing. Tracing the
     * same segment again in XOR mode erases the rubber band before the lasting arrow is stored
     * with the release point.
     */
    public void mouseReleased(MouseEvent e) {

      if (ptCour != null) {

        traceAxe(ptStart, ptCour);
        afficheAxe(ptStart, e.getPoint());
        last_ptStart = ptStart;
        last_ptCour = e.getPoint();
      }
      ptStart = null;
      ptCour = null;

    }

    /**
     * In point mode with E already placed, the left button sets P and any other button moves E; in
     * north mode, or before E exists, any click sets E.
     */
    public void mouseClicked(MouseEvent e) {

      if (!i_pCalNord.isVisible() && m_ptCarteE != null) {
        if (e.getButton() == MouseEvent.BUTTON1) {
          miseAjourDataCalage(e.getPoint());
        } else {
          miseAjourDataEntry(e.getPoint());
        }
      } else {
        miseAjourDataEntry(e.getPoint());
      }
      miseAJourGraphique();

    }

    public Point getPointDebut() {
      return last_ptStart;
    }

    public Point getPointFin() {
      return last_ptCour;
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * The first drag event only records the start point. Each later event erases the previous
     * segment by drawing it again in XOR mode, then draws the new one.
     */
    public void mouseDragged(MouseEvent e) {

      if (ptStart != null) {
        traceAxe(ptStart, ptCour);
        ptCour = e.getPoint();
      } else {
        ptStart = e.getPoint();
        ptCour = ptStart;
      }
      traceAxe(ptStart, ptCour);
    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * XOR mode makes drawing the same shape twice restore the original pixels, which the rubber
     * band relies on.
     */
    private void setColorTrace(Graphics graphics) {
      graphics.setColor(Color.white);
      graphics.setXORMode(Color.black);
    }

    // trace en XOR une fleche de ptas vers ptaf, avec un trait perpendiculaire a l'origine
    private void traceAxe(Point ptas, Point ptaf) {

      Graphics graphics = i_imgPanel.getGraphics();
      i_imgPanel.getBounds();
      setColorTrace(graphics);
      if (graphics != null && ptas != null && ptaf != null) {
        graphics.drawLine((int) ptas.getX(), (int) ptas.getY(),
            (int) ptaf.getX(), (int) ptaf.getY());
        // xa and ya give the direction of the arrow; d1 is the head size in pixels.
        double xa = ptaf.getX() - ptas.getX(), ya = ptaf.getY() - ptas.getY();
        int d1 = 8;

        // Moves under one pixel only draw the line, because there is no direction to orient the
        // head.
        if (Math.max(Math.abs(xa), Math.abs(ya)) < 1) {
          graphics.dispose();
          return;
        }

        double d2, d3;
        // Scales the direction so its larger component equals d1. From (0,0) to (40,10):
        // d2=8*10/40=2 and d3=8.
        if (Math.abs(xa) > Math.abs(ya)) {
          d2 = d1 * ya / Math.abs(xa);
          if (xa > 0)
            d3 = d1;
          else
            d3 = -d1;
        } else {
          d3 = d1 * xa / Math.abs(ya);
          if (ya > 0)
            d2 = d1;
          else
            d2 = -d1;
        }

        // Tick across the origin: with d2=2 and d3=8 it runs from (-2,8) to (2,-8), perpendicular
        // to (40,10).
        graphics.drawLine((int) (ptas.getX() - d2), (int) (ptas.getY() + d3),
            (int) (ptas.getX() + d2), (int) (ptas.getY() - d3));
        // The two head strokes end at ptaf; in the example they start at (30,16) and (34,0).
        graphics.drawLine((int) (ptaf.getX() - d2 - d3),
            (int) (ptaf.getY() + d3 - d2), (int) ptaf.getX(),
            (int) ptaf.getY());
        graphics.drawLine((int) (ptaf.getX() + d2 - d3),
            (int) (ptaf.getY() - d3 - d2), (int) ptaf.getX(),
            (int) ptaf.getY());
      }
      graphics.dispose();
    }
  }
}

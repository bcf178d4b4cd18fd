/*
 * A modal AWT dialog that edits one map point next to a zoomable preview of an image. A
 * topographic point (PT3D) gets layer, style, code, name, X, Y and Z fields; any other type gets
 * only X and Y. The constructor builds the widgets, fills them from the given point into the
 * working point m_localPtTopo, and shows the dialog, blocking until OK, Cancel or closing. Typed
 * values go in through valideValeurs and are drawn by miseAJourGraphique through m_proj at the
 * chosen zoom. A mouse release on the image goes through miseAjourData, which turns the pixel back
 * into a position. Afterwards getPtTopo returns the working point, or null after cancel.
 */
package obnofen;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.math.RoundingMode;

import obnofen.carte.CarteSimple;
import obnofen.lang.ResourceManager;
import obnofen.math.Proj;
import obnofen.math.ProjZoom;
import obnofen.outils.MsgInfo;
import obnofen.points.PtCarte;
import obnofen.points.style.CarteDrawable;
import obnofen.points.style.PtFormatList;

class FenAskCoord implements ActionListener, WindowListener {

	/**
	 * Type codes for typePt: only PT3D gets the topographic fields, and every other value is laid
	 * out as a calibration point.
	 */
	public static int PT3D = 0;
	public static int PTCALIB = 1;

	/**
	 * Number of zoom checkboxes; zoomValue must lie in 1..MAXZOOM because the constructor reads
	 * i_cbZoom[zoomValue - 1].
	 */
	protected final static int MAXZOOM = 4;
	protected PtFormatList m_lstFrmPt;
	/**
	 * Working point edited by the dialog; cancel sets it to null, which is how a caller of
	 * getPtTopo tells a cancelled dialog.
	 */
	protected PtCarte m_localPtTopo = null;
	/**
	 * Unzoomed image size; the preview is this width and height multiplied by m_zoomValue.
	 */
	protected Rectangle m_rectImg;
	private int m_typePt;
	protected int m_zoomValue;
	protected ProjZoom m_proj;

	protected Dialog m_fen;
	protected Frame m_parent;
	/**
	 * Button labels double as action commands, so actionPerformed matches on these same resource
	 * strings.
	 */
	protected Button i_btQuit = new Button(ResourceManager.get("IHM_OK"));
	protected Button i_btCancel = new Button(ResourceManager.get("IHM_ANNULER"));
	protected TextField i_tfX = new TextField("", 15);
	protected TextField i_tfY = new TextField("", 15);
	protected TextField i_tfZ = new TextField("", 15);
	protected TextField i_tfCode = new TextField("", 15);
	protected TextField i_tfLabel = new TextField("", 25);

	protected Choice i_lstFrmPt = new Choice();
	protected Choice i_lstCalque = new Choice();

	protected CarteSimple i_imgPanel;
	ScrollPane i_scpanFenetre = new ScrollPane();
	Panel i_panImage = new Panel();
	Button i_btUpdate = new Button(ResourceManager.get("IHM_APPLIQUER"));
	/**
	 * Each checkbox's name is its zoom factor as text ("1" to "4"), read back by getZoomValue.
	 */
	protected Checkbox[] i_cbZoom = new Checkbox[MAXZOOM];
	protected CheckboxGroup i_cbGrpZoom = new CheckboxGroup();
	private Image m_img;

	
	public FenAskCoord(Frame caller, Point pos, Point anyPos, int typePt, PtFormatList lstFrmPt, Image aimg, PtCarte apt, Rectangle rectImg, Proj projLambert, int zoomValue, String[] calquesList) {
		m_img = aimg;
		creerFenetre(caller, pos, anyPos, typePt, lstFrmPt, aimg, rectImg);
		m_proj = new ProjZoom(projLambert, rectImg, zoomValue);
		// A zero coordinate is taken as unset and leaves its field blank.
		if (apt.getX() != 0) {
			i_tfX.setText(double2string(apt.getX()));
		}
		if (apt.getY() != 0) {
			i_tfY.setText(double2string(apt.getY()));
		}
		if (apt.getZ() != 0) {
			i_tfZ.setText(double2string(apt.getZ()));
		}
		if (apt.getCode() != null) {
			i_tfCode.setText(apt.getCode());
		}
		if (apt.getName() != null) {
			i_tfLabel.setText(apt.getName());
		}
		if (typePt == PT3D) {
			afficheCalqueList(calquesList);
		}
		// afficheCalqueList preselects the last layer; this overrides it with the point's own
		// layer when it has one.
		if (apt.getNomCalque() != null) {
			i_lstCalque.select(apt.getNomCalque());
		}
		if (apt.getFormat().getName() != null) {
			i_lstFrmPt.select(apt.getFormat().getName());
		}
		m_rectImg = rectImg;

		// The working point's pixel position depends on the type: topographic points project X and
		// Y through m_proj, and calibration points zoom their stored calibration pixel.
		m_localPtTopo = apt.copyTo(m_localPtTopo);
		if (typePt == PT3D) {
			m_localPtTopo.setPointxy(m_proj.project(apt.getX(), apt.getY()));
		} else {
			m_localPtTopo.setPointxy(m_proj.zoom(apt.getPointxyCalib()));
		}

		m_zoomValue = zoomValue;
		// The checkbox must be selected before miseAJourGraphique, which reads the zoom back from
		// the group.
		i_cbGrpZoom.setSelectedCheckbox(i_cbZoom[zoomValue - 1]);
		miseAJourGraphique(true);

		// The layer choice is disabled when at most one layer is offered.
		if (calquesList != null) {
			i_lstCalque.setEnabled((calquesList.length > 1));
		}

		m_fen.pack();
		m_fen.setModal(true);
		// On a modal dialog this call blocks the constructor until valideSaisie or cancel disposes
		// it.
		m_fen.setVisible(true);
	}

	/**
	 * Lays out the form in the centre, the zoom bar, image and Apply button on the east, and
	 * Cancel/OK at the south; ligne counts the grid rows so the fields stack in order.
	 */
	private void creerFenetre(Frame caller, Point pos, Point anyPos, int typePt, PtFormatList lstFrmPt, Image aimg, Rectangle rectImg) {
		m_fen = new Dialog(caller, true);
		Panel p1 = new Panel(new GridLayout(0, 2));
		Panel pW = new Panel(new GridBagLayout());
		this.m_parent = caller;
		this.m_typePt = typePt;
		this.m_lstFrmPt = lstFrmPt;
		int ligne = 0;
		if (isPtTopo()) {
			afficheFormat(lstFrmPt);
			ajouteLigne(pW, ligne++, new Label(ResourceManager.get("IHM_CALQUE") + " :"), i_lstCalque);
			ajouteLigne(pW, ligne++, new Label(ResourceManager.get("IHM_STYLE") + " :"), i_lstFrmPt);
		
			ajouteLigne(pW, ligne++, new Label(ResourceManager.get("IHM_CODE") + " :"), i_tfCode);
			ajouteLigne(pW, ligne++, new Label(ResourceManager.get("IHM_NOM") + " :"), i_tfLabel);
			
		}
		
		ajouteLigne(pW, ligne++, new Label("X :"), i_tfX);
		ajouteLigne(pW, ligne++, new Label("Y :"), i_tfY);
		if (isPtTopo()) {
			ajouteLigne(pW, ligne++, new Label("Z :"), i_tfZ);
			m_fen.setTitle(ResourceManager.get("IHM_SAISIE_COORD_TOPO"));
		} else {
			m_fen.setTitle(ResourceManager.get("IHM_SAISIE_COORD_CALIB"));
			// Calibration points have no Apply button; their position changes only by clicking the
			// image.
			i_btUpdate.setVisible(false);
		}

		Panel zoomP;
		zoomP = new Panel(new GridLayout(1, 5));
		zoomP.add(new Label(ResourceManager.get("IHM_ZOOM")));
		for (int i = 0; i < MAXZOOM; i++) {
			i_cbZoom[i] = new Checkbox((new Integer(i + 1)).toString(), i_cbGrpZoom, false);
			i_cbZoom[i].setName((new Integer(i + 1)).toString());
			i_cbZoom[i].addItemListener(new CheckBoxListener());
			zoomP.add(i_cbZoom[i]);
		}

		i_imgPanel = new CarteSimple(m_parent, i_scpanFenetre);
		i_imgPanel.set(aimg);

		ZoomListener ml = new ZoomListener();
		i_imgPanel.addMouseListener(ml);
		i_imgPanel.addMouseMotionListener(ml);

		Panel panelimg = new Panel(new BorderLayout());
		panelimg.add("North", zoomP);
	
		// Initially sized to the whole unzoomed image plus scrollbars and a 25 px margin;
		// miseAJourGraphique resizes it later.
		i_scpanFenetre.setSize(rectImg.width + i_scpanFenetre.getVScrollbarWidth() + 25, rectImg.height + i_scpanFenetre.getHScrollbarHeight() + 25);
		i_panImage.setSize(rectImg.width, rectImg.height);
		Panel p3= new Panel(new FlowLayout(FlowLayout.LEFT,1,1));
		p3.add(i_imgPanel);
		i_scpanFenetre.add(p3);
		i_panImage.add(i_scpanFenetre);
		panelimg.add("Center", i_panImage);
		
		

		panelimg.add("South", i_btUpdate);
		m_fen.add("East", panelimg);
		p1.add(i_btCancel);
		p1.add(i_btQuit);
		m_fen.add("Center", pW);

		m_fen.add("South", p1);

		i_btUpdate.addActionListener(this);
		i_btQuit.addActionListener(this);
		i_btCancel.addActionListener(this);

		// Enter in Y, Z or on OK validates, Enter on Cancel cancels; the X field has no key
		// listener.
		i_tfY.addKeyListener(new KeyCommande());
		i_tfZ.addKeyListener(new KeyCommande());
		i_btQuit.addKeyListener(new KeyCommande());
		i_btCancel.addKeyListener(new KeyCommandeAbort());

		// Places the dialog 20 px right of pos taken relative to anyPos, on screen; e.g. pos
		// (300,5), anyPos (100,50), parent at (0,0) gives x=220, y=-45 clamped to 10. The parent
		// must be showing for getLocationOnScreen.
		Point posScreen = m_parent.getLocationOnScreen();
		int x = pos.x - anyPos.x + 20 + posScreen.x;
		int y = pos.y - anyPos.y + posScreen.y;
		if (y < 10) {
			y = 10;
		}
		
		m_fen.setLocation(x, y);

		m_fen.addWindowListener(this);
		// Closing the window counts as cancel, so getPtTopo then returns null.
		m_fen.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
	}
	
		
	protected boolean isPtTopo() {
		return (m_typePt == PT3D);
	}

	protected void afficheFormat(PtFormatList lst) {
		String[] lstnames = lst.getNameList();
		i_lstFrmPt.removeAll();
		for (int i = 0; i < lstnames.length; i++) {
			i_lstFrmPt.addItem(lstnames[i]);
		}
		i_lstFrmPt.select(PtFormatList.getDefaultFormatName());
	}

	protected void afficheCalqueList(String[] lst) {
		i_lstCalque.removeAll();
		for (int i = 0; i < lst.length; i++) {
			i_lstCalque.addItem(lst[i]);
		}
		// The last layer is the default; an empty array would throw here.
		i_lstCalque.select(lst[lst.length - 1]);
	}

	private void ajouteLigne(Panel p, int y, Label lb, TextField tf) {
		lb.setForeground(Color.black);
		p.add(lb, new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		p.add(tf, new GridBagConstraints(1, y, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}

	private void ajouteLigne(Panel p, int y, Label lb, Choice tf) {
		lb.setForeground(Color.black);
		p.add(lb, new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		p.add(tf, new GridBagConstraints(1, y, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Reads the zoom factor from the selected checkbox's name, returning 1 when it does not parse
	 * as an integer.
	 */
	protected int getZoomValue() {
		int v = 1;
		try {
			v = (new Integer(i_cbGrpZoom.getSelectedCheckbox().getName())).intValue();
		} catch (Exception e) {
			System.out.println(ResourceManager.get("LOGTRACE_ERR_ECHELLE_ZOOM") + " :" + i_cbGrpZoom.getSelectedCheckbox().getName());
		}
		return v;
	}

	/**
	 * Copies the fields into the working point; an empty Z means 0 but an empty X or Y fails to
	 * parse, shows an error and returns false. Values parsed before the failing field stay set.
	 */
	public boolean valideValeurs() {
		try {
			m_localPtTopo.setX(Double.parseDouble(i_tfX.getText()));
			m_localPtTopo.setY(Double.parseDouble(i_tfY.getText()));
			if (isPtTopo()) {
				if (i_tfZ.getText().equals("")) {
					m_localPtTopo.setZ(0);
				} else {
					m_localPtTopo.setZ(Double.parseDouble(i_tfZ.getText()));
				}
				m_localPtTopo.setCode(i_tfCode.getText());
				m_localPtTopo.setName(i_tfLabel.getText());
				m_localPtTopo.setSubFormat(m_lstFrmPt.getFormatPt(i_lstFrmPt.getSelectedItem()));
				m_localPtTopo.setNomCalque(i_lstCalque.getSelectedItem());

			}
			return true;
		} catch (NumberFormatException nfe) {
			new MsgInfo(m_parent, MsgInfo.ERREUR, 8,
			ResourceManager.get("LOGMSG_ERR_FRM_VALEUR"));
		}
		return false;
	}

	/**
	 * On invalid input the dialog stays open; otherwise the position is brought back to zoom 1
	 * with zoomInverse before the dialog closes.
	 */
	public void valideSaisie() {

		if (!valideValeurs()) {
			return;
		}

		if (isPtTopo()) {
			m_localPtTopo.setPointxy(m_proj.project(m_localPtTopo.getX(), m_localPtTopo.getY()));
			m_localPtTopo.setPointxy(m_proj.zoomInverse(m_localPtTopo.getPointxyCalib()));
		} else {
			m_localPtTopo.setPointxy(m_proj.zoomInverse(m_localPtTopo.getPointxyCalib()));
		}

		m_fen.setVisible(false);
		m_fen.dispose();
	}

	public void actionPerformed(ActionEvent evt) {

		if (evt.getActionCommand().equals(ResourceManager.get("IHM_OK"))) {

			valideSaisie();

		} else if (evt.getActionCommand().equals(ResourceManager.get("IHM_ANNULER"))) {

			cancel();
		} else if (evt.getActionCommand().equals(ResourceManager.get("IHM_APPLIQUER"))) {

			// Apply redraws the point from the typed values without rescaling the image.
			if (valideValeurs()) {
				miseAJourGraphique(false);
			}
		}
	}

	public void cancel() {
		m_localPtTopo = null;
		m_fen.setVisible(false);
		m_fen.dispose();
	}

	public PtCarte getPtTopo() {
		return m_localPtTopo;
	}

	/**
	 * For calibration points the old zoom must be removed with zoomInverse before setZoom, then
	 * the new one applied; reversing this would scale with the wrong factor.
	 */
	protected void miseAJourGraphique(boolean forceUpdate) {

		if (isPtTopo()) {
			m_zoomValue = getZoomValue();
			m_proj.setZoom(m_zoomValue);
			m_localPtTopo.setPointxy(m_proj.project(m_localPtTopo.getX(), m_localPtTopo.getY()));
		} else {
			m_localPtTopo.setPointxy(m_proj.zoomInverse(m_localPtTopo.getPointxyCalib()));
			m_zoomValue = getZoomValue();
			m_proj.setZoom(m_zoomValue);
			m_localPtTopo.setPointxy(m_proj.zoom(m_localPtTopo.getPointxyCalib()));
		}

		CarteDrawable newCb = m_localPtTopo.getDrawablePoint(false);
		newCb.add(m_localPtTopo.getDrawableLibelle(false));
		i_imgPanel.setCarteDrawable(newCb);

		int w = m_rectImg.width * m_zoomValue;
		int h = m_rectImg.height * m_zoomValue;

		// forceUpdate rescales the image; the viewport fits images under 250 px wide, else is
		// fixed at 250x250. E.g. a 200x150 image fits at zoom 1, but at zoom 2 (400x300) it gets
		// 250x250.
		if (forceUpdate) {
			i_imgPanel.set( m_img.getScaledInstance(w, h, Image.SCALE_SMOOTH), w, h);

			if (w < 250) {
				i_scpanFenetre.setSize(w + i_scpanFenetre.getVScrollbarWidth() + 5, h + i_scpanFenetre.getHScrollbarHeight() + 5);
			} else {
				i_scpanFenetre.setSize(250, 250);
			}
			m_fen.pack();

		}

		i_imgPanel.repaint();

		i_scpanFenetre.doLayout();
		Dimension d2 = i_scpanFenetre.getSize();
		// Centres the view on the point: a point at (400,300) in a 250x250 pane scrolls to
		// (275,175).
		i_scpanFenetre.setScrollPosition(m_localPtTopo.getPointxy().x-d2.width/2,m_localPtTopo.getPointxy().y-d2.height/2);
		i_imgPanel.repaint();
		
	}

	/**
	 * For topographic points the clicked pixel is converted with pixels2Lambert and written to the
	 * X and Y fields; calibration points only store the pixel.
	 */
	void miseAjourData(Point p) {
		
		if (isPtTopo()) {
			m_localPtTopo.setPointxy(p);
			Point2D tmp2d = m_proj.pixels2Lambert(p);
			m_localPtTopo.setX(tmp2d.getX());
			m_localPtTopo.setY(tmp2d.getY());
			i_tfX.setText(double2string(m_localPtTopo.getX()));
			i_tfY.setText(double2string(m_localPtTopo.getY()));
		} else {
			m_localPtTopo.setPointxy(p);
		}

		CarteDrawable newCb = m_localPtTopo.getDrawablePoint(false);
		newCb.add(m_localPtTopo.getDrawableLibelle(false));
		i_imgPanel.setCarteDrawable(newCb);
		
		Dimension d2 = i_scpanFenetre.getSize();
		i_scpanFenetre.setScrollPosition(m_localPtTopo.getPointxy().x-d2.width/2,m_localPtTopo.getPointxy().y-d2.height/2);
		i_imgPanel.repaint();
	
	}

	/**
	 * Truncates to at most three decimals, first turning scientific notation into plain text. E.g.
	 * 1234.56789 gives "1234.567", 12.5 stays "12.5", and 1.0E7 gives "10000000.000".
	 */
	private String double2string(double d) {
		String s = Double.toString(d);
		if (s.indexOf('E') >= 0) s = new BigDecimal(s).setScale(3, RoundingMode.DOWN).toPlainString();
		int pos = s.lastIndexOf(".") + 4;
		if (pos >= s.length()) {
			pos = s.length();
		}
		return s.substring(0, pos);
	}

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

	/**
	 * Puts the cursor in X each time the dialog becomes active.
	 */
	public void windowActivated(WindowEvent e) {
		i_tfX.requestFocus();
	}

	public void windowDeactivated(WindowEvent e) {
	}

	class KeyCommande implements KeyListener {

		public void keyTyped(KeyEvent e) {
		}

		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				valideSaisie();
			}
		}

		public void keyReleased(KeyEvent e) {
		}
	}

	class KeyCommandeAbort implements KeyListener {

		public void keyTyped(KeyEvent e) {
		}

		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				cancel();
			}
		}

		public void keyReleased(KeyEvent e) {
		}
	}

	class CheckBoxListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {

			FenAskCoord.this.miseAJourGraphique(true);
		}
	}

	/**
	 * Draws a crosshair in XOR mode while the button is held; drawing the same cross twice erases
	 * it, so the previous cross is redrawn before the new one. On release the last cross is erased
	 * and the point goes to miseAjourData.
	 */
	public class ZoomListener implements MouseListener, MouseMotionListener {

		protected Point ptSelect = null;

		public void mousePressed(MouseEvent e) {
			mouseDragged(e);
		}

		public void mouseReleased(MouseEvent e) {
			if (ptSelect != null) {
				traceCroix(ptSelect);
			}
			ptSelect = null;
			FenAskCoord.this.miseAjourData(e.getPoint());
			ptSelect = null;
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mouseDragged(MouseEvent e) {
			if (ptSelect != null) {
				traceCroix(ptSelect);
			}
			ptSelect = e.getPoint();
			traceCroix(ptSelect);
		}

		public void mouseMoved(MouseEvent e) {
		}

		private void setColorTrace(Graphics g) {
			g.setColor(Color.white);
			g.setXORMode(Color.black);
		}

		/**
		 * Draws a full-width horizontal and a full-height vertical line through p.
		 */
		private void traceCroix(Point p) {
			Graphics g = i_imgPanel.getGraphics();
			Rectangle r = i_imgPanel.getBounds();
			setColorTrace(g);
			if (g != null && p != null) {
				g.drawLine(0, (int) p.getY(), r.width, (int) p.getY());
				g.drawLine((int) p.getX(), 0, (int) p.getX(), r.height);
			}
			g.dispose();
		}
	}
}

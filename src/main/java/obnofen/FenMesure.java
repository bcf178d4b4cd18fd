package obnofen;

import duck.awt.LabelPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import obnofen.lang.ResourceManager;

/** Cette classe implémente la fenêtre d'affichage des coordonnées
 *  et des informations sur un déplacement à la souris dans la carte.
 */
class FenMesure extends Thread implements ActionListener, ItemListener {

	/** Contient la précédente position x du point de la carte. */
	private double m_x1;

	/** Contient la précédente position y du point de la carte. */
	private double m_y1;

	/** Seconde position x (non utilisée). */
	private double m_x2;

	/** Seconde position y (non utilisée). */
	private double m_y2;

	/** Contient la distance totale cumulée de la trace. */
	private double m_distanceTotale = 0.0;

	/** Fenêtre de mesure. */
	private Dialog m_fen;

	/** Le checkbox pour activer le mode curvimètre. */
	private Checkbox i_cbCurvimetre =
		new Checkbox(ResourceManager.get("IHM_ACTIVER_CURVIMETRE"), false);

	/** Le champ de la distance cumulée. */
	private TextField i_tfDistanceCumul = new TextField();

	/** Le champ de l'X. */
	private TextField i_tfX1 = new TextField();

	/** Le champ du Y. */
	private TextField i_tfY1 = new TextField();

	/** Le champ de la distance. */
	private TextField i_tfDistance = new TextField();

	/** Le champ de l'angle. */
	private TextField i_tfAngle = new TextField();

	/** Indique si la fenêtre doit effacer le point de départ de la mesure,
	 *  que demande l'application par le test isStartCleared().
	 */
	private boolean m_startCleared = false;

	/**
	 *  Le constructeur de l'objet info.
	 *
	 *@param  fen  la fenêtre cadre de l'application
	 *@param  x    abscisse du point de départ
	 *@param  y    ordonnée du point de départ
	 */
	public FenMesure(Frame fen, double x, double y) {

		//------------------------------
		// LIGNE 1 : la position courante
		// -----------------------------
		Panel i_panDonnees = new Panel();

		// divers
		m_x1 = x;
		m_y1 = y;

		// fenêtre hors-cadre
		m_fen = new Dialog(fen, ResourceManager.get("IHM_MESURE_CARTE"));
		// Closing from the title bar goes through quitter(), the same as the Close button.
		m_fen.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				quitter();
			}
		});

		// bouton Quitter
		Button btQuit = new Button(ResourceManager.get("IHM_FERMER"));
		Button btClear = new Button(ResourceManager.get("IHM_EFFACER"));

		// retrouve la position de la fenêtre courante
		Point masterLoc = fen.getLocationOnScreen();

		// écouteur d'évènements de boutons
		btQuit.addActionListener(this);
		btClear.addActionListener(this);

		// Construction du panneau i_panDonnees
		i_panDonnees.setLayout(new GridLayout(0, 2));

		i_panDonnees.add(new LabelPanel(ResourceManager.get("IHM_POSIT_DEPART")));
		i_panDonnees.add(new LabelPanel(""));

		i_panDonnees.add(new LabelPanel("X"));
		i_panDonnees.add(i_tfX1);
		i_tfX1.setText(double2string(m_x1));
		i_tfX1.setEditable(false);

		i_panDonnees.add(new LabelPanel("Y"));
		i_panDonnees.add(i_tfY1);
		i_tfY1.setText(double2string(m_y1));
		i_tfY1.setEditable(false);

		i_panDonnees.add(new LabelPanel(ResourceManager.get("IHM_DISTANCE")));
		i_panDonnees.add(i_tfDistance);
		i_tfDistance.setEditable(false);

		i_panDonnees.add(new LabelPanel(ResourceManager.get("IHM_ANGLE_NORD_CALIB")));
		i_panDonnees.add(i_tfAngle);
		i_tfAngle.setEditable(false);

		i_panDonnees.add(i_cbCurvimetre);
		i_panDonnees.add(new LabelPanel(""));

		i_panDonnees.add(new LabelPanel(ResourceManager.get("IHM_DISTANCE_TOTALE_PARCOURRUE")));
		i_panDonnees.add(i_tfDistanceCumul);
		i_tfDistanceCumul.setEditable(false);

		// écouteur d'évènements de l'item
		i_cbCurvimetre.addItemListener(this);

		// le panneau des boutons
		Panel panBouton = new Panel();
		panBouton.add(btQuit);
		panBouton.add(btClear);

		// Construit la fenêtre de mesure
		Panel panFen = new Panel(new BorderLayout());
		panFen.add("Center", i_panDonnees);
		panFen.add("South", panBouton);
		m_fen.add(panFen);
		m_fen.pack();

		// positionne la fenêtre des données en haut à droite
		// de la fenêtre principale
		Point fenLoc = fen.getLocationOnScreen();
		Dimension fenDim = fen.getSize();
		// This needs the size computed by pack() above. The right edges are aligned and the dialog
		// sits 20 px below the frame top. Example: a frame 800 wide and a dialog 200 wide give an
		// x offset of 600.
		Point destLoc = new Point(fenDim.width - m_fen.getSize().width, 20);
		m_fen.setLocation(destLoc.x + fenLoc.x, destLoc.y + fenLoc.y);

		// rend la fenêtre visible
		m_fen.setModal(false);
		// The dialog is non-modal, so setVisible returns at once and the constructor does not
		// block the caller.
		m_fen.setVisible(true);
		m_fen.toFront();

		// repaint
		panFen.repaint();

		// priorité de ce thread
		super.setPriority(Thread.NORM_PRIORITY);
	}

	/**
	 *  Gère l'évènement suite à une action sur l'un des boutons.
	 *
	 *@param  evt  l'évènement.
	 */
	public void actionPerformed(ActionEvent evt) {
		// A Button reports its label as its action command, so the localized labels are compared
		// here, and the two labels must differ.
		if (evt.getActionCommand().equals(ResourceManager.get("IHM_FERMER")))
			quitter();
		else if (evt.getActionCommand().equals(ResourceManager.get("IHM_EFFACER")))
			clearData();
	}

	/** Activation du curvimètre : efface tout ; désactivation : remet la distance cumulée à zéro. */
	public void itemStateChanged(ItemEvent e) {
		// Turning the curvimeter on also clears the start point, so the next point received
		// becomes the first point of the trace.
		if (e.getStateChange() == ItemEvent.SELECTED)
			clearData();
		else {
			m_distanceTotale = 0;
			i_tfDistanceCumul.setText("");
		}
	}

	/**
	 *  Réinitialise les champs de la fenêtre.
	 */
	public void clearData() {

		// efface le point de départ et le déplacement

		m_x1 = -1;
		// A value of -1 in m_x1 is what setPointPosition reads as no start point, so the next
		// point becomes the new start.
		m_y1 = -1;
		m_distanceTotale = 0;

		i_tfX1.setText("");
		i_tfY1.setText("");
		i_tfDistance.setText("");
		i_tfDistanceCumul.setText("");
		i_tfAngle.setText("");

		// One-shot flag: isStartCleared() returns it once and resets it.
		m_startCleared = true;
	}

	/**
	 *  Affiche le point lu dans l'objet de la vue.
	 *
	 *@param  x  abscisse
	 *@param  y  ordonnée
	 */
	public void setPointPosition(double x, double y) {

		// premier point
		if (m_x1 == -1)
			setNewStartPosition(x, y);

		// déplacement du point
		else {

			double deltaX = x - m_x1;
			double deltaY = y - m_y1;
			// The arguments are swapped relative to atan2(y, x), so the angle is measured from the
			// +Y axis turning toward +X, in degrees. Example: deltaX=1, deltaY=0 gives 90, and
			// deltaX=0, deltaY=-1 gives 180.
			double angle = 180.0 * Math.atan2(deltaX, deltaY) / Math.PI;
			// Shifts negative results into [0, 360). Example: deltaX=-1, deltaY=0 gives -90, which
			// is shown as 270.
			if (angle < 0.0)
				angle = 360.0 + angle;
			double dist = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

			// met à jour la distance
			i_tfDistance.setText(double2string(dist));
			i_tfAngle.setText(double2string(angle));

			// mode curvimètre
			if (isCurvimetreActif()) {
				// In curvimeter mode each segment is added to the total, then the current point
				// becomes the new start and distance and angle are blanked. Example: (0,0) to
				// (3,4) adds 5, then to (3,10) adds 6, for a total of 11.
				m_distanceTotale += dist;
				i_tfDistanceCumul.setText(double2string(m_distanceTotale));

				// change le point de départ
				m_x1 = x;
				m_y1 = y;

				// réinitialise les infos
				i_tfDistance.setText("");
				i_tfAngle.setText("");
			}
		}
	}

	/**
	 *  Définit un nouveau point de départ; efface la position précédente
	 *  et les infos de déplacement.
	 *
	 *@param  x  abscisse
	 *@param  y  ordonnée
	 */
	public void setNewStartPosition(double x, double y) {

		m_x1 = x;
		m_y1 = y;

		i_tfX1.setText(double2string(x));
		i_tfY1.setText(double2string(y));
		i_tfDistance.setText("");
		i_tfAngle.setText("");
	}

	/**
	 *  Ferme la fenêtre de mesure.
	 */
	public void quitter() {
		m_fen.setModal(false);
		m_fen.setVisible(false);
		m_fen.dispose();
	}

	/**
	 *  Convertit un double en string, ne gardant que 3 chiffres max après la virgule.
	 *
	 *@param  d  nombre à afficher
	 *@return    la chaîne au bon format
	 */
	private String double2string(double d) {
		String str = Double.toString(d);
		// Double.toString switches to E notation below 1e-3 and from 1e7 upward. BigDecimal writes
		// the value out in plain digits, truncated to 3 decimals.
		if (str.indexOf('E') >= 0) str = new BigDecimal(str).setScale(3, RoundingMode.DOWN).toPlainString();
		// Keeps at most 3 digits after the point, truncating without rounding: "12.34567" gives
		// "12.345", while "12.5" is shorter and stays whole.
		int index = str.lastIndexOf(".") + 4;
		if (index >= str.length())
			index = str.length();
		return str.substring(0, index);
	}

	/** L'objet est-il visible ? */
	public boolean isVisible() {
		// isShowing turns false once quitter() has hidden and disposed the dialog.
		return m_fen.isShowing();
	}

	/** Demande effacement du point de départ ? */
	public boolean isStartCleared() {
		if (m_startCleared) {
			m_startCleared = false;
			return true;
		}
		return false;
	}

	/** On est en mode curvimètre ? */
	public boolean isCurvimetreActif() {
		return i_cbCurvimetre.getState();
	}

}

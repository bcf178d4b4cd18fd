package obnofen;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import obnofen.lang.ResourceManager;
import obnofen.outils.MsgInfo;

/** Cette classe implémente la fenêtre de saisie des coins de la
 *  carte sur laquelle on veut afficher le secteur de BD.
 */
class FenNewCarte implements ActionListener, WindowListener {

	/** La fenêtre Dialog. */
	protected Dialog m_fen;

	/** La fenêtre parent. */
	protected Frame m_parent;

	/** Bouton validation. */
	protected Button i_btQuit = new Button(ResourceManager.get("IHM_OK"));

	/** Bouton annuler. */
	protected Button i_btCancel = new Button(ResourceManager.get("IHM_ANNULER"));

	/** TF x1. */
	protected TextField i_tfX1 = new TextField("", 15);

	/** TF x2. */
	protected TextField i_tfX2 = new TextField("", 15);

	/** TF y1. */
	protected TextField i_tfY1 = new TextField("", 15);

	/** TF y2. */
	protected TextField i_tfY2 = new TextField("", 15);

	/** min x  */
	protected double m_x1;

	/** max x  */
	protected double m_x2;

	/** min y */
	protected double m_y1;

	/** max y  */
	protected double m_y2;

	/** le panneau de l'image */
	Panel i_panImage = new Panel();

	/** Bouton applique. */
	Button i_btUpdate = new Button(ResourceManager.get("IHM_APPLIQUER"));

	/**
	 *  Crée un objet de dialogue.
	 *
	 *@param  parent  le frame parent
	 */
	public FenNewCarte(Frame parent) {

		// Construction de la fenêtre
		m_fen = new Dialog(parent, true);
		Panel i_panDonnees = new Panel(new GridBagLayout());

		// sauvegarde les éléments
		m_parent = parent;

		// construction des données de la fenêtre
		int currRow = 0;
		ajouteLigne(i_panDonnees, currRow++,
			new Label(ResourceManager.get("IHM_CARTE_COUVRANT_SECTEUR") + " :"));

		// min/max x
		ajouteLigne(i_panDonnees, currRow,
			new Label("X = "),
			i_tfX1,
			0);
		// This call shares the row of the X label. Offset 2 places its label and field in columns
		// 2 and 3, and the post-increment moves on to the Y row.
		ajouteLigne(i_panDonnees, currRow++,
			new Label(" " + ResourceManager.get("IHM_DE_A") + " "),
			i_tfX2,
			2);

		// min/max y
		ajouteLigne(i_panDonnees, currRow,
				new Label("Y = "),
				i_tfY1,
				0);
		ajouteLigne(i_panDonnees, currRow++,
			new Label(" " + ResourceManager.get("IHM_DE_A") + " "),
			i_tfY2,
			2);

		// ajout de tout ca au dialogue
		m_fen.add("Center", i_panDonnees);

		// les boutons
		Panel i_buttonPanel = new Panel(new GridLayout(0, 2));
		i_buttonPanel.add(i_btCancel);
		i_buttonPanel.add(i_btQuit);
		m_fen.add("South", i_buttonPanel);

		// listeners
		i_btQuit.addActionListener(this);
		i_btCancel.addActionListener(this);

		// un écouteur de touches
		i_tfY2.addKeyListener(new KeyCommande());
		// Enter validates only from the last field or the OK button. In the other fields it does
		// nothing.
		i_btQuit.addKeyListener(new KeyCommande());
		// Enter on the Cancel button cancels instead of validating.
		i_btCancel.addKeyListener(new KeyCommandeAbort());

		// positionne la fenêtre vers le centre de la fenêtre principale
		Point mainLoc = m_parent.getLocationOnScreen();
		// Places the dialog roughly at the centre of the parent, shifted 50 px up and left, and
		// never less than 10 px from the screen's top-left corner.
		int x = mainLoc.x + m_parent.getSize().width / 2 - 50;
		int y = mainLoc.y + m_parent.getSize().height / 2 - 50;
		if (y < 10)
			y = 10;
		if (x < 10)
			x = 10;
		m_fen.setLocation(x, y);
		m_fen.addWindowListener(this);

		// affiche la fenêtre
		m_fen.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		m_fen.pack();
		m_fen.setModal(true);
		// The dialog is modal, so this call blocks until valideSaisie() or cancel() disposes it.
		// getBorneCarte() can therefore be read as soon as the constructor returns.
		m_fen.setVisible(true);
	}

	/**
	 *  Ajoute une ligne dans la GridBag.
	 *
	 *@param  pan      le panneau destination
	 *@param  currRow  le rang courant
	 *@param  label    le label
	 *@param  tf       le textfield
	 *@param  offset   la colonne à partir de laquelle on commence
	 */
	private void ajouteLigne(Panel pan, int currRow, Label label, TextField tf, int offset) {

		label.setForeground(Color.black);
		pan.add(label, new GridBagConstraints(0 + offset, currRow, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));

		// Weight 1.0 gives spare width to the field columns, while the labels stay right-aligned
		// against them.
		pan.add(tf, new GridBagConstraints(1 + offset, currRow, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 *  Ajoute une ligne dans la GridBag.
	 *
	 *@param  pan      le panneau destination
	 *@param  currRow  le rang courant
	 *@param  label    le label
	 */
	private void ajouteLigne(Panel pan, int currRow, Label label) {

		label.setForeground(Color.black);
		// The title spans two columns, covering both the label and the field column of the first
		// pair.
		pan.add(label, new GridBagConstraints(0, currRow, 2, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 *  Valide les valeurs. Affiche un message en cas d'erreur.
	 *
	 *@return    vrai|faux
	 */
	public boolean valideValeurs() {

		// lit les champs : retourne en cas d'erreur
		try {
			// Fields are read in order. An empty or non-numeric field stops at the first failure,
			// and earlier values stay stored.
			m_x1 = Double.valueOf(i_tfX1.getText()).doubleValue();
			m_x2 = Double.valueOf(i_tfX2.getText()).doubleValue();
			m_y1 = Double.valueOf(i_tfY1.getText()).doubleValue();
			m_y2 = Double.valueOf(i_tfY2.getText()).doubleValue();
		} catch (NumberFormatException e) {
			new MsgInfo(m_parent, MsgInfo.ERREUR, 8, ResourceManager.get("LOGMSG_ERR_FRM_VALEUR"));
			return false;
		}

		//o.k.
		return true;
	}

	/**
	 *  Gère ce qui se passe suite à une action de l'utilisateur.
	 */
	public void valideSaisie() {

		// On a parse error the dialog stays open so the user can correct the input.
		if (!valideValeurs())
			return;

		m_fen.setVisible(false);
		m_fen.dispose();
	}

	/**
	 *  gère les actions suite au clic sur les boutons.
	 *
	 *@param  evt  l'évènement
	 */
	public void actionPerformed(ActionEvent evt) {

		// fermeture du dialogue
		if (evt.getActionCommand().equals(ResourceManager.get("IHM_OK")))
			valideSaisie();

		// annule
		else if (evt.getActionCommand().equals(ResourceManager.get("IHM_ANNULER")))
			cancel();
	}

	/**
	 *  Stoppe la sélection.
	 */
	public void cancel() {

		// All four set to -1 is the marker that abandon() tests for.
		m_x1 = -1;
		m_x2 = -1;
		m_y1 = -1;
		m_y2 = -1;
		m_fen.setVisible(false);
		m_fen.dispose();
	}

	/**
	 *  Retourne les valeurs de bordure de la carte.
	 *
	 *@return    le résultat
	 */
	public double[] getBorneCarte() {
		if (abandon())
			return null;

		// The order is x1, x2, y1, y2 as typed. No sorting into min and max is done here.
		double[] results = new double[4];

		results[0] = m_x1;
		results[1] = m_x2;
		results[2] = m_y1;
		results[3] = m_y2;

		return results;
	}

	/** L'utilisateur a-t'il abandonné la saisie ? */
	public boolean abandon() {
		return (m_x1 == -1 && m_x2 == -1 && m_y1 == -1 && m_y2 == -1);
	}

	//
	// Interface WindowListener
	//
	public void windowOpened(WindowEvent e) { }

	/**
	 * Closing is handled by the WindowAdapter added in the constructor, which calls cancel().
	 */
	public void windowClosing(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) { }

	public void windowIconified(WindowEvent e) { }

	public void windowDeiconified(WindowEvent e) { }

	/**
	 *  Donne le focus au premier champ.
	 *
	 *@param  e  l'évènement
	 */
	public void windowActivated(WindowEvent e) {
		// Runs on every activation, so focus returns to the first field each time the dialog
		// becomes active.
		i_tfX1.requestFocus();
	}

	public void windowDeactivated(WindowEvent e) { }



	/**
	 *  Classe permettant de traiter l'appui sur ENTER
	 *  dans la fenêtre : valide la saisie.
	 */
	class KeyCommande implements KeyListener {

		public void keyTyped(KeyEvent evt) { }


		/**
		 *  If the pressed key is <i>return</i>, save data and quit.
		 *
		 *@param  evt
		 */
		public void keyPressed(KeyEvent evt) {
			if (evt.getKeyCode() == KeyEvent.VK_ENTER)
				valideSaisie();
		}

		public void keyReleased(KeyEvent evt) { }

	}



	/**
	 *  Classe permettant de traiter l'appui sur ENTER
	 *  dans la fenêtre : annule la saisie.
	 */
	class KeyCommandeAbort implements KeyListener {

		public void keyTyped(KeyEvent evt) { }


		public void keyPressed(KeyEvent evt) {
			if (evt.getKeyCode() == KeyEvent.VK_ENTER)
				cancel();
		}

		public void keyReleased(KeyEvent evt) { }

	}

}

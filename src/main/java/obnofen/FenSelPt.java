package obnofen;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Collections;

import obnofen.lang.ResourceManager;
import obnofen.options.FichParam;
import obnofen.outils.MsgInfo;
import obnofen.outils.NomFichier;
import obnofen.points.PtCarteList;

/**
 * Modal dialog listing point names, for choosing one or several points or only viewing them. The
 * result is kept in m_selection once the dialog is hidden.
 */
class FenSelPt implements ActionListener, WindowListener {

	boolean m_selectMultiple = false;	// false : selection d'un seul point ; true selection multiple de points

	Dialog m_fen ;
	Frame  m_parent ;			// reference a la fenetre parent ;

	Button 	i_btQuit = new Button(ResourceManager.get("IHM_OK"));
	Button 	i_btCancel = new Button(ResourceManager.get("IHM_ANNULER"));
	Button 	i_btSelectAll = new Button(ResourceManager.get("IHM_TOUT_SELECT"));//Select All
	Button 	i_btUnSelectAll = new Button(ResourceManager.get("IHM_TOUT_DESELECT"));//Unselect All
	Button 	i_btPrint = new Button(ResourceManager.get("IHM_ENREG_LISTE"));

	List	m_lstPtTopo = new List(15,true);

	boolean isSelection = true ;

	/**
	 * -1 means nothing chosen, and it stays -1 after Cancel or closing. Otherwise it holds the
	 * selected index in single mode, or the number of selected points in multiple mode.
	 */
	public int m_selection = -1 ;
	/**
	 * Handles OK. In view-only mode it just hides. Otherwise the dialog stays open, with an error
	 * message, until at least one point is selected.
	 */
	public void bye()
	{
		if ( ! isSelection )
		{
			m_fen.setVisible(false);
			return ;
		}

		if ( m_selectMultiple )
		{
			// An empty multiple selection gives 0, which is mapped to -1 so every caller can test
			// the same "nothing chosen" value.
			m_selection = getNbSelect();
			if ( m_selection== 0)
				m_selection = -1 ;
		}
		else
		 	m_selection = m_lstPtTopo.getSelectedIndex();

		if ( m_selection == -1 )
			new MsgInfo(m_parent,MsgInfo.ERREUR,8, ResourceManager.get("LOGMSG_AUCUN_PT_SAISI"));
		else
			m_fen.setVisible(false) ;
	}

//	-------------------------------------------------------------------------
	/**
	 *	implementation du listener des boutons de la fenetre.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// OK and Cancel have no action command set, so they are matched by their localized labels.
		// The other buttons use the fixed commands set in the constructor.
		if ( e.getActionCommand().equals(ResourceManager.get("IHM_OK")) )
			bye() ;
		else if ( e.getActionCommand().equals(ResourceManager.get("IHM_ANNULER")) )
			m_fen.setVisible(false) ;
		else if ( e.getActionCommand().equals("SelectAll") )
			setPointSelected(true);
		else if ( e.getActionCommand().equals("UnSelectAll"))
			setPointSelected(false);
		else if ( e.getActionCommand().equals("PrintList"))
			saveListPoint();
	}
	
	/**
	 * Writes the title line, then every item in displayed order, whether selected or not. It does
	 * nothing if the file chooser is cancelled or the file cannot be opened. Write errors are only
	 * traced; only a failed close is shown to the user.
	 */
	private void saveListPoint()
	{
		String nomFichier = NomFichier.enregistrerSous ( m_parent, ".", "txt", ResourceManager.get("IHM_ENREG_LST_SS"));
		if ( nomFichier == null ) return ;

		// Ouvrir les fichiers de sauvegarde
		FichParam fichier = new FichParam(m_parent);
		if ( ! fichier.OpenWrite(nomFichier) ) return ;

		String[] lst = m_lstPtTopo.getItems();
		try {
			fichier.write(m_fen.getTitle());
			for(int i = 0 ; i < lst.length ; i++)
				fichier.write(lst[i]);
		}
		catch (Exception e)
		{
			System.out.println(ResourceManager.get("LOGTRACE_ERR_SAUV_LST") + ' ' + nomFichier);
			System.out.println("Msg=" + e.getMessage());
		}
		if ( ! fichier.closeFile() )
			new MsgInfo(m_parent, MsgInfo.ERREUR, ResourceManager.get("LOGTRACE_ERR_SAUV_LST") + ' ' + nomFichier);
	}

	//	-------------------------------------------------------------------------
	/**
	 *	selectionne ou deselectionne tous les points de la liste
	 */
	private void setPointSelected(boolean select)
	{
		for(int i = 0 ; i < m_lstPtTopo.getItemCount() ; i++)
            if ( select )
                m_lstPtTopo.select(i);
            else
                m_lstPtTopo.deselect(i);
		m_lstPtTopo.repaint();
	}

//	-------------------------------------------------------------------------
	/**
	 *	Retourne le nombre de point selectionne dans la liste
	 */
	public int getNbSelect()
	//	Retour: int = nb de points selectiones (-1 si selection simple)
	{
		// In single mode this returns -1, not a count, so it cannot be used as a count there.
		if ( ! m_selectMultiple )
			return -1 ;

		return m_lstPtTopo.getSelectedIndexes().length ;
	}

	//	-------------------------------------------------------------------------
	/**
	 *	Retourne la liste des points selectionnes
	 */
	public PtCarteList getSelections(PtCarteList lstPt)
	//	Retour: PtCarteList = points selectiones (null si aucune selection)
	{
		// Null until OK has stored a selection. Indexes are positions in the displayed list, so
		// lstPt must be in the same order as the items shown.
		if ( m_selection < 0 )
			return null ;

		int[] lst = m_lstPtTopo.getSelectedIndexes();
		PtCarteList lstRetour = new PtCarteList ( m_parent );
		for ( int i=0 ; i<lst.length ; i++)
			lstRetour.addElement(lstPt.elementAt(lst[i]));

		return lstRetour ;
	}

	/**
	 *
	 * @return l'index du point selectionne dans la liste, le nombre de points selectionnes (si selection multiple) ou -1
	 */
	public int getSelection()
	{
		return m_selection ;
	}

	/**
	 *
	 * @return la liste des index selectionnes
	 */
	public int[] getLstIndex()
	{
		if ( m_selection < 0 )
			return null ;

		return m_lstPtTopo.getSelectedIndexes();
	}


/**
 * constructeur de la fenetre d'affichage et de selection
 * @param   parent : la fenetre parent de cette fenetre
 * @param   posFenCarte : la position de la fenetre relative a la fenetre parent
 * @param   selectionMultiple : tag pour selection d'un seul (false) ou de plusieurs points (true)
 * @param   titre : le titre de la fenetre
 * @param   avecEnregListe : ajout du bouton d'enregistrement de la liste
 */

	protected FenSelPt(Frame parent,Point posFenCarte, boolean selectionMultiple, String titre, boolean avecEnregListe)
	////////////////////////////////////////////////////////////
	{
		// Modal, so showing it blocks the calling thread until it is hidden.
		m_fen = new Dialog (parent, true);

		Font font = new Font("courier",Font.PLAIN,12);
		if ( font == null )
			font = new Font("Courier New",Font.PLAIN,12);
		if ( font != null )
			m_lstPtTopo.setFont ( font );

		Panel panLst = new Panel ();
		Panel panIhm = new Panel ();
		m_fen.setLayout(new BorderLayout());
		m_fen.setTitle(titre);
		m_parent = parent ;
		m_selectMultiple = selectionMultiple ;

		panLst.setLayout(new GridLayout(0,1));
		panLst.add(m_lstPtTopo);
		m_lstPtTopo.setMultipleMode(selectionMultiple);

		// The columns match the button count so the rows fill up. In multiple mode there are 4 or
		// 5 buttons, giving two rows.
		if (avecEnregListe)
			panIhm.setLayout ( new GridLayout(0,3));
		else
			panIhm.setLayout ( new GridLayout(0,2));

		m_fen.add("Center", panLst);
		if ( selectionMultiple )
		{
			panIhm.add ( i_btSelectAll);
			panIhm.add ( i_btUnSelectAll);
			i_btSelectAll.setActionCommand("SelectAll");
			i_btSelectAll.addActionListener(this);
			i_btUnSelectAll.setActionCommand("UnSelectAll");
			i_btUnSelectAll.addActionListener(this);
		}

		// Cancel is added before OK, so it appears to the left of OK in the grid.
		panIhm.add ( i_btCancel );
		panIhm.add ( i_btQuit );
	
		if (avecEnregListe)
		{
			i_btPrint.setActionCommand("PrintList");
			i_btPrint.addActionListener(this);
			panIhm.add ( i_btPrint);
		}
		
		m_fen.add("South", panIhm);

		//////////////////////////////////////////////////////////////////////////
		// Listener
		//////////////////////////////////////////////////////////////////////////
		i_btQuit.addActionListener(this) ;
		i_btCancel.addActionListener(this) ;

		// placer la position de la fenetre
		Point pos = parent.getLocationOnScreen();		// position de la fenetre parent

		// posFenCarte is an offset from the parent. For example, a parent at (100,50) and an
		// offset of (20,30) put the dialog at (120,80). getLocationOnScreen requires the parent to
		// be showing on screen.
		m_fen.setLocation(posFenCarte.x+pos.x, posFenCarte.y+pos.y);

		m_fen.addWindowListener (this) ;
	}

	/**
	 * Builds the dialog, fills the list and shows it. It returns only after the dialog is hidden,
	 * so the result can be read right after construction.
	 */
	public FenSelPt(Frame parent,String[] ptCarte, Point posFenCarte, boolean selectionMultiple,boolean isSelection,boolean avecEnregListe, String titre)
	{
		this(parent, posFenCarte, selectionMultiple, titre, avecEnregListe);

		// liste triee uniquement en mode affichage (sans selection)
		if (!isSelection)
		{
			ArrayList lstSort = new ArrayList();
			for(int i = 0 ; i < ptCarte.length ; i++)
				lstSort.add(ptCarte[i]);
			// Natural String order, which is case-sensitive.
			Collections.sort(lstSort);
			for(int i = 0 ; i < ptCarte.length ; i++)
				m_lstPtTopo.add((String)lstSort.get(i));
		}
		else
			for(int i = 0 ; i < ptCarte.length ; i++)
				m_lstPtTopo.add(ptCarte[i]);


		// Must be set before the dialog is shown, because bye() reads it while the dialog is open.
		this.isSelection = isSelection ;

		m_fen.pack();
		m_fen.setModal(true);
		// Blocks here until OK, Cancel or closing hides the dialog.
		m_fen.setVisible(true);

		m_fen.addWindowListener(this) ;
	}

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        // Hides without touching m_selection, so closing the window acts like Cancel.
        m_fen.setVisible(false) ;
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
        // Gives the list keyboard focus each time the dialog becomes active.
        m_lstPtTopo.requestFocus() ;
    }

    public void windowDeactivated(WindowEvent e) {
    }

}

/*
 * Edits how map points are drawn: the symbol, its colours and size, and the label's font, offset,
 * position and content. The dialog can edit one point, a layer, or a whole list of named styles.
 * Each widget reads from and writes to a working copy, m_localFormat. afficheFormat copies that
 * format into the widgets, updateFormat copies the widgets back into it, and miseAJourGraphique
 * redraws a sample point in a square preview. Styles are added to and deleted from a clone of the
 * caller's list. Changes reach the caller only through Valider or the Quitter button, which may
 * then notify a ChangeListener.
 */
package obnofen;

import duck.awt.ImagePanel;
import duck.awt.IntInputPanel;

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
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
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
import obnofen.outils.ihm.IntField;
import obnofen.points.PtCarte;
import obnofen.points.PtCarteList;
import obnofen.points.style.CarteDrawable;
import obnofen.points.style.PtFormat;
import obnofen.points.style.PtFormatList;
import obnofen.points.style.PtSymbole;

/**
 * This object is the listener for the buttons, the IntFields, the dialog and the style Choice. The
 * editing mode is read from whether the Quitter button is visible. When it is visible, the whole
 * style list is edited and committed on Quitter. When it is hidden, a point or a layer is edited
 * and OK commits and closes.
 */
class FenFormatPts implements 	ActionListener,
                                WindowListener,
                                ItemListener
{
    /**
     * Created non-modal; the layer constructor makes it modal afterwards.
     */
    protected Dialog fen;
    /**
     * Side in pixels of the square preview, shared by all instances; setPositionManuel subtracts
     * half of it so that offsets are measured from the preview centre.
     */
    protected static int m_tailleImage = 300;
    /**
     * True while the name text field is shown in place of the style Choice; only affCheckBoxFormat
     * sets it, and Valider and Annuler branch on it.
     */
    protected boolean m_isNewFormatName = false;

    private Frame m_parent;

    /**
     * The style currently chosen, either taken from the local list or the displayed point's own
     * format; Valider compares against it and deleteFormat removes it from the local list.
     */
    protected PtFormat m_formatPtCarte;
    /**
     * Working copy that updateFormat fills from the widgets and afficheFormat reads from; most
     * style changes replace it with a clone of m_formatPtCarte.
     */
    protected PtFormat m_localFormat;
    /**
     * The caller's list; it is written only when a new style is validated in point/layer mode, or
     * by transfertTo on Quitter.
     */
    protected PtFormatList   m_lstFormatPt;
    /**
     * Clone of the caller's list, in which styles are added and deleted during the session.
     */
    protected PtFormatList	m_localLstFormat;
    /**
     * Supplies the code and name shown in the preview; in list mode it is a sample point built by
     * the constructor.
     */
    protected 		PtCarte m_ptAffiche;
    /**
     * Where the sample point is drawn inside the preview.
     */
    protected		Point		m_ptImg;

    protected ChangeListener m_changeListener = null;
    protected PtCarteList	 m_lstPts = null;

    // Zone de formats d'affichage du Point:
    protected ChoiceColor   i_ccCouleurPt = new ChoiceColor();
    protected ChoiceColor   i_ccSelectedPt = new ChoiceColor();
    protected ChoiceColor   i_ccCouleurTxt   = new ChoiceColor();
    /**
     * Swapped with i_tfNomFormat by affCheckBoxFormat, so only one of the two is visible at a
     * time.
     */
    protected Choice 		i_cLstFormatPt = new Choice();
	protected Choice		i_cSymbolPt = new Choice();
    protected Choice 		i_cFontTxt = new Choice();

    protected TextField			i_tfNomFormat = new TextField( 15 );
    protected IntField		i_ifTaillePt  = new IntField( 2 );
    protected IntField		i_ifEpaisseurTrait = new IntField( 2 );
    protected IntField		i_ifTailleTxt  = new IntField( 2 );
    protected IntField     i_ifDecalX     = new IntField( 2 );
    protected IntField     i_ifDecalY     = new IntField( 2 );
    protected Checkbox      i_cbPtPlein = new Checkbox( " " + ResourceManager.get( "IHM_SYMBOL_PLEIN" ) );
    protected Checkbox      i_cbFontItalic = new Checkbox( " " + ResourceManager.get( "IHM_TEXTE_ITALIQUE" ) );
    protected Checkbox      i_cbFontGras = new Checkbox( " " + ResourceManager.get( "IHM_TEXTE_GRAS" ) );
    protected Checkbox      i_cbTxtFondBl = new Checkbox( " " + ResourceManager.get( "IHM_TEXTE_FOND_BLANC" ) );
	protected CarteSimple   i_imgPanel;
    /**
     * One radio checkbox per symbol type; each one's label and name are both the type string,
     * which getIndexTypeSymbole and ListenerTypeSymbole rely on.
     */
    protected Checkbox[]    i_cbTypeSymbole;
    protected CheckboxGroup i_cbGrpTypeSymbole = new CheckboxGroup();

    /**
     * Ten label positions whose array index, checkbox name and stored position value are the same
     * number, except that index 7 stands for automatic placement.
     */
    protected Checkbox[]    i_cbPositLib = new Checkbox[10];
    /**
     * Four choices of label content (none, code, name, "Z"); the index is stored through
     * setTypeInfoLabel.
     */
    protected Checkbox[]    i_cbInfoLib  = new Checkbox[4];
    protected CheckboxGroup i_cbGrpPositLib = new CheckboxGroup();
    protected CheckboxGroup i_cbGrpInfoLib  = new CheckboxGroup();
    /**
     * Checkbox index used for PtFormat.POSITAUTO; afficheFormat and updateFormat translate between
     * the two.
     */
    private static int INDICE_POSITAUTO = 7;

	/**
	 * These labels are reused as the action commands, which actionPerformed compares against.
	 */
	Button	i_btOk 			= new Button( ResourceManager.get( "IHM_OK" ) );
	Button	i_btCancel 		= new Button( ResourceManager.get( "IHM_ANNULER" ) );
	Button	i_btHelp        = new Button( ResourceManager.get( "IHM_AIDE" ) );
	Button	i_btUpdate      = new Button( ResourceManager.get( "IHM_APPLIQUER" ) );
	Button	i_btNouveau     = new Button( ResourceManager.get( "IHM_NOUVEAU" ) );
	Button	i_btDelete      = new Button( ResourceManager.get( "IHM_SUPPRIMER" ) );
	Button	i_btQuitter     = new Button( ResourceManager.get( "IHM_QUITTER" ) );

    /**
     * GridBag panel that holds every input; affCheckBoxFormat repaints it after swapping the name
     * widgets.
     */
    Panel    i_pBlocPt;

    /**
     * Builds the layout and wires the listeners but loads no format. Each chaining constructor
     * must then set m_localFormat and call afficheFormat before miseAJourGraphique, because
     * updateFormat reads the selected checkboxes, which all start unselected.
     */
    protected FenFormatPts(Frame parent, Image img, Point ptImg) {
		fen = new Dialog(parent,  false);
		Panel panBouton = new Panel();
        m_parent = parent;
        m_ptImg         = ptImg;

		Button[] btArray = {i_btOk, i_btCancel, i_btHelp, i_btUpdate,
						  i_btNouveau, i_btDelete, i_btQuitter};
		// Gives all seven buttons the same length.
		Utils.aligneLongeurBoutons( btArray );

        i_pBlocPt = new Panel( new GridBagLayout() );
        // ##########  Bloc nom et style de Points:
        int ligne=0;
        // Row 0 holds the label in column 0, the style Choice in column 1, Nouveau in column 2 and
        // the name field spanning columns 3 and 4.
        ajouteLigne( i_pBlocPt, ligne, 0, new Label( ResourceManager.get( "IHM_STYLE" ) + " :" ), i_cLstFormatPt );
		i_pBlocPt.add( i_btNouveau, new GridBagConstraints( 2, ligne, 1, 1, 0, 0, 
                                                          GridBagConstraints.WEST, 
                                                          GridBagConstraints.NONE,
                                                          new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		i_pBlocPt.add( i_tfNomFormat, new GridBagConstraints( 3, ligne, 2, 1, 1.0, 0, 
															 GridBagConstraints.WEST, 
															 GridBagConstraints.NONE,
															 new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        
        // #####  Bloc Symbole des Points
        Font[] listeTout = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
	  	// Every font installed in the local graphics environment; afficheFormat selects the entry
	  	// by font name.
	  	for (int f=0; f<listeTout.length; f++) i_cFontTxt.add( listeTout[f].getName() );

		String[]  tabStyle = PtSymbole.getTabStyleSymboles();
		i_cbTypeSymbole = new Checkbox[ tabStyle.length ];
		for (int t=0; t<i_cbTypeSymbole.length; t++)
		{
			// The same string serves as label and name, so an ItemEvent's item can be matched by
			// name.
			i_cbTypeSymbole[ t ] = new Checkbox( tabStyle[ t ], i_cbGrpTypeSymbole, false );
			i_cbTypeSymbole[ t ].setName( tabStyle[ t ] );
		}
		// Filled with the symbols of type 0 for now; miseAJourListeSymboles rebuilds it whenever
		// the type changes.
		String[]  tabSymb = PtSymbole.getTabSymbols( 0 );
		for (int s=0; s<tabSymb.length; s++) i_cSymbolPt.add( tabSymb[ s ] );
        ligne ++;
        // The first type checkbox sits in column 1, beside its label.
        ajouteLigne( i_pBlocPt, ligne, 0, new Label( ResourceManager.get( "IHM_TYPE_SYMBOL" ) + " :" ), i_cbTypeSymbole[ 0 ] );
        int col = 2; // colonne où sont posés les checkboxes.
        // The other types fill columns 2 and 3, then wrap three per row starting at column 1. With
        // five types: t0 col 1, t1 col 2, t2 col 3, then t3 col 1 and t4 col 2 on the next row.
        for (int t=1; t<i_cbTypeSymbole.length; t++)
		{
            i_pBlocPt.add( i_cbTypeSymbole[ t ], new GridBagConstraints( col, ligne, 1, 1, 0, 0, 
                                                               GridBagConstraints.EAST, 
                                                               GridBagConstraints.NONE,
                                                               new Insets( 0, 0, 0, 0 ), 0, 0 ) );
            col++;
            if (col > 3) { col = 1; ligne ++; }
		}
        // Moves past the last row of type checkboxes.
        ligne ++;
        ajouteLigne( i_pBlocPt, ligne, 0, new Label( ResourceManager.get( "IHM_SYMBOLE" )+" :"), i_cSymbolPt  );
        ajouteLigne( i_pBlocPt, ligne, 2, new Label( ResourceManager.get( "IHM_TAILLE" )+" :"), i_ifTaillePt  );
        ligne ++;
        ajouteLigne( i_pBlocPt, ligne, 0, new Label( ResourceManager.get( "IHM_COULEUR" )+" :"), i_ccCouleurPt  );
        ajouteLigne( i_pBlocPt, ligne, 2, new Label( ResourceManager.get( "IHM_EPAISS" )+" :"), i_ifEpaisseurTrait  );
        ligne ++;
        ajouteLigne( i_pBlocPt, ligne, 0, new Label( ResourceManager.get( "IHM_COULEUR_SELECT" )+":" ), i_ccSelectedPt  );
        i_pBlocPt.add( i_cbPtPlein, new GridBagConstraints( 2, ligne, 1, 1, 0, 0, 
                                                               GridBagConstraints.EAST, 
                                                               GridBagConstraints.NONE,
                                                               new Insets( 0, 0, 0, 0 ), 0, 0 ) );

        //##############  Bloc Texte des Points:
        i_pBlocPt.add( new Label("Style du Texte ") ,
                   new GridBagConstraints( 0, ++ligne, 1, 1, 0, 0, 
                                           GridBagConstraints.WEST, 
                                           GridBagConstraints.NONE,
                                           new Insets( 0, 0, 0, 0 ), 0, 0 ) );

        i_pBlocPt.add( new Label("Fonte  :"),
                   new GridBagConstraints( 0, ++ligne, 1, 1, 0, 0,
                                           GridBagConstraints.EAST,
                                           GridBagConstraints.NONE,
                                           new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        i_pBlocPt.add( i_cFontTxt, 	
                       new GridBagConstraints( 1, ligne, 3, 1, 0, 0, 
                                               GridBagConstraints.WEST, 
                                               GridBagConstraints.NONE,
                                               new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        i_pBlocPt.add( i_cbFontGras, 	
                       new GridBagConstraints( 0, ++ligne, 1, 1, 0, 0, 
                                               GridBagConstraints.EAST, 
                                               GridBagConstraints.NONE,
                                               new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        i_pBlocPt.add( i_cbFontItalic, 	
                       new GridBagConstraints( 1, ligne, 1, 1, 0, 0, 
                                               GridBagConstraints.EAST, 
                                               GridBagConstraints.NONE,
                                               new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        i_pBlocPt.add( i_cbTxtFondBl, 	
                       new GridBagConstraints( 2, ligne, 2, 1, 0, 0, 
                                               GridBagConstraints.EAST, 
                                               GridBagConstraints.NONE,
                                               new Insets( 0, 0, 0, 0 ), 0, 0 ) );


        ajouteLigne( i_pBlocPt, ++ligne, 0, new Label( ResourceManager.get( "IHM_TAILLE" ) + "  :"), i_ifTailleTxt  );
        ajouteLigne( i_pBlocPt, ligne, 2, new Label( ResourceManager.get( "IHM_COULEUR" ) + " :"), i_ccCouleurTxt 	 );
        ajouteLigne( i_pBlocPt, ++ligne, 0, new Label( ResourceManager.get( "IHM_DECAL_X" ) + " :"), i_ifDecalX  );
        ajouteLigne( i_pBlocPt, ligne, 2, new Label( ResourceManager.get( "IHM_DECAL_Y" ) + " :"), i_ifDecalY  );

        // Index i becomes checkbox i's name, so the order here fixes the stored info-label value.
        String[] positLib = { ResourceManager.get( "IHM_AUCUN" ), ResourceManager.get( "IHM_CODE" ), ResourceManager.get( "IHM_NOM" ), 
                              "Z"
                             };
        for( int i=0; i<i_cbInfoLib.length; i++ )
        {
            i_cbInfoLib[i] = new Checkbox( positLib[i], i_cbGrpInfoLib, false );
            // updateFormat parses this name back into the value passed to setTypeInfoLabel.
            i_cbInfoLib[i].setName( new Integer( i ).toString() );
        }
        // The order gives the stored position numbers: 0 E, 1 SE, 2 NE, 3 W, 4 SW, 5 NW, 6 manual,
        // 7 auto, 8 N, 9 S. The spaces in the W, N and S labels line them up around the word
        // "Point".
        String[] textArray = { ResourceManager.get( "IHM_EST" ), ResourceManager.get( "IHM_SUD_EST" ),
                               ResourceManager.get( "IHM_NORD_EST" ),
                               ResourceManager.get( "IHM_OUEST" ) + "           Point",
                               ResourceManager.get( "IHM_SUD_OUEST" ), ResourceManager.get( "IHM_NORD_OUEST" ),
                               ResourceManager.get( "IHM_MANUEL" ), ResourceManager.get( "IHM_AUTOMATIQUE" ), 
                               "           " + ResourceManager.get( "IHM_NORD" ),
                               "           " + ResourceManager.get( "IHM_SUD" )
                             };

        for( int i=0; i<10; i++ )
        {
            i_cbPositLib[i] = new Checkbox( textArray[i], i_cbGrpPositLib, false );
            // Names "0" to "9" are parsed back by updateFormat and tested for '6' by
            // MiniCarteListener.
            i_cbPositLib[i].setName( new Integer( i ).toString() );
        }

        //##########  Bloc Texte des Points:
        i_pBlocPt.add( new Label( ResourceManager.get( "IHM_TEXTE_AFFICHE" ) + " :" ),
                   new GridBagConstraints( 0, ++ligne, 1, 1, 0, 0, 
                                           GridBagConstraints.EAST, 
                                           GridBagConstraints.NONE,
                                           new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        // The first three info choices share one row; the last one gets the row below, in column
        // 2.
        ajouteLigne( i_pBlocPt, ligne, 1, i_cbInfoLib[0], i_cbInfoLib[1] );
        i_pBlocPt.add( i_cbInfoLib[2],
                       new GridBagConstraints( 3, ligne, 1, 1, 0, 0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        i_pBlocPt.add( i_cbInfoLib[ i_cbInfoLib.length - 1 ],
                       new GridBagConstraints( 2, ++ligne, 1, 1, 0, 0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        // Laid out as a compass: N on top, then NW/NE, W/E, SW/SE, S, and finally the manual and
        // automatic choices.
        ajouteLigne( i_pBlocPt, ++ligne, 0, new Label( ResourceManager.get( "IHM_POSIT_LABEL" ) + " :"), i_cbPositLib[8]  );
        ajouteLigne( i_pBlocPt, ++ligne, 1, i_cbPositLib[5], i_cbPositLib[2] );
        ajouteLigne( i_pBlocPt, ++ligne, 1, i_cbPositLib[3], i_cbPositLib[0] );
        ajouteLigne( i_pBlocPt, ++ligne, 1, i_cbPositLib[4], i_cbPositLib[1] );
        i_pBlocPt.add( i_cbPositLib[9],
                       new GridBagConstraints( 1, ++ligne, 1, 1, 0, 0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        ajouteLigne( i_pBlocPt, ++ligne, 1, i_cbPositLib[6], i_cbPositLib[ INDICE_POSITAUTO ]  );

        fen.add( "West", i_pBlocPt );

		// Bouton de mise a jour + image
		Panel panDroite = new Panel( new BorderLayout() );
	 	Panel panBoutonMAJ = new Panel();
		panBoutonMAJ.add(i_btUpdate);

		// The preview image is scaled to the m_tailleImage square, and mouse presses on it go to
		// MiniCarteListener for manual label placement.
		i_imgPanel = new CarteSimple( parent, null );
		i_imgPanel.addMouseListener( new MiniCarteListener() );
        i_imgPanel.set( new ImagePanel( img, m_tailleImage, m_tailleImage ).get() );

		panDroite.add( "North", i_imgPanel  );
		panDroite.add( "Center", panBoutonMAJ  );

		// Positionne comme il faut
		panBouton.add(i_btDelete);
		panBouton.add(i_btCancel);
		panBouton.add(i_btOk);
		panBouton.add(i_btHelp);
		panBouton.add(i_btQuitter);

		// Cache les bouton quitter et supprimer par defaut.
		i_btQuitter.setVisible(false);
        i_btDelete.setVisible(false);

		// Initialise les noms:
		i_btOk.setActionCommand(ResourceManager.get( "IHM_OK" ));
		i_btHelp.setActionCommand(ResourceManager.get( "IHM_AIDE" ));
		i_btCancel.setActionCommand(ResourceManager.get( "IHM_ANNULER" ));
		i_btUpdate.setActionCommand(ResourceManager.get( "IHM_APPLIQUER" ));
		i_btNouveau.setActionCommand(ResourceManager.get( "IHM_NOUVEAU" ));
		i_btDelete.setActionCommand(ResourceManager.get( "IHM_SUPPRIMER" ));
		i_btQuitter.setActionCommand(ResourceManager.get( "IHM_QUITTER" ));

        fen.add( "East", panDroite );
		fen.add( "South", panBouton );

		i_btHelp.addActionListener( this );
		i_btCancel.addActionListener( this );
		i_btOk.addActionListener( this );
		i_btQuitter.addActionListener( this );
		i_btUpdate.addActionListener( this );
		i_btNouveau.addActionListener( this );
		i_btDelete.addActionListener( this );

		// AWT's getLocationOnScreen needs the parent to be showing; the dialog is placed 60 pixels
		// right of and below the parent's corner.
		Point location = m_parent.getLocationOnScreen();

		fen.setLocation( 60 + location.x, 60 + location.y );
		fen.addWindowListener( this );

		// Enter in a numeric field also reaches actionPerformed.
		i_ifTaillePt.addActionListener( this );
		i_ifEpaisseurTrait.addActionListener( this );
		i_ifTailleTxt.addActionListener( this );
		i_ifDecalX.addActionListener( this );
		i_ifDecalY.addActionListener( this );
        fen.addWindowListener( new FenFormatPtsClosure( this ) );

		// Choosing a style in the list loads it through itemStateChanged.
		i_cLstFormatPt.addItemListener( this );
        // One listener instance serves every type checkbox.
        ListenerTypeSymbole listenerType = new ListenerTypeSymbole();
        for( int t=0; t<i_cbTypeSymbole.length; t++ )
        {
            i_cbTypeSymbole[t].addItemListener( listenerType );
        }

    }


	/**
	 * Affiche le dialogue de propriétés des points d'un fond de carte.
	 */
	public FenFormatPts(Frame parent,
						   Image img,
						   Point ptImg,
						   PtCarte ptAffiche,
						   PtFormatList	formatPtCarte,
						   PtCarteList	lstPts)
	{
		// Edits the style of one point; ptAffiche must not be null.
		this( parent, img, ptImg );

		m_ptAffiche		   = ptAffiche;
        m_lstPts           = lstPts;
        String carte = ResourceManager.get( "IHM_STYLE_PT_CARTO" );
		fen.setTitle(carte+" "+ptAffiche.getCode() );
		// Starts from the point's own format, which may not be an entry of the list.
		m_formatPtCarte    = ptAffiche.getFormat();
        m_localFormat      = (PtFormat)m_formatPtCarte.clone();
        // Fills the widgets and the style Choice from the caller's list; the two list fields are
        // only assigned after this.
        afficheFormat(  formatPtCarte );
        i_cLstFormatPt.select( m_localFormat.getName() );
		m_lstFormatPt 	   = formatPtCarte;
		// Deletions and additions in this session act on this clone.
		m_localLstFormat   = (PtFormatList)formatPtCarte.clone();

		// First preview; it also writes the freshly loaded widget values back into m_localFormat.
		miseAJourGraphique();

		fen.pack();
		// The field is hidden only after pack, so the packed size already has room for it when
		// Nouveau shows it.
		i_tfNomFormat.setVisible( false );
		fen.setVisible(true);

	}


	/**
	 * Affiche le dialogue de definition des formats d'affichages de points cartographiques.
	 */
	protected FenFormatPts(Frame parent,
						   Image img,
						   Point ptImg,
						   PtFormatList		formatPtCarte,
                           boolean            bModal)
	{
        this( parent, img, ptImg );

		// Sample point used only for the preview, drawn with the list's first style; the list must
		// not be empty.
		m_ptAffiche    	   	= new PtCarte( 0.0, 0.0, 0.0, 
                                          ptImg, "ABC123", 
                                          ResourceManager.get( "IHM_NOM_PT_TOPO" ), 
                                          formatPtCarte.getFormatPt( 0 ) );

		m_localLstFormat   	= (PtFormatList)formatPtCarte.clone();
		// Taken from the local clone, so edits and deletes in list mode do not touch the caller's
		// list until Quitter.
		m_formatPtCarte    	= m_localLstFormat.getFormatPt( 0 );
        m_localFormat     	= (PtFormat)m_formatPtCarte.clone();
        afficheFormat(  formatPtCarte );

		// The flag decides whether Quitter and Supprimer are shown, and through Quitter the
		// editing mode.
		i_btQuitter.setVisible( bModal );
        i_btDelete.setVisible( bModal );

		m_lstFormatPt	   	= formatPtCarte;

		miseAJourGraphique();
		fen.pack();
		i_tfNomFormat.setVisible( false );

		fen.setVisible(true);
	}


	/**
	 * Affiche le dialogue de definition des formats d'affichages de points cartographiques.
	 */
	public FenFormatPts(Frame parent,
						   Image img,
						   Point ptImg,
						   PtFormatList	formatPtCarte)
	{
		// Passing true makes Quitter visible, so this is list-editing mode.
		this( parent, img, ptImg, formatPtCarte, true );
        fen.setTitle( ResourceManager.get( "IHM_STYLE_PTS_CARTOS" ) );
	}

	//******************************************************************************************
	/**
	 * Affiche le dialogue de propriétés des points d'un calque
	 */
	public FenFormatPts(Frame parent,
						   Image img,
						   Point ptImg,
						   PtFormatList		formatPtCarte,
                           String           nomCalque)
	{
		// Passing false keeps Quitter hidden, so OK applies and closes as in point mode; help is
		// disabled and the dialog is made modal.
		this( parent, img, ptImg, formatPtCarte, false );
        fen.setTitle( ResourceManager.get( "IHM_STYLE_PTS_CALQUE" ) + " " + nomCalque );
		i_btHelp.setEnabled( false );
        fen.setModal( true );
	}


    /**
     * Ajoute une ligne contenant un texte libellé et un widget de saisie-sélection
     */
    private void ajouteLigne( Panel bloc, int ligne, int col, Label nomChamp, Component widget )
    {
        // The label is right-aligned in column col. The widget is left-aligned in col+1 with
        // weightx 1, so extra width goes to the widget columns.
        nomChamp.setForeground( Color.black );
        bloc.add( nomChamp,
                   new GridBagConstraints( col, ligne, 1, 1, 0, 0,
                                           GridBagConstraints.EAST,
                                           GridBagConstraints.NONE,
                                           new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        bloc.add( widget,
                   new GridBagConstraints( col+1, ligne, 1, 1, 1, 0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    }

    private void ajouteLigne( Panel bloc, int ligne, int col, Checkbox cb1, Checkbox cb2 )
    {
        // Same grid placement as the label variant, but both checkboxes are left-aligned.
        bloc.add( cb1,
                   new GridBagConstraints( col, ligne, 1, 1, 0, 0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        bloc.add( cb2,
                   new GridBagConstraints( col+1, ligne, 1, 1, 1, 0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    }

    public static Dimension getMinImageSize()
    {
        // The preview needs a square of m_tailleImage pixels.
        return new Dimension( m_tailleImage, m_tailleImage );
    }

	//*********************************************************************************************
	/**
	 * Permet la validation de la saisie des propriétés d'un point cartographique et repercute tout
	 * changement effectué sur un objet contenant la liste des points.
	 */
	public void Valider()
	{
		// Avant tout applique les changement sur le format.
        if( !updateFormat() ) return;

        // Saved because affCheckBoxFormat(true) below resets m_isNewFormatName, while the closing
        // branch still has to know that a style was created.
        boolean nouveauFormat = m_isNewFormatName;
        if( m_isNewFormatName ) // Ajout d'un nouveau format
        {
            // The name comes from the text field; the format is marked unmodified before it is
            // stored as a new list entry.
            m_localFormat.renameStyle( i_tfNomFormat.getText() );
            m_localFormat.setNotModified();
            // False means the name is already in the list: a warning is shown and the dialog stays
            // in name-entry mode.
            if( m_localLstFormat.addFormatPt( m_localFormat ) )
            {
                affCheckBoxFormat( true );
                // The new entry becomes the chosen style, and edits continue on a clone of it.
                m_formatPtCarte = m_localFormat;
                m_localFormat = (PtFormat)m_localFormat.clone();
                afficheFormat( m_localLstFormat );
            }
            else
            {
                MessageWarning( ResourceManager.get( "LOGMSG_ERR_NOM_STYLE" )+ " '" + m_localFormat.getName() + "' " +
                                 ResourceManager.get( "LOGMSG_DEJA_EXISTE" ) );
                return;
            }
        }
        else if( i_btQuitter.isVisible() )
        {
            // Existing style in list mode: setModifStyle is applied to the working copy with the
            // chosen list entry.
            m_localFormat.setModifStyle( m_formatPtCarte );
        }

		miseAJourGraphique();

		// Only point/layer mode commits to the point and closes; list mode stays open until
		// Quitter.
		if( !i_btQuitter.isVisible() )
        {
            // An unmodified working copy is dropped, so the point shares the list entry; the
            // equals test below then selects the shared branch.
            if( m_localFormat.isModified() ) m_ptAffiche.setFormat( m_localFormat );
		    else m_ptAffiche.setFormat( m_formatPtCarte );

			if( m_lstPts != null )
			{
				// Propagates the result to every point in m_lstPts, either as the shared list
				// style or as a point-specific style.
				if( m_ptAffiche.getFormat().equals( m_formatPtCarte ) )
					m_lstPts.setFormatForAll( m_formatPtCarte );
				else
					m_lstPts.setFormatSpecifiqueForAll( m_ptAffiche.getFormat() );
			}
            fen.setVisible(false);

            // The new style also enters the caller's list, which otherwise changes only through
            // Quitter.
            if( nouveauFormat ) //création d'un nouveau format.
                m_lstFormatPt.addFormatPt( m_localFormat );

			// The event's source is the caller's list.
			if( m_changeListener != null )
				m_changeListener.stateChanged( new ChangeEvent( m_lstFormatPt ) );

			fen.setModal(false);
			fen.setVisible(false);
			fen.dispose();
		}
	}

	//********************************************************************************************
	/**
	 * efface le style de point du panel droit.
	 */
	public void deleteFormat()
	{
		// Deletes only when the question dialog answers 2.
		int reponse = new MsgInfo( m_parent, MsgInfo.QUESTION, 6, 
                                     ResourceManager.get( "LOGMSG_SUPPRIME_STYLE_POINT" )+" "+m_localFormat.getName()+" ?" ).reponse();
		if (reponse == 2)
		{
			// Removes the style from the local clone only; the caller sees the change after
			// Quitter. The list must keep at least one entry because entry 0 is loaded next.
			m_localLstFormat.deleteFormatPt(m_formatPtCarte);
			affCheckBoxFormat( true );
			m_formatPtCarte = m_localLstFormat.getFormatPt(0);

			m_localFormat = (PtFormat)m_formatPtCarte.clone();

			// Refills the style Choice so the deleted name disappears.
			afficheFormat( m_localLstFormat );
			miseAJourGraphique();
		}
	}

	//********************************************************************************************
	/**
	 * Affecte un changelistener qui recevra un ChangeEvent lorsque l'utilisateur validera ses choix.
	 */
	public void setChangeListener( ChangeListener changeListener )
	{
		// Called by Valider and Quitter after committing.
		m_changeListener = changeListener;
	}

	///********************************************************************************************
	/**
     * Retourne le format de point défini par l'utilisateur.
	 */
	public PtFormat getStylePoint()
	{
		// Returns the working copy itself, not a clone.
		return m_localFormat;
	}

	//********************************************************************************************
	/**
     * Affiche la liste des points et le format courant du point sélectionné.
	 */
	protected void afficheFormat( PtFormatList formatPtCarte )
	{
		// The widgets are loaded first, then the Choice is rebuilt from the list's names.
		afficheFormat();
		
		String[] lstName = formatPtCarte.getNameList();
		i_cLstFormatPt.removeAll();
	  	for (int n=0; n<lstName.length; n++) i_cLstFormatPt.addItem( lstName[n] );
		// AWT's Choice.select raises no ItemEvent, so this does not re-enter itemStateChanged.
		i_cLstFormatPt.select( m_localFormat.getName() );
	}
    
    /**
     * Retourne l'index du checkbox d'un type de symboles.
     */
    protected int getIndexTypeSymbole( String typeSymbole )
    {
        // Linear search by checkbox name; an unknown name falls back to index 0.
        for( int t=0; t<i_cbTypeSymbole.length; t++ )
        {
            if( i_cbTypeSymbole[t].getName().equals( typeSymbole ) )
                return t;
        }
        return 0;
    }
    
    /**
     * Repercute sur la liste des symboles la selection d'un type de symbole.
     */
    void miseAJourListeSymboles( String typeSymboles )
    {
        // The index found here picks the symbol table for that type.
        int pos = this.getIndexTypeSymbole( typeSymboles );
        for( int t=0; t<i_cbTypeSymbole.length; t++ )
        {
            if( this.i_cbTypeSymbole[t].getName().equals( typeSymboles ) )
            {
                pos = t;
                break;
            }
        }
        // sélectionne les symboles correspondant à cette identité graphique.
        i_cSymbolPt.removeAll();
        String[] tabSymbol = PtSymbole.getTabSymbols( pos );
        for( int s=0; s<tabSymbol.length; s++ )
        {
            i_cSymbolPt.add( tabSymbol[s] );
        }
        // AWT throws IllegalArgumentException if the table is empty.
        i_cSymbolPt.select( 0 );
    }

	/**
     * Initialise tous les objets de formatage avec les éléments provenant de la structure.
	 */
	protected void afficheFormat()
	{
		i_ccCouleurPt.selectColor( m_localFormat.getColorPt( false ) );
		i_ccSelectedPt.selectColor( m_localFormat.getColorPt( true ) );
		i_ccCouleurTxt.selectColor( m_localFormat.getColorTxt( false ) );

        // Modification des symboles de point
        int iStyleSymbol = PtSymbole.getTypeSymbole( m_localFormat.getSymbolPt() );
        // Marks the stored symbol's type, then rebuilds the symbol list for that type.
        this.i_cbGrpTypeSymbole.setSelectedCheckbox( this.i_cbTypeSymbole[ iStyleSymbol ] );
        this.miseAJourListeSymboles( this.i_cbTypeSymbole[ iStyleSymbol ].getName() );
        // Must come after the rebuild, which resets the selection to entry 0.
        this.i_cSymbolPt.select( PtSymbole.getSymbolIndex( m_localFormat.getSymbolPt() ) );

        // Selected by font name, matching the entries added in the constructor.
        this.i_cFontTxt.select( m_localFormat.getFontTxt().getName() );
		i_ifTaillePt.setValue( m_localFormat.getTaillePt() );
		i_ifEpaisseurTrait.setValue( m_localFormat.getEpaisseurTrait() );
		i_ifTailleTxt.setValue( m_localFormat.getTailleTxt() );
		i_ifDecalX.setValue( m_localFormat.getOffsetTxtX() );
		i_ifDecalY.setValue( m_localFormat.getOffsetTxtY() );
		i_cbPtPlein.setState( m_localFormat.getPtPlein() );
        i_cbFontGras.setState( m_localFormat.getFontGras() );
		i_cbTxtFondBl.setState( m_localFormat.getTxtFondBlanc() );
		i_cbFontItalic.setState( m_localFormat.getFontItalic() );

        int positLib = m_localFormat.getPositLib();
        // Automatic placement is shown on checkbox 7; every other value is used directly as an
        // index and must lie between 0 and 9.
        if( positLib == PtFormat.POSITAUTO ) positLib = INDICE_POSITAUTO;
        i_cbGrpPositLib.setSelectedCheckbox( i_cbPositLib[ positLib ] );
        // The info-label type is an index into the four info checkboxes, so it must lie between 0
        // and 3.
        i_cbGrpInfoLib.setSelectedCheckbox( i_cbInfoLib[ m_localFormat.getTypeInfoLabel() ] );
	}

	/**
     * renseigne le formatPtCarte avec les informations présentes dans les zones de choix.
	 * Retourne vrai si aucune erreur est déclarée.
	 */
	protected boolean updateFormat()
	{
		// A rejected setter shows a warning and clears the flag, but the remaining fields are
		// still written, so one call can raise several warnings.
		boolean valide = true;

		m_localFormat.setPtPlein( i_cbPtPlein.getState() );

        m_localFormat.setFontGras( i_cbFontGras.getState() );

		m_localFormat.setTxtFondBlanc( i_cbTxtFondBl.getState() );

		m_localFormat.setFontItalic( i_cbFontItalic.getState() );

		m_localFormat.setColorPt( false, i_ccCouleurPt.getColor() );
		m_localFormat.setColorTxt( false, i_ccCouleurTxt.getColor() );
		m_localFormat.setColorPt( true, i_ccSelectedPt.getColor() );

        // Type index plus symbol index give the stored symbol; a type checkbox must be selected,
        // which afficheFormat ensures.
        int typeSymbole = getIndexTypeSymbole( i_cbGrpTypeSymbole.getSelectedCheckbox().getName() );
		m_localFormat.setSymbolPt( PtSymbole.getCorrespondingSymbol( typeSymbole, i_cSymbolPt.getSelectedIndex() ) );
		
		if( !m_localFormat.setTaillePt( i_ifTaillePt.getValue() ) )
		{
			MessageWarning( ResourceManager.get( "LOGMSG_ERR_TAILLE_PT" ) );
			valide = false;
		}

		if( !m_localFormat.setEpaisseurTrait( i_ifEpaisseurTrait.getValue() ) )
		{
			MessageWarning( ResourceManager.get( "LOGMSG_ERR_EPAISS_TRACE" ) );
			valide = false;
		}

		if ( !m_localFormat.setTailleTxt(i_ifTailleTxt.getValue()) )
		{
			MessageWarning(ResourceManager.get( "LOGMSG_ERR_TAILLE_POLICE_CAR" ));
			valide = false;
		}

		if ( !m_localFormat.setOffsetTxtX(i_ifDecalX.getValue()) )
		{
			MessageWarning(ResourceManager.get( "LOGMSG_ERR_OFFSET_X_COORD" ));
			valide = false;
		}

		if ( !m_localFormat.setOffsetTxtY(i_ifDecalY.getValue()) )
		{
			MessageWarning(ResourceManager.get( "LOGMSG_ERR_OFFSET_Y_COORD" ));
			valide = false;
		}
		m_localFormat.setFontTxt( i_cFontTxt.getSelectedItem() );
        // The checkbox name is the position number. The NE checkbox "2" stores 2, and "7" is
        // turned into PtFormat.POSITAUTO.
        String valContainer = i_cbGrpPositLib.getSelectedCheckbox().getName();
        if( valContainer.length()<=3 ) // else c'est un double entier.
        {
            int radical = Integer.valueOf( valContainer ).intValue();
            if( radical == INDICE_POSITAUTO ) radical = PtFormat.POSITAUTO;
            m_localFormat.setPositLib( radical );
        }
        else
        {
            if( valContainer.charAt( 0 ) == '3' )
            {
                m_localFormat.setPositLib( 3 ); // Point
            }
            else if( valContainer.charAt( 0 ) == '6' )
            {
                m_localFormat.setPositLib( PtFormat.POSITMANU );
            }
            else m_localFormat.setPositLib( PtFormat.POSITAUTO );
        }

        // Info names "0" to "3" are stored as integers.
        m_localFormat.setTypeInfoLabel( Integer.valueOf( i_cbGrpInfoLib.getSelectedCheckbox().getName() ).intValue() );

		return valide;
	}

	/**
	 * Preparation du layout de la fenetre.
	 */
	private Panel	Ligne( Label titre, IntField champ)
	{
	 Panel ligne = new Panel();
	 	ligne.add(titre);
	 	ligne.add(champ);
	 	return ligne;
	}
	private Panel	Ligne( Label titre, ChoiceColor champ)
	{
	 Panel ligne = new Panel();
	 	ligne.add(titre);
	 	ligne.add(champ);
	 	return ligne;
	}
	private Panel	Ligne( Label titre, Choice champ)
	{
	 Panel ligne = new Panel();
	 	ligne.add(titre);
	 	ligne.add(champ);
	 	return ligne;
	}
	private Panel	Ligne( IntInputPanel titre, Panel saisie)
	{
	 Panel ligne = new Panel();
	 	ligne.add(titre);
	 	ligne.add(saisie);
	 	return ligne;
	}

	private Panel	Ligne( Checkbox cb1, Checkbox cb2 )
	{
		Panel ligne = new Panel();
		ligne.add(cb1);
		ligne.add(cb2);
		return ligne;
	}

	//***********************************************************************************
	/**
     * Actualise la carte quand on change des paramètres dans la légende de la carte
	 */
	protected void miseAJourGraphique()
	{
		// The result is ignored, so invalid values only produce warnings here.
		updateFormat();

		// Builds a throwaway point at the preview location with the working format; the list
		// points are untouched.
		PtCarte pt = new PtCarte( 0.0, 0.0, 0.0, m_ptImg, m_ptAffiche.getCode(),
                                    m_ptAffiche.getName(), m_localFormat );
		CarteDrawable carteDrawable = pt.getDrawablePoint( false );
		// Point symbol and label are combined in one drawable that replaces the previous one in
		// the panel.
		carteDrawable.add( pt.getDrawableLibelle( false ) );
        i_imgPanel.setCarteDrawable( carteDrawable );
		i_imgPanel.repaint();
	}

	protected void nouveauFormatPoint()
	{
        // Shows the empty name field, then gives it focus; Valider then treats the edits as a new
        // style.
        affCheckBoxFormat( false );
		i_tfNomFormat.setText("");
		i_tfNomFormat.requestFocus();
	}

    protected void affCheckBoxFormat( boolean bModeChoix )
    {
        if( bModeChoix )
        {
            i_tfNomFormat.setVisible( false );
            i_cLstFormatPt.setVisible( true );
            i_pBlocPt.repaint();
        }
        else
        {
		    i_tfNomFormat.setVisible( true );
		    i_cLstFormatPt.setVisible( false );
            i_pBlocPt.repaint();
        }
        // Name-entry mode is the opposite of choice mode.
        m_isNewFormatName = !bModeChoix;
    }

	private void MessageWarning(String message)
	{
		// Shows a warning dialog over the parent frame.
		new MsgInfo(m_parent, MsgInfo.WARNING, message);
	}

	/**
	 * Every window callback here is empty; the constructor also registers a FenFormatPtsClosure.
	 */
	public void windowOpened( WindowEvent e )
	{
	}
	public void windowClosing( WindowEvent e )
	{
	}
	public void windowClosed( WindowEvent e )
	{

	}
	public void windowIconified( WindowEvent e )
	{

	}
	public void windowDeiconified( WindowEvent e )
	{

	}
	public void windowActivated( WindowEvent e )
	{

	}
	public void windowDeactivated( WindowEvent e )
	{

	}



    //***************************************************************************
    //	Listener associe aux boutons de la fenetre
    //
    public void actionPerformed(ActionEvent ev)
    {
        // Each branch compares the command with the same resource string used as the button's
        // action command.
        if (ev.getActionCommand().equals(ResourceManager.get( "IHM_OK" )))
        {
        	Valider();
        }
        else if (ev.getActionCommand().equals(ResourceManager.get( "IHM_ANNULER" )))
        {
			// Outside name-entry mode, Annuler closes without committing anything.
			if (!m_isNewFormatName)
			{
				fen.setModal(false);
				fen.setVisible(false);
				fen.dispose();
			}
			else
			{
				// Leaves name-entry mode and reloads the first style of the local list, discarding
				// unsaved edits; the style Choice is not refilled.
				affCheckBoxFormat( true );
				m_formatPtCarte = m_localLstFormat.getFormatPt( 0 );
				m_localFormat = (PtFormat)m_formatPtCarte.clone();

				afficheFormat();
				miseAJourGraphique();
			}
        }
        else if( ev.getActionCommand().equals(ResourceManager.get( "IHM_AIDE" )) )
        {
        	// Help file path: user.dir/help/help.html, opened at the point-styles anchor.
        	String absolutePathHelp = System.getProperty( "user.dir" )+File.separatorChar+"help"+File.separatorChar+"help.html";

			afficheHelp(absolutePathHelp, "#_Styles_de_points" );
        }
        else if (ev.getActionCommand().equals(ResourceManager.get( "IHM_APPLIQUER" )))
        {
			miseAJourGraphique();
        }
        else if (ev.getActionCommand().equals(ResourceManager.get( "IHM_NOUVEAU" )))
        {
			nouveauFormatPoint();
        }
        else if (ev.getActionCommand().equals(ResourceManager.get( "IHM_QUITTER" )))
        {
            // Commits the whole local list to the caller's list before notifying and closing.
            m_localLstFormat.transfertTo( m_lstFormatPt );
                fen.setVisible(false);

            if( m_changeListener != null )
                m_changeListener.stateChanged( new ChangeEvent( m_lstFormatPt ) );

            fen.setModal(false);
            fen.setVisible(false);
            fen.dispose();
        }

        else if (ev.getActionCommand().equals(ResourceManager.get( "IHM_SUPPRIMER" )))
        {
			deleteFormat();
        }

    }

	//*********************************************************************************************
	/**
	 * Fonction d'affichage des informations d'aide.
	 */
	public void afficheHelp(String fichierHelp, String ancre )
    {
		// A non-null result is taken to mean the file exists.
		String test = NomFichier.testFileExiste( fichierHelp );

        if( test != null )
	   	{
        	// Opens the help file as a file URL with the anchor appended.
        	JFrame aide = new FenHtmlPanel( "file:"+fichierHelp + ancre );
	   		aide.pack();
	   		aide.setVisible(true);
	   	}
	   	else new MsgInfo(m_parent, MsgInfo.WARNING,
			 ResourceManager.get( "LOGMSG_FICHIER_AIDE" )+" "+fichierHelp+" "+ResourceManager.get( "LOGMSG_FICHIER_AIDE2" ));
	}

	public void itemStateChanged( ItemEvent ev )
	{
        // Looks up the style chosen in the Choice by name, in the local list.
        m_formatPtCarte = m_localLstFormat.getFormatPt( i_cLstFormatPt.getSelectedItem() );

        // Point/layer mode takes a new object from getSubFormat with the point's code; list mode
        // copies into the existing working copy.
        if( !i_btQuitter.isVisible() )
            m_localFormat = m_formatPtCarte.getSubFormat( m_ptAffiche.getCode() );
        else
            m_formatPtCarte.copyTo( m_localFormat );

		afficheFormat();
		miseAJourGraphique();
	}

    public static int tailleImage() { return m_tailleImage; }

    public void setPositionManuel( int x, int y )
    {
        // Converts a click into label offsets from the preview centre. With a side of 300, a click
        // at (200, 120) gives X = 50 and Y = -30.
        i_ifDecalX.setValue(  x - m_tailleImage /2 );
        i_ifDecalY.setValue(  y - m_tailleImage /2 );
        miseAJourGraphique();
    }

    // ################################################################################################
    // # Inner Class
    // ################################################################################################
    class MiniCarteListener implements MouseListener
    {
        public void mousePressed( MouseEvent ev )
        {
            // Acts only while the manual position, named "6", is selected.
            if( i_cbGrpPositLib.getSelectedCheckbox().getName().charAt( 0 ) == '6' )
            {
                FenFormatPts.this.setPositionManuel( ev.getX(), ev.getY() );
            }
        }
        public void mouseReleased( MouseEvent ev )
        {
        }
        public void mouseClicked( MouseEvent ev )
        {
        }
        public void mouseEntered( MouseEvent ev )
        {
        }
        public void mouseExited( MouseEvent ev )
        {
        }
    }

    class ListenerTypeSymbole implements ItemListener
    {
        public void itemStateChanged( ItemEvent ev )
        {
            // Only the newly selected checkbox is handled.
            if( ev.getStateChange() == ItemEvent.SELECTED )
            {
                // For an AWT Checkbox the item is its label, which here equals its name.
                String typeSymbole = (String)ev.getItem();
                FenFormatPts.this.miseAJourListeSymboles( typeSymbole );
            }
        }
    }

}

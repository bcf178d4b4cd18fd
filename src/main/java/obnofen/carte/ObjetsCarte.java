package obnofen.carte;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import obnofen.calque.Calque;
import obnofen.carte.reader.CarteInterface;
import obnofen.lang.ResourceManager;
import obnofen.math.Proj;
import obnofen.options.OptionCarto;
import obnofen.outils.MsgInfo;
import obnofen.outils.NomFichier;
import obnofen.outils.Zone;
import obnofen.points.PtCarte;
import obnofen.points.PtCarteList;
import obnofen.points.style.CarteDrawable;
import obnofen.points.style.GeomDrawable;
import obnofen.points.style.PtFormat;
import obnofen.points.style.PtFormatList;

public class ObjetsCarte {

  // Indices des drawable utilisés
  public static final int DRAWLSTPTSCALIB = 0;   // Liste des points de calibration
  public static final int DRAWCARROYAGE = 1 ;    // Carroyage
  public static final int DRAWLIBCARROYAGE = 2 ; // Libellé du carroyage
  public static final int DRAWLIBCARROYAGECENTRE = 3 ; // Libellé du carroyage au centre
  public static final int DRAWCARROYAGE2 = 4;    // Carroyage secondaire
  public static final int DRAWLSTPTS = 5 ;       // Liste des points - calques de points
  public static final int DRAWLIBPTS = 6 ;       // Labels des points
  public static final int DRAWSELECT = 7 ;       // Elément de sélection
  public static final int DRAWCARTE = 8 ;        // Carte.
  /**
   * Slots indexed by the DRAW* constants. A slot is painted only when its flag in m_tabAffDrawable
   * is true and the slot is not null. The type passed to setElementsAffichage must be a valid
   * index into this array.
   */
  protected CarteDrawable[] m_tabDrawable = new CarteDrawable[8] ;
  /**
   * Sized from m_tabDrawable so both arrays always have the same length. That is why this
   * declaration must stay after m_tabDrawable.
   */
  protected boolean[]       m_tabAffDrawable = new boolean[m_tabDrawable.length] ;

  protected CalqueList      m_lstCalque ;
  protected PtCarteList     m_lstPtCalib ;    // Liste des points de calibration
  protected PtFormatList    m_formatPts ;  // Liste des formats de saisie des points
  protected Carroyage       m_carroyage; // Le carroyage

  
  protected OptionCarto     m_option ;

  protected CarteDrawable   m_drawable ; // Le drawable de base
  protected Frame           m_parent ;

  /**
   * Les limites géographiques du terrain (car carroyage inclus):
   */
  private Zone              m_zoneTerrain ;
  
  
  /**
   * Segment drawable that ajouteSegment keeps extending. afficheSegment replaces it and
   * clearSegment resets it to null.
   */
  protected CarteDrawable m_oldSegment = null;
  
  /**
   * Constructeur
   */
  public ObjetsCarte(Frame parent) {

    m_lstPtCalib   = new PtCarteList(parent);
    m_formatPts = new PtFormatList(parent) ;
    m_carroyage = new Carroyage(parent);
      
    m_parent       = parent ;

    m_lstCalque    = new CalqueList(parent) ;

    for (int i = 0; i < m_tabAffDrawable.length; i++)
      m_tabAffDrawable[i] = false ;

    m_drawable     = new CarteDrawable() ;
  }

  // ---------------------------------------------------------------------------
  // Liture et Ecriture des Objets (points et calques)
  // ---------------------------------------------------------------------------
  public boolean litParamCarte(CarteInterface carte, String nomDirFich) {
    // Because of &&, once one file fails to load, the files after it in both loops are not added
    // at all, and the method returns false.
    boolean result = true ;

    String[] tabFich ;
    tabFich = carte.getLstFichPtsTopo() ;
    for (int i = 0; i < tabFich.length; i++)
      result = result
          && m_lstCalque.addFichierPoint(new NomFichier(tabFich[i],
              nomDirFich).toString());

    tabFich = carte.getLstFichCalque() ;
    for (int i = 0; i < tabFich.length; i++)
      result = result
          && m_lstCalque.addFichierCalqueImage(new NomFichier(tabFich[i],
              nomDirFich).toString(), null);

    // m_option is assigned only in miseAJourFormat, so that method must have run before this one
    // or any other method that uses m_option.
    m_option.setFichFormat(new NomFichier(carte.getNomFichFormat(), nomDirFich).toString());

    PtCarte[] tabPt = carte.getLstPtCalib();

    /* Ajout du format aux points **/
    for (int i = 0; i < tabPt.length; i++)
    {
       m_lstPtCalib.addElement(tabPt[i]);
       // Calibration points read from the map always take the grid format, whatever format they
       // came with.
       tabPt[i].setFormat(m_formatPts.getFormatCarroyage());
    }
    
    
    m_option.setCarroyPrincSizeX( carte.getCarroyPrincX() );
    m_option.setCarroyPrincSizeY( carte.getCarroyPrincY() );

    m_option.setCarroySecondSizeX( carte.getCarroySecondX() );
    m_option.setCarroySecondSizeY( carte.getCarroySecondY() );

    return result ;
  }

  public void ouvreCalquesCarte(Proj proj, Zone zoneVoulue, String fichiersTopoPrincipal) {

    // The style file is read before the point layers so that the layers are built with the current
    // formats. A failed read is only logged.
    System.out.println(ResourceManager.get("LOGTRACE_LECT_STYLE")+' ' + m_option.getFichFormat()) ;
    if (!m_formatPts.litFichParam(m_option.getFichFormat()))
      System.out.println(ResourceManager.get("LOGTRACE_ERR_LECT_STYLE")+' ' +
                         m_option.getFichFormat()) ;

    // --------------------- LECTURE DU CALQUE DE POINTS ---------------------------
    if (m_lstCalque.readCalqueFile(proj, zoneVoulue, m_zoneTerrain, m_formatPts, fichiersTopoPrincipal))
    {
      // Points and labels are switched on only when the layer read succeeds.
      setElementsAffichage(DRAWLSTPTS, true) ;
      setElementsAffichage(DRAWLIBPTS, true) ;
    }
  }


  public void enregistreCalque(String nomFich, String nomDReg, String titrePanelCalque) {
    String nomf;
    // When no name is given, the file name registered for the panel title is used. If that is also
    // null, an error is shown and nothing is saved.
    if (nomFich == null)
      nomf = m_lstCalque.getNomFichCalque(titrePanelCalque) ;
    else
      nomf = nomFich ;

    if (nomf == null) {
      msgErreur(ResourceManager.get("LOGMSG_NOM_FICH_NULL"), ResourceManager.get("LOGMSG_ENREG_IMPOSS")) ;
      return ;
    }
    m_lstCalque.enregistreCalque(nomf, nomDReg, titrePanelCalque) ;
  }

  public void enregistreTousCalques(String nomDirFich) {
    m_lstCalque.enregistreTousCalques(nomDirFich) ;
  }


  /**
   * Exporte les fichiers des calques de points
   * @param nomDirExport Répertoire d'export
   */
  public void exportFichiersTopo(String nomDirExport) {
    m_lstCalque.exportFichiersTopo(nomDirExport) ;
  }
  
  // ---------------------------------------------------------------------------
  //                              Infos Cartes
  // ---------------------------------------------------------------------------

  // Utile pour corriger les chemins relatifs
  protected String[] formatNomCalque(String[] tabFich, String nomDirFich, boolean exporter) {

    String nomf = "" ;
    String[] tabf = new String[tabFich.length] ;

    for (int i = 0; i < tabFich.length; i++) {

      // Pour l'EXPORT, on utilise la méthode de NomFichier
      if (exporter)
        tabf[i] = NomFichier.getFileNameForExport(tabFich[i]);
      else
      if (m_option.isCheminRelatif() || exporter)
        tabf[i] = NomFichier.getRelatifFilePath(tabFich[i], nomDirFich);
      else
        tabf[i] = tabFich[i];

      nomf = NomFichier.FormatNomFichier(tabf[i]) ;

      tabf[i] = nomf ;
    }
    return tabf ;
  }
  /**
   * Besides filling the map description, this also saves every layer into nomDirFich.
   */
  public void setInfoFichierCarte(CarteInterface carte, String nomDirFich,
                                  Rectangle zoneRect, Proj proj,
                                  boolean output) {
    
    // Les points de calibration
    PtCarte[] tabPt ;
    tabPt = m_lstPtCalib.getListPointsCalib(zoneRect) ;
    // With a zone and fewer than 3 calibration points, the list is completed by addPointsCalib. A
    // null zone skips the completion.
    if (zoneRect != null && tabPt.length < 3)
      tabPt = m_lstPtCalib.addPointsCalib(tabPt, zoneRect, proj) ;
    carte.setLstPtCalib(tabPt) ;
    
    // les fichiers
    String[] tabFich ;

      // Calques de Points:
    tabFich = m_lstCalque.getListFileCalque(Calque.LISTE_POINTS) ;
    tabFich = formatNomCalque(tabFich, nomDirFich, output) ;
    carte.setLstFichPtsTopo(tabFich) ;

      // Calques d'Image
    tabFich = m_lstCalque.getListFileCalque(Calque.IMAGE) ;
    tabFich = formatNomCalque(tabFich, nomDirFich, output) ;
    carte.setLstFichCalque(tabFich) ;

      // Fichier de Format
    if (m_option.getFichFormat() != null)
    {
      tabFich = new String[1] ;
      tabFich[0] = m_option.getFichFormat() ;
      tabFich = formatNomCalque(tabFich, nomDirFich, output) ;
      carte.setNomFichFormat(tabFich[0]) ;
    }

    carte.setCarroyPrinc( m_option.getCarroyPrincSizeX(), m_option.getCarroyPrincSizeY() );
    carte.setCarroySecond( m_option.getCarroySecondSizeX(), m_option.getCarroySecondSizeY() );

    // Enregistre tous les calques
    m_lstCalque.enregistreTousCalques(nomDirFich) ;

  }

  /**
   * Sauver les définitions de styles si le fichier d'origine n'a pas été trouvé
   */
  public void sauverFormatPts() {
    // Writes to the current format file first. Only if that write fails is the user asked for a
    // name. A cancelled dialog (null) writes nothing.
    if (!m_formatPts.ecritFichierFormat(m_option.getFichFormat())) {
      String nomf = NomFichier.enregistrerSous(m_parent, "",
          m_option.getSuffixFormatGlobal(), ResourceManager.get("IHM_SAUVER_STYLE_SOUS"));
      
      if (nomf != null)
        m_formatPts.ecritFichierFormat(nomf);
    }
  }

  /**
   * Exporter les personalisations de styles de points: Ecriture Forcée
   */
  public void exporterFormatPts(String nomDirExport) {
    // The directory is concatenated directly, so it must end with a separator. For example, "exp/"
    // gives "exp/" followed by the file name.
    String nomf = nomDirExport + NomFichier.getFileNameForExport(m_option.getFichFormat()) ;
    m_formatPts.ecritFichierFormat(nomf) ;
  }

  public int getNbPtsCalib() { return m_lstPtCalib.getNb() ; }
  public PtCarte getPtCalib(int i) { return m_lstPtCalib.elementAt(i) ; }

  public int getNbPtsTopo() { return m_lstCalque.getNbPtsOnCarte() ; }
  public int getNbPtsDehors() { return m_lstCalque.getNbPtsHorsCarte() ; }

  public int getNbCalques() { return m_lstCalque.getNbCalques() ; }
  public String[] getListCalque(int type) { return m_lstCalque.getListCalque(type) ; }
  public String[] getInfoListCalque(int type) { return m_lstCalque.getInfoListCalque(type) ; }
  
  public Calque getCalque(String titreFen) { return m_lstCalque.getCalque(titreFen) ; }
  
  // ---------------------------------------------------------------------------
  //                              Réaffichage
  // ---------------------------------------------------------------------------
  /**
   * Réaffichage de tout: Affichage à partir des drawables. La liste
   * des drawables est réconstruite préalablement avec raffraichitComposants
   * @param g
   * @param interf
   */
  public void paint(Graphics g, CarteSimple interf) {
    // Paint order is base drawable, then layers, then selection, so the selection is always drawn
    // on top. m_drawable is null after clearAllObjects, hence the check.
    if (m_drawable != null)
      m_drawable.paint(g) ;
    m_lstCalque.paint(g, interf);
    if (m_tabDrawable[DRAWSELECT] != null && m_tabAffDrawable[DRAWSELECT])
      m_tabDrawable[DRAWSELECT].paint(g);
  }


  /**
   * Changes to slots or flags do not show in paint until this rebuild. Slots are added in index
   * order, so higher indices are drawn over lower ones.
   */
  public void raffraichitComposants() {
    CarteDrawable drawable = new CarteDrawable() ;
    for (int i = 0; i < m_tabDrawable.length; i++)
      if (m_tabAffDrawable[i] && m_tabDrawable[i] != null)
        drawable.add(m_tabDrawable[i]) ;
    m_drawable = drawable ;
  }


  /**
   * Builds a drawable from only the layers, calibration points and main grid. The secondary grid,
   * the grid labels and the selection are never included here.
   */
  public CarteDrawable getDrawable(Rectangle rectDrawZoom) {

    CarteDrawable draw = new CarteDrawable();

    // Ajout des objets des calques affichables:
    CarteDrawable drawEditLibCalque =
      m_lstCalque.getDrawable(rectDrawZoom,
                              m_tabAffDrawable[DRAWLSTPTS],
                              m_tabAffDrawable[DRAWLIBPTS]);
    draw.add(drawEditLibCalque);

    // Ajout des points de calibration:
    if (m_tabAffDrawable[DRAWLSTPTSCALIB])
      draw.add( m_tabDrawable[DRAWLSTPTSCALIB]) ;

    // Ajout du carroyage:
    if (m_tabAffDrawable[DRAWCARROYAGE]) {
      draw.add(m_tabDrawable[DRAWCARROYAGE]) ;
    }
    return draw ;
  }
  public void recalculAutomatiquePositLibelle() {
    m_lstCalque.recalculAutomatiquePositLibelle() ;
  }
  // ---------------------------------------------------------------------------
  //                       MAJ des affichages DRAWABLES
  //----------------------------------------------------------------------------

  // Appelée pour mettre à jour un drawable (suite à un changement de valeurs du carroyage)
  public void reDrawCarroyage() {


    // Rebuilds the grid slots and the calibration slot, but leaves every visibility flag
    // unchanged.
    m_tabDrawable[DRAWCARROYAGE]      = m_carroyage.getDrawableLine();
    m_tabDrawable[DRAWCARROYAGE2]     = m_carroyage.getDrawableCarroySecond();
    m_tabDrawable[DRAWLIBCARROYAGE]   = m_carroyage.getDrawableTxtBordure() ;
    m_tabDrawable[DRAWLIBCARROYAGECENTRE]= m_carroyage.getDrawableTxtCentre() ;
    
    // m_zoneTerrain stays null until this runs. ouvreCalquesCarte, ajoutePtsImg and insertPtTopo
    // pass it on, so the grid must be set up first for them to get a terrain zone.
    m_zoneTerrain = m_carroyage.getZoneTerrain() ;

    // Repainte la calibration
    m_tabDrawable[DRAWLSTPTSCALIB] = m_lstPtCalib.getDrawablePts();
  }

  /**
   * Trace un rectangle de sélection dans la couleur donnée
   */
  public void traceRectangle(Rectangle r, Color c) {
    CarteDrawable draw = new CarteDrawable();

    // Selection rectangle drawn with a line width of 1, replacing any previous selection.
    draw.add(GeomDrawable.CarteColor(c).add(GeomDrawable.CarteRectangle(r, 1)));
    m_tabDrawable[DRAWSELECT] = draw ;
    m_tabAffDrawable[DRAWSELECT] = true ;
  }
  public void cleanSelection() {
    m_tabAffDrawable[DRAWSELECT] = false ;
    m_tabDrawable[DRAWSELECT] = null ;
  }


  /**
   * Prend en Charge les modifications des formats de points.<br>
   * <li> MAJ des textes de tous les points topo et points de calage
   * @param calque Mettre false pour ne pas modifier les calques
   */
  public void updateFormatPoints(boolean trace, boolean calque)
  {
    // Mise à jour de tous les points de calage
    if (trace)
    {
      // Every calibration point is reset to the grid format, including points given another format
      // by addPtCalib.
      m_lstPtCalib.setFormatForAll(m_formatPts.getFormatCarroyage());
      m_carroyage.setTailleCarroyage(m_option.getCarroyPrincSizeX(),m_option.getCarroyPrincSizeY(),m_option.getCarroySecondSizeX(),m_option.getCarroySecondSizeY());
      m_carroyage.setFormat(m_formatPts.getFormatCarroyage()) ;
      // Redrawn after the size and format change so the slots reflect the new values.
      reDrawCarroyage() ;
    }

    if (calque)
    {
      m_lstCalque.updateFormatForAll(m_formatPts) ;
      m_lstCalque.setModifiedFormat() ;
    }
  }

  public void setStylePtCalque(String nomPt, PtFormat newPtf) {
    m_lstCalque.setStylePtCalque(nomPt, newPtf) ;
  }

  // ---------------------------------------------------------------------------
  //                       Changement Repère générale de la carte
  // ---------------------------------------------------------------------------
  public void changeRepereCarte(Proj proj, Dimension sizeCarte) {
    // Mise à jour des points de calibration
    m_lstPtCalib.changeRepereCarte(proj);

    // Changement du repère carte:
    m_carroyage.setSize(sizeCarte) ;
    reDrawCarroyage() ;

    m_lstCalque.changeRepereCarte(proj);

    // Mise à jour des points sélectionnés
    m_tabDrawable[DRAWSELECT] = null ;
    m_tabAffDrawable[DRAWSELECT] = false ;

    updateFormatPoints(true, true) ;
  }

  public boolean addFichierCalqueImage(String file, Proj proj) {
    return m_lstCalque.addFichierCalqueImage(file, proj) ;
  }

  // ---------------------------------------------------------------------------
  // MàJ d'éléments affichage (au besoin créations).
  // ---------------------------------------------------------------------------
  public void setElementsAffichage(int type, boolean afficher) {
    // The flag is stored for every type. Points and labels are also forwarded to the layer list
    // because the layers draw them.
    m_tabAffDrawable[type] = afficher ;
    // Les points et leur labels géré à part
    if (type == DRAWLSTPTS) {
      m_lstCalque.setAfficheData(afficher);
    } else
    if (type == DRAWLIBPTS) {
      m_lstCalque.setAfficheLabel(afficher);
    }
  }

  /**
   * Réaffichage des points de calibration: le drawable est reconstruit
   * à partir de la liste des points de calibration.
   */
  public void afficheLstPtsCalib() {

    // Rebuilding the slot from the list also discards any highlight added by activePtCalib.
    if (m_lstPtCalib != null) {
      m_tabDrawable[DRAWLSTPTSCALIB] = m_lstPtCalib.getDrawablePts();
      m_tabAffDrawable[DRAWLSTPTSCALIB] = true;
    }
    else
    {
      m_tabDrawable[DRAWLSTPTSCALIB] = null;
      m_tabAffDrawable[DRAWLSTPTSCALIB] = false;
    }
  }

  /**
   * Met le point de calibration à l'indice i en surbrillance
   */
  public void activePtCalib(int i) {
    CarteDrawable draw = null;
    // The highlight is appended to the existing calibration slot, which must already be non-null
    // (see addPtCalib or afficheLstPtsCalib). Highlights pile up until the slot is rebuilt.
    PtCarte pt = m_lstPtCalib.elementAt(i);
    draw = pt.getDrawablePoint(true);
    m_tabDrawable[DRAWLSTPTSCALIB].add(draw);
    m_tabAffDrawable[DRAWLSTPTSCALIB] = true ;
  }

  /**
   * Affichage d'un point à 2 dimensions
   */
  public void affichePt2D(PtCarte p) {
    // Replaces the current selection with the highlighted point and its label.
    CarteDrawable draw = p.getDrawablePoint(true) ;
    draw.add(p.getDrawableLibelle(true)) ;

    m_tabDrawable[DRAWSELECT] = draw ;
    m_tabAffDrawable[DRAWSELECT] = true;
  }

  public void affichePt2D(Point p) {
    CarteDrawable draw = PtCarte.getDrawableCroix(p, true);
    m_tabDrawable[DRAWSELECT] = draw ;
    m_tabAffDrawable[DRAWSELECT] = true;
  }

  /**
   *
   * Affichage du segment de calibration juste ajouté
   *
   */
  
  public void afficheSegment(Point newpt, Point oldpt) {
    // The new point is highlighted and the old one is not. The result is kept in m_oldSegment so
    // ajouteSegment can extend it.
    CarteDrawable draw = new CarteDrawable();

    draw.add(PtCarte.getDrawableCroix(newpt, true));
    draw.add(PtCarte.getDrawableCroix(oldpt, false));
    CarteDrawable carteL =
      GeomDrawable.CarteLine(newpt.x, newpt.y, oldpt.x, oldpt.y, 1) ;
    draw.add(carteL);

    m_tabDrawable[DRAWSELECT] = draw ;
    m_tabAffDrawable[DRAWSELECT] = true ;
    
    m_oldSegment = draw;
  }

  public void ajouteSegment(Point newpt, Point oldpt) {
	  // Appends to the previous segment, so repeated calls build one polyline until clearSegment.
	  // With no previous segment it starts a new one.
	  CarteDrawable draw = m_oldSegment;

	  if(draw==null)
		  draw = new CarteDrawable();
	    
    draw.add(PtCarte.getDrawableCroix(newpt, true));
    draw.add(PtCarte.getDrawableCroix(oldpt, false));
    CarteDrawable carteL =
      GeomDrawable.CarteLine(newpt.x, newpt.y, oldpt.x, oldpt.y, 1) ;
    draw.add(carteL);

    m_oldSegment = draw;
    
    m_tabDrawable[DRAWSELECT] = draw ;
    m_tabAffDrawable[DRAWSELECT] = true ;
  }

  /**
   * 
   * Nettoie la ligne tracée pour le calcul de la mise à l'échelle de la carte
   *
   */
  public void clearSegment (){
	  // Only resets the accumulator. The segment stays displayed as the selection until
	  // cleanSelection or another selection replaces it.
	  m_oldSegment = null;
  }
  // ---------------------------------------------------------------------------
  //                       Carroyage et textes
  // ---------------------------------------------------------------------------
  
  /**
   * Mettre à jour les données sur les carroyage: Création ou modif:
   */
  public void setCarroyage(Dimension size, Proj proj) {
    
    // Size and projection matrix are set before the grid spacing and format, and the redraw comes
    // last so it sees all four.
    m_carroyage.setSize(size);
    m_carroyage.setMatrice(proj);
    m_carroyage.setTailleCarroyage(m_option.getCarroyPrincSizeX(),m_option.getCarroyPrincSizeY(),m_option.getCarroySecondSizeX(),m_option.getCarroySecondSizeY());
    m_carroyage.setFormat(m_formatPts.getFormatCarroyage()) ;
    reDrawCarroyage();
    }

  public void resizeTextes(double newnb) {
    m_formatPts.resizeTextes(newnb) ;
  }
  
  
   public void restoreSizeTextes() {
       m_formatPts.restoreSizeTextes() ;
  }
   

  // ---------------------------------------------------------------------------
  //                           Gestion des points
  // ---------------------------------------------------------------------------

  // Appelée lors de la création d'un nouveau projet...
  public void clearAllObjects() {
    m_lstPtCalib.clearTable() ;
    m_lstCalque.clearAll() ;
        
    for (int i = 0;i < m_tabDrawable.length;i++){
    	m_tabDrawable[i] = null ;
        m_tabAffDrawable[i] = false ;
    }
    	
    // paint accepts a null m_drawable, and raffraichitComposants builds a new one.
    m_drawable    = null ;
  }

  // Enlève un point de calibration
  public void removePtCalib(int index) {
    m_lstPtCalib.removeElementAt(index);
    afficheLstPtsCalib();
  }

  public void removePtCarte(PtCarte pt) {
    m_lstCalque.removePtCarte(pt);
    // les points inseres sont aussi dessines par leur calque
    m_tabDrawable[DRAWLSTPTS] = null ;
    m_tabDrawable[DRAWLIBPTS] = null ;
  }

  // Ajout d'un point de calibration
  public void addPtCalib(PtCarte p) {
    /** Mettre le format au point créé */
    if (m_lstPtCalib.getNb() == 0)
      p.setFormat( m_formatPts.getFormatCarroyage() );
    else
      p.setFormat( m_lstPtCalib.elementAt(m_lstPtCalib.getNb()-1).getFormat() );

    m_lstPtCalib.addElement(p) ;

    CarteDrawable draw = p.getDrawablePoint(false) ;
    // The first point's drawable becomes the slot itself, and later points are added into that
    // same object.
    if (m_tabDrawable[DRAWLSTPTSCALIB] == null)
      m_tabDrawable[DRAWLSTPTSCALIB] = draw ;
    else {
      m_tabDrawable[DRAWLSTPTSCALIB].add(draw) ;
    }
    m_tabAffDrawable[DRAWLSTPTSCALIB] = true ;
  }

  
  public void creerNouveauCalquePoint(String nomFich) {
    m_lstCalque.addFichierPoint(nomFich) ;
  }

  /**
   * Ajoute des points à la table topographique à partir d'un fichier de type
   * fichier de données<br>
   * @param fichier Nom du Fichier de coordonnées
   * @param zone Zone saisie par l'utilisateur.
   * @return Nombre de points sur la carte
   */
  public int ajoutePtsImg(String fichier, Proj proj, Zone zone, String calque) {

    // Ajout des données d'un FICHIER TEXTE Coordonnées
    m_lstCalque.addCalqueFile(fichier, proj, zone, m_zoneTerrain, m_formatPts, calque) ;

    return m_lstCalque.getNbPtsOnCarte() ;    
  }

  public void insertPtTopo(PtCarte pt, Proj proj, Zone zoneTerrain) {
    // Etape 1: Mise à jour de la liste de points
    m_lstCalque.insertPtTopo(pt, proj, zoneTerrain, m_zoneTerrain);

    // Etape 2: on met à jour le drawable
    CarteDrawable draw = pt.getDrawablePoint(false);

    // Same pattern as the calibration slot. A null drawable is never added to an existing slot.
    if (m_tabDrawable[DRAWLSTPTS] == null)
      m_tabDrawable[DRAWLSTPTS] = draw;
    else {
      if (draw != null) m_tabDrawable[DRAWLSTPTS].add(draw);
    }
    m_tabAffDrawable[DRAWLSTPTS] = true ;
    m_tabAffDrawable[DRAWLIBPTS] = true ;

    // Au tour des libellés...
    CarteDrawable label = pt.getDrawableLibelle(false);
    if (m_tabDrawable[DRAWLIBPTS] == null)
      m_tabDrawable[DRAWLIBPTS] = label;
    else {
      if (label != null) m_tabDrawable[DRAWLIBPTS].add(label);
    }

  }

  /**
   * Demande de modification des valeurs du point d'origine
   * @return true si le point a été modifié sinon false
   */
  public boolean modifPtTopo(PtCarte oldpt, PtCarte newpt) {
    return m_lstCalque.modifPtTopo(oldpt, newpt) ;
  }

  //----------------------------------------------------------------------------
  //                        Information Points de Carte
  //---------------------------------------------------------------------------
  public String[] getListPtCalibAffich() {
    String[] result = new String[m_lstPtCalib.getNb()];
    for (int i = 0;i < result.length;i++) {
      result[i] = m_lstPtCalib.elementAt(i).ShortString();
    }
    return result ;
  }

  /**
   * Retourne la zone couverte par les points de calibration
   */
  public double[] getBornesCalib() {
    // Returns {xmin, xmax, ymin, ymax}. It reads element 0 before looping, so at least one
    // calibration point is needed. For example, points (2,5) and (7,1) give {2, 7, 1, 5}.
    double xmax, ymax, xmin, ymin ;

    int nb = m_lstPtCalib.getNb();

    PtCarte pt;

    pt = m_lstPtCalib.elementAt(0);

    xmin = pt.getX();
    ymin = pt.getY();
    xmax = xmin;
    ymax = ymin;

    for (int i = 1;i < nb; i++) {
    pt = m_lstPtCalib.elementAt(i);
      xmin = Math.min(xmin, pt.getX());
      xmax = Math.max(xmax, pt.getX() );
      ymin = Math.min(ymin, pt.getY());
      ymax = Math.max(ymax, pt.getY() );
    }

    double[] pTaille = new double[] { xmin, xmax, ymin, ymax } ;

    System.out.println(ResourceManager.get("LOGTRACE_TAILLE_CARTE")+" : "+                       "x1="+xmin+" x2="+xmax+" y1="+ymin+" y2="+ymax);

    return pTaille ;

  }


  /**
   * Extraction dans la liste topologique des points se trouvant dans zoneCarte
   * pour la propagation de la table topographique sur une autre carte...
   */
  public PtCarteList extraitListPtTopo(Rectangle zoneCarte) {

    return m_lstCalque.extraitListPtTopo(zoneCarte);
  }

  // ---------------------------------------------------------------------------------
  //                      Information Langue et Format du carto
  // ---------------------------------------------------------------------------------
  public PtFormatList getFormatAffichage()
  {
    return m_formatPts;
  }

  public PtCarte getPtCarte(String coord) {
    return m_lstCalque.getPtCarte(coord) ;
  }

  // Récupère la liste des points de calque + format qui appartiennent à la zone carte
  public String[] getListPtsCarte(boolean normal) {
    return m_lstCalque.getListPtsCarte(normal) ;
  }


  // Récupère la liste des points de calques qui n'ont pas les coord terrain
  public String[] getAllCoordIncomplete() {
    return m_lstCalque.getAllCoordIncomplete() ;
  }

  // ---------------------------------------------------------------------------
  //                     Gestion des calques de points
  // ---------------------------------------------------------------------------

  public void setCalqueActif(int num, boolean ok) {
    m_lstCalque.setCalqueActif(num, ok);
  }
  public boolean isCalqueActif(int num) {
      return m_lstCalque.isCalqueActif(num) ;    
  }

  public boolean isCalqueImage(String t) {
    return m_lstCalque.isCalqueImage(t) ;
  }
  public boolean isCalquePoint(String t) {
    return m_lstCalque.isCalquePoint(t) ;
  }
  public void addNewCalque(Calque calque) {
    m_lstCalque.addNewCalque(calque);
  }
  public void replaceCalque(Calque calque) {
    m_lstCalque.replaceCalque(calque);
  }
  public void removeCalque(String titre) {
    m_lstCalque.removeCalque(titre) ;
  }

  
  

  //-----------------------------------------------------------------------------
  //                      Mise à jour des informations de la carte
  //-----------------------------------------------------------------------------
  public void miseAJourFormat()
  {
    // This is the only place m_option is assigned.
    m_option = OptionCarto.getOption();

    // Layers are updated with the formats held before the file is reread. If the read below fails,
    // the method returns with calibration points and grid untouched.
    m_lstCalque.updateFormatForAll(m_formatPts) ;
    if (OptionCarto.getOption().getFichFormat()!= null)
    {
       // -    Formater les statuts de points et leurs affectations
      System.out.println(ResourceManager.get("LOGTRACE_LECT_STYLE")+" : "+m_option.getFichFormat()) ;
      if (!m_formatPts.litFichParam(m_option.getFichFormat()))
      {
        System.out.println(ResourceManager.get("LOGTRACE_ERR_LECT_STYLE")+' ' + m_option.getFichFormat()) ;
        return ;
      }
      for (int i = 0;i < m_lstPtCalib.getNb();i++)
      {
        PtCarte pt = m_lstPtCalib.elementAt(i);
        // Each calibration point is matched by its current format name in the reloaded list.
        pt.setFormat( m_formatPts.getFormatPt(pt.getFormat().getName()) );
      }
      // -    les calques prennent les styles relus
      m_lstCalque.updateFormatForAll(m_formatPts) ;

      // -    MaJ du format du carroyage
      m_carroyage.setFormat( m_formatPts.getFormatCarroyage() );

      m_carroyage.setTailleCarroyage(m_option.getCarroyPrincSizeX(),m_option.getCarroyPrincSizeY(),m_option.getCarroySecondSizeX(),m_option.getCarroySecondSizeY());
    }
  }

  public boolean isFormatsModified() {
    return m_formatPts.isModified();
  }

  public boolean isPtTopo() {
    return m_lstCalque.isPtTopo() ;
  }
    /**
     * Demande si des modifications ont été apportées aux calques
     */
  public boolean isCalqueModified() {
    return m_lstCalque.isCalqueModified() ;
  }

  protected void msgWarning(String s) {
    new MsgInfo(m_parent, MsgInfo.WARNING, s) ;
  }
  protected void msgWarning(String s, String t) {
    // The message is placed at (0,0).
    new MsgInfo(m_parent, MsgInfo.WARNING, 1, s, t, new Point(0,0)) ;
  }
  protected void msgErreur(String s, String t) {
    new MsgInfo(m_parent, MsgInfo.ERREUR, s, t) ;
  }
}

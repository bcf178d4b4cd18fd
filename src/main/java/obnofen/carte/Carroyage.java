package obnofen.carte;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.geom.Point2D;

import obnofen.lang.ResourceManager;
import obnofen.math.Proj;
import obnofen.outils.MsgInfo;
import obnofen.outils.Zone;
import obnofen.points.style.CarteDrawable;
import obnofen.points.style.GeomDrawable;
import obnofen.points.style.PtFormat;

/**
 * Classe « envahisseur » de {@link obnofen.carte.Carte} permettant de calculer un
 * carroyage et un « dessin » associé.
 */

class Carroyage {

  /** Fenêtre parente.  */
  protected Frame m_parent;

  /** Taille du graphe. */
  protected Dimension m_tailleGraph;

  /** Changement de coordonnées. */
  protected Proj m_P = null;

  /** Format d'affichage. */
  protected PtFormat m_frmCarroy;

  /** Environnement comprenant la carte. */
  protected Zone m_zoneTerrain;


  /** « Dessin » du texte sur la bordure. */
  protected CarteDrawable m_drawTexteBord = new CarteDrawable();

  /** « Dessin » du texte au centre. */
  protected CarteDrawable m_drawTexteCentre = new CarteDrawable();


  /** Tailles du carroyage principal (en x). */
  protected double m_carPrincSizeX = 1.;

  /** Tailles du carroyage principal (en y). */
  protected double m_carPrincSizeY = 1.;

  /** Tailles du carroyage secondaire (en x). */
  protected double m_carSecondSizeX = -1.;

  /** Tailles du carroyage secondaire (en y). */
  protected double m_carSecondSizeY = -1.;

  /**
   * Constructeur.
   * @param parent fenêtre de rattachement.
   */
  public Carroyage( Frame parent) {
    m_parent = parent;
  }

  /**
   * Positionne les dimensions de la carte.
   * @param dim taille de la carte.
   */
  public void setSize( Dimension dim) {
    m_tailleGraph = dim;
  }

  /**
   * Positionne la matrice de changement de coordonnées.
   * @param P la matrice.
   */
  public void setMatrice( Proj P) {
    m_P = P;
    // Labels from an earlier calibration would no longer match, so they are cleared.
    if( m_P == null) {         // plus de libelles sans calibration
      m_drawTexteBord = new CarteDrawable();
      m_drawTexteCentre = new CarteDrawable();
    }
  }

  /**
   * Positionne le format d'affichage du carroyage.
   * @param format le format.
   */
  public void setFormat( PtFormat format) {
    m_frmCarroy = format;
  }

  /**
   * Affecte les deux tailles des carroyages à faire.
   * @param p1X taille  principale (en absisse) (&gt;0)
   * @param p1Y taille  principale (en ordonnée)(&gt;0)
   * @param p2X taille secondaire (en absisse) (éventuellement &lt;0)
   * @param p2Y taille secondaire (en ordonnée)(éventuellement &lt;0)
   */
  public void setTailleCarroyage( double p1X, double p1Y,
                                  double p2X, double p2Y) {
    m_carPrincSizeX = p1X;
    m_carPrincSizeY = p1Y;
    m_carSecondSizeX = p2X;
    m_carSecondSizeY = p2Y;
  }

  /**
   * Renvoie l'environnement (globalité courante) de la carte.
   * @return l'environnement.
   */
  public Zone getZoneTerrain() {
    return m_zoneTerrain; 
  }


  /**
   * Provoque le calcul du carroyage principal et le renvoie.
   * @return la zone de dessin.
   */
  public  CarteDrawable getDrawableLine() {
    CarteDrawable vect = new CarteDrawable();


    // Without a projection, pixels cannot be converted to terrain coordinates, so an empty
    // drawable is returned.
    if( m_P==null) return vect;      // forcément ?
    // A step <= 0 means no grid. A step of 0 would also keep the loops below from advancing.
    if( m_carPrincSizeY<=0)  return vect;
    if( m_carPrincSizeX<=0)  return vect;

    // Trouve les bornes pour recouvrir la carte.
    //-------------------------------------------

    Point p1[]   = new Point[4];
    Point LP[]   = new Point[4];

    p1[0] = new Point(0,0);
    p1[1] = new Point( m_tailleGraph.width, 0);
    p1[2] = new Point( p1[1].x,  m_tailleGraph.height);
    p1[3] = new Point( 0,        p1[2].y);


    for( int k = 0; k< 4; k++) {
      Point2D.Double P = m_P.pixels2Lambert( p1[k]);
      LP[k] = new Point( (int)P.x, (int)P.y);
    }

    double minX = LP[0].x;
    double maxX = minX;
    double minY = LP[0].y;
    double maxY = minY;


    for( int i = 1; i<4; i++) {
      if( LP[i].x < minX)    minX =  LP[i].x;
      // The +1 pads the upper bound after truncation to int so the last partial unit is still
      // covered. LP[0] seeds max without the pad.
      if( LP[i].x >= maxX)   maxX =  LP[i].x+1;  // Pour être certains
      if( LP[i].y < minY)    minY =  LP[i].y;
      if( LP[i].y >= maxY)   maxY =  LP[i].y+1;

    }


    // Bounds in the wrong order end with an error dialog and an empty drawable.
    if( minX > maxX) {
      // Bon, là on fait une connerie.
     new MsgInfo( m_parent, MsgInfo.ERREUR,
                     ResourceManager.get( "LOGMSG_ERR_DATA_BORNE_CARTE") + " !!");

      return vect;
    }

    if( minY > maxY) {
      // la aussi, mais ca peut pas se produire...
     new MsgInfo( m_parent, MsgInfo.ERREUR,
                     ResourceManager.get( "LOGMSG_ERR_DATA_BORNE_CARTE") + " !!");

      return vect;
    }



    // Determine les definitions des textes
    m_drawTexteBord = CarteDrawable.CarteColor( m_frmCarroy.getColorTxt( false));
    m_drawTexteCentre = CarteDrawable.CarteColor( m_frmCarroy.getColorTxt( false));


    // Calcule les nouvelles tailles du carroyage
    //  si celles demandees semblent trop faibles.
    if( ( maxX-minX)/ m_carPrincSizeX > 15 ||
        ( maxY-minY)/ m_carPrincSizeY > 15) {

     // More than 15 cells per axis only warns. Above 50 the step is multiplied by 10 until at most
     // 50 cells remain, and the field keeps that value for later calls. Example: span 10000, step
     // 100 gives 100 cells and becomes 1000, so 10 cells.
     new MsgInfo( m_parent, MsgInfo.WARNING,
                     ResourceManager.get( "LOGMSG_UNIT_CARROY_TROP_FAIBLE")+' '+
                     (int)( ( maxX-minX)/ m_carPrincSizeX)+' '+
                     ResourceManager.get( "LOGMSG_PAR")+' '+
                     (int)( ( maxY-minY)/ m_carPrincSizeY)+' '+
                     ResourceManager.get( "LOGMSG_CARREAUX"));


      // Voyons si ca ne vient pas des unité !!
      while( ( maxX-minX)/ m_carPrincSizeX > 50) m_carPrincSizeX *= 10.;
      while( ( maxY-minY)/ m_carPrincSizeY > 50) m_carPrincSizeY *= 10.;
    }

    // The cast truncates toward zero, so a negative minX snaps upward. Example: minX -250, step
    // 100 gives -200, but minX 1234 gives 1200. x0 below steps back one more cell so the left and
    // bottom edges are still covered.
    double startX = (int) ( minX / m_carPrincSizeX) * m_carPrincSizeX;
    double startY = (int) ( minY / m_carPrincSizeY) * m_carPrincSizeY;

    // The zone spans from the snapped start to the padded maxima, not from minX/minY.
    m_zoneTerrain = new Zone( startX, startY, maxX, maxY);


     double x0 = startX - m_carPrincSizeX;  // double des fois que !!
     double y0 = startY - m_carPrincSizeY;


     CarteDrawable txtBord   = null;
     CarteDrawable txtCenter = null;

     vect = CarteDrawable.CarteColor( m_frmCarroy.getColorPt( false));


      // Trace des parallèles
      //   (pas de gestion des polices ou de la couleur ici)
      //---------------------------------------------------

      for( double x = x0; x<= maxX; x+= m_carPrincSizeX) {
        Point p, p2;
        p2 = m_P.project( x, y0);

        for( double y = y0; y<=maxY; y+= m_carPrincSizeY) {

          p = m_P.project( x, y+m_carPrincSizeY);


          // A segment is kept when, for the bottom, top and right edges, at least one endpoint
          // lies on the inner side.
          if( ( m_tailleGraph.height >=     p2.y ||
                m_tailleGraph.height >=     p.y) &&
              ( 0 <= p.y ||
                0 <= p2.y) &&
              ( m_tailleGraph.width >=     p2.x ||
                m_tailleGraph.width >=     p.x) &&
              ( 0 <= p.y ||
                0 <= p2.y))

            vect.add( GeomDrawable.CarteLine( p2.x, p2.y, p.x, p.y,
                           m_frmCarroy.getEpaisseurTrait()));

          // bon... m ca va pas payer de mine mais ca marche...
          if( p.x >= 0 && p2.x >= 0 && p.x <= m_tailleGraph.width
                               && p2.x <= m_tailleGraph.width) {

            // The segment crosses the top edge (p.y < 0 <= p2.y), so p2.y-p.y > 0 and the division
            // is safe. The crossing x is interpolated in int arithmetic. Example: p=(100,-10),
            // p2=(110,10) gives 100 + (-10*-10)/20 = 105.
            if( p.y< 0  && p2.y >= 0) {
              // La ca doit se produire

              txtBord = GeomDrawable.libelle( m_frmCarroy.getOffsetTxtX()+
                     p.x + p.y*( p.x-p2.x)/ (p2.y-p.y),
                     m_frmCarroy.getOffsetTxtY(),
                     getLibelle( x), m_frmCarroy.getFontTxt(),
                     'G', m_frmCarroy.getTxtFondBlanc());
              m_drawTexteBord.add( txtBord);
            }
            else {
              // This is the same interpolation at the bottom edge (p.y < height <= p2.y). The
              // label sits offsetY above the border, shifted down by 5.
              if(     p.y<m_tailleGraph.height && p2.y >= m_tailleGraph.height) {
                txtBord = GeomDrawable.libelle( m_frmCarroy.getOffsetTxtX()+
                    p.x + (p.y-m_tailleGraph.height)* (p.x-p2.x)/(p2.y-p.y),
                    m_tailleGraph.height-  m_frmCarroy.getOffsetTxtY()+5,
                    getLibelle( x)
                           , m_frmCarroy.getFontTxt(),
                            'G', m_frmCarroy.getTxtFondBlanc());
                m_drawTexteBord.add( txtBord);
              }
            }

             // A centre label is added at every segment end whose segment lies within the
             // horizontal bounds.
             txtCenter = GeomDrawable.libelle( 5+ p.x,
                         p.y- m_frmCarroy.getOffsetTxtY(),
                         getLibelle( x), m_frmCarroy.getFontTxt(),
                         'G', m_frmCarroy.getTxtFondBlanc());
            m_drawTexteCentre.add( txtCenter);
          }
          // Each segment starts where the previous one ended, so a line is drawn as consecutive
          // cells from y0 to past maxY.
          p2 = p;
        }
      }

      // Et encore des parallèles
      //   (pas de gestion des polices ou de la couleur ici)
      //---------------------------------------------------

      for( double y = y0; y<= maxY; y+= m_carPrincSizeY) {
        Point p, p2;
        p2 = m_P.project( x0, y);
        for( double x = x0; x<=maxX; x+= m_carPrincSizeX) {
          p = m_P.project( x+m_carPrincSizeX, y);


          if( ( m_tailleGraph.height >=     p2.y ||
                m_tailleGraph.height >=     p.y) &&
              ( 0 <= p.y ||
                0 <= p2.y) &&
              ( m_tailleGraph.width >=     p2.x ||
                m_tailleGraph.width >=     p.x) &&
              ( 0 <= p.y ||
                0 <= p2.y))
            vect.add( GeomDrawable.CarteLine( p2.x, p2.y, p.x, p.y,
                                               m_frmCarroy.getEpaisseurTrait()));
          // bon... m ca va pas payer de mine mais ca marche...
          if( p.y >= 0 && p2.y >= 0 && p.y <= m_tailleGraph.height
                               && p2.y <= m_tailleGraph.height) {
            // The segment crosses the left edge (p2.x <= 0 < p.x), so p.x-p2.x > 0. The label y is
            // interpolated at x = offsetX.
            if( p.x> 0  && p2.x <= 0) {
              // La ca doit se produire
               txtBord = GeomDrawable.libelle( m_frmCarroy.getOffsetTxtX(),
                     m_frmCarroy.getOffsetTxtY()+ p2.y+
                    ( m_frmCarroy.getOffsetTxtX()-p2.x)*(p.y-p2.y)/(p.x-p2.x),
                     getLibelle( y),
                     m_frmCarroy.getFontTxt(),
                     'G', m_frmCarroy.getTxtFondBlanc());
               m_drawTexteBord.add( txtBord);
            }
            else
              if( p.x>m_tailleGraph.width  && p2.x <= m_tailleGraph.width) {
                // At the right edge the label is anchored at width-offsetX with 'D' alignment
                // instead of 'G'.
                txtBord = GeomDrawable.libelle( m_tailleGraph.width-  m_frmCarroy.getOffsetTxtX(),
                     m_frmCarroy.getOffsetTxtY()+ p2.y+
                     (m_tailleGraph.width- m_frmCarroy.getOffsetTxtX()-p2.x)*(p.y-p2.y)/(p.x-p2.x),
                     getLibelle( y),
                     m_frmCarroy.getFontTxt(), 'D', m_frmCarroy.getTxtFondBlanc());
                m_drawTexteBord.add( txtBord);
              }
            txtCenter = GeomDrawable.libelle(  m_frmCarroy.getOffsetTxtX()+p.x,
                         p.y+ m_frmCarroy.getOffsetTxtY()-5,
                         getLibelle( y),
                         m_frmCarroy.getFontTxt(), 'G', m_frmCarroy.getTxtFondBlanc());
            m_drawTexteCentre.add( txtCenter);
          }
          p2 = p;
        }
      }

    return vect;
  }

  /**
   * Transforme un réel en chaîne, sans partie décimale s'il est entier.
   * @param x réel.
   * @return la chaîne.
   */
  private String getLibelle( double x) {

    // ""+x gives Double.toString, for example "1200.0". An integral value within int range becomes
    // "1200", while 1200.5 stays "1200.5".
    String sM = ""+x;

    if( (int) x - x == 0.) sM = Integer.toString( (int) x);

    return sM;
  }

  /**
   * Provoque le dessin du carroyage secondaire et le renvoie.
   * @return la zone de dessin.
   */
  public  CarteDrawable getDrawableCarroySecond() {
    CarteDrawable vect = new CarteDrawable();

        double x, y;

        if( m_P==null) return vect;      // forcément ?
        // The default secondary sizes are -1, so the secondary grid stays off until
        // setTailleCarroyage gives positive sizes.
        if( m_carSecondSizeY<=0)  return vect;
        if( m_carSecondSizeX<=0)  return vect;

        // Trouve les bornes pour recouvrir la carte.
        //-------------------------------------------

        Point p1[]   = new Point[4];
        Point LP[]   = new Point[4];

        p1[0] = new Point(0,0);
        p1[1] = new Point( m_tailleGraph.width, 0);
        p1[2] = new Point( p1[1].x,  m_tailleGraph.height);
        p1[3] = new Point( 0,        p1[2].y);

        for( int k = 0; k< 4; k++) {
          Point2D P = m_P.pixels2Lambert( p1[k]);
          LP[k] = new Point( (int)P.getX(), (int)P.getY());
        }

        double minX = LP[0].x;
        double maxX = minX;
        double minY = LP[0].y;
        double maxY = minY;


        for( int i = 1; i<4; i++) {
          if( LP[i].x < minX)    minX =  LP[i].x;
          if( LP[i].x >= maxX)   maxX =  LP[i].x+1;  // Pour être certains
          if( LP[i].y < minY)    minY =  LP[i].y;
          if( LP[i].y >= maxY)   maxY =  LP[i].y+1;

        }

        if( minX > maxX) {
          // Bon, là on fait une connerie.
      new MsgInfo( m_parent, MsgInfo.ERREUR,
                     ResourceManager.get( "LOGMSG_ERR_DATA_BORNE_CARTE") + " !!");

          return vect;
        }

        if( minY > maxY) {
          // la aussi, mais ca peut pas se produire...
      new MsgInfo( m_parent, MsgInfo.ERREUR,
                     ResourceManager.get( "LOGMSG_ERR_DATA_BORNE_CARTE") + " !!");

          return vect;
        }



        // Calcule les nouvelles tailles du carroyage
        //  si celles demandees semblent trop faibles.
        if( ( maxX-minX)/ m_carSecondSizeX > 150 ||
             ( maxY-minY)/ m_carSecondSizeY > 150) {

          new MsgInfo( m_parent, MsgInfo.WARNING,
                     ResourceManager.get( "LOGMSG_UNIT_CARROY_TROP_FAIBLE")+' '+
                     (int)( ( maxX-minX)/ m_carSecondSizeX)+' '+
                     ResourceManager.get( "LOGMSG_PAR")+' '+
                     (int)( ( maxY-minY)/ m_carSecondSizeY)+' '+
                     ResourceManager.get( "LOGMSG_CARREAUX"));



          // Voyons si ca ne vient pas des unité !!
          while( ( maxX-minX)/ m_carSecondSizeX > 250) m_carSecondSizeX *= 10.;
          while( ( maxY-minY)/ m_carSecondSizeY > 250) m_carSecondSizeY *= 10.;
        }

        // The start is snapped to the principal step, not the secondary one, so secondary lines
        // line up with principal ones. The step used is the one getDrawableLine may have enlarged.
        double startX = (  (int) (minX/ m_carPrincSizeX))* m_carPrincSizeX;
        double startY = (  (int) (minY/ m_carPrincSizeY))* m_carPrincSizeY;


        m_zoneTerrain = new Zone( startX, startY, maxX, maxY);

        Point p, p2;

        double debutX = startX - m_carPrincSizeX;  // des fois que !!
        double debutY = startY - m_carPrincSizeY;

        double previousX = debutX;
        double previousY = debutY;

        // The match tolerance is a tenth of a secondary step, since repeated additions to x drift
        // from exact multiples.
        double diffCarroy = m_carSecondSizeX/10;

    CarteDrawable carSecond = GeomDrawable.CarteColor( m_frmCarroy.getColorPt2( false));

        // Saute les lignes confondues avec celles du carroyage principal
        for( x = debutX; x<= maxX; x+= m_carSecondSizeX) {

          // Secondary lines that fall on a principal line are skipped. previousX starts on the
          // first principal line and then moves one principal step past each line skipped.
          // Example: principal 1000, secondary 100, debutX 0: x=0 is skipped and previousX becomes
          // 1000, so x=1000 is skipped next.
          if( Math.abs( previousX - x) < diffCarroy) {
            previousX = x + m_carPrincSizeX;
            continue;
          }

          p2 = m_P.project( x, debutY);
          for( y = debutY; y<=maxY; y+= m_carSecondSizeY) {
            p = m_P.project( x, y+m_carSecondSizeY);

            if( ( m_tailleGraph.height >=     p2.y ||
                  m_tailleGraph.height >=     p.y) &&
                ( 0 <= p.y ||
                  0 <= p2.y) &&
                ( m_tailleGraph.width >=     p2.x ||
                  m_tailleGraph.width >=     p.x) &&
                ( 0 <= p.y ||
                  0 <= p2.y))

            carSecond.add( GeomDrawable.CarteLine( p2.x, p2.y, p.x, p.y,
                                               m_frmCarroy.getEpaisseurTrait()));
            p2 = p;
          }
        }

        // Et encore des parallèles
        //   (pas de gestion des polices ou de la couleur ici)
        //---------------------------------------------------

        for( y = debutY; y<= maxY; y+= m_carSecondSizeY) {

          if( Math.abs( previousY - y) < m_carSecondSizeY/10) {
                previousY = y + m_carPrincSizeY;
                continue;
          }

          p2 = m_P.project( debutX, y);
          for( x = debutX; x<=maxX; x+= m_carSecondSizeX) {
            p = m_P.project( x+m_carSecondSizeX, y);

            if( ( m_tailleGraph.height >=     p2.y ||
                  m_tailleGraph.height >=     p.y) &&
                ( 0 <= p.y ||
                  0 <= p2.y) &&
                ( m_tailleGraph.width >=     p2.x ||
                  m_tailleGraph.width >=     p.x) &&
                ( 0 <= p.y ||
                  0 <= p2.y))
              carSecond.add( GeomDrawable.CarteLine( p2.x, p2.y, p.x, p.y,
                                           m_frmCarroy.getEpaisseurTrait()));
            p2 = p;
          }
        }
    return carSecond;
  }

  /**
   * Renvoie la zone de dessin du texte sur la bordure.
   * @return la zone de dessin du texte sur la bordure.
   */
  public CarteDrawable getDrawableTxtBordure() {
    return m_drawTexteBord; 
  }

  /**
   * Renvoie la zone de dessin du texte au centre.
   * @return la zone de dessin du texte au centre.
   */
  public CarteDrawable getDrawableTxtCentre() {
    return m_drawTexteCentre;
  }

}

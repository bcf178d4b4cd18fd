package obnofen.carte;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import obnofen.outils.Zone;

/**
 * Gestionnaire d'événements sur la carte.<br>
 * Elle s'occupe exclusivement du <strong>tracé</strong> de la sélection, la
 * fonction de realisation de l'action(panner, zoomer, etc) est gérée par la
 * classe {@link obnofen.carte.Carte}.
 */

public class CarteListener implements MouseListener, MouseMotionListener {

  /** Sélection courante. */
  protected CarteSelection m_selection;

  /** Carte (pour obtenir le « Graphic »). */
  protected Carte m_carte;

  /** Constructeur. */
  public CarteListener( CarteSelection sel, Carte carte) {
    m_selection = sel;
    m_carte = carte;

  }

  /**
   * Une méthode de l'interface MouseListener. <br> Elle traite
   * l'appui sur les boutons de la souris.
   */
  public void mousePressed( MouseEvent e) {

    // sélection en attente
    if( (m_selection.typeSelection() & CarteSelection.RECTANGLE) != 0) {

      // A left click outside the pending rectangle closes it so a new selection can start. A click
      // inside keeps it.
      if( (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
        // Il y a une selection en cours et on fait un bouton gauche

        if( !(new Zone( m_selection.getRectangle())).dedans( e.getPoint())) {
          // On est en dehors de la selection gauche, alors on clot la selection pour
          //  en démarer une nouvelle
          m_selection.finSelection();
        }
      }

      // Soit la selection vient d'etre close, soit on clot une selection
      // gauche en cours.

    }

    // Il n'y a pas de selection en cours ou bien on vient juste de la finir.

    if( (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
      // Buttons 2 and 3 both map to CarteSelection.BUTTON2, which sets the trace colour.
      m_selection.setPoint( e.getPoint(), CarteSelection.BUTTON1);
    }
    else
      if( (e.getModifiers() & InputEvent.BUTTON2_MASK) != 0 ||
          (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
      m_selection.setPoint( e.getPoint(), CarteSelection.BUTTON2);
    }

    // Trace la croix
    traceCroix( e.getPoint());


  }// fin de mousePressed

  /**
   * Une méthode de l'interface MouseListener. <br>
   * Elle traite le relâchement des boutons de la souris. Attention
   * le mouseReleased se produit même quand on fait un menu.
   */
  public void mouseReleased( MouseEvent e) {


    // On enleve la croix
    traceCroix( m_selection.getPoint());

    // The cross drawn at the press point is drawn again in XOR mode, which erases it before the
    // map performs the action. mouseReleased also fires when a menu is opened.
    m_carte.run();
  }

  public void mouseClicked(MouseEvent e) { ; }
  public void mouseEntered(MouseEvent e) { ; }
  public void mouseExited(MouseEvent e)  { ; }

  // Implementation obligatoire de l'interface MouseListener


  /**
   * Une méthode de l'interface MouseMotionListener. <br> Elle traite le déplacement de la
   * souris. Attention, c'est une évènement distinct du précédent, ce n'est donc pas toujours
   * lui qui le génère.
   */
  public void mouseDragged( MouseEvent e) {

    // S'il n'y a pas de selection, on sort.

    if( m_selection.typeSelection() == CarteSelection.NONE) return;

    boolean chgt = false;

    if( (m_selection.typeSelection() & CarteSelection.POINT) != 0) {
      // On trace la croix
      traceCroix( m_selection.getPoint());
      chgt = true;
    }
    // In XOR mode, drawing the previous rectangle again erases it. For a point selection the cross
    // erased above takes its place.
    if( chgt== false) traceRectangle( m_selection.getRectangle());  //  et on l'efface
    // The corner is moved between the erase and the redraw so that each drawn rectangle is later
    // erased exactly once.
    m_selection.setCoinRect( e.getPoint());       //  et on positionne le nouveau point.
    traceRectangle( m_selection.getRectangle());    // et la remet en route

  }

  public void mouseMoved(MouseEvent e) { ; }
  // implementation obligatoire de l'interface MouseMotionListener


  /**
   * Donne la couleur de tracé selon le bouton de la selection.
   * @param type nature du tracé.
   * @param bouton bouton de la sélection.
   * @param G toile-graphic.
   */
  private void setColorTrace( int type, int bouton, Graphics G) {

      // XOR with black for button 1 and red otherwise gives each button its own colour. Drawing
      // the same shape twice restores the pixels.
      if( bouton == CarteSelection.BUTTON1) {
        G.setColor( Color.white);
        G.setXORMode( Color.black);
      }
        else {
          G.setColor( Color.white);
          G.setXORMode( Color.red);
        }
  }


  /**
   * Trace un rectangle au coordonnées spécifiées en graphique <strong>et</strong> en gérant
   * les diverses couleurs.
   * @param R le rectangle.
   */
  private void traceRectangle( Rectangle R) {

    // A null rectangle means nothing has been selected, so nothing is drawn.
    if( R==null) return;

    Graphics graphics = m_carte.getGraphics();

    setColorTrace( 2, m_selection.getButton(), graphics);

    if( graphics != null)
      graphics.drawRect( (int)R.getX(), (int)R.getY(),
                         (int)R.getWidth(),
                         (int)R.getHeight());
    graphics.dispose();
  }


  /**
   * Trace une croix au coordonnées spécifiées en graphique <strong>et</strong> en gérant
   * les diverses couleurs.
   * @param origin l'origine.
   */
  private void traceCroix( Point origin) {

    Graphics graphics = m_carte.getGraphics();
    // The component bounds make the cross lines span the whole map.
    Rectangle tailleCarte = m_carte.getBounds();

    setColorTrace( 1, m_selection.getButton(), graphics);

    if( graphics != null && origin != null) {
      graphics.drawLine( 0, (int)origin.getY(),
                         tailleCarte.width, (int)origin.getY());
      graphics.drawLine( (int)origin.getX(), 0,
                         (int)origin.getX(), tailleCarte.height);
    }
    graphics.dispose();
  }

}

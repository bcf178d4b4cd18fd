package obnofen.carte;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import obnofen.points.PtCarte;

/**
 * Zone de selection sur la carte.
 * La zone peut etre un point ou un rectangle.
 */
class CarteSelection
{
  // La selection n'etant soit qu'un seul point, soit un rectangle, il est
  // necessaire d'enregistrer l'origine de la zone de selection
  // ainsi que l'extremite de la selection.

  // origine et extremite du rectangle
  private Point m_pt1, m_pt2;

  // Point clique (par le bouton souris par exemple)
  private Point m_ptClique;

  /**
   * Cached result of getRectangle; every corner change resets it to null.
   */
  private Rectangle m_r;
  private int m_typeSelection;
  private int m_buttonSelected;

  // PtCarte selectionne. Utiliser de bouton deplacer PtCarte
  private PtCarte m_ptSelectionne = null;

	// Utilise par la ligne
	// pour y stocker un position d'un point constituant la ligne.
	// Utiliser de bouton deplacer Ligne
  private Point	 m_ptSegment = null;

  // types de selection
  public static final int POINT = 1; // selection simple
  public static final int RECTANGLE = 2;
  public static final int NONE = 0;

  public static final int BUTTON1 = 1;
  public static final int BUTTON2 = 2;
  public static final int BUTTON_NONE = 0;

  // enregistre le point topologique selectionne
  public void setPtTopoSelected(PtCarte pt) { m_ptSelectionne = pt; }
  public PtCarte getPtTopoSelected() { return m_ptSelectionne; }


  // Type de selection courante
  //
  public int typeSelection() { return m_typeSelection; }

  public CarteSelection()
  {
    // initialisation de la zone de selection
    m_pt1 = m_pt2 = m_ptClique = null;
    m_r = null;
    m_typeSelection = NONE;
  }

  // Obtient le point de selection
  //
  public Point getPoint()
  {
    // Types are tested as bits. setPoint ORs POINT in, so a rectangle selection that gets a click
    // has type 3, and setCoinRect then starts a new rectangle through its default case.
    if ((m_typeSelection & POINT) != 0)
      return m_ptClique;

    return null;
  }
  
  /**
   * Retourne le controle du bouton de selection
   */
  public int getButton() {
    return m_buttonSelected;
  }
  
  // Obtient le rectangle de selection (sensible a l'orientation) afin d'avoir
  // toujours une dimension positive.
  //
  public Rectangle getRectangle()
  {
    // il n'y a qu'une seule valeur si type rectangle
    if ((m_typeSelection & RECTANGLE) != 0)
    {
      if (m_r != null)
        return m_r;

      // calcul le rectangle
      int x1 = m_pt1.x;
      // Both corners are set whenever setCoinRect has set the RECTANGLE bit.
      int x2 = m_pt2.x;
      int y1 = m_pt1.y;
      int y2 = m_pt2.y;

      // Normalised so that width and height are never negative, whatever the drag direction.
      m_r = new Rectangle(Math.min(x1,x2), Math.min(y1,y2),
        Math.abs(x2-x1), Math.abs(y2-y1));

      return m_r;
    }

    return null; // pas de rectangle
  }

  // Definit le point de selection et le controle du bouton
  //
  public void setPoint(Point p, int buttonSelected)
  {
    m_typeSelection |= POINT; // selection d'un point
    m_ptClique = p;
    m_buttonSelected = buttonSelected;
  }

  // Permet de definir une dimension minimale (automatiquement dynamique
  // selon l'orientation)
  //
  public void setMinimum(Dimension p)
  {
    // uniquement dans le cas d'une zone de selection
    if ((m_typeSelection & RECTANGLE) == 0)
      return;
    // The moved corner keeps the drag direction; with equal coordinates m_pt1 is pushed past
    // m_pt2. The points are changed in place.
    m_r = null;

    // Si la largeur est inferieur au minimum
    if (Math.abs(m_pt2.x - m_pt1.x) < p.width)
    {
      // change la dimension en fonction de l'orientation du rectangle
      if (m_pt2.x > m_pt1.x)
        m_pt2.x = m_pt1.x + p.width;
      else
        m_pt1.x = m_pt2.x + p.width;
    }

    // Si la hauteur est inferieur au minimum
    if (Math.abs(m_pt2.y - m_pt1.y) < p.height)
    {
      // idem
      if (m_pt2.y > m_pt1.y)
        m_pt2.y = m_pt1.y + p.height;
      else
        m_pt1.y = m_pt2.y + p.height;
    }
  }

  // Change les coordonnees du rectangle de selection
  public void setCoinRect(Point p2) {

    switch (m_typeSelection) {
      // Si c'est un point, un rectangle est definit
      case POINT:
        m_typeSelection = RECTANGLE;
        m_pt1 = m_ptClique;
        m_pt2 = p2;
        m_r = null;
        break;
        // Si c'est deja un rectangle, le point 2 est actualise
      case RECTANGLE:
        m_pt2 = p2;
        m_r = null;
        break;
        // sinon c'est l'origine d'un nouveau rectangle
      default:
        m_typeSelection = RECTANGLE;
        m_pt1 = p2;
        // A copy, so that setMinimum moving one corner does not move the other.
        m_pt2 = new Point(p2);
        m_r = null;
    }
  }

  // Remise a jour de la selection
  //
  public void finSelection() {
    m_r = null;
    m_pt1 = null;
    m_pt2 = null;
    m_ptClique = null;
    m_buttonSelected = BUTTON_NONE;
    m_typeSelection=NONE;
  }

  // Defini le premier PtCarte de la ligne de selection
  // Utiliser par la ligne
  // pour y stocker un position d'un point constituant la ligne.
  // Utiliser de bouton deplacer Ligne
  //
  public void setStartSegment(Point p) {
    m_ptSegment= p;
  }

  public Point getStartSegment() {
    return m_ptSegment;
  }


}

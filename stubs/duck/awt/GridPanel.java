/*
 * Remplaçant (stand-in) de duck.awt.GridPanel (bibliothèque privée "duck") :
 * un panneau en grille de n colonnes, dont add() se chaine.
 */
package duck.awt;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Panel;

public class GridPanel extends Panel {

  public GridPanel(int colonnes) {
    super(new GridLayout(0, colonnes));
  }

  public GridPanel add(Component c) {
    super.add(c);
    return this;
  }
}

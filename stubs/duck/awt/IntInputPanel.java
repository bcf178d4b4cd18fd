/*
 * Remplaçant (stand-in) de duck.awt.IntInputPanel (bibliothèque privée "duck") :
 * un libellé suivi d'un champ de saisie d'un entier.
 */
package duck.awt;

import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class IntInputPanel extends Panel {

  protected TextField m_champ;

  /** @param titre libelle, colonnes largeur du champ, valeur initiale, min et max admis */
  public IntInputPanel(String titre, int colonnes, int valeur, int min, int max) {
    super(new FlowLayout(FlowLayout.LEFT, 2, 2));
    add(new Label(titre));
    m_champ = new TextField(Integer.toString(valeur), colonnes);
    add(m_champ);
  }

  /** @return la valeur saisie, -1 si elle n'est pas un entier */
  public int get() {
    try {
      return Integer.parseInt(m_champ.getText().trim());
    }
    catch (NumberFormatException e) {
      return -1;
    }
  }
}

/*
 * Remplaçant (stand-in) de duck.awt.LabelPanel (bibliothèque privée "duck") :
 * un panneau portant un texte fixe.
 */
package duck.awt;

import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;

public class LabelPanel extends Panel {

  public LabelPanel(String texte) {
    super(new FlowLayout(FlowLayout.LEFT, 2, 2));
    add(new Label(texte));
  }
}

/*
 * Remplaçant (stand-in) de duck.awt.DuckAwt (bibliothèque privée "duck") :
 * la fenêtre de l'application, source des métriques de polices.
 */
package duck.awt;

import java.awt.Frame;

public class DuckAwt {
  public static Frame frame;
}

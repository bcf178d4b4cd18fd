package obnofen.outils;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utils {

  /** Donne a tous les boutons la largeur du plus long libelle. */
  public static void aligneLongeurBoutons(Button[] b) {
    int largeur = 0, hauteur = 0;
    for (int i = 0; i < b.length; i++) {
      Font f = b[i].getFont() != null ? b[i].getFont() : new Font("Dialog", Font.PLAIN, 12);
      FontMetrics fm = b[i].getFontMetrics(f);
      largeur = Math.max(largeur, fm.stringWidth(b[i].getLabel()) + 20);
      hauteur = Math.max(hauteur, fm.getHeight() + 10);
    }
    for (int i = 0; i < b.length; i++)
      b[i].setPreferredSize(new Dimension(largeur, hauteur));
  }

  /** Ecrit un reel avec au plus 3 decimales, toujours avec un point. */
  public static String double2string(double d) {
    String res = Double.toString(d);
    if (res.indexOf('E') >= 0) res = new BigDecimal(res).setScale(3, RoundingMode.DOWN).toPlainString();
    return res.substring(0, Math.min(res.length(), res.lastIndexOf('.') + 4));
  }

  /** Puissance conservant le signe : signe(x).|x|^e */
  public static double pow(double x, double e) {
    return Math.signum(x) * Math.pow(Math.abs(x), e);
  }
}

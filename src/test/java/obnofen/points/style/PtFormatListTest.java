/*
 * Writes a style file from the default point format after changing its symbol, colours and size.
 * It then reads the file into a new PtFormatList and expects the same values under the same format
 * name.
 */
package obnofen.points.style;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import obnofen.Essai;

/** Fichier de styles ecrit puis relu avec les noms de symboles et de couleurs du fichier de textes. */
public class PtFormatListTest {

  @Test
  public void styleEcritPuisRelu() throws Exception {
    File dir = Essai.dossier();
    PtFormatList l = new PtFormatList(null);
    PtFormat f = l.getDefaultFormat();
    // Index 24 is passed through its label and back. The file stores the label, SYMBOL=COL 0°, not
    // the number.
    f.setSymbolPt(PtSymbole.getIndexSymbol(PtSymbole.getLibSymbol(24)));
    f.setColorPt(false, Color.orange);
    f.setColorTxt(false, Color.magenta);
    assertTrue(f.setTaillePt(12));
    File fpt = new File(dir, "style.fpt");
    assertTrue(l.ecritFichierFormat(fpt.getPath()));
    // Decoded as UTF-8, so the degree sign in the label must have been written in that encoding.
    String texte = new String(Files.readAllBytes(fpt.toPath()), "UTF-8");
    assertTrue(texte, texte.contains("SYMBOL=COL 0\u00b0"));
    assertTrue(texte, texte.contains("COULEUR_PT=ORANGE"));

    PtFormatList relue = new PtFormatList(null);
    assertTrue(relue.litFichParam(fpt.getPath()));
    PtFormat g = relue.getFormatPt(f.getName());
    assertEquals(24, g.getSymbolPt());
    assertEquals(Color.orange, g.getColorPt(false));
    assertEquals(Color.magenta, g.getColorTxt(false));
    assertEquals(12, g.getTaillePt());
  }
}

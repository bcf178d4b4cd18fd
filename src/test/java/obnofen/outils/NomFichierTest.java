/*
 * Checks NomFichier on fixed Unix-style paths. It covers resolving a name against the folder of a
 * reference file, building the reverse relative path, splitting a name into folder, base name and
 * suffix, and normalising separators. It also runs the file and folder checks and the copy on real
 * files in a temporary folder.
 */
package obnofen.outils;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Regles des noms de fichier, sur lesquelles reposent la lecture et l'enregistrement des cartes. */
public class NomFichierTest {

  @Test
  public void resolutionParRapportAuFichierDeReference() {
    // A relative name is resolved against the folder of the reference file, not against the file
    // itself.
    assertEquals("/data/cartes/img/scan.jpg", new NomFichier("img/scan.jpg", "/data/cartes/massif.cto").toString());
    // A leading ./ is dropped before joining.
    assertEquals("/data/cartes/fptmassif.txt", new NomFichier("./fptmassif.txt", "/data/cartes/massif.cto").toString());
    assertEquals("/autre/a.jpg", new NomFichier("/autre/a.jpg", "/data/cartes/massif.cto").toString());
    // With no reference file the name is returned unchanged. With a null name, toString gives
    // null.
    assertEquals("pts.txt", new NomFichier("pts.txt", null).toString());
    assertNull(new NomFichier(null, "/data/c.cto").toString());
    // getRelatifFilePath works in reverse to the constructor: pts/a.txt resolves back to the same
    // absolute path.
    String rel = NomFichier.getRelatifFilePath("/data/cartes/pts/a.txt", "/data/cartes/massif.cto");
    assertEquals("pts/a.txt", rel);
    assertEquals("/data/cartes/pts/a.txt", new NomFichier(rel, "/data/cartes/massif.cto").toString());
    // A file one level above the reference folder gets a ../ prefix, while ./ is left as it is.
    assertEquals("../a.txt", NomFichier.getRelatifFilePath("/data/a.txt", "/data/cartes/massif.cto"));
    assertEquals("./", NomFichier.getRelatifFilePath("./", "/data/o.ini"));
  }

  @Test
  public void morceauxDuNom() {
    // The suffix keeps its case and has no dot. A dot in a folder name, as in u.v, does not count,
    // so a name without an extension gives the empty string.
    assertEquals("CTO", NomFichier.suffix("/d/massif.CTO"));
    assertEquals("", NomFichier.suffix("/home/u.v/fic"));
    // getFileName drops both folder and extension. getPath keeps the trailing slash, and for a
    // bare name it gives . plus the platform separator.
    assertEquals("carte1", NomFichier.getFileName("/data/m/carte1.car"));
    assertEquals("/data/m/", NomFichier.getPath("/data/m/carte1.car"));
    assertEquals("." + File.separator, NomFichier.getPath("carte1.car"));
    assertEquals("scan.jpg", NomFichier.getFileNameForExport("/a/b/scan.jpg"));
    // Backslashes become slashes, the doubled separator collapses to one and the leading ./ is
    // removed.
    assertEquals("img/scan.jpg", NomFichier.FormatNomFichier(".\\img\\\\scan.jpg"));
  }

  @Test
  public void existenceEtCopie() throws Exception {
    File dir = Files.createTempDirectory("nf").toFile();
    File a = new File(dir, "a.txt");
    Files.write(a.toPath(), "contenu".getBytes());
    // testFileExiste returns the path only for an existing file, and null for a folder or a
    // missing name. testDirExiste checks folders the same way.
    assertEquals(a.getPath(), NomFichier.testFileExiste(a.getPath()));
    assertNull(NomFichier.testFileExiste(dir.getPath()));
    assertNull(NomFichier.testFileExiste(new File(dir, "b.txt").getPath()));
    assertEquals(".", NomFichier.testDirExiste("."));
    assertNull(NomFichier.testDirExiste(a.getPath()));
    // Copying onto the same file, named with an extra /./, returns false and leaves the source
    // content intact.
    assertFalse(NomFichier.copyFichier(a.getPath(), dir.getPath() + "/./a.txt"));
    assertEquals("contenu", new String(Files.readAllBytes(a.toPath())));
    assertTrue(NomFichier.copyFichier(a.getPath(), new File(dir, "c.txt").getPath()));
    assertEquals("contenu", new String(Files.readAllBytes(new File(dir, "c.txt").toPath())));
  }
}

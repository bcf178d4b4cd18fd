package obnofen.outils;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Nom de fichier complete par le repertoire d'un fichier de reference,
 * et fonctions utilitaires sur les noms de fichier.
 */
public class NomFichier {

  protected String m_nom;

  /**
   * @param nom nom de fichier, relatif au repertoire de reference s'il n'est pas absolu
   * @param reference fichier dont le repertoire sert de reference
   */
  public NomFichier(String nom, String reference) {
    m_nom = nom;
    if (nom == null || reference == null || reference.equals("") || new File(nom).isAbsolute())
      return;
    File rep = new File(reference).getParentFile();
    if (rep != null)
      m_nom = rep.toPath().resolve(nom).normalize().toString();
  }

  public String toString() {
    return m_nom;
  }

  /** @return extension sans le point, "" s'il n'y en a pas */
  public static String suffix(String f) {
    String nom = new File(f).getName();
    int i = nom.lastIndexOf('.');
    return i < 0 ? "" : nom.substring(i + 1);
  }

  /** @return nom du fichier sans repertoire ni extension */
  public static String getFileName(String f) {
    String nom = new File(f).getName();
    int i = nom.lastIndexOf('.');
    return i < 0 ? nom : nom.substring(0, i);
  }

  /** @return repertoire du fichier, termine par le separateur */
  public static String getPath(String f) {
    File rep = new File(f).getParentFile();
    return (rep == null ? "." : rep.getPath()) + File.separator;
  }

  /** @return nom du fichier avec son extension, sans repertoire */
  public static String getFileNameForExport(String f) {
    return f == null ? "" : new File(f).getName();
  }

  /**
   * @return chemin rendu relatif au repertoire du fichier de reference ;
   *         inchange s'il est deja relatif ou sur une autre racine
   */
  public static String getRelatifFilePath(String path, String referenceFile) {
    if (path == null || referenceFile == null || !new File(path).isAbsolute())
      return path;
    Path rep = new File(referenceFile).getAbsoluteFile().getParentFile().toPath();
    Path chemin = Paths.get(path);
    if (!chemin.getRoot().equals(rep.getRoot()))
      return path;
    String relatif = rep.relativize(chemin).toString();
    if (relatif.equals("")) relatif = ".";
    if (path.endsWith(File.separator)) relatif += File.separator;
    return relatif;
  }

  /** Uniformise les separateurs et retire les "./" et "//" superflus (sauf en tete d'un partage reseau). */
  public static String FormatNomFichier(String f) {
    if (f == null) return null;
    String nom = f.replace('\\', '/');
    String partage = nom.startsWith("//") ? "/" : "";
    while (nom.contains("/./")) nom = nom.replace("/./", "/");
    while (nom.contains("//")) nom = nom.replace("//", "/");
    if (nom.startsWith("./") && nom.length() > 2) nom = nom.substring(2);
    return (partage + nom).replace('/', File.separatorChar);
  }

  /** @return le nom si le fichier existe, null sinon */
  public static String testFileExiste(String f) {
    return f != null && new File(f).isFile() ? f : null;
  }

  /** @return le nom si le repertoire existe, null sinon */
  public static String testDirExiste(String dir) {
    return dir != null && new File(dir).isDirectory() ? dir : null;
  }

  /** Copie un fichier ; rien n'est fait si source et destination sont le meme fichier. */
  public static boolean copyFichier(String src, String dst) {
    try {
      File s = new File(src), d = new File(dst);
      if (d.exists() && s.getCanonicalFile().equals(d.getCanonicalFile()))
        return false;
      Files.copy(s.toPath(), d.toPath(), StandardCopyOption.REPLACE_EXISTING);
      return true;
    }
    catch (IOException e) {
      System.out.println(e.getMessage());
      return false;
    }
  }

  /**
   * Boite de dialogue "Enregistrer sous".
   * @return nom complet choisi, complete par l'extension, null si abandon
   */
  public static String enregistrerSous(Frame parent, String initialDir, String extension, String titre) {
    FileDialog fd = new FileDialog(parent, titre, FileDialog.SAVE);
    if (initialDir != null && !initialDir.equals("")) fd.setDirectory(initialDir);
    fd.setFile("*." + extension);
    fd.setVisible(true);
    if (fd.getFile() == null) return null;
    String nom = new File(fd.getDirectory(), fd.getFile()).getPath();
    if (!suffix(nom).equalsIgnoreCase(extension)) nom += "." + extension;
    return nom;
  }
}

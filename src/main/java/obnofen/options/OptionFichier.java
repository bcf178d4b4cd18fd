/*
 * Holds the file-related options: the point style file, three-letter suffixes for map, layer and
 * point files, the style suffixes and prefix, and the data directories, with the modified flag
 * inherited from OptionCommon. Values arrive from a parameter file through addPropertyFichier,
 * from the setters or setNewDirData, or from the AWT text fields through updateOptionsFichier.
 * writeOptionFichier saves them as key/value pairs, with paths made relative to the saved file.
 * getPanelFichier builds the form and fills it through afficheOptionsFichier, so the fields hold
 * current values before updateOptionsFichier reads them back. In this class, setters only raise
 * modified and never clear it.
 */
package obnofen.options;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.io.IOException;

import obnofen.lang.ResourceManager;
import obnofen.outils.NomFichier;

public class OptionFichier
  extends OptionCommon
{
  /**
   * Default style file name; setFichFormat(null) can make this null, which setFichFormat guards
   * against when comparing.
   */
  protected String fichFormat = "stylept.fpt";
  protected String suffixCarto = "cto";
  protected String suffixCalque = "clq";
  protected String suffixPts = "txt";
  protected String suffixFormat = "txt";
  protected String suffixFormatGlobal = "fpt";
  protected String prefixFormat = "fpt";
  /**
   * Every directory starts as "."; setNewDirData treats that value as "not chosen yet" and only
   * then fills it in.
   */
  protected String dirCarte = ".";
  protected String dirImage = ".";
  protected String dirPtsTopo = ".";
  protected String dirImgAnnex = ".";
  protected String dirUrlAnnex = ".";
  protected String dirFormatPts = ".";
  /**
   * Directory fields are 45 columns wide; suffix fields are 3, matching the exact length the
   * suffix setters accept.
   */
  protected TextField i_tfDirImages = new TextField("", 45);
  protected TextField i_tfDirCartes = new TextField("", 45);
  protected TextField i_tfDirPtsTopo = new TextField("", 45);
  protected TextField i_tfDirImgAnnex = new TextField("", 45);
  protected TextField i_tfDirUrlAnnex = new TextField("", 45);
  protected TextField i_tfSuffixPtsTopo = new TextField("", 3);
  protected TextField i_tfSuffixCarto = new TextField("", 3);
  protected TextField i_tfSuffixCalque = new TextField("", 3);
  
  public OptionFichier(Frame frame)
  {
    super(frame);
  }
  
  /**
   * Writes one key per option, using the STYLE spelling of the keys, which addPropertyFichier also
   * reads back. Paths go through NomFichier.getRelatifFilePath against the target file, so a saved
   * parameter file can be moved together with its data.
   */
  public void writeOptionFichier(FichParam param, String fichier)
    throws IOException
  {
    // The absolute path is computed once and used as the common base for every relative path
    // written below.
    String absolutePath = new File(fichier).getAbsolutePath();
    
    param.write("STYLEPTS", NomFichier.getRelatifFilePath(getFichFormat(), absolutePath));
    param.write("SUFFIXCARTO", getSuffixCarto());
    param.write("SUFFIXCALQUE", getSuffixCalque());
    param.write("SUFFIXPTS", getSuffixPtsTopo());
    param.write("SUFFIXSTYLE", getSuffixFormat());
    param.write("SUFFIXSTYLEGLOBAL", getSuffixFormatGlobal());
    param.write("PREFIXSTYLE", getPrefixFormat());
    param.write("DIRPTSTOPO", NomFichier.getRelatifFilePath(getDirPtsTopo(), absolutePath));
    param.write("DIRIMGANNEX", NomFichier.getRelatifFilePath(getDirImgAnnex(), absolutePath));
    param.write("DIRURLANNEX", NomFichier.getRelatifFilePath(getDirUrlAnnex(), absolutePath));
    param.write("DIRIMAGE", NomFichier.getRelatifFilePath(getDirImage(), absolutePath));
    param.write("DIRCARTE", NomFichier.getRelatifFilePath(getDirCarte(), absolutePath));
    // getDirFormatPts appends a separator, so DIRSTYLE is saved with a trailing separator, unlike
    // the other directories.
    param.write("DIRSTYLE", NomFichier.getRelatifFilePath(getDirFormatPts(), absolutePath));
  }
  
  /**
   * Maps a key read from a parameter file to its setter; FORMATPTS/STYLEPTS,
   * SUFFIXFORMAT/SUFFIXSTYLE, SUFFIXFORMATGLOBAL/SUFFIXSTYLEGLOBAL, PREFIXFORMAT/PREFIXSTYLE and
   * DIRFORMAT/DIRSTYLE each reach the same setter. The setter's result is returned, so a rejected
   * value (wrong suffix length, directory or file not found) yields false just like an unknown
   * key.
   */
  protected boolean addPropertyFichier(String cle, String valeur)
  {
    if (cle.equals("FORMATPTS")) {
      return setFichFormat(valeur);
    }
    if (cle.equals("STYLEPTS")) {
      return setFichFormat(valeur);
    }
    if (cle.equals("SUFFIXCARTO")) {
      return setSuffixCarto(valeur);
    }
    if (cle.equals("SUFFIXCALQUE")) {
      return setSuffixCalque(valeur);
    }
    if (cle.equals("SUFFIXPTS")) {
      return setSuffixPtsTopo(valeur);
    }
    if (cle.equals("SUFFIXFORMAT")) {
      return setSuffixFormat(valeur);
    }
    if (cle.equals("SUFFIXSTYLE")) {
      return setSuffixFormat(valeur);
    }
    if (cle.equals("SUFFIXFORMATGLOBAL")) {
      return setSuffixFormatGlobal(valeur);
    }
    if (cle.equals("SUFFIXSTYLEGLOBAL")) {
      return setSuffixFormatGlobal(valeur);
    }
    if (cle.equals("PREFIXFORMAT")) {
      return setPrefixFormat(valeur);
    }
    if (cle.equals("PREFIXSTYLE")) {
      return setPrefixFormat(valeur);
    }
    if (cle.equals("DIRIMAGE")) {
      return setDirImage(valeur);
    }
    if (cle.equals("DIRCARTE")) {
      return setDirCarte(valeur);
    }
    if (cle.equals("DIRPTSTOPO")) {
      return setDirPtsTopo(valeur);
    }
    if (cle.equals("DIRIMGANNEX")) {
      return setDirImgAnnex(valeur);
    }
    if (cle.equals("DIRURLANNEX")) {
      return setDirUrlAnnex(valeur);
    }
    if (cle.equals("DIRFORMAT")) {
      return setDirFormatPts(valeur);
    }
    if (cle.equals("DIRSTYLE")) {
      return setDirFormatPts(valeur);
    }
    // An unmatched key is printed to standard output and reported as not handled.
    System.out.println("aucun cas ne match");
    return false;
  }
  
  /**
   * The char, int, double and enum overloads always return false, since none of these options is
   * stored as such a value.
   */
  protected boolean addPropertyFichier(String cle, char valeur)
  {
    return false;
  }
  
  protected boolean addPropertyFichier(String cle, int valeur)
  {
    return false;
  }
  
  protected boolean addPropertyFichier(String cle, double valeur)
  {
    return false;
  }
  
  protected boolean addPropertyEnumFichier(String cle, String valeur)
  {
    return false;
  }
  
  public String getFichFormat()
  {
    return this.fichFormat;
  }
  
  public String getSuffixCarto()
  {
    return this.suffixCarto;
  }
  
  public String getSuffixCalque()
  {
    return this.suffixCalque;
  }
  
  public String getSuffixPtsTopo()
  {
    return this.suffixPts;
  }
  
  public String getSuffixFormat()
  {
    return this.suffixFormat;
  }
  
  public String getSuffixFormatGlobal()
  {
    return this.suffixFormatGlobal;
  }
  
  public String getPrefixFormat()
  {
    return this.prefixFormat;
  }
  
  public String getDirImage()
  {
    return this.dirImage;
  }
  
  public String getDirCarte()
  {
    return this.dirCarte;
  }
  
  public String getDirPtsTopo()
  {
    return this.dirPtsTopo;
  }
  
  public String getDirImgAnnex()
  {
    return this.dirImgAnnex;
  }
  
  public String getDirUrlAnnex()
  {
    return this.dirUrlAnnex;
  }
  
  /**
   * Unlike the other getters, this one appends File.separatorChar: for dirFormatPts "styles" it
   * returns "styles/" on Unix or "styles\" on Windows.
   */
  public String getDirFormatPts()
  {
    return this.dirFormatPts + File.separatorChar;
  }
  
  // Sets the directory matching the file suffix, only if it is still the default "."
  public boolean setNewDirData(String suffix, String dir)
  {
    // Suffixes are tested in order carto, calque, "jpg", pts, so if two configured suffixes were
    // equal the earlier branch wins. Map and layer suffixes both route to dirCarte.
    if (suffix.equals(this.suffixCarto))
    {
      if (this.dirCarte.equals("."))
      {
        this.modified = (this.modified || !this.dirCarte.equals(dir));
        this.dirCarte = dir;
      }
    }
    else if (suffix.equals(this.suffixCalque))
    {
      if (this.dirCarte.equals("."))
      {
        this.modified = (this.modified || !this.dirCarte.equals(dir));
        this.dirCarte = dir;
      }
    }
    else if (suffix.equals("jpg"))
    {
      if (this.dirImage.equals("."))
      {
        this.modified = (this.modified || !this.dirImage.equals(dir));
        this.dirImage = dir;
      }
    }
    else
    {
      // Only an unknown suffix returns false; a matched suffix returns true even when its
      // directory was already set and nothing changes.
      if (!suffix.equals(this.suffixPts)) {
        return false;
      }
      if (this.dirPtsTopo.equals("."))
      {
        this.modified = (this.modified || !this.dirPtsTopo.equals(dir));
        this.dirPtsTopo = dir;
        // Example: with defaults, setNewDirData("txt", "/data") sets dirPtsTopo and dirFormatPts
        // to "/data" and raises modified; a later call with "/other" returns true but changes
        // nothing. The style directory only follows when the point directory was still the
        // default.
        if (this.dirFormatPts.equals("."))
        {
          this.modified = (this.modified || !this.dirFormatPts.equals(dir));
          this.dirFormatPts = dir;
        }
      }
    }
    return true;
  }
  
  public boolean setFichFormat(String fichier)
  {
    // Null clears the style file without touching modified.
    if (fichier == null)
    {
      this.fichFormat = null;
      return true;
    }
    // The stored value is the form returned by NomFichier.testFileExiste, not the raw argument; a
    // null result rejects the value and keeps the previous one.
    String existant = NomFichier.testFileExiste(fichier);
    if (existant != null)
    {
      // This guard is needed because the current value may be null, and calling equals on it would
      // throw.
      if (this.fichFormat == null) {
        this.modified = true;
      } else {
        this.modified = (this.modified || !this.fichFormat.equals(existant));
      }
      this.fichFormat = existant;
      return true;
    }
    return false;
  }
  
  public boolean setSuffixCarto(String suffix)
  {
    // Only exactly three characters are accepted, stored in lower case. The comparison uses the
    // lowercased form, so replacing "cto" with "CTO" does not raise modified. The other suffix
    // setters follow the same rule.
    if (suffix.length() == 3)
    {
      this.modified = (this.modified || !this.suffixCarto.equals(suffix.toLowerCase()));
      this.suffixCarto = suffix.toLowerCase();
      return true;
    }
    return false;
  }
  
  public boolean setSuffixCalque(String suffix)
  {
    if (suffix.length() == 3)
    {
      this.modified = (this.modified || !this.suffixCalque.equals(suffix.toLowerCase()));
      this.suffixCalque = suffix.toLowerCase();
      return true;
    }
    return false;
  }
  
  public boolean setSuffixPtsTopo(String suffix)
  {
    if (suffix.length() == 3)
    {
      this.modified = (this.modified || !this.suffixPts.equals(suffix.toLowerCase()));
      this.suffixPts = suffix.toLowerCase();
      return true;
    }
    return false;
  }
  
  public boolean setSuffixFormat(String suffix)
  {
    if (suffix.length() == 3)
    {
      this.modified = (this.modified || !this.suffixFormat.equals(suffix.toLowerCase()));
      this.suffixFormat = suffix.toLowerCase();
      return true;
    }
    return false;
  }
  
  public boolean setSuffixFormatGlobal(String suffix)
  {
    if (suffix.length() == 3)
    {
      this.modified = (this.modified || !this.suffixFormatGlobal.equals(suffix.toLowerCase()));
      this.suffixFormatGlobal = suffix.toLowerCase();
      return true;
    }
    return false;
  }
  
  public boolean setPrefixFormat(String prefix)
  {
    // Any prefix of up to 8 characters is accepted, including an empty one, and it is stored in
    // lower case.
    if (prefix.length() <= 8)
    {
      this.modified = (this.modified || !this.prefixFormat.equals(prefix.toLowerCase()));
      this.prefixFormat = prefix.toLowerCase();
      return true;
    }
    return false;
  }
  
  public boolean setDirImage(String dir)
  {
    // A directory is accepted only when NomFichier.testDirExiste returns non-null, and that
    // returned form is what gets stored and compared. The other directory setters work the same
    // way.
    String existant = NomFichier.testDirExiste(dir);
    if (existant != null)
    {
      this.modified = (this.modified || !this.dirImage.equals(existant));
      this.dirImage = existant;
      return true;
    }
    return false;
  }
  
  public boolean setDirCarte(String dir)
  {
    String existant = NomFichier.testDirExiste(dir);
    if (existant != null)
    {
      this.modified = (this.modified || !this.dirCarte.equals(existant));
      this.dirCarte = existant;
      return true;
    }
    return false;
  }
  
  public boolean setDirPtsTopo(String dir)
  {
    String existant = NomFichier.testDirExiste(dir);
    if (existant != null)
    {
      this.modified = (this.modified || !this.dirPtsTopo.equals(existant));
      this.dirPtsTopo = existant;
      return true;
    }
    return false;
  }
  
  public boolean setDirImgAnnex(String dir)
  {
    String existant = NomFichier.testDirExiste(dir);
    if (existant != null)
    {
      this.modified = (this.modified || !this.dirImgAnnex.equals(existant));
      this.dirImgAnnex = existant;
      return true;
    }
    return false;
  }
  
  public boolean setDirUrlAnnex(String dir)
  {
    String existant = NomFichier.testDirExiste(dir);
    if (existant != null)
    {
      this.modified = (this.modified || !this.dirUrlAnnex.equals(existant));
      this.dirUrlAnnex = existant;
      return true;
    }
    return false;
  }
  
  public boolean setDirFormatPts(String dir)
  {
    String existant = NomFichier.testDirExiste(dir);
    if (existant != null)
    {
      this.modified = (this.modified || !this.dirFormatPts.equals(existant));
      this.dirFormatPts = existant;
      return true;
    }
    return false;
  }
  
  public Panel getPanelFichier()
  {
    // Rows are numbered by i in call order, so inserting a line here shifts every later row of the
    // grid.
    Panel panel = new Panel(new GridBagLayout());
    
    int i = 0;
    ajouteLigne(panel, i++, new Label(ResourceManager.get("IHM_OPTION_FICHIER")));
    ajouteLigneVide(panel, i++);
    ajouteLigne(panel, i++, new Label(ResourceManager.get("IHM_REP_IMG")), this.i_tfDirImages);
    ajouteLigne(panel, i++, new Label(ResourceManager.get("IHM_REP_CARTE")), this.i_tfDirCartes);
    ajouteLigne(panel, i++, new Label(ResourceManager.get("IHM_REP_PT_TOPO")), this.i_tfDirPtsTopo);
    ajouteLigne(panel, i++, new Label(ResourceManager.get("IHM_REP_IMG_PT")), this.i_tfDirImgAnnex);
    ajouteLigne(panel, i++, new Label(ResourceManager.get("IHM_REP_URL_PT")), this.i_tfDirUrlAnnex);
    ajouteLigne(panel, i++, new Label(ResourceManager.get("IHM_SUFFIX_PT")), this.i_tfSuffixPtsTopo);
    ajouteLigne(panel, i++, new Label(ResourceManager.get("IHM_SUFFIX_OBNOFEN")), this.i_tfSuffixCarto);
    ajouteLigne(panel, i++, new Label(ResourceManager.get("IHM_SUFFIX_CALQUE")), this.i_tfSuffixCalque);
    
    // Filling the fields before returning ensures the panel shows current values and that a later
    // updateOptionsFichier does not read empty fields.
    afficheOptionsFichier();
    panel.doLayout();
    return panel;
  }
  
  public String getNamePanelFichier()
  {
    return ResourceManager.get("IHM_PANEL_FICHIER");
  }
  
  /**
   * Only five directories and three suffixes have fields; the style file, style suffixes, prefix
   * and style directory cannot be edited in this form.
   */
  public void afficheOptionsFichier()
  {
    this.i_tfDirImages.setText(getDirImage());
    this.i_tfDirCartes.setText(getDirCarte());
    this.i_tfDirPtsTopo.setText(getDirPtsTopo());
    this.i_tfDirImgAnnex.setText(getDirImgAnnex());
    this.i_tfDirUrlAnnex.setText(getDirUrlAnnex());
    
    this.i_tfSuffixPtsTopo.setText(getSuffixPtsTopo());
    this.i_tfSuffixCarto.setText(getSuffixCarto());
    this.i_tfSuffixCalque.setText(getSuffixCalque());
  }
  
  public boolean updateOptionsFichier()
  {
    // Every field is processed even after a failure, so each bad entry raises its own warning.
    // Valid entries are applied even when others fail, and the result is false if any one failed.
    boolean ok = true;
    if (!setDirImage(this.i_tfDirImages.getText()))
    {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_REP_IMG"));
      ok = false;
    }
    if (!setDirCarte(this.i_tfDirCartes.getText()))
    {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_REP_CARTE"));
      ok = false;
    }
    if (!setDirPtsTopo(this.i_tfDirPtsTopo.getText()))
    {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_REP_PT"));
      ok = false;
    }
    if (!setDirImgAnnex(this.i_tfDirImgAnnex.getText()))
    {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_REP_IMG_PT"));
      ok = false;
    }
    if (!setDirUrlAnnex(this.i_tfDirUrlAnnex.getText()))
    {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_REP_URL_PT"));
      ok = false;
    }
    if (!setSuffixPtsTopo(this.i_tfSuffixPtsTopo.getText()))
    {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_SUFFIX_PT"));
      ok = false;
    }
    if (!setSuffixCarto(this.i_tfSuffixCarto.getText()))
    {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_SUFFIX_OBNOFEN"));
      ok = false;
    }
    if (!setSuffixCalque(this.i_tfSuffixCalque.getText()))
    {
      MessageWarning(ResourceManager.get("LOGMSG_ERR_SUFFIX_CALQUE"));
      ok = false;
    }
    return ok;
  }
  
  /**
   * Copies the option values into the given instance but not its text fields, so that instance's
   * form must be refreshed with afficheOptionsFichier. It then delegates to OptionCommon.copyTo
   * and casts the result back.
   */
  public OptionFichier copyTo(OptionFichier fichier)
  {
    fichier.fichFormat = this.fichFormat;
    fichier.suffixCarto = this.suffixCarto;
    fichier.suffixCalque = this.suffixCalque;
    fichier.suffixPts = this.suffixPts;
    fichier.suffixFormat = this.suffixFormat;
    fichier.suffixFormatGlobal = this.suffixFormatGlobal;
    fichier.prefixFormat = this.prefixFormat;
    fichier.dirImage = this.dirImage;
    fichier.dirCarte = this.dirCarte;
    fichier.dirPtsTopo = this.dirPtsTopo;
    fichier.dirFormatPts = this.dirFormatPts;
    fichier.dirImgAnnex = this.dirImgAnnex;
    fichier.dirUrlAnnex = this.dirUrlAnnex;
    return (OptionFichier)super.copyTo(fichier);
  }
}

package obnofen.carte;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import duck.ima.ImageUtil;
import duck.io.ImageFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import obnofen.calque.Calque;
import obnofen.carte.reader.CarteInterface;
import obnofen.carte.reader.CarteReaderBayo;
import obnofen.carte.reader.CarteReaderCTO;
import obnofen.carte.reader.CarteReaderGeoTiff;
import obnofen.lang.ResourceManager;
import obnofen.math.Proj;
import obnofen.options.OptionCarto;
import obnofen.outils.NomFichier;
import obnofen.outils.Zone;
import obnofen.outils.ihm.FenScroll;
import obnofen.points.PtCarte;
import obnofen.points.PtCarteList;
import obnofen.points.style.CarteDrawable;
import obnofen.points.style.PtFormat;
import obnofen.points.style.PtFormatList;

/** Cette classe, composant graphique spécialisé, sert de support d'affichage
 * d'une carte. Elle contient donc l'image de la carte, les objets 
 * graphiques spécifiques de la carte (points topo, croquis etc ...) et
 * une matrice de projection assurant la correspondance entre coordonnées
 * image et coordonnées cartesiennes.
 * La méthode paint traite l'affichage de l'ensemble.
 *
 */

public class Carte extends CartePrint {

  /**
   * les attributs communs de la classe Carte
   */

  protected static String FONDBLANC = CarteInterface.FONDBLANC;

  /** Représentation simple de la zone image */
  protected Zone m_zoneImg;

  protected CarteSelection m_selection;
  protected CarteListener m_listener;

  class NotCalibrated extends Exception {
  }

  /** Options de travail de l'application */
  protected OptionCarto m_option = null;

  /** Nom du fichier de l'image de la carte, FONDBLANC si carte vierge */
  protected String m_nomFichImg = null;
  /** Nom du fichier contenant les données caratos soit dans Obnofen soit exportés */
  protected String m_nomFichCarte = null;

  /** booléen vrai si sauvegarde nécessaire */
  protected boolean m_modified = false;

  /**
   * Crée une instance de la classe Carte.
   * @param parent Frame parent de la carte principale
   * @param scroll Panel de contenu
   */
  public Carte(Frame parent, ScrollPane scroll) {
    super(parent, scroll);

    CarteDrawable carteDrawable = new CarteDrawable();
    setSelection(0);
    setCarteDrawable(carteDrawable);
    m_objetsGraph = new ObjetsCarte(parent);
    // The selection is created before the listener, because the listener is built with it.
    m_selection = new CarteSelection();
    m_listener = new CarteListener(m_selection, this);
    super.addMouseListener(m_listener);
    super.addMouseMotionListener(m_listener);
  }

  /**
   * Ouvre un nouveau fichier image à partir de son nom complet
   * @throws Exception
   * @throws OutOfMemoryError
   * @param    nomFichImg      Nom du fichier image à ouvrir.
   */

  public void ouvreFichImage(String nomFichImg)
      throws Exception {
    FenScroll fw = new FenScroll(m_parent, 0, 10,
                                 ResourceManager.get("IHM_OUVRE_CARTE"));
    try {

      System.out.println(ResourceManager.get("IHM_OUVRE_CARTE") +
                         " " + nomFichImg);
      // Objects are cleared before the image changes, because they belong to the previous map.
      m_objetsGraph.clearAllObjects();
      ouvertureSimpleFichierImage(nomFichImg);
      // The zone follows the component size after the image is loaded. The scale is reset to 0
      // until a calibration computes it again.
      m_zoneImg = new Zone( new Rectangle(getSize()));
      m_nomFichImg = nomFichImg;
      // An image opened on its own has no map file, so saving layers is refused until a map file
      // name is set.
      m_nomFichCarte = null;
      m_currentScale = 0.0;
      fw.dispose();

      System.out.println(ResourceManager.get("LOGTRACE_CARTE_OUVERTE"));
      m_modified = true;
    }
    catch (OutOfMemoryError err) {
      fw.dispose();
      msgErreur(ResourceManager.get("LOGMSG_ERR_OUVRE_CARTE"));
      throw err;
    }
    catch (Exception e) {
      fw.dispose();
      e.printStackTrace();
      System.out.println(ResourceManager.get("LOGTRACE_ERR_OUVRE_IMG") +
                         " '" + nomFichImg + "'");
      throw e;
        }
      }

  /**
   * ouvre sous forme de buffer d'image le fichier demandé tapé comme carte Obnofen
   * @param nomFichImg String nom complet du fichier image
   * @throws Exception
   */

    private void ouvertureSimpleFichierImage(String nomFichImg) throws Exception {
    // l'image courante est d'abord remplacee par une petite image blanche pour liberer la memoire
    BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    // The current image is first replaced by a 100x100 white image and the collector is asked to
    // run, so the old bitmap can be freed before the new file is loaded. Without this, both images
    // can be in memory at once during ouvrirFichierImage.
    int imagePixel[] = new int[100*100];
    int c = 0xFFFFFF;
    for(int i=0;i<imagePixel.length;i++) imagePixel[i]=c;

    image.setRGB(0, 0, 100, 100, imagePixel, 0, 1);
    set(ImageUtil.produce(image));

    System.gc();

    ouvrirFichierImage(nomFichImg);
    // Re-reading the image also marks the map as modified, so reouvreFichImage and a zoom factor
    // of 1 both set m_modified.
    m_modified = true;
  }

  /**
   * re ouvre le fichier de m_nomFichImg si ce dernier n'est pas vide
   * @throws Exception
   */

  public void reouvreFichImage() throws Exception {
    // A null or empty name does nothing. The progress window is closed even when loading fails.
    if (m_nomFichImg != null && !m_nomFichImg.equals("")) {
      FenScroll fw = new FenScroll(m_parent, 0, 10,
                                   ResourceManager.get("IHM_OUVRE_CARTE"));
      try {
        ouvertureSimpleFichierImage(m_nomFichImg);
        raffraichitCarte();
      } finally {
        fw.dispose();
      }
    }
  }

  /**
    * Création du fond d'image blanc prealable au tracé d'une nouvelle carte
    * aux dimensions actuelles du composant
    * @throws Exception il y a un pb
    */

   public void afficheFondCarteBlanc() throws Exception {
     afficheFondCarteBlanc(getSize());
   }

   /**
    * Création du fond d'image blanc prealable au tracé d'une nouvelle carte
    * @param carteTaille Dimension Taille en pixel de la carte.
    * @throws Exception il y a un pb
    */

protected void afficheFondCarteBlanc(Dimension carteTaille) throws Exception {
  FenScroll fw = new FenScroll(m_parent, 0, carteTaille.height,
                               ResourceManager.get("IHM_TRACE_CARTE"));

  try {

    BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    int pixel[] = new int[100 * 100];
    int c = 0xFFFFFF;
    for (int i = 0; i < pixel.length; i++) {
      pixel[i] = c;
    }

    image.setRGB(0, 0, 100, 100, pixel, 0, 1);
    set(ImageUtil.produce(image));

    System.gc();

    BufferedImage fond = new BufferedImage(carteTaille.width, carteTaille.height,
                                           BufferedImage.TYPE_INT_RGB);

    int j = 0;

    // Only one row of width ints is held and written row by row. A full width*height int array
    // would double the memory needed for a large blank map.
    pixel = new int[carteTaille.width];

    for (int k = 0; k < carteTaille.width; k++) {
      pixel[k] = c;
    }

    for (int i = 0; i < carteTaille.height; i++) {
      fond.setRGB(0, i, carteTaille.width, 1, pixel, 0, 1);
      // The progress bar moves every 20 rows, first at row 20, then 40, 60, and so on.
      if (j == 20) {
        fw.setPosition(i);
        j = 0;

      }
      j++;

    }
    set(ImageUtil.produce(fond));
    raffraichitCarte();
    fw.dispose();

  }

  catch (OutOfMemoryError err) {
    fw.dispose();
    msgErreur(ResourceManager.get("LOGMSG_ERR_MEMORY_CARTE_VIERGE"));
    throw err;
  }
  catch (Exception e) {
    fw.dispose();
    System.out.println(ResourceManager.get("LOGTRACE_ERR_CARTE_VIERGE"));
    e.printStackTrace();
    throw e;
  }
}

  /**
   * Crée un carte vierge dont la taille en pixels est déduite des
   * coordonnées données et de la taille de pixel par défaut.<br>
   * Création du fond d'image Blanche prealable au tracé d'une nouvelle carte.
   * @param x1 double abscisse
   * @param x2 double abscisse
   * @param y1 double ordonnée
   * @param y2 double ordonnée
   * @return Dimension taille en pixel de la carte ou null si erreur
   */

  public Dimension creerCarteVierge(double x1, double x2, double y1, double y2) {
    // creation du fond d'image blanc prealable au traces d'une nouvelle carte
    // puis affichage du fond

    int Tx = (int) (Math.abs(x1 - x2) / m_option.getTaillePixelDefaut());
    int Ty = (int) (Math.abs(y1 - y2) / m_option.getTaillePixelDefaut());
    if (Tx > 2500) {
      msgWarning(ResourceManager.get("LOGMSG_CARTE_GRANDE"),
                 ResourceManager.get("LOGMSG_CARTE_GRANDE2") +
                 ' ' + x1 + ' ' +
                 ResourceManager.get("LOGMSG_CARTE_GRANDE3") +
                 ' ' + x2 + ' ' +
                 ResourceManager.get("LOGMSG_CARTE_GRANDE4") +
                 ' ' + m_option.getTaillePixelDefaut() + ' ' +
                 ResourceManager.get("LOGMSG_CARTE_GRANDE5") +
                 ' ' + Tx + ' ' +
                 ResourceManager.get("LOGMSG_CARTE_GRANDE6"));
    }
    if (Ty > 2500) {
      msgWarning(ResourceManager.get("LOGMSG_CARTE_GRANDE"),
                 ResourceManager.get("LOGMSG_CARTE_GRANDE2Y") +
                 y1 + ' ' +
                 ResourceManager.get("LOGMSG_CARTE_GRANDE3") +
                 ' ' + y2 + ' ' +
                 ResourceManager.get("LOGMSG_CARTE_GRANDE4") +
                 ' ' + m_option.getTaillePixelDefaut() + ' ' +
                 ResourceManager.get("LOGMSG_CARTE_GRANDE5") +
                 ' ' + Ty + ' ' +
                 ResourceManager.get("LOGMSG_CARTE_GRANDE6")
                 + ' '
        );
    }

    // A zero-width or zero-height result, for example an extent smaller than one pixel, only shows
    // a message and returns null. An OutOfMemoryError from afficheFondCarteBlanc is not caught
    // here and reaches the caller.
    if (Tx > 0 && Ty > 0) {
      try {
        m_nomFichCarte = null;
        m_nomFichImg = FONDBLANC;

        m_objetsGraph.clearAllObjects();
        afficheFondCarteBlanc(new Dimension(Tx, Ty));
        // The zone is built only after the new background is installed, so it matches the
        // component size at that point.
        m_zoneImg = new Zone( new Rectangle(getSize() ));
        raffraichitCarte();
        return getSize();
      }
      catch (Exception e) {
        return null;
      }
    }
    else {
      msgWarning(ResourceManager.get("LOGMSG_ERR_DIM_CARTE"),
                 ResourceManager.get("LOGMSG_CARTE_GRANDE2") +
                 ' ' + x1 + ' ' +
                 ResourceManager.get("LOGMSG_CARTE_GRANDE3") +
                 ' ' + x2 + ' ' +
                 ResourceManager.get("LOGMSG_CARTE_GRANDE_ET_Y") +
                 ' ' + y1 + ' ' +
                 ResourceManager.get("LOGMSG_CARTE_GRANDE3") +
                 ' ' + y2);
    }
    return null;
  }

  /**
   * La carte devient le support graphique d'un nouveau fichier carte (FICH.CTO).<br>
   * <ul>
   *  <li> le nom de l'image sur le disque dur est extrait du fichier .cto
   *  <li> le nom de l'image est complété avec le path du .cto pour le charger.
   *  <li> les divers calques sont ouverts et présentés comme tels.
   * </ul>
   * @param nomFichCarte String
   * @return boolean true si ouverture correct du fichier
   */
  public boolean ouvreFichCarte(String nomFichCarte) {
    double[] bornesCalib;

    int Tx = 49;
    int Ty = 49;
    double x1, y1, x2, y2;

    CarteInterface carteConvert = getCarteReader(nomFichCarte);
    if ( carteConvert == null) {
      msgErreur(ResourceManager.get("LOGMSG_ERR_FORMAT_CARTE") + nomFichCarte);
      return false;
    }

    if (carteConvert.openFile(nomFichCarte)){

       // For a blank map, no directory is passed. Otherwise the map file name is given so that an
       // image name stored relative to it can be completed.
       NomFichier nom = new NomFichier(carteConvert.getNomFichImg(),
                                    FONDBLANC.equals(carteConvert.getNomFichImg()) ? null : nomFichCarte);

      if ( !nom.toString().equals(FONDBLANC)){
        try {
          // ouvreFichImage clears every object, resets m_nomFichCarte and sets m_modified, so both
          // fields are set again at the end of this method.
          ouvreFichImage(nom.toString());
        }
        catch (Exception e) {
          msgErreur(ResourceManager.get("LOGMSG_ERR_OUVRE_IMG") +
                    ' ' + nom.toString());
          e.printStackTrace();
          System.err.println(e.getMessage());
          return false;
        }
        // This clearing happens only when a real image was opened. A blank map goes to
        // litParamCarte without it.
        m_objetsGraph.clearAllObjects(); //on vire format et calques et points
      }
      m_nomFichImg = nom.toString();

      // Puis on lit les divers parametres contenus dans le fichier .cto
      m_objetsGraph.litParamCarte(carteConvert, nomFichCarte );

// si pas d'image
      if (nom == null || m_nomFichImg.equals(FONDBLANC)) {
    // on construit un fond de carte blanc aux dimensions demandees
        m_nomFichImg = FONDBLANC;
        // With fewer than 3 calibration points the error is only reported. Loading goes on and the
        // projection is cleared below.
        if (m_objetsGraph.getNbPtsCalib() < 3) {
          msgErreur(ResourceManager.get("LOGMSG_ERR_FORMAT_CARTE") +
                    ' ' + nomFichCarte);
        }
        bornesCalib = m_objetsGraph.getBornesCalib();
        x1 = bornesCalib[0];
        x2 = bornesCalib[1];
        y1 = bornesCalib[2];
        y2 = bornesCalib[3];

        // Same pixel-size rule as creerCarteVierge, but with no size warning and no check for a
        // positive size.
        Tx = (int) (Math.abs(x1 - x2) / m_option.getTaillePixelDefaut());
        Ty = (int) (Math.abs(y1 - y2) / m_option.getTaillePixelDefaut());

        try {

          afficheFondCarteBlanc(new Dimension(Tx, Ty));
        }
        catch (Exception e) {
          msgErreur(ResourceManager.get("LOGMSG_PB_LECT_DONNEE") +
                    ' ' + nomFichCarte);
          e.printStackTrace();
          return false;
        }
        m_zoneImg = new Zone( new Rectangle(getSize()));
      }

// on calibre effectivement la carte pour pouvoir y placer les graphiques
      if (m_objetsGraph.getNbPtsCalib() >= 3) {
        if (!calibreCarte(null)) {
          msgErreur(ResourceManager.get("LOGMSG_ERR_CALIB"));
        }
      }
      else {
        clearProjection();
      }

      // les divers calques sont ouverts
      m_objetsGraph.ouvreCalquesCarte(m_P, m_zoneImg, nomFichCarte);

      // These are set last because opening the image changed them. A freshly loaded map counts as
      // unmodified.
      m_nomFichCarte = nomFichCarte;
      m_modified = false;
      return true;
    }
    return false;
  }

  /**
   * enregistre un calque dans un fichier .cto
   * @param nomCalque String
   * @param nomFichier String
   */
  public void enregistreCalque(String nomCalque, String nomFichier) {
    // Requires a map file name. It is null after opening a bare image or creating a blank map.
    if (m_nomFichCarte == null) {
      msgErreur(ResourceManager.get("LOGMSG_ERR_NOM_FICH_SAUV"));
      return;
    }
    m_objetsGraph.enregistreCalque(nomCalque, m_nomFichCarte, nomFichier);
  }

  /**
   * enregistre tous les calques d'une carte modifiée
   */
  public void enregistreInfoCarte() {
    if (m_nomFichCarte == null) {
      msgErreur(ResourceManager.get("LOGMSG_ERR_NOM_FICH_SAUV"));
      return;
    }
    m_objetsGraph.enregistreTousCalques(m_nomFichCarte);
  }

  /**
   * supprime la matrice de projection
   */
  public void clearProjection() {
    m_P = null;
    m_objetsGraph.setCarroyage( getSize(), m_P);
  }

  /**
   * sauvegarde de la carte en PPM ou JPG du fond d'image avec ses divers graphismes.
   * @param nomFichier String
   * @param qualite double qualité demandée dans le cas du JPEG uniquement
   */
  public void enregistreFichierImg(String nomFichier, double qualite,
                                   boolean minimale, boolean keys) {
    // The rectangle starts at (0, 0) and covers the whole component.
    enregistreFichierImg(nomFichier, new Rectangle(getSize().width,
        getSize().height), qualite, minimale, keys);
  }

  /**
   * sauvegarde de la zone de la carte décrite par rectangle
   * en PPM ou JPG du fond d'image avec ses divers graphismes.
   * @param nomFichier String
   * @param r Rectangle de la portion de carte enregistrée
   * @param qualite double qualité demandée dans le cas du JPEG uniquement
   */
  public void enregistreFichierImg(String nomFichier, Rectangle r,
                                   double qualite, boolean minimale, boolean keys) {
    String extension = NomFichier.suffix(nomFichier).toLowerCase();
    System.gc();

    if ( extension.equals( "ppm")) {
      enregistreFichierImgPPM(nomFichier, r, minimale, keys);
    }
    else if ( extension.equals( "jpg")){
      enregistreFichierImgJPG(nomFichier, r, qualite, minimale, keys);
    } else {
      msgErreur(ResourceManager.get("LOGMSG_ERR_FORMAT_IMG") + ' ' +
                extension + ' ' + ResourceManager.get("LOGMSG_ERR_FORMAT_IMG2"));
      return;
    }

    // A full image save, where minimale is false, becomes the map's image file.
    if (!minimale) {
      m_nomFichImg = nomFichier;
    }
  }

  /**
   * sauvegarde de l'image en format PPM
   * @param nomFichier String au format PPM
   * @param r Rectangle de la portion de carte enregistrée
   * @param minimale booléen
   * @param keys booléen
   */
  public void enregistreFichierImgPPM(String nomFichier, Rectangle r, boolean minimale, boolean keys) {
    Graphics g = null;
    try {
      System.gc();

      if ( r == null) r = new Rectangle( 0, 0, getSize().width, getSize().height);

      Image i = createImage(r.width, r.height);
      g = i.getGraphics();
      // The translation puts the top-left corner of r at the origin of the saved image.
      g.translate(-r.x, -r.y);
      // ce test doit etre en reference avec enregistreFichierImgJPG
      if ( minimale){
        if ( keys){
          paint( g);
        } else {
          paintData( g);
        }
      } else{
        paintImg( g);
      }

      ImageFile f = new ImageFile(nomFichier);
      f.save(i);

      System.out.println(ResourceManager.get("LOGTRACE_SAUV_IMG") + ' ' +
                         nomFichier);
    }
    catch (Exception e) {
      msgErreur(ResourceManager.get("LOGTRACE_ERR_ENREG_IMG") + ' ' +
                nomFichier);
    }
    catch (OutOfMemoryError err) {
      msgErreur(ResourceManager.get("LOGTRACE_ERR_MEMORY_ENREG_IMG"));
    }
  }

  /**
   * sauvegarde de l'image en format JPG
   * @param nomFichier String au format JPG
   * @param qualite double
   * @param avecDonnees booléen
   * @param avecObjets booléen
   */
  private void enregistreFichierImgJPG(String nomFichier, Rectangle r,
                                       double qualite, boolean avecDonnees,
                                       boolean avecObjets) {
    BufferedImage bufferedImage = null;
    Graphics2D g2D = null;
    OutputStream out = null;
    boolean reouvrir = false;
    JPEGImageEncoder encoder;
    JPEGEncodeParam param;

    try {

      System.gc();

//utilisation des capacites de compression du jpeg ==>
      out = new FileOutputStream(nomFichier);
      encoder = JPEGCodec.createJPEGEncoder(out);
      if ( r != null ){
        bufferedImage = new BufferedImage(r.width, r.height,
                                          BufferedImage.TYPE_INT_RGB);
        g2D = bufferedImage.createGraphics();
        g2D.drawImage(get(), r.x, r.y, null);
        g2D.translate(-r.x, -r.y);
      } else {
        bufferedImage = new BufferedImage(getSize().width, getSize().height,
                                          BufferedImage.TYPE_INT_RGB);
        g2D = bufferedImage.createGraphics();
        g2D.drawImage(get(), 0, 0, null);
      }


      if ( !avecDonnees){
        paintImg(g2D);
      } else {
        if ( avecObjets) paint(g2D);
        else paintData(g2D);
      }

      param = encoder.getDefaultJPEGEncodeParam(bufferedImage);
      // qualite is a percentage: 75 becomes 0.75f. The false argument does not force baseline
      // tables.
      param.setQuality( (float) (qualite / 100.0), false);
// on garde dans le JPG la densité originale
      if ( m_densiteX > 0) param.setXDensity( m_densiteX);
      if ( m_densiteY > 0) param.setYDensity( m_densiteY);
      if ( ( m_densiteX > 0) && ( m_densiteY > 0)) param.setDensityUnit( m_densiteUnit);

      encoder.setJPEGEncodeParam(param);
      //sauvegarde effective de l'image
      encoder.encode(bufferedImage);

      // The stream is closed here and out is set to null, so the finally block closes it only when
      // encoding failed partway.
      out = encoder.getOutputStream();
      out.flush();
      out.close();
      out = null;
      bufferedImage = null;
      g2D = null;
      System.gc();

      if (reouvrir) {
        reouvreFichImage();
      }
      System.out.println(ResourceManager.get("LOGTRACE_SAUV_IMG") + ' ' +
                         nomFichier +
                         ResourceManager.get("LOGTRACE_TERMINEE"));
    }
    catch (Exception e) {
      System.out.println("Exception : " + e.toString());
      e.printStackTrace();
      msgErreur(ResourceManager.get("LOGTRACE_ERR_ENREG_IMG") + ' ' +
                nomFichier + " : \n" + e.getMessage());
    }
    catch (OutOfMemoryError err) {
      System.out.println("Exception : " + err.toString());
      err.printStackTrace();
      msgErreur(ResourceManager.get("LOGTRACE_ERR_MEMORY_ENREG_IMG"));
    }
    finally {
      if (out != null) try { out.close(); } catch (IOException e) {}
    }

  }

  /**
   * sauvegarde de la portion [r] de la carte en PPM ou JPG du fond d'image accompagné d'un nouveau
   * fichier de données
   * @param nomFichier String au format CTO
   * @param nomImg String au format image
   * @param r Rectangle
   * @param qualite double
   * @param exporter boolean
   */
  public void enregistrePortionCarte(String nomFichier, String nomImg, Rectangle r, double qualite, boolean exporter) {
    // Saving with minimale false makes the saved file the map image. The open map's image name is
    // therefore kept and restored, so it still points at its own image.
    String nomImgCarte = m_nomFichImg;   // la carte ouverte garde son image
    // The image portion is written only if the map file was saved successfully.
    if ( enregistreFichierCarte( nomFichier, nomImg, r, exporter ))
     enregistreFichierImg( nomImg , r , qualite, false, true);
    m_nomFichImg = nomImgCarte;
  }

  /**
   * sauvegarde de la carte sous format .cto sans le fond d'image.
   * @param nomFichier String au format CTO
   * @param exporter boolean
   */
  public boolean enregistreFichierCarte(String nomFichier, boolean exporter) {
    return enregistreFichierCarte(nomFichier, m_nomFichImg, null, exporter);
  }

  /**
   * Returns null for an unknown suffix. The map-data suffix from the options is compared
   * case-insensitively. The other two suffixes match only if their constants are lowercase.
   * isCalibratedCarte must accept exactly the same suffixes.
   */
  private CarteInterface getCarteReader(String nomFichCarte) {
    CarteInterface carteConvert = null;
    String suffix = NomFichier.suffix(nomFichCarte).toLowerCase();
    if (suffix.equals(m_option.getSuffixCarto().toLowerCase()))
      carteConvert = new CarteReaderCTO(m_parent);
    else if (suffix.equals(CarteReaderBayo.SUFFIX))
      carteConvert = new CarteReaderBayo(m_parent);
    else if (suffix.equals(CarteReaderGeoTiff.SUFFIX))
      carteConvert = new CarteReaderGeoTiff(m_parent);
    return carteConvert;
  }

  public boolean isCalibratedCarte(String nomFichCarte) {
    String suffix = NomFichier.suffix(nomFichCarte).toLowerCase();
    return ((suffix.equals(m_option.getSuffixCarto().toLowerCase())) ||
            (suffix.equals(CarteReaderBayo.SUFFIX)) ||
            (suffix.equals(CarteReaderGeoTiff.SUFFIX)));
  }

  /**
   *  ENREGISTREMENT DU FICHIER carte, et en cas d'export des calques
   *  et de l'image dans le repertoire de la carte.
   */
  private boolean enregistreFichierCarte(String nomFichCarte, String nomFichImg, Rectangle r, boolean exporter) {
    CarteInterface carteConvert = getCarteReader(nomFichCarte);

    if (carteConvert == null) {
      msgErreur(ResourceManager.get("LOGMSG_FORMAT") + " '" +
                NomFichier.suffix(nomFichCarte) + "' " +
                ResourceManager.get("LOGMSG_FORMAT_INCONNU"));

      return false;
    }

    String nomFichImgGardeChemin;
    // cas d'une carte vierge
    if (nomFichImg.equals(FONDBLANC)) {
      nomFichImgGardeChemin = FONDBLANC;
    }
    else {
      // On export, the image is stored under its export name, because it is copied next to the map
      // file further down. Otherwise it is stored either as given or relative to the map file,
      // depending on the option.
      if ( exporter) {
        nomFichImgGardeChemin = NomFichier.getFileNameForExport( nomFichImg);
      }
      else {
        if (!m_option.isCheminRelatif() || (exporter)) nomFichImgGardeChemin =
            nomFichImg;
        else
          nomFichImgGardeChemin = NomFichier.getRelatifFilePath(nomFichImg,
              nomFichCarte);
      }
    }

    int Result = 0;
// cette instruction suppose du chemin relatif, le temps de l'enregistrement
    boolean cheminRelatif = m_option.isCheminRelatif();
    // The relative-path option is forced on while the layer data and the map file are written. It
    // is set back to the user's value right after saveFile.
    m_option.setCheminRelatif(true);

    m_objetsGraph.setInfoFichierCarte(carteConvert, nomFichCarte, r, m_P, exporter);
//il faut ajouter le chemin même s'il est relatif dans le nom du fichier img
    if (!nomFichImg.equals(FONDBLANC)) {
      carteConvert.setNomFichImg( NomFichier.FormatNomFichier(nomFichImgGardeChemin));
    }
    else {
      carteConvert.setNomFichImg(FONDBLANC);
    }

    // 0 means success and -1 means failure. Only a successful save clears m_modified. Export still
    // runs when the save fails.
    Result = carteConvert.saveFile(nomFichCarte)?0:-1;
    m_option.setCheminRelatif(cheminRelatif);
//on exporte les divers calques points dans des fichiers .pts et .poi
    if ( exporter) {
      m_objetsGraph.exportFichiersTopo(nomFichCarte);
      m_objetsGraph.exporterFormatPts(NomFichier.getPath(nomFichCarte));
      // et l'image dans le même repertoire que la carte
      if (!nomFichImg.equals(FONDBLANC)) NomFichier.copyFichier(nomFichImg,
                             NomFichier.getPath(nomFichCarte)+File.separatorChar+
                             NomFichier.getFileNameForExport( nomFichImg));
    }
    if (Result == 0) m_modified = false;
    return Result == 0;
  }

  /**
   * calcule de la matrice de projection P à partir de la liste des points de
   * calibrage du carroyé indique.
   * calibrage de la carte
   * @param idx indices des points de calibrage
   * @return boolean true si calibrage correct
   */
  public boolean calibreCarte( int[] idx) {
    Point2D.Double lambert[], canvas[];
    PtCarte p;

    try {
      int nbPts ;
      if ( idx == null) nbPts = m_objetsGraph.getNbPtsCalib();
      else nbPts = idx.length;
      if (nbPts < 3) { // il faut au moins 3 points pour calibrer
        msgWarning(ResourceManager.get("LOGMSG_ERR_NB_PT_CALIB"),
                   ResourceManager.get("LOGMSG_ERR_NB_PT_CALIB2"));
        return false;
      }
      lambert = new Point2D.Double[nbPts];
      canvas = new Point2D.Double[nbPts];
      // With idx null, every calibration point is used in list order. Otherwise only the listed
      // indices are used, in that order.
      if ( idx == null ){
        for ( int i = 0; i < nbPts; i++){
          p = m_objetsGraph.getPtCalib(i);
          canvas[i] = new Point2D.Double( p.getX(), p.getY());
          // A calibration point whose coordinates are not a Point2D.Double throws
          // ClassCastException, which is caught below and gives false.
          lambert[i] = (Point2D.Double) p.getPointxyCalib();
        }
      } else {
        for ( int i = 0; i < nbPts; i++){
          p = m_objetsGraph.getPtCalib(idx[i]);
          canvas[i] = new Point2D.Double( p.getX(), p.getY());
          lambert[i] = (Point2D.Double) p.getPointxyCalib();
        }
      }
      // m_P is replaced before the grid and the scale are updated. A failure after this line
      // therefore returns false with the new projection already in place.
      m_P = new Proj( canvas, lambert, m_parent);
      m_objetsGraph.setCarroyage(getSize(), m_P);
      calculEchelleCarte();
    }
    catch (Exception e) {
      return false;
    }
    return true;
  }

  /**
   * L'échelle réelle de la carte est calculée à partir des coordonnees
   * géographiques des pixels extrêmes.
   *
   */
  protected void calculEchelleCarte() {
    Dimension size = getSize();
    // Requires a non-null m_P. The top and left edges of the component are mapped to projected
    // coordinates to get their real lengths.
    Point2D o_Point = m_P.pixels2Lambert(new Point(0, 0));
    Point2D dp_Point = m_P.pixels2Lambert(new Point(size.width, 0));
    Point2D dy_Point = m_P.pixels2Lambert(new Point(0, size.height));
    double dx, dy;

    dx = o_Point.getX() - dp_Point.getX();
    dy = o_Point.getY() - dp_Point.getY();

    double X1 = Math.sqrt(dx * dx + dy * dy);

    dx = o_Point.getX() - dy_Point.getX();
    dy = o_Point.getY() - dy_Point.getY();
    double X2 = Math.sqrt(dx * dx + dy * dy);

    double echelle;
    // The longer real edge is divided by its own pixel count. For example, a 1000 px top edge
    // spanning 2000 units gives 2.0 units per pixel.
    if (X1 > X2)
      echelle = X1 / size.width ;
    else
      echelle = X2 / size.height;

    // The units per pixel are multiplied by getDPIEcran and divided by getCoeffPouce. A zero width
    // or height makes this infinite or NaN.
    m_currentScale = echelle * m_option.getDPIEcran() / m_option.getCoeffPouce();
  }

  public void afficheLstPtsCalib() {
    m_objetsGraph.afficheLstPtsCalib();
    raffraichitCarte();
  }

  /**
   * selection du ieme point de calibrage dans la liste des points de calibrage
   * et mise en relief sur la carte.
   * @param idp int
   */
  public void activePtCalib(int idp) {
    m_objetsGraph.activePtCalib(idp);
    raffraichitCarte();
  }

  public void addPtCalib(PtCarte p) {
    m_objetsGraph.addPtCalib(p);
    m_modified = true;
    raffraichitCarte();
  }

  public void removePtCalib( int idp){
    m_objetsGraph.removePtCalib( idp);
    m_modified = true;
    raffraichitCarte();
  }

  public String[] getPtCalibList() {
    return m_objetsGraph.getListPtCalibAffich();
  }

  /**
   * GET-ler
   * @return Proj la projection courante
   */
  public Proj getProjection() {
    return m_P;
  }

   /**
    * surcharge de la méthode paint : l'image puis les objets graphiques de la carte
    * @param g Graphics. Le composant devant etre redessiner.
    */
   public void paint(Graphics g) {
     super.paint(g);
     m_objetsGraph.paint( g, this);
   }

   public void paintData(Graphics g) {
     super.paintData(g);
     m_objetsGraph.paint( g, this);
   }

  /**
   *
   * déclenche le rafraîchissement explicite du composant carte.
   */
  public void raffraichitCarte() {
    m_objetsGraph.raffraichitComposants();
    super.repaint();
  }

  /**
   * fonction de réaffichage automatique de la liste des points d'une carte.
   * @param affiche boolean
   */
  private void reaffichePtCarteList(boolean affiche) {
    if (affiche) {
      raffraichitCarte();
    }
  }

  /**
   * affiche pt2D comme curseur
   * @param p PtCarte
   */
  public void affichePt2D(PtCarte p) {
    m_objetsGraph.affichePt2D(p);
    raffraichitCarte();
  }

  /**
   * trace de croix aux coord pixels
   * @param p Point
   */
  public void affichePt2D(Point p) {
    m_objetsGraph.affichePt2D( p);
    raffraichitCarte();
  }

  /**
   * Routine permettant d'afficher automatiquement les coordonnées projetées
   * en mètres d'un point de la carte.
   * @param pt Point le point de pixels
   * @return Point2D.Double coordonnées Lambert correspondantes, (0, 0) si la carte n'est pas calibrée
   */
  public Point2D.Double affichePt3D(Point pt) {
    affichePt2D( pt);
    if ( m_P != null) return m_P.pixels2Lambert(pt);
    else return new Point2D.Double( 0.0, 0.0);
  }

  /**
   * point de debut du prochain trace
   * @param p Point de début de segment
   */
  public void setStartSegment( Point p){
    m_selection.setStartSegment( p);
    // Any segment in progress is discarded when a new start point is set.
    m_objetsGraph.clearSegment();
  }

  /**
   * affiche le segment en cours de modif
   * @param p Point de fin de segment
   */
  public void afficheSegment( Point p){
    m_objetsGraph.afficheSegment( p, m_selection.getStartSegment());
    raffraichitCarte();
  }

  /**
   * ajout du segment , on repart de ce point pour un prochain segment
   * @param p Point de fin de segment
   */
  public void ajouteSegment( Point p){
    m_objetsGraph.ajouteSegment( p, m_selection.getStartSegment());
    // The end point becomes the next start point, so successive calls draw a connected line.
    m_selection.setStartSegment( p);
    raffraichitCarte();
  }

  /**
   *
   * modifie l'échelle d'affichage de la carte : l'image est redimensionnée
   * et les objets graphiques sont recalés sur la nouvelle projection.
   * Un facteur 1 rouvre l'image à son échelle d'origine.
   * @param zoomfactor int facteur de l'échelle de la carte par rapport à l'écran
   */
  public void changeEchelleCarte(int zoomfactor) {
    System.gc();
    // FenAttente registers itself as an action listener on this map. It must be disposed on every
    // path to unregister it.
    FenAttente fw = new FenAttente(m_parent, 0, 100,
                                   ResourceManager.get("IHM_CALCUL_CARTE"),this);

    if (zoomfactor != 1) {
      // The new size is the current size times currentScale / zoomfactor. For example, a current
      // scale of 25000 and a factor of 50000 give z = 0.5, so 1000x800 px becomes 500x400 px.
      double z = getCurrentScale() / zoomfactor;
      int Tx = (int) (getSize().width * z);
      int Ty = (int) (getSize().height* z);
      try {
        int quality = Image.SCALE_SMOOTH;
        if ( m_option.isZoomRapide())
          quality = Image.SCALE_FAST;
        set(ImageUtil.produce(get().getScaledInstance( Tx, Ty, quality)));
        // Progress values travel in the modifiers field of the event and are read by FenAttente.
        fw.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "VALUE", 40));
        m_zoneImg = new Zone( new Rectangle(getSize()));
        m_P.changeCoeffZoom(z);
        fw.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "VALUE", 60));
//On se sert du changement dans P pour modifier les divers paramètres
        m_objetsGraph.changeRepereCarte( m_P, getSize());

      }
      catch (OutOfMemoryError err) {
        fw.dispose();
        // fw is set to null so the dispose at the end of the method is not repeated.
        fw = null;
        msgErreur(ResourceManager.get("LOGMSG_OUT_OF_MEMORY_RESIZE"));
      }
      catch (Exception ex) {
        fw.dispose();
        fw = null;
        ex.printStackTrace();
        msgErreur(ResourceManager.get("LOGMSG_ERR_NON_PREVUE") +
                  ex.getMessage());
      }
    }
    else { // on rouvre le fichier image en restaurant l'echelle d'origine
      try {
        // A factor of 1 reloads the file from disk instead of rescaling, so the image returns to
        // its original pixels. The zoom is then removed from the projection.
        ouvertureSimpleFichierImage(m_nomFichImg);
        m_zoneImg = new Zone( new Rectangle(getSize()));

        m_P.removeZoomMatrix();
//On se sert du changement dans P pour modifier les divers paramètres
        m_objetsGraph.changeRepereCarte( m_P, getSize());

      }
      catch (OutOfMemoryError err) {
        msgErreur(ResourceManager.get("LOGMSG_ERR_MEMORY_REOUVR_CARTE"));
      }
      catch (Exception ex) {
        ex.printStackTrace();
        msgErreur(ResourceManager.get("LOGMSG_ERR_NON_PREVUE") +
                  ex.getMessage());
      }
    }
    System.gc();
    // The scale is recomputed only when the map is calibrated. Otherwise m_currentScale keeps its
    // last value.
    if (m_P != null) calculEchelleCarte();
    raffraichitCarte();
    repaint();
    if ( fw != null) fw.dispose();
  }

  /**
   * réduit l'image à la sélection actuelle
   */
  public void recadreCarte() {
    // Without a rectangle selection, the whole image is returned, so the crop keeps everything.
    Rectangle r = getSelectedRectangle();

// Image cadree
    set( getSelectedZone( r, false, true));
    m_zoneImg = new Zone( new Rectangle(getSize()));

    if (m_P != null) {
      // Cropping moves the pixel origin to (r.x, r.y), so the same translation is added to the
      // projection to keep objects in place.
      m_P.addTranslation( r.x, r.y);
//On se sert du changement dans P pour modifier les divers paramètres
      m_objetsGraph.changeRepereCarte( m_P, getSize());
     }
    m_objetsGraph.cleanSelection();
  }

  /**
   *
   * @return boolean si la carte est zoomée
   */
  public boolean isZoom() {
    // An uncalibrated map is never reported as zoomed.
    if ( m_P == null) return false;
    return m_P.isZoom();
  }

  /**
   * recalcul de la position des libelles
   */
 public void recalculAutomatiquePositLibelle(){
   m_objetsGraph.recalculAutomatiquePositLibelle();
   reaffichePtCarteList(true);
 }

  /**
   * ajout des points d'un calque dans la carte
   * @param nomCalque path complet du fichier calque
   * @return int nb de pts rajoutés dans la carte
   */
  public int addCalque( String nomCalque){
    int retour = 0;
    retour = m_objetsGraph.ajoutePtsImg( nomCalque, m_P, m_zoneImg, m_nomFichCarte);
    if ( retour > 0) raffraichitCarte();
    // Marks the map modified even when no point was added.
    m_modified = true;
    return retour;
  }

  /**
   * création d'un nouveau calque _point (type .pts)
   * @param nomCalque String nom du calque
   */
  public void creerNouveauCalquePoint( String nomCalque){
    m_objetsGraph.creerNouveauCalquePoint( nomCalque);
    m_modified = true;
  }

  /**
   *
   * insertion d'un pt topo
   * @param p_ajout PtCarte point à inserer
   */
  public void insertPtTopo(PtCarte p_ajout) {
    m_objetsGraph.insertPtTopo(p_ajout, m_P, m_zoneImg);
    raffraichitCarte();
  }

  /**
   *
   * getteur du nombre de PtCarte s complet contenu dans la liste des points
   * topos.
   * @return int
   */
  public int getNbPtsTopo() {
    return m_objetsGraph.getNbPtsTopo();
  }

  /**
   *
   * getteur sur le nombre de PtCarte non affichés.
   * @return int
   */
  public int getNbPtsDehors() {
    return m_objetsGraph.getNbPtsDehors();
  }

  /**
   * On recherche dans la liste des objets graphiques d'ObjetsCarte utilisés
   * par la carte, SEULEMENT les PtTopo dont les coordonnées sont totalement
   * contenues dans le rectangle r.
   * @param r Rectangle
   * @return PtCarteList
   */
  public PtCarteList extraitListPtTopo( Rectangle r) {
    return m_objetsGraph.extraitListPtTopo( r);
  }

  public void setPtTopoSelected( PtCarte p_ipt){
    m_selection.setPtTopoSelected( p_ipt);
    affichePt2D(p_ipt);
  }

  public PtCarte getPtTopoSelected( ){
    return m_selection.getPtTopoSelected();
  }

  public void modifPtTopo( PtCarte p_ipt){
    if ( m_objetsGraph.modifPtTopo( p_ipt, m_selection.getPtTopoSelected()))
    {
      setPtTopoSelected( p_ipt);
//On réaffiche la liste des points Topo
      reaffichePtCarteList(true);
    }
  }

  public boolean ptTopoDansCarte( double x, double y){
    // Requires a calibrated map. The projected point is tested against the current image zone.
    return m_zoneImg.dedans( m_P.project( x, y));
  }

  /**
   * suppression d'un PtCarte libre ou topo dans la carte
   * @param p_ipt PtCarte
   */
  public void removePtCarte( PtCarte p_ipt){
    m_objetsGraph.removePtCarte( p_ipt);
    // The selection is cleared only when it is the same object as the one removed.
    if ( p_ipt == m_selection.getPtTopoSelected()) m_selection.setPtTopoSelected( null);
  }

  /**
   *
   * @param nomPt String
   * @return PtCarte
   */
  public PtCarte getPtCarte( String nomPt){
    return m_objetsGraph.getPtCarte( nomPt) ;
  }

  /**
   * mise à jour des formats et relecture des options
   */
  public void miseAJourFormat() {
    m_objetsGraph.miseAJourFormat();
        // Options are read again, so option-based sizes and suffixes follow the latest settings.
        // The grid is redrawn only when a format file is configured.
        m_option = OptionCarto.getOption();
    if ( OptionCarto.getOption().getFichFormat() != null) m_objetsGraph.reDrawCarroyage();
  }

  public boolean isPtTopo() {
    return m_objetsGraph.isPtTopo();
  }

  public boolean isFormatsModified() {
    return m_objetsGraph.isFormatsModified();
  }

  public boolean isCalqueModified() {
    return m_objetsGraph.isCalqueModified();

  }

  /**
   * sauvegarde des formats de la carte
   */
  public void sauverFormatPts() {
    m_objetsGraph.sauverFormatPts();
  }

  /**
   *
   * @return PtFormatList
   */
  public PtFormatList getFormatAffichage() {
    return m_objetsGraph.getFormatAffichage();
  }

  /**
   *
   * @return double[4] parametres et taille du carroyé
   */
  public double[] getTailleCarroyage() {
    double[] p = new double[4];
    p[0] = m_option.getCarroyPrincSizeX();
    p[1] = m_option.getCarroyPrincSizeY();
    p[2] = m_option.getCarroySecondSizeX();
    p[3] = m_option.getCarroySecondSizeY();
    return p;
  }

  /**
   *
   * @param avecObjets si oui format + si fichier format
   * @return String[]
   */
  public String[] getListPtsCarte( boolean avecObjets) {
    return m_objetsGraph.getListPtsCarte( avecObjets) ;
  }

  /**
   *
   * @return String[]
   */
  public String[] getAllCoordIncomplete() {
    return m_objetsGraph.getAllCoordIncomplete();
  }

  /**
   * redéfinition de la taille en métre du carroyage
   * @param value double[]
   */
  public void setTailleCarroyage( final double[] value) {
    m_option.setCarroyPrincSizeX( value[0]);
    m_option.setCarroyPrincSizeY( value[1]);
    m_option.setCarroySecondSizeX( value[2]);
    m_option.setCarroySecondSizeY( value[3]);
  }

  /**
   * positionne l'affichage des divers elements de la carte
   * @param elem int code de l'element
   * @param flag boolean  vrai s'il doit être affiché
   */
  public void setElementsAffichage( int elem, boolean flag) {
    m_objetsGraph.setElementsAffichage( elem, flag);
  }

  public String[] getListCalque( int choix) {
    return m_objetsGraph.getListCalque( choix);
  }

  public String[] getInfoListCalque(int choix){
      return m_objetsGraph.getInfoListCalque( choix);
  }

  public Calque getCalque(String nom){
    return m_objetsGraph.getCalque(nom);
  }

  public void setCalqueActif(int i, boolean flag) {
    m_objetsGraph.setCalqueActif( i, flag);
  }

  public boolean isCalqueActif( int k) {
    return m_objetsGraph.isCalqueActif( k);
  }

  public boolean isCalqueImage( String nom) {
    return m_objetsGraph.isCalqueImage( nom);
  }

  public boolean isCalquePoint( String nom) {
    return m_objetsGraph.isCalquePoint( nom);
  }

  public void addNewCalque(Calque calque){
    m_objetsGraph.addNewCalque(calque);
  }

  public void replaceCalque(Calque calque){
    m_objetsGraph.replaceCalque(calque);
  }

  public void removeCalque(String nom){
   m_objetsGraph.removeCalque(nom);
  }

  public boolean addFichierCalqueImage(String nomFichier) {
    if ( m_objetsGraph.addFichierCalqueImage( nomFichier, m_P)) {
      raffraichitCarte();
      m_modified = true;
      return true;
    }
    return false;
  }

  /**
   * retourne un tableau de 5 états de la carte
   *  0 : largeur en métre du bord sup de la carte
   *  1 : largeur en métre du bord latéral de la carte
   *  2 : résolution (m/pixel) = plus grande des valeurs ci dessus
   *  3 : échelle courante de la carte
   *  4 : nb de calques
   */
  public double[] getInfoCarte() {
    double res[] = new double[5];

    Dimension size=this.getSize();
    // Requires a non-null m_P. res[2] is the same units-per-pixel value as in calculEchelleCarte,
    // before the screen conversion.
    Point2D o_Point=m_P.pixels2Lambert(new Point(0,0));
    Point2D dp_Point=m_P.pixels2Lambert(new Point(size.width,0));
    Point2D dy_Point=m_P.pixels2Lambert(new Point(0,size.height));
    double dx,dy;

    dx=o_Point.getX()-dp_Point.getX();
    dy=o_Point.getY()-dp_Point.getY();
    res[0]=Math.sqrt(dx*dx+dy*dy);

    dx=o_Point.getX()-dy_Point.getX();
    dy=o_Point.getY()-dy_Point.getY();
    res[1]=Math.sqrt(dx*dx+dy*dy);

    if (res[0] > res[1])  res[2] = res[0] / size.width;
    else res[2] = res[1] / size.height;
    res[3] = getCurrentScale();
    res[4] = m_objetsGraph.getNbCalques();
    return res;
  }

  public boolean isMultiCalque() {
    return ( m_objetsGraph.getNbCalques() > 1);
  }

  public void updateFormatPoints(boolean modifEpaisseurLibelle, boolean modifFont) {
    m_objetsGraph.updateFormatPoints(modifEpaisseurLibelle, modifFont);
    if ( m_selection.getPtTopoSelected() != null)
      affichePt2D( m_selection.getPtTopoSelected());
    raffraichitCarte();
  }

  public void setStylePtCalque(String nomCalque, PtFormat pfInit) {
    m_objetsGraph.setStylePtCalque( nomCalque, pfInit);
  }

/**
 * affiche le rectangle de sélection
 */
public Rectangle MouseSelection()
{
  // On dessine un rectangle
  Rectangle r = getSelectedRectangle();
  m_objetsGraph.traceRectangle( r, Color.black);
  raffraichitCarte();

  return r;
}

public void cleanSelection(){
  m_selection.finSelection();
  m_objetsGraph.cleanSelection();
}

/**
 *
 * @return vecteur translation issu d'une sélection stoppée
 */
public Point getSelectedPoint() {
  Point p = m_selection.getPoint();
  if ( p != null) return p;
  // Without a stopped selection the translation is (0, 0).
  return new Point(0, 0);
}

public Rectangle getSelectedRectangle() {
  Rectangle r = m_selection.getRectangle();
  if ( r != null) return r;
  // With no rectangle selected, the whole image is used as the selection.
  return new Rectangle(0, 0, image.getWidth(this), image.getHeight(this));
}

public boolean rectangleIsSelected(){
  // The selection type is a bit set, so a rectangle and a point can be flagged together.
  return ((m_selection.typeSelection() & CarteSelection.RECTANGLE) != 0);
}

public boolean buttonIsCliqued(){
  return ((m_selection.typeSelection() & CarteSelection.POINT) != 0);
}

public int buttonUsed(){
  // Any button other than the two known ones is reported as BUTTON_NONE.
  if  ( m_selection.getButton() == CarteSelection.BUTTON1) return CarteSelection.BUTTON1;
  else if  ( m_selection.getButton() == CarteSelection.BUTTON2) return CarteSelection.BUTTON2;
  else return CarteSelection.BUTTON_NONE;
}

/**
 * Drives a progress window through action events. "VALUE" and "MAX" carry their number in the
 * modifiers field. "LAST" closes the window and unregisters the listener.
 */
class FenAttente implements ActionListener{
  FenScroll fw;
  Carte m_carte;
  public FenAttente( Frame f, int start, int stop, String mess, Carte carte) {
    fw = new FenScroll( f, start, stop, mess);
    carte.addActionListener(this);
    m_carte = carte;
  }

  public void actionPerformed(ActionEvent e) {
    if ( e.getActionCommand().equals( "VALUE")) {
      fw.setPosition(e.getModifiers());
    } else if ( e.getActionCommand().equals( "MAX")) {
      fw.setMaximum(e.getModifiers());
    }else if ( e.getActionCommand().equals( "LAST")) {
      fw.dispose();
      m_carte.removeActionListener(this);
    }
  }

  /**
   * Unregisters even when the window was already closed by "LAST".
   */
  public void dispose(){
    m_carte.removeActionListener(this);
    if ( fw != null) fw.dispose();
 }
}

  public String getNomFichImg() {
    return m_nomFichImg;
  }

  public String getNomFichCarte() {
    return m_nomFichCarte;
  }

  public void setNomFichCarte( String nomFichCarte){
    m_nomFichCarte = nomFichCarte;
  }

  public boolean isModified() {
    return m_modified;
  }
}

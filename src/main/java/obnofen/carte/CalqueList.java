package obnofen.carte;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.Vector;

import obnofen.calque.Calque;
import obnofen.calque.CalqueImage;
import obnofen.calque.CalquePoint;
import obnofen.lang.ResourceManager;
import obnofen.math.Proj;
import obnofen.options.OptionCarto;
import obnofen.outils.MsgInfo;
import obnofen.outils.NomFichier;
import obnofen.outils.Zone;
import obnofen.points.PtCarte;
import obnofen.points.PtCarteList;
import obnofen.points.style.CarteDrawable;
import obnofen.points.style.PtFormat;
import obnofen.points.style.PtFormatList;

/** Stockage et gestion des calques sur l'image de la carte : {@link Calque}
 *  D'une manière générale à part la création et initilisation de la liste
 *  tous les appels se font via {@link CarteSimple}
*/
public class CalqueList {

  /** le 'parent' {@link Frame} */
  protected Frame m_parent;

  /** stockage des calques*/
  protected Calque[] m_lstCalque;
  
  /** nombre de calques*/
  protected int m_nbCalques;

  /** le Format de points (pour format l'affichage des points lors de leur importation */
  protected PtFormatList m_formatPts;
 
  /** le contructeur  (create document)
     *@param win   le parent {@link Frame}
  */
  public CalqueList(Frame win) {
    m_parent = win;
    // The first m_nbCalques slots always hold the calques in insertion order, and addNewCalque
    // keeps their names unique. Slots from m_nbCalques on are unused.
    m_lstCalque = new Calque[10];
    m_nbCalques = 0;
  }

  /** retourner l'index d'un calque par sont nom
  *  @param nomCalque nom du calque ou nom de fichier.
  *     Attention le nom d'un fichier PtsGIS.txt ne doit pas contenir '.' !!
  *  @return l'index du calque dans m_lstCalque[] ou -1 si introuvable (0 si le nom est null)
  */
  protected int getIndexCalque (String nomCalque) {
    int i;
    String _nomCalque = nomCalque;
    // A null name returns 0 without searching, so callers such as getCalque get whatever is in
    // slot 0, which is null when the list is empty.
    if (nomCalque == null) return 0; 
    // on enleve le suffix et le chemin
    if (_nomCalque.indexOf(File.separatorChar) >= 0) {
     _nomCalque = _nomCalque.substring (_nomCalque.lastIndexOf(File.separatorChar)+1);
    }
    // Only a '.' after the first character cuts the name, so a name starting with '.' keeps its
    // whole text.
    if (_nomCalque.indexOf('.') > 0) {
     _nomCalque = _nomCalque.substring(0,_nomCalque.indexOf('.'));
    }
    
    for (i = 0; i < m_nbCalques; i++) {
      if (m_lstCalque[i].getNom().equals(_nomCalque)) {
        return i;
      }
    }
    return -1;
  }

  /** retourner le calque par son nom
    * @param nom du calque (le nom contenu dans le fichier ou le nom du fichier
    *        suivant le {@link Calque} en général c'est le meme !)
    * @return le calque si trouvé
    */
  public Calque getCalque (String nom) {
    int k = getIndexCalque(nom);
    if (k < 0) return null;
    return m_lstCalque[k];
  }

  /** appliquer à un nom de fichier les regles de nommage des calques
    * @param nomFichier nom de fichier (qui peut etre un path complet)
    * @return le nom à donner au calque
    */
  public static String getNomCalque (String nomFichier) {
    String nom = nomFichier;
    // dans l'ordre on enleve le type de fichier !
    // Attention pour PtsGIS il peut y avoir d'autre suffix pour différencer
    //  diférents fichiers
    if (nom.lastIndexOf('.') > 0) nom = nom.substring(0, nom.lastIndexOf('.'));
    if (nom.indexOf(File.separatorChar) >= 0)
      nom = nom.substring(nom.lastIndexOf(File.separatorChar) + 1);
    return nom;
  }

  /** liste les noms de fichiers des calques de type 'calqueType' (see Calque)
    * @param calqueType type de calques (CalqueImage ou CalquePoint)
    * @return tableau des noms des calques correspondant au type demandé
  */
  public String[] getListFileCalque(int calqueType) {
    String tmp [] = new String[m_nbCalques];
    int i,n;
    // The first pass fills a full-size array with n kept entries, and the second copies them into
    // an array of exactly n. For 5 calques with 2 matching, the result has length 2.
    for (i = n = 0; i < m_nbCalques; i++) {
      if (m_lstCalque[i].getCalqueType() == calqueType) {
        tmp[n++] = m_lstCalque[i].getNomFichier();
      }
    }
    String res[] = new String[n];
    for (i = 0; i < n; i++) res[i] = tmp[i];
    return res;
  }
  
  /** retourner le nom de fichier associé au affichage du calque
    * @param nomAffCalque nom de fichier affiché du calque (pour PtsGIS
    *         cela comporte le nom du calque entre parenthese...)
    * @return le nom du fichier associé au descriptif du calque
  */
  public String getNomFichCalque (String nomAffCalque) {
    int k = getIndexCalque(nomAffCalque);
    if (k >= 0) return m_lstCalque[k].getNomFichier();
    else return null;
  }

  /** liste les noms des calques de type 'calqueType' (see Calque)
    * @param calqueType type de calques (CalqueImage ou CalquePoint)
    * @return tableau des noms des calques correspondant au type demandé
  */
  public String[] getListCalque(int calqueType) {
    return getInfoListCalque(calqueType,false);
  }


  /** calcul des infos sur les calques 
   * @param calqueType type de calques (CalqueImage ou CalquePoint), -1 pour tous
   * @param avecInfo si true ajoute les infos du calque à son nom
   * @return le tableau de tous les calques du type recherché
   *
   */
  protected String[] getInfoListCalque(int calqueType, boolean avecInfo) {
    String tmp [] = new String[m_nbCalques];
    int i,n;
    for (i = n = 0; i < m_nbCalques; i++) {
      // Calque.ALL selects every calque regardless of type.
      if (calqueType == Calque.ALL || m_lstCalque[i].getCalqueType() == calqueType) {
        tmp[n] = m_lstCalque[i].getNom();
        if (avecInfo) {
          // The info is separated from the name by three spaces, so the display string no longer
          // equals the calque name. removeCalque relies on the '(' fallback for such strings.
          tmp[n] += ("   " + m_lstCalque[i].getInfoCalque());
        }
        n++;
      }
    }
    String res[] = new String[n];
    for (i = 0; i < n; i++) res[i] = tmp[i];
    return res;
  }

  /** retourner les infos sur les calques 
   * @param calqueType type de calques (CalqueImage ou CalquePoint)
   * @return le tableau de tous les calques du type recherché
   *
   */
  public String[] getInfoListCalque(int calqueType) {
    return getInfoListCalque(calqueType,true);
  }

  /** activer ou desactiver un calque par son index dans m_lstCalque
   * @param calqueIdx index dans la liste des calques
   * @param actif si true activer le calque si false le desactiver
  */
  public void setCalqueActif (int calqueIdx, boolean actif) {
    // Valid indexes are 0 to m_nbCalques-1. With 3 calques the message shows "0 - 2", and with
    // none it shows "0 - -1".
    if (calqueIdx < 0 || calqueIdx >= m_nbCalques) {
      msgWarning(ResourceManager.get("LOGMSG_ERR_CALQUE") + ' ' + calqueIdx + ' ' + 
                 ResourceManager.get("LOGMSG_ERR_CALQUE2") + " 0 - " + (m_nbCalques-1) + ")");
    } else {
      if (actif) m_lstCalque[calqueIdx].setCalqueActif();
      else m_lstCalque[calqueIdx].setCalqueNotActif();
    }
  }

  /** indiquer si un calque est actif ou non
    * @param calqueIdx index dans la liste des calques
    * @return true si le calque est affiché sinon non
  */
  public boolean isCalqueActif(int calqueIdx) {
    // An index out of range is reported and treated as not active rather than raising an
    // exception.
    if (calqueIdx < 0 || calqueIdx >= m_nbCalques) {
      msgWarning(ResourceManager.get("LOGMSG_ERR_CALQUE") + ' ' + calqueIdx + ' ' + 
                 ResourceManager.get("LOGMSG_ERR_CALQUE2") + " 0 - " + (m_nbCalques-1)+")");
      return false;
    }
    return m_lstCalque[calqueIdx].isActif();
  }

  /** allocation memoire pour un nouveau calque
  */
  protected void allocMemoryNewCalque () {
     // un nouveau calque on augmente le tableau ?
      Calque tmp[];
      int i;
      if (m_nbCalques == m_lstCalque.length) {
        // Capacity grows by half when full: 10, 15, 22, 33... The growth relies on the initial
        // capacity of 10, since a length of 0 or 1 times 1.5 would not make room.
        i = (int)(m_nbCalques * 1.5);
        tmp = new Calque[i];
        for (i = 0; i < m_nbCalques; i++) tmp[i] = m_lstCalque[i];
        m_lstCalque = tmp;
      }
  }

  /** remplacer un calque
    * @param newCalque nouveau 
  */
  public void replaceCalque (Calque newCalque) {
    // The calque is matched by its own name, so the replacement takes the same slot and keeps the
    // names unique. A calque whose name is not in the list is never added.
    int k = getIndexCalque(newCalque.getNom());
    if (k < 0) {
      System.out.println(ResourceManager.get("LOGMSG_ERR_MAJ_CALQUE") + " '"
            + newCalque.getNom() + "' : " + ResourceManager.get("LOGMSG_CALQUE_INTROUVABLE"));
    } else {
      m_lstCalque[k] = newCalque;
    }
    return;
  }

  /** effacer un calque par son nom ou affichage (affichage général)
  *  par précaution si le nom contient ( on fait un substring...
  * @param nomCalque nom du calque ou son affichage
  */
  public void removeCalque (String nomCalque) {
    int k = getIndexCalque(nomCalque); 
    // A display name such as "carte (12 pts)" does not match a calque name, so the text before '('
    // is tried as well, here "carte".
    if (k < 0 && nomCalque.indexOf('(') > 0)  {
      k = getIndexCalque(nomCalque.substring(0,nomCalque.indexOf('(')).trim());
    }
    if (k < 0) {
      System.out.println(ResourceManager.get("LOGTRACE_ERR_SUPPR_CALQUE") + " '"
            + nomCalque + "' " + ' ' +  ResourceManager.get("LOGTRACE_ERR_SUPPR_CALQUE2"));
      return;
    }
    // Shifting left keeps the remaining calques in order, so paint order and indexes after k move
    // down by one.
    for (; k < (m_nbCalques - 1); k++) {
      m_lstCalque[k] = m_lstCalque[k+1];
    }
    m_nbCalques--;
  }

  /** ajouter un nouveau Calque.
     @param newCalque un nouveau calque (image ou points)
    * @return true si c'est 'ok' sinon false
  */
  public boolean addNewCalque (Calque newCalque) {
    String nomCalque = newCalque.getNom();
    // Duplicate names are refused because all lookups go by name and return the first match only.
    if (getIndexCalque(nomCalque) >= 0) {
      System.out.println (ResourceManager.get("LOGTRACE_ERR_AJOUT_CALQUE") + " '"
         + nomCalque + "' " + ResourceManager.get("LOGTRACE_ERR_AJOUT_CALQUE2"));
      msgWarning(ResourceManager.get("LOGMSG_CALQUE") + ' ' + nomCalque + ' ' + 
                 ResourceManager.get("LOGMSG_CALQUE_PRESENT"));
      return false;
    }
    allocMemoryNewCalque ();
    m_lstCalque[m_nbCalques++] = newCalque;
    // A newly added calque is always shown, whatever its own initial state.
    newCalque.setCalqueActif();  // ajouter force l'affichage...

    return true;
  }

  /** ajouter un calque de points (vide !)
  *  @param nomCalque le nom du fichier associé (et affecté au calque) doit etre "xxxxxxxPtsGIS(yyyy).txt"
  *  @return true si le calque a été ajouté
  */
  public boolean addFichierPoint (String nomCalque) {
    return addNewCalque(new CalquePoint( this.m_parent, getNomCalque(nomCalque), nomCalque, PtFormatList.getDefaultFormatName()));
  }

  /** ajouter un calque image 
  *  @param nomFichier le nom du fichier qui va contenir l'image
  *  @param proj le {@link Proj} en cour d'utilisation
  */
  public boolean addFichierCalqueImage(String nomFichier, Proj proj) {
    CalqueImage calqueImg = new  CalqueImage(m_parent, getNomCalque(nomFichier),
                nomFichier, null, PtFormatList.getDefaultFormatName());
    if (addNewCalque(calqueImg)) {
        // il faut lire le fichier soit meme !!
        return calqueImg.readFile(nomFichier, proj, null, null, null, null);
    }
    return false;
  }


  /** lecture de tous les calques
  * @param proj then current {@link Proj}
  * @param initArea taille du rectangle de la fenetre Draw_{@link ZoneGraphics}
  * @param areaOntCarte un rectangle de la taille de l'image dans la fenetre Draw_ZoneGraphics image
  * @param formatPts le style papier (null si c une recharhge pour le mode écran)
  * @param stylePtsFile nom du fichier de format de points.
  * @return true si c'est 'ok'
  */
  public boolean readCalqueFile(Proj proj, Zone initArea,
                   Zone areaOntCarte, PtFormatList formatPts, String stylePtsFile) {
    if (m_nbCalques == 0) return false;
    int n, i;
    n = 0;
    for (i = 0; i < m_nbCalques; i++) {
      // Image calques always count 0 here, so a list holding only images reports false even when
      // every file was read.
      if (ouvreFichierCalque(i,proj, initArea, areaOntCarte, formatPts, stylePtsFile) > 0)  n++;
    }
    return (n>0);
  }

  /** ajouter un calque et charger le fichier de points associé
    * Attention le suffix du nom de fichier doit correpondre au {@link Calque}
    *  et pour les cartes de points le nom doit etre "xxxxxxxPtsGIS(yyyy).txt"
    * @param nomFichier nom du fichier de points
    * @param proj parametres de conversion de la projection
    * @param initArea taille du rectangle de la fenetre Draw_{@link ZoneGraphics}
    * @param areaOntCarte un rectangle de la taille de l'image dans la fenetre Draw_ZoneGraphics image
    * @param formatPts le style papier (null si c une recharhge pour le mode écran)
    * @param stylePtsFile nom du fichier de format de points.
    * @return true si c'est 'ok'
  */
  public boolean addCalqueFile(String nomFichier, Proj proj, Zone initArea,
                   Zone areaOntCarte, PtFormatList formatPts, String stylePtsFile) {
    if (!addFichierPoint(nomFichier)) return false;
    // addNewCalque appends, so the calque just added is always the last one, at m_nbCalques-1.
    return ouvreFichierCalque(m_nbCalques-1,proj, initArea, areaOntCarte, formatPts, stylePtsFile) > 0;
  }

    
  //--------------------------------------------------------------------------
  // PROTECTED
  //--------------------------------------------------------------------------

  /** lecture du fichier du calque (image ou points)
     * @param calqueIdx index dans m_lstCalque du calque
     * @param proj parametres de conversion de la projection
     * @param initArea taille du rectangle de la fenetre Draw_{@link ZoneGraphics}
     * @param areaOntCarte un rectangle de la taille de l'image dans la fenetre Draw_ZoneGraphics image
     * @param formatPts le style papier (null si c une recharhge pour le mode écran)
     * @param stylePtsFile nom du fichier de format de points.
     * @return  le nombre de points ou 0 si c une carte image ou en cas d'erreur.
   */
  protected int ouvreFichierCalque(int calqueIdx,Proj proj, Zone initArea, Zone areaOntCarte,
                             PtFormatList formatPts, String stylePtsFile) {
    // type 0 : calque de points
    if (m_lstCalque[calqueIdx].readFile(m_lstCalque[calqueIdx].getNomFichier(), proj, initArea, areaOntCarte,
                    formatPts, getNomFichFormatPts(stylePtsFile)) && 
              m_lstCalque[calqueIdx].getCalqueType() == Calque.LISTE_POINTS)
    {
        return ((CalquePoint)m_lstCalque[calqueIdx]).getNbPoints();
    }
    return 0;
  }

  /** retourner le nom du fichier de format ( = m_fichStylePts + nom de la carte)
  *   le nom du fichier contenant les points est standardisé =
  *   PREFIX + nom du fichier + . + SUFFIX
  * @param stylePtsFileFull  nom du fichier de description des formats de points(xml)
  * @return  le non complet du fichier de format applicable à la carte
  *            ./nomfichStylePts.ptsGIS.xml
  */
  protected String getNomFichFormatPts (String stylePtsFileFull) {
    // Without a style file no format file name is built, and readFile or writeFile then receives
    // null.
    if (stylePtsFileFull == null)  {
      System.out.println(ResourceManager.get("LOGTRACE_PAS_STYLE_SPECIF"));
      return null;
    }
    String name = NomFichier.getFileName(stylePtsFileFull);
    // nom standard des fichiers de points
    String nomStdFichCarte = ".";
    nomStdFichCarte += File.separatorChar;
    // The standard name is "./" + prefix + style file name + "." + suffix, taken from OptionCarto.
    // NomFichier then combines it with stylePtsFileFull.
    nomStdFichCarte += OptionCarto.getOption().getPrefixFormat() + name + "." + OptionCarto.getOption().getSuffixFormat();
    NomFichier resName = new NomFichier(nomStdFichCarte, stylePtsFileFull);
    return NomFichier.FormatNomFichier(resName.toString());
  }

 /** correction du libellé des points pour optimiser l'espace réservé à l'impression
  * ATTENTION correction déclenchée que si l'affichage des labels est activé
 */
  public void recalculAutomatiquePositLibelle() {
    boolean ok = true;
    int k;
    for (k = 0; k < m_nbCalques; k++) {
      if (m_lstCalque[k] != null && m_lstCalque[k].getCalqueType() == Calque.LISTE_POINTS) {
        // The call comes before "&& ok" so that every point calque gets its labels recalculated
        // even after an earlier one failed. Written as "ok && ...", Java would skip the remaining
        // calques once ok turned false.
        ok = (((CalquePoint)m_lstCalque[k]).recalculAutomatiquePositLibelle() && ok);
      }
    }
    if (! ok) msgWarning(ResourceManager.get("LOGMSG_ERR_AFF_LIB_CHEVAUCHEMENT"));
  }

  /** enregistrement d'un calque dans un fichier
     * @param format  le format de fichier demandé
     * @param nomFichier le nom de fichier
     * @param nomCalque nom du calque souhaité
  */
  public void enregistreCalque(String format, String nomFichier, String nomCalque) {
    int k = getIndexCalque(nomCalque);
    if (k >= 0) {
      // vérifier la compatibilité format demandé <--> calque
      if (m_lstCalque[k].isSuffixCompatible(format)) {
        m_lstCalque[k].writeFile(format, nomFichier, this.getNomFichFormatPts(nomFichier));
      } else {
        msgWarning(ResourceManager.get("LOGMSG_ERR_FORMAT_FICH") + " '" + 
              m_lstCalque[k].getSuffixFiles() + "' " + ResourceManager.get("LOGMSG_ERR_FORMAT_FICH2") + ' ' + 
              NomFichier.suffix(format));
      }
    } else {
      msgWarning(ResourceManager.get("LOGMSG_CALQUE") + ' ' + 
                              nomCalque + ' ' + ResourceManager.get("LOGMSG_CALQUE_INNEXIST_PAS_SAUV"));
    }
  }
  
  /** writing de tous les calques dans des fichiers soit meme
     * @param pathName nom du path (les noms de fichier sont calculés suivant paterne)
  */
  public void enregistreTousCalques (String pathName) {
    boolean first = true;
    for (int k = 0; k < m_nbCalques; k++) {
      if (m_lstCalque[k].getCalqueType() == Calque.LISTE_POINTS) {
        // pour le premier ce n'est pas un ajout ! 
        ((CalquePoint)m_lstCalque[k]).writeFile(null, pathName, (!first), this.getNomFichFormatPts(pathName));
        first = false;
      } else {
        m_lstCalque[k].writeFile(null, pathName, this.getNomFichFormatPts(pathName));
      }
    }
  }

  /** creer les fichiers topo de tous les calques de points
    * @param pathName  le path (path/nom)
  */
  public void exportFichiersTopo(String pathName) {
    boolean first = true;
    for (int k = 0; k < m_nbCalques; k++) {
      if (m_lstCalque[k].getCalqueType() == Calque.LISTE_POINTS) {
        // pour le premier ce n'est pas un ajout !
        ((CalquePoint)m_lstCalque[k]).exportFile(pathName, (!first), this.getNomFichFormatPts(pathName));
        first = false;
      } else {
        m_lstCalque[k].exportFile(pathName, this.getNomFichFormatPts(pathName));
      }
    }
  }  
  
  /** painting des calques actifs
     @param g  le contexte graphique associé au painting
     @param carte le parent
  */
  public void paint(Graphics g, CarteSimple carte) {
     int k;
     // il faut afficher les calques image (type 1) en premier, puis les calques de points (type 0)
    for (k = 0; k < m_nbCalques; k++) {
      if (m_lstCalque[k].isActif()) {
        if (m_lstCalque[k].getCalqueType() == Calque.IMAGE) m_lstCalque[k].paint(g, carte);
      }
    }
    for (k = 0; k < m_nbCalques; k++) {
      if (m_lstCalque[k].isActif()) {
        if (m_lstCalque[k].getCalqueType() != Calque.IMAGE) m_lstCalque[k].paint(g, carte);
      }
    }
  }

  /** affichage des données (point étoile) sur les différents calques
    * @param onOff si true affiche
  */
  public void setAfficheData(boolean onOff) {
    for (int k = 0; k < m_nbCalques; k++) {
      m_lstCalque[k].setAfficheData(onOff);
    }
  }

  /** affichage des labels des points sur les différents calques
    * @param onOff si true affiche
  */
  public void setAfficheLabel(boolean onOff) {
    for (int k = 0; k < m_nbCalques; k++) {
      m_lstCalque[k].setAfficheLabel(onOff);
    }
  }

  /** obtennir le {@link CarteDrawable} de tous les calques actifs
     * @param ps spécification de la zone graphique considérée
     * @param addPoint si true ajouter les points
     * @param addLibelle  si true ajouter les libellés
     * @return le{@link  CarteDrawable} regroupant tous les CalquePoint
  */
  public CarteDrawable getDrawable(Rectangle ps, boolean addPoint, boolean addLibelle) {
    CarteDrawable result = new CarteDrawable();
    for (int k = 0; k < m_nbCalques; k++) {
      if (m_lstCalque[k].isActif()) {
        // le point d'abord
        if (addPoint) result.add(m_lstCalque[k].getDrawablePoint(ps));
        // le libellé
        if (addLibelle) result.add(m_lstCalque[k].getDrawableLibelle(ps));
      }
    }
    return result;
  }
  
  /** suppression d'un point (seulement y compris PtsTopo !!)
    * @param ptcarte a point géré par ce {@link  CalquePoint}
  */
  public void removePtCarte (PtCarte ptcarte) {
    int idx = getIndexCalque(ptcarte.getNomCalque());
    if (idx >= 0) {
      if (m_lstCalque[idx].getCalqueType() == Calque.LISTE_POINTS) {
        ((CalquePoint)m_lstCalque[idx]).removeElement(ptcarte);
      } else {
        System.out.println(ResourceManager.get("LOGTRACE_ERR_SUPPR_PT") + ' ' + ptcarte.getNomCalque() + ' ' +
            ResourceManager.get("LOGTRACE_CALQUE_PAS_POINT"));
      }
    } else {
      System.out.println(ResourceManager.get("LOGTRACE_ERR_SUPPR_PT") + ' '  + ptcarte.getNomCalque() + ResourceManager.get("LOGTRACE_EXISTE_PAS"));
    }
  }

  /** insertion d'un point (seulement y compris PtsTopo !!)(calcul du nom de point interne forcé)
    * @param ptcarte a point géré par ce {@link  CalquePoint}
    * @param proj  les paramètres de projection
    * @param initArea taille du rectangle de la fenetre Draw_{@link ZoneGraphics}
    * @param areaOntCarte un rectangle de la taille de l'image dans la fenetre Draw_ZoneGraphics image
  */
  public void insertPtTopo(PtCarte ptcarte, Proj proj, Zone initArea,
                         Zone areaOntCarte)  {
    int idx = getIndexCalque(ptcarte.getNomCalque());
    if (idx < 0) {
      // With no calque at all there is no fallback target, so the insertion stops after the
      // warning.
      if (m_nbCalques == 0) {
        msgWarning(ResourceManager.get("LOGMSG_ERR_CALQUE") + ' ' + ptcarte.getNomCalque()
          + ' ' + ResourceManager.get("LOGMSG_PT_EXISTE_PAS") + " !!," + "", ResourceManager.get("LOGMSG_POURSUITE_IMPOSSIBLE"));
        return;
      }
      // An unknown calque name falls back to the first calque. If that calque is not a point
      // calque, the point is not inserted and only a trace is printed.
      idx = 0;
      msgWarning(ResourceManager.get("LOGMSG_ERR_CALQUE") + ' ' + ptcarte.getNomCalque()
         + ' ' + ResourceManager.get("LOGMSG_PT_EXISTE_PAS") + " !!, ",
              ResourceManager.get("LOGMSG_INSERT_CALQUE") + ' ' +  m_lstCalque[idx].getNom());
    } 
    if (m_lstCalque[idx].getCalqueType() == Calque.LISTE_POINTS) {
        ((CalquePoint)m_lstCalque[idx]).insertPtTopo(ptcarte,proj, initArea, areaOntCarte);
    } else {
      System.out.println(ResourceManager.get("LOGTRACE_ERR_INSERT_PT_CALQUE") + ' ' + ptcarte.getNomCalque() 
                    + ' ' + ResourceManager.get("LOGTRACE_ERR_INSERT_PT_CALQUE2"));
    }
  }

  /** modif d'un point (seulement y compris PtsTopo !!)
    * @param ref le point stocké par le {@link CalquePoint}
    * @param update  is {@link PtCarte} de mise à jour
   * @return true si OK sinon false (pt non trouvé ou erreur subalterne...)
  */
  public boolean modifPtTopo(PtCarte ref, PtCarte update)  {
    int idx = getIndexCalque(ref.getNomCalque());
    if (idx < 0) {
      msgWarning(ResourceManager.get("LOGMSG_ERR_CALQUE") + ' ' + ref.getNomCalque()
          + ' ' +  ResourceManager.get("LOGMSG_PT_EXISTE_PAS") + " !! ", ResourceManager.get("LOGMSG_MAJ_IMPOSSIBLE"));
        return false;
    } 
    // Only point calques can be updated. Any other type returns false after the trace.
    if (m_lstCalque[idx].getCalqueType() == Calque.LISTE_POINTS) {
        return ((CalquePoint)m_lstCalque[idx]).modifPtTopo(ref,update);
    } else {
      System.out.println(ResourceManager.get("LOGTRACE_ERR_INSERT_PT_CALQUE") + ' ' + ref.getNomCalque() 
                    + ' ' + ResourceManager.get("LOGTRACE_ERR_INSERT_PT_CALQUE2"));
    }
    return false;
  }

  /** extraire de tous les calques les points TOPO les PtsTopo contenus dans la zone
    *  spécifiée
    * @param rect le rectangle de référence
    * @return la liste (result != null forcément)
  */
  public PtCarteList extraitListPtTopo(Rectangle rect) {
    // The list is created even when no calque matches, so the result is never null. Only active
    // point calques contribute.
    PtCarteList result = new PtCarteList (m_parent);
    for (int k = 0; k < m_nbCalques; k++) {
      if (m_lstCalque[k].isActif()) {
        if (m_lstCalque[k].getCalqueType() == Calque.LISTE_POINTS) {
          ((CalquePoint)m_lstCalque[k]).extraitListPtTopo(rect,result);
        }
      }
    }
    return result;
  }

  /** verification si un calque est modifié (c a dire contient des PtCarte modifiés ou non enregistrés
      * @return si true le calque nécessite d'etre enregistré  
  */
  public boolean isCalqueModified () {
    boolean res = false;
    for (int k = 0; k < m_nbCalques; k++) {
      // Once res is true, || skips isModified for the remaining calques.
      res = res || m_lstCalque[k].isModified();
    }
    return res;
  }

  /** verification si les calques contiennent des points TOPO
  */
  public boolean isPtTopo () {
    for (int k = 0; k < m_nbCalques; k++) {
      if (m_lstCalque[k].getCalqueType() == Calque.LISTE_POINTS) {
        // Returns on the first point calque that holds at least one point, without counting the
        // rest.
        if (((CalquePoint)m_lstCalque[k]).getNbPoints() > 0) return true;
      }
    }
    return false;
  }
  
  /** changment des coordonnées [dx dy nx ny] de la carte
      * @param proj la nouvelle proj
  */
  public void changeRepereCarte (Proj proj) {
    for (int k = 0; k < m_nbCalques; k++) {
      m_lstCalque[k].changeRepereCarte(proj);
    }
  }

  /** retourner le nombre de points dans tous les calques 
  @return sans les points HORS CARTE
  */
  public int getNbPtsOnCarte () {
    int res = 0;
    for (int k = 0; k < m_nbCalques; k++) {
      if (m_lstCalque[k].getCalqueType() == Calque.LISTE_POINTS) {
        res += ((CalquePoint)m_lstCalque[k]).getNbPoints();
      }
    }
    return res;
  }

  /** retourner le nombre de points HORS CARTE dans tous les calques 
      * @return le nombre de points HORS CARTE
  */
  public int getNbPtsHorsCarte () {
    int res = 0;
    for (int k = 0; k < m_nbCalques; k++) {
      if (m_lstCalque[k].getCalqueType() == Calque.LISTE_POINTS) {
        res += ((CalquePoint)m_lstCalque[k]).getNbHorsCarte();
      }
    }
    return res;
  }

  /** retourner la liste de tous les points (des calques)
     * @param bCarte si true liste les points sur carte 
     * @return la liste des zones de saisie
  */
  public String[] getListPtsCarte (boolean bCarte) {
    int k,nb;
    if (bCarte) nb = getNbPtsOnCarte(); else nb = getNbPtsHorsCarte(); 
    // The array is sized from the counters beforehand, so each calque must return exactly as many
    // entries as its counter reports. nb is then reused as the write cursor.
    String res[] = new String[nb];
    String _res2[];
    // The calque name is added to each entry only when more than one calque exists, so entries
    // from different calques stay distinguishable.
    boolean addCalqueName = (m_nbCalques > 1); 
    for (k=nb=0; k < m_nbCalques; k++) {
      if (m_lstCalque[k].getCalqueType() == Calque.LISTE_POINTS) {
        _res2 = ((CalquePoint)m_lstCalque[k]).getListPtsCarte(addCalqueName, bCarte);
        for (int n = 0; n < _res2.length; n++) {
          res[nb++] = _res2[n];
        }
      }
    }
    return res;
  }

  /** vérifier si tous les points Topo ont des coordonnées complètes
      * @return tableau des messages concernant les points reconnus incomplets
  */
  public String[] getAllCoordIncomplete () {
    int n;
    String res []; 
    boolean addCalqueName = (m_nbCalques > 1); 
    // A Vector is used because the number of messages per calque is not known before each calque
    // is asked.
    Vector allPts = new Vector();
    for (int k=0; k < m_nbCalques; k++) {
      if (m_lstCalque[k].getCalqueType() == Calque.LISTE_POINTS) {
        String [] mess = ((CalquePoint)m_lstCalque[k]).getAllCoordIncomplete(addCalqueName);
        for (n = 0; n < mess.length; n++) {
          allPts.add(mess[n]);
        }
      }
    }
    res = new String[allPts.size()];
    for (n = 0; n < res.length; n++) 
        res[n] = (String)allPts.elementAt(n);
    return res;
  }


  /** retourner  un {@link PtCarte} au nom du point
  *  @param name le nom du point recherché
  *  @return le point qui a été trouvé ou null si pas trouvé ou si trouvé
  *             dans plusieurs calques
  *
  */
  public PtCarte getPtCarte (String name) {
    PtCarte res = null;
    for (int k = 0; k < m_nbCalques; k++) {
      PtCarte found = m_lstCalque[k].getPtCarte(name);
      if (found != null) {
        // A name found in a second calque makes the result ambiguous, so null is returned at once
        // without looking further.
        if (res != null) return null;
        res = found;
      }
    }
    return res;
  }
  

  /** le nombre de calques
  *  @return le nbre de calques gérés
  */
  public int getNbCalques () {
    return m_nbCalques;
  }
 
 
  /** flag sur tous les calque que le format a été modifié (pour rechargement ecran)
  */
  public void setModifiedFormat() {
    for (int k = 0; k < m_nbCalques; k++) {
      // Each calque is flagged modified and its calculated format is cleared, so a reload picks up
      // the new format.
      m_lstCalque[k].setModified();
      m_lstCalque[k].cleanCalculatedFormat();
    }
  }

  /** update format of all calques
   * @param formatPts  the format to applied
  */
  public void updateFormatForAll(PtFormatList formatPts) {
    for (int k = 0; k < m_nbCalques; k++) {
      m_lstCalque[k].setStyle(formatPts);
    }
  }


  /** application du format papier à un calque de points
    * @param nomCalque nom du calque 
    * @param formatPtPapier le nouveau format
  */
  public void setStylePtCalque(String nomCalque, PtFormat formatPtPapier) {
    int idx = getIndexCalque(nomCalque);
    if (idx > -1) {
      if (m_lstCalque[idx].getCalqueType() == Calque.LISTE_POINTS) {
        ((CalquePoint)m_lstCalque[idx]).setFormatForAll(formatPtPapier);
      } else {
        System.out.println(ResourceManager.get("LOGTRACE_ERR_MODIF_FORMAT") + " '" + nomCalque + "' "
            + ResourceManager.get("LOGTRACE_CALQUE_PAS_POINT"));
      }
    } else {
      System.out.println(ResourceManager.get("LOGTRACE_ERR_MODIF_FORMAT") + " '" + nomCalque + "' "
            + ResourceManager.get("LOGTRACE_EST_INCONNU"));
    }
  }

  
  /** effacer tous les calques
  */
  public void clearAll () {
    // Slots are set to null so the removed calques are no longer referenced. The array keeps its
    // current capacity.
    for (int k = 0; k < m_nbCalques; k++) m_lstCalque[k] = null;
    m_nbCalques = 0;
  }

  /** indiquer si le suffix du nom de fichier donné est compatible avec un calque image
     * @param nomfich le nom de fichier à tester
     * @return true si format image
   */
  public boolean isCalqueImage (String nomfich) {
    for (int k=0; k < m_nbCalques; k++) {
      // Only the first image calque in the list is asked. The answer depends on its suffixes
      // alone.
      if (m_lstCalque[k].getCalqueType() == Calque.IMAGE) {
        return (m_lstCalque[k].isSuffixCompatible(nomfich));
      }
    }
    // With no image calque loaded, a throwaway CalqueImage with placeholder names answers the
    // suffix test.
    CalqueImage tmp = new  CalqueImage(this.m_parent, "tmp", "", "", "");
    return tmp.isSuffixCompatible(nomfich);
  }

  /** indiquer si le suffix du nom de fichier donné est compatible avec un afichier de
  *   points
     * @param nomfich le nom de fichier à tester
     * @return true si format points
  */
  public boolean isCalquePoint (String nomfich) {
    for (int k=0; k < m_nbCalques; k++) {
      if (m_lstCalque[k].getCalqueType() == Calque.LISTE_POINTS) {
        return (m_lstCalque[k].isSuffixCompatible(nomfich));
      }
    }
    // Same fallback for points: a temporary CalquePoint answers when no point calque exists.
    CalquePoint tmp = new  CalquePoint(this.m_parent, "tmp", "", "");
    return tmp.isSuffixCompatible(nomfich);
  }

  /** tous les messages wornings passent par la...(vers convertisseur ou autre...)
  *  (la liste of calque n'a pas de store message...)
  * @param msg message
  */
  protected void msgWarning(String msg) {
    new MsgInfo(m_parent, MsgInfo.WARNING, msg);
    return;
  }

  /** tous les messages wornings passent par la...(vers convertisseur ou autre...)
  *  (la liste of calque n'a pas de store message...)
  * @param msg message 
  * @param title second message
  */
  protected void msgWarning(String msg, String title) {
    new MsgInfo(m_parent, MsgInfo.WARNING, 1,
                                  msg, title, new Point(0,0));
    return;
  }
  
}

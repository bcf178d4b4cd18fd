package obnofen.carte;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGDecodeParam;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import duck.awt.ImagePanel;
import duck.ima.ImageUtil;
import duck.io.ImageFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import obnofen.lang.ResourceManager;
import obnofen.options.OptionCarto;
import obnofen.outils.MsgInfo;
import obnofen.outils.NomFichier;
import obnofen.points.style.CarteDrawable;

import lizard.tiff.Tiff;

/**
 * Proprietes d'edition du canevas graphique
 */
public class CarteSimple extends ImagePanel {

    protected Frame m_parent;


   // Scroll parent
    protected ScrollPane  m_parentScroll = null;


    // Gestion de la mise a jour de l'image. Utile lors du chargement.
    protected ActionListener    m_updateListener = null;
    /**
     * m_index stays 0 until the loading direction is known, then becomes 1 or -1.
     * m_listenerCompter throttles the progress events.
     */
    protected int               m_index = 0;
    protected int               m_listenerCompter = 0;

    /**
     * Parametre de l'image
     */
    protected int     m_densiteUnit;
    protected int     m_densiteX;
    protected int     m_densiteY;



    public CarteSimple(Frame parent, ScrollPane scroll) {
      super("");
      m_parent = parent;

      m_parentScroll = scroll;

      new CarteDrawable();

    }



    ////////////////////////////////////////////////
    //
    // CONTENU DE LA CARTE
    //
    ////////////////////////////////////////////////
    protected CarteDrawable drawable2=null;


  /**
   * Defini le gestionnaire du calque graphique de la carte.
   * Ce gestionnaire s'occupe de dessiner la carte sans modifier les evenements.
   * Ces derniers sont geres par l'objet Carte.
   * 
   * @param cd
   *          CarteDrawable
   */
  public void setCarteDrawable(CarteDrawable cd) { drawable2 = cd; }

 /**
  * Activite sur la carte.
  * 
  * @return CarteDrawable
  */
  public CarteDrawable getCarteDrawable() {return drawable2; }


  // methode d'impression
  //
  public void paint(Graphics g) {

      if (g == null) return ;

      // Impression de l'image
      if (image != null) {
        Rectangle r = getBounds();
        g.clearRect(0,0,r.width,r.height);
        // The image is stretched to the component bounds.
        g.drawImage(image,0,0,r.width,r.height, this);
      }

      // Impression des activites la carte graphique
      if (drawable2 != null)
                drawable2.paint(g);
  }

  /**
   * Impression uniquement de l'image
   */
  public void paintImg(Graphics g) {

      if (g == null) return ;

      // Impression de l'image
      if (image != null) {
        Rectangle r = getBounds();
        g.clearRect(0,0, r.width, r.height);
        g.drawImage(image,0,0, r.width, r.height,this);
      }

  }


  /**
   * En mode contour, impression d'un fond blanc
   * et des activites de la carte
   */
  public void paintData(Graphics g) {

      if (g == null) return ;

      // Impression de l'image
      if (image != null) {
        // The white background is drawn only when an image is loaded.
        Rectangle r = getBounds();
        g.setColor(Color.white);
        g.drawRect(0, 0, r.width, r.height);
        g.fillRect(0, 0, r.width, r.height);

      }

      // Impression des activites la carte graphique
      if (drawable2 != null)
        drawable2.paint(g);
  }



  public void update(Graphics g) {

      // Limits drawing to the visible part of the scroll pane; the background is not cleared
      // before paint.
      if (m_parentScroll != null)  {
          Point P = m_parentScroll.getScrollPosition();
          Dimension d = m_parentScroll.getViewportSize();
          // Deplacement du Clipping-Path
          g.setClip(P.x, P.y, d.width, d.height);
      }

      // Appelle la fonction paint
      paint(g);
  }


  /**
   * Reports loading progress. The first call with x or y above zero sends MAX and fixes the
   * direction, then every 20th call sends VALUE. LAST is sent when y equals width or x equals
   * height. This always returns true, so updates keep coming.
   */
  public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
      try {
          if (m_updateListener != null) {
              // Pour ne pas surcharger les informations
              if (m_listenerCompter >= 20) {

                  int initialise = x;
                  if (m_index < 0) {
                      initialise = y;
                      System.out.println(ResourceManager.get("LOGTRACE_CALCUL_IMG")+ ' '+initialise+'/'+width);
                  }
                  else
                      System.out.println(ResourceManager.get("LOGTRACE_CALCUL_IMG")+ ' '+initialise+'/'+height);

                  // The value travels as the event's modifiers, so receivers read it with
                  // getModifiers().
                  m_updateListener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"VALUE",initialise));

                  // RAZ
                  m_listenerCompter = 0;
              }
              else {
                  // Gestion de l'indice
                  if (m_index == 0) {
                    if ((x>0)) {
                          m_updateListener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"MAX",height));
                          m_index =1;
                    } else if (y>0) {
                          m_updateListener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"MAX",width));
                          m_index =-1;
                    }
                  }
              }

              if ((y == width) || (x == height))
                    m_updateListener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"LAST",0));

              m_listenerCompter++;
          }
      }
      catch (Exception e) {
          // Any exception from the listener drops it, so later updates send no events.
          System.out.println("imageUpdate Error : "+e);
          e.printStackTrace();

          // le listener defaillant est abandonne
          m_updateListener = null;
      }

      super.imageUpdate(img, infoflags, x, y, width, height);
      return true;
  }


  /**
   * Change l'ecouteur concernant l'evolution du chargement de l'image
   * @param l ActionListener
   */
  public void addActionListener(ActionListener l) {
      // Only one listener is kept; a new one replaces the previous one.
      m_updateListener = l;
  }

  public void removeActionListener(ActionListener l) {
      // Removes the listener only if it is the same instance; otherwise the current listener
      // stays.
      if (m_updateListener == l)
        m_updateListener = null;
      else
        System.out.println ("Erreur CarteSimple.removeActionListener : try to remove "+l+
                " known listener : "+m_updateListener);
  }

  /**
  * Permet d'ouvrir une image
  */
  public void ouvrirFichierImage(String nomImage) throws Exception {
     // Lecture de l'image
        Image im = null;

        // The suffix is lowercased, so "JPG" and "jpg" take the same branch.
        String extension = NomFichier.suffix(nomImage).toLowerCase();
        // Densities are reset so that non-JPEG images report the screen resolution in
        // getDefinitionImage.
        m_densiteY=m_densiteX=0;

        if (extension.equals("jpg"))  {
                FileInputStream in = new FileInputStream(nomImage);
                JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(in);
                BufferedImage bi;
                // The stream is closed even when decoding fails.
                try { bi = decoder.decodeAsBufferedImage(); } finally { in.close(); }

                // memorise la 'densite' de l'image jpg

               JPEGDecodeParam params = decoder.getJPEGDecodeParam();
               m_densiteX = params.getXDensity();
               m_densiteY = params.getYDensity();
               m_densiteUnit = params.getDensityUnit();

                im = bi;
        }
        else {
            im = readImage(nomImage);
        }


        // modifie l'image affichee
        //
       set(im);
  }


  /**
   * Lit une image quelque soit les schemes d'encodage
   */
  public static Image readImage(String filename) throws Exception {

    String extension = NomFichier.suffix(filename).toLowerCase();

    if (extension.equals("ppm") || extension.equals("pgm") ) {
       return new ImageFile(filename).load();
    }
    else  if (extension.equals("jpg"))  {
         FileInputStream in = new FileInputStream(filename);
         JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(in);
         BufferedImage bi;
         try { bi = decoder.decodeAsBufferedImage(); } finally { in.close(); }
         decoder.getJPEGDecodeParam();

         return bi;
    }
    else if (extension.toLowerCase().equals("tif"))  {

        URL imgUrl = new URL("file:"+filename);
        System.out.println("Url  = "+imgUrl);
        InputStream in = imgUrl.openConnection().getInputStream();

        Tiff tif = new Tiff();
        try { tif.readInputStream(in); } finally { in.close(); }
        // Only the first page of a multi-page TIFF is returned; the page count is logged.
        int page = tif.getPageCount();
        if (page > 1)
          System.out.println(ResourceManager.get("LOGTRACE_ERR_NB_IMAGE_FICH")+ ' '+
                                       page + ' '+ ResourceManager.get("LOGTRACE_ERR_NB_IMAGE_FICH2"));

         return tif.getImage(0);
    }
    else {
       Image im = Toolkit.getDefaultToolkit().getImage(filename);
       return ImageUtil.produce(im);
    }


  }

  /**
   * Definit la densite de l'image en pixel/pouce (dpi)
   */
  public void setDefinitionImage(int dpi) {
    m_densiteX = dpi;
    m_densiteY = dpi;
    // Unit 1 is dots per inch, as in the JPEG density units.
    m_densiteUnit = 1; // 1 est pour les pouce et non 2 pour le centimetre
  }



  /**
   * Retourne la resolution de l'image en pixel/pouce (dpi)
   */
  public int getDefinitionImage() {
    // Recherche la definition de l'image d'origine.
    // Si elle n'y est pas definie, alors
    // utilise celle de l'ecran.
    // (densite par centimetre convertie, rapport d'aspect seul : pas de densite)
    int resolution = m_densiteX;
    // Dots per centimetre become dpi, e.g. 118 * 2.54 = 299.72, rounded to 300.
    if (m_densiteUnit == JPEGDecodeParam.DENSITY_UNIT_DOTS_CM)
        resolution = (int) Math.round(m_densiteX * 2.54);
    // This is checked last, so it overrides the conversion: no density, or an aspect ratio only,
    // falls back to the screen resolution.
    if (m_densiteX == 0 || m_densiteUnit == JPEGDecodeParam.DENSITY_UNIT_ASPECT_RATIO)
        resolution = OptionCarto.getOption().getDPIEcran();

    return resolution;
  }

  //
  // Obtient une miniature de la carte
  // l'image retournee sera de la dimension passe en argument
  //
  public Image getImageResized(final int width, final int height, boolean withActivity) {
      return getImageResized(get(),
                             new Rectangle(0,0,getSize().width,getSize().height),
                             width,height,withActivity);
  }

  public Image getImageResized(final Image in,final Rectangle zone,
                               final int width, final int height, boolean withActivity) {

      // Renders the zone at full size, then scales it to width x height. The image in is drawn at
      // the origin before the shift, so it must already be cut to the zone, as getSelectedZone
      // returns it.
      BufferedImage zoomImg = null;

      // Limite l'utilisation de la memoire
      try {
          // Cree l'image a partir de l'ecran
          zoomImg = new BufferedImage(zone.width, zone.height, BufferedImage.TYPE_INT_RGB);
          Graphics g = zoomImg.createGraphics();

          g.drawImage(in, 0, 0,null);
          g.translate(-zone.x, -zone.y);

          // Intervient l'activite de l'ecran :: les points topologiques
          if (withActivity)
                paint(g);
          else
                paintImg(g);
      }
      catch (OutOfMemoryError oome) {
         // Fallback after running out of memory is a blank white image of the target size, or null
         // if that allocation fails too.
         if (zoomImg != null)
           zoomImg = null;

         System.gc();

         System.out.println(ResourceManager.get("LOGMSG_OUT_OF_MEMORY"));
         msgWarning(ResourceManager.get("LOGMSG_OUT_OF_MEMORY"));
         try {
           zoomImg = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
           Graphics g = zoomImg.createGraphics();
           g.setColor(Color.white);
           g.drawRect(0, 0, width, height);
           g.fillRect(0, 0, width, height);
         }
         catch (OutOfMemoryError oome2) {
           System.out.println(ResourceManager.get("LOGMSG_OUT_OF_MEMORY2"));
           return null;
         }
      }

      // Also returns null if scaling fails.
      try {
          // La renvoie redimentionne selon les parametres
          return ImageUtil.produce(zoomImg.getScaledInstance(width,height,Image.SCALE_DEFAULT));
      }
      catch (Exception exce) {
          exce.printStackTrace();
          return null;
      }
  }


  ///////////////////////////////////////////////////////////////////////
  //
  //  Extract une region de la carte
  //
  ///////////////////////////////////////////////////////////////////////
  //  - selected : zone a extraire : si non renseignee,
  //               l'image selectionnee est toute l'image
  //  - withActivity : indique qu'il faut editer l'image avec les activites
  //              sinon uniquement l'image
  //  - withControl : si faux, la zone est recadree dans les limites de la carte
  //
  public Image getSelectedZone(final Rectangle selected, boolean withActivity, boolean withControl) {
    // With a null selection the whole canvas is returned.
    Image imgTrim = null;

    // Taille de l'image de selection
    if (selected == null)
          imgTrim = createImage(getSize().width, getSize().height);

    else  imgTrim = createImage(selected.width, selected.height);

    // Recuperation du contexte
    Graphics g = imgTrim.getGraphics();

    // deplace le repere de l'image afin que la zone de selection
    //soit positionnee correctement
    Rectangle r = selected;

    // With withControl false, the caller's Rectangle is moved in place to fit the bounds. Right
    // and bottom are clamped first, so a zone larger than the canvas ends at 0.
    if ((withControl == false) && (selected != null)) {
      Rectangle areaLimite = getBounds();
    if ((r.x + r.width) > areaLimite.width )
     r.x = areaLimite.width - r.width;
     if ((r.y + r.height) > areaLimite.height )
     r.y = areaLimite.height - r.height;
     if (r.x<0) r.x = 0;
     if (r.y<0) r.y = 0;
    }
    if (selected != null)
          g.translate(-r.x, -r.y);


    // Intervient l'activite de l'ecran :: les points topologiques
    if (withActivity)
        paint(g);
    else
        paintImg(g);

    return imgTrim;

  }

  protected void msgWarning(String message) {
    new MsgInfo(m_parent, MsgInfo.WARNING, message);
  }
  protected void msgWarning(String title, String message) {
    new MsgInfo(m_parent, MsgInfo.WARNING, 1, title, message, new Point(0,0));
  }
  protected void msgErreur(String message) {
    new MsgInfo(m_parent, MsgInfo.ERREUR, message);
  }
}

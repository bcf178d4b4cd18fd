package obnofen.carte;

import duck.ima.ImageUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.Toolkit;

import obnofen.FenPrint;
import obnofen.ParamPrint;
import obnofen.lang.ResourceManager;
import obnofen.math.Proj;
import obnofen.options.OptionCarto;

/**
 * Proprietes d'impression du canevas graphique
 */
public class CartePrint extends CarteSimple {

    // Objets graphiques et projection de la carte
    protected ObjetsCarte   m_objetsGraph;
    protected Proj          m_P;

    // Zoom courant
    protected double        m_currentScale;

    private Component componentToBePrinted = null;

    /**
     * Parametres d'impression
     */
    private ParamPrint  m_paramImprime = null;

    /**
     * Compte le nombre de fois ou il y a eu impression
     */
    private int m_nb_impression = 0;


    /**
     * Gestion de la mise a l'echelle de la carte en fonction
     * des parametres d'impression.
     */
    private double      m_facteurEchelle = 1.0;

    //
    // Constructeur
    //
    public CartePrint(Frame parent, ScrollPane scroll){
        super(parent, scroll);
    }

    /**
     * Impression avec la possibilite de selectionner une zone.
     * Dans ce cas, seule la zone delimitee par le rectangle sera imprimee.
     */
    public void print(Rectangle selectionZone) {
        // Pages sent to the job; the summary page is added only when the zone needed more than one
        // page.
        int nbImprime = 0;

        Rectangle zone = selectionZone;

        PageAttributes pageAtt = new PageAttributes();

        // Preparation de l'impression
        if (getParamPrinting(zone)) {
            // Modification des parametres d'impression
            pageAtt.setPrintQuality(m_paramImprime.printQuality);
            pageAtt.setPrinterResolution(m_paramImprime.nbDpi);
            pageAtt.setColor(m_paramImprime.printColor);
            pageAtt.setOrigin(PageAttributes.OriginType.PRINTABLE);
            pageAtt.setOrientationRequested(m_paramImprime.orientationPage);

            System.gc();

            // Nombre d'exemplaires a imprimer
            JobAttributes the_job = new JobAttributes();
            int total = m_paramImprime.nbExemplaire;
            the_job.setCopies(total);

            // Sauvegarde eventuelle de la carte avant mise a l'echelle
            Image carteMiniature = null;

            // Changement de la taille des textes
            double facteurEchelleTexte = 1.0;
            // Text scale follows the printer to screen resolution ratio, e.g. 300 dpi over 100 dpi
            // gives 3.0. At the end, text sizes are restored only when this factor differs from
            // 1.0.
            if (m_paramImprime.miseEchelleTexte) {
                facteurEchelleTexte = (double) m_paramImprime.nbDpi /
                      OptionCarto.getOption().getDPIEcran();
                m_objetsGraph.resizeTextes(facteurEchelleTexte);
                // With no map rescale the point formats are refreshed here; with a rescale,
                // changeEchelleCarte refreshes the components itself.
                if (m_paramImprime.echelleCarte == 0 ) {
                    // actualise les details de la carte graphique
                        m_objetsGraph.updateFormatPoints(true, true);
                        m_objetsGraph.raffraichitComposants();
                }

            }

            // Une mise a l'echelle de la carte est demandee
            if (m_paramImprime.echelleCarte > 0) {
                    // sauvegarde de la carte generale
                    carteMiniature = get();
                    // carteMiniature holds the screen image read before the rescale so it can be
                    // put back afterwards. On failure only the text sizes are undone and no page
                    // is printed.
                    if (!changeEchelleCarte(m_paramImprime.echelleCarte)) {
                         System.out.println(ResourceManager.get("LOGMSG_OUT_OF_MEMORY_PRINT"));
                         m_objetsGraph.restoreSizeTextes();
                         return;
                    }
            }


            // Mise en page
            PrintJob pj =
                  Toolkit.getDefaultToolkit().
                  getPrintJob(m_parent,ResourceManager.get("IHM_IMPRESSION_CARTE"), null, pageAtt);
            // A null job means the print dialog was cancelled; every change made above is undone
            // before returning.
            if (pj == null) {
                m_objetsGraph.restoreSizeTextes();
                // Retablit le format d'origine
                if (m_paramImprime.echelleCarte == 0)
                    m_objetsGraph.updateFormatPoints(true, true);
                else {
                    set(carteMiniature);
                    m_P.removeZoomMatrix();
                    m_facteurEchelle = 1.0;
                    m_objetsGraph.changeRepereCarte(m_P, getSize());
                }
                m_objetsGraph.raffraichitComposants();
                return;
            }

            // Page coordinates are in pixels of the rescaled image: a selection given in screen
            // pixels is multiplied by m_facteurEchelle, e.g. x=100 with a factor of 3.0 gives 300.
            double x_max, y_max;
            int x, y;


            // Limitation d'impression : totale ou seulement pour un rectangle
            if (zone == null) {
                x = 0;
                y = 0;
                x_max = getSize().width;
                y_max = getSize().height;
                zone = new Rectangle(0,0,getSize().width,getSize().height);
            }
            else {
                x    = (int) (zone.x * m_facteurEchelle);
                y    = (int) (zone.y * m_facteurEchelle);
                x_max = (int) (x + zone.width * m_facteurEchelle);
                y_max = (int) (y + zone.height * m_facteurEchelle);
                if (m_facteurEchelle != 1.0)
                    zone = new Rectangle(x, y,(int)(zone.width*m_facteurEchelle),
                                         (int)(zone.height*m_facteurEchelle));
            }

            // fait une suite d'impression, colonne par colonne
            for (int px = x; px < x_max;
                 px = (int) (px + m_paramImprime.offsetX)) {

                // Pages tile the zone column by column with steps offsetX and offsetY, and the
                // last page of a row or column is cut at the zone edge. For example, a width of
                // 1000 with sizeX and offsetX at 400 gives pages at 0, 400 and 800, the last one
                // 200 wide. An offset below 1 never advances px or py after the int cast, so both
                // offsets must be at least 1.
                int dimPrintX = (int) m_paramImprime.sizeX;
                if (dimPrintX + px > (zone.x + zone.width))
                    dimPrintX = zone.x + zone.width - px;

                for (int py = y; py < y_max;
                     py = (int) (py + m_paramImprime.offsetY)) {
                        int dimPrintY = (int) m_paramImprime.sizeY;
                        if (dimPrintY + py > (zone.y + zone.height))
                                dimPrintY = zone.y + zone.height - py;
                        printZone(pj, px, py, dimPrintX, dimPrintY);
                        nbImprime++;
                }
            }

            // Edition d'une image de synthese
            if ((m_paramImprime.withSynthese) && (nbImprime>1))
                printImageSynthese(pj,zone);

            // Ends the job; each page was already handed over when its Graphics was disposed.
            pj.end();
            m_nb_impression++;
            System.out.println(ResourceManager.get("LOGTRACE_MISE_EN_PAGE1")+
                               m_nb_impression+ ' '+
                               ResourceManager.get("LOGTRACE_MISE_EN_PAGE2"));


            // Retablit le format original (les textes)
            if (facteurEchelleTexte != 1.0) {
                m_objetsGraph.restoreSizeTextes();
                if (m_paramImprime.echelleCarte == 0 ) {
                    // actualise les details de la carte graphique
                        m_objetsGraph.updateFormatPoints(true, true);
                        m_objetsGraph.raffraichitComposants();
                }

            }

            // Retablit le format d'origine
            if (m_paramImprime.echelleCarte > 0) {
                    set(carteMiniature);
                    // The screen image is put back before the zoom matrix is removed and the frame
                    // is recomputed from its size.
                    m_P.removeZoomMatrix();
                    m_facteurEchelle = 1.0;
                    m_objetsGraph.changeRepereCarte(m_P, getSize());
                        m_objetsGraph.raffraichitComposants();
            }

        }

    }

    /**
     * Met a l'echelle la carte selon les parametres d'impression passes.
     * En particulier la nouvelle echelle sera obtenue par le rapport de la
     * resolution de l'imprimante sur l'ecran.
     */
    boolean changeEchelleCarte(long nouvelleEchelle) {
        // The scale is a denominator (1/n); below 1 the map is left unchanged and false is
        // returned.
        if (nouvelleEchelle < 1) {
             msgErreur(ResourceManager.get("LOGMSG_CHANGE_ECHELLE")+" : 1/"+nouvelleEchelle);
             return false;
        }

        System.out.println(ResourceManager.get("LOGTRACE_MISE_ECHELLE_CARTE"));

        // Rapport d'echelle entre la resolution de l'ecran et l'imprimante
        double rapport = (double) m_paramImprime.nbDpi  / OptionCarto.getOption().getDPIEcran();

        // Prise en compte de l'echelle courante de la carte
        double nouvelleEchelleRelle = getCurrentScale() / nouvelleEchelle;

        // Worked example: a 300 dpi printer and a 100 dpi screen give 3.0, and a current scale of
        // 25000 asked as 50000 gives 0.5. The ratio is then 1.5, so an 800x600 map becomes
        // 1200x900 pixels.
        rapport *= nouvelleEchelleRelle;

        int tailleX = (int) (getSize().width * rapport);
        int tailleY = (int) (getSize().height * rapport);

        System.out.println("size="+tailleX+"x"+tailleY+" pixels");

        // m_facteurEchelle is updated only after the image, the zoom matrix and the frame have all
        // changed. On any error it keeps its previous value and false is returned.
        try {
            set(ImageUtil.produce(get().getScaledInstance(tailleX,tailleY,Image.SCALE_SMOOTH)));

            // modifie la matrice de translation afin de rendre le meme resultat
            // d'affichage.
            m_P.changeCoeffZoom(rapport);
            // actualise les details de la carte graphique
            m_objetsGraph.changeRepereCarte(m_P, getSize());
            m_objetsGraph.raffraichitComposants();
            m_facteurEchelle = rapport;
        }
        catch (OutOfMemoryError e) {
            msgErreur(ResourceManager.get("LOGMSG_OUT_OF_MEMORY_RESIZE"));
            return false;
        }
        catch (Exception exce) {
                exce.printStackTrace();
                msgErreur(ResourceManager.get("LOGMSG_ERR_NON_PREVUE")+exce.getMessage());
                return false;
        }
        return true;
    }

    /**
     * Impression avec dimension identique a celle de la carte
     */
    void printZone(PrintJob pj, double x, double y, double sx, double sy) {
        // Each call takes a new page from the job; disposing the Graphics at the end sends that
        // page.
        Graphics g = pj.getGraphics();
        // The top-left corner of the zone lands on the page margins. The clip, given in the
        // shifted coordinates, keeps only the zone.
        Rectangle zone = new Rectangle((int) x, (int) y, (int)sx, (int)sy);
        // Decalage de l'image en fonction de la zone d'impression et de la marge
        g.translate(-zone.x + m_paramImprime.margeGaucheDroite,
                    -zone.y + m_paramImprime.margeHautBas);

        // Rectangle d'impression
        g.clipRect(zone.x, zone.y, zone.width, zone.height);

        if (m_paramImprime.withMap)
                    paint(g);
        else
                    paintData(g);
        g.dispose();
    }

    /**
     * Usage classique. Impression de tout le canevas.
     */
    public void print() {
     print((Rectangle)null);
    }

    /**
     * Image de synthese
     */
     void printImageSynthese(PrintJob pj, Rectangle zone) {
         // Adds one extra page showing the whole zone reduced to fit a single page.
         Graphics g = pj.getGraphics();
         if (zone != null)
             // Decalage de l'image en fonction de la zone d'impression et de la marge
             g.translate(-zone.x + m_paramImprime.margeGaucheDroite,
                     -zone.y + m_paramImprime.margeHautBas);
         else
             g.translate( m_paramImprime.margeGaucheDroite,m_paramImprime.margeHautBas);


         // This separate CarteSimple has no scroll pane and no drawable and holds the reduced
         // image. Its paint therefore draws only that image, and this map's image is left as is.
         CarteSimple miniCarte = new CarteSimple(m_parent, null);
         miniCarte.set(getImageSynthese(zone));

         if (m_paramImprime.withMap)
            miniCarte.paint(g);
         else
            miniCarte.paintData(g);

         g.dispose();
     }

    /////////////////////////////////////////////////////////
    //
    // Acces aux parametres d'impression
    /////////////////////////////////////////////////////////

    private boolean getParamPrinting(Rectangle zoneImage) {
           // Preview size: the longer side is capped at FenPrint.TAILLEMAXIMG and the other side
           // is scaled by integer division to keep the ratio.
           int x = getSize().width;
           int y = getSize().height;

           Rectangle zoneImg = zoneImage;
           // Calcul des dimensions de la zone d'impression
           if (zoneImage != null) {
               x = zoneImage.width;
               y = zoneImage.height;
           }else
                zoneImg = new Rectangle(0,0,getSize().width,getSize().height);


           int vx=x;
           int vy=y;
           if ((vx>=vy) && (vx>FenPrint.TAILLEMAXIMG)) {
                    vy = (vy * FenPrint.TAILLEMAXIMG) / vx;
                    vx = FenPrint.TAILLEMAXIMG;
                }
                else if ((vy>vx) && (vy>FenPrint.TAILLEMAXIMG)) {
                    vx = (vx * FenPrint.TAILLEMAXIMG) / vy;
                    vy = FenPrint.TAILLEMAXIMG;
                }

           // Ouverture de la boite de dialogue d'impression
           FenPrint fPrint = new FenPrint(m_parent,
                                          new Point(0,0),
                                          getDefinitionImage(),
                                          getImageResized(getSelectedZone(zoneImg,false,true), zoneImg, vx,vy,true),
                                          new Dimension(x,y), getCurrentScale());
           // A null result from the dialog means nothing is printed.
           m_paramImprime = fPrint.getParamPrinting();

           if (m_paramImprime != null)
               return true;
           else
               return false;
    }

     /**
     *  Actualise l'image de synthese en fonction de la selection
     */
    private Image getImageSynthese(Rectangle selection) {

        Rectangle zone = selection;
        int x = getSize().width;
        int y = getSize().height;

        if (selection != null) {
            x = selection.width;
            y = selection.height;
        } else
             zone = new Rectangle(0,0,getSize().width,getSize().height);

        // dimensionne l'image de synthese
        int taille = (int)m_paramImprime.sizeX;
        int tailleY = (int)m_paramImprime.sizeY;
        double rapportReduction = 1.0;

        if (tailleY>taille) {
             taille  = tailleY;
             tailleY = (int)m_paramImprime.sizeX;
        }

        // Calcul le rapport de reduction
        rapportReduction = (1.0 * m_paramImprime.sizeX ) / (x);
        // One ratio fits the whole zone on a page: width first, then height if the result is still
        // too tall. For example, a 2000x1000 zone on a 500x700 page gives 0.25 and a 500x250
        // image. The zone width must be above zero.
        if ((rapportReduction * (y))  > m_paramImprime.sizeY)
                     rapportReduction = (1.0 * m_paramImprime.sizeY ) / (y);

        // Cree l'image de synthese
        return getImageResized(getSelectedZone(zone,false,true), zone,
                               (int)(x*rapportReduction), (int)(y*rapportReduction),
                               true);
    }

    public double getCurrentScale() {
        return m_currentScale;
    }
}

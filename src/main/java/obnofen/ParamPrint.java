package obnofen;

import java.awt.PageAttributes;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

public class ParamPrint {

    /**
     * Codes stored in orientationPage.
     */
    public static int PORTRAIT = 3 ;
    public static int LANDSCAPE = 4 ;

    public int nbDpi ;

    public double offsetX, offsetY ;	//  taille de l'origine de la surface d'impressions dans le format papier
    public double sizeX, sizeY ;	//  taille pour l'impression dans l'espace disponible du format de papier

    public boolean withMap = true;
    public boolean withSynthese = true;
    public boolean miseEchelleTexte = true;
	public PageAttributes.ColorType printColor = PageAttributes.ColorType.COLOR;
	public PageAttributes.PrintQualityType printQuality = PageAttributes.PrintQualityType.NORMAL;

    public int orientationPage = PORTRAIT ;		// PORTRAIT ou LANDSCAPE (format paysage)
    public int nbExemplaire = 1 ;

    public int margeGaucheDroite ;		// taille des bords droit et gauche du papier
    public int margeHautBas ;			// taille des bords haut et bas du papier

	public int recouvrementCartes =  0 ;	// recouvrement entre deux cartes lors du decoupage de la carte en parties (des images)

	public long echelleCarte =  0 ;	// valeur de l'echelle choisie pour l'impression de la carte

	/**
	 * Takes its sizes from the default page of the default printer, with both margins starting at
	 * zero.
	 */
	public ParamPrint()
	{
		PrinterJob printJob = PrinterJob.getPrinterJob();
		PageFormat page = printJob.defaultPage();
		page.getPaper();
		margeGaucheDroite = 0;
		margeHautBas = 0 ;
		// PageFormat sizes are in points of 1/72 inch.
		sizeX = page.getImageableWidth();
		sizeY = page.getImageableHeight();
		offsetX = sizeX ;
		offsetY = sizeY ;
	}
}

/*
 * Reads the command line, sets the message locale, optionally sends standard output to a trace
 * file, then opens the main FenCarto window and replays the requested actions in a fixed order:
 * image, map, points file, image export, then exit. ResourceManager must be built before any
 * message lookup, and output redirection happens before the startup logs so they land in the
 * trace.
 */
package obnofen;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.GregorianCalendar;

import obnofen.lang.ResourceManager;

public class Run {

	/**
	 * Static so afficheLstParam can use whatever locale was parsed before a help flag; both stay
	 * null until -country or -lang is seen.
	 */
	static String country = null;
	static String lang = null;

    public static void main(String[] args) {

		// traitement des options
		String option = null;
		String carte = null;
		String image = null;
		String enregImage = null;
		String points = null ;
		boolean fermer = false;
		boolean invisible = false ;
		boolean traceFile = false ;

		// un seul paramètre -> c'est la référence de l'option
	    if (args.length == 1 && args[0].charAt(0)!='-' )
	    	option = args[0];

	    // sinon -> analyse des paramètres
	    if ( option == null && args.length > 0)
	    {
	    	String nextStr = null ;
		    for(int i=0;i<args.length; i++) {
		    	String current = args[i];
		    	// For the last argument nextStr is null, so a trailing "-carte" sets carte to null
		    	// and the increment pushes i past the end, ending the loop.
		    	nextStr = ( i+1 < args.length) ? args[i + 1] : null;

		        if (current.equals("-option")) {
		        	option = nextStr;
		        	i++;
		        }
		        else if (current.equals("-carte")) {
		     	carte = nextStr;
		     	i++;
		        }
		        else if (current.equals("-image")) {
		     	image = nextStr;
		     	i++;
		        }
		        else if (current.equals("-points")) {
		     	points = nextStr;
		     	i++;
		        }
		        else if (current.equals("-enregImage")) {
		        	enregImage = nextStr;
		     	i++;
		        }
		        else if (current.equals("-fermer"))
		        	fermer = true;
		        else if (current.equals("-invisible"))
		        	invisible = true;
		        else if (current.equals("-help") || current.equals("-aide") || current.equals("-?")) {
		        	// Help exits at once, so later arguments are never parsed.
		        	afficheLstParam();
		        	System.exit(0);
		        }
		        else if ( current.equals("-traceFile"))
		        	traceFile = true;
		        else if ( current.equals("-country"))
		        {
		        	country = nextStr;
		        	i++;
		        }
		        else if ( current.equals("-lang"))
		        {
		        	lang = nextStr;
		        	i++;
		        }
		        else
		        {
		        	// The index is zero-based over args, so "x" in "-fermer x" is reported as
		        	// parameter 1.
		        	System.err.println("Erreur : parametre "+i+" non reconnu : '" + current + "'");
		        	afficheLstParam();
		        	System.exit(-1);
		        }
		    }
	    }

	    // The default applies only when both are absent; giving just one leaves the other null.
	    if ( country == null && lang == null )
	    {
		    country = "FR" ; lang = "fr" ;
	    }

	    // Built before the first ResourceManager.get call below.
	    new ResourceManager(lang,country);

	    // Redirection de la sortie erreur vers la sortie standard :
		System.setErr(System.out) ;

		if (traceFile )
		{// traces dans le fichier trace.txt
			try
			{
				System.out.println(ResourceManager.get("LOGTRACE")+" trace.txt");
				// System.err was bound earlier to the console stream object, so errors still reach
				// the console; only later System.out output is appended to trace.txt.
				System.setOut(new PrintStream(new FileOutputStream("trace.txt",true)));
				System.out.println(ResourceManager.get("LOGTRACEDATE")+" " + new GregorianCalendar().getTime() ) ;
			}
			catch(Exception e)
			{
				// If opening the file fails, System.out is unchanged, so this goes to the console
				// and startup continues.
				System.out.println(ResourceManager.get("LOGTRACEERR")+" trace.txt :" + e.getMessage());
				e.printStackTrace () ;		// affichage de la pile d'appel
			}
		}

		// The second argument is true unless -invisible was given.
		FenCarto fen = new FenCarto (option, invisible==false);

		if ( image != null )// ouverture d'une image
		{
			System.out.println(ResourceManager.get("LOGTRACE_OPEN_IMG")+image);
			fen.ouvreFichImage(image,"");
		}

		if ( carte != null )// ouverture d'une carte
		{
			System.out.println(ResourceManager.get("LOGTRACE_OPEN_MAP")+carte);
			fen.ouvreFichCarte(carte);
		}

		if ( points != null )// ouverture d'un fichier de points
		{
			System.out.println(ResourceManager.get("LOGTRACE_OPEN_PT")+points);
			fen.addFirstCalque(points);
		}

		// An export request without -carte is silently ignored.
		if ( enregImage != null &&  carte != null)// enregistrement de l'image de la carte
		{
			System.out.println(ResourceManager.get("LOGTRACE_CLOSE_AUTO")+carte+" "+ResourceManager.get("LOGTRACE_DANS")+" "+enregImage);
			fen.enregistreImg(enregImage,95.0,true,true);
		}

		if ( fermer )// fermeture automatique
		{
			System.out.println(ResourceManager.get("LOGTRACE_END_AUTO"));
			System.exit(0);
		}
    }

  public static void afficheLstParam()
  {
	  // Built here too because help can be shown during parsing, before main creates its own.
	  new ResourceManager(lang,country);
	  System.out.println(ResourceManager.get("HELPTXT1"));
	  System.out.println(" "+ResourceManager.get("HELPTXT2"));
	  System.out.println(" "+ResourceManager.get("HELPTXT3"));
	  System.out.println(" "+ResourceManager.get("HELPTXT4"));
	  System.out.println(" "+ResourceManager.get("HELPTXT5"));
	  System.out.println(" "+ResourceManager.get("HELPTXT6"));
	  System.out.println(" "+ResourceManager.get("HELPTXT7"));
	  System.out.println(" "+ResourceManager.get("HELPTXT8"));
	  System.out.println(" "+ResourceManager.get("HELPTXT9"));
	  System.out.println(" "+ResourceManager.get("HELPTXT10"));
	  System.out.println(" "+ResourceManager.get("HELPTXT11"));
	  System.out.println(" "+ResourceManager.get("HELPTXT12"));
	  System.out.println(" "+ResourceManager.get("HELPTXT13"));
  }

}

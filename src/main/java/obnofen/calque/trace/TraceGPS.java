/*
 * Reader registered for the wpt suffix. Reading and writing always report failure, getTrace yields
 * null, initDefault returns 1, and setStyle accepts any format.
 */
package obnofen.calque.trace;

import obnofen.points.style.PtFormatList;

public class TraceGPS implements SeriePoints {
	public static String SUFFIX = "wpt";

    public int initDefault(double epaisseur, double cote, WaitPoint screenPt) {
		return 1;
    }

  	public boolean litFichierPoints(String nomFichier) {
  		return false;
  	}

  	public TraceStandard[] getTrace(){
  		return null;
  	}
  	public boolean ecritTrace(String nomFichier,TraceStandard[] listeTraces){
  		return false;
  	}
	public boolean setStyle(PtFormatList format) {
		/* par défaut ne fait rien. */
		return true;
	}
}

/*
 * Contract for trace file readers: load points from a file, hand back the traces, write them out
 * and apply a style.
 */
package obnofen.calque.trace;

import obnofen.points.style.PtFormatList;

public interface SeriePoints {

    public int initDefault(double epaisseur, double cote, WaitPoint screenPt);   
	public boolean litFichierPoints(String nomFichier);
	public TraceStandard[] getTrace();
	public boolean ecritTrace(String nomFichier,TraceStandard[] listeTraces);
	public boolean setStyle(PtFormatList format);
}

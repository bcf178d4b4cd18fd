/*
 * Holds a trace layer. readFile picks a SeriePoints reader from the file suffix, loads the file
 * through it, and keeps the reader's traces and the projection. Painting projects every point at
 * each call and draws each trace as a polyline, so a projection change only swaps the stored Proj.
 * Style changes and writing are delegated to the reader chosen at load time, so a successful
 * readFile has to come first.
 */
package obnofen.calque;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import obnofen.calque.trace.SeriePoints;
import obnofen.calque.trace.TraceLoaderClass;
import obnofen.calque.trace.TraceStandard;
import obnofen.calque.trace.WaitPoint;
import obnofen.carte.CarteSimple;
import obnofen.math.Proj;
import obnofen.outils.NomFichier;
import obnofen.outils.Zone;
import obnofen.points.style.CarteDrawable;
import obnofen.points.style.PtFormatList;

/*====================================================
 *  Class : CalqueTrace
 ======================================================
 * Gestion des calques de type trace
 */
public class CalqueTrace extends Calque {
	TraceStandard[] m_listeTraces;
	/**
	 * Reader chosen by readFile; setStyle, writeFile and exportFile all go through it.
	 */
	SeriePoints m_myReader=null;
	/**
	 * Projection used when painting; set by readFile and replaced by changeRepereCarte.
	 */
	Proj m_proj=null;

	/*======================================================
	 * Constructeur du calqueTrace
	 *======================================================*/
	public CalqueTrace(Frame pf, String nom, String file, String styleDefaut) {
		super(pf, nom, file, styleDefaut, TRACE);
	}
	/*======================================================
	 * fonction readFile
	 *======================================================*/
	public boolean readFile(String nomFichier,Proj projection, Zone zprojExtend, Zone zoneCarte, PtFormatList dataFormat, String nomfichstyle) {
		// An unknown suffix gives no reader, and the load fails with false.
		m_myReader = TraceLoaderClass.getClass(NomFichier.suffix(nomFichier));
		if (m_myReader != null) {
			if (! m_myReader.litFichierPoints(nomFichier)) {
				return false;
			}
			m_listeTraces=m_myReader.getTrace();
			m_proj=projection;
		} else {
			return false;
		}
		setCalqueActif();
		return true;
	}

	/*======================================================
	 * fonction setStyle
	 *======================================================*/
	public boolean setStyle(PtFormatList format) {
		return m_myReader.setStyle(format);
	}

	/*======================================================
	 * fonction writeFile
	 *======================================================*/
	public boolean writeFile(String nomFichier, String nomFichCarte, String nomfichstyle) {
		// Writes the traces in the reader's format; the map and style file names are not used.
		return m_myReader.ecritTrace(nomFichier, m_listeTraces);
	}

	  /*======================================================
	 * fonction exportFile
	 *======================================================*/
	public boolean exportFile(String nomFichCarte, String nomfichstyle) {
		String nomFichier = getFileNameForExport(getNomFichier(), nomFichCarte);
		return m_myReader.ecritTrace(nomFichier, m_listeTraces);
	}

	/*======================================================
	 * fonction paint
	 *======================================================*/
	public void paint(Graphics g, CarteSimple carte) {
		// Nothing is drawn before a successful load.
		if (m_listeTraces == null || m_proj == null) return;
		for (int t = 0; t < m_listeTraces.length; t++) {
			// Reset for each trace so separate traces are never joined by a line.
			Point avant = null;
			try {
				// There is no bound on i: the loop ends when elementAt throws
				// ArrayIndexOutOfBoundsException past the last point, which is caught below.
				for (int i = 0; ; i++) {
					WaitPoint wp = m_listeTraces[t].elementAt(i);
					Point p = m_proj.project(wp.X, wp.Y);
					// Each segment takes the colour of its end point, or red when that point has
					// none; the first point sets a colour but draws nothing.
					g.setColor(wp.couleur != null ? wp.couleur : Color.red);
					if (avant != null) g.drawLine(avant.x, avant.y, p.x, p.y);
					avant = p;
				}
			}
			catch (ArrayIndexOutOfBoundsException fin) {
				// fin de la trace
			}
		}
	}

	/*======================================================
	 * fonction getDrawablePoint
	 *======================================================*/
	public CarteDrawable getDrawablePoint(Rectangle rectCarte) {
		// No drawable: trace layers paint directly in paint.
		return null;
	}

	/*======================================================
	 * fonction getDrawableLibelle
	 *======================================================*/
	public CarteDrawable getDrawableLibelle(Rectangle rectCarte) {
	  return null;
	}
  
  public void changeRepereCarte(Proj projection) {
	  // Points are reprojected at paint time, so storing the new projection is enough.
	  m_proj = projection;
  }
  
  public void cleanCalculatedFormat() {
  	 
  }

  public String[] getSuffixFiles() {
  	return new String[] {"tro"};
  }

	public String getInfoCalque() {
		return "calque de tracé";
	}
}

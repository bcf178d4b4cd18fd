package obnofen.calque.trace;

import java.awt.Color;
import java.util.Vector;

/*====================================================
 *  Class : TraceStandard 
 ======================================================
 * Enregistre une line et un choix de mode de rendu de la liste de points
 */

public class TraceStandard {
	/**
	 * Holds only WaitPoint objects, since add accepts nothing else and elementAt casts to
	 * WaitPoint.
	 */
	private Vector m_liste;
	private int m_largMini=1;
	private Color m_couleurDefaut=null;

	/*======================================================
	 * Construit une liste vide
	 *======================================================*/      
	public TraceStandard(){
		m_liste = new Vector();
	}
	public TraceStandard(Color couleurDefaut){
		// this() runs first so the list exists before the other fields are set.
		this();
		m_couleurDefaut=couleurDefaut;
	}	
	public TraceStandard(int largMini,Color couleurDefaut){
		this();
		m_largMini=largMini;
		m_couleurDefaut=couleurDefaut;		
	}	
	/*======================================================
	 * Retourne un point donné
	 *======================================================*/      

	public WaitPoint elementAt(int index) throws ArrayIndexOutOfBoundsException {
		// An index past the end throws ArrayIndexOutOfBoundsException. CalqueTrace.paint relies on
		// this to stop drawing a trace.
		return (WaitPoint)(m_liste.elementAt(index));
	}

	/*======================================================
	 * Ajoute un point
	 *======================================================*/      
	public void add(WaitPoint point){
		m_liste.add(point);
	}
}

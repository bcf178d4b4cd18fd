package obnofen.calque.trace;

import java.awt.Color;

/*====================================================
 *  Class : WaitPoint 
 ======================================================
 * Enregistre les informations d'un point de trace 
 */

public class WaitPoint {
	/**
	 * Fields are public and written directly by readers. Z and both widths default to 0; label,
	 * code and couleur default to null.
	 */
	public double X;
	public double Y;
	public double Z;
	public String label=null;
	public String code=null;
	public double larg_gauche=0;
	public double larg_droite=0;
	/**
	 * A null colour is drawn in red by CalqueTrace.
	 */
	public Color couleur=null;
	
	public WaitPoint(){
	}

	/*======================================================
	 * Construit un point simple avec les coordonnées données
	 *======================================================*/      
	public WaitPoint(double x, double y){
		X=x;
		Y=y;
	}

	/*======================================================
	 * Construit un point avec altitude, libellé, code et couleur
	 *======================================================*/
	public WaitPoint( double x, double y, double z,
			  String label, String code,Color couleur){
		this();
		X=x;
		Y=y;
		Z=z;
		this.label=label;
		this.code=code;
		this.couleur=couleur;
	}
	/*======================================================
	 * Idem, avec les largeurs gauche et droite
	 *======================================================*/
	public WaitPoint( double x, double y, double z,
			  String label, String code,Color couleur,
			  double lg, double ld){
		// The six-argument constructor sets coordinates, label, code and colour; only the widths
		// are added here.
		this(x,y,z,label,code,couleur);
		larg_gauche=lg;
		larg_droite=ld;
	}
	
}

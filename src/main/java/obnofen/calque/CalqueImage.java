package obnofen.calque;

import duck.ima.ImageUtil;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import obnofen.carte.CarteSimple;
import obnofen.lang.ResourceManager;
import obnofen.math.Proj;
import obnofen.options.FichParam;
import obnofen.options.OptionCarto;
import obnofen.outils.MsgInfo;
import obnofen.outils.NomFichier;
import obnofen.outils.Zone;
import obnofen.points.style.CarteDrawable;
import obnofen.points.style.PtFormatList;

/**
 * Calque correspondant &agrave; une image-topo
 */
public class CalqueImage extends Calque {
	
	/** Nom du fichier image associ&eacute; au calque */
	String m_fichierImage;
	/** Nom du calque (entr&eacute;e du fichier de calibration) */
	String m_nomEntree;
	/** Coordonn&eacute;es terrain du point 1 */
	Point2D.Double m_coordTerrainPt1 = new Point2D.Double();
	/** Coordonn&eacute;es de l'image du point 1 (en pixels) */
	Point2D.Double m_coordImgPt1 = new Point2D.Double();
	/** Coordonn&eacute;es terrain du point 2 */
	Point2D.Double m_coordTerrainPt2 = new Point2D.Double();
	/** Coordonn&eacute;es de l'image du point 2 (en pixels) */
	Point2D.Double m_coordImgPt2 = new Point2D.Double();
	/** Coordonn&eacute;es de l'image du point 3 (en pixels) */
	Point2D.Double m_coordImgPt3 = new Point2D.Double();
	/** Type de calibration : CALIB_NORD ou CALIB_2PTS */
	int m_typeCalib;
	/** Rotation du x image par rapport au x terrain (calibration par le nord) */
	double m_angleNord;
	/** Echelle de l'image (calibration par le nord) */
	double m_echelle;
	
	/** Matrice de projection utilis&eacute;e lors de la dernier affichage */
	Proj m_matriceP = null;
	/** Abstraction de l'image ouverte */
	Image m_imageTopo = null;
	
	/** Pos&eacute;e du nord (la calibration se fait &agrave; partir d'un point et d'une inclinaison) */
	public static int CALIB_NORD = 1;
	/** Calibration &agrave; partir de 2 points ponctuels */
	public static int CALIB_2PTS = 2;
	
	/**
	 * Cr&eacute;e et initialise un calque d'image
	 * @param frame Fen&ecirc;tre parente du calque
	 * @param nomCalque Nom du calque
	 * @param nomFichier Nom du fichier associ&eacute; au calque
	 * @param fichierImage Nom du fichier TOPO
	 * @param styleDefaut Style &agrave; appliquer aux points du calque
	 * @see Calque
	 */
	public CalqueImage(Frame frame, String nomCalque, String nomFichier, 
					   String fichierImage, String styleDefaut) {
		// The layer type is always IMAGE.
		super(frame, nomCalque, nomFichier, styleDefaut, Calque.IMAGE);
		
		m_fichierImage = fichierImage;
		// Without a layer file, the name is the layer name, a dot and the configured layer suffix,
		// combined through NomFichier with the image file name.
		if (nomFichier == null) {
			m_nomFichier = new NomFichier (nomCalque + "." + 
					OptionCarto.getOption().getSuffixCalque(), fichierImage).toString();
		}
	}

	/**
	 * Lecture d'un calque dans le fichier associ&eacute; sur disque
	 * @param filename Nom du fichier associ&eacute; au calque
	 * @param projection Projection utilis&eacute;e
	 * @param contenu (Non utilis&eacute;) : Contenu de la zone appliqu&eacute;e au calque
	 * @param zoneSortie (Non utilis&eacute;) Zone de travails
	 * @param format (Non utilis&eacute;) Liste des param&egrave;tres de styles associ&eacute;s 
	 * au calque
	 * @param nomfichstyle (Non utilis&eacute;) Nom du fichier des styles sp&eacute;cifiques
	 * de la carte
	 * @return Vrai si la lecture s'est d&eacute;roul&eacute;e sans erreurs, faux sinon.
	 * @see Calque
	 */
	public boolean readFile(String filename, Proj projection,
							Zone contenu, Zone zoneSortie,
		   				 	PtFormatList format, String nomfichstyle) {
		boolean bonFormat = true;
		boolean	continuer = true;
		
		// A null name is reported as success without reading; the layer stays inactive and
		// m_matriceP is not replaced.
		if (filename == null) return true;
		// Stored before the file is opened, so a failed read still keeps the new projection.
		m_matriceP = projection;
		
		System.out.println (ResourceManager.get("LOGTRACE_LECT_FICH_CALQUE") + " " + 
								filename);
		FichParam fParam = new FichParam(m_parent);
		
		try {
			if (! fParam.OpenRead(filename))
				return false;
				
			if (fParam.read() == null) {
				fParam.closeFile();
				return false;
			}
			
			// Only files whose code is FICHIMAGE with a non-empty version are accepted, the header
			// writeFile produces.
			if (!fParam.getCodeFich().equals("FICHIMAGE") || 
				 fParam.getVersion().equals("")) {
				fParam.closeFile();
				new MsgInfo(m_parent, MsgInfo.WARNING, 
							ResourceManager.get("LOGMGS_ERR_FRM_ATTENDU") + " " + 
								filename + ResourceManager.get("LOGMGS_ERR_FRM_ATTENDU2")
								+ ", " + ResourceManager.get("LOGMGS_ERR_FRM_ATTENDU4"));
				return false;
			}
			
			// Set before the loop because addProperty resolves a TOPO value against m_nomFichier.
			m_nomFichier = filename;

			// The first line was read above. Each pass handles the current line and then reads the
			// next. Reading stops at end of file or at the first rejected line, whose error has
			// already been shown.
			while (continuer) {
				switch (fParam.getTypeLine()) {
					case FichParam.COMMENTAIRE:
						break;
					case FichParam.VAR_INT:
						// Each addProperty overload returns false for a name it does not know, so
						// an unknown or wrongly typed variable stops the read.
						if (!addProperty(fParam.getVarName(), fParam.getIntValue())) {
							errTypeData(fParam, filename);
							bonFormat = false;
						}
						break;
					case FichParam.VAR_FLOAT:
						if (!addProperty(fParam.getVarName(), fParam.getFloatValue())) {
							errTypeData(fParam, filename);
							bonFormat = false;
						}
						break;
					case FichParam.VAR_STRING:
						if (!addProperty(fParam.getVarName(), fParam.getStringValue())) {
							errTypeData(fParam, filename);
							bonFormat = false;
						}
						break;
					// No enum or char variable exists for this layer: those handlers always return
					// false, so any such line stops the read.
					case FichParam.VAR_ENUM:
						if (!addPropertyEnum(fParam.getVarName(), fParam.getEnumValue())) {
							errTypeData(fParam, filename);
							bonFormat = false;
						}
						break;
					case FichParam.VAR_CHAR:
						if (!addProperty(fParam.getVarName(), fParam.getCharValue())) {
							errTypeData(fParam, filename);
							bonFormat = false;
						}
						break;
					default :
						new MsgInfo(m_parent, MsgInfo.ERREUR, 
									ResourceManager.get("LOGMGS_ERR_SYNTAX_FICH") + " " + 
								filename + ResourceManager.get("LOGMGS_ERR_FRM_FICHIER2") + " " +
								   fParam.getIndLigne(),
									ResourceManager.get("LOGMGS_ERR_SYNTAX_FICH2") + " : '" +
									fParam.getLastRead());
						bonFormat = false;
				}
				// The short circuit skips the next read once a line has been rejected.
				continuer = bonFormat && (fParam.read() != null);
			}
			fParam.closeFile();

			// Values set from lines before the rejected one stay in the fields.
			if (!bonFormat) {
				System.out.println(ResourceManager.get("LOGTRACE_ERR_FICH_CALQUE") + " " +
							filename);
				return false;
			}
		} catch (Exception e) {
			new MsgInfo(m_parent, MsgInfo.ERREUR, e.getMessage());
			e.printStackTrace();
			fParam.closeFile();
			return false;
		}
        // Reached only on success. The setters mark the layer modified while parsing, so the flag
        // is cleared here. Dropping the cached image makes the next paint load the TOPO file just
        // read.
        m_isModified = false;
        setCalqueActif();
        m_imageTopo = null;
        
		return true;
	}

	/**
	 * Renseigne une variable cha&icirc;ne en fonction de son nom
	 * @param nom Nom de la variable &agrave; renseigner
	 * @param valeur Valeur de la variable
	 * @return Vrai si l'affectation s'est d&eacute;roul&eacute;e normalement
	 */
	protected boolean addProperty(String nom, String valeur) {
		// m_nomFichier already holds the file being read, so a relative TOPO path is resolved
		// against it.
		if (nom.equals("TOPO")) 
			return setFichierImage(new NomFichier(valeur, 
						m_nomFichier).toString());
		else if (nom.equals("CODE")) 
			return setNomEntree(valeur);
		return false;
	}
	
	/**
	 * Renseigne une variable caract&egrave;re en fonction de son nom
	 * @param nom Nom de la variable &agrave; renseigner
	 * @param valeur Valeur de la variable
	 * @return Vrai si l'affectation s'est d&eacute;roul&eacute;e normalement
	 */
	protected boolean addProperty(String nom, char valeur) {
		return false;
	}
	
	/**
	 * Renseigne une variable enti&egrave;re en fonction de son nom
	 * @param nom Nom de la variable &agrave; renseigner
	 * @param valeur Valeur de la variable
	 * @return Vrai si l'affectation s'est d&eacute;roul&eacute;e normalement
	 */
	protected boolean addProperty(String nom, int valeur) {
		// Image coordinates are whole pixels in the file and are stored as doubles.
		if (nom.equals("TYPECAL")) 
			return setTypeCalib(valeur);
		else if (nom.equals("X_IMG")) 
			return setCoordXImg(valeur);
		else if (nom.equals("Y_IMG")) 
			return setCoordYImg(valeur);
		else if (nom.equals("PT2X_IMG")) 
			return setCoordXImgPt2(valeur);
		else if (nom.equals("PT2Y_IMG")) 
			return setCoordYImgPt2(valeur);
		else if (nom.equals("PT3X_IMG")) 
			return setCoordXImgPt3(valeur);
		else if (nom.equals("PT3Y_IMG")) 
			return setCoordYImgPt3(valeur);
		return false;
	}

	/**
	 * Renseigne une variable r&eacute;elle en fonction de son nom
	 * @param nom Nom de la variable &agrave; renseigner
	 * @param valeur Valeur de la variable
	 * @return Vrai si l'affectation s'est d&eacute;roul&eacute;e normalement
	 */
	protected boolean addProperty(String nom, double valeur) {
		if (nom.equals("X")) 
			return setCoordXTerrain(valeur);
		else if (nom.equals("Y")) 
			return setCoordYTerrain(valeur);
		else if (nom.equals("NORD")) 
			return setAngleNord(valeur);
		else if (nom.equals("ECHELLE")) 
			return setEchelle(valeur);
		else if (nom.equals("PT2X")) 
			return setCoordXTerrainPt2(valeur);
		else if (nom.equals("PT2Y")) 
			return setCoordYTerrainPt2(valeur);
		return false;
	}

	/**
	 * Renseigne une variable-&eacute;num&eacute;r&eacute;e en fonction de son nom
	 * @param nom Nom de la variable &agrave; renseigner
	 * @param valeur Valeur de la variable
	 * @return Vrai si l'affectation s'est d&eacute;roul&eacute;e normalement
	 */
	protected boolean addPropertyEnum(String nom, String valeur) {
		return false;
	}
	
	/**
	 * Affiche un message d'erreur si une variable contient une valeur incorrecte.
	 * @param fParam Fichier param&egrave;tres concern&eacute;
	 * @param filename Nom du fichier concern&eacute; par l'erreur
	 */
	protected void errTypeData(FichParam fParam, String filename) {
		new MsgInfo(m_parent, MsgInfo.ERREUR, 
					ResourceManager.get("LOGMSG_ERR_FICHIER") + " " + 
					filename + " " + 
					ResourceManager.get("LOGMGS_ERR_FRM_FICHIER2") + " " + 
					fParam.getIndLigne(),
					ResourceManager.get("LOGMGS_ERR_SYNTAX_FICH2") + " : '" +
					fParam.getLastRead() + "'.\n " + 
					ResourceManager.get("LOGMSG_ERR_VAR_INCORRECT")+",\n "+ 
					ResourceManager.get("LOGMSG_ERR_VAR_INCORRECT2"));
	}

	/**
	 * Aucune utilisation
	 * @param style Style &agrave; appliquer aux points du calque
	 * @return Vrai
	 * @see Calque
	 */
	public boolean setStyle(PtFormatList style) { return true; }
	
	/**
	 * Ecriture d'un fichier de calque sur la base des donn&eacute;es en m&eacute;moire
	 * @param filename Nom du fichier &agrave; cr&eacute;er
	 * @param name (Non utilis&eacute;) Nom de l'entit&eacute; associ&eacute;e
	 * @param nomfichstyle (Non utilis&eacute;) Nom du fichier des styles sp&eacute;cifiques
	 * @return Vrai si l'&eacute;criture s'est d&eacute;roul&eacute;e sans difficult&eacute;
	 */
	public boolean writeFile(String filename, String name, String nomfichstyle) {
		// A null name falls back to the current layer file; with neither, nothing is written.
		if (filename == null) {
			if (getNomFichier() == null) return false;
			filename = getNomFichier();
		}
		System.out.println(ResourceManager.get("LOGTRACE_ERC_FICH_CALQUE") + " " + 
						   filename);
		
		FichParam fParam = new FichParam(m_parent);
		try {
			if (!fParam.OpenWrite(filename))
				return false;

			fParam.writeCommentaire("FICHIMAGE");
			fParam.writeVersion("1.0.0");
			String topo = getFichierImage();
			// With the relative path option, TOPO is written relative to the layer file being
			// written, which readFile resolves back through NomFichier.
			if (OptionCarto.getOption().isCheminRelatif())
				topo = NomFichier.getRelatifFilePath(topo, filename);
			fParam.write("TOPO", topo);
			fParam.write("CODE", getNomEntree());
			fParam.write("X", getCoordXTerrain());
			fParam.write("Y", getCoordYTerrain());
			fParam.write("X_IMG", getCoordXImg());
			fParam.write("Y_IMG", getCoordYImg());
			fParam.write("TYPECAL", getTypeCalib());
			fParam.write("PT2X_IMG", getCoordXImgPt2());
			fParam.write("PT2Y_IMG", getCoordYImgPt2());
			// PT2X_IMG and PT2Y_IMG are written for both types. NORD, ECHELLE and point 3 are
			// written only for north calibration; every other type gets terrain point 2.
			if (getTypeCalib() == CALIB_NORD) {
				fParam.write("NORD", getAngleNord());
				fParam.write("ECHELLE", getEchelle());
				fParam.write("PT3X_IMG", getCoordXImgPt3());
				fParam.write("PT3Y_IMG", getCoordYImgPt3());
			} else {
				fParam.write("PT2X", getCoordXTerrainPt2());
				fParam.write("PT2Y", getCoordYTerrainPt2());
			}
		} catch (Exception e) {
			new MsgInfo(m_parent, MsgInfo.ERREUR, 
						ResourceManager.get("LOGMSG_ERR_FICH_CALQUE") + " :" + 
							e.getMessage());
			e.printStackTrace();
			fParam.closeFile();
			return false;
		}
		// A failed close counts as a failed write; m_isModified is cleared only after the file is
		// closed.
		if (!fParam.closeFile()) return false;
		m_isModified = false;
		
		return true;
	}

	/**
	 * Exporte le fichier associ&eacute; au calque en prenant en compte le 
	 * nouveau nom donn&eacute;, copie l'image topo et met &agrave; jour le chemin 
	 * vers celle ci dans le fichier de calque.
	 * @param name Nom du projet associ&eacute; dans lequel est export&eacute;
	 * le calque
	 * @param newRep R&eacute;pertoire dans lequel doit &ecirc;tre export&eacute; 
	 * le lot de fichiers
	 * @return Vrai si l'export s'est d&eacute;roul&eacute; sans probl&egrave;me
	 */
	public boolean exportFile(String name, String newRep) {
		// The image is copied first. m_fichierImage then briefly names the copy, so writeFile
		// records the new TOPO path. Restoring it afterwards keeps this layer pointing to the
		// original image, whatever writeFile returns.
		String imgTemp = m_fichierImage;
		NomFichier.copyFichier(m_fichierImage, getFileNameForExport(m_fichierImage, newRep));
		m_fichierImage = getFileNameForExport(m_fichierImage, newRep);
		boolean result = writeFile(getFileNameForExport(getNomFichier(), newRep), name, newRep);
		m_fichierImage = imgTemp;
		return result;
	}
	
	/**
	 * Trace le calque
	 * @param g Graphique 2D destination concern&eacute;
	 * @param carteCourante Carte parente, observateur du chargement de l'image
	 */
	public void paint(Graphics g, CarteSimple carteCourante) {
		Graphics2D g2d;
		
		// No projection exists until readFile or setMatriceProj provides one, and nothing is drawn
		// before that.
		if (m_matriceP == null) return;
		
		try {
			// A Graphics that is not a Graphics2D draws nothing; only a trace is printed.
			g2d = (Graphics2D) g;
		} catch (ClassCastException e) {
			System.out.println(ResourceManager.get("LOGTRACE_ERR_IMPRIME_CALQUE"));
			return;
		}
		
		AffineTransform atPerso = g2d.getTransform();
		// getTransform returns a copy; the clone keeps an untouched original to restore at the
		// end.
		AffineTransform atOrig = (AffineTransform) atPerso.clone();
		
		// The image is drawn with the last transform call applied first. It is shifted so
		// calibration pixel 1 is the origin, rotated, scaled, then moved to the screen position of
		// terrain point 1, so pixel 1 lands exactly on that point. With pixel 1 at (100, 50),
		// scale 0.5, no rotation and a screen position of (300, 200), pixel (120, 50) becomes (20,
		// 0), then (10, 0), then (310, 200).
		Point positionEntree = getPositEntree();
		atPerso.translate(positionEntree.x, positionEntree.y);
		double echelle = getScaleImage();
		atPerso.scale(echelle, echelle);
		atPerso.rotate(getAngleRotation());
		atPerso.translate(-m_coordImgPt1.x, -m_coordImgPt1.y);
		
		try {
			// The image is loaded once and cached until readFile clears the cache.
			if (m_imageTopo == null)
				m_imageTopo = ImageUtil.produce(
								Toolkit.getDefaultToolkit().getImage(m_fichierImage));
		} catch (Exception e) {
			System.out.println( ResourceManager.get("LOGTRACE_ERR_OUVR_TOPO") + " '" + 
								m_fichierImage + "' ");
			System.out.println(ResourceManager.get("LOGTRACE_ERREUR") + " : " + 
							   e.getMessage() + " . " + 
							   ResourceManager.get("LOGTRACE_ERR_AFF_TOPO"));
			// Returning here leaves the transform of g unchanged, because setTransform has not
			// been called yet.
			return;
		}
		
		g2d.setTransform(atPerso);
		g2d.drawImage(m_imageTopo, 0, 0, carteCourante);

		// Restores the map transform so later drawing on g is not scaled or rotated.
		g2d.setTransform(atOrig);
	}
	
	/**
	 * Point du rep&egrave;re &eacute;cran du coin haut gauche du calque
	 * @return Position de la topographie dans le rep&egrave;re &eacute;cran
	 */
	protected Point getPositEntree() {
		return m_matriceP.project(m_coordTerrainPt1.x, m_coordTerrainPt1.y);
	}
	
	/**
	 * Renvoie l'angle de rotation du rep&egrave;re image par rapport au 
	 * rep&egrave;re &eacute;cran
	 * @return angle de rotation du repe&grave;re image
	 */
	protected double getAngleRotation() {
		// North calibration. alphaEds is the screen angle of the terrain +x direction, taken from
		// terrain point 2, with the y difference reversed because screen y grows downward.
		// alphaTop is the angle of the image vector from pixel 2 to pixel 3, less a quarter turn.
		// m_angleNord is in degrees. If m_echelle is 0, both projected points coincide and
		// atan2(0, 0) gives 0.
		if (m_typeCalib == CALIB_NORD) {
			Point ptOrig = m_matriceP.project(
									m_coordTerrainPt2.x, m_coordTerrainPt2.y);
			Point ptNord = m_matriceP.project(
									m_coordTerrainPt2.x + 
										m_echelle * 10,
									m_coordTerrainPt2.y);
			double alphaEds = Math.atan2(ptOrig.y - ptNord.y,
										 ptNord.x - ptOrig.x);
			double alphaTop = Math.atan2(m_coordImgPt2.y - m_coordImgPt3.y,
										 m_coordImgPt3.x - m_coordImgPt2.x)
										 - Math.PI / 2;
			return alphaTop - alphaEds - Math.toRadians(m_angleNord);
		} else if (m_typeCalib == CALIB_2PTS) {
			// Two-point calibration. The offset along terrain x only fixes a direction. Making it
			// three times the image distance reduces the effect of project rounding to whole
			// pixels.
			Point ptOrig = m_matriceP.project(
									m_coordTerrainPt1.x, m_coordTerrainPt1.y);
			double dist = Math.sqrt(
							(m_coordImgPt1.y - m_coordImgPt2.y) *
							(m_coordImgPt1.y - m_coordImgPt2.y) +
							(m_coordImgPt2.x - m_coordImgPt1.x) *
							(m_coordImgPt2.x - m_coordImgPt1.x));
			Point ptNord = m_matriceP.project(
									m_coordTerrainPt1.x + dist * 3, 
									m_coordTerrainPt1.y);
			double alphaEds = Math.atan2(ptOrig.y - ptNord.y,
										 ptNord.x - ptOrig.x);
			double alphaTop = Math.atan2(m_coordImgPt1.y - m_coordImgPt2.y,
										 m_coordImgPt2.x - m_coordImgPt1.x);
			
			// The last term is the terrain angle from point 1 to point 2, in radians.
			return alphaTop - alphaEds - Math.atan2(
											m_coordTerrainPt2.y - m_coordTerrainPt1.y, 
											m_coordTerrainPt2.x - m_coordTerrainPt1.x);
		}
		// Any other calibration type prints a trace and draws the image unrotated.
		System.out.println(ResourceManager.get("LOGTRACE_ERR_CALIB_TOPO") + " :" + 
						   m_typeCalib);
		return 0;
	}
	
	/**
	 * Renvoie le rapport d'echelle entre l'image et la carte &eacute;cran
	 * @return rapport d'agrandissement de l'image
	 */
	protected double getScaleImage() {
		// North calibration. The image segment from pixel 2 to pixel 3 stands for m_echelle
		// terrain units; the terrain side is measured over ten times that and divided by 10. For
		// example, take a 200-pixel segment, m_echelle 100 and 0.5 screen pixel per unit. Then
		// 1000 units project to 500 pixels, and the scale is 500 / (10 × 200) = 0.25.
		if (m_typeCalib == CALIB_NORD) {
			double hauteurImg = (m_coordImgPt2.y - m_coordImgPt3.y);
			double largeurImg = (m_coordImgPt2.x - m_coordImgPt3.x);
			double longImg = Math.sqrt(
								hauteurImg * hauteurImg +
								largeurImg * largeurImg);
			Point ptOrig = m_matriceP.project(
										m_coordTerrainPt1.x, m_coordTerrainPt1.y);
			Point ptEch = m_matriceP.project(
										m_coordTerrainPt1.x + m_echelle * 10,
										m_coordTerrainPt1.y);
			double longTerrain = Math.sqrt(	
									(ptOrig.x - ptEch.x)*(ptOrig.x - ptEch.x) +
									(ptOrig.y - ptEch.y)*(ptOrig.y - ptEch.y));
			return longTerrain/(10.0*longImg);
		} else if (m_typeCalib == CALIB_2PTS) {
			// Two-point calibration: the projected distance of the terrain points over their image
			// distance. Image points 400 pixels apart whose terrain points project 100 pixels
			// apart give 0.25. If the image points coincide, longImg is 0 and the result is
			// infinite or NaN.
			double hauteurImg = (m_coordImgPt1.y - m_coordImgPt2.y);
			double largeurImg = (m_coordImgPt1.x - m_coordImgPt2.x);
			double longImg = Math.sqrt(	
								largeurImg*largeurImg + hauteurImg*hauteurImg);
			Point pt1 = m_matriceP.project(
										m_coordTerrainPt1.x, m_coordTerrainPt1.y);
			Point pt2 = m_matriceP.project(
										m_coordTerrainPt2.x, m_coordTerrainPt2.y);
			double longTerrain = Math.sqrt(
									(pt1.x - pt2.x)*(pt1.x - pt2.x) +
									(pt1.y - pt2.y)*(pt1.y - pt2.y));
			return longTerrain/longImg;
		}
		// Any other calibration type prints a trace and draws at natural size.
		System.out.println(ResourceManager.get("LOGTRACE_ERR_CALIB_TOPO") + " :" + 
						   m_typeCalib);
		return 1;
	}
	
	/**
	 * Aucune utilisation
	 * @param zoneClip Zone d'affichage
	 * @return null
	 * @see Calque
	 */
	public CarteDrawable getDrawablePoint(Rectangle zoneClip) {
		return null;
	}

	/**
	 * Aucune utilisation - Pas d'&eacute;tiquette sur une image
	 * @param zoneClip Zone d'affichage
	 * @return null
	 * @see Calque
	 */
	public CarteDrawable getDrawableLibelle(Rectangle zoneClip) {
		return null;
	}

	/**
	 * Aucune utilisation : la calibration d'un calque-image est toujours la
	 * m&ecirc;me et n'utilise par les rep&egrave;res &eacute;cran
	 * @param m Projection du nouveau rep&egrave;re (non utilis&eacute;e)
	 */
	public void changeRepereCarte(Proj m) {
		return;
	}
	
	/**
	 * Aucune utilisation : la calibration n'utilise pas le rep&egrave;re &eacute;cran
	 */
	public void cleanCalculatedFormat() {
		return;
	}
	
	/**
	 * Renvoie les suffixes associ&eacute;s au type de calque
	 * @return Suffixes admissibles pour un calque de ce type.
	 * @see Calque
	 */
	public String[] getSuffixFiles() {
		// Image files and layer files pass the same check; isSuffixCompatible compares these
		// without regard to case.
		return new String[] {"gif", "jpg", 
						OptionCarto.getOption().getSuffixCalque()};
	}


	public String getFichierImage() {	return m_fichierImage; 	}

	public String getNomEntree() { return m_nomEntree; }

	public double getCoordXTerrain() { return m_coordTerrainPt1.x; }

	public double getCoordYTerrain() {	return m_coordTerrainPt1.y;	}
	
	/**
	 * Image coordinates only enter through int setters, so the casts here lose nothing.
	 */
	public int getCoordXImg() { return (int) m_coordImgPt1.x; }

	public int getCoordYImg() {  return (int) m_coordImgPt1.y; }

	public int getTypeCalib() { return m_typeCalib;	}

	public double getAngleNord() { return m_angleNord;	}

	public double getEchelle() { return m_echelle; }

	public int getCoordXImgPt2() {	return (int) m_coordImgPt2.x; }

	public int getCoordYImgPt2() {	return (int) m_coordImgPt2.y; }

	public int getCoordXImgPt3() {	return (int) m_coordImgPt3.x; }

	public int getCoordYImgPt3() {	return (int) m_coordImgPt3.y; }

	public double getCoordXTerrainPt2() { return m_coordTerrainPt2.x; }

	public double getCoordYTerrainPt2() { return m_coordTerrainPt2.y; }

	public boolean setFichierImage(String nomFichier) {
		if (m_fichierImage == null && nomFichier != null) {
			m_isModified = true;
		} else {
			m_isModified =  m_isModified || !m_fichierImage.equals(nomFichier);
		}
		m_fichierImage = nomFichier;
		return true;
	}

	public boolean setNomEntree(String nomEntree) {
		// A first name always marks the layer modified, whatever its value.
		if (m_nomEntree == null) {
			m_isModified = true;
		} else {
			m_isModified = m_isModified || !m_nomEntree.equals(nomEntree);
		}
		m_nomEntree = nomEntree;
		return true;
	}
	
	public boolean setCoordXTerrain(double valeur) {
		// Setters only ever raise m_isModified; a value equal to the current one leaves the flag
		// as it was.
		m_isModified = m_isModified || valeur != m_coordTerrainPt1.x;
		m_coordTerrainPt1.x = valeur;
		return true;
	}
	
	public boolean setCoordYTerrain(double valeur) {
		m_isModified = m_isModified || valeur != m_coordTerrainPt1.y;
		m_coordTerrainPt1.y = valeur;
		return true;
	}
	
	public boolean setCoordXImg(int valeur) {
		m_isModified = m_isModified || valeur != m_coordImgPt1.x;
		m_coordImgPt1.x = valeur;
		return true;
	}

	public boolean setCoordYImg(int valeur) {
		m_isModified = m_isModified || valeur != m_coordImgPt1.y;
		m_coordImgPt1.y = valeur;
		return true;
	}

	public boolean setTypeCalib(int typeCalib) {
		m_isModified = m_isModified || typeCalib != m_typeCalib;
		m_typeCalib = typeCalib;
		return true;
	}

	public boolean setAngleNord(double angleNord) {
		m_isModified = m_isModified || angleNord != m_angleNord;
		m_angleNord = angleNord;
		return true;
	}
	
	public boolean setEchelle(double echelle) {
		m_isModified = m_isModified || echelle != m_echelle;
		m_echelle = echelle;
		return true;
	}

	public boolean setCoordXImgPt2(int valeur) {
		m_isModified = m_isModified || valeur != m_coordImgPt2.x;
		m_coordImgPt2.x = valeur;
		return true;
	}

	public boolean setCoordYImgPt2(int valeur) {
		m_isModified = m_isModified || valeur != m_coordImgPt2.y;
		m_coordImgPt2.y = valeur;
		return true;
	}

	public boolean setCoordXImgPt3(int valeur) {
		m_isModified = m_isModified || valeur != m_coordImgPt3.x;
		m_coordImgPt3.x = valeur;
		return true;
	}
	
	public boolean setCoordYImgPt3(int valeur) {
		m_isModified = m_isModified || valeur != m_coordImgPt3.y;
		m_coordImgPt3.y = valeur;
		return true;
	}

	public boolean setCoordXTerrainPt2(double valeur) {
		m_isModified = m_isModified || valeur != m_coordTerrainPt2.x;
		m_coordTerrainPt2.x = valeur;
		return true;
	}

	public boolean setCoordYTerrainPt2(double valeur) {
		m_isModified = m_isModified || valeur != m_coordTerrainPt2.y;
		m_coordTerrainPt2.y = valeur;
		return true;
	}

	/**
	 * Cr&eacute;e ou remplace la projection utilis&eacute;e pour l'affichage du calque
	 * @param projection Projection &agrave; utiliser.
	 */
	public void	setMatriceProj(Proj projection) {
		// Only the projection changes. The cached image is kept, and paint recomputes the
		// transform on each call.
		m_matriceP = projection;
	}
	
	public String getInfoCalque() {
		return "(image)";
	}
}

package obnofen.points.style;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.StringTokenizer;

import obnofen.lang.ResourceManager;
import obnofen.options.FichParam;

/**
 * Classe PtFormat
 * Definit les parametres de trace associes a une classe de points
 */
public class PtFormat {
    /* constante de positionnement du  libelle egal a la definie dans la creation du point*/
    public static final int POSITAUTO=-1;   
    /** positionnement manuel*/
    public static final int POSITMANU=6;   
    // nom des champs de la structure de style (cf Style.java)
    protected static final String VAR_PLEIN="PLEIN";
    /**
     * These strings are both the Style keys and the names written by writeToFile and parsed back
     * by addAProperty. Changing one makes that property unreadable in existing files.
     */
    protected static final String VAR_SYMBOL="SYMBOL";
    protected static final String VAR_TAILLE="TAILLE";
    protected static final String VAR_EPAISS="EPAISSEUR";
    protected static final String VAR_COULEUR1="COULEUR_PT";
    protected static final String VAR_COULEUR2="COULEUR_PT2";
    protected static final String VAR_COULTXT="COULEUR_TXT";
    protected static final String VAR_COULSELECT="COULEUR_SELECT";
    protected static final String VAR_TXTX="TXT_X";
    protected static final String VAR_TXTY="TXT_Y";
    protected static final String VAR_POSITLIB="POSITLIB";
    protected static final String VAR_TXTGRAS="TXTGRAS";
    protected static final String VAR_TXTITALIC="TXTITALIC";
    protected static final String VAR_TXTFDBLANC="TXTFONDBLANC";
    protected static final String VAR_TAILLETXT="TAILLE_TXT";
    protected static final String VAR_FONT="FONT";
    protected static final String VAR_INFOCODE="INFOCODE";
    protected static final String VAR_ISVISIBLE="ISVISIBLE";

    //  definition des valeurs particulieres du parametre typeInfoLabel   
    public static final int NOLABEL=0; // pas de libelle associe au point
    /**
     * Values 0 to 3 are the range accepted by setTypeInfoLabel.
     */
    public static final int CODELABEL=1; // libelle correspond au code du pt
    public static final int NAMELABEL=2; //libelle correspond au nom du point ( s'il existe)
    public static final int ZLABEL=3;  // information d'altitude

    /**
     * Each format has its own Style unless setModifStyle makes two formats share one. m_nomFormat
     * is kept apart from the style name returned by getName.
     */
    protected Style m_style=null; // definition de la structure qui contient tous les parametres
    protected String m_nomFormat="";// nom du format de rattachement

    /**constructeur privee */
    protected  PtFormat(String nomFormat,  PtFormat pere,String nomStyle) {
    	// The shared default style is built once, on the first construction, and then serves as
    	// root for every format created without a parent. createDefaultStyle runs before m_style
    	// is set and uses no instance field.
    	if (Style.getDefaultStyle()==null) {
    		Style.setDefaultStyle(createDefaultStyle());
    	}
        // A null parent attaches the new style to the default style. Otherwise the new style
        // specializes the parent's Style.
        if (pere==null)
            m_style=new Style(nomStyle,Style.getDefaultStyle()); // on cree un format directement rattache au style par defaut
        else
            m_style=new Style(nomStyle,pere.m_style); // on specialise le format existant

        // A fresh format starts as not modified.
        m_style.setNotModified(); // le format n'a pas encore d'evolution cf notModified
        m_nomFormat=nomFormat;

    }

    /** constructeur avec lecture dans la chaine Params 
     * @param lstParams liste de parametres sous la forme nom1=valeur1\t;nom2=valeur2 ..(mode different de 1)
     *                   ou  sous la forme valeur1;valeur2..(mode=1) impose pour compatiblite avec un format version 1
     *  */
    
    public  PtFormat(String nomFormat,  PtFormat pere,String lstParams,char delim, char mode, String nomStyle) {
    	// Mode '1' reads the positional legacy layout, and any other mode reads name=value pairs.
    	this(nomFormat,pere,nomStyle);

    
    	if (mode=='1')  {
    		// lecture en mode compatibilite avec les versions anterieures
    		initFormat(nomFormat,pere,lstParams,delim);



    	} else {
    		// lecture parametres sous la forme nom1=valeur1\t;nom2=valeur2 ..

    		StringTokenizer st;
    		try {
    			st = new StringTokenizer(lstParams,delim+""); // on analyse la liste

    			while (st.hasMoreElements()) {
    				// lecture des parametres sous la forme nom=valeur
    				String nomParam=st.nextToken();

    				// A token without '=' gives pos -1. substring(0,-1) then throws, which ends
    				// the loop at that token, and the properties read before it stay set.
    				int pos=nomParam.indexOf('=');
    				// For "TAILLE=7" pos is 6, valeur is "7" and nomParam "TAILLE". Only the first
    				// '=' splits, so a value may itself contain '='.
    				String valeur=nomParam.substring(pos+1);
    				nomParam=nomParam.substring(0,pos);
    				// An unknown name makes addAProperty return false and is skipped. A
    				// non-numeric value for an integer key throws and stops the loop.
    				addAProperty(nomParam,valeur);

    			}
    			// Reset after loading so values read from the list do not count as modifications.
    			// This step is skipped when an exception ends the loop.
    			m_style.setNotModified(); // le format n'a pas encore de modifications cf notModified
    		} catch (Exception e) {
    			System.out.println (ResourceManager.get("LOGTRACE_ERR_FORMAT_PARAM")+"! :\n"+lstParams+"\n"+e.toString());

    		}


    	}
    }

    /**
     * initialisation du Style
     */
    protected void  initFormat(String nomFormat,  PtFormat pere,String lstParams,char delim) {

        StringTokenizer st;
        try {
            // StringTokenizer merges consecutive delimiters, so an empty field is not returned and
            // every following value shifts one place left.
            st = new StringTokenizer(lstParams,delim+"");
            // nbParam counts every token up front, and the optional fields are found from it. The
            // layout is 13 fixed tokens (point colour, text colour, selection colour, symbol name,
            // point size, stroke, text X, text Y, filled, text size, label position, bold,
            // italic), then up to three optional ones (white background, second point colour,
            // label info type), and the font name always last. With 14 tokens no optional field is
            // read, with 16 tokens white background and second colour are read, and with 17 all
            // three are read.
            int nbParam=st.countTokens();

            String nom1=st.nextToken();
            // couleur de dessin des points de classe
            Color col1=PtSymbole.getColorValue(nom1);           
            setColorPt(false,col1);            

            String nom2=st.nextToken();
            // couleur d'ecriture du texte             
            Color col2=PtSymbole.getColorValue(nom2);
            setColorTxt(false, col2);

            // Couleur de sélection des points de la classe
            nom2=st.nextToken();
            col2=PtSymbole.getColorValue(nom2);
            setColorPt(true, col2);

            nom2=st.nextToken();
            // An unknown symbol name is ignored (addSymbol returns false) and reading goes on.
            addSymbol(nom2);
            
            
            // The setters check ranges and return false without storing. The result is ignored
            // here, so an out-of-range value leaves the inherited one. A non-numeric token makes
            // parseInt throw and ends the reading.
            setTaillePt(Integer.parseInt(st.nextToken()));
            setEpaisseurTrait(Integer.parseInt(st.nextToken()));
            setOffsetTxtX(Integer.parseInt(st.nextToken()));
            setOffsetTxtY(Integer.parseInt(st.nextToken()));
            String isPlein = st.nextToken();
            // Only exactly "O" or "Y" give true. Any other text, including lower case, gives
            // false.
            setPtPlein (isPlein.equals("O") || isPlein.equals("Y"));            
            setTailleTxt(Integer.parseInt(st.nextToken()));
            setPositLib  (Integer.parseInt(st.nextToken()));
            String isGras = st.nextToken();
            setFontGras(isGras.equals("O")|| isGras.equals("Y"));
            String isItalic = st.nextToken();            
            setFontItalic(isItalic.equals("O")|| isItalic.equals("Y"));
            
            String isFdBlanc ="";
            // The tests are nested, so an optional field is read only if every optional field
            // before it is present.
            if (nbParam>14) {
                isFdBlanc =st.nextToken();
                setTxtFondBlanc(isFdBlanc.equals("O")|| isFdBlanc.equals("Y"));

                if (nbParam>15) {
                	setColorPt2(false,PtSymbole.getColorValue(st.nextToken()));
                	
                	if (nbParam>16 )  
                		setTypeInfoLabel(Integer.parseInt(st.nextToken()));
                    
                }
             
            }	
            
            // The font name is always the last token read: the 14th, 15th, 16th or 17th depending
            // on the count, and any tokens after it are ignored. It is read after size, bold and
            // italic because setFontTxt builds the Font from their current values. With fewer than
            // 14 tokens nextToken throws, the catch below logs it, and the fields already read
            // stay set.
            String nomFont = st.nextToken();
            // The text "null" leaves the font as inherited. It matches the "null" value stored in
            // the default style.
            if (!nomFont.equals("null"))
            	setFontTxt(nomFont);
            
            m_style.setNotModified(); // format initialise (issu de la lecture d'un fichier)

            // on ignore les eventuels parametres qui suivent
        } catch (Exception e) {
            System.out.println ("Attention : format de la ligne de parametre incorrect! :\n"+lstParams+"\n"+e.toString());
        }
    }
 
   
    /**
     * genere un sous format du format courant
     * @param nom
     * @return Point Format
     */
    public PtFormat getSubFormat(String nom) {
        // The sub-format's style is named after this style (getName), while nom becomes only the
        // format name.
        return new PtFormat(nom,this, this.getName());

    }
    /**
     * genere un format a base de la classe style par defaut
     * @param nom
     */
    public static PtFormat getRootFormat(String nom) {
        // Format name and style name are the same here.
        return new PtFormat(nom,null, nom);

    }


    /**
     * genere un nouveau pere pour le style (enlevant ainsi les
     * filiations preexistantes)
     * @param pere nouveau style de base
     */
    public void setPere( PtFormat pere){
        // A format cannot be its own parent; the request is logged and ignored.
        if (pere==this ) {
            System.err.println(ResourceManager.get("LOGTRACE_ERR_PERE_FORMAT"));
            return;
        }
        // null is passed on to Style as is; the default style is not reattached here.
        if (pere==null)
            m_style.setPere(null);
        else
            m_style.setPere(pere.m_style);
    }

    /**
     * retourne le style de base de la classe
     * @return
     */

    protected Style createDefaultStyle() {
        // This style is the root for formats built without a parent. Every key read by the getters
        // gets a value here: blue for both point colours and the text, red for selection, the text
        // "null" for the font, and the code as label.
        Style pere= new Style("defaut",null); // creation du format par defaut (generalement charge en debut de session)
        pere.setPropertie(VAR_COULEUR1 , getdefaultColorPoint(false) );
        pere.setPropertie(VAR_COULEUR2 , getdefaultColorPoint(false) );
        pere.setPropertie(VAR_COULTXT , getdefaultColorPoint(false) );
        pere.setPropertie(VAR_COULSELECT , getdefaultColorPoint(true) );    
        pere.setPropertie(VAR_TXTX , 10);
        pere.setPropertie(VAR_TXTY, 10);
        pere.setPropertie(VAR_TAILLETXT, 12);
        pere.setPropertie(VAR_TAILLE, 7);
        pere.setPropertie(VAR_FONT,"null");
        pere.setPropertie(VAR_TXTGRAS,false);
        pere.setPropertie(VAR_TXTITALIC,false);
        pere.setPropertie(VAR_TXTFDBLANC,false);
        pere.setPropertie(VAR_EPAISS, 1);
        pere.setPropertie(VAR_PLEIN,true);
        pere.setPropertie(VAR_SYMBOL, PtSymbole.PLUS);
        pere.setPropertie(VAR_POSITLIB,POSITAUTO);
        pere.setPropertie(VAR_INFOCODE, CODELABEL); // affichage du code
        pere.setPropertie(VAR_ISVISIBLE, true); // affichage des points du style
        // Marked not modified so the default values do not count as changes.
        pere.setNotModified(); // format considere comme standard
        return pere;

    }

    /**
     * retourne le nom du format + la liste des parametres du format
     */
    public String toString() {
        return "[FORMAT de nom : "+m_nomFormat+" et de Style ("+m_style+") ]";

    }   
    
    
    /**
     * construit la liste des parametres specifiques de ce style separees par un seperateur
     * @param sep
     */
    public String StringPtFormat(char sep) {
        return m_style.getLstParamSpecif(sep);
    }

    /**
     * affecte un parametre cf style de "nom" "valeur"
     * @param nom
     * @param valeur en String
     * @return boolean indiquant si le parametre existe et a pu ete initialise
     */
    public boolean addAProperty(String nom,String valeur) {
        // Each key is routed by its value type: FONT as text, sizes, offsets, position and info
        // type as integers, PLEIN, SYMBOL, bold, italic and white background as names, colours by
        // colour name. SYMBOL goes by name here, not by number. VAR_ISVISIBLE matches no branch
        // and returns false. parseInt exceptions go up to the caller.
        boolean ok=false;
        if (nom.equals(VAR_FONT) ) 
            ok=addProperty(nom,valeur);
        else if (nom.equals(VAR_TXTX) ||nom.equals(VAR_TXTY)||nom.equals(VAR_TAILLETXT)||nom.equals(VAR_TAILLE)||nom.equals(VAR_EPAISS)||nom.equals(VAR_POSITLIB)||nom.equals(VAR_INFOCODE))
            ok=addProperty(nom,Integer.parseInt(valeur));
        else if (nom.equals(VAR_PLEIN) ||nom.equals(VAR_SYMBOL)||nom.equals(VAR_TXTGRAS)||nom.equals(VAR_TXTITALIC)||nom.equals(VAR_TXTFDBLANC) )
            ok=addPropertyEnum(nom,valeur);
        else if (nom.equals(VAR_COULEUR1) ||nom.equals(VAR_COULEUR2) ||nom.equals(VAR_TXTGRAS)||nom.equals(VAR_COULTXT)||nom.equals(VAR_COULSELECT))
            ok=addCouleur(nom,valeur);
        return ok;

    }

    /**
     *  ajoute une ppriet de type String
     * @param nom
     * @param valeur
     * @return
     */
    public boolean addProperty(String nom,String valeur) {
        if (nom.equals(VAR_FONT)) {
            setFontTxt(valeur);
            return true;
        } else return false;
    }

    /**
     * ajoute une ppriet de type char
     * @param nom
     * @param valeur
     * @return
     */
    public boolean addProperty(String nom,char valeur) {
    	// The char and double overloads accept no key and always return false.
    	return false;
    }
    
    /**
     * ajoute une ppriet de type int
     * @param nom
     * @param valeur
     * @return
     */
    public boolean addProperty(String nom,int valeur) {
        // Returns true once the key is known, even if the setter refused the value. Only SYMBOL
        // reports the setter's result.
        if (nom.equals(VAR_TXTY)) setOffsetTxtY(valeur);
        else  if (nom.equals(VAR_TXTX)) setOffsetTxtX(valeur);
        else  if (nom.equals(VAR_TAILLETXT)) setTailleTxt(valeur);
        else  if (nom.equals(VAR_TAILLE)) setTaillePt(valeur);
        else  if (nom.equals(VAR_EPAISS)) setEpaisseurTrait(valeur);
        else  if (nom.equals(VAR_POSITLIB)) setPositLib(valeur);
        else  if (nom.equals(VAR_INFOCODE)) setTypeInfoLabel(valeur);
        else if (nom.equals(VAR_SYMBOL)) return setSymbolPt(valeur);
        else return false;
        return true;
    }

    /**
     * ajoute une ppriet de type double
     * @param nom
     * @param valeur
     * @return
     */
    public boolean addProperty(String nom,double valeur) {
    	return false;
    }
    

    /**
     * ajoute une ppriet de type enumeration
     * @param nom
     * @param valeur
     * @return
     */
    public boolean addPropertyEnum(String nom,String valeur) {
        // Only "O" or "Y" exactly give true. A name not listed here is tried as a colour, and
        // false comes back if it is neither.
        if (nom.equals(VAR_PLEIN)) setPtPlein(valeur.equals("O") || valeur.equals("Y"));
        else  if (nom.equals(VAR_SYMBOL)) return addSymbol(valeur);
        else  if (nom.equals(VAR_TXTGRAS)) setFontGras(valeur.equals("O") || valeur.equals("Y"));
        else  if (nom.equals(VAR_TXTITALIC)) setFontItalic(valeur.equals("O") || valeur.equals("Y"));
        else  if (nom.equals(VAR_TXTFDBLANC)) setTxtFondBlanc(valeur.equals("O") || valeur.equals("Y"));
        else return addCouleur(nom, valeur);
        return true;
    }
    
    
    /**
     * Ajoute la couleur correspondante 
     * @param nom nom du champs
     * @param valeur cha correspondant
     * @return
     */
    private boolean addCouleur(String nom,String valeur) {
    	// An unknown colour name returns false before the key is looked at, so nothing is stored.
    	Color col1=PtSymbole.getColorValue(valeur);
    	if (col1==null) return false;

    	if (nom.equals(VAR_COULEUR1))             
    		setColorPt(false, col1);
    	else if (nom.equals(VAR_COULEUR2))         
    		setColorPt2(false, col1);
    	else if (nom.equals(VAR_COULTXT))         
    		setColorTxt(false, col1);
    	else if (nom.equals(VAR_COULSELECT))         
    		setColorPt(true, col1);
    	else return false;
    	return true;
    }

    /**
     * Ajoute le nom du symbole (recherche son numero)
     * @param lib
     * @return
     */
    private boolean addSymbol(String lib) {
        // A negative index means the name was not found; the symbol is left unchanged.
        int  symb = PtSymbole.getIndexSymbol(lib);
        if (symb>=0 )  {
            setSymbolPt (symb);
            return true;
        } else return false;
    }

    /**
     * Enregistre la structure secondaire propre a ce format
     * @param fileSec fichier
     * @throws IOException
     */
    public void writeToFile(FichParam fileSec)  throws IOException   {
        // The section is named after the style, not after m_nomFormat. Symbol and colours are
        // written as labels, matching the name lookups done by addPropertyEnum and addCouleur on
        // reading.
        fileSec.writeSection(this.getName());

        fileSec.writeEnum(VAR_SYMBOL,PtSymbole.getLibSymbol(this.getSymbolPt()));
        fileSec.write(VAR_PLEIN,this.getPtPlein());
        // The size getters apply the resize factor, so with a factor other than 1 scaled values
        // are written: TAILLE 7 with factor 1.5 is saved as 10.
        fileSec.write(VAR_TAILLE,this.getTaillePt());
        fileSec.write(VAR_EPAISS,this.getEpaisseurTrait());
        fileSec.writeEnum(VAR_COULEUR1,PtSymbole.getColorLib(this.getColorPt(false) ));
        fileSec.writeEnum(VAR_COULEUR2,PtSymbole.getColorLib(this.getColorPt2(false) ));
        fileSec.writeEnum(VAR_COULTXT,PtSymbole.getColorLib(this.getColorTxt(false) ));
        fileSec.writeEnum(VAR_COULSELECT,PtSymbole.getColorLib(this.getColorPt(true) ));
        fileSec.write(VAR_TXTX,this.getOffsetTxtX());
        fileSec.write(VAR_TXTY,this.getOffsetTxtY());
        fileSec.write(VAR_POSITLIB,this.getPositLib());
        fileSec.write(VAR_TXTGRAS,this.getFontGras());
        fileSec.write(VAR_TXTITALIC,this.getFontItalic());
        fileSec.write(VAR_TXTFDBLANC,this.getTxtFondBlanc());
        fileSec.write(VAR_TAILLETXT,this.getTailleTxt());
        fileSec.write(VAR_FONT,this.getFontTxt().getName());
        fileSec.write(VAR_INFOCODE,this.getTypeInfoLabel());
        

    }


    /**
     * Retourne le nom du format de style de carte associe
     * @return  nom de la classe de points
     */
    public String  getName() {
        return m_style.getName();
    }

    /**
     *  retourne la couleur associe a l'affichage des points de la classe : point selectionne si le booleen est a true
     * @param selectionne
     * @return  couleur associe a l'affichage des points de la classe
     */
    public  Color getColorPt(boolean selectionne) {
        // Any failure reading the colour gives blue, whatever the selection state.
        Color col;
        try {
            if (selectionne) col=m_style.getPropertieColor(VAR_COULSELECT);
            else col=m_style.getPropertieColor(VAR_COULEUR1);
        } catch (Exception e) {
            System.out.println (ResourceManager.get("LOGTRACE_COUL_INCO")+" "+e.getMessage());
            e.printStackTrace();
            col=Color.blue;// couleur par defaut
        }
        return col;

    }
    
    /**
     * Second point colour. The selected state reads the single VAR_COULSELECT shared with
     * getColorPt and getColorTxt.
     */
    public  Color getColorPt2(boolean selectionne) {
        Color col;
        try {
            if (selectionne) col=m_style.getPropertieColor(VAR_COULSELECT);
            else col=m_style.getPropertieColor(VAR_COULEUR2);
        } catch (Exception e) {
            System.out.println (ResourceManager.get("LOGTRACE_COUL_INCO")+" "+e.getMessage());
            e.printStackTrace();
            col=Color.blue;// couleur par defaut
        }
        return col;

    }

    /**
     * retourne la couleur du texte 
     * @param selectionne
     * @return
     */
    public  Color getColorTxt(boolean selectionne) {
        Color col;
        try {
            if (selectionne) col=m_style.getPropertieColor(VAR_COULSELECT);
            else col=m_style.getPropertieColor(VAR_COULTXT);
        } catch (Exception e) {
            System.out.println (ResourceManager.get("LOGTRACE_COUL_INCO")+" "+e.getMessage());
            e.printStackTrace();
            col=Color.blue;// couleur par defaut
        }
        return col;

    }

    /**
     * retourne la police associee aux textes de la classe de points
     * @return  police associee aux textes de la classe de points
     */
    public Font getFontTxt() {
    	
        try {           
            Font theFont=m_style.getPropertieFont(VAR_FONT);
            // Without a font of its own, a platform font is returned without being stored: the
            // eighth in getAllFonts order, or the last if there are fewer than eight. The result
            // can differ from one machine to another.
            if (theFont==null) {

                GraphicsEnvironment env=GraphicsEnvironment.getLocalGraphicsEnvironment();
                // With no font at all the index is -1 and throws. The catch then returns null,
                // which the setters check before rebuilding the font.
                Font[] listFont=env.getAllFonts();
                // a defaut : la huitieme police disponible (ou la derniere)
                if (listFont.length>7)
                    theFont=listFont[7];
                else theFont=listFont[listFont.length-1];
            }
            
            return theFont;
        } catch (Exception e) {
            System.out.println (ResourceManager.get("LOGTRACE_ERR_PB_FONT")+" "+e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * retourne la taille des textes associes a la classe de points
     * @return  taille des textes associes a la classe de points
     */
    public int getTailleTxt() {
        try {
        	// Stored size times the resize factor, truncated toward zero: TAILLE_TXT 12 gives 18
        	// with factor 1.5 and 9 with factor 0.8. Any failure gives 10.
        	return (int)(m_style.getResizeTextes()*m_style.getPropertieInt(VAR_TAILLETXT));
        } catch (Exception e) {
            System.out.println (ResourceManager.get("LOGTRACE_ERR_PARAM_INCONNU")+" "+e.getMessage());
            e.printStackTrace();
            return 10;
        }
    }

    /**
     * retourne la taille d'affichage des points de la classe
     * @return  taille d'affichage des points de la classe
     */
    public int getTaillePt() {
        try {
            // Point size uses the same text factor: 7 with 0.8 gives 5.
            return (int)(m_style.getResizeTextes()*m_style.getPropertieInt(VAR_TAILLE));
        } catch (Exception e) {
            System.out.println (ResourceManager.get("LOGTRACE_ERR_PARAM_INCONNU")+" "+e.getMessage());
            e.printStackTrace();
            return 10;
        }
    }

    /**
     * donne le decalage du texte par rapport a la coord X du  point
     * @return  decalage du texte par rapport a la coord X du  point
     */
    public int getOffsetTxtX() {
        try {
            // Offsets truncate toward zero, so -5 with factor 1.5 gives -7.
            return (int)(m_style.getResizeTextes()*m_style.getPropertieInt(VAR_TXTX));
        } catch (Exception e) {
            System.out.println (ResourceManager.get("LOGTRACE_ERR_PARAM_INCONNU")+" "+e.getMessage());
            e.printStackTrace();
            return 10;
        }
    }

    /**
     * donne  le decalage du texte par rapport a la coord Y du  point
     * @return  decalage du texte par rapport a la coord Y du  point
     */
    public int getOffsetTxtY() {
        try {
            return (int)(m_style.getResizeTextes()*m_style.getPropertieInt(VAR_TXTY));
        } catch (Exception e) {
            System.out.println (ResourceManager.get("LOGTRACE_ERR_PARAM_INCONNU")+" "+e.getMessage());
            e.printStackTrace();
            return 10;
        }
    }

    /**
     * retourne l'epaisseur du trace associe a la classe de points
     * @return  epaisseur du trace associe a la classe de points
     */
    public int getEpaisseurTrait() {
        try {
            // Stroke width is scaled too: width 1 with factor 0.5 gives 0.
            return (int)(m_style.getResizeTextes()*m_style.getPropertieInt(VAR_EPAISS));
        } catch (Exception e) {
            System.out.println (ResourceManager.get("LOGTRACE_ERR_PARAM_INCONNU")+" "+e.getMessage());
            e.printStackTrace();
            return 10;
        }
    }

    /**
     * retourne le caractere point plein des points de la classe de point (remplissage)
     * @return  caractere point plein des points de la classe de point (remplissage)
     */
    public boolean getPtPlein() {
        try {
            return m_style.getPropertieBoolean(VAR_PLEIN);
        } catch (Exception e) {
            System.out.println (ResourceManager.get("LOGTRACE_ERR_PARAM_INCONNU")+" "+e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * retourne le caractere font gras de la classe de point
     * @return  caractere gras du texte des points de la classe
     */
    public boolean getFontGras() {
        try {
            return m_style.getPropertieBoolean(VAR_TXTGRAS);
        } catch (Exception e) {
            System.out.println (ResourceManager.get("LOGTRACE_ERR_PARAM_INCONNU")+" "+e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * retourne le caractere font italique de la classe de point
     * @return  caractere italique du texte des points de la classe
     */
    public boolean getFontItalic() {
        try {
            return m_style.getPropertieBoolean(VAR_TXTITALIC);
        } catch (Exception e) {
            System.out.println (ResourceManager.get("LOGTRACE_ERR_PARAM_INCONNU")+" "+e.getMessage());
            e.printStackTrace();
            return false;
        }
    
    }

    /**
     * booleen : le texte est ecrit sur un fond blanc
     * @return boolean indiquant si le texte est ecrit sur un fond blanc
     */
    public boolean getTxtFondBlanc() {
        try {
            return m_style.getPropertieBoolean(VAR_TXTFDBLANC);
        } catch (Exception e) {
            System.out.println (ResourceManager.get("LOGTRACE_ERR_PARAM_INCONNU")+" "+e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
    

    /**
     * retourne le symbole associe aux points de la classe
     * @return  symbole associe aux points de la classe (cf constante de la classe PointCarte)
     */
    public int getSymbolPt() {
        try {
            return m_style.getPropertieInt(VAR_SYMBOL);
        } catch (Exception e) {
            System.out.println (ResourceManager.get("LOGTRACE_ERR_PARAM_INCONNU")+" "+e.getMessage());
            e.printStackTrace();
            // Any failure gives symbol 1.
            return 1;
        }
    }
    /**
     * retourne le type d'information du libelle des points de la classe
     * @return  typo info libelement (label) des points de la classe (cf constante de la classe PtFormat)
     */
    public int getTypeInfoLabel() {
        try {
            return m_style.getPropertieInt(VAR_INFOCODE);
        } catch (Exception e) {
            System.out.println (ResourceManager.get("LOGTRACE_ERR_PARAM_INCONNU")+" "+e.getMessage());
            e.printStackTrace();
            return NOLABEL;
        }
    }
    

    /**
     * retourne le placement du libelement des points de la classe (cf constante de la classe PointCarte)
     * @return  placement du libelement des points de la classe (cf constante de la classe PointCarte)
     */
    public int getPositLib() {
        try {
            return m_style.getPropertieInt(VAR_POSITLIB);
        } catch (Exception e) {
            System.out.println (ResourceManager.get("LOGTRACE_ERR_PARAM_INCONNU")+" "+e.getMessage());
            e.printStackTrace();
            // The fallback 0 is drawn by the default case of getDrawableLibelle, the same as
            // POSITAUTO.
            return NOLABEL;
        }
    }

    /**
     * retourne le style de fonte associe au libelle
     * @return
     */
    public int getFontStyle() {
        // Font.BOLD + Font.ITALIC combines both style bits.
        if (getFontGras() && getFontItalic()) return Font.BOLD + Font.ITALIC;
        if (getFontGras())  return Font.BOLD;
        if (getFontItalic()) return Font.ITALIC;
        return Font.PLAIN;
    }

    
    /**
     *  retourne un boolen qui indique que le style a ete modifie
     * @return  boolean correspondant a l'etat de modification du style (notModified)
     */
    public boolean  isModified() {
        return m_style.isModified();
    }

    /**
     *  returne la carte drawable associe a un libelle positionne par rapport a un point a partir du nom de  positionnement defini dans la classe
     * @param p
     * @param nameLabel
     * @param positLabel
     * @return
     */
    public CarteDrawable getDrawableLibelle(Point p,String nameLabel,int positLabel) {
        CarteDrawable tp=null;
        // The offsets already include the resize factor.
        int decX=getOffsetTxtX(); // offset horizontal pour positionnement texte a droite du point
        int decY=getOffsetTxtY(); // offset vertical
        Font font_txt=getFontTxt();
        switch (positLabel) {
            case 1: // en bas a droite
                tp=GeomDrawable.libelle(p.x+decX,p.y+decY,nameLabel,font_txt,'G',getTxtFondBlanc());
                break;
            case 2: // en haut a droite
                tp=GeomDrawable.libelle(p.x+decX,p.y-decY,nameLabel,font_txt,'G',getTxtFondBlanc());
                break;
            case 3:// a gauche au meme niveau
                tp=GeomDrawable.libelle(p.x-decX,p.y,nameLabel,font_txt,'D',getTxtFondBlanc());
                break;
            case 4:// a gauche en bas
                tp=GeomDrawable.libelle(p.x-decX,p.y+decY,nameLabel,font_txt,'D',getTxtFondBlanc());
                break;
            case 5:// a gauche en haut
                tp=GeomDrawable.libelle(p.x-decX,p.y-decY,nameLabel,font_txt,'D',getTxtFondBlanc());
                break;
            // POSITMANU is drawn here like case 1.
            case POSITMANU:
            	// positionnement manuel
            	tp=GeomDrawable.libelle(p.x+decX,p.y+decY,nameLabel,font_txt,'G',getTxtFondBlanc());
            	break;
            case 8: // en haut au centre du point
                // The first label, built without white background, only serves to measure the
                // text. The second is centred on those bounds: a width of 40 starts the text 20
                // left of p.x.
                Rectangle rect=GeomDrawable.libelle(p.x,p.y,nameLabel,font_txt,'G',false).getBounds();
                tp=GeomDrawable.libelle(p.x-rect.width/2,p.y-decY-rect.height/2,nameLabel,font_txt,'G',getTxtFondBlanc());
                break;
            case 9:// en bas
                rect=GeomDrawable.libelle(p.x,p.y,nameLabel,font_txt,'G',false).getBounds();
                tp=GeomDrawable.libelle(p.x-rect.width/2,p.y+decY+rect.height/2,nameLabel,font_txt,'G',getTxtFondBlanc());
                break;
            // Also covers 7, which setPositLib accepts but no case handles.
            default: // -1 et 0
                tp=GeomDrawable.libelle(p.x+decX,p.y,nameLabel,font_txt,'G',getTxtFondBlanc());

            }
        return tp;

    }

    /**
     *  Calcule le dessin du point draw associe a la classe de points 
     * @param p
     * @return objet carteDrawable associe a la classe de point tp
     */
    public CarteDrawable calculDrawablePoint(Point p) {
        CarteDrawable drawablePoint=null;
        // Size and stroke already include the resize factor.
        int tail=  this.getTaillePt();
        int epais = this.getEpaisseurTrait();
        switch (getSymbolPt()) {
            case PtSymbole.CERCLE:// point
                drawablePoint=GeomDrawable.CarteCircle(p.x,p.y,tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.CARRE:// carre
                drawablePoint=GeomDrawable.CarteSquare(p.x,p.y,tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.RECTH:// rect horizontal
                // Twice as wide as high: tail 7 gives 14 by 7.
                drawablePoint=GeomDrawable.CarteRectangle(p.x,p.y,tail*2,tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.RECTV:// rect vertical
                drawablePoint=GeomDrawable.CarteRectangle(p.x,p.y,tail,2*tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.TRIANGLE:// triangle haut
                drawablePoint=GeomDrawable.CarteTriangle(p.x,p.y,tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.PLUS:// croix (+)
                drawablePoint=GeomDrawable.CartePlus(p.x,p.y,tail,epais);
                break;
            case PtSymbole.CROIX:// croix (x)
                drawablePoint=GeomDrawable.CarteCross(p.x,p.y,tail,epais);
                break;
            case PtSymbole.LOZANGE:// losange
                drawablePoint=GeomDrawable.CarteLozange(p.x,p.y,tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.TRIANGLEBAS:// triangle bas
            // AVEN uses the same drawing as TRIANGLEBAS.
            case PtSymbole.AVEN:// entree-anacreuse
                drawablePoint=GeomDrawable.CarteTriangleBas(p.x,p.y,tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.SOURCE:// source
                drawablePoint=SpeleoDrawable.CarteSource(p.x,p.y,tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.GROTTE:// omega
                drawablePoint=SpeleoDrawable.CarteOmega(p.x,p.y,tail,epais);
                break;
            case PtSymbole.BORNE:// borne geodesique
                drawablePoint=GeographDrawable.CarteBorne(p.x,p.y,tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.MIRE:// Mire
                drawablePoint=GeomDrawable.CarteMire(p.x,p.y,tail,epais);
                break;
            case PtSymbole.PARKING:// Parkingroute
                drawablePoint=GeographDrawable.CarteParking(p.x,p.y,tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.REFUGE:// Habitat Cabane
                drawablePoint=GeographDrawable.CarteMaison(p.x,p.y,tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.BORIE:// Batiment Borie
                drawablePoint=GeographDrawable.CarteBorie(p.x,p.y,tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.RUINE:// Batiment TourTronc Ruine
                drawablePoint=GeographDrawable.CarteRuine(p.x,p.y,tail,epais);
                break;
            case PtSymbole.PERTE:// Cours d'eau Pertes
                drawablePoint=SpeleoDrawable.CartePerte(p.x,p.y,tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.DRAPEAU:// Panorama
                drawablePoint=GeographDrawable.CarteDrapeau(p.x,p.y,tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.TENTE:// Bivouac
                drawablePoint=GeographDrawable.CarteTente(p.x,p.y,tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.VOITURE:// Parking
                drawablePoint=GeographDrawable.CarteVoiture(p.x,p.y,tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.DOLINE:// Doline
                drawablePoint=GeographDrawable.CarteDoline(p.x,p.y,tail,epais);
                break;
            case PtSymbole.PYLONE:// Pylone
                drawablePoint=GeographDrawable.CartePylone(p.x,p.y,tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.COL0:// Collecteur 0
                drawablePoint=GeographDrawable.CarteCol0(p.x,p.y,tail,epais);
                break;
            case PtSymbole.COL45:// Collecteur 45
                drawablePoint=GeographDrawable.CarteCol45(p.x,p.y,tail,epais);
                break;
            case PtSymbole.COL90:// Collecteur 90
                drawablePoint=GeographDrawable.CarteCol90(p.x,p.y,tail,epais);
                break;
            case PtSymbole.COL135:// Collecteur 135
                drawablePoint=GeographDrawable.CarteCol135(p.x,p.y,tail,epais);
                break;
            case PtSymbole.CALVAIRE:// Randonnee-Croix
                drawablePoint=GeographDrawable.CarteCalvaire(p.x,p.y,tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.FAILLE0:// Faille 0
                drawablePoint=SpeleoDrawable.CarteFaille0(p.x,p.y,tail,epais);
                break;
            case PtSymbole.FAILLE45:// Faille 45
                drawablePoint=SpeleoDrawable.CarteFaille45(p.x,p.y,tail,epais);
                break;
            case PtSymbole.FAILLE90:// Faille 90
                drawablePoint=SpeleoDrawable.CarteFaille90(p.x,p.y,tail,epais);
                break;
            case PtSymbole.FAILLE135:// Faille 135
                drawablePoint=SpeleoDrawable.CarteFaille135(p.x,p.y,tail,epais);
                break;
            case PtSymbole.DESOB:// Desobstruction
                drawablePoint=SpeleoDrawable.CarteDesob(p.x,p.y,tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.BFRONT:// Borne de frontiere
                drawablePoint=GeographDrawable.CarteBorneFrontiere(p.x,p.y,tail,this.getPtPlein(),epais);
                break;
            case PtSymbole.CAVARTIF:// Cavite artificielle
                drawablePoint=SpeleoDrawable.CarteCaviteArtificielle(p.x,p.y,tail,this.getPtPlein(),epais);
                break;   
            case PtSymbole.TRAIT:// ligne vectorielle
                // Diagonal from p to (p.x+tail, p.y+tail): tail 7 ends 7 right of and 7 below the
                // point.
                drawablePoint=GeomDrawable.CarteLine(p.x,p.y,p.x+tail,p.y+tail,epais);
                break;                
            default:// croix (x)
                // Unknown codes are drawn as an x cross and the code is logged.
                drawablePoint=GeomDrawable.CarteCross(p.x,p.y,tail,epais);
                System.out.println(ResourceManager.get("LOGTRACE_SYMBOL_INCONNU")+" "+this.getSymbolPt()+" "+ResourceManager.get("LOGTRACE_AFFICH_CROIX"));
        }

        return drawablePoint;
    }

    /**
     * Donne la couleur du pt par defaut  selon  le parametre selectionne (O/N)
     * @param selectionne
     * @return couleur par defaut du point
     */
    public static Color getdefaultColorPoint(boolean selectionne) {
        // Also used to build the default style.
        if (selectionne) return Color.red;
        return Color.blue;

    }

    /**
     * positionne le caractere non modifie au style
     */
    public void setNotModified() {
        m_style.setNotModified();
    }
    

    /**
     * definit la couleur d'affichage des points de la classe selon qu'ils sont selectionnes ou pas (si booleen a true)
     * @param sel
     * @param col
     */
    public void setColorPt (boolean sel,Color col) {
        if (sel) m_style.setPropertie(VAR_COULSELECT,col);
        else
            m_style.setPropertie(VAR_COULEUR1,col);

    }
    
    /**
     * With sel true this writes the same selection colour as setColorPt(true) and
     * setColorTxt(true).
     */
    public void setColorPt2 (boolean sel,Color col) {
        if (sel) m_style.setPropertie(VAR_COULSELECT,col);
        else
            m_style.setPropertie(VAR_COULEUR2,col);

    }

    /**
     * definit la couleur du texte selon qu'il est selctionne ou pas
     * @param sel
     * @param col
     */
    public void setColorTxt (boolean sel,Color col) {
        if (sel) m_style.setPropertie(VAR_COULSELECT,col);
        else
            m_style.setPropertie(VAR_COULTXT,col);

    }

    /**
     * definit la police associee aux textes
     * @param font
     */
    public void setFontTxt(String font) {
        // The Font is built from the current bold and italic flags and the scaled text size, so it
        // has to be rebuilt whenever one of them changes.
        Font theFont=new Font(font,getFontStyle(),getTailleTxt());
        m_style.setPropertie(VAR_FONT,theFont);
    }

    /**
     * definit la taille des textes associes a la classe de points 
     * @param tail
     */
    public boolean setTailleTxt(int tail) {
        // Accepts 1 to 100 and refuses other values without a log. The font is then rebuilt so its
        // size follows.
        if (tail<1 || tail>100) return false;
        m_style.setPropertie(VAR_TAILLETXT,tail);
        if (getFontTxt()!=null)
            setFontTxt(getFontTxt().getFontName());
        return true;

    }

    /**
     *  definit la taille des points de la classe
     * @param taille
     */
    public boolean  setTaillePt(int taille) {
        // Accepts 1 to 200.
        if (taille<1 || taille>200) return false;
        m_style.setPropertie(VAR_TAILLE,taille);
        return true;

    }

    /**
     *  definit le decalage du texte par rapport à la coord X du  point
     * @param offsetX
     */
    public boolean setOffsetTxtX(int offsetX) {
        // Accepts -200 to 100; the range is not symmetric.
        if (offsetX<-200 || offsetX>100) return false;
        m_style.setPropertie(VAR_TXTX,offsetX);
        return true;
    }

    /**
     *  definit le decalage du texte par rapport a la coord Y du  point
     * @param offsetY
     */
    public boolean setOffsetTxtY(int offsetY) {
        if (offsetY<-200 || offsetY>100) return false;
        m_style.setPropertie(VAR_TXTY,offsetY);
        return true;

    }

    /**
     * definit l'epaisseur du trace associe a la classe de points
     * @param epaiss
     */
    public boolean setEpaisseurTrait(int epaiss) {
        // Accepts 1 to 30.
        if (epaiss<1 || epaiss>30) return false;
        m_style.setPropertie(VAR_EPAISS,epaiss);
        return true;
    }

    /**
     * definit le caractere point plein des points de la classe de point (remplissage)
     * @param plein
     */
    public void setPtPlein(boolean plein) {
        m_style.setPropertie(VAR_PLEIN,plein);
    }

    /**
     * definit le caractere font gras du texte des points de la classe
     * @param gras
     */
    public void setFontGras(boolean gras) {
        // The flag is stored first so that getFontStyle, inside the rebuild, sees the new value.
        m_style.setPropertie(VAR_TXTGRAS,gras);
        if (getFontTxt()!=null)
            m_style.setPropertie(VAR_FONT,new Font(getFontTxt().getFontName(),getFontStyle(),getTailleTxt()));
    
    }

    /**
     * definit le caractere italic du texte des points de la classe
     * @param italic
     */
    public void setFontItalic(boolean italic) {
        // Same order as setFontGras: flag first, then the font rebuild.
        m_style.setPropertie(VAR_TXTITALIC,italic);
        if (getFontTxt()!=null)
            m_style.setPropertie(VAR_FONT,new Font(getFontTxt().getFontName(),getFontStyle(),getTailleTxt()));
        
    }

    /**
     * definit si le texte est ecrit sur fond blanc (si true)
     * @param fdBlanc
     */
    public void setTxtFondBlanc(boolean fdBlanc) {
        m_style.setPropertie(VAR_TXTFDBLANC,fdBlanc);
    }

    /**
     * definit le symbole associe aux points de la classe
     * @param code
     */
    public boolean setSymbolPt(int code) {
        // getLibSymbol serves only as a check. Its exception means an unknown code, and nothing is
        // stored.
        try {
            // verifie que le symbole existe (exception sinon)
            PtSymbole.getLibSymbol(code);
            m_style.setPropertie(VAR_SYMBOL,code);return true;
        } catch (Exception e) {
            System.out.println(ResourceManager.get("LOGTRACE_ERR_SYMBOL")+" "+code+" "+ResourceManager.get("LOGTRACE_NON_DEF"));
            return false;}

    }

    /** 
     * definit la typo info du libelle associes aux points de la classe (code, nom, rien)
     * @param typoInfo
     */
    public boolean setTypeInfoLabel(int typoInfo) {     
    	// Accepts 0 to 3, NOLABEL to ZLABEL.
    	if (typoInfo<0 || typoInfo>3) return false;
    	
    	m_style.setPropertie(VAR_INFOCODE,typoInfo);
    	return true;   

    }

    /**
     *   definit l'emplacement souhaite du texte selon la constante definie dans la classe
     * @param code positionLabel entre -1 et 9
     */
    public boolean setPositLib(int code) {
        // Accepts -1 to 9, including 7. Out-of-range values are logged and refused.
        if (code<-1 || code>9) {
            System.out.println(ResourceManager.get("LOGTRACE_ERR_POSIT_LIB")+" "+code+" "+ResourceManager.get("LOGTRACE_NON_DEF"));
            return false;
        }
        m_style.setPropertie(VAR_POSITLIB,code);
        return true;

    }

    /**
     * definit le nom du style
     * @param newName
     */
    public void renameStyle(String newName) {
        // Renames both style and format. rename changes only the format name, so getName and the
        // section written by writeToFile keep the old style name.
        m_style.rename(newName);
        m_nomFormat=newName;
    }

    /**
     * definit le nom du format de style de carte associe
     * @param name du format (de la classe de points)
     */
    public void rename(String name) {
       m_nomFormat=name;
    }

    /**
     * definit si la classe de points est visible
     * @param isVisible
     */

    public void setVisiblePoints(boolean isVisible) {
        m_style.setPropertie(VAR_ISVISIBLE,isVisible);

    }

    /**
     *  retourne si la classe de points est visible ou pas 
	 * @return  si la classe de points est visible ou pas 
	 */
	public boolean isVisiblePoint() {
		try { 
			return  m_style.getPropertieBoolean(VAR_ISVISIBLE);			
		} catch (Exception e) { 
			System.out.println (ResourceManager.get("LOGTRACE_ERR_PARAM_INCONNU")+" "+e.getMessage());
			e.printStackTrace();       
			// Any failure gives visible.
			return true;
		}
		
	}

    /**
     *  Clone le pointFormat
	 * @return  le clone
	 */
	public Object clone() {
        // The style built by the constructor is replaced at once by a clone of this one. The null
        // parent keeps the clone from being linked under this format.
        PtFormat cl=new PtFormat(m_nomFormat,null,this.getName());
        cl.m_style= (Style)m_style.clone();
        return cl;

    }

    /**
     *  Copie le pointFormat courant dans le Format cible
	 * @param cible
	 */
	public void copyTo(PtFormat cible) {
        // Copies into the target's existing Style, so the two formats keep separate Style objects.
        m_style.copyTo(cible.m_style);
        cible.m_nomFormat=m_nomFormat;

    }
    /**
     *  Définit le nouveau styleCarte modifie au point format
     * @param cible
     */
    public void setModifStyle(PtFormat cible) {
    	//a voir si nomFormat le suit aussi
        cible.m_style=m_style;
    }
    
    /**
     *  redimensionne les textes de la classe (à partir du facteur d'echelle)
	 * @param value
	 */
	public void resizeTextes(double value) {		
		// The factor is set before the font rebuild, so the font size is factor times stored size:
		// factor 2 with size 12 gives 24.
		m_style.setResizeTextes(value);
		// compense la non prise en compte du resizer lors du setTailleTxt
		if (getFontTxt()!=null)
			m_style.setPropertie(VAR_FONT,new Font(getFontTxt().getFontName(),getFontStyle(),getTailleTxt()));	
	}
	/**
     * redimensionne les textes de la classe à 1 (par defaut)
	 */
	public void restoreSizeTextes() {
		// Back to factor 1.0, with the font rebuilt at the stored size.
		m_style.setResizeTextes(1.0);
		if (getFontTxt()!=null)
			m_style.setPropertie(VAR_FONT,new Font(getFontTxt().getFontName(),getFontStyle(),getTailleTxt()));
	}


   
    public static void main(String args[]) {



        // Prints which font the getFontTxt fallback would pick on this machine.
        GraphicsEnvironment env=GraphicsEnvironment.getLocalGraphicsEnvironment();
        Font[] listFont=env.getAllFonts();


        Font theFont;
        if (listFont.length>7)
            theFont=listFont[7];
        else theFont=listFont[listFont.length-1];
        System.out.println("Font "+theFont.getFontName()+" nb font ="+listFont.length);

    }
    
}

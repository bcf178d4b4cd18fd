/*
 * Stores named drawing properties (integers, booleans, colours, fonts, strings) as a Hashtable of
 * overrides. Lookups fall back through a chain of parent styles and finally to one shared default
 * style. setPropertie keeps only values that differ from what would be inherited, and getPropertie
 * and the typed getters resolve through the chain; the typed getters throw when a value is missing
 * or of the wrong class. A modified flag, also consulted up the parent chain, records edits.
 * getLstParamSpecif serialises only the local entries, and clone and copyTo duplicate them.
 */
package obnofen.points.style;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;

import obnofen.lang.ResourceManager;

public class Style extends Hashtable {
	/**
	 * Shared fallback for a style whose parent chain ends without a value; null skips that last
	 * step.
	 */
	static Style defaultStyle = null;
	static public Style getDefaultStyle() {
		return defaultStyle;
	}
	static public void setDefaultStyle(Style ds) {
		defaultStyle = ds;
	}

	public Style(String nom, Style pere) {
		// Initial capacity of 30 entries.
		super(30);
		m_nom = nom;
		m_pere = pere;
	}
	public String getName() {
		return m_nom;
	}
	public String toString() {
		return "Style " + m_nom + " taille = " + size() + " param="+ getLstParamSpecif(';') + " pere= ["+ m_pere +"]";
	}

	public String getNomPere() {
		if (m_pere != null)
			return m_pere.getName();
		else
			return null;
	}
	public void setPere(Style p) {
		m_pere = p;
	}
	public void rename(String name) {
		// Renaming to the same name leaves the flag unchanged, while a different name sets it.
		m_modified = m_modified || !m_nom.equals(name);
		m_nom = name;
	}
	public void setPropertie(String propName, int val) {
		setPropertie(propName, new Integer(val));
	}
	public void setPropertie(String propName, boolean val) {
		setPropertie(propName, new Boolean(val));
	}
	public void setPropertie(String propName, Object val) {
		// retire la valeur locale puis compare a la valeur heritee
		if (get(propName) != null)
		{
			m_modified = true;
			remove(propName);
		}
		Object oldval = getPropertie(propName);
		if (oldval == null) {
			put(propName, val);
			m_modified = true;
		} else if (!oldval.equals(val)) {
			put(propName, val);
			m_modified = true;
		}
	}

	public Object getPropertie(String propName) {
		// Resolution order is the local entry, then the parent's full lookup, recursively. Only a
		// style with no parent consults the default style, and it skips that step when it is the
		// default itself, so the default never looks itself up.
		Object val = get(propName);
		if (val == null) {
			if (m_pere != null)
				return m_pere.getPropertie(propName);
			else if (defaultStyle == null)
				return null;
			else {
				if (this != defaultStyle)
					return defaultStyle.getPropertie(propName);
				else
					return null;
			}
		} else
			return val;
	}

	public int getPropertieInt(String propName) throws Exception {
		Object val = getPropertie(propName);
		if (val == null)
			throw new Exception(ResourceManager.get("LOGEXCEP_PROPRIETE") + " '" + propName + "'"
					+ ResourceManager.get("LOGEXCEP_INCONNU_STYLE") + ' ' + m_nom);
		// The class must be exactly Integer. A value stored under another type, for example a
		// string, is reported with its value and this style's name.
		if (val.getClass() == Integer.class)
			return ((Integer) val).intValue();
		throw new Exception(ResourceManager.get("LOGEXCEP_PROPRIETE") + " '" + propName + "' "
				+ ResourceManager.get("LOGEXCEP_VALEUR") + " = " + val + ' ' + ResourceManager.get("LOGEXCEP_DANS_STYLE") + ' ' + m_nom);
	}

	public boolean getPropertieBoolean(String propName) throws Exception {
		Object val = getPropertie(propName);
		if (val == null)
			throw new Exception(ResourceManager.get("LOGEXCEP_PROPRIETE") + " '" + propName + "'"
					+ ResourceManager.get("LOGEXCEP_INCONNU_STYLE") + ' ' + m_nom);
		if (val.getClass() == Boolean.class)
			return ((Boolean) val).booleanValue();
		throw new Exception(ResourceManager.get("LOGEXCEP_PROPRIETE") + " '" + propName + "' "
				+ ResourceManager.get("LOGEXCEP_VALEUR") + " = " + val + ' ' + ResourceManager.get("LOGEXCEP_DANS_STYLE") + ' ' + m_nom);
	}

	public Font getPropertieFont(String propName) throws Exception {
		Object val = getPropertie(propName);
		if (val == null)
			throw new Exception(ResourceManager.get("LOGEXCEP_PROPRIETE") + " '" + propName + "'"
					+ ResourceManager.get("LOGEXCEP_INCONNU_STYLE") + ' ' + m_nom);

		// The string "null" stands for a serif font obtained through Font.decode, and any other
		// string is an error. Because the test below compares the exact class, a Font subclass is
		// also rejected.
		if (val.getClass() == String.class) { // valeur texte "null" : police serif
			if (((String) val).equals("null"))
				return Font.decode("serif");
			throw new Exception(ResourceManager.get("LOGEXCEP_PROPRIETE") + " '" + propName + "' "
					+ ResourceManager.get("LOGEXCEP_VALEUR") + " = " + val + ' ' + ResourceManager.get("LOGEXCEP_DANS_STYLE") + ' ' + m_nom);
		} else if (val.getClass() == Font.class)
			return (Font) val;
		throw new Exception(ResourceManager.get("LOGEXCEP_PROPRIETE") + " '" + propName + "' "
				+ ResourceManager.get("LOGEXCEP_VALEUR") + " = " + val + ' ' + ResourceManager.get("LOGEXCEP_DANS_STYLE") + ' ' + m_nom);
	}

	public Color getPropertieColor(String propName) throws Exception {
		Object val = getPropertie(propName);
		if (val == null)
			throw new Exception(ResourceManager.get("LOGEXCEP_PROPRIETE") + " '" + propName + "'"
					+ ResourceManager.get("LOGEXCEP_INCONNU_STYLE") + ' ' + m_nom);
		if (val.getClass() == Color.class)
			return (Color) val;
		throw new Exception(ResourceManager.get("LOGEXCEP_PROPRIETE") + " '" + propName + "' "
				+ ResourceManager.get("LOGEXCEP_VALEUR") + " = " + val + ' ' + ResourceManager.get("LOGEXCEP_DANS_STYLE") + ' ' + m_nom);
	}

	// renvoie les valeur de la table style seulement (pas le style pere)
	// delim = ; en général
	public String getLstParamSpecif(char delim) {
		// The output starts with the style name and appends delim, key, '=' and value for each
		// local entry, in the Hashtable's enumeration order; for example "nom;taille=3;plein=Y"
		// with delim ';'. Inherited values are not included. Booleans become Y or N, colours go
		// through PtSymbole.getColorLib, and fonts give their font name. Entries of any other type
		// are reported on standard output and left out.
		String lp = getName();

		Enumeration pe = keys();
		while (pe.hasMoreElements()) {
			Object key = pe.nextElement();
			Object val = get(key);
			if (val.getClass() == Integer.class)
				lp = lp + delim + ((String) key) + '=' + ((Integer) val).intValue();
			else if (val.getClass() == Color.class)
				lp = lp + delim + ((String) key) + '=' + PtSymbole.getColorLib((Color) val);
			else if (val.getClass() == String.class)
				lp = lp + delim + ((String) key) + '=' + (String) val;
			else if (val.getClass() == Font.class)
				lp = lp + delim + ((String) key) + '=' + ((Font) val).getFontName();
			else if (val.getClass() == Boolean.class)
				if (((Boolean) val).booleanValue())
					lp = lp + delim + ((String) key) + "=Y";
				else
					lp = lp + delim + ((String) key) + "=N";
			else
				System.out.println("Style.getLstParamSpecif du style " + getName() + " type valeur inconnue : " + val);
		}
		return lp;
	}

	public boolean isModified() {
		// A style also counts as modified when any ancestor is; setNotModified clears only this
		// style's own flag.
		if (m_pere != null)
			return m_modified || m_pere.isModified();
		else
			return m_modified;
	}
	public void setNotModified() {
		m_modified = false;
	}

	public double getResizeTextes() {
		// A factor of exactly 1 means "not set here", so the parent's factor is used. A child set
		// to 1 under a parent with another factor still reports the parent's value.
		if ((m_zoomSizeTexte == 1) && (m_pere != null))
			return m_pere.getResizeTextes();
		else
			return m_zoomSizeTexte;
	}
	public void setResizeTextes(double t_zoomSizeTexte) {
		m_zoomSizeTexte = t_zoomSizeTexte;
	}

	public Object clone() {
		// The copy keeps the same parent reference and the same value objects; only the table is
		// new.
		Style nst = new Style(m_nom, m_pere);
		nst.m_modified = m_modified;
		nst.m_zoomSizeTexte = m_zoomSizeTexte;
		Enumeration en = keys();
		while (en.hasMoreElements()) {
			Object key = en.nextElement();
			nst.put(key, get(key));
		}

		return nst;
	}

	public void copyTo(Style nst) {
		// Overwrites every field of the target, including its name and parent, and replaces its
		// entries with this style's local ones.
		nst.m_nom = m_nom;
		nst.m_pere = m_pere;
		nst.m_modified = m_modified;
		nst.m_zoomSizeTexte = m_zoomSizeTexte;
		Enumeration en = keys();
		nst.clear();
		while (en.hasMoreElements()) {
			Object key = en.nextElement();
			nst.put(key, get(key));
		}
	}

	String m_nom;
	Style m_pere;
	/**
	 * Set by rename and setPropertie, cleared by setNotModified, and read through isModified.
	 */
	boolean m_modified = false;
	/**
	 * The value 1 doubles as the "inherit from parent" marker in getResizeTextes.
	 */
	double m_zoomSizeTexte = 1.; // taille des textes zoom constant par défaut
}

/*
 * Maps a file suffix, lower-cased, to a fresh reader chosen by its position in tab_suffix; an
 * unknown suffix gives null.
 */
package obnofen.calque.trace;

public class TraceLoaderClass {
	protected static String[] tab_suffix={TraceVTopo.SUFFIX,TraceGPS.SUFFIX};

	public static SeriePoints getClass(String extension) {
		TraceVTopo tvt=new TraceVTopo();
		TraceGPS tgps=new TraceGPS();

		SeriePoints[] tab_pgm={tvt,tgps};

		for (int i=0;  i<tab_suffix.length; i++) {
			if (tab_suffix[i].equals(extension.toLowerCase())) {
				return (tab_pgm[i]);
			}
		}
		return null;
	}
}

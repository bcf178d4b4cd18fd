/*
 * Hides the window that raised a closing event instead of disposing of it, holding a reference to
 * a FenSelPt.
 */
package obnofen;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FenSelPtClosure extends WindowAdapter {
		private final FenSelPt fenSelPt;

		FenSelPtClosure(FenSelPt fenSelPt) {
			this.fenSelPt = fenSelPt;
		}

		@Override
		public void windowClosing(WindowEvent e) {

		  	e.getWindow().setVisible(false) ;
		}
	}

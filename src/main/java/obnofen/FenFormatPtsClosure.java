/*
 * On a title-bar close request, clears modality on fenFormatPts.fen, hides it, and then disposes
 * it. The window is handled through that fen field and not the outer object.
 */
package obnofen;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FenFormatPtsClosure extends WindowAdapter {
		private final FenFormatPts fenFormatPts;

		FenFormatPtsClosure(FenFormatPts fenFormatPts) {
			this.fenFormatPts = fenFormatPts;
		}

		@Override
		public void windowClosing(WindowEvent e) {

		  	fenFormatPts.fen.setModal(false) ;
		  	fenFormatPts.fen.setVisible(false) ;
		  	fenFormatPts.fen.dispose() ;
		}
	}

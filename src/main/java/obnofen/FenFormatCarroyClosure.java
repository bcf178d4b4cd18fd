/*
 * Disposes the FenFormatCarroy window when it is closed from its title bar, with no other cleanup
 * or confirmation step in this listener.
 */
package obnofen;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FenFormatCarroyClosure extends WindowAdapter {
		private final FenFormatCarroy fenFormatCarroy;

		FenFormatCarroyClosure(FenFormatCarroy fenFormatCarroy) {
			this.fenFormatCarroy = fenFormatCarroy;
		}

		@Override
		public void windowClosing(WindowEvent e) {

		  	fenFormatCarroy.dispose() ;
		}
	}

/*
 * Routes a title-bar close request for the calibration window to fenCalibTopo.annuler(), so
 * closing it takes the same path as that method.
 */
package obnofen;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FenCalibTopoClosure extends WindowAdapter {
		private final FenCalibTopo fenCalibTopo;

		FenCalibTopoClosure(FenCalibTopo fenCalibTopo) {
			this.fenCalibTopo = fenCalibTopo;
		}

		@Override
		public void windowClosing(WindowEvent e) {

		  	fenCalibTopo.annuler() ;
		}
	}

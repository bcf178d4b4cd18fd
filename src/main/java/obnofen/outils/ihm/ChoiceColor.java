/*
 * A drop-down that lists every colour label from PtSymbole in index order, so the selected
 * position converts to and from a colour through PtSymbole's index lookups.
 */
package obnofen.outils.ihm;

import java.awt.Choice;
import java.awt.Color;

import obnofen.points.style.PtSymbole;

public class ChoiceColor extends Choice {

    public ChoiceColor() {
        for (int i=0; i<PtSymbole.getNbColor(); i++) add(PtSymbole.getColorLib(i));
    }
            
    public void selectColor(Color c) {
        select(PtSymbole.getColorIndex(c));
    }
    
    public Color getColor() {
        return PtSymbole.getColorValue(getSelectedIndex());
    }

}

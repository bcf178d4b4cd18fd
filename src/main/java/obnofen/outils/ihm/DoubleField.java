/*
 * A text field that shows and reads one double. getValue returns -1 when the text is empty or
 * cannot be parsed, so a typed -1 reads the same as an empty field.
 */
package obnofen.outils.ihm;

import java.awt.TextField;

public class DoubleField extends TextField {

    public DoubleField(int size) {
        super(size);
    }

    public void setValue(double x) {
        this.setText(new Double(x).toString());
    }

    public double getValue() {
        if (getText().equals("")) return -1;
        try {
            return Double.valueOf(getText());
        } catch(Exception e ){
            return -1; 
        }
    }

}

/*
 * A text field that shows and reads one int. getValue returns -1 when the text is empty or cannot
 * be parsed, so a typed -1 reads the same as an empty field.
 */
package obnofen.outils.ihm;

import java.awt.TextField;

public class IntField extends TextField {

    public IntField(int size) {
        super(size);
    }

    public void setValue(int x) {
        this.setText(new Integer(x).toString());
    }

    public int getValue() {
        if (getText().equals("")) return -1;
        try {
            return Integer.valueOf(getText());
        } catch(Exception e ){
            return -1; 
        }
    }

}

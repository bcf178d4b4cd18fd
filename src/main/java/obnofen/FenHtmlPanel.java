/*
 * A Swing window showing an HTML page read-only under an address field. Pressing Enter in the
 * field or activating a link loads that address, and the field shows the loaded URL.
 */
package obnofen;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

import obnofen.lang.ResourceManager;

public class FenHtmlPanel extends JFrame  implements HyperlinkListener, ActionListener {

	JTextField textField=new JTextField(20);
	JEditorPane editorPane;

	/**
	 * Position and size set here override the size pack chose in the other constructor.
	 */
	public FenHtmlPanel (String url, Point top, int width, int height) {
		this (url);
		setLocation(top.x,top.y);
		setSize(width,height);	
	}
	public FenHtmlPanel (String url) {
		super(url);
		
		textField.addActionListener(this);
		
		editorPane=new JEditorPane();
		editorPane.setPreferredSize(new Dimension(700, 500));
		editorPane.setEditable(false);
	    editorPane.addHyperlinkListener(this);
		displayURL(url);
	    JScrollPane scrollPane=new JScrollPane(editorPane);
	    scrollPane.setPreferredSize(new Dimension(750, 550));
	    editorPane.revalidate();
		scrollPane.validate();
		JPanel cp=new JPanel();
		cp.setLayout(new BorderLayout());
		cp.add("North",textField);
		cp.add("Center",scrollPane);
		this.setContentPane(cp);
		cp.validate();
		editorPane.revalidate();
		// pack then replaces this size with the components' preferred size.
		this.setSize(800,600);
		this.pack();
	}
		
	/**
	 * Links inside HTML frames are handled by the document in the pane; other links load as a
	 * whole new page.
	 */
	public void hyperlinkUpdate(HyperlinkEvent e) {
		  if (e.getEventType() ==  HyperlinkEvent.EventType.ACTIVATED) {
			 textField.setText(e.getURL().toString());
		     if (e instanceof HTMLFrameHyperlinkEvent) {
		    	 ((HTMLDocument)editorPane.getDocument()).processHTMLFrameHyperlinkEvent( (HTMLFrameHyperlinkEvent)e);
		     } else {
		    	displayURL(textField.getText());
		     }
		   }
		  }
	 public void actionPerformed(ActionEvent e) {
	    displayURL(textField.getText());
	    textField.selectAll();
	 }
	 /**
	  * A failed load is only logged; the field keeps its old text because setText runs after
	  * setPage succeeds.
	  */
	 private void displayURL(String url) {
		    try {
		      editorPane.setPage(url);
		      textField.setText(url);
		    } catch (IOException e) {
		      System.err.println(ResourceManager.get("LOGTRACE_URL_ERR") + " : " + url);
		    }
	}	
}

/*
 * A non-modal dialog that shows the given text in a read-only scrolling area above an Ok button.
 * Pressing Ok hides the dialog without disposing it, so it can be shown again.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class about extends Dialog implements ActionListener{

    Button okButton;

    public about(Frame parent, String dialogLabel, String aboutVol){

	// Passing false makes the dialog non-modal, so the parent frame stays usable while it is open.
	super (parent, dialogLabel, false);
	
	TextArea aboutText = new TextArea(aboutVol, 15, 50, TextArea.SCROLLBARS_VERTICAL_ONLY);
	aboutText.setEditable(false);
	add("Center", aboutText);

	okButton = new Button ("Ok");
	okButton.addActionListener(this);
	Panel buttonPanel = new Panel ();
	buttonPanel.add(okButton);
	add("South", buttonPanel);
	pack();
    }

    public void actionPerformed(ActionEvent event)
    {
	if (event.getSource() == okButton){hide();};
    }
}

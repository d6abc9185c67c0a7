package tsunami.dblib.message;

import java.awt.Component;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Shows message given by <CODE>IMessageHandler.showMessage()</CODE>
  * in a Swing message dialog.
  * <CODE>IMessageHandler</CODE> accepts arraied  
  * message object and level. After <CODE>showMessage</CODE> is called, 
  * <CODE>IMessageHandler</CODE> decide which should be done to deliver the 
  * message contents to user.<BR><BR>
  * Following its the simplest code to show text GUI message.
  * <BLOCKQUOTE><PRE><CODE>
  * msgHandler.showMessage(new String[]{"Line 1", "Line2"}, ILevelInfo.WARNING)); 
  * </CODE></PRE></BLOCKQUOTE>
  */
public class SwingUIMessageHandler extends TextUIMessageHandler{

	private static final long serialVersionUID = -2221880429016050015L;
	
	/**
	 * Only the dialog owner. It may be null, and it is serialized after the parent class's state.
	 */
	private Component parent;

	public SwingUIMessageHandler(Component parent){
		this.parent = parent;
	}
	
	public boolean showMessage(final Object[] message, final byte level){

		// map level (1 message, 2 warning, 3 error, 4 fatal) to dialog type
		final int finalType;
		// Levels 3 and 4 share ERROR_MESSAGE. Any level outside 1 to 4 is rejected before anything
		// is queued.
		switch(level){
		case 2:
			finalType = JOptionPane.WARNING_MESSAGE;
			break;
		case 3:
			finalType = JOptionPane.ERROR_MESSAGE;
			break;
		case 4:
			finalType = JOptionPane.ERROR_MESSAGE;
			break;
		case 1:
			finalType = JOptionPane.PLAIN_MESSAGE;;
			break;
		default:
			throw new IllegalArgumentException("Bad parameter: " + level);
		}
		
		// The dialog is queued on the Swing event thread, so this may be called from any thread.
		// It returns true before the dialog appears.
		SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					JOptionPane.showMessageDialog(parent,
												  message,
												  "Message from AP server",
												  finalType);
				}
			});
		return true;
	}

	/**
	 * The order must match readExternal: parent state first, then parent.
	 */
	public void writeExternal(ObjectOutput output) throws IOException{
		super.writeExternal(output);
		output.writeObject(parent);
	}
	
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException{
		super.readExternal(input);
		parent = (Component) input.readObject();
	}

}

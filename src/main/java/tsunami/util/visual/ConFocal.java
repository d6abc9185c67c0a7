package tsunami.util.visual;

//ConFocal interface
//Controlling-focusing protocol.

//[purpose]
//Controlling objects generate its own canvas for focusing information.
//This interface sends messages to the host objects.

//[implement]
//Use as one with MouseExecutable interface and easily attach intelligence.
public interface ConFocal {
  //An invoker with string operation.
  public String[] invoke(Object object, int selected);
  //A focus system.
  public void focus(Object parent, int start, int end, int piec);
  //A selector system. Note that redundant squals may appear in argument of origin or dest.
  public void select(Object parent, int origin, int dest);
  //A dragger system.
  public void reverse(Object parent, int origin, int dest);
  //A dragger system.
  public void reverse(Object parent, int orig, int prev, int curr);
  //A scroller system.
  public void scroll(Object parent, int prev, int curr);
}

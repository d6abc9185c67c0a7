/*
 * An entry manager fixed to the name "COMMON" that gathers feature managers in the inherited
 * feaElmManSet and reports their count; write defers wholly to the parent.
 */
package jp.ac.selvevia.ddbj.mst;

import java.util.Vector;

public class CommonElmManager extends EntryElmManager implements MSTGUIConfig
{
    public CommonElmManager(EntrySetElmManager esemanager)
    {
        super(esemanager, true);
        super.setElm("COMMON");
    }

    protected void addElement(FeatureElmManager femanager)
    {
      feaElmManSet.addElement(femanager);
    }

    protected boolean isEmpty()
    {
      return (feaElmManSet.size() == 0 ? true : false);
    }

    protected int size()
    {
        return feaElmManSet.size();
    }

    protected Vector write()
    {
        return super.write();
    }
}

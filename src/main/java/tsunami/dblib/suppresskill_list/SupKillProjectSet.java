/*
 * Restricts set membership to project-list elements: isMyElement accepts only SupKillProjectElm
 * instances and their subclasses.
 */
package tsunami.dblib.suppresskill_list;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymSet;

/**
 * A set of SupKillProjectElm.
 */
public class SupKillProjectSet extends AnonymSet {
    
	/**
	 * { @inheritDoc}
	 */
    public boolean isMyElement(AnonymElm pElem) {
        boolean ret;
        // A null element fails instanceof, so it is rejected.
        ret = pElem instanceof SupKillProjectElm; 
        return ret;
    }

}

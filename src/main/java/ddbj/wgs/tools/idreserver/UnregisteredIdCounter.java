/*
 * Base for counters that tally items as registered or unregistered. Subclasses name the feature
 * key and qualifier to look for and raise the two protected totals, which callers read once
 * processing is done.
 */
package ddbj.wgs.tools.idreserver;

import ddbj.wgs.tools.AbstractEntryProcessor;

public abstract class UnregisteredIdCounter extends AbstractEntryProcessor {

    protected abstract String getFeatureKey();


    protected abstract String getQualifierName();


    protected int registered = 0;
    protected int unregistered = 0;


    /**
     * Calls the subclass getters before subclass fields are initialised, so overrides must return
     * constants rather than instance state. COMMON entries are switched off, and no features or
     * qualifiers are created.
     */
    public UnregisteredIdCounter() {
        this.setCreateFeature(false);
        this.setCreateQualifier(false);
        this.setFeatureKey(this.getFeatureKey());
        this.setQualifierName(this.getQualifierName());
        this.setHandleCommon(false);
        this.setHandleNormal(true);
    }


    public int getRegisteredCount() {
        return this.registered;
    }


    public int getUnregisteredCount() {
        return this.unregistered;
    }
}

package tsunami.dblib.anonym;

import tsunami.dblib.IConnector;
import tsunami.dblib.IUnitableOnDB;

/**
 * <CODE>UnitableAnonymSet</CODE> is a base class of anonymous set of
 * records that are unitable on database.
 * UnitableAnonymSet object can unite with other UnitableAnonymSet objects
 * on database.
 * "Anonymous" means record objects are composed of array object.
 */
public abstract class UnitableAnonymSet extends AnonymSet
	implements IUnitableOnDB{

	/**
	 * Kept fixed so serialized sets stay compatible with subclasses built later.
	 */
	static final long serialVersionUID = 690141531767819154L;
	
	public UnitableAnonymSet(){
		super();
	}
	public UnitableAnonymSet(IConnector connector){
		super(connector);
	}

	/**
	 * Add member classes of argument IUnitableOnDB(UnitableAnonymSet)
	 * object into this obejct. 
	 */
	abstract public IUnitableOnDB uniteOnDB(IUnitableOnDB arg, byte registeredState);
}

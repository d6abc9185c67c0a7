/*
 * Describes a transaction on a source object by a type (READING or WRITING) and a state. A
 * template built by the two-argument constructor is copied with clone(int) to make events in a
 * given state, and each copy shares the template's source reference.
 */
package tsunami.util.transaction;

/**
 * Event describing a transaction of a source object,
 * with a type (reading or writing) and a state.
 */
public class TransactionEvent implements Cloneable {
    /**
     * Type codes, separate from the state codes below, which run 0 to 3.
     */
    public static final int READING = 101;
    public static final int WRITING = 102;

    public static final int TEMPLATE    = 0;
    public static final int STARTED     = 1;
    public static final int FINISHED    = 2;
    public static final int PHANTOM     = 3;


    private Object source;
    private int type;
    private int state;

    /**
     * Creates a template event from which events are cloned.
     */
    public TransactionEvent(Object source, int type) {
        this.source = source;
        this.type = type;
        this.state = TransactionEvent.TEMPLATE;
    }

    public TransactionEvent(Object source, int type, int state) {
        this.source = source;
        this.type = type;
        this.state = state;
    }

    /**
     * Shallow copy through Object.clone with only the state replaced; the template keeps its own
     * state.
     */
    public TransactionEvent clone(int state) {
        TransactionEvent te = (TransactionEvent) this.clone();
        te.state = state;
        return te;
    }

    public Object getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch(CloneNotSupportedException e) {
            // Not reached, since the class implements Cloneable.
            throw new InternalError();
        }
    }

    /**
     * The type must be READING, WRITING or 0, and the state must be STARTED, FINISHED or PHANTOM.
     * Anything else, including a template's TEMPLATE state, throws IllegalArgumentException; a
     * null source throws NullPointerException.
     */
    public String toString() {
        String typeStr;
        switch(type) {
        case TEMPLATE:
            typeStr = "TEMPLATE";
            break;
        case READING:
            typeStr = "READING";
            break;
        case WRITING:
            typeStr = "WRITING";
            break;
        default:
            throw new IllegalArgumentException("Unknown type (" + type + ")");
        }

        String stateStr;
        switch(state) {
        case STARTED:
            stateStr = "STARTED";
            break;
        case FINISHED:
            stateStr = "FINISHED";
            break;
        case PHANTOM:
            stateStr = "PHANTOM";
            break;
        default:
            throw new IllegalArgumentException("Unknown state (" + state + ")");
        }

        return getClass().getName() + "[source=" +
            source.getClass().getName() +
            ",type=" + typeStr +
            ",state=" + stateStr + "]";
    }
}

/*
 * Base for this package's comparators. The constructor loads the class or interface named by its
 * string argument and turns a missing class into IllegalArgumentException. compare then deals with
 * nulls and type checks, and passes only pairs of matching instances to the subclass's doCompare.
 */
package ddbj.util.comparator;

import java.util.Comparator;

public abstract class ComparatorBase implements Comparator
{
    private Class comparableClass;

    public ComparatorBase(String name)
    {
        try {
            this.comparableClass = Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new IllegalArgumentException(ex.getMessage());
        }
    }

    public int compare(Object o1, Object o2)
    {
        int ret = 0;
        // Nulls sort first: two nulls give 0, and a null against a non-null gives -1 or 1, so
        // doCompare never receives null.
        if (o1 == null && o2 == null) {
            ret = 0;
        } else if (o1 == null && o2 != null) {
            ret = -1;
        } else if (o1 != null && o2 == null) {
            ret = 1;
        } else if (comparableClass.isInstance(o1) &&
                   comparableClass.isInstance(o2)) {
            ret = doCompare(o1, o2);
        } else {
            // A non-null argument of the wrong type raises ClassCastException listing the target
            // class and both actual class names.
            StringBuffer msg = new StringBuffer(80);
            msg.append("compare target: ");
            msg.append(comparableClass.getName());
            msg.append("\no1: ");
            msg.append(o1 == null ? "null" : o1.getClass().getName());
            msg.append("\no2: ");
            msg.append(o2 == null ? "null" : o2.getClass().getName());
            throw new ClassCastException(msg.toString());
        }
        return ret;
    }

    abstract protected int doCompare(Object o1, Object o2);

    public boolean equals(Object obj)
    {
        boolean ret = false;
        if (obj == this) {
            ret = true;
        } else if (obj == null) {
            ret = false;
        } else {
            try {
                ComparatorBase comp = (ComparatorBase)obj;
                if (comp.comparableClass.getName().equals(
                    this.comparableClass.getName())) {
                    ret = true;
                } else {
                    ret = false;
                }
            } catch (ClassCastException ex) {
                ret = false;
            }
        }
        return ret;
    }
}

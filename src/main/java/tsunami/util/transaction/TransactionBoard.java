/*
 * Relays each posted TransactionEvent to every registered TransactionListener after checking it
 * against a short history of recent events. postTransaction keeps a buffer of at most five events.
 * When a FINISHED event's source differs from the newest buffered event's source, it reports the
 * history and the new event through AppBase.throwError and AppBase.dumpSharedBuf. The history and
 * the listener list have separate locks, and listeners are called outside both.
 */
package tsunami.util.transaction;

import java.util.ArrayList;
import java.util.List;

import tsunami.util.base.AppBase;
import tsunami.util.ILevelInfo;

/**
 * Board which delivers TransactionEvents to the registered listeners.
 * <p/>
 * The last few posted events are kept so that a FINISHED event whose
 * source differs from the previous event can be reported.
 */
public class TransactionBoard {

    /**
     * Registered listeners in registration order, guarded by their own monitor; a listener added
     * twice is called twice.
     */
    final ArrayList listeners = new ArrayList();

    /**
     * The most recent posted events, oldest first, capped at five by postTransaction.
     */
    final List eventBuff = new ArrayList(5);


    public TransactionBoard() {
    }

    public void postTransaction(TransactionEvent ev) {
        // for error check
        try {
            synchronized (eventBuff) {

                // Only FINISHED events are checked, against the newest buffered event. With an
                // empty buffer the get below throws, the catch logs it and this event is not
                // buffered, though listeners are still called.
                if (ev.getState() == TransactionEvent.FINISHED) {
                    TransactionEvent lastEv = (TransactionEvent) eventBuff.get(
                            eventBuff.size() - 1);
                    if (!(ev.getSource().equals(lastEv.getSource()))) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("Illegal TransactionEvent found.\n");
                        sb.append("=== BEFORE event ===\n");


                        for (int i = 0; i < eventBuff.size(); i++) {
                            TransactionEvent event = (TransactionEvent) eventBuff.
                                                     get(i);
                            if (i > 0) {
                                sb.append("\n");
                            }

                            sb.append("[");
                            sb.append(i);
                            sb.append("] ");
                            String str = event.getSource().toString();
                            sb.append("source:");
                            // Only the text before the first '[' of the source's string is
                            // printed, so "Foo[x=1]" shows as "Foo"; without '[' the whole string
                            // is used.
                            int end = str.indexOf("[");
                            if (end != -1) {
                                sb.append(str.substring(0, end));
                            } else {
                                sb.append(str);
                            }
                            sb.append(", State:");
                            sb.append(event.getState());
                            sb.append(", Type:");
                            sb.append(event.getType());
                        }


                        sb.append("\n=== NOW  event ===\n");
                        String str = ev.getSource().toString();
                        sb.append("    source:");
                        int end = str.indexOf("[");
                        if (end != -1) {
                            sb.append(str.substring(0, end));
                        } else {
                            sb.append(str);
                        }
                        sb.append(", State:");
                        sb.append(ev.getState());
                        sb.append(", Type:");
                        sb.append(ev.getType());
                        AppBase.throwError(sb.toString());
                        AppBase.dumpSharedBuf();

                    }
                }

                // Drops the oldest entry once five are held, so after the add the buffer still
                // holds five.
                if (eventBuff.size() > 4) {
                    eventBuff.remove(0);
                }

                eventBuff.add(ev);

            }
        } catch (Exception e) {
            AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, "");
        }

        TransactionListener[] l;
        // Listeners are copied under the lock and called after it is released, so a listener may
        // add or remove listeners during transacted without changing this round.
        synchronized (listeners) {
            l =
            (TransactionListener[]) listeners.toArray(new TransactionListener
                    [listeners.size()]);
        }
        for (int i = 0; i < l.length; i++) {
            l[i].transacted(ev);
        }
    }

    public void addListener(TransactionListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    public void removeListener(TransactionListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }
}

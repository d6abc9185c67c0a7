package tsunami.ff_view;

/**
 * Implemented by callers that turn raw search results into an EntrySet paired with a panel name.
 */
public interface FFMakable {

    /**
     * It is used CallBack to obtain a result of an entry search.
     *
     * @param results obtained entry infomation.
     * @return EntrySetContainer objects which includes EntrySet and PanelName.
     */
    public EntrySetContainer getEntrySet(Object[] results);
}

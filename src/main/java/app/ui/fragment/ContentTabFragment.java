package app.ui.fragment;

/**
 * One tab of NewsTabFragment: the list of ContentListFragment for the feed given by its host.
 */
public class ContentTabFragment extends ContentListFragment {

    public String feedUrl;
    public String feedName;
    public NewsTabFragment host;

    @Override
    public String getFeedUrl() {
        return feedUrl;
    }

    @Override
    public String getFeedKey() {
        return feedName;
    }

    /**
     * The host NewsTabFragment keeps the toolbar.
     */
    @Override
    public void setupToolbar() {
    }
}

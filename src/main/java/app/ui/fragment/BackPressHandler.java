package app.ui.fragment;

import c.d.b.c.a.c_2;

public class BackPressHandler extends c_2 {

    public final ContentDetailFragment fragment;

    public BackPressHandler(ContentDetailFragment detailFragment) {
        this.fragment = detailFragment;
    }

    @Override
    public void b() {
        fragment.getActivity().onBackPressed();
    }
}

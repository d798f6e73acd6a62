package app.listener;

import c.d.b.c.a.v.b_2;
import c.d.b.c.a.v.c_2;

import com.app.spacenewstrishul.ApplicationSpaceNews;

public final class NewsEventForwarder implements c_2 {
    public final ApplicationSpaceNews app;

    public NewsEventForwarder(ApplicationSpaceNews app) {
        this.app = app;
    }

    @Override
    public final void a(b_2 newsEvent) {
        this.app.handleCallback(newsEvent);
    }
}

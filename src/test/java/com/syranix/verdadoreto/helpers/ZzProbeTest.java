package com.syranix.verdadoreto.helpers;

import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.data.DbRQuotesHelper;
import com.syranix.verdadoreto.screens.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzProbeTest {
    @Test public void a() throws Exception { probe(); }
    @Test public void b() throws Exception { probe(); }
    private void probe() throws Exception {
        System.out.println("PROBE helper=" + System.identityHashCode(DbRQuotesHelper.getInstance(StandAloneApp.getContext()))
            + " db=" + DbRQuotesHelper.getInstance(StandAloneApp.getContext()).getDatabase().getPath()
            + " session=" + System.identityHashCode(StandAloneApp.getUserSession())
            + " upd=" + System.identityHashCode(UpdateHelper.getInstance()));
    }
}

/*
 * Swaps in the stand-alone app instance as the application object that the shared Facebook sharing
 * activity works with.
 */
package com.syranix.verdadoreto.sharing;

import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.sharing.FacebookActivity;
import com.syranix.verdadoreto.app.StandAloneApp;

public class FacebookStandAloneActivity extends FacebookActivity {

	@Override
	protected QuotesApp getApplicationClass() {
		return StandAloneApp.getInstance();	// Stand Alone Flavor of the application
	}

}

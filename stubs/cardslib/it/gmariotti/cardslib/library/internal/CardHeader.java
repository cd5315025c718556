// Stand-in for the cards library's CardHeader (the library is not served): called members only.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {
	public String mTitle;
	public final int layoutId;

	public CardHeader(Context context, int layoutId) {
		this.layoutId = layoutId;
	}

	/** Binds the inflated header layout; subclasses fill it. */
	public void setupInnerViewElements(View view) {
	}
}

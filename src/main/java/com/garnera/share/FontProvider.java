/*
 * Loads the regular and bold typefaces from the app's assets once, at construction, and exposes
 * them as public fields for reuse.
 */
package com.garnera.share;

import android.content.Context;
import android.graphics.Typeface;

public class FontProvider
{
	public Typeface regularFont = null;
	public Typeface boldFont = null;
	
	Context context;
	
	public FontProvider(Context context)
	{
		this.context = context;
		regularFont = Typeface.createFromAsset(this.context.getAssets(), "Lato-Regular.ttf");
		boldFont = Typeface.createFromAsset(this.context.getAssets(), "Lato-Bold.ttf");
	}

}

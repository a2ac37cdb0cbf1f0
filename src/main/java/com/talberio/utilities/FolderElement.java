/*
 * Base type for items listed in a folder; the default setUpView leaves the row view unchanged.
 */
package com.talberio.utilities;

import android.view.View;

public abstract class FolderElement {
	public void setUpView(View view){}	
}

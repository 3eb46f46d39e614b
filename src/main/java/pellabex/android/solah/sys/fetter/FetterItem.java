/*
 * Pairs a paper in the back history with the paper recorded as its parent.
 */
package pellabex.android.solah.sys.fetter;

import pellabex.android.solah.sys.paper.PaperCompat;

public class FetterItem
{
	public FetterItem(PaperCompat paperCompat, PaperCompat parent)
	{
		this.paperCompat = paperCompat;
		this.parent = parent;
	}
	
	public PaperCompat paperCompat;
	public PaperCompat parent;
}

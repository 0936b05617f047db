package com.privavik.eclipse.modeling.palette;

import org.eclipse.gef.internal.ui.palette.editparts.DetailedLabelFigure;

/**
 * GEF's DetailedLabelFigure with a public dispose, so ActionPaletteEntryEditPart can release the
 * label's resources when it is deactivated.
 */
public class DetailedLabelFigure2 extends DetailedLabelFigure {

	/**
	 * Widens the inherited dispose to public; it adds nothing else.
	 */
	public void dispose() {
		super.dispose();
	}
}

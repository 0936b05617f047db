/*
 * Creates ActionPaletteEntryEditPart for ActionPaletteEntry models and leaves every other palette
 * model to GEF's default factory.
 */
package com.privavik.eclipse.modeling.palette;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.ui.palette.PaletteEditPartFactory;

public final class WebDesignerPaletteEditPartFactory extends PaletteEditPartFactory
{
	protected EditPart createEntryEditPart(EditPart parentEditPart, Object model)
	{
		if (model instanceof ActionPaletteEntry)
		{
			return new ActionPaletteEntryEditPart((PaletteEntry) model);
		}
		return super.createEntryEditPart(parentEditPart, model);
	}
}

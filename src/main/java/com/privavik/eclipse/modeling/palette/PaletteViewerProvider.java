/*
 * Builds palette viewers that use WebDesignerPaletteEditPartFactory and a palette context menu,
 * and binds one viewer at a time to a fixed palette root. A listener on the bound viewer turns any
 * newly chosen tool entry into a one-shot activation: it creates and activates the tool, then
 * clears the selection so no tool stays selected.
 */
package com.privavik.eclipse.modeling.palette;

import org.eclipse.gef.Tool;
import org.eclipse.gef.palette.PaletteListener;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.ui.palette.PaletteContextMenuProvider;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.swt.widgets.Composite;

public class PaletteViewerProvider {

	private PaletteViewer paletteViewer;

	private final PaletteRoot paletteRoot;
	private final PaletteListener paletteListener = new PaletteListener() {
		// Clearing the active tool triggers this callback again with null, which the null check
		// ignores.
		public void activeToolChanged(PaletteViewer palette, ToolEntry tool) {
			if (tool != null) {
				tool.createTool().activate();
				palette.setActiveTool(null);
			}
		}
	};

	private Tool activeTool;

	public PaletteViewerProvider(PaletteRoot root){
		paletteRoot = root;
		
	}
	protected void configurePaletteViewer(PaletteViewer viewer) {
		viewer.setContextMenu(new PaletteContextMenuProvider(viewer));
	}

	/**
	 * Creates the control under parent, then configures and hooks the viewer, which makes it the
	 * provider's current viewer.
	 */
	public PaletteViewer createPaletteViewer(Composite parent){
		PaletteViewer pViewer = new PaletteViewer();
		pViewer.setEditPartFactory(new WebDesignerPaletteEditPartFactory());
		pViewer.createControl(parent);
		configurePaletteViewer(pViewer);
		hookPaletteViewer(pViewer);
		return pViewer;
	}
	
	/**
	 * Re-setting the same viewer does nothing. The listener moves from the old viewer to the new
	 * one, and passing null only detaches. A null root leaves the new viewer's contents unset.
	 */
	public void setPaletteViewer(PaletteViewer palette) {
		if (palette == paletteViewer)
			return;
		if (paletteViewer != null)
			paletteViewer.removePaletteListener(paletteListener);
		paletteViewer = palette;
		if (paletteViewer != null) {
			palette.addPaletteListener(paletteListener);
			if (paletteRoot != null) {
				paletteViewer.setPaletteRoot(paletteRoot);
			}
		}
	}

	public PaletteViewer getPaletteViewer() {
		return paletteViewer;
	}

	public void setActiveTool(Tool tool) {
		if (activeTool != tool) {
			activeTool = tool;
		}
	}

	protected void hookPaletteViewer(PaletteViewer viewer) {
		setPaletteViewer(viewer);
	}
}

/*
 * Palette page whose content follows the selected tab of a CTabFolder: a palette viewer for tabs
 * the subclass accepts as designer tabs, and a fixed label for all others. Both are created lazily
 * once and swapped in a PageBook. The folder's selection listener is added in the constructor and
 * removed in dispose.
 */
package com.privavik.eclipse.modeling.palette;

import com.privavik.eclipse.modeling.core.Messages;

import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.views.palette.PalettePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.part.PageBook;

public abstract class WebdesignerPalettePage extends Page implements PalettePage {

	private PaletteViewer viewer;
	private PageBook root;
	/**
	 * Index of the tab whose content is shown now, so refresh changes pages only when the
	 * selection moves.
	 */
	private int currentTab; 
	private Label label;
	private final CTabFolder folder;
	private final SelectionListener listener = new SelectionAdapter(){
		public void widgetSelected(SelectionEvent e) {
			WebdesignerPalettePage.this.refresh();
		}
	}; 
	private final PaletteViewerProvider provider;
	
	public WebdesignerPalettePage(PaletteViewerProvider provider, CTabFolder folder) {
		this.provider = provider;
		this.folder = folder;
		this.folder.addSelectionListener(listener);
	}

	public void createControl(Composite parent) {
		root = new PageBook(parent, SWT.NONE);
		// No real selection index equals Integer.MIN_VALUE, so the first refresh always shows a
		// page.
		currentTab = Integer.MIN_VALUE;
		refresh();
	}
	
	
	public void dispose() {
		folder.removeSelectionListener(listener);
		super.dispose();
	}

	public Control getControl() {
		return root;
	}
	
	/**
	 * Switching from tab 0 (a designer tab) to tab 2 (not one) shows the label; going back to tab
	 * 0 reuses the viewer created the first time.
	 */
	protected void refresh(){
		int currentPage = folder.getSelectionIndex();
		if (currentTab != currentPage){
			if (isDesignerTab(currentPage)){
				if (viewer == null){
					viewer = provider.createPaletteViewer(root);
				}
				root.showPage(viewer.getControl());
			} else {
				if (label == null){
					label = new Label(root, SWT.NONE);
					label.setText(Messages.WebdesignerPalettePage_label_paletter_disabled);
				}
				root.showPage(label);
			}
			currentTab = currentPage;
		}
	}

	/**
	 * Decides, for a folder selection index, whether the palette viewer or the disabled label is
	 * shown.
	 */
	protected abstract boolean isDesignerTab(int tabIndex);
	
	public void setFocus() {
	}

}

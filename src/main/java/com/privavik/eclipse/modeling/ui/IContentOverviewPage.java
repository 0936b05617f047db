package com.privavik.eclipse.modeling.ui;

import org.eclipse.ui.part.IPage;

/**
 * The overview page a part adapts to, shown by OverviewView.
 */
public interface IContentOverviewPage extends IPage {
}

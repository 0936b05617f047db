/*
 * An outline-style view whose pages come from the active part's IContentOverviewPage adapter.
 * Parts without that adapter get no page, because null is returned.
 */
package com.privavik.eclipse.modeling.ui;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.views.contentoutline.ContentOutline;

public class OverviewView extends ContentOutline {
    
    protected PageRec doCreatePage(IWorkbenchPart part) {
        Object obj = part.getAdapter(IContentOverviewPage.class);
        if (obj instanceof IContentOverviewPage) {
            IContentOverviewPage page = (IContentOverviewPage)obj;
            // Page book pages are initialized with the view's site before their control is
            // created.
            if (page instanceof IPageBookViewPage)
                initPage((IPageBookViewPage)page);
            page.createControl(getPageBook());
            return new PageRec(part, page);
        }
        return null;
    }

}

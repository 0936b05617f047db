package com.privavik.eclipse.modeling.undo;

import java.lang.reflect.Proxy;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.core.internal.undo.IDocumentSelectionMediator;
import org.eclipse.wst.sse.core.internal.undo.UndoDocumentEvent;

/**
 * The editor that extends UnifiedUndoMultiPageEditor, for the tests and the example: its source
 * page is a structured document, connected to the source undo manager, and its model answers that
 * document. Outside OSGi a DOM model cannot be started, so the model is a proxy.
 */
public class DocumentEditor extends UnifiedUndoMultiPageEditor {

    private final Object model;

    public DocumentEditor(IStructuredDocument document) {
        // Every model method except getStructuredDocument answers null.
        model = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IStructuredModel.class },
                (proxy, method, args) -> method.getName().equals("getStructuredDocument") ? document : null);
        // Connecting ties the source undo manager to this document so that its edits are recorded.
        // Selection changes are ignored.
        getSourceUndoManager().connect(new IDocumentSelectionMediator() {
            public IDocument getDocument() { return document; }
            public void undoOperationSelectionChanged(UndoDocumentEvent event) {}
        });
    }

    /**
     * There are no pages, because the tests use only the command stacks.
     */
    protected void createPages() {}
    public void doSave(IProgressMonitor monitor) {}
    public void doSaveAs() {}
    public boolean isSaveAsAllowed() { return false; }

    /**
     * Only the structured model is offered, and every other adapter is null.
     */
    public <T> T getAdapter(Class<T> adapter) {
        return adapter == IStructuredModel.class ? adapter.cast(model) : null;
    }
}

package com.privavik.eclipse.modeling.ui;

import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Puts the label and radio buttons on one row inside a nested three-column composite.
 */
public class SingleLineRadioGroupFieldEditor extends RadioGroupFieldEditor {

    public SingleLineRadioGroupFieldEditor(
        String preference, String labelText,
            int numColumns, String[][] buttonLabelsAndPrefs, Composite parent) 
    {
        super(preference, labelText, numColumns, buttonLabelsAndPrefs, parent);  
    }
    
    

    /**
     * The page calls this with its column count after doFillIntoGrid, so the nested composite, the
     * label's parent, is made to span all of the page's columns.
     */
    protected void adjustForNumColumns(int numColumns) {
        ((GridData)getLabelControl().getParent().getLayoutData()).horizontalSpan = numColumns;
    }

    protected void doFillIntoGrid(Composite parent, int numColumns) {
        Composite newParent = new Composite(parent,SWT.NONE);
        newParent.setLayout(new GridLayout(3,false));
        //put our new parent in the parent, and load it into the same number of cols but only by 1, one row
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        // Spans the columns the editor is given here; adjustForNumColumns widens it to the page's.
        gd.horizontalSpan = numColumns;
        newParent.setLayoutData(gd);
        getLabelControl(newParent);
        getRadioBoxControl(newParent);
    }

}

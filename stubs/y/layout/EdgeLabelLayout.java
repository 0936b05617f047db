/*
 * Stand-in for yWorks' yFiles (a commercial library that no registry here serves): only the
 * members this project, its tests and its example call.
 */
package y.layout;

import y.geom.YRectangle;

/**
 * An edge label: its size and the model that places it.
 */
public class EdgeLabelLayout {

    private final YRectangle box;
    private final EdgeLabelModel labelModel;
    private final Object modelParameter;

    public EdgeLabelLayout(YRectangle box, EdgeLabelModel labelModel, Object modelParameter) {
        this.box = box;
        this.labelModel = labelModel;
        this.modelParameter = modelParameter;
    }

    public YRectangle getBox() {
        return box;
    }

    public EdgeLabelModel getLabelModel() {
        return labelModel;
    }

    public Object getModelParameter() {
        return modelParameter;
    }
}

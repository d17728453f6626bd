package com.qualeza.latte.ec.bean;

/**
 * One value of a goods property in the spec choice (for example 标准装 under 规格): attribute_id and
 * attribute_value come from the detail's properties[].values[]; parentAttributeId is the attr_id
 * of the property it belongs to, set by StandardAdapter, so a tap can rewrite the "attr:value"
 * pair of that property; selected marks the chosen value of its row.
 */
public class StandardListBean {

    private int attribute_id;
    private String attribute_value;
    private boolean selected;
    private int parentAttributeId;

    public int getAttribute_id() {
        return attribute_id;
    }

    public void setAttribute_id(int attribute_id) {
        this.attribute_id = attribute_id;
    }

    public String getAttribute_value() {
        return attribute_value == null ? "" : attribute_value;
    }

    public void setAttribute_value(String attribute_value) {
        this.attribute_value = attribute_value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getParentAttributeId() {
        return parentAttributeId;
    }

    public void setParentAttributeId(int parentAttributeId) {
        this.parentAttributeId = parentAttributeId;
    }
}

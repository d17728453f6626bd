/*
 * Carries one entry of the sectioned return list. A header entry is built from a header string,
 * and a content entry holds the order's goods entities as the section payload along with an order
 * id, an after flag, an item id and a status. Time and order number are set separately through
 * setters, and their getters never return null.
 */
package com.qualeza.latte.ec.mine.adapter;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;

public class OrderReturnListSectionBean extends SectionEntity<ArrayList<MultipleItemEntity>> {

    private int id;
    private int itemId;
    private int status;

    private String time;
    private String order;
    private boolean isAfter;


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public boolean isAfter() {
        return isAfter;
    }

    public void setAfter(boolean after) {
        isAfter = after;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        // Returns an empty string in place of null, so callers can join the value into display
        // text without a null check.
        return time==null?"":time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOrder() {
        // Uses the same rule as getTime: an unset order number reads back as an empty string.
        return order==null?"":order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * The three content constructors differ only in how many fields they fill. Fields they leave
     * out keep Java defaults, so itemId and status read 0 and time and order stay unset.
     */
    public OrderReturnListSectionBean(int id, boolean isAfter, ArrayList<MultipleItemEntity> data) {
        super(data);
        this.id = id;
        this.isAfter = isAfter;
    }

    public OrderReturnListSectionBean(int id, boolean isAfter, int itemId, ArrayList<MultipleItemEntity> data) {
        super(data);
        this.id = id;
        this.isAfter = isAfter;
        this.itemId = itemId;
    }

    public OrderReturnListSectionBean(int id, boolean isAfter, int itemId, int status, ArrayList<MultipleItemEntity> data) {
        super(data);
        this.id = id;
        this.isAfter = isAfter;
        this.itemId = itemId;
        this.status = status;
    }

    /**
     * A header entry leaves id, itemId and status at 0 and isAfter false, and it has no goods list
     * of its own.
     */
    public OrderReturnListSectionBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

}

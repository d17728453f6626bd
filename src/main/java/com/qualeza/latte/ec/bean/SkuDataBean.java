/*
 * Mutable holder for one SKU record: prices, stock, images, attribute lists and points fields,
 * exposed through plain getters and setters. Every String getter and the list getter replace an
 * unset or null field with an empty value, so callers can use the results without null checks.
 * Numeric fields have no such guard and read as 0 when never set.
 */
package com.qualeza.latte.ec.bean;

import java.util.ArrayList;
import java.util.List;

public class SkuDataBean {
    /**
     * id : 125
     * goods_id : 30
     * properties_name : 观感:高颜值,规格:中规格
     * properties : 8_13
     * shop_price : 3.03
     * cost_price : 0.0
     * stock : 291
     * member_price : 2.7
     * store_price : 2.7
     */

    private int id;
    private int goods_id;
    private String properties_name;
    /**
     * Prices are held as double, so unset prices read as 0.0 rather than as a missing value.
     */
    private double shop_price;
    private double cost_price;
    private int stock;
    private double member_price;
    private double store_price;

    private String sku_img;
    /**
     * Stays null until setAttrData is called; the getter hides that null from callers.
     */
    private List<StandardListBean> attrData;
    /**
     * Plain int flag with no validation; reads 0 when unset.
     */
    private int is_integral;
    /**
     * Starts as an empty string, but setNeed_integral can still store null, which the getter then
     * guards.
     */
    private String need_integral="";
    private double diffFee;
    //采购价
    private double  partner_price;
    private String properties;


    public double getPartner_price() {
        return partner_price;
    }

    public void setPartner_price(double partner_price) {
        this.partner_price = partner_price;
    }

    public int getIs_integral() {
        return is_integral;
    }

    public void setIs_integral(int is_integral) {
        this.is_integral = is_integral;
    }

    public String getNeed_integral() {
        // Needed despite the initializer, because setNeed_integral(null) replaces the empty string
        // with null.
        if(need_integral==null){
            return "";
        }
        return need_integral;
    }

    public void setNeed_integral(String need_integral) {
        this.need_integral = need_integral;
    }

    public double getDiffFee() {
        return diffFee;
    }

    public void setDiffFee(double diffFee) {
        this.diffFee = diffFee;
    }

    public String getSku_img() {
        // An unset image reads as an empty string, never null.
        if(sku_img==null)
            return "";
        return sku_img;
    }

    public void setSku_img(String sku_img) {
        this.sku_img = sku_img;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getProperties_name() {
        // A null name reads as an empty string, so string operations on the result cannot throw.
        if(properties_name==null)
            return "";
        return properties_name;
    }

    public void setProperties_name(String properties_name) {
        this.properties_name = properties_name;
    }

    public double getShop_price() {
        return shop_price;
    }

    public void setShop_price(double shop_price) {
        this.shop_price = shop_price;
    }

    public double getCost_price() {
        return cost_price;
    }

    public void setCost_price(double cost_price) {
        this.cost_price = cost_price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public double getMember_price() {
        return member_price;
    }

    public void setMember_price(double member_price) {
        this.member_price = member_price;
    }

    public double getStore_price() {
        return store_price;
    }

    public void setStore_price(double store_price) {
        this.store_price = store_price;
    }

    public List<StandardListBean> getAttrData() {
        // When unset, each call returns a new empty ArrayList. Items added to that result are not
        // kept in this bean; call setAttrData to store a list.
        if(attrData==null)
            return new ArrayList<>();
        // Returns the stored list itself, so changes made through the result change this bean's
        // data.
        return attrData;
    }

    public void setAttrData(List<StandardListBean> attrData) {
        this.attrData = attrData;
    }

    public String getProperties() {
        // A null properties value reads as an empty string.
        if(properties==null)
            return "";
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }
}

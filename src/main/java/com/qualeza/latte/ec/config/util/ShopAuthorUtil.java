/*
 * Chooses which price and which price label to show for a user type: 1 member, 3 leader, 5
 * excellent. Most methods take the type as an argument plus a varargs price list, and each method
 * gives the positions its own meaning. Trailing prices that are not passed count as 0, and a list
 * of any length other than 1 to 3 leaves every price at 0. getTuanPrice reads the type itself from
 * the first UserProfile stored through DatabaseManager. The label methods map the same types to
 * fixed strings, with unknown types treated like members.
 */
package com.qualeza.latte.ec.config.util;

import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;

import java.util.List;

public class ShopAuthorUtil {

    /**猜你喜欢----会传入三个值：
     * 1. shop_Price
     * 2. price
     * 3. pt_price
     */
    public static double getShopPrice_byGuessLike(int type,double...prices){
        // Member and unknown types get price (second argument), leader and excellent get
        // shop_price (first). For example, type 3 with (50, 60, 40) gives 50, while type 1 with
        // only (50) gives 0 because price was never passed.
        double ret=0;
        double shop_price=0,price=0,pt_price=0;
        switch (prices.length){
            case 3:
                shop_price=prices[0];
                price=prices[1];
                pt_price=prices[2];
                break;
            case 2:
                shop_price=prices[0];
                price=prices[1];
                break;
            case 1:
                shop_price=prices[0];
                break;
        }


        switch (type){
            case ShopAuthorUtil.COMMON_MEMBER_TYPE:
            default:
                ret=price;
                break;
            case ShopAuthorUtil.COMMON_LEADER_TYPE:
            case ShopAuthorUtil.COMMON_EXCELLENT_TYPE:
                ret=shop_price;
                break;
        }
        return ret;
    }

    /**查询某一个商品详情数据
     * 1.  full_price
     * 2.  shop_price
     * 3.  price*/
    public static double getShopPrice_byLimit(int type, double...prices){
        // Member and unknown types get price (third argument), leader and excellent get full_price
        // (first). Type 1 with (100, 80) returns 0 because the third value is missing.
        double ret=0;
        double full_price=0,shop_price=0,price=0;
        switch (prices.length){
            case 3:
                full_price=prices[0];
                shop_price=prices[1];
                price=prices[2];
                break;
            case 2:
                full_price=prices[0];
                shop_price=prices[1];
                break;
            case 1:
                full_price=prices[0];
                break;
        }
        switch (type){
            case ShopAuthorUtil.COMMON_MEMBER_TYPE:
            default:
                ret=price;
                break;
            case ShopAuthorUtil.COMMON_LEADER_TYPE:
            case ShopAuthorUtil.COMMON_EXCELLENT_TYPE:
                ret=full_price;
                break;
        }
        return ret;
    }
    /**
     * 1----TuanGouModel.getMax_price();
     * 2----TuanGouModel.getMin_price();
     * 3----TuanGouModel.getShop_min_price();
     * */
    public static double getTuanPrice(double...prices){
        double ret=0;
        // Starts as member so that an empty profile table or a database failure still yields the
        // member price.
        int type=1;
        try {
            // Only the first stored profile counts; any exception is printed and the default type
            // is kept.
            List<UserProfile> loadAll = DatabaseManager.getInstance().getDao().loadAll();
            if(loadAll.size()>0){
                type=loadAll.get(0).getType();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        double memberPrice=0,leaderPrice=0,excellentPrice=0;

        switch (prices.length){
            case 3:
                memberPrice=prices[0];
                leaderPrice=prices[1];
                excellentPrice=prices[2];
                break;
            case 2:
                memberPrice=prices[0];
                leaderPrice=prices[1];
                break;
            case 1:
                memberPrice=prices[0];
                break;
        }
        // memberPrice, leaderPrice and excellentPrice are max, min and shop-min price, in the order
        // the doc above lists them. Unknown types fall back to memberPrice.
        if (type==COMMON_MEMBER_TYPE){
            ret=memberPrice;                              //团购会员价
        }else if (type==COMMON_LEADER_TYPE){
            ret=leaderPrice;                              //团购合伙人价
        }else if (type==COMMON_EXCELLENT_TYPE){
            ret=excellentPrice;                              //最低合伙人价格= 优享设自己按的最低合伙人折扣 = 优享最大佣金
        }else {
            ret=memberPrice;
        }
        return ret;
    }



    /**查询猜你喜欢的数据
     * 1.  shop_price
     * 2.  price
     * 3.  pt_price*/
    public static double getShopPrice_byGuessLikeDiscount(int type, double...prices){
        // Member and unknown types get pt_price (third argument), leader and excellent get price
        // (second). Type 5 with (50, 60, 40) gives 60.
        double ret=0;
        double shop_price=0,price=0,pt_price=0;
        switch (prices.length){
            case 3:
                shop_price=prices[0];
                price=prices[1];
                pt_price=prices[2];
                break;
            case 2:
                shop_price=prices[0];
                price=prices[1];
                break;
            case 1:
                shop_price=prices[0];
                break;
        }
        switch (type){
            case ShopAuthorUtil.COMMON_MEMBER_TYPE:
            default:
                ret=pt_price;
                break;
            case ShopAuthorUtil.COMMON_LEADER_TYPE:
            case ShopAuthorUtil.COMMON_EXCELLENT_TYPE:
                ret=price;
                break;
        }
        return ret;
    }

    /**
     * 查询商品详情页数据
     */
    public static double getShopPrice_byGoodDetailDiscount(int type, double...prices){
        // Each type picks its own position here: member and unknown take the first price, leader
        // the second, excellent the third. Type 3 with (50, 60) gives 60, while type 5 with the
        // same two prices gives 0.
        double ret=0;
        double shop_price=0,price=0,pt_price=0;
        switch (prices.length){
            case 3:
                shop_price=prices[0];
                price=prices[1];
                pt_price=prices[2];
                break;
            case 2:
                shop_price=prices[0];
                price=prices[1];
                break;
            case 1:
                shop_price=prices[0];
                break;
        }
        switch (type){
            case ShopAuthorUtil.COMMON_MEMBER_TYPE:
            default:
                ret=shop_price;
                break;
            case ShopAuthorUtil.COMMON_LEADER_TYPE:
                ret=price;
                break;
            case ShopAuthorUtil.COMMON_EXCELLENT_TYPE:
                ret=pt_price;
                break;
        }
        return ret;
    }
    /**普通会员*/
    public static final  int COMMON_MEMBER_TYPE=1;
    /**合伙人*/
    public static final  int COMMON_LEADER_TYPE=3;
    /**优享*/
    public static final  int COMMON_EXCELLENT_TYPE=5;

    /**
     * 不同折扣下的省钱
     * */
    public static String getLimitTimeDiscout(int gLevel,double...prices){
        // Anything other than exactly full, shop and price yields an empty string.
        if (prices.length!=3){
            new Throwable( new IllegalArgumentException("参数传递错误，必须3个"));
            return "";
        }

        double fullPrice=prices[0];
        double shopPrice=prices[1];
        double price=prices[2];


        // With full 100 and shop 80, priceDiff = -20, so the result is negative when the shop
        // price is lower.
        double priceDiff=shopPrice-fullPrice;
        // A price of 0 or less gives ratio 0 instead of dividing by zero. Shop 80 over price 100
        // gives 0.8.
        double ratio=(price > 0.00 ? shopPrice / price : 0);
        // Levels of 1 or below show the shop/price ratio; higher levels show the shop-minus-full
        // difference. Both use PayUtil's NUMBER_COUT formatting.
        if (gLevel<=1){
            return PayUtil.formatToNumber(ratio, PayUtil.NUMBER_COUT);
        }else {
            return PayUtil.formatToNumber(priceDiff, PayUtil.NUMBER_COUT);
        }
    }




    /**
     * 获取团购---------点赞差价
     * @param type  用户购买身份
     * @param prices
     * 1-------0                       【普通会员价】
     * 3-------prices[0]-prices[1]    【合伙人价】
     * 5-------prices[0]-prices[2]    【优享价】
     * @return 差价的绝对值
     */
    public static double getDiffPricePt(int type,double...prices){
        // Types other than 1, 3 and 5 also give 0. Leader needs at least two prices and excellent
        // at least three, otherwise indexing throws ArrayIndexOutOfBoundsException. Type 5 with
        // (30, 25, 35) gives -5, which is returned as 5.
        double ret=0;
        switch (type){
            case ShopAuthorUtil.COMMON_MEMBER_TYPE:
                ret=0;
                break;
            case ShopAuthorUtil.COMMON_LEADER_TYPE:
                ret=prices[0]-prices[1];
                break;
            case ShopAuthorUtil.COMMON_EXCELLENT_TYPE:
                ret=prices[0]-prices[2];
                break;
        }


        if (ret < 0) {
            ret = Math.abs(ret);
        }
        return ret;
    }

    /**
     * 描述商品详情中的商品价格 标签
     * --根据每个用户显示固定且不同的价格
     */
    public static String descShopPrice_GoodDetail(int type){
        // Leader and excellent share one label; member and any unknown type share the other.
        switch (type) {
            case ShopAuthorUtil.COMMON_MEMBER_TYPE:
            default:
                return "团购价";
            case ShopAuthorUtil.COMMON_LEADER_TYPE:
            case ShopAuthorUtil.COMMON_EXCELLENT_TYPE:
                return "店主价";
        }
    }
    /**
     * 描述商品详情中的商品价格 标签
     * --根据每个用户显示固定且不同的价格
     * --依据-- -不同的城市，不同的折扣显示不同的标签方式
     */
    public static String descShopPrice_GoodDtail_byDiscount(int type){
        // Same type grouping as descShopPrice_GoodDetail, but with the labels used on discount
        // pages.
        switch (type) {
            case ShopAuthorUtil.COMMON_MEMBER_TYPE:
            default:
                return "售价";
            case ShopAuthorUtil.COMMON_LEADER_TYPE:
            case ShopAuthorUtil.COMMON_EXCELLENT_TYPE:
                return "团购价";
        }
    }

    /**
     * 描述商品详情中的商品价格 标签
     * --根据每个用户显示固定且不同的价格
     * --依据-- -不同的城市，不同的折扣显示不同的标签方式
     */
    public static String descShopPrice_GuessLike(int type){
        // Shorter labels for guess-like cards, using the same type grouping.
        switch (type) {
            case ShopAuthorUtil.COMMON_MEMBER_TYPE:
            default:
                return "团购";
            case ShopAuthorUtil.COMMON_LEADER_TYPE:
            case ShopAuthorUtil.COMMON_EXCELLENT_TYPE:
                return "店主";
        }
    }
    /**
     * 描述商品详情中的商品价格 标签
     * --根据每个用户显示固定且不同的价格
     * --依据-- -不同的城市，不同的折扣显示不同的标签方式
     */
    public static String descShopPrice_GuessLike_byDiscount(int type){
        // Discount-page version of descShopPrice_GuessLike, with the same grouping.
        switch (type) {
            case ShopAuthorUtil.COMMON_MEMBER_TYPE:
            default:
                return "售价";
            case ShopAuthorUtil.COMMON_LEADER_TYPE:
            case ShopAuthorUtil.COMMON_EXCELLENT_TYPE:
                return "团购";
        }
    }
    /**
     * 限时折扣 描述折扣标签
     *
     * -----------每个用户固定的不同的值，只是描述不同
     */
    public static String descShopPrice_byLimit(int type){
        // Member and unknown types get one label, leader and excellent the other.
        switch (type) {
            case ShopAuthorUtil.COMMON_MEMBER_TYPE:
            default:
               return "原价";
            case ShopAuthorUtil.COMMON_LEADER_TYPE:
            case ShopAuthorUtil.COMMON_EXCELLENT_TYPE:
                return "店主";
        }
    }

    /**
     * Returns currentPrice unchanged for members and unknown types, price1 for leaders and price2
     * for excellent users; priceMember does not affect the result.
     */
    public static double getHightlightPrice(int type,double priceMember,double currentPrice,double price1,double price2){

        switch (type){
            case ShopAuthorUtil.COMMON_MEMBER_TYPE:
                break;
            case ShopAuthorUtil.COMMON_LEADER_TYPE:
                currentPrice=price1;
                break;
            case ShopAuthorUtil.COMMON_EXCELLENT_TYPE:
                currentPrice=price2;
                break;

        }
        return currentPrice;

    }

}

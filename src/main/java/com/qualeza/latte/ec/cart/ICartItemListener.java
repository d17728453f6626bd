package com.qualeza.latte.ec.cart;

/**
 * Tells the cart screen that the selected total has changed.
 */
public interface ICartItemListener {

    /**
     * A row's count changed; itemTotalPrice is that row's new subtotal.
     */
    void onItemClick(double itemTotalPrice);

    /**
     * A row was ticked or unticked; selectedTotal is the new total of the selected rows, as text.
     */
    void onItemSelected(String selectedTotal);
}
